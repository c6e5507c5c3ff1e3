/*
 * Lists the song history from a HistoryAdapter, with a button that calls clearHistory on the
 * adapter and a back icon that closes the screen. The list is filled by a task posted to the
 * main-thread handler 26 ms after onCreate, and the adapter also handles item taps.
 */
package com.example.atom.bmobmode.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.HistoryAdapter;
import com.example.atom.bmobmode.songlist.KtvController;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView listView;
    private HistoryAdapter adapter;
    private Button cleanButton;
    private KtvController networkChecker;
    private ImageView backImage;
    private Handler handler = new Handler();
    @Override
    public void attachBaseContext(Context newBase) {
        // The saved language, zh by default, sets the locale of the wrapped context before the
        // activity uses it.
        SharedPreferences sp = newBase.getSharedPreferences("Change_Language", Context.MODE_PRIVATE);
        String language = sp.getString("language","zh");
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase,language));
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.History_Clean:
             adapter.clearHistory();
               break;
           case R.id.history_back:
               this.finish();
               break;
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        listView = findViewById(R.id.History_ListView);
        cleanButton = findViewById(R.id.History_Clean);
        backImage = findViewById(R.id.history_back);

        networkChecker = ((KTVApplication) this.getApplication()).playerManager;

        adapter = new HistoryAdapter(this);
        // The load runs 26 ms later on the main thread, after onCreate has finished and the
        // listeners below are set; (1=1) is a condition true for every row.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.loadSongs("(1=1)");
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                // The adapter itself receives item clicks.
                listView.setOnItemClickListener(adapter);
            }
        },26);
        cleanButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }
}
