/*
 * Shows favourite songs from FavSongAdapter, loaded with the condition (1=1) each time the view is
 * created.
 */
package com.example.atom.bmobmode.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.songlist.FavSongAdapter;

public class SongListFragment extends Fragment {
    private FavSongAdapter songAdapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_song, container, false);
        listView = v.findViewById(R.id.fragment_song_list);
        songAdapter = new FavSongAdapter(getActivity());
        songAdapter.loadSongs("(1=1)");
        songAdapter.notifyDataSetChanged();
        listView.setAdapter(songAdapter);
        // The adapter also serves as the item click listener, so the object that holds the rows
        // handles row clicks.
        listView.setOnItemClickListener(songAdapter);
        return v;
    }
}
