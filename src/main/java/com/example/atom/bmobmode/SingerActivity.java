/*
 * Shows a grid of singers, twelve category tiles and a search box that opens a popup list of
 * matching singers. Grid taps and popup picks open SingerSongbysingerActivity with the chosen
 * name, and tile taps open SingerFenleiActivity with a SQL where clause. Typing in the search box
 * builds a prefix where clause and loads the first page into a SingerListAdapter shown in a
 * PopupWindow. Scrolling that list to its end loads the next page. A shared lastClickTime
 * debounces several launches, and the shared whereClause field is rewritten by both search and
 * tile taps.
 */
package com.example.atom.bmobmode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.SingerListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//包含sql查询语句的方法
public class SingerActivity extends AppCompatActivity implements View.OnClickListener,AbsListView.OnScrollListener {
    private TextView titleText;
    private ImageView backButton;
    private ImageView createButton;
    private ImageView collectionButton;
    private ImageView orderButton;
    private ImageView searchButton;       //搜索按键
    private EditText searchEditText;      //搜索输入框
    private RelativeLayout searchLayout;  //搜索输入框所在的布局
    /**
     * Category tiles; onClick maps each of the twelve to its own where clause and title string.
     */
    private LinearLayout categoryLayout1;
    private LinearLayout categoryLayout2;
    private LinearLayout categoryLayout3;
    private LinearLayout categoryLayout4;
    private LinearLayout categoryLayout5;
    private LinearLayout categoryLayout6;
    private LinearLayout categoryLayout7;
    private LinearLayout categoryLayout8;
    private LinearLayout categoryLayout9;
    private LinearLayout categoryLayout10;
    private LinearLayout categoryLayout11;
    private LinearLayout categoryLayout12;

    private GridView singerGrid;
    /**
     * Backs singerGrid with one cell per entry of singerNames.
     */
    private SingerAdapter gridAdapter;

    /**
     * One adapter instance serves the popup for every search, so each new search and each extra
     * page load goes into the same adapter that the popup list shows.
     */
    private SingerListAdapter resultAdapter;
    /**
     * Rebuilt on every text change and dismissed before the next one is built, so at most one
     * popup from this field is showing.
     */
    private PopupWindow popupWindow;
    private ListView popupListView;
    private View popupView;
    private List<Map<String, Object>> itemData = new ArrayList<>();
    /**
     * The same animation object is started on grid cells, tiles and the search box.
     */
    private Animation scaleAnim;


    /**
     * Grid position indexes this array; an entry is both the cell label and the singer name passed
     * to the next screen, so its order fixes what each cell opens.
     */
    private String[] singerNames = {"邓紫棋", "薛之谦", "陈雪凝", "周杰伦", "王力宏", "许嵩",
            "林俊杰", "Alan", "李荣浩", "毛不易", "魏新雨", "陈奕迅"};

    private int[] singerIcons = {R.drawable.gexing1,R.drawable.gexing2,R.drawable.gexing3,R.drawable.gexing4,R.drawable.gexing5,R.drawable.gexing6,
            R.drawable.gexing7,R.drawable.gexing8,R.drawable.gexing9,R.drawable.gexing10,R.drawable.gexing11,R.drawable.gexing12};

    /**
     * Holds the last built where clause, written by search, paging and tile taps alike; paging
     * rebuilds it from the search text before use, so a tile tap in between does not change which
     * rows are paged.
     */
    private String whereClause = "";       //查询条件
    private String orderBy     = "";       //排序依据
    /**
     * Index one past the last visible popup row, updated by onScroll and compared with the adapter
     * count in onScrollStateChanged.
     */
    private int lastVisibleItem = 0;       //已经看到的最后一个item
    /**
     * Starts at 41 but is replaced by the adapter's row count for each non-blank search; paging
     * stops once the loaded count exceeds it.
     */
    private int maxItems       = 41;       //最大条目
    /**
     * Rows fetched per load: the first page starts at offset 0, later pages start at the current
     * adapter count, so the second page starts at 30.
     */
    private int pageSize       = 30;       //一次要读几条资料

    /**
     * Time of the last accepted launch, shared by grid taps, the collection button and popup
     * picks, so a launch from any of them blocks the others for 1.5 s.
     */
    private long lastClickTime = 0;

