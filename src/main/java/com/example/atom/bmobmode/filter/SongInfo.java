/*
 * Collects song filter values as fields. Singer name, song title, region, keyword, sort order,
 * limit and offset are stored as given, while language, genre and theme arrive as integer codes
 * that their setters map to fixed display strings. None of the switches has a default branch, so a
 * code outside a setter's cases leaves that field as it was, which is null before any valid call.
 * Getters expose singer name, title, region, language and limit.
 */
package com.example.atom.bmobmode.filter;

import com.example.atom.bmobmode.KTVApplication;

public class SongInfo extends KTVApplication {
    private String singerName;

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    private String language;

    /**
     * Codes 0 to 9 are recognised; for example setLanguage(2) followed by setLanguage(42) still
     * holds the label set by code 2.
     */
    public void setLanguage(int language) {
        switch (language) {
            case 1:
                this.language = "国语";
                break;
            case 2:
                this.language = "粤语";
                break;
            case 3:
                this.language = "闽南语";
                break;
            case 4:
                this.language = "英语";
                break;
            case 5:
                this.language = "日语";
                break;
            case 6:
                this.language = "韩语";
                break;
            case 7:
                this.language = "方言";
                break;
            // Codes 8 and 0 fall through to the same label, so both produce identical language
            // values.
            case 8:
            case 0:
                this.language = "其他";
                break;
            case 9:
                this.language = "越南语";
                break;
        }
    }

    private String genre;

    /**
     * Genre codes are not sequential: the nine values 0, 2, 3, 5, 7, 8, 9, 24 and 50 each pick one
     * label, and codes such as 1 or 4 are ignored.
     */
    public void setGenre(int genre) {
        switch (genre) {
            case 0:
                this.genre = "高清歌曲";
                break;
            case 5:
                this.genre = "3D专区";
                break;
            case 2:
                this.genre = "我是歌手";
                break;
            case 24:
                this.genre = "中国新歌声";
                break;
            case 7:
                this.genre = "HI歌";
                break;
            case 50:
                this.genre = "抖音神曲";
                break;
            case 9:
                this.genre = "超级歌单";
                break;
            case 3:
                this.genre = "快乐男声";
                break;
            case 8:
                this.genre = "不朽之名曲";
                break;
        }
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    public int getLimit() {
        return limit;
    }

    private String songTitle;

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    private String region;

    public void setRegion(String region) {
        this.region = region;
    }


    private int sortOrder;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    private int limit;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    private int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private String theme;

    /**
     * Theme codes 0, 1, 4, 8, 10, 20, 80, 100, 200, 400 and 600 each set one label; code 0 is a
     * real theme here, while a theme never set stays null.
     */
    public void setTheme(int theme) {
        switch (theme) {
            case 0:
                this.theme = "其它";
                break;
            case 1:
                this.theme = "流行";
                break;
            case 10:
                this.theme = "革命";
                break;
            case 100:
                this.theme = "舞曲";
                break;
            case 20:
                this.theme = "喜庆";
                break;
            case 200:
                this.theme = "DISCO";
                break;
            case 4:
                this.theme = "情侣";
                break;
            case 400:
                this.theme = "儿歌";
                break;
            case 8:
                this.theme = "民歌";
                break;
            case 80:
                this.theme = "戏曲";
                break;
            case 600:
                this.theme = "电影小品";
                break;

        }
    }
}
