/*
 * Runs the song search screen: typing in the search field builds a prefix-match SQL where clause
 * and shows matching songs in a popup list, 30 at a time. Scrolling to the bottom of that list
 * loads further pages. Tapping a result queues it on the player controller when it is connected,
 * adds a history row and stores the name in the record manager that feeds the history grid. A
 * hot-words grid opens other screens for fixed entries and for the top songs by hotness. The text
 * watcher and the scroll callbacks share whereClause, pageSize and maxCount, and initView must run
 * after the layout is set because it looks up every view.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.DataLoader;
import com.example.atom.bmobmode.songlist.KtvController;
import com.example.atom.bmobmode.songlist.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class SousuoActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
    //更多按钮
    private TextView moreText;
   //搜索编辑框
    private EditText searchEdit;
  //搜索图片按钮
    private ImageView searchImage;
  //弹出窗口
    private PopupWindow popupWindow;
    //歌曲列表视图
    private ListView popupList;
    //歌曲列表弹窗视图
    private View popupView;
    //热门歌曲表格视图
    private GridView hotGridView;
   //搜索历史歌曲表格项
    private GridView historyGridView;
    //应用程序实例
    private KTVApplication app;
    /**
     * Shown in place of the history grid while no search records exist; hidden once a song is
     * recorded.
     */
    private TextView historyTipsText;
    //歌曲搜索适配器
    private SearchAdapter songAdapter;
    /**
     * Feeds hotGridView from hotTitles and rewrites the hot-song slots of that array each time it
     * binds a cell.
     */
    private HotWordsAdapter hotAdapter;
    //搜索历史适配器
    private HistoryAdapter historyAdapter;
  //搜索的歌曲名称
    private String keyword;
   //符合条件的歌曲总数
    private int maxCount;
    //每页的歌曲个数
    private int pageSize;
    //列表的滑动最低点
    private int lastVisibleIndex;
    //查询语句的where子句
    private String whereClause;
    private String orderClause;
    //清空历史记录按钮布局
    private LinearLayout deleteLayout;
    //选中的歌曲项
    private SearchAdapter.SearchItemHolder selectedItem;
     //动画效果引入
    private Animation scaleAnimation;
   //是否已存在该历史记录
    private boolean hasRecord;
//存储搜索的历史记录
    private List<String> historyList;
//热歌搜索数据源
    private String hotTitles[] = {"抖音热歌", "我的收藏", "", "", "", "", "", "", "", "", "", "", ""};
//清空历史记录的处理
    private Handler deleteHandler = new Handler() {
        // Only reacts to what == 0, the message onClick sends for the clear-history layout, and
        // asks for confirmation in a dialog before anything is cleared.
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SousuoActivity.this);
                builder.setTitle("提示！");
                builder.setMessage("是否清空历史记录");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "yes" branch clears the stored records and then the in-memory list
                        // the history adapter reads, so notifyDataSetChanged redraws an empty
                        // grid; the clear button is then hidden and the empty-history tip shown.
                        app.recordManager.clearRecords();
                        historyList.clear();
                        historyAdapter.notifyDataSetChanged();
                        app.recordManager.searchRecords("");
                        deleteLayout.setVisibility(View.GONE);
                        historyTipsText.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                Toast.makeText(SousuoActivity.this, "历史数据已删除!", Toast.LENGTH_LONG).show();
            }
        }
    };