    /**
     * Hides the keyboard for the given window; a null token is skipped because there is no window
     * to hide it from.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch point lies outside its
     * bounds; null or any other view gives false, so the keyboard stays up.
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] tempLocation = {0, 0};
            view.getLocationInWindow(tempLocation);   //获取这个View当前所在的屏幕位置
            int left   = tempLocation[0];             //获取x坐标(距离屏幕左边)
            int top    = tempLocation[1];             //获取y坐标(距离屏幕顶部)
            int bottom = top + view.getHeight();      //被EditText覆盖区域的下边距离屏幕顶部的距离
            int right  = left + view.getWidth();      //被EditText覆盖区域的右边距离屏幕左边的距离
            // Bounds are strict, so an edge pixel counts as outside: with left 100 and width 300,
            // right is 400, and x = 400 returns true.
            if ((event.getX() > left && event.getX() < right) && (event.getY() > top && event.getY() < bottom)) {
                //点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                //点击区域不在输入框范围内，需要让软键盘消失
                return true;
            }
        }
        // Reached for a null or non-EditText focus, so dispatchTouchEvent leaves the keyboard
        // alone.
        return false;
    }

    //销毁时关闭弹出的搜索结果窗口
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The popup is only created once text is typed, so it may still be null here.
        if(popupWindow!=null)
        {
            // Dismissing the popup keeps it from staying attached to the window of an activity
            // that is being destroyed.
            popupWindow.dismiss();
        }
    }

    /**
     * Looks up every view, wires this activity as the click listener, and sets up the grid, the
     * search watcher and the popup item handler; it must run after setContentView or the lookups
     * return null.
     */
    private void initViews() {
        singerGrid = findViewById(R.id.singer_gridView);
        titleText = findViewById(R.id.singer_txt);

        backButton = findViewById(R.id.singer_back);
        createButton = findViewById(R.id.singer_chuangge);
        collectionButton = findViewById(R.id.singer_shoucang);
        orderButton = findViewById(R.id.singer_yidian);
        searchButton = findViewById(R.id.Singer_img_sousuo);
        searchEditText = findViewById(R.id.singer_sousuo_editText);
        searchLayout = findViewById(R.id.singer_relative);


        categoryLayout1 = findViewById(R.id.Linear_SingerFenlei_1);
        categoryLayout2 = findViewById(R.id.Linear_SingerFenlei_2);
        categoryLayout3 = findViewById(R.id.Linear_SingerFenlei_3);
        categoryLayout4 = findViewById(R.id.Linear_SingerFenlei_4);
        categoryLayout5 = findViewById(R.id.Linear_SingerFenlei_5);
        categoryLayout6 = findViewById(R.id.Linear_SingerFenlei_6);
        categoryLayout7 = findViewById(R.id.Linear_SingerFenlei_7);
        categoryLayout8 = findViewById(R.id.Linear_SingerFenlei_8);
        categoryLayout9 = findViewById(R.id.Linear_SingerFenlei_9);
        categoryLayout10 = findViewById(R.id.Linear_SingerFenlei_10);
        categoryLayout11 = findViewById(R.id.Linear_SingerFenlei_11);
        categoryLayout12 = findViewById(R.id.Linear_SingerFenlei_12);

        // All twelve tiles and the six header views share onClick, which tells them apart by view
        // id.
        categoryLayout1.setOnClickListener(this);
        categoryLayout2.setOnClickListener(this);
        categoryLayout3.setOnClickListener(this);
        categoryLayout4.setOnClickListener(this);
        categoryLayout5.setOnClickListener(this);
        categoryLayout6.setOnClickListener(this);
        categoryLayout7.setOnClickListener(this);
        categoryLayout8.setOnClickListener(this);
        categoryLayout9.setOnClickListener(this);
        categoryLayout10.setOnClickListener(this);
        categoryLayout11.setOnClickListener(this);
        categoryLayout12.setOnClickListener(this);

        createButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        scaleAnim = AnimationUtils.loadAnimation(this,R.anim.my_scale_action);

        // Created once here and reused by every search, so paged rows append to the same list the
        // popup shows.
        resultAdapter = new SingerListAdapter(SingerActivity.this);
        gridAdapter = new SingerAdapter();
        singerGrid.setAdapter(gridAdapter);
        singerGrid.setSelector(new ColorDrawable(Color.TRANSPARENT)); //去GridView边缘阴影


        // Every case does the same work with singerNames[position], so the grid's twelve cells map
        // one to one to the twelve names.
        singerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The animation plays even when the debounce below drops the tap.
                view.startAnimation(scaleAnim);//选中时将图片放大再缩小
                Intent intent = new Intent();
                Bundle bundle1 = new Bundle();

                switch (position) {

                    case 0:
                         // Debounce: a second tap 1000 ms after the last launch gives 1000 < 1500
                         // and is ignored; here a gap of exactly 1500 ms passes, while the other
                         // cases need more than 1500.
                         if(System.currentTimeMillis() - lastClickTime >= 1500)
                         {
                             intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                             intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                             // Both extras carry the same name, one under "GeXing" and one under
                             // "singer_title", for the next screen to read.
                             bundle1.putString("GeXing", singerNames[position]);
                             bundle1.putString("singer_title",singerNames[position]);
                             intent.putExtras(bundle1);
                             startActivity(intent);
                             // The time is stored only after a launch, so dropped taps do not
                             // extend the wait.
                             lastClickTime = System.currentTimeMillis();
                         }
                        break;

                    case 1:
                        if (System.currentTimeMillis() - lastClickTime > 1500) {
                            //歌手名字传回SingerSongbysingerActivity，展示相应歌手歌曲
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title", singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }
                        break;

                    case 2:
                            if(System.currentTimeMillis() - lastClickTime > 1500)
                            {
                                intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                bundle1.putString("GeXing", singerNames[position]);
                                bundle1.putString("singer_title",singerNames[position]);
                                intent.putExtras(bundle1);
                                startActivity(intent);
                                lastClickTime = System.currentTimeMillis();
                            }
                        break;

                    case 3:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }
                        break;

                    case 4:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }

                        break;

                    case 5:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }

