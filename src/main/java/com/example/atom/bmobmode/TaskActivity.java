/*
 * Drives a daily-task screen: a seven-cell reward grid, a five-row task list whose claim buttons
 * fill three progress bars in turn, a sign-in toggle, and three tabs that open other activities.
 * Each claim click first reads all three bars. It updates the circle and gift icons and shows
 * toasts from those readings. It then adds the task's score times ten to bar 1 until it reads 100,
 * then to bar 2, and to bar 3 once both read 100. The root layout, list, grid and scroll view all
 * pass touches to one GestureDetector, and a horizontal fling longer than 500 pixels closes the
 * screen.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Utils.CustomControl.MyList;
import com.example.atom.bmobmode.Utils.CustomControl.MyScrollView;

/**
 * The activity is its own click, touch and gesture listener, so one object receives the sign
 * toggle, the tab clicks, root-layout touches and every gesture callback.
 */
public class TaskActivity extends Activity implements GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener{

    /**
     * Shared by every touch listener set up in onCreate and created there, so it is null until
     * onCreate runs.
     */
    private GestureDetector gestureDetector;
    private MyScrollView scrollView;//滑动栏
    private GridView dayGrid;
    private MyList renwuList;
    private ProgressBar progressBar1,progressBar2,progressBar3;
    private ImageView circleIcon1,circleIcon2,circleIcon3;
    private Animation scaleAnimation;
    private Button signButton;
    private TextView signText;
    private ImageView giftImage1,giftImage2,giftImage3;
    private ImageView roomImage,collectionImage,orderImage;
    private ConstraintLayout rootLayout;
    private DayGridAdapter dayAdapter;
    private TaskListAdapter taskAdapter;
    /**
     * Flipped by each sign-button click; it only chooses the button image and label and does not
     * gate any task.
     */
    private boolean signed = false;//签到是否启动
    /**
     * Set on the first claim click that reads all three bars at 100 and never reset, so every
     * later all-full click gets the refusal toast instead.
     */
    private boolean allTasksDone = false;//记录是否已提示完成所有任务
    private boolean bonusClaimed = false;

    /**
     * These are snapshots overwritten at the start of each claim click; all icon, toast and branch
     * choices in that click use these pre-increment readings.
     */
    private int progressValue1 = 0;//各个进度条的进度值
    private int progressValue2 = 0;//各个进度条的进度值
    private int progressValue3 = 0;//各个进度条的进度值

    //7天奖励数组
    private String[] dayNames = new String[]{"第一天","第二天","第三天","第四天","第五天","第六天","第七天"};
    /**
     * One icon per day, indexed by grid position; it must keep the same length as dayNames,
     * because getCount uses dayNames.length.
     */
    private int[] dayIcons = new int[]{R.drawable.liwu,R.drawable.liwu,R.drawable.liwu,R.drawable.liwu,
            R.drawable.liwu2,R.drawable.liwu2,R.drawable.liwu1};
    //任务名组
    private String[] taskNames = new String[]{"每日登陆", "唱一首拿手歌", "关注喜欢的小伙伴", "给小伙伴发弹幕", "送出礼物"};
    //积分组
    private String[] taskScores = new String[]{"1","3","2","2","2"};
    /**
     * taskNames, taskScores, taskButtonTexts and taskButtonBackgrounds are read at the same list
     * position, so all four must keep five entries. taskScores must hold integer text because the
     * claim click parses it.
     */
    private String[] taskButtonTexts = new String[]{"领取","去唱歌","去关注","去发送","去送出"};
    private int[] taskButtonBackgrounds = new int[]{R.drawable.botton_lingqu, R.drawable.botton_lingqu1,
            R.drawable.botton_lingqu1,R.drawable.botton_lingqu1,R.drawable.botton_lingqu1};