//列表项视图持有者
    class ViewHolder {
        /**
         * Both adapters tag their cells with this holder, and the history click handler reads the
         * song name back from its textView.
         */
        TextView textView;
    }
     //初始化歌曲的视图项的获取
    private void initView() {
   // 应用程序的连接
        app = ((KTVApplication) getApplication());
 // 热门歌曲表格的获取
        hotGridView = findViewById(R.id.Txt_GridView);
   //搜索历史歌曲字段
        historyGridView = findViewById(R.id.Txt_history);
   //更多字段
        moreText = findViewById(R.id.txt_gengduo);
   //搜索框的获取
        searchEdit = findViewById(R.id.serch_EditText);
        searchImage = findViewById(R.id.image_sousuo);
   //历史记录提示字段
        historyTipsText = findViewById(R.id.Tips_History);
   //动画的引入
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);
  //清空历史
        deleteLayout = findViewById(R.id.SouSuo_Delete);
        // Gives the search field focus as the screen opens so typing can start at once.
        searchEdit.requestFocus();
  //更多的点击模式
        moreText.setOnClickListener(this);
  //搜索图片的点击模式
        searchImage.setOnClickListener(this);
  //历史移除的模式
        deleteLayout.setOnClickListener(this);
  //热门歌曲的加载
        hotAdapter = new HotWordsAdapter(this);
        // A transparent selector removes the default press highlight; the scale animation started
        // in the click handler gives the visual feedback instead.
        hotGridView.setAdapter(hotAdapter);
        hotGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
     //列表的点击事件
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    //重写这个点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     //动画激活
                view.startAnimation(scaleAnimation);
  //跳转意图的设置
                Intent intent = new Intent();
                // Each hot-grid tap starts its target with these flags; the switch below picks the
                // class and the extras from the tapped position.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  //判断位置
                switch (position) {
                    // Position 0 opens a category screen for songs with is_fav = 50, passing the
                    // clause under the "language" extra. It also overwrites the shared whereClause
                    // field, which the scroll paging reads until the search text changes again.
                    case 0:
                        intent.setClass(SousuoActivity.this, SingerFenleiElseActivity.class);
                       //查询is_fav = 50的歌曲
                        whereClause = "where (is_fav = 50)";
                        intent.putExtra("else_title", hotTitles[position]);
                        intent.putExtra("language", whereClause);
                        break;
                    // Position 1 opens the collection screen with no extras.
                    case 1:
                        intent.setClass(SousuoActivity.this, CollectionActivity.class);
                        break;
                    // Positions 2 to 12 pass the hot song name held in that slot as both the
                    // "GeXing" and "singer_title" extras. Those slots are filled by
                    // HotWordsAdapter.getView, so they hold whatever names the grid last bound.
                    case 2:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 3:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 4:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 5:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 6:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 7:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 8:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 9:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 10:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 11:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 12:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    case 13:
                        intent.setClass(SousuoActivity.this, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", hotTitles[position]);
                        intent.putExtra("singer_title", hotTitles[position]);
                        break;
                    // Any other position returns before startActivity, so nothing opens.
                    default:
                        return;
                }
                startActivity(intent);
            }
        });
      //加载历史数据的表格项
        historyList = new ArrayList<>();
        historyAdapter = new HistoryAdapter(this);
      //搜索结果适配器
        songAdapter = new SearchAdapter(this);
       //查询语句的子类字段
        whereClause = "";
     //每页加载30首
        pageSize = 30;
      //lastvisibleindex的赋值
        lastVisibleIndex = 0;
    //歌曲总数的初始值
        maxCount = 41;
    //排序子句
        orderClause = " order by hot desc,word_count,spell,song_name";
     //当前未选中歌曲
        selectedItem = null;
     //文本输入，关闭输入建议
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
     //搜索框字数的监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            //调用该函数后输入框中的内容可能有已经改变过了，即已经回调了onTextChanged方法
            @Override
            public void afterTextChanged(Editable editable) {
                // The last keystroke's popup closes before the next one is made.
                if (popupWindow != null) {
                    // Without this dismiss, each keystroke would stack another popup over the
                    // previous one.
                    popupWindow.dismiss();
                }
   // 可以理解为popup，就是弹窗
                popupView = LayoutInflater.from(SousuoActivity.this).inflate(R.layout.sousuo_pop_list, null);
                popupList = popupView.findViewById(R.id.sousuo_list);
                keyword = searchEdit.getText().toString();
                // For blank or whitespace-only input no popup is shown, and whereClause keeps its
                // previous value.
                if (!keyword.trim().equals("")) {
                    //转义单引号，避免破坏SQL语句
                    String escapedKeyword = keyword.replace("'", "''");
                    // Prefix match on song_name or singer_nam; typing "ab" produces like 'ab%' for
                    // both columns.
                    whereClause = "where ((song_name  like '" + escapedKeyword + "%') or (singer_nam like '" + escapedKeyword + "%')) ";
         //弹窗宽900，高700
                    popupWindow = new PopupWindow(popupView, 900, 700);
      //可以点击窗口外面关闭这个歌曲列表
                    popupWindow.setOutsideTouchable(true);
                    // A background is set together with outside-touchable so that a touch outside
                    // the popup dismisses it.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
                    popupWindow.update();
                    popupWindow.showAsDropDown(searchImage, 0, 30);
        //   显示在搜索图标下方，纵向偏移30

       //加载第一页搜索结果
                    songAdapter.loadSongs(whereClause, pageSize, 0, false);
                    songAdapter.notifyDataSetChanged();
                    popupList.setAdapter(songAdapter);
                    // The total match count for the clause becomes the upper bound that
                    // onScrollStateChanged checks before loading another page.
                    maxCount = songAdapter.countSongs(whereClause);
                    popupList.setOnScrollListener(SousuoActivity.this);
                }
                popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   //第三个值是点击的项的位置，就是第几个位置
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tag is the SearchAdapter row holder, which carries the song id and
                        // the name view used below.
                        selectedItem = (SearchAdapter.SearchItemHolder) view.getTag();
                        KtvController ktvController = ((KTVApplication) getApplication()).playerManager;
                        // Queuing, the history row and the record only happen while the player
                        // controller reports a connection; otherwise a notice toast is shown and
                        // nothing is stored.
                        if (ktvController.isConnected()) {
                            ktvController.addSongToQueue(selectedItem.songId);
                            Toast.makeText(SousuoActivity.this, getApplication().getResources().getString(R.string.pay_success), Toast.LENGTH_LONG).show();
                            // Inserts a row with historyType 0 and the queued song id into the
                            // history table.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("historyType", 0);
                            contentValues.put("song_id", selectedItem.songId);
                            ((KTVApplication) getApplication()).dataManager.database.insert("history", null, contentValues);

                            // A name is recorded only once. When it is new, the grid is reloaded
                            // from all records and the clear button is shown.
                            String songName = selectedItem.songNameView.getText().toString();
                            hasRecord = app.recordManager.hasRecord(songName);
                            if (!hasRecord) {
                                app.recordManager.addRecord(songName);
                                updateHistory(app.recordManager.searchRecords(""));
                                deleteLayout.setVisibility(View.VISIBLE);
                            }
                            historyTipsText.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(SousuoActivity.this, getApplication().getResources().getString(R.string.weilainjie), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            //在内容改变前回调这个
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            //在内容改变时回调这个方法
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });

  //读取历史记录
        updateHistory(app.recordManager.searchRecords(""));
        // Picks the initial empty-state tip or the clear button from the records loaded just
        // above.
        if (historyList.size() == 0) {
            historyTipsText.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }
   //历史记录表格
        historyGridView.setAdapter(historyAdapter);
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // HistoryAdapter tags its cells with ViewHolder, which holds only the song name, so
                // the song id is looked up by that name.
                ViewHolder holder = (ViewHolder) view.getTag();
                // The history holder has only the song name, so the id is looked up by that name.
                // If several songs share a name, the first row returned is used.
                Cursor cursor = app.dataManager.database.rawQuery("select song_id from song where song_name=?",
                        new String[]{holder.textView.getText().toString()});
                // Because of the short-circuit, addSongToQueue runs only when a matching row
                // exists; the success toast needs both a row and a true result from the queue
                // call.
                boolean isSuccess = cursor.moveToFirst()
                        && ((KTVApplication) getApplication()).playerManager.addSongToQueue(cursor.getString(0));
                cursor.close();
                if (isSuccess) {
                    Toast.makeText(SousuoActivity.this, getApplication().getResources().getString(R.string.pay_success), Toast.LENGTH_LONG).show();
                }
            }
        });
    //这里是回车键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Go, next and done all hide the soft keyboard. Returning false lets the editor's
                // default handling of the action continue.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                  //隐藏软键盘
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }

    //隐藏键盘
    private void hideKeyboard(IBinder binder) {
        // 有可能在没有软件盘的情况下使用
        if (null != binder) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

  //历史更新
    private void updateHistory(List<String> records) {
        // Replaces the list reference rather than copying into it. The adapter reads historyList
        // on every getCount and getView call, so the notify shows the new records.
        historyList = records;
        historyAdapter.notifyDataSetChanged();
    }
  //点击外面是否移除搜索键盘
    private boolean isTouchOutsideEdit(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds. Example: left 100 and width 400 give right 500, so a touch at x = 550 is
        // outside. Because the comparisons are strict, a touch exactly on an edge also counts as
        // outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            //获取top
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //点击的是输入框区域，保留点击EditText的事件
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
   //这是动态切换语言
    @Override
    public void attachBaseContext(Context newBase) {
        // Reads the saved language code, defaulting to "zh", and wraps the base context with that
        // locale before the activity uses any resources.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Change_Language", Context.MODE_PRIVATE);
        String memoryLanguage = sharedPreferences.getString("language", "zh");
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase, memoryLanguage));
    }
 // 点击事件的整体机制
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down outside the focused search field, the keyboard is hidden and focus
        // cleared, and then the event is dispatched normally so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
     // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isTouchOutsideEdit(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // hideKeyboard fetches its own InputMethodManager; this lookup only gates the call
                // on the service being present.
                if (imm != null) {
                    hideKeyboard(v.getWindowToken());
                    searchEdit.clearFocus();
                }
            }
            // Events other than ACTION_DOWN skip the focus check and go to the window first,
            // falling back to the activity's onTouchEvent when the window does not consume them.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    //点击事件的判断和机制
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The "more" text opens the category screen with an always-true clause, so no filter
            // is applied there.
            case R.id.txt_gengduo:
                intent.setClass(this, SingerFenleiActivity.class);
                intent.putExtra("region", "where (1=1)");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                Toast.makeText(this, "更多页面", Toast.LENGTH_LONG).show();
                break;

            // Clearing history goes through deleteHandler with what = 0, which is the only value
            // its handleMessage reacts to.
            case R.id.SouSuo_Delete:
                Message message = new Message();
                message.what = 0;
                deleteHandler.sendMessage(message);
              break;
        }
    }
    private DataLoader dataLoader = new DataLoader(this);
 //当前主活动的开始
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, since initView finds every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuo);
        initView();
    }
   // 销毁方法
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup still showing from the last search so it is not left attached to the
        // closing window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
  //歌曲列表的滑动方法
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem plus visibleItemCount is one past the last visible row. Example:
        // first=20, visible=10 gives 30, which equals a 30-row adapter and so triggers the next
        // page.
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }
  //该方法有三个状态，分别是滑动时、停止时、惯性滑动时，其中scrollState表示状态值
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loads the next page only when the end of the list is visible and the loaded count does
        // not exceed maxCount. Example: 30 rows loaded and maxCount 41; scrolling to the end makes
        // lastVisibleIndex 30, and 30 <= 41, so rows are requested from offset 30. The check runs
        // on every scroll state change, including when scrolling stops.
        if (lastVisibleIndex == songAdapter.getCount() && songAdapter.getCount() <= maxCount) {
            // The current adapter count serves as the offset, so the new page starts right after
            // the rows already loaded; the order argument is passed empty.
            songAdapter.loadSongPage(whereClause, "", pageSize, songAdapter.getCount(), true);
            songAdapter.notifyDataSetChanged();
            // Jumps the list to the former end so the view stays where the user stopped scrolling.
            popupList.setSelection(lastVisibleIndex);
        }
    }
   //歌曲搜索历史保存数据适配器
    public class HistoryAdapter extends BaseAdapter {
       // 获取上下文
        private Context context;

        /**
         * Private, so only this activity builds it; the list it shows is the outer historyList
         * field.
         */
        private HistoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows the outer field, so replacing or clearing historyList changes the
            // grid after a notify.
            return historyList.size();
        }

        @Override
        public Object getItem(int i) {
            // The position itself is returned as the item; click handlers read the cell's holder
            // rather than this value.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // 加载数据
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new holder is made on each call, but for a recycled view it is replaced by the one
            // stored in the view's tag.
            ViewHolder holder = new ViewHolder();
            //初始化convertView，显示上下文
            if (view == null) {
                view = LayoutInflater.from(SousuoActivity.this).inflate(R.layout.sousuo_item, null);
                holder.textView = view.findViewById(R.id.sousuo_txt);
                view.setTag(holder);
            } else {
                //获得convertView
                holder = (ViewHolder) view.getTag();
            }
            // With an empty list a bound cell keeps its old text and only a log line is written.
            if (historyList.size() == 0) {
              //提示没有数据
                Log.e("历史数据", "没有数据");
            } else {
         //列表显示的数据的子类信息设置
                holder.textView.setText(historyList.get(i));
            }
            return view;
        }
    }
    //热歌的数据适配
    public class HotWordsAdapter extends BaseAdapter {
        /**
         * The stored context is used to inflate the cells.
         */
        private Context context;
        //构造函数
        public HotWordsAdapter(Context context) {
            this.context = context;
        }

        //获取数据源
        @Override
        public int getCount() {
            // The count is fixed by the hotTitles array, so the grid always has 13 cells whatever
            // the query returns.
            return hotTitles.length;
        }


        @Override
        public Object getItem(int i) {
            // Returns no item; the hot-grid click handler works from the position and hotTitles
            // instead.
            return null;
        }
        //获取当前i值的ID
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Cells are reused through the view tag, the same as in HistoryAdapter.
            ViewHolder holder = new ViewHolder();
            //初始化convertView
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.sousuo_item, null);
       //获取的布局项显示文本框的布局信息
                holder.textView = view.findViewById(R.id.sousuo_txt);
       //保存视图持有者
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

    // hotTitles[2]取同一个list里面的第一个数据进行显示
            List<String> songs = new ArrayList<>();
            // Each getView call runs the hot-song query again. Any exception is printed and leaves
            // the list short, and the padding below then fills it.
            try {
         //获取程序的连接
                KTVApplication dataApp = (KTVApplication) getApplication();
             //查询数据的语句
                String sql = "select song_name from song order by hot desc limit 11";
                Cursor cursor = dataApp.dataManager.query(sql);
                while (cursor.moveToNext()) {
         //加载歌曲名称
                    songs.add(cursor.getString(cursor.getColumnIndex("song_name")));
                }
                cursor.close();//关闭游标
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Slots 2..12 are filled from the first eleven rows of the hot-song query, which has
            // "limit 11" for exactly these eleven slots. If the query fails or returns fewer than
            // eleven rows, the slots without a row stay empty.
            while (songs.size() < 11) {
                songs.add("");
            }
            // Writes the names into the shared hotTitles array, so the hot-grid click handler
            // passes the same names the cells show. Slots 0 and 1 are never overwritten.
            hotTitles[2] = songs.get(0);
            hotTitles[3] = songs.get(1);
            hotTitles[4] = songs.get(2);
            hotTitles[5] = songs.get(3);
            hotTitles[6] = songs.get(4);
            hotTitles[7] = songs.get(5);
            hotTitles[8] = songs.get(6);
            hotTitles[9] = songs.get(7);
            hotTitles[10] = songs.get(8);
            hotTitles[11] = songs.get(9);
            hotTitles[12] = songs.get(10);

            //显示歌曲的标题子类
            holder.textView.setText(hotTitles[i]);


            return view;
        }
    }
}
