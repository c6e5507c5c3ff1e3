/*
 * Holds one grid entry: a name, an image resource ID, a description and a changeable selected
 * flag. It is Serializable so the whole entry can be stored or passed on, and ItemGridAdapter
 * reads it to draw and highlight a cell.
 */
package com.example.atom.bmobmode.Activity;

import java.io.Serializable;

public class GridItem implements Serializable {
    private String name;
    private int imageResId;//图片
    private String description;//描述
    private boolean selected;//选中状态

    public void setSelected(boolean select){
        selected=select;
    }
    public boolean isSelected(){
        return selected;
    }

    public GridItem(String name,int imageResId,String description,boolean selected){
        this.name=name;
        this.imageResId=imageResId;
        this.description=description;
        this.selected=selected;
    }
    public String getTitle() {
       return name;
    }
    public int getImageResId(){
        return imageResId;
    }
    public String getDescription(){
        return description;
    }
}
