package util;

import android.database.Cursor;

public class VideoUtils {

    /**
     * The _id of the cursor's current video row, as text for a content URI.
     */
    public static String getVideoId(Cursor cursor) {
        return getColumnValue(cursor, "_id");
    }

    /**
     * The named column of the current row as text; null when the query did not ask for it.
     */
    public static String getColumnValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
