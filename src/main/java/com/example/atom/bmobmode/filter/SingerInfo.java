/*
 * Holds filter values for a singer search as plain fields that are read back through getters.
 * Name, language and year range are stored as given, while gender and area arrive as integer codes
 * that their setters turn into fixed display strings.
 */
package com.example.atom.bmobmode.filter;

import com.example.atom.bmobmode.KTVApplication;

public class SingerInfo extends KTVApplication {
    private int yearRange;

    public void setYearRange(int yearRange) {
        this.yearRange = yearRange;
    }

    private String singerName;

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    private String gender;

    /**
     * Only codes 1, 2 and 3 set a label; any other code leaves gender unchanged, which is null if
     * no valid code was ever set.
     */
    public void setGender(int gender) {
        switch (gender) {
            case 1:
                this.gender = "男";
                break;
            case 2:
                this.gender = "女";
                break;
            case 3:
                this.gender = "乐队";
                break;
        }
    }

    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }

    private String area;

    /**
     * Only codes 11, 12, 15, 20 and 90 set a label; any other value keeps the previous area, null
     * before any valid call.
     */
    public void setArea(int area) {
        switch (area) {
            case 11:
                this.area = "大陆";
                break;
            case 12:
                this.area = "港台";
                break;
            case 20:
                this.area = "外国";
                break;
            case 15:
                this.area = "其他1";
                break;
            case 90:
                this.area = "其他";
                break;
        }
    }

    public String getSingerName() {
        return singerName;
    }

    public String getGender() {
        return gender;
    }

    public String getArea() {
        return area;
    }

    public String getLanguage() {
        return language;
    }

    public int getYearRange() {
        return yearRange;
    }
}
