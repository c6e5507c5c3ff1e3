/*
 * Pages a caller-supplied list of ready-made Views. Each View is added to the pager's container
 * when its page is created and removed when the page is destroyed, and the View itself serves as
 * the page key.
 */
package com.example.atom.bmobmode.Activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;//用来保存要滚动的View

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The identity check works because instantiateItem returns the View itself as the key.
        return view==o;
    }

    @Override
    public int getCount() {
        return views!=null?views.size():0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));//将view对象装进容器
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));

    }

}
