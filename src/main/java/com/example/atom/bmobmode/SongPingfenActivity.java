/*
 * Shows a song list loaded through the adapter's queryOrderedSongs, with live search, paging on
 * scroll and buttons that open the private room, collection and ordered-song screens. onCreate
 * loads the first page with an always-true condition, stores the total from countOrderedSongs and
 * registers the listeners. The text watcher restarts the query at offset 0 with the search text
 * added. onScrollStateChanged appends the next page using the same condition.
 */
package com.example.atom.bmobmode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Utils.KeyboardUtils;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.SongListAdapter2;
import com.facebook.drawee.view.SimpleDraweeView;

public class SongPingfenActivity extends AppCompatActivity
        implements View.OnClickListener,AbsListView.OnScrollListener
{
    private ListView scoreList;
    private SimpleDraweeView coverView;
    private SongListAdapter2 scoreAdapter;
    private ImageView backButton;
    private ImageView createButton;
    private ImageView collectButton;
    private ImageView orderButton;
    /**
     * Time of the last collection-screen launch; only that button reads and sets it.
     */
    private long lastClickTime = 0;
    private EditText searchEdit;
    private ImageView searchButton;
    private LinearLayout editLayout;

    private boolean hasLoaded = false;
    private String[] pingfenSongs =
            {
                    "站着等你三千年","绿色","凉凉","一曲相思","后来","狂狼","潇洒走一回","演员"
            };
    private String[] pingfenSingers =
            {
                    "王琪","陈雪凝","杨宗纬-张碧晨","半阳","刘若英","花姐","叶倩文","薛之谦"
            };
    private int[] coverIcons =
            {
                    R.drawable.xzq,R.drawable.home_fenlei,R.drawable.xzq,R.drawable.home_fenlei,R.drawable.xzq,R.drawable.home_fenlei,R.drawable.xzq,R.drawable.home_fenlei
            };

    private String whereClause = "";
    /**
     * Rows fetched per query, for the first page and for each appended page.
     */
    private int pageSize = 30;
    /**
     * One past the last visible row, kept current by onScroll.
     */
    private int lastVisibleItem = 0;
    /**
     * Replaced in onCreate by countOrderedSongs; paging stops once the adapter holds more rows
     * than this.
     */
    private int maxCount = 41;
    private String sortOrder = "";
    private Handler handler = new Handler();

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

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.pingfen_back)
        {
            finish();
        }
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.PinFen_SouSuo:
                // The search row is shown and focused before the keyboard is opened on it.
                editLayout.setVisibility(View.VISIBLE);

                searchEdit.requestFocus(); //请求获取焦点 //弹出键盘
                KeyboardUtils.showKeyboard(SongPingfenActivity.this, searchEdit);
                break;
            case R.id.pinfen_chuangge:
                intent.setClass(this, PrivateroomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.pinfen_shoucang:
                // Taps within 2000 ms of the last launch are dropped; after a launch at 10000 ms,
                // a tap at 11500 ms returns here and a tap at 12100 ms opens the screen again.
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    return;
                }
                intent.setClass(this, CollectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The time is stored after startActivity, so only a tap that actually launched the
                // screen starts the 2000 ms window.
                lastClickTime = System.currentTimeMillis();
                break;
            case R.id.pinfen_yidian:
                intent.setClass(this, HasOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.pingfen_back:
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_pingfen);

        scoreList = findViewById(R.id.pingfen_list);
        coverView = findViewById(R.id.drawView);
        backButton = findViewById(R.id.pingfen_back);
        createButton = findViewById(R.id.pinfen_chuangge);
        collectButton = findViewById(R.id.pinfen_shoucang);
        orderButton = findViewById(R.id.pinfen_yidian);
        searchButton = findViewById(R.id.PinFen_SouSuo);
        editLayout = findViewById(R.id.LinearLayout_Edit);
        searchEdit = findViewById(R.id.PinFen_SearchSong);

        // 创建评分歌曲列表适配器
        scoreAdapter = new SongListAdapter2(this);
        // An always-true condition lets the search text be appended with " and ..." without
        // handling a first clause separately.
        whereClause = " (1=1)";
        scoreAdapter.queryOrderedSongs(whereClause,pageSize, 0,false);
        scoreList.setAdapter(scoreAdapter);
        // countOrderedSongs takes no condition, so the paging limit is the unfiltered total even
        // while a search is active.
        maxCount = scoreAdapter.countOrderedSongs();
        Log.e("评分文件的数量",maxCount+"");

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
                /*2.如果输入框中有输入，那么SQLite查询条件为：(1=1) and ((song_name like '%beginString%') or (spell like '%beginString%'))*/
                /*3.如果输入框中没有输入，那么SQLite查询条件为：(1=1)  */
                if(!beginString.trim().equals(""))
                {
                    // Single quotes are doubled so the typed text stays inside the SQL literal.
                    String keyword = beginString.replace("'", "''");
                    // For the input ab this gives " (1=1) and  ((song_name like '%ab%') or (spell
                    // like '%ab%'))".
                    whereSourceText = whereClause + " and  ((song_name like '%"+keyword+"%') or (spell like '%"+keyword+"%'))";
                }else
                {
                    whereSourceText = whereClause;
                }

                //2.调用数据库查询方法
                scoreAdapter.queryOrderedSongs(whereSourceText,pageSize,0,false);

                //3.刷新数据源
                scoreList.setAdapter(scoreAdapter);
                scoreAdapter.notifyDataSetChanged();

            }
        });

        scoreList.setOnScrollListener(this);
        backButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount; // 获得最后一个可见项索引
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Runs on every scroll state change, but fetches only when the last row is on screen and
        // the count has not passed maxCount.
        if ((lastVisibleItem == scoreAdapter.getCount()) && (scoreAdapter.getCount() <= maxCount))
        {
            // 1.得到EditText上的输入数据
            String beginString = searchEdit.getText().toString();
            String whereSourceText = "";
            // 2.当输入框有输入文字的时候，SQLite查询语句中的where条件是：whereClause and ((song_name like '%beginString%') or (spell like
            // '%beginString%'))
            // 3.当输入框没有输入文字的时候，SQLite查询语句中的where条件是：whereClause
            if (!beginString.trim().equals(""))
            {
                String keyword = beginString.replace("'", "''");
                // Paging uses the live search's contains-matching.
                whereSourceText = whereClause + " and ((song_name like '%" + keyword + "%') or (spell like '%"
                        + keyword + "%'))"; // 查询where条件
            }
            else
            {
                whereSourceText = whereClause;
            }

            // The current count is the offset and true appends; with 30 rows loaded, the next 30
            // are requested from offset 30.
            scoreAdapter.queryOrderedSongs(whereSourceText,pageSize, scoreAdapter.getCount(),true);
            scoreAdapter.notifyDataSetChanged();
            // Keeps the list at the row that was at the bottom before the new rows were added.
            scoreList.setSelection(lastVisibleItem);
        }
    }
}
