/*
 * Shows a paged song list filtered by is_fav 50, loaded only once the fragment's view exists and
 * the fragment is visible to the user. setUserVisibleHint and onCreateView both lead to setupList,
 * which posts the first page load and installs the listeners. onScroll records the last visible
 * index, and onScrollStateChanged asks the adapter for another page when the end of the list is
 * reached. loaded tracks whether the view exists.
 */
package com.example.atom.bmobmode.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.CustomControl.MyList;
import com.example.atom.bmobmode.songlist.SongListAdapter2;

public class TikTokFragment extends Fragment implements AbsListView.OnScrollListener{
    private String filter = "";
    private String order = "";
    /**
     * Upper bound for paging; replaced by the real count once the first page loads.
     */
    private int totalCount = 41;
    private int visibleLastIndex = 0;   //最后的可视项索引
    private Handler handler = new Handler();
    private MyList tikList;
    private SongListAdapter2 songAdapter;
    private boolean loaded;
    private int pageSize = 30;


    private void setupList(){
        // The load runs 16 ms later through the handler, not inside the visibility callback
        // itself; setupList runs again each time the fragment becomes visible, reloading the first
        // page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                filter = "where ([is_fav] =50)";
                songAdapter.reloadSongs(filter,pageSize,0);

                // totalCount caps further paging in onScrollStateChanged.
                totalCount = songAdapter.countSongs(filter);
                tikList.setAdapter(songAdapter);
            }
        }, 16);
        tikList.setOnScrollListener(this);
        tikList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                songAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tik_tok, container, false);

        tikList =  v.findViewById(R.id.Tik_List);
        songAdapter = new SongListAdapter2(getActivity());
        loaded = true;
        // Replays the current hint now that loaded is true, so a fragment that is already visible
        // sets up its list here.
        setUserVisibleHint(getUserVisibleHint());
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Make sure that we are currently visible
        if (this.loaded && isVisibleToUser) {
            setupList();

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: first visible item 20 with 10 items visible gives 30, equal to a full first
        // page.
        visibleLastIndex = firstVisibleItem + visibleItemCount;
    }

    // loads the next page once the end of the list is reached
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches another page of pageSize rows starting at the current count when the last
        // visible index reaches the end.
        if(visibleLastIndex == songAdapter.getCount() && songAdapter.getCount() <= totalCount){
            // With 30 rows loaded and totalCount 41, this requests 30 rows from offset 30.
            songAdapter.querySongs(filter,order, pageSize, songAdapter.getCount(),true);
            songAdapter.notifyDataSetChanged();
            tikList.setSelection(visibleLastIndex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops later visibility changes from touching the list after the view is gone.
        loaded = false;
    }
}
