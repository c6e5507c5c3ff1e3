/*
 * Lets the user browse songs to pick under four tabs: new songs, rankings, short-video hits and
 * often-sung songs. All four are paged through TabPagerAdapter, with a TabLayout synced to the
 * pager, and tapping the back view finishes the activity.
 */
package com.example.atom.bmobmode.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.fragment.ConstantSingingFragment;
import com.example.atom.bmobmode.fragment.NewSongFragment;
import com.example.atom.bmobmode.fragment.RankingFragment;
import com.example.atom.bmobmode.fragment.TikTokFragment;

/**
 * 点歌：新歌、排行、抖音神曲、常唱四个标签页。
 */
public class PrivateroomActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created with each activity instance; a fragment's position in this array must match the
     * title at the same index in tabTitles.
     */
    private final Fragment[] fragments = {new NewSongFragment(), new RankingFragment(), new TikTokFragment(),
            new ConstantSingingFragment()};
    private final int[] tabTitles = {R.string.diange_xinge, R.string.diange_paihang, R.string.diange_douyin,
            R.string.diange_changchang};

    /**
     * Registered only on the back view, so any click that reaches here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privateroom);
        ViewPager viewPager = findViewById(R.id.privateroom_viewpager);
        viewPager.setAdapter(new TabPagerAdapter(this, fragments, tabTitles));
        ((TabLayout) findViewById(R.id.privateroom_tab)).setupWithViewPager(viewPager);
        findViewById(R.id.privateroom_back).setOnClickListener(this);
    }
}
