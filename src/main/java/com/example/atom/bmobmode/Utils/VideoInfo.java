/*
 * Holds one MediaStore video row that VideoScanner fills: title, file path, duration, size in
 * bytes and MIME type. mimeType has a setter only.
 */
package com.example.atom.bmobmode.Utils;

/**
 * Holds one MediaStore video row; path is the file path from its DATA column.
 */
public class VideoInfo {

    private String title;
    private String path;
    /**
     * Milliseconds, as read from the DURATION column with getInt. An int holds up to about 24.8
     * days of video.
     */
    private int duration;
    private long size;
    private String mimeType;

    public String getTitle() {
        return title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }
}
