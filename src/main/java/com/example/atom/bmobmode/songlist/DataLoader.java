/*
 * The constructor takes an activity and keeps no reference to it.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;

/**
 * 搜索页创建的数据加载器；目前只有这一个构造方法。
 */
public class DataLoader {

    public DataLoader(Activity activity) {
    }
}
