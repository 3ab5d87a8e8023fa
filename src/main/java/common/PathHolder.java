package common;

/**
 * The path of the image last picked for the converter's preview.
 */
public class PathHolder {
    public static String selectedPath;
}
