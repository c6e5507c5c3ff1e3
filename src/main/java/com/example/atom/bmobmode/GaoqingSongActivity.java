/*
 * Shows a paged song list filtered by a fixed where clause, adds the next page when the user
 * scrolls to the bottom, and queries again from the first page as a search keyword is typed.
 * initViews runs from onCreate; it wires the views, loads the first page through the adapter and
 * fetches the total count. Both afterTextChanged and onScrollStateChanged build their filter
 * through searchClause, so the typed keyword narrows fresh searches as well as later pages.
 * Touches outside the focused search box hide the soft keyboard. The language saved in shared
 * preferences is applied when the base context is attached.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Utils.KeyboardUtils;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.SongListAdapter2;

public class GaoqingSongActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

    private SongListAdapter2 adapter;
    private ImageView backButton, createButton, collectButton, orderButton;
    private ListView songList;
    private boolean ready = false;
    /**
     * Time of the last accepted tap on the collection button, in System.currentTimeMillis()
     * milliseconds; the starting 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    private String[] songTitles = {"站着等你三千年", "绿色", "凉凉", "一曲相思", "后来", "狂狼", "潇洒走一回", "演员"};
    private String[] singerNames = {"王琪", "陈雪凝", "杨宗纬-张碧晨", "半阳", "刘若英", "花姐", "叶倩文", "薛之谦"};
    private int[] singerImages = {R.drawable.xzq, R.drawable.home_fenlei, R.drawable.xzq, R.drawable.home_fenlei, R.drawable.xzq, R.drawable.home_fenlei, R.drawable.xzq, R.drawable.home_fenlei};
    /**
     * Base filter used by the first load, the total count and every search and paging query;
     * searchClause only appends to it.
     */
    private String whereClause = "";
    private String orderClause = "";
    /**
     * Rows asked for per query, both for the first page and for each page added on scroll.
     */
    private int pageSize = 30;
    /**
     * Only a starting value: initViews replaces it with the count for whereClause before any
     * scrolling can start paging.
     */
    private int totalCount = 41;
    /**
     * One past the last visible list position; onScroll sets it, and onScrollStateChanged compares
     * it with the adapter's row count to detect the bottom.
     */
    private int lastVisibleIndex = 0;
    private RelativeLayout searchLayout;
    private ImageView searchButton;
    private EditText searchEdit;

    public GaoqingSongActivity() {
    }

    private void initViews() {
        songList = this.findViewById(R.id.gaoqing_list);
        backButton = this.findViewById(R.id.gaoqing_back);
        createButton = this.findViewById(R.id.gaoqing_chuangge);
        collectButton = this.findViewById(R.id.gaoqing_shoucang);
        orderButton = this.findViewById(R.id.gaoqing_yidian);
        searchEdit = findViewById(R.id.GaoQing_Edit);
        searchButton = this.findViewById(R.id.HD_sousuo);
        searchLayout = findViewById(R.id.Relative_HD_sousuo);

        adapter = new SongListAdapter2(this);
        // Builds the string "where ([is_fav] = 6 )", which the adapter receives as a ready-made
        // SQL fragment.
        whereClause = "where (["
                + "is_fav"
                + "] = " + 6 + " )";
        // First page: pageSize rows from offset 0 with no order clause, unlike the pages added
        // later in onScrollStateChanged.
        adapter.loadSongs(whereClause, pageSize, 0, false);
        songList.setAdapter(adapter);

        //这里获取总歌曲数
        totalCount = adapter.countSongs(whereClause);

        this.backButton.setOnClickListener(this);
        this.createButton.setOnClickListener(this);
        this.collectButton.setOnClickListener(this);
        this.orderButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        songList.setOnScrollListener(this);
        //输入关键字，从第一页重新查询
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including deleting the last character, restarts paging at offset 0
                // with the current keyword.
                adapter.loadSongs(searchClause(), pageSize, 0, false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //是否触摸在指定view上面,对某个控件过滤
    private boolean isOutsideEditText(View view, MotionEvent ev) {
        // A null focus or any view that is not an EditText fails the instanceof test and returns
        // false. This is what keeps v non-null when dispatchTouchEvent later calls
        // v.getWindowToken().
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // The bounds are exclusive: with left 100 and width 200, a touch at x 150 is inside,
            // while x 100 or x 300 counts as outside.
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    //更新语言
    @Override
    public void attachBaseContext(Context newBase) {
        // Reads the code saved under "language" in the "Change_Language" preferences, defaulting
        // to "zh". The attached context is wrapped for that language, so this activity's resources
        // resolve in it.
        SharedPreferences prefs = newBase.getSharedPreferences("Change_Language",
                Context.MODE_PRIVATE);
        String language = prefs.getString("language", "zh");
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase, language));


    }

    //使点击editText之外的地方即隐藏输入键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the keyboard check, and the press still goes through super, so the
        // touched view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    // Hides the keyboard through the focused view's window token, then drops focus
                    // from the search box so it no longer holds the cursor.
                    hideKeyboard(v.getWindowToken());
                    searchEdit.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.HD_sousuo:
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(this, searchEdit);
                break;
            case R.id.gaoqing_back:
                finish();
                break;
            case R.id.gaoqing_chuangge:
                intent.setClass(this, PrivateroomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.gaoqing_shoucang:
                // Taps within 2000 ms of the last launch are ignored. lastClickTime is only
                // updated after a launch, so ignored taps do not extend the wait.
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    return;
                }
                intent.setClass(this, CollectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                lastClickTime = System.currentTimeMillis();
                break;

            case R.id.gaoqing_yidian:
                intent.setClass(this, HasOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaoqing_song);
        try {
            // Any exception thrown while setting up views or loading the first page is printed and
            // swallowed, leaving the screen with whatever was wired before the failure.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 监听ListView滑动事件 参数解释 view ： 当前操作的view firstVisibleItem : 当前能看见的第一个item
     * visibleItemCount : 当前能看见的item总数 totalItemCount ： item项的总数
     **/
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //firstVisibleItem + visibleItemCount是当前可看见的最后一个item
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }

    /**
     * Builds the filter for searches and paging by appending prefix matches on song_name and
     * spell. For the keyword O'Neil it appends " and ((song_name like 'O''Neil%')  or (spell like
     * 'O''Neil%'))" to whereClause.
     */
    private String searchClause() {
        String searchKeyword = searchEdit.getText().toString();
        String search = whereClause;
        // A blank or whitespace-only keyword pages with whereClause alone.
        if (!searchKeyword.trim().equals("")) {
            // 单引号转义，避免破坏SQL语句
            String escapedKeyword = searchKeyword.replace("'", "''");
            search = whereClause + " and ((" + "song_name like '" + escapedKeyword + "%')  or (" + "spell like '" + escapedKeyword + "%'))";
        }
        return search;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when the last visible position equals the row count, meaning
        // the list is scrolled to its end. With totalCount 41 and pageSize 30, reaching row 30
        // requests 30 rows from offset 30.
        if (lastVisibleIndex == adapter.getCount() && adapter.getCount() <= totalCount) {
            // Later pages are sorted by hot descending, then by word_count, spell and song_name.
            orderClause = " order by hot desc,word_count,spell,song_name";

            String search = searchClause();

            // The offset is the adapter's current count, so each page starts right after the rows
            // already shown.
            adapter.querySongs(search, orderClause, pageSize, adapter.getCount(), true);
            adapter.notifyDataSetChanged();
            // Moves the list back to the old bottom position after the refresh.
            songList.setSelection(lastVisibleIndex);
        }
    }

}
