/*
 * Holds one audio row that AudioScanner reads from MediaStore and fills through the setters. Only
 * duration, title, size and path can be read back; id, artist, year and mimeType have setters
 * only.
 */
package com.example.atom.bmobmode.Utils;

/**
 * 获取的音频文件信息实体类
 */
public class AudioInfo {
    private long id;                   // 音频id
    private String title;              // 文件名
    private String artist;             // 歌手
    /**
     * Copied from the MediaStore DURATION column, which is in milliseconds.
     */
    private long duration;             // 时长
    /**
     * Copied from the MediaStore SIZE column, which is in bytes.
     */
    private long size;                 // 文件大小
    private String path;               // 文件的路径
    private String year;
    /**
     * Holds the short label AudioScanner picks ("mp3", "wma" or ""), not the raw MIME string.
     */
    private String mimeType;

    public long getDuration() {
        return duration;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
