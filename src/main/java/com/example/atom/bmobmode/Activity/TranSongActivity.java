/*
 * Hosts two swipeable pages, a video list and a sound recording list, under a tab strip with a
 * back button. onCreate builds the titles and the fragment list, then attaches the inner pager
 * adapter, which reads both fields by position. It also links the tabs to the pager so their
 * labels come from getPageTitle. The tab indicator is narrowed by API level: on Android O and
 * newer through TabLayout, otherwise through TabLayoutHelper.
 */
package com.example.atom.bmobmode.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.CustomControl.TabLayoutHelper;
import com.example.atom.bmobmode.fragment.SoundRecordingFragment;
import com.example.atom.bmobmode.fragment.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class TranSongActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;//返回键
    private ViewPager viewPager; //用于显示Fragment
    private TabLayout tabLayout;
    private TranSongPagerAdapter pagerAdapter;
    /**
     * Indexed in step with fragments; both must keep the same length and order, or getPageTitle
     * gives a page the wrong label or throws.
     */
    private String[] tabTitles;
    private List<Fragment> fragments;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tran_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tran_song);
        backButton = findViewById(R.id.tran_back);
        viewPager = findViewById(R.id.tran_viewpager);
        tabLayout = findViewById(R.id.tran_tab);
        //标签页标题
        tabTitles = new String[]{getApplication().getResources().getString(R.string.collect_video),
                getApplication().getResources().getString(R.string.mine_bendiluyin)};
        // The adapter is created before the list exists. This works because it reads fragments
        // only when the pager asks for pages, after setAdapter.
        pagerAdapter = new TranSongPagerAdapter(getSupportFragmentManager());
        //创建Fragment并装入List集合
        fragments = new ArrayList<>();
        fragments.add(new VideoListFragment());
        fragments.add(new SoundRecordingFragment());

        //viewPager设置Adapter
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment's view is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        //tabLayout与viewPager之间建立联系
        tabLayout.setupWithViewPager(viewPager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置TabLayout的底部指示器不充满整个TabLayout
            tabLayout.setTabIndicatorFullWidth(false);
        } else {
            TabLayoutHelper.adjustTabPadding(tabLayout);
        }
        backButton.setOnClickListener(this);
    }

    /**
     * An inner class so it can read fragments and tabTitles from the enclosing activity.
     */
    class TranSongPagerAdapter extends FragmentPagerAdapter {
        private TranSongPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
