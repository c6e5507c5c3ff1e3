/*
 * Fills a list with up to 30 past songs from HistoryAdapter, using the condition (1=1), but only
 * when the page is visible and its view exists. onCreateView builds the view and adapter, sets
 * loaded and replays the current visibility hint. setUserVisibleHint then calls loadConstantSongs,
 * which waits 400 ms and skips the load when the application's KtvController reports no
 * connection.
 */
package com.example.atom.bmobmode.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.CustomControl.MyList;
import com.example.atom.bmobmode.songlist.HistoryAdapter;
import com.example.atom.bmobmode.songlist.KtvController;

/**
 * Lazy-loading tab: the list is filled when the page becomes visible and the view exists.
 */
public class ConstantSingingFragment extends Fragment {
    private Handler handler = new Handler();
    private HistoryAdapter adapter;
    /**
     * True only between onCreateView and onDestroyView; it keeps setUserVisibleHint from touching
     * listView or adapter while no view exists.
     */
    private boolean loaded;
    private MyList listView;
    private View rootView;

    private void loadConstantSongs() {
        final KtvController ktvController = ((KTVApplication) getActivity().getApplication()).playerManager;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no connection nothing is queried, and the list keeps whatever adapter it
                // had, possibly none.
                if (ktvController.isConnected()) {
                    //将查询得到的数据载入适配器
                    adapter.loadSongsWithLimit("(1=1)", 30);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                }
            }
        }, 400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_constant_singing, container, false);
        listView = rootView.findViewById(R.id.Constant_List);
        adapter = new HistoryAdapter(getActivity());
        loaded = true;
        // A hint delivered before the view existed was ignored, so re-sending the current hint
        // loads a page that is already visible.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    //判断fragment是否显示
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (loaded && isVisibleToUser) {
            loadConstantSongs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }
}
