package com.my.adpter.view;

import android.net.Uri;

public class MusicItem {
    public String title;
    public String album;
    public String duration;
    public String path;
    /**
     * Boxed, so it may be null. The adapters unbox it to build the album-art URI, and a null value
     * throws there.
     */
    public Long albumId;
    public MusicItem(String title,String album,String duration, String path, Uri image,Long albums)
    {
        this.duration=title;
        this.path=album;
        this.title=duration;
        this.album=path;
        this.albumId=albums;

    }

    public Long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return this.duration;
    }

    public String getPath() {
        return this.title;
    }

    public String getAlbum() {
        return this.album;
    }
}
