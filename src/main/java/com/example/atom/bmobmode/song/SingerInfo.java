/*
 * Holds one singer row. The class and region setters turn numeric codes into display names when
 * called, so the getters return only names and never the codes.
 */
package com.example.atom.bmobmode.song;

/**
 * 歌星列表的一行：姓名、类别(男/女/乐队)与地区的名称，拼音，fav 为是否已收藏(1/0)。
 */
public class SingerInfo {
    private String singerName;
    private String singerClass;
    private String region;
    private String spell;
    private int fav;

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    // 类别代码 1 男、2 女、3 乐队
    public void setSingerClass(int singerClass) {
        // Any code other than 1, 2 or 3 stores null, whereas setRegion stores an empty string for
        // codes it does not know.
        this.singerClass = singerClass == 1 ? "男" : singerClass == 2 ? "女" : singerClass == 3 ? "乐队" : null;
    }

    // 地区代码 11 大陆、12 港台、20 外国、90 其他
    public void setRegion(int region) {
        // For example, setRegion(12) stores 港台 and setRegion(5) stores an empty string.
        this.region = region == 11 ? "大陆" : region == 12 ? "港台" : region == 20 ? "外国" : region == 90 ? "其他" : "";
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getFav() {
        return fav;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getSpell() {
        return spell;
    }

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
