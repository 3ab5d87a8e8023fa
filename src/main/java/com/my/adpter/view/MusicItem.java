/*
 * Holds one audio entry's title, file path, duration and size strings plus album id; the adapters
 * show the strings, build album-art Uris from the id, and open, share or delete the file by its
 * path.
 */
package com.my.adpter.view;

import android.net.Uri;

public class MusicItem {
    public String duration;
    public String size;
    public String title;
    public String path;
    public Long albumId;
    public MusicItem(String title,String path,String duration, String size, Uri image,Long albumId)
    {
        this.title=title;
        this.path=path;
        this.duration=duration;
        this.size=size;
        this.albumId=albumId;

    }

    public Long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getSize() {
        return this.size;
    }
}