                        break;

                    case 6:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }

                        break;

                    case 7:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }

                        break;

                    case 8:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }

                        break;

                    case 9:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }

                        break;

                    case 10:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }

                        break;

                    case 11:
                        if(System.currentTimeMillis() - lastClickTime > 1500) {
                            intent.setClass(SingerActivity.this, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle1.putString("GeXing", singerNames[position]);
                            bundle1.putString("singer_title",singerNames[position]);
                            intent.putExtras(bundle1);
                            startActivity(intent);
                            lastClickTime = System.currentTimeMillis();
                        }

                        break;
                }
            }
        });

        //搜索栏单词联想功能
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read from the view rather than from s; both hold the same text.
                String inputContent = searchEditText.getText().toString();

                // The last change's popup closes first. A new popup view is inflated on every
                // change. When the input is blank, the popup is not shown, but the list still
                // receives the item click listener below.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The list view is replaced with each new inflation, so the scroll and item
                // listeners are set again on every change.
                popupView = LayoutInflater.from(SingerActivity.this).inflate(R.layout.sousuo_pop_list, null);
                popupListView = popupView.findViewById(R.id.sousuo_list);
                //输入内容非空时
                if (!inputContent.trim().equals("")) {
                    // Single quotes are doubled so the input stays inside the quoted SQL literal,
                    // and the trailing % makes it a prefix match: input a'b gives where
                    // (singer_nam like 'a''b%').
                    whereClause = "where (singer_nam like '" + inputContent.replace("'", "''") + "%')";

                    // A MATCH_PARENT width makes the popup span the full width. The height is a
                    // fixed 700 px.
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, 700);
                    // A popup needs a background set for outside touches to dismiss it.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
                    popupWindow.setOutsideTouchable(true);
                    // update applies the properties set above before the popup is shown under the
                    // search box.
                    popupWindow.update();
                    popupWindow.showAsDropDown(searchEditText, 0, 0);

                    // Loads the first page, pageSize rows from offset 0, into the shared adapter
                    // before it is attached to the new list.
                    resultAdapter.loadSingers(whereClause,pageSize,0,false);
                    resultAdapter.notifyDataSetChanged();

                    popupListView.setAdapter(resultAdapter);  //给listview设置adapter

                    // The total row count for this clause caps later page loads in
                    // onScrollStateChanged.
                    maxItems    = resultAdapter.queryCount(whereClause);   //最大条目数
                    // This activity's onScroll and onScrollStateChanged drive paging for this
                    // list.
                    popupListView.setOnScrollListener(SingerActivity.this);
                    // Outside touch was just enabled, so this is always true here and focus always
                    // leaves the search box after a popup opens.
                    if(popupWindow.isOutsideTouchable()){
                        searchEditText.clearFocus();
                    }
                }

                // Set whether or not a popup was shown, so it also lands on a list that is never
                // displayed.
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The flip pivots on the screen centre; on a 1080 × 1920 display that is
                        // (540, 960). The integer division runs before the float conversion, so a
                        // width of 1081 also gives 540.
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        final float centerX = dm.widthPixels / 2;
                        final float centerY = dm.heightPixels / 2;

                        //确定立体旋转效果
                        FlipAnimation flipAnimation = new FlipAnimation(centerX,centerY,true);
                        // Starts before the debounce check, so every tap animates even when no
                        // launch follows.
                        view.startAnimation(flipAnimation);

                        // Same 1.5 s debounce as the grid, and sharing lastClickTime with it.
                        if(System.currentTimeMillis() - lastClickTime >= 1500){
                         //防止连点多次进入多个相同活动界面

                        new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // Takes the singer name from the row's view holder, so it
                                    // depends on SingerListAdapter tagging each row view with its
                                    // ViewHolder; a row with no tag would fail the cast or the
                                    // field read.
                                    SingerListAdapter.ViewHolder holder = (SingerListAdapter.ViewHolder)view.getTag();
                                    String title = holder.nameView.getText().toString();

                                    // Unlike the grid path, no intent flags are set here.
                                    intent.setClass(SingerActivity.this,SingerSongbysingerActivity.class);
                                    bundle.putString("GeXing",title);
                                    bundle.putString("singer_title",title);
                                    intent.putExtras(bundle);

                                    startActivity(intent);

                                }
                            }, 586);
                            // Stored when the tap is accepted, not when the delayed launch runs,
                            // so taps during the 586 ms delay are already blocked.
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views by id.
        setContentView(R.layout.activity_singer);
        initViews();
    }

    //更改app语言
    @Override
    public void attachBaseContext(Context newBase) {
        // The saved language is read from the base context before the activity's own context
        // exists; with no saved value it falls back to "zh".
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Change_Language", MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "zh");
        // Resources come from the wrapped context, so the chosen language applies to every string
        // this screen loads.
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase, language));
    }

    //点击屏幕关闭软键盘、光标
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press is checked, so the keyboard hides once per gesture rather than on each
        // move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isOutsideEditText returns true only for a non-null EditText, so v is non-null inside
            // this branch.
            if (isOutsideEditText(v, ev)) {    //判断点击位置是否在可编辑文本框范围外
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    hideSoftInput(v.getWindowToken());    //隐藏软键盘
                    // Clearing focus as well removes the cursor from the search box.
                    searchEditText.clearFocus();
                }
            }
            // The press is still passed on, so the tapped view handles it as usual.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Moves and releases go to the window's views first; only when none of them consumes
            // the event does the activity's onTouchEvent get it.
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // intent is set up for SingerFenleiActivity before the switch but is only started by the
        // tile cases; intent1 serves the header buttons.
        Intent intent = new Intent();
        Intent intent1 = new Intent();
        Bundle bundle = new Bundle();

        intent.setClass(SingerActivity.this,SingerFenleiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        switch (v.getId()) {

            case R.id.singer_back:
                // Finishing returns to whatever screen sits below this one in the back stack.
                SingerActivity.this.finish();
                break;

            case R.id.singer_chuangge:
                intent1.setClass(SingerActivity.this, PrivateroomActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent1);
                break;

            case R.id.singer_shoucang:
                   // The only header button debounced, and it shares lastClickTime with grid and
                   // popup launches.
                   if(System.currentTimeMillis() - lastClickTime >= 1500)
                   {
                          intent1.setClass(SingerActivity.this, CollectionActivity.class);
                          intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          startActivity(intent1);
                          lastClickTime = System.currentTimeMillis();
                   }
                break;

            case R.id.singer_yidian:
                intent1.setClass(SingerActivity.this, HasOrderActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;

            case R.id.Singer_img_sousuo:

                // Shows the hidden search row, focuses the box and opens the keyboard, in that
                // order, so the keyboard attaches to a focused field.
                searchEditText.startAnimation(scaleAnim);
                //设置可见性
                searchLayout.setVisibility(View.VISIBLE);
                //获取焦点
                searchEditText.requestFocus();
                //弹出键盘
                com.example.atom.bmobmode.Utils.KeyboardUtils.showKeyboard(this,searchEditText);
                break;

            case R.id.Linear_SingerFenlei_1:

                // Each tile case passes a title string under "name" and a where clause under
                // "region", and also stores that clause in whereClause.
                categoryLayout1.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_neidi_nan));
                whereClause = "where (region=11)  and (class=1)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_2:

                categoryLayout2.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_neidi_nv));
                whereClause = "where (region=11) and (class=2)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_3:

                categoryLayout3.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_neidi_zuhe));
                whereClause = "where (region=11) and (class=3)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_4:

                categoryLayout4.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_gangtai_nan));
                whereClause = "where (region=12)  and (class=1)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_5:

                categoryLayout5.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_gangtai_nv));
                whereClause = "where (region=12) and (class=2)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_6:

                categoryLayout6.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_gangtai_zuhe));
                whereClause = "where (region=12) and (class=3)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_7:

                categoryLayout7.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_oumei_nan));
                // Each of tiles 7 to 12 matches either of two region values, while tiles 1 to 6
                // match one.
                whereClause = "where ((region=20 or region = 4) and class = 1)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_8:

                categoryLayout8.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_oumei_nv));
                whereClause = "where ((region=20 or region = 4) and class = 2)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_9:

                categoryLayout9.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_oumei_zuhe));
                whereClause = "where ((region=20  or region = 4) and class = 3)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_10:

                categoryLayout10.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_rihan_nan));
                whereClause = "where ((region = 90 or region = 6) and class = 1)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;

            case R.id.Linear_SingerFenlei_11:

                categoryLayout11.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_rihan_nv));
                whereClause = "where ((region = 90 or region = 6) and class = 2)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;


            case R.id.Linear_SingerFenlei_12:

                categoryLayout12.startAnimation(scaleAnim);
                intent.putExtra("name", getApplication().getResources().getString(R.string.singer_rihan_zuhe));
                whereClause = "where ((region = 90 or region = 6) and class = 3)";
                intent.putExtra("region", whereClause);

                startActivity(intent);
                break;
        }
    }

    //歌手网格中每一项的控件缓存
    class ViewHolder {

        TextView titleView;
        ImageView imageView;

    }

    /**
     * Serves the singer grid from singerNames; the position alone identifies an item.
     */
    class SingerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always 12 cells, one per name.
            return singerNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, because the click handler reads singerNames directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new holder is built even when a view is recycled; in that case it is replaced by
            // the tagged one.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {

                // Inflated with no parent, so the cell's layout parameters come from the GridView
                // when the view is attached.
                convertView = LayoutInflater.from(SingerActivity.this).inflate(R.layout.singer_item, null);
                holder.imageView = convertView.findViewById(R.id.singer_image);
                holder.titleView = convertView.findViewById(R.id.singer_title);

                // The tag lets a recycled cell give back its holder in the else branch.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The image address is built from the singer name, so renaming an entry in singerNames
            // also changes which image loads.
            String imgURLString = "http://media.example/bak/appsinger/"+singerNames[position]+".jpg";
            // Circle-cropped as a bitmap straight into the cell's image view; the view it loads
            // into is reused when cells recycle.
            Glide.with(SingerActivity.this) //加载图片
                    .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new CircleCrop()))
                    .asBitmap()
                    .load(imgURLString)
                    .into(holder.imageView);
            holder.titleView.setText(singerNames[position]);

            return convertView;
        }
    }

    //滚动到底部加载下一页数据
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the index one past the last visible row: first 25 with 5 visible gives 30, equal
        // to the count after one page.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //监听滚动到底部
        if(lastVisibleItem == resultAdapter.getCount() && resultAdapter.getCount() <= maxItems){
            // Rebuilt from the current text because whereClause may have been overwritten by a
            // tile tap since the search ran.
            whereClause = "where (singer_nam like '" + searchEditText.getText().toString().replace("'", "''") + "%')";
            // Requests the next pageSize rows starting at the current count, so after 30 rows the
            // next load starts at offset 30.
            resultAdapter.loadSingerPage(whereClause, orderBy, pageSize, resultAdapter.getCount(), true);
            resultAdapter.notifyDataSetChanged();
            // Keeps the list at the row where scrolling stopped once new rows arrive.
            popupListView.setSelection(lastVisibleItem);
        }
    }
}
