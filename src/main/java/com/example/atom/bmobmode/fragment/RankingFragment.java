/*
 * Lists all songs in a vertical RecyclerView, ranked by hot descending, then word_count, spell and
 * song_name, and loads 30 rows at a time. onCreateView sets up the layout manager, the adapter and
 * a scroll listener, marks loaded and replays the visibility hint. loadRanking then waits 26 ms,
 * loads the first page at offset 0, attaches the adapter and replaces totalCount with the real
 * count. The scroll listener and loadRanking share whereClause and orderClause, so later pages use
 * the same filter and order as the first.
 */
package com.example.atom.bmobmode.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.songlist.SongListAdapter2;
import com.example.atom.bmobmode.songlist.SongListAdapter3;

public class RankingFragment extends Fragment {
    public Handler handler = new Handler();
    private boolean loaded;
    private View rootView;
    private SongListAdapter3 rankingAdapter;
    private SongListAdapter2 songAdapter;
    private RecyclerView recyclerView;
    private int lastVisibleIndex = 0;    // 当前最后一个可见的条目
    /**
     * Starts at 41 and is replaced only once the delayed first load has counted rows, so any page
     * request before then is compared against 41.
     */
    private int totalCount = 41;            // 总共有的条目数
    private int pageSize = 30;            // 单页最大条目数
    private String whereClause = "";
    private String orderClause = "";

    private void loadRanking() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set inside the Runnable, so the scroll listener sees empty clauses until this
                // first load has run.
                whereClause = " where (1=1) ";
                orderClause = " order by hot desc,word_count,spell,song_name";
                //使用查询得到的数据载入适配器
                rankingAdapter.loadSongPage(whereClause, orderClause, pageSize, 0, false);
                rankingAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(rankingAdapter);
                //总歌曲数目，用于滚动时判断是否需要进行加载下一页歌曲
                totalCount = rankingAdapter.countSongs(whereClause);
            }
        }, 26);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_raking_list, container, false);
        recyclerView = rootView.findViewById(R.id.Ranking_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        rankingAdapter = new SongListAdapter3(getActivity());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // 更新最后一个可见条目的位置，滚动到已载入的最后一条时载入下一页
                lastVisibleIndex = layoutManager.findLastVisibleItemPosition() + 1;
                if (lastVisibleIndex == rankingAdapter.getItemCount()
                        && rankingAdapter.getItemCount() <= totalCount) {
                    rankingAdapter.loadSongPage(whereClause, orderClause, pageSize, rankingAdapter.getItemCount(), true);
                    rankingAdapter.notifyDataSetChanged();
                }
            }
        });
        loaded = true;
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (loaded && isVisibleToUser) {
            loadRanking();
        }
    }

    @Override
    public void onResume() {
        // 列表适配器可能未创建
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
        super.onResume();
        Log.e("RakingListFragment", "获取焦点");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("RakingListFragment", "失去焦点");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }
}
