/*
 * Shows songs flagged is_new=1 in a MyList and pages more rows in as the user scrolls to the end.
 * Loading is lazy: onCreateView sets loaded and replays the visibility hint. loadNewSongs then
 * waits 16 ms, reloads the first page of 30, attaches the adapter and stores the total count. The
 * fragment is the list's scroll listener: onScroll tracks the index after the last visible row,
 * and onScrollStateChanged compares it with totalCount to request the next page.
 */
package com.example.atom.bmobmode.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.CustomControl.MyList;
import com.example.atom.bmobmode.songlist.SongListAdapter2;

public class NewSongFragment extends Fragment implements AbsListView.OnScrollListener {
    private boolean loaded;
    private Handler handler = new Handler();
    private String query = "";
    private String filter = "";
    private SongListAdapter2 newSongAdapter;
    private MyList listView;
    /**
     * One past the last visible position; for example first 20 and visible 10 give 30.
     */
    private int lastVisibleIndex = 0;
    /**
     * Stays 0 until the delayed load has counted the rows.
     */
    private int totalCount = 0;
    private int pageSize = 30;

    private void loadNewSongs() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //　查询语句
                query = "where (is_new=1)";
                //使用查询得到的数据载入适配器
                newSongAdapter.reloadSongs(query, pageSize, 0);
                newSongAdapter.notifyDataSetChanged();
                listView.setAdapter(newSongAdapter);
                //总歌曲数目
                totalCount = newSongAdapter.countSongs(query);
            }
        }, 16);
        //为listview添加滚动的监听
        listView.setOnScrollListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_song, container, false);
        listView = v.findViewById(R.id.NewSong_List);
        newSongAdapter = new SongListAdapter2(getActivity());
        loaded = true;
        setUserVisibleHint(getUserVisibleHint());
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (loaded && isVisibleToUser) {
            loadNewSongs();
        }

    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // 更新最后一个可见条目的位置
        lastVisibleIndex = first + visible;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Runs on any scroll-state change while the end of the loaded rows is on screen. With 30
        // rows loaded and lastVisibleIndex 30, the next page is requested from offset 30, the
        // current count.
        if (lastVisibleIndex == newSongAdapter.getCount()
                && newSongAdapter.getCount() <= totalCount) {
            //向数据库中请求其他歌曲数据
            newSongAdapter.querySongs(query, filter, pageSize, newSongAdapter.getCount(), true);
            newSongAdapter.notifyDataSetChanged();
            // Puts the list at index lastVisibleIndex, the first newly loaded row, after the data
            // change.
            listView.setSelection(lastVisibleIndex);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

}
