package com.example.atom.bmobmode.song;

/**
 * 歌星列表的一行：姓名、类别(男/女/乐队)与地区的名称，拼音，favorite 为是否已收藏(1/0)。
 */
public class SingerInfo {
    private String singerName;
    private String singerClass;
    private String region;
    private String spell;
    private int favorite;

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerClass() {
        return singerClass;
    }

    // 类别代码 1 男、2 女、3 乐队
    public void setSingerClass(int code) {
        this.singerClass = code == 1 ? "男" : code == 2 ? "女" : code == 3 ? "乐队" : "";
    }

    public String getRegion() {
        return region;
    }

    // 地区代码 11 大陆、12 港台、20 与 4 外国，其他代码为“其他”
    public void setRegion(int code) {
        this.region = code == 11 ? "大陆" : code == 12 ? "港台" : code == 20 || code == 4 ? "外国" : "其他";
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
