package com.example.atom.bmobmode.song;

/**
 * 歌星列表的一行：姓名、类别(男/女/乐队)与地区的名称。
 */
public class SingerInfo {
    private String singerName;
    private String singerClass;
    private String region;

    public String getSingerName() {
        return singerName;
    }

    public String getSingerClass() {
        return singerClass;
    }

    public String getRegion() {
        return region;
    }
}
