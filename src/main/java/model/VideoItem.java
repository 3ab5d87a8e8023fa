package model;

import android.net.Uri;

/**
 * One video of the media store: its name, content URI, file path and duration in milliseconds.
 */
public class VideoItem {
    public String name;
    public Uri uri;
    public String path;
    public String duration;

    public VideoItem(String name, Uri uri, String path, String duration) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.duration = duration;
    }
}
