/*
 * A ScrollView that adds nothing beyond the constructor used when inflating it from XML.
 */
package com.example.atom.bmobmode.Utils.CustomControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 任务页的滑动栏。
 */
public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