    /******将触摸到的部分传给手势监听*******/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so the root layout consumes the gesture when onDown
        // returns true and keeps receiving the later events a fling needs.
        return gestureDetector.onTouchEvent(event);
    }

    /**********************手势监听中的方法***********************/
    //1.短时间有手指按下时触发这个事件，屏幕手指接触事件
    @Override
    public boolean onDown(MotionEvent e) { return true; }
    //2.用户按下后，手指短时间完全没有移动，产生LONG_PRESSED事件时触发这个事件,长按时事件
    @Override
    public void onLongPress(MotionEvent e){}
    //3.手指在屏幕上拖动，该事件重复地在ACTION_MOVE后面触发
    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) { return false; }
    //4.只有本次事件发生之前之前没有其他手势事件，手指触摸屏幕超过一定时间段（100ms），没有移动超出屏幕且没有在手势区域内释放，就触发此事件 。
    @Override
    public void onShowPress(MotionEvent e) {}
    //5.用户（手指）轻击屏幕后离开，由1个MotionEvent ACTION_DOWN触发，这是一个松开动作的事件
    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false; }
    //6.用户用力在屏幕上拖动手指，甩（滑）一下，一般都是快速滑动才生效。
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent event, float velocityX, float velocityY)
    {
        // Compares the x positions of the down and final events; a gap over 500 pixels in either
        // direction finishes the activity. For example, down at 100 and up at 700 gives 600.
        if (Math.abs((int)event.getX()-e1.getX())>500){//判断横向滑动超过多少距离
            finish();
            // Replaces the default exit animation with a fade; it is called right after finish so
            // it applies to this close.
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            Log.e("手势监听","向右");
        }
        // Uses raw screen coordinates only for the log line; the method returns false either way.
        float distanceX = event.getRawX()-e1.getRawX();
        Log.e("速度监听","速度为："+distanceX);//手指横向滑动的距离
        return false;
    }

    /***************************即点击事件监听***************************/
    @Override
    public void onClick(View v) {
        // One Intent is built per click, but only the three tab cases use it; the sign case leaves
        // it untouched.
        Intent intent = new Intent();
        switch(v.getId()){
            // Each click flips signed and swaps the button background and label together, so the
            // image and text stay in step.
            case R.id.but_kaiguan:
                if(!signed&&v.getId() == R.id.but_kaiguan){//开启
                    signed = true;
                    signButton.setBackgroundResource(R.drawable.kaiguan1);
                    signText.setText("已签到");
                }else if(signed&&v.getId() == R.id.but_kaiguan){//关闭
                    signed = false;
                    signButton.setBackgroundResource(R.drawable.kaiguan);
                    signText.setText("未签到");
                }
                break;

            //***************三个标签跳转：唱歌，收藏，已点**************//
            case R.id.task_shoucang:
                intent.setClass(TaskActivity.this, CollectionActivity.class);
                // The three tabs use the same flag pair; the target activity is the only
                // difference between them.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.task_yidian:
                intent.setClass(TaskActivity.this, HasOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.task_chuangge:
                intent.setClass(TaskActivity.this, PrivateroomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
        
            default:
                break;
        }
    }

    /*********************内部类*******************/
    //方便于自定义临时数据，利于读取，方法的多样性。
    public class ItemViewHolder{
        TextView claimText;//领取
        TextView nameText;//名称
        TextView scoreText;//分数
        ImageView iconImage;//图标
        RelativeLayout claimLayout;
    }

    /*****************自定义每日登陆Adapter************************/
    public class DayGridAdapter extends BaseAdapter{

        private Context context;

        /**
         * The context is used only to get a LayoutInflater in getView.
         */
        public DayGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            int count = dayNames.length;
            return count;//返回个数，自测
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position rather than day data; the click handlers look up dayNames
            // themselves.
            return i;//返回对应项的位置
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ItemViewHolder itemViewHolder;
            // A new cell is inflated and its views are looked up once. A recycled cell reuses the
            // holder stored in its tag, so only its text and image are reset for the new position.
            if(view == null){//当视图所对应的值不存在时，令其为新值
                itemViewHolder = new ItemViewHolder();
                // Inflated without a parent, so the grid does not apply the layout root's own
                // layout parameters.
                view = LayoutInflater.from(context).inflate(R.layout.task_item,null);
                itemViewHolder.nameText = view.findViewById(R.id.task_name);//获得逐项研究而出文本
                itemViewHolder.iconImage = view.findViewById(R.id.task_img);
                view.setTag(itemViewHolder);
            }else{
                //已经有就再次获取
                itemViewHolder = (ItemViewHolder)view.getTag();//这样可以拿到自定义临时文件！！！
            }
            //替换默认textview的内容
            itemViewHolder.nameText.setText(dayNames[position]);
            // position runs from 0 to 6 because getCount returns dayNames.length, and dayIcons
            // holds the same seven entries.
            itemViewHolder.iconImage.setImageResource(dayIcons[position]);
            return view;//返回完成替换的新view类
        }
    }

    //每日任务的Adapter！
    public class TaskListAdapter extends BaseAdapter{

        private Context context;

        public TaskListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            int count = taskNames.length;
            return count;//返回个数，自测
        }

        @Override
        public Object getItem(int i) {
            return i;//返回对应项的位置
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ItemViewHolder itemHolder;
            // Unlike the day grid, only the holder object is reused; every field is looked up
            // again below on each bind.
            if(view == null){//复用已有的视图，省去重复新建
                itemHolder = new ItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.task_renwu_item,null);
                view.setTag(itemHolder);
            }else{
                itemHolder = (ItemViewHolder)view.getTag();
            }
            itemHolder.nameText = view.findViewById(R.id.renwu_item_name);
            itemHolder.nameText.setText(taskNames[position]);
            itemHolder.scoreText = view.findViewById(R.id.renwu_item_fen);
            itemHolder.scoreText.setText(taskScores[position]);
            itemHolder.claimText = view.findViewById(R.id.lingqu_txt);
            itemHolder.claimText.setText(taskButtonTexts[position]);
            itemHolder.claimLayout = view.findViewById(R.id.Relative_lingqu);
            // Row 0 gets a different button background from rows 1 to 4.
            itemHolder.claimLayout.setBackgroundResource(taskButtonBackgrounds[position]);
            //创建按钮监听！！点击后
            itemHolder.claimLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click adds score times ten points: task 1 scores 3 and adds 30.
                    int taskScore = Integer.parseInt(taskScores[position]);//获取到分数

                    // Bars are read before any increment, so a bar that reaches 100 on this click
                    // only shows its icon change on the next click.
                    progressValue1 = progressBar1.getProgress();
                    progressValue2 = progressBar2.getProgress();
                    progressValue3 = progressBar3.getProgress();
                    // Bar 3 advances only when bars 1 and 2 both read 100; once bar 3 reads 100 it
                    // takes nothing more.
                    if (progressValue3 == 100){//进度条3已满就不再增加
                    }else if(progressValue1 == 100 && progressValue2 ==100){
                        // On such a click the switch below also adds the same amount to bar 2
                        // again, because bar 1 reads 100.
                        progressBar3.incrementProgressBy(taskScore*10);
                    }
                    //点击之后，部分icon会进行改变
                    if(progressValue1 == 100){//任务1完成
                        circleIcon1.setImageResource(R.drawable.yule_yuan);
                        giftImage1.setImageResource(R.drawable.liwu1);
                    }
                    if (progressValue2 ==100&&progressValue1 == 100 ){
                        circleIcon2.setImageResource(R.drawable.yule_yuan);
                        giftImage2.setImageResource(R.drawable.liwu1);

                    }
                    if (progressValue1 ==100&&progressValue2 ==100&&progressValue3 ==100){
                        circleIcon3.setImageResource(R.drawable.yule_yuan);
                        giftImage3.setImageResource(R.drawable.liwu1);
                    }
                    //进度条全满后的Toast提示！
                    if (progressValue1 ==100&&progressValue2 ==100&&progressValue3 ==100 && allTasksDone==false){
                        allTasksDone = true;
                        Toast.makeText(TaskActivity.this,"您已完成所有任务",Toast.LENGTH_LONG).show();
                    }else if (allTasksDone == true &&progressValue1 ==100&&progressValue2 ==100&&progressValue3 ==100){
                        Toast.makeText(TaskActivity.this,"您已完成所有任务，不能再领了！",Toast.LENGTH_LONG).show();
                    }
                    // The five cases differ only by score: each adds to bar 1 until it reads 100,
                    // then to bar 2. For example, ten clicks on task 0 take bar 1 from 0 to 100,
                    // and the eleventh adds 10 to bar 2.
                    switch (position) {
                        case 0:
                            if (progressValue1!=100) {//判断一进度条达成没有
                                progressBar1.incrementProgressBy(taskScore * 10);//点击此第一项，进度条1完成10%
                            } else {
                                if (progressValue1 == 100) {//一进度条完成就开始增加2进度条
                                    progressBar2.incrementProgressBy(taskScore * 10);//点击此第一项，进度条2完成10%
                                }
                            }
                            break;
                        case 1:
                           if (progressValue1!=100){
                               progressBar1.incrementProgressBy(taskScore*10);//点击此第二项，进度条1完成30%
                           }else{
                               if (progressValue1==100){
                                   progressBar2.incrementProgressBy(taskScore*10);//点击此第二项，进度条2完成30%
                               }
                           }
                           break;
                        case 2:
                            if (progressValue1!=100){
                                progressBar1.incrementProgressBy(taskScore*10);//点击此第三项，进度条1完成20%
                            }else{
                                if (progressValue1==100){
                                    progressBar2.incrementProgressBy(taskScore*10);//点击此第三项，进度条2完成20%
                                }
                            }
                            break;
                        case 3:
                            if (progressValue1!=100){
                                progressBar1.incrementProgressBy(taskScore*10);//点击此第四项，进度条1完成20%
                            }else{
                                if (progressValue1==100){
                                    progressBar2.incrementProgressBy(taskScore*10);//点击此第四项，进度条2完成20%
                                }
                            }
                            //完成所有任务，提示退出
                            if (progressValue1==100&&progressValue2==100&&progressValue3==100){
                                Toast.makeText(TaskActivity.this,"退出",Toast.LENGTH_LONG).show();
                            }

                            break;
                        case 4:
                            if (progressValue1!=100){
                                progressBar1.incrementProgressBy(taskScore*10);//点击此第五项，进度条1完成20%
                            }else{
                                if (progressValue1==100){
                                    progressBar2.incrementProgressBy(taskScore*10);//点击此第五项，进度条2完成20%
                                }
                            }
                            //完成所有任务，提示退出
                            if (progressValue1==100&&progressValue2==100&&progressValue3==100){
                                Toast.makeText(TaskActivity.this,"退出",Toast.LENGTH_LONG).show();
                            }

                            break;
                    }
                }
            });

            // Returns the new or recycled row with its text, background and listener rebound for
            // this position.
            return view;//返回完成替换的新view类
        }

    }


    /*********************主方法********************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The content view must be set before the findViewById calls below, which look up views in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        //******************获取7日登陆界面组件******************//
        dayGrid = findViewById(R.id.task_gridView);
        // Loaded once and reused by every grid-cell click.
        scaleAnimation = AnimationUtils.loadAnimation(this,R.anim.my_scale_action);//图标缩放动画
        //7天任务进度条
        progressBar1 = findViewById(R.id.task_progress);
        progressBar2 = findViewById(R.id.task_progress_2);
        progressBar3 = findViewById(R.id.task_progress_3);
        //提前获得各个圆以及礼物图标的对应组件，之后进行修改。
        circleIcon1 = findViewById(R.id.task_yuan1);
        circleIcon2 = findViewById(R.id.task_yuan2);
        circleIcon3 = findViewById(R.id.task_yuan3);
        giftImage1 = findViewById(R.id.liwu_1);
        giftImage2 = findViewById(R.id.liwu_2);
        giftImage3 = findViewById(R.id.liwu_3);

        signButton = findViewById(R.id.but_kaiguan);
        signText = findViewById(R.id.txt_kaiguan);
        // Routes clicks to onClick, which toggles the sign state.
        signButton.setOnClickListener(this);//设置为可GUI监听，反正自动调用下面重写的事件函数

        //下方标签
        roomImage = findViewById(R.id.task_chuangge);
        collectionImage = findViewById(R.id.task_shoucang);
        orderImage = findViewById(R.id.task_yidian);
        rootLayout = findViewById(R.id.RelativeLayout_Task);
        // The activity is passed both as context and as gesture listener, so the fling and down
        // callbacks above receive every event fed in below.
        gestureDetector = new GestureDetector(this,this);

        //设置三个标签的点击监听
        roomImage.setOnClickListener(this);
        collectionImage.setOnClickListener(this);
        orderImage.setOnClickListener(this);

        // Root-layout touches go to onTouch, whose detector result lets the root keep the gesture
        // so a fling can be detected.
        rootLayout.setOnTouchListener(this);


        /*******************获取日常任务组件*********************/
        renwuList = findViewById(R.id.renwu_listView);
        taskAdapter = new TaskListAdapter(this);
        renwuList.setAdapter(taskAdapter);
        // Feeds the detector but returns false, so the list still scrolls and handles its own row
        // clicks.
        renwuList.setOnTouchListener(new View.OnTouchListener() {//滑动监听
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);//交给手势监听
                return false;
            }
        });

        scrollView = findViewById(R.id.Scroll);
        //回到页面顶部
        scrollView.scrollTo(0,0);
        // Same pattern as the list: returning false lets the scroll view keep its own scrolling
        // while the detector still sees the events.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        // The adapter reads dayNames and dayIcons from the enclosing activity.
        dayAdapter = new DayGridAdapter(this);
        dayGrid.setAdapter(dayAdapter);//赋创好的值给dayGrid
        // With a transparent selector, selecting a cell draws no highlight; the scale
        // animation is the only feedback.
        dayGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置其选中项的颜色为透明（0为0x00000000，一个点都没有，0x00000000为黑色且完全透明的ARGB值）
        //触摸事件传给手势监听
        dayGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //先把触摸事件传递给手势监听
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });
        //给每日登陆的宫格设置点击事件，点击之后会出现每项的名字
        dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //先给即将点击的内容加上点击动画
                view.startAnimation(scaleAnimation);
                // Cases 0 to 6 match the seven entries of dayNames, and each shows that day's
                // name; any other position shows nothing.
                switch(position){
                    case 0:
                        Toast.makeText(TaskActivity.this,""+dayNames[0],Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(TaskActivity.this,""+dayNames[1],Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(TaskActivity.this,""+dayNames[2],Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(TaskActivity.this,""+dayNames[3],Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        Toast.makeText(TaskActivity.this,""+dayNames[4],Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        Toast.makeText(TaskActivity.this,""+dayNames[5],Toast.LENGTH_LONG).show();
                        break;
                    case 6:
                        Toast.makeText(TaskActivity.this,""+dayNames[6],Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
        renwuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Shows the zero-based row index, so the first task shows 0.
                Toast.makeText(TaskActivity.this,"你点了："+i,Toast.LENGTH_LONG).show();
            }
        });


    }



}
