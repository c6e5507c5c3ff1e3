/*
 * Shows songs of class 600 in a grid from a SongListAdapter, ordered by hot, word count, spell and
 * name, and filters them as the user types. The search icon reveals the search bar and opens the
 * keyboard; typing rebuilds the where clause from the class filter plus a name or spell match and
 * reloads the grid. A touch down outside the focused EditText hides the keyboard and clears its
 * focus, and a tapped cell's position is handed to the adapter as selected.
 */
package com.example.atom.bmobmode.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.KeyboardUtils;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.SongListAdapter;

public class MoveActivity extends AppCompatActivity implements View.OnClickListener {
    private GridView gridView;
    private SongListAdapter songAdapter;
    private EditText searchEdit;
    private RelativeLayout searchLayout;
    private SongListAdapter.ViewHolder selectedHolder;
    private ImageView backImage, searchImage;
    private String[] songTitles = {"大约在冬季", "冰雪奇缘2", "少年的你", "中国机长", "萌宠特工队", "两只老虎", "利刃出鞘", "冰峰暴", "小丑",
            "蜘蛛侠英雄远征", "飞驰人生", "小小的愿望", "绿皮书", "原始时代", "哪吒之魔童降世"};
    /**
     * whereClause holds the base filter that every search extends; it stays empty until initViews
     * sets it.
     */
    private String whereClause = "";
    private String orderClause ="";
    /**
     * songCount is replaced in initViews and then passed unchanged as the count argument of every
     * query.
     */
    private int songCount = 41;

    /**
     * Does nothing for a null token, as when no view holds focus.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Returns true only when v is an EditText and the touch falls outside its window rectangle.
     * Example: an EditText at (100,200) sized 300 by 80 spans x 100 to 400 and y 200 to 280, so a
     * touch at (50,250) returns true. The bounds are strict, so a touch exactly on the edge counts
     * as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击输入框在EditText里面，不隐藏
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;

    }
    private void initViews(){
        gridView = findViewById(R.id.move_grid);
        backImage = findViewById(R.id.move_back);
        searchImage = findViewById(R.id.move_sousuo);
        searchEdit = findViewById(R.id.move_edit);
        searchLayout = findViewById(R.id.move_relative);
        songAdapter = new SongListAdapter(this);
        gridView.setSelector(new ColorDrawable(Color.parseColor("#ffffff")));
        // Counted while whereClause is still empty, before the class filter is set on the next
        // line.
        songCount = songAdapter.countSongs(whereClause);
        whereClause = "where ([class]=600)";
        orderClause = " order by hot desc,word_count,spell,song_name";
        songAdapter.queryAndLoadSongs(whereClause,orderClause,songCount,0,false);
        gridView.setAdapter(songAdapter);
        songAdapter.notifyDataSetChanged();

        backImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change starts again from the base class filter, so searches never stack,
                // and a blank key reloads the whole class list.
                String key = searchEdit.getText().toString();
                String where = whereClause;
                // Only non-blank text adds a filter, but the key itself is used untrimmed, so
                // leading spaces stay in the pattern; a key like O'Neil is matched as O''Neil
                // inside the quoted like patterns.
                if (!key.trim().equals("")) {
                    // 转义单引号，避免破坏SQL语句
                    String escaped = key.replace("'", "''");
                    where += " and ((song_name like '%" + escaped + "%')  or (spell like '%" + escaped + "%'))";
                }
                // The reload passes no order clause, unlike queryAndLoadSongs in the first load.
                songAdapter.loadSongs(where, songCount, 0);
                gridView.setAdapter(songAdapter);
                songAdapter.notifyDataSetChanged();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's holder is kept, and its position goes to the adapter before
                // the redraw.
                selectedHolder = (SongListAdapter.ViewHolder) view.getTag();
                songAdapter.setSelectedPosition(position);
                songAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        SharedPreferences sp = newBase.getApplicationContext().getSharedPreferences("Change_Language", Context.MODE_PRIVATE);
        String language = sp.getString("language","zh");
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase,language));
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch down the keyboard is closed when the focused view is an EditText and the
        // touch lands outside it; the event still goes through the normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The keyboard is asked to hide twice, once here with flag 0 and once through
                    // hideKeyboard with HIDE_NOT_ALWAYS.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    hideKeyboard(v.getWindowToken());
                    searchEdit.clearFocus();
                }
            }
            // 必不可少，否则所有的组件都不会有TouchEvent了
            return super.dispatchTouchEvent(event);
        }

        // Other actions go straight to the window and then to onTouchEvent, the same route as the
        // default dispatch but without onUserInteraction.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.move_back:
               this.finish();
               break;
           case R.id.move_sousuo:
               // The search bar is shown and focused before the keyboard opens, so typing goes
               // into searchEdit.
               searchLayout.setVisibility(View.VISIBLE);
               searchEdit.requestFocus();
               KeyboardUtils.showKeyboard(this, searchEdit);
               break;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move);
        // A failure while building the grid or running its query is logged, and the screen stays
        // open with whatever was set up before it.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();

    }
}
