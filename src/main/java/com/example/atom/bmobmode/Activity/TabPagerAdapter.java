/*
 * Pages a fixed array of fragments for a ViewPager and gives each page its tab title by resolving
 * a string resource through the activity. Both arrays are indexed together by page position.
 */
package com.example.atom.bmobmode.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 标签页的 ViewPager 适配器：fragments 与标题字符串 titles 一一对应。
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final FragmentActivity activity;
    private final Fragment[] fragments;
    private final int[] titles;

    public TabPagerAdapter(FragmentActivity activity, Fragment[] fragments, int[] titles) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles needs at least as many entries as
        // fragments.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(titles[position]);
    }
}
