/*
 * Shows the user's collected songs and singers as two swipeable tabs, paged through
 * TabPagerAdapter with the tab bar synced to the pager, and opens on the tab the caller asks for.
 */
package com.example.atom.bmobmode.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.fragment.SingerCollectFragment;
import com.example.atom.bmobmode.fragment.SongListFragment;

/**
 * 我的收藏：收藏的歌曲与歌星两个标签页，id_frame 为先显示的标签页。
 */
public class CollectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        findViewById(R.id.collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.collection_viewpager);
        // The fragment array and the title array are read by position, so index 0 is the song tab
        // and index 1 the singer tab; keep both arrays the same length and order.
        viewPager.setAdapter(new TabPagerAdapter(this, new Fragment[]{new SongListFragment(), new SingerCollectFragment()},
                new int[]{R.string.collect_song, R.string.collect_singer}));
        ((TabLayout) findViewById(R.id.collection_tab)).setupWithViewPager(viewPager);
        // An intent carrying id_frame 1 opens on the singer tab; without the extra the default 0
        // keeps the song tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("id_frame", 0));
    }
}
