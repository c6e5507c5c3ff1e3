/*
 * Shows a titled song list filtered by a condition taken from the launching intent, with a live
 * text search and page-by-page loading as the user scrolls to the end. initViews runs once from
 * onCreate. It wires the views, loads the first page and stores the unfiltered total in maxCount.
 * The text watcher and onScrollStateChanged both rebuild the same where condition from the
 * intent's "language" extra plus the current search text, and both use orderClause, so appended
 * pages continue the filtered, sorted list. A touch outside the focused search box hides the
 * keyboard, and the floating button opens CtrlActivity.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.atom.bmobmode.Utils.DragFloatActionButton;
import com.example.atom.bmobmode.Utils.KeyboardUtils;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.SongListAdapter2;

public class SingerFenleiElseActivity extends Activity
        implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,View.OnClickListener
{
    private Intent intent;
    private TextView titleText;
    private ImageView backButton;
    private ListView songList;
    private EditText searchEdit;
    private LinearLayout editLayout;
    private ImageView searchButton;
    private SongListAdapter2 songAdapter;
    /**
     * Rows fetched per query, both for the first page and for each page appended on scroll.
     */
    private int pageSize = 30;
    /**
     * One past the index of the last visible row, refreshed by onScroll; onScrollStateChanged
     * compares it with the adapter count to tell that the end of the list is showing.
     */
    private int lastVisibleItem = 0;
    private SongListAdapter2.ViewHolder selectedHolder = null;
    private String language = "";
    /**
     * SQL sort fragment, set once in initViews and passed to every querySongs call.
     */
    private String orderClause = "";
    /**
     * The starting 41 is replaced in initViews by countSongs for the language condition; paging
     * continues only while the adapter holds no more rows than this.
     */
    private int maxCount = 41;
    private DragFloatActionButton floatButton;
    private Animation scaleAnimation;

    private void initViews()
    {
        //初始化控件
        songList = findViewById(R.id.else_list);
        titleText = findViewById(R.id.else_title);
        backButton = findViewById(R.id.else_img_back);
        searchEdit = findViewById(R.id.txt_SearchSong);
        searchButton = findViewById(R.id.FenleiElse_SouSuo);
        editLayout = findViewById(R.id.LinearLayout_Edit);
        floatButton = findViewById(R.id.SingerFenlei_Else_YaoKong);
        floatButton.setText(getApplication().getResources().getString(R.string.main_yaokong));
        scaleAnimation = AnimationUtils.loadAnimation(SingerFenleiElseActivity.this, R.anim.my_scale_action);//加载缩放动画

        //设置点击事件
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        floatButton.setOnClickListener(floatClickListener);

        //创建歌曲列表适配器对象
        songAdapter = new SongListAdapter2(this);

        //设置当前标题
        intent = getIntent();
        // showTitle reads the intent field, so it has to run after intent is assigned on the line
        // above.
        showTitle();

        //加载数据
        language = intent.getStringExtra("language");
        // The first load, the search reload and the paged queries all use this sort order, so
        // each page follows the one before.
        orderClause = " order by hot desc,word_count,spell,song_name";
        // Offset 0 and false load the first page; only onScrollStateChanged passes true, with the
        // current count as offset, to append.
        songAdapter.querySongs(language,orderClause,pageSize,0,false);
        songAdapter.notifyDataSetChanged();
        // Counted with the bare language condition, so the limit ignores any search text typed
        // later.
        maxCount = songAdapter.countSongs(language);

        //列表优化初始化
        songList.setAdapter(songAdapter);
        songList.setOnScrollListener(this);
        songList.setOnItemClickListener(this);

        // Plain text without suggestions, so each keystroke reaches afterTextChanged as typed.
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s)  //当输入框输入东西的时候，监听并提示符合条件的语元素
            {
                //1.得到EditText上的输入数据
                String beginString = searchEdit.getText().toString();
                String whereSourceText = "";
                /*2.如果输入框中有输入，那么SQLite查询条件为：language and ((song_name like '%beginString%')  or (spell like '%beginString%'))*/
                /*3.如果输入框中没有输入，那么SQLite查询条件为：language  */
                if(!beginString.trim().equals(""))
                {
                    // Doubling single quotes keeps the typed text inside the SQL string literal,
                    // e.g. it's becomes it''s.
                    String keyword = beginString.replace("'", "''");
                    // The % on both sides matches the text anywhere in song_name or spell; for
                    // example, ab matches cabd.
                    whereSourceText = language + " and ((song_name like '%"+keyword+"%')  or (spell like '%"+keyword+"%'))";
                }else
                {
                    // Empty input or input of only spaces falls back to the unfiltered language
                    // condition.
                    whereSourceText = language;
                }

                //2.调用数据库查询方法
                songAdapter.querySongs(whereSourceText,orderClause,pageSize,0,false);

                //3.刷新数据源
                songList.setAdapter(songAdapter);
                // The query restarts at offset 0, so the list is replaced by the first page of the
                // new result rather than extended.
                songAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 隐藏软键盘
     *
     * @param token 获得焦点的View所在窗口的token
     */
    private void hideKeyboard(IBinder token)
    {
        // With no focused window token there is nothing to hide, so the call is skipped.
        if (token != null)
        {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断触摸点是否落在输入框之外
     *
     * @param v     当前获得焦点的View
     * @param event 触摸事件
     * @return v是输入框且触摸点在其范围之外时返回true
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event)
    {
        // Only an EditText can count as touched outside; for null or any other focused view the
        // method returns false and the keyboard is left alone.
        if ((v != null) && (v instanceof EditText))
        {
            int[] location =
                    {
                            0, 0
                    };
            // The box's window position plus its width and height give the rectangle the touch is
            // tested against.
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside; with
            // left 100 and width 200, x 100 is outside and x 150 inside.
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom))
            {
                return false;

            }

            return true;

        }
        return false;

    }

    //显示当前标题
    private void showTitle()
    {
        String title = intent.getStringExtra("else_title");
        titleText.setText(title);
    }

    /**
     * 按照保存的语言设置包装上下文
     */
    @Override
    public void attachBaseContext(Context context)
    {
        // The saved language is read before super so that resources for the whole activity resolve
        // in that locale; "zh" is used when nothing has been saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Change_Language",
                Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "zh");
        super.attachBaseContext(new LocaleContextWrapper().wrap(context, language));
    }

    /**
     * 按下时若触摸点在输入框之外，则隐藏软键盘并清除输入框焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only a finger-down event is checked, so a drag that starts inside the box and ends
        // outside does not hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = this.getCurrentFocus();
            if (isTouchOutsideEditText(v, ev))
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    // v is non-null here because isTouchOutsideEditText returns true only for a
                    // focused EditText.
                    hideKeyboard(v.getWindowToken());

                    searchEdit.clearFocus();
                }
            }
            // The down event is still dispatched normally, so the touched view receives it after
            // the keyboard is hidden.
            return super.dispatchTouchEvent(ev);
        }

        // 其余事件先交给窗口分发，未处理时再交给onTouchEvent
        if (getWindow().superDispatchTouchEvent(ev))
        {
            // Other events take the same two steps as the default dispatch: the window first, then
            // the activity's own onTouchEvent if nothing consumed them.
            return true;
        }

        return onTouchEvent(ev);
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();

        switch (v.getId())
        {
            case R.id.else_img_back:  //返回键，退出当前页面
                finish();
                break;
            // The search row is made visible, then focused, then the keyboard is shown; the
            // keyboard needs the focused box as its target.
            case R.id.FenleiElse_SouSuo:
                editLayout.setVisibility(View.VISIBLE);

                searchEdit.requestFocus(); //请求获取焦点 //弹出键盘
                KeyboardUtils.showKeyboard(SingerFenleiElseActivity.this, searchEdit);
                break;
            default:
                break;
        }
    }

    /**
     * Plays the scale animation on the floating button, then brings CtrlActivity forward using the
     * reorder and clear-task flags.
     */
    private DragFloatActionButton.OnClickCallback floatClickListener = new DragFloatActionButton.OnClickCallback()
    {
        @Override
        public void onClick()
        {
            floatButton.startAnimation(scaleAnimation);

            Intent intent = new Intent();
            intent.setClass(SingerFenleiElseActivity.this, CtrlActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.singer_fenlei_else);
        try
        {
            // Any exception during setup is only printed, leaving the screen with whatever views
            // were wired before it.
            initViews();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Runs on every scroll state change; for example, with 30 rows loaded and rows 20 to 29
        // visible, lastVisibleItem is 30, so the next page is requested from offset 30.
        if (lastVisibleItem == songAdapter.getCount() && songAdapter.getCount() <= maxCount)
        {
            // 1.得到EditText上的输入数据
            String beginString = searchEdit.getText().toString();
            String whereSourceText = "";
            /*
			 * 2.如果输入框中有输入，那么SQLite查询条件为：language and ((song_name like '%beginString%') or
			 * (spell like '%beginString%'))
			 */
			/*
			 * 3.如果输入框中没有输入，那么SQLite查询条件为：language
			 */
            if (!beginString.trim().equals(""))
            {
                String keyword = beginString.replace("'", "''");
                // Paged queries use the live search's contains-matching, so later pages follow
                // the first page's filter.
                whereSourceText = language + " and ((song_name like '%" + keyword + "%')  or (spell like '%"
                        + keyword + "%'))";
            }
            else
            {
                whereSourceText = language;
            }
            // The current count is the offset and true appends, so rows already shown stay in
            // place.
            songAdapter.querySongs(whereSourceText,orderClause,pageSize,songAdapter.getCount(),true);
            songAdapter.notifyDataSetChanged();
            // Keeps the list positioned at the row that was at the bottom before the new rows were
            // added.
            songList.setSelection(lastVisibleItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only records the clicked row's holder; unlike SingerSongbysingerActivity.onItemClick,
        // nothing is queued here.
        selectedHolder = (SongListAdapter2.ViewHolder) view.getTag();
    }
}
