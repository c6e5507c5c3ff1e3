/*
 * Shows a gift-giving screen. A fixed list of 16 gifts is split into pages of 8, each page a
 * GridView inside a ViewPager, with a row of dots marking the current page and one gift marked
 * selected across the whole list. onCreate has to run findPagerViews and initGifts before it
 * builds the pages, because the page count and every adapter read giftList, viewPager and
 * pointsLayout. Taps on the header icons, the quantity buttons and the quantity area all go
 * through one onClick switch, which either opens another screen or changes quantity state.
 * onResume fills in the name and signature from a saved phone number once the application reports
 * it is ready.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Activity.ItemGridAdapter;
import com.example.atom.bmobmode.Activity.ViewListPagerAdapter;
import com.example.atom.bmobmode.Activity.GridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntertainmentActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {//娱乐界面，礼物分页显示
    private TabLayout tabLayout;

    private Button quantityButton1;   //数量1按钮
    private Button quantityButton2;   //数量2按钮
    private Button quantityButton3;   //数量3按钮
    private Button sendButton;  //赠送按钮
    private RelativeLayout quantityLayout; //数量布局
    private ImageView arrowImage;     //下拉箭头图标
    RelativeLayout followLayout;    //关注布局
    TextView followText;     //关注文本TextView
    TextView nameText;      //名字文本textView
    TextView statsText1;   //第一个状态文本textView
    TextView statsText2;    //第二个状态文本textView
    TextView statsText3;    //第三个状态文本textView
    TextView signatureText;      //个性签名文本TextView
    ImageView chuangeIcon;      //添加歌曲的按钮ICON
    ImageView collectionIcon;     //点击收藏的按钮ICON
    ImageView orderIcon;    //点击已点的按钮ICON
    ImageView backButton;   //返回按钮
    private PopupWindow quantityPopup;   //数量PopupWindow
    View popupView;      //PopupWindow布局的view引用

    private KTVApplication ktvApplication;

    private TextView quantityText;      //数量文本TextView
    private Button option1Button;   //数量选择1
    private Button option2Button;   //数量选择2
    private Button option3Button;   //数量选择3

    /**
     * currentPage follows onPageSelected; pageCount is set once in onCreate and sizes pointViews.
     */
    private int currentPage, pageCount;   //记录当前页号及页面总数
    private ViewPager viewPager;    //ViewPager对象
    private ViewGroup pointsLayout;   //位置图标父布局
    private ImageView[] pointViews;   //页面位置图标
    private List<View> pageViews;    //ViewPager的数据源
    private List<GridItem> giftList;     //显示礼物数据的数据集合
    private ItemGridAdapter gridAdapter;

    /**
     * counts, labels and giftIcons are parallel arrays that initGifts reads by the same index, so
     * entry i of each describes one gift; all three must keep the same length (16 here), and the
     * second eight repeat the first eight.
     */
    private String[] counts = {"10", "20", "50", "50", "100", "200", "500", "1000", "10", "20", "50", "50", "100", "200", "500", "1000"};
    private String[] labels = {"人气+1", "人气+2", "人气+5", "人气+5", "人气+10", "人气+20", "人气+50", "人气+100", "人气+1", "人气+2", "人气+5", "人气+5", "人气+10", "人气+20", "人气+50", "人气+100"};
    private int[] giftIcons = {R.drawable.yule_liwu, R.drawable.yule_liwu1, R.drawable.yule_liwu2, R.drawable.yule_liwu3, R.drawable.yule_liwu4, R.drawable.yule_liwu5, R.drawable.yule_liwu6, R.drawable.yule_liwu7, R.drawable.yule_liwu, R.drawable.yule_liwu1, R.drawable.yule_liwu2, R.drawable.yule_liwu3, R.drawable.yule_liwu4, R.drawable.yule_liwu5, R.drawable.yule_liwu6, R.drawable.yule_liwu7};
    /**
     * With 16 gifts and 8 per page, onCreate computes ceil(16 / 8) = 2 pages; 17 gifts would give
     * 3 pages, the last holding one gift.
     */
    private int pageSize = 8;   //每页GridView显示的最大数量
    private int selectedPage = 0;   //用户当前选中礼物所在的页
    private List<ItemGridAdapter> gridAdapters = new ArrayList<>();
    /**
     * Maps a page index to the index of the gift last tapped on that page; the item click listener
     * in onCreate writes it.
     */
    private Map<Integer, Integer> selections = new HashMap<>();   //每页选择的礼物缓存

    private void findPagerViews() {   //获取分页显示布局的信息
        viewPager = findViewById(R.id.viewPager);
        pointsLayout = findViewById(R.id.points);
    }

    private void initGifts() {//初始化数据源
        giftList = new ArrayList<>();
        // The loop runs to giftIcons.length, so counts or labels shorter than giftIcons would
        // throw ArrayIndexOutOfBoundsException; every gift starts unselected.
        for (int i = 0; i < giftIcons.length; i++) {
            giftList.add(new GridItem(counts[i], giftIcons[i], labels[i], false));
        }
    }

    private void updateDots(int index) {  //实现小圆点的动态显示（通过判断当前位置index）
        // Exactly one dot gets the highlighted drawable: with 2 pages and index 1, dot 0 is dimmed
        // and dot 1 is highlighted. pointViews must already be built in onCreate.
        for (int i = 0; i < pointViews.length; i++) {
            pointViews[i].setBackgroundResource(i == index ? R.drawable.yule_yuan : R.drawable.yule_yuan1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots and currentPage in step with the page the user swiped to.
        updateDots(position);
        currentPage = position;
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front; only the three navigation cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.Enter_Back:               //返回键的点击事件
                finish();
                break;
            case R.id.liwu_chuangge:
                intent.setClass(EntertainmentActivity.this, PrivateroomActivity.class);				//跳转到点歌界面
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.liwu_shoucang:
                intent.setClass(EntertainmentActivity.this, CollectionActivity.class);				//跳转到收藏界面
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.liwu_yidian:
                intent.setClass(EntertainmentActivity.this, HasOrderActivity.class);				//跳转到已点界面
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.btn_shuliang_1://数量等于1的点击
                // The three quantity buttons act as a single choice: the tapped one gets the
                // highlighted background and the other two get the plain one.
                quantityButton1.setBackgroundResource(R.drawable.button_shuliang);
                quantityButton2.setBackgroundResource(R.drawable.shuliang);
                quantityButton3.setBackgroundResource(R.drawable.shuliang);
                break;
            case R.id.btn_shuliang_2:      //数量等于2的点击
                quantityButton2.setBackgroundResource(R.drawable.button_shuliang);
                quantityButton1.setBackgroundResource(R.drawable.shuliang);
                quantityButton3.setBackgroundResource(R.drawable.shuliang);
                break;
            case R.id.btn_shuliang_3:      //数量等于3的点击
                quantityButton3.setBackgroundResource(R.drawable.button_shuliang);
                quantityButton2.setBackgroundResource(R.drawable.shuliang);
                quantityButton1.setBackgroundResource(R.drawable.shuliang);
                break;
            case R.id.shuliang_xuanz:  //点击下拉箭头，PopupWindow弹出
                // Any popup still showing is dismissed first so two never stack. Its dismiss
                // listener resets the arrow, which is why the open-arrow image is set only after
                // this.
                if (quantityPopup != null) {
                    quantityPopup.dismiss();
                }
                // Opening the popup clears the highlight from all three fixed quantity buttons.
                quantityButton1.setBackgroundResource(R.drawable.shuliang);
                quantityButton2.setBackgroundResource(R.drawable.shuliang);
                quantityButton3.setBackgroundResource(R.drawable.shuliang);
                arrowImage.setImageResource(R.drawable.yaokong_jiantou);//改变箭头图片
                // A new layout and PopupWindow are made on every tap, so the option buttons looked
                // up below always belong to the popup now on screen.
                popupView = LayoutInflater.from(EntertainmentActivity.this).inflate(R.layout.enter_pop, null);
                // The size is 200 by 350 pixels; showAsDropDown then shifts it 10 pixels right and
                // 450 pixels up from the bottom edge of quantityLayout.
                quantityPopup = new PopupWindow(popupView, 200, 350);
                quantityPopup.setOutsideTouchable(true);//在PopupWindow外部点击时，Popupwindow消失
                quantityPopup.update();
                quantityPopup.showAsDropDown(quantityLayout, 10, -450);//设置相对位置
                // Whether the popup closes by an outside touch or by the dismiss call above on the
                // next tap, the arrow goes back to its closed image.
                quantityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {//监听PopupWindow的消失，消失后使图片还原
                    @Override
                    public void onDismiss() {
                        arrowImage.setImageResource(R.drawable.xianshang_jiantou);
                    }
                });
                //第一个选择项，数量为99
                option1Button = popupView.findViewById(R.id.btn_xuanze_1);
                // Option taps only change quantityText; they do not close the popup, which stays
                // open until a touch outside it or until it is replaced.
                option1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quantityText.setText("99");
                    }
                });
                //第二个选择项，数量为100
                option2Button = popupView.findViewById(R.id.btn_xuanze_2);
                option2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quantityText.setText("100");
                    }
                });
                //第三个选择项，数量为999
                option3Button = popupView.findViewById(R.id.btn_xuanze_3);
                option3Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quantityText.setText("999");
                    }
                });
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment);

        tabLayout = findViewById(R.id.enter_Tab);

        quantityButton1 = findViewById(R.id.btn_shuliang_1);
        quantityButton2 = findViewById(R.id.btn_shuliang_2);
        quantityButton3 = findViewById(R.id.btn_shuliang_3);
        sendButton = findViewById(R.id.btn_zengsong);
        quantityLayout = findViewById(R.id.shuliang_xuanz);
        followLayout = findViewById(R.id.Re_enter_guanzhu);
        followText = findViewById(R.id.enter_guanzhu);
        nameText = findViewById(R.id.enter_name);
        statsText1 = findViewById(R.id.textView8);
        statsText2 = findViewById(R.id.textView12);
        statsText3 = findViewById(R.id.textView11);
        signatureText = findViewById(R.id.enter_qianming);
        chuangeIcon = findViewById(R.id.liwu_chuangge);
        collectionIcon = findViewById(R.id.liwu_shoucang);
        orderIcon = findViewById(R.id.liwu_yidian);
        arrowImage = findViewById(R.id.img_xz_jiantou);
        quantityText = findViewById(R.id.txt_xz_shuliang);
        backButton = findViewById(R.id.Enter_Back);


        // The cast needs the app's Application class to be KTVApplication, or it throws
        // ClassCastException; onResume relies on this field.
        ktvApplication = ((KTVApplication) getApplication());

        // All these clicks share this activity's onClick and are told apart there by view id.
        backButton.setOnClickListener(this);
        chuangeIcon.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        orderIcon.setOnClickListener(this);
        quantityButton1.setOnClickListener(this);
        quantityButton2.setOnClickListener(this);
        quantityButton3.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        quantityLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        // These must come before the page loop: viewPager is the parent passed to inflate, and
        // giftList drives pageCount and each adapter.
        findPagerViews();    //查找获得分页的相关布局，如GridView的父viewpager及点
        initGifts();        //实例化所有礼物数据
        //一页一页的GridView显示
        LayoutInflater inflater = LayoutInflater.from(this);
        //根据已有的集合数据计算总页数
        pageCount = (int) Math.ceil(giftList.size() * 1.0 / pageSize);
        // pageViews holds one GridView per page and goes to ViewListPagerAdapter. gridAdapters
        // keeps the adapters in the same order, so index page finds that page's adapter.
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            // The GridView is inflated with viewPager as its parent but not attached here (false),
            // so its layout params suit a ViewPager child.
            GridView gridView = (GridView) inflater.inflate(R.layout.gridview_layout, viewPager, false);
            //实例化一个适配器
            gridAdapter = new ItemGridAdapter(this, giftList, i, pageSize);
            //数据适配器与GridView建立联系
            gridView.setAdapter(gridAdapter);
            //注册按钮事件
            final int page = i;
            // Each listener keeps its own page index through the final copy of i.
            gridAdapter.setOnItemClickListener(new ItemGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int select) {     //select为GridView中被点击项的所对应的下标
                    // The loop walks the whole list, so exactly one gift across all pages ends up
                    // selected. select is used as an index into giftList, and only this page's
                    // adapter is notified, once per loop step.
                    for (int j = 0; j < giftList.size(); j++) {      //giftList为所有礼物集合
                        if (j == select) {
                            selectedPage = page;        //记录被选中礼物所在的页
                            selections.put(page, select);       //缓存该页被选中的下标
                            giftList.get(select).setSelected(true);
                        } else {
                            giftList.get(j).setSelected(false);
                        }
                        gridAdapters.get(page).notifyDataSetChanged();

                    }
                }
            });
            pageViews.add(gridView);
            // The adapter is added before any click can arrive, so gridAdapters.get(page) in the
            // listener finds this page's adapter.
            gridAdapters.add(gridAdapter);
            gridAdapter.notifyDataSetChanged();
        }
        //设置默认选中第一项
        for (int i = 0; i < counts.length; i++) {
            // Only index 0 passes, so the first gift starts selected; selections and selectedPage
            // keep their defaults.
            if (i == 0) {
                giftList.get(i).setSelected(true);
            }
        }

        //设置ViewPager的数据源
        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
        //设置小圆点
        pointViews = new ImageView[pageCount];
        // One dot per page; the first starts highlighted to match the ViewPager's initial page 0.
        for (int i = 0; i < pointViews.length; i++) {
            ImageView point = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
            point.setLayoutParams(params);
            point.setBackgroundResource(i == 0 ? R.drawable.yule_yuan : R.drawable.yule_yuan1);
            pointViews[i] = point;
            //将圆点加入到布局中
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.leftMargin = 20;
            lp.rightMargin = 20;
            // The params passed here replace the 10 by 10 ones set above, so each dot wraps its
            // drawable with 20-pixel margins on both sides.
            pointsLayout.addView(point, lp);
        }
        //注册页面变化监听处理事件
        viewPager.addOnPageChangeListener(this);


    }

    @Override
    public void onResume() {

        super.onResume();

        // This runs on every resume, so the name and signature refresh after returning from
        // another screen; when the app is not ready, the previous text stays. A missing phone
        // entry gives an empty name and a signature with nothing between its two fixed parts.
        if (ktvApplication.isReady()) {
            SharedPreferences phonePrefs = getSharedPreferences("PhoneNumber", Context.MODE_PRIVATE);
            String phone = phonePrefs.getString("phone", "");
            nameText.setText(phone);
            signatureText.setText("这里是" + phone + "的个性签名");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a popup left open so it is not still attached when the activity's window goes
        // away.
        if (quantityPopup != null) {
            quantityPopup.dismiss();
        }
    }


}
