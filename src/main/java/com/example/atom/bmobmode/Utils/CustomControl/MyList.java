/*
 * Changes only measurement: the height limit given to ListView is replaced with a nearly unbounded
 * one.
 */
package com.example.atom.bmobmode.Utils.CustomControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在 ScrollView 里的 ListView：按全部条目的高度测量自己。
 */
public class MyList extends ListView {
    public MyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two bits are shifted off because a measure spec keeps its mode in the top two bits;
        // AT_MOST lets the list size itself to all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
