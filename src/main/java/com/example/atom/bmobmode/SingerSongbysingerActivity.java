/*
 * Lists the songs for one name taken from the "GeXing" intent extra, matching it against either
 * singer_nam or song_name, with live search and paging on scroll. initViews builds whereClause
 * once; the text watcher and onScrollStateChanged both append the same contains-search on
 * song_name and spell to it. The watcher reloads from offset 0, and the scroll handler appends a
 * page from the current count. Tapping a row adds that row's songId to the queue of the
 * application's KtvController.
 */
package com.example.atom.bmobmode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.atom.bmobmode.Utils.KeyboardUtils;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.KtvController;
import com.example.atom.bmobmode.songlist.SongListAdapter2;

public class SingerSongbysingerActivity extends AppCompatActivity implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener
{
    protected SongListAdapter2 songAdapter;
    /**
     * A full condition that begins with where and ends with a space; the search suffix is appended
     * directly after that trailing space.
     */
    private String whereClause = "";
    protected String sortOrder = "";
    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout rootLayout;
    private ListView songList;
    private EditText searchEdit;
    private ImageView searchButton;
    private RelativeLayout searchLayout;
    protected int pageSize = 30;
    /**
     * Replaced in initViews by the count for whereClause; paging continues only while the adapter
     * holds no more rows than this.
     */
    protected int maxCount = 41;
    /**
     * One past the last visible row index, kept current by onScroll.
     */
    protected int lastVisibleItem = 0;
    private SongListAdapter2.ViewHolder selectedHolder = null;

    private void initViews()
    {
        songList = findViewById(R.id.song_by_siger_list);
        titleText = findViewById(R.id.song_by_singer_title);
        backButton = findViewById(R.id.song_by_singer_back);
        searchButton = findViewById(R.id.Singer_SongBySinger_SouSuo);
        searchEdit = findViewById(R.id.Singer_SongBySinger_Edit);
        rootLayout = findViewById(R.id.Re_Singer_SongBySinger);
        searchLayout = findViewById(R.id.Song_By_Singer_relative);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        Intent intent = getIntent();
        songAdapter = new SongListAdapter2(this);

        String singer = intent.getStringExtra("GeXing");
        String title = intent.getStringExtra("singer_title"); //歌星标题
        titleText.setText(title);

        // Single quotes are doubled so the name stays one SQL literal; when the extra is absent,
        // Java string concatenation writes the text null into the clause.
        String singerName = singer != null ? singer.replace("'", "''") : null;
        // For the name A'B this gives " where ((singer_nam = 'A''B') or (song_name ='A''B')) ".
        whereClause = " where ((singer_nam = '" + singerName + "') or (song_name ='" + singerName + "')) ";
        // First page from offset 0; false means the list is not being extended.
        songAdapter.loadSongs(whereClause,pageSize, 0,false);
        songAdapter.notifyDataSetChanged();
        songList.setAdapter(songAdapter);
        // The limit is counted without any search text, so it stays the same while filtering.
        maxCount = songAdapter.countSongs(whereClause);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String beginString = searchEdit.getText().toString();
                //2.当输入框有输入文字的时候，SQLite查询语句中的where条件是：whereClause + and ((song_name like '%beginString%') or (spell like '%beginString%'))
                String whereSourceText = "";
                //3.当输入框没有输入文字的时候，SQLite查询语句中的where条件是：whereClause
                if (!beginString.trim().equals(""))
                {
                    String keyword = beginString.replace("'", "''");
                    // There is no space before "and", so this relies on the trailing space in
                    // whereClause.
                    whereSourceText = whereClause + "and ((song_name like '%" + keyword + "%') or (spell like '%" + keyword + "%'))"; //查询where条件
                }
                else
                {
                    whereSourceText = whereClause;
                }

                // reloadSongs at offset 0 replaces the current rows with the first page of the new
                // result.
                songAdapter.reloadSongs(whereSourceText, pageSize, 0);
                songAdapter.notifyDataSetChanged();
                songList.setAdapter(songAdapter);
            }
        });

        songList.setOnItemClickListener(this);
        songList.setOnScrollListener(this);
    }
    /**
     * 按照保存的语言设置包装上下文
     */
    @Override
    public void attachBaseContext(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Change_Language", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "zh");//默认中文
        super.attachBaseContext(new LocaleContextWrapper().wrap(context, language));
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Singer_SongBySinger_SouSuo:
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus(); //请求获取焦点 //弹出键盘
                KeyboardUtils.showKeyboard(SingerSongbysingerActivity.this,searchEdit);
                break;
            case R.id.song_by_singer_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singer_songbysinger);
        try
        {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The shared player controller lives in the application object, so each screen queues into
        // the same controller.
        KtvController ktvController = ((KTVApplication) getApplication()).playerManager;
        // The row view's tag is its holder; a view without one yields null, and the click is then
        // ignored.
        selectedHolder = (SongListAdapter2.ViewHolder) view.getTag();

        // 检查被点击的项对象是否存在
        if (selectedHolder != null)
        {
            // 添加到点播队列
            ktvController.addSongToQueue(selectedHolder.songId);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // firstVisibleItem plus visibleItemCount is one past the last visible row; for example,
        // rows 5 to 14 on screen give 15.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // The next page loads only when the last row is on screen; if that check passes with 30
        // rows loaded, the new rows are requested from offset 30.
        if (lastVisibleItem == songAdapter.getCount() && songAdapter.getCount() <= maxCount)
        {
            // 1.得到EditText上的输入数据
            String beginString = searchEdit.getText().toString();
            String whereSourceText = "";
            // 2.如果输入框中有输入，那么SQLite查询条件为：whereClause and ((song_name like '%beginString%') or
            // (spell like '%beginString%'))
            // 3.如果输入框中没有输入，那么SQLite查询条件为：whereClause
            if (!beginString.trim().equals(""))
            {
                String keyword = beginString.replace("'", "''");
                // Paging uses the live search's contains-matching, so later pages continue the first.
                whereSourceText = whereClause + "and ((song_name like '%" + keyword + "%') or (spell like '%"
                        + keyword + "%'))";
            }
            else
            {
                whereSourceText = whereClause;
            }
            // Appends from the current count with true, keeping the rows already shown.
            songAdapter.loadSongs(whereSourceText,pageSize, songAdapter.getCount(),true);
            songAdapter.notifyDataSetChanged();
            // Returns the list to the row that was at the bottom before the new rows were added.
            songList.setSelection(lastVisibleItem);
        }
    }
}
