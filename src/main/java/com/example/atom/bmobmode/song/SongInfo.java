/*
 * Holds one song row and turns the numeric language code into its name when it is set; the other
 * fields are stored as given.
 */
package com.example.atom.bmobmode.song;

/**
 * 歌曲列表的一行：song 表的字段，语种代码换成名称，favorite 为是否已收藏(1/0)。
 */
public class SongInfo {
    // 语种代码 0 到 10 的名称，其他代码为“其他”
    private static final String[] LANGUAGES = {"其他", "国语", "粤语", "闽南语", "英语", "日语", "韩语", "方言", "其他", "越南语", "菲律宾语"};
    private String songId;
    private String songName;
    private String singerName;
    /**
     * Only the converted name is kept, so the original language code cannot be read back from this
     * object.
     */
    private String languageName;
    private int karaoke;
    private int songClass;
    private String spell;
    private int wordCount;
    private int favorite;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguage(int language) {
        // Codes outside 0 to 10 fall back to index 0, so setLanguage(2) gives 粤语 while
        // setLanguage(-1) or setLanguage(15) gives 其他; code 8 also gives 其他.
        this.languageName = language >= 0 && language < LANGUAGES.length ? LANGUAGES[language] : LANGUAGES[0];
    }

    public void setKaraoke(int karaoke) {
        this.karaoke = karaoke;
    }

    public void setSongClass(int songClass) {
        this.songClass = songClass;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
