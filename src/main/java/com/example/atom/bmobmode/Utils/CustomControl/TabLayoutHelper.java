/*
 * Narrows each tab by giving it left and right margins inside the TabLayout's first child; it only
 * affects tabs that already exist when it is called.
 */
package com.example.atom.bmobmode.Utils.CustomControl;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * API 26 以下 TabLayout 不能设置指示器宽度：给每个标签两侧留出边距，底部指示器随标签变窄。
 */
public class TabLayoutHelper {
    public static void adjustTabPadding(TabLayout tabLayout) {
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        // At density 3 the margin is 60 px on each side, so each tab loses 120 px of width.
        int margin = (int) (20 * tabLayout.getResources().getDisplayMetrics().density);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            tab.setLayoutParams(params);
        }
    }
}
