/*
 * Builds a ListView of favourite singers each time the view is created, loading them through
 * FavSingerAdapter with the condition (1=1) before the adapter is attached.
 */
package com.example.atom.bmobmode.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.songlist.FavSingerAdapter;

public class SingerCollectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_singer_collect, container, false);
        ListView singerList = v.findViewById(R.id.collect_singer_list);
        FavSingerAdapter singerAdapter = new FavSingerAdapter(getActivity());
        // Loaded here, before setAdapter, and read again each time the view is recreated.
        singerAdapter.loadSingers("(1=1)");
        singerList.setAdapter(singerAdapter);

        return v;
    }
}
