/*
 * Builds a settings screen: a six-row list whose labels come from string resources, a push toggle
 * row, a back button, an exit button and swipe-to-close. Row taps are routed by position. Row 1
 * calls checkUpdate, which fetches a JSON descriptor on a worker thread and compares its
 * versionCode with getVersionCode. Row 2 opens a confirm dialog that clears the cache, quoting the
 * size read once in onCreate. Touches on the root layout and the list both feed one
 * GestureDetector, whose onFling closes the activity. The dialog field keeps the cache dialog so
 * onDestroy can dismiss it.
 */
package com.example.atom.bmobmode.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.atom.bmobmode.Demo.CaptureActivity;
import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.CacheUtils;
import com.example.atom.bmobmode.Utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, touch and gesture listener, so onClick dispatches on view id and
 * onTouch forwards to the shared gestureDetector.
 */
public class SettingActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener , View.OnTouchListener{

    private ListView listView;
    private SettingAdapter adapter;
    // 设置列表的头部文字
    private String[] menuItems;
    // 退出按钮
    private Button exitButton;
    // 定义监听手势操作
    private GestureDetector gestureDetector;
    // 定义消息免打扰部分
    private RelativeLayout messageLayout; //消息免打扰整体布局
    private CheckBox pushCheckBox;  // 消息免打扰后面的选择框
    /**
     * Tracks the toggle state changed through messageLayout clicks; onClick flips this flag and
     * pushCheckBox together so they stay in step.
     */
    private boolean messageChecked = false;
    // 语言设置
    private RelativeLayout languageLayout;
    // 返回键
    private ImageView backButton;
    private RelativeLayout settingLayout;

    // 列表项的ViewHolder
    class SettingHolder{
        TextView nameText;
        TextView versionText;
    }


    // 定义Dialog的布局
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;



    // 存储缓存大小
    private String cacheSize;

    private SettingHolder holder = new SettingHolder();

    // 升级相关
    private String apkUrl = "http://192.168.1.142:8080/NewView.apk";
    StringBuffer buffer = null;

    // 在子线程中检查服务器上的新版本
    public void checkUpdate(){

        // Network I/O runs off the main thread, and the thread gets its own Looper so it can
        // create the Toast, dialog and Handler below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // Set once the upgrade dialog shows; it then quits this thread's looper when dismissed.
                boolean dialogShown = false;
                try {
                    // Must come before the Toast, AlertDialog and Handler are created, because
                    // each binds to the current thread's Looper.
                    Looper.prepare();
                    // The descriptor URL comes from the "Update_Server" preferences under
                    // "UpdateUrl", with a built-in default when nothing is saved.
                    URL url = new URL(getSharedPreferences("Update_Server", MODE_PRIVATE).getString("UpdateUrl", "http://192.168.1.142:8080/update.json"));
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("GET");
                    // Connecting times out after 5 s and reading after 3 s; either timeout
                    // surfaces as an IOException caught below.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(3000);
                    connection.connect();
                    // Any status other than 200 skips the comparison silently, and the thread then
                    // ends through the delayed quit.
                    if(connection.getResponseCode()== HttpURLConnection.HTTP_OK){
                        InputStream inputStream = connection.getInputStream();
                        String jsonCodeStream = StreamUtils.readToString(inputStream);
                        Log.i("JsonCodeStream",jsonCodeStream);
                        // 创建
                        JSONObject jsonObject = new JSONObject(jsonCodeStream);
                        // The JSON must hold versionCode as an int plus versionName, content and
                        // url; a missing key throws JSONException, caught below.
                        int versionCode = jsonObject.getInt("versionCode");
                        String versionName = jsonObject.getString("versionName");
                        // 下载内容介绍
                        String content = jsonObject.getString("content");
                        String downLoadUrl = jsonObject.getString("url");
                        // Example: server 5 and installed 4 shows the dialog; 4 and 4 shows the
                        // toast; server 3 shows nothing.
                        if(versionCode > getVersionCode()){
                            // Not cancelable, so only the button closes it; an AlertDialog button
                            // click dismisses the dialog, which reaches onDismiss below.
                            AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this)
                                    .setCancelable(false)
                                    .setTitle("下载")
                                    .setMessage("正在更新软件，请稍后")
                                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The dismiss callback runs on the Looper this dialog
                                            // was created on, so this quits the worker's own loop
                                            // and lets the thread end.
                                            Looper.myLooper().quit();
                                        }
                                    })
                                    .create();
                            alertDialog.show();
                            dialogShown = true;
                            Log.e("VersionCode版本","服务器的版本大于客户端，版本为：" + versionCode);
                        }else if(versionCode == getVersionCode()){
                            Toast.makeText(SettingActivity.this,"目前版本不需要更新",Toast.LENGTH_LONG).show();
                            Log.e("VersionCode版本","服务器的版本小于客户端，版本为：" + versionCode);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // loop() blocks until this Looper is quit. Without the dialog it is quit once a
                // long toast (3500 ms) is over, also after a caught IOException or JSONException.
                if (!dialogShown) {
                    // This Handler is bound to the worker's Looper, so the quit runnable runs on
                    // that same thread once loop() is running.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Looper.myLooper().quit();
                        }
                    }, 4000);
                }
                Looper.loop();
            }
        }).start();
    }

    // 自动升级模块
    public int getVersionCode(){
        // 获取当前安装的版本号
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails; any server versionCode above 0 then counts
        // as newer.
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Ids here are views registered in onCreate; an id with no case is ignored.
        switch (view.getId()){
            case R.id.setting_back:
                this.finish();
                break;
            case R.id.setting_btn_exit:
                // 退出登录: leaves the room joined with its code, and the scanner joins one again
                ((KTVApplication) getApplication()).playerManager.setConnected(false);
                // The scanner is started before finishing, so going back from it does not return
                // to this screen.
                startActivity(new Intent(this, CaptureActivity.class));
                this.finish();
                break;
            case R.id.Re_XiaoXi:
                // Each click inverts both the flag and the checkbox, starting from unchecked.
                if(!messageChecked){
                    pushCheckBox.setChecked(true);
                    messageChecked = true;
                }else {
                    pushCheckBox.setChecked(false);
                    messageChecked = false;
                }
                break;
        }
    }




    // 适配器模式
    public class SettingAdapter extends BaseAdapter{

        private Context context;

        /**
         * Used only to inflate row layouts.
         */
        public SettingAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Row count follows menuItems, so onCreate fills menuItems before calling setAdapter.
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SettingHolder holder;
            // New rows inflate setting_item and store their holder as the tag; recycled rows take
            // the holder back from the tag.
            if(view == null){
                holder = new SettingHolder();
                view = LayoutInflater.from(context).inflate(R.layout.setting_item,null);
                view.setTag(holder);
            }else {
                holder = (SettingHolder)view.getTag();
            }

            // Views are looked up again on every bind, recycled rows included, before the label
            // for this position is set.
            holder.nameText = view.findViewById(R.id.setting_txt_name);
            holder.nameText.setText(menuItems[position]);
            holder.versionText = view.findViewById(R.id.setting_version);
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 渲染界面
        setContentView(R.layout.activity_setting);

        // 初始化函数
        listView = findViewById(R.id.setting_listView);
        exitButton = findViewById(R.id.setting_btn_exit);
        messageLayout = findViewById(R.id.Re_XiaoXi);
        languageLayout = findViewById(R.id.Re_Language);
        pushCheckBox = findViewById(R.id.check_tuisong);
        backButton = findViewById(R.id.setting_back);
        settingLayout = findViewById(R.id.RelativeLayout_Setting);

        // The activity is the listener, so flings detected here reach onFling below.
        gestureDetector = new GestureDetector(this,this);

        // The item-click switch relies on this order: position 1 checks for updates and position 2
        // clears the cache.
        menuItems = new String[]{
            getApplication().getResources().getString(R.string.setting_ruanjian),
            getApplication().getResources().getString(R.string.setting_shenji),
            getApplication().getResources().getString(R.string.setting_qingchu),
            getApplication().getResources().getString(R.string.setting_banzhu),
            getApplication().getResources().getString(R.string.setting_women),
            getApplication().getResources().getString(R.string.setting_heiming)};

        adapter = new SettingAdapter(this);
        listView.setAdapter(adapter);
        exitButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);

        settingLayout.setOnTouchListener(this);
        backButton.setOnClickListener(this);

        // 监听手势操作
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 转发Activity的手势
                gestureDetector.onTouchEvent(motionEvent);
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work while the detector watches for a fling.
                return false;
            }
        });

        // 获取缓存大小
        try {
            // Read once at creation; the clear-cache dialog quotes this value, and a failure
            // leaves it null.
            cacheSize = CacheUtils.getCacheSize(this);
            Log.e("APP缓存大小",cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0, 3, 4 and 5 only toast their label.
                switch (position){
                    case 0:
                        Toast.makeText(SettingActivity.this,""+menuItems[position],Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        checkUpdate();
                        break;
                    case 2:
                        dialogBuilder = new AlertDialog.Builder(SettingActivity.this);
                        dialogBuilder.setTitle("提示");
                        dialogBuilder.setMessage("是否清楚缓存？缓存大小为：" + cacheSize);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // After clearing, the size is read again only to log it; the
                                // cacheSize field keeps the value read in onCreate.
                                CacheUtils.clearCache(SettingActivity.this);
                                try {
                                    String sizeAfterClear = CacheUtils.getCacheSize(SettingActivity.this);
                                    Log.e("清除后的缓存大小",sizeAfterClear);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        });
                        // show() builds and displays the dialog; keeping the result lets onDestroy
                        // dismiss it.
                        dialog = dialogBuilder.show();
                        Toast.makeText(SettingActivity.this,""+menuItems[position],Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(SettingActivity.this,""+menuItems[position],Toast.LENGTH_LONG).show();
                        break;

                    case 4:
                        Toast.makeText(SettingActivity.this,""+menuItems[position],Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        Toast.makeText(SettingActivity.this,""+menuItems[position],Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is set only after the clear-cache row is tapped; dismissing it keeps it from
        // outliving the activity window.
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // GestureDetector delivers the later events of a gesture, onFling included, only when
        // onDown returns true.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // 设置手势监听的方法
        if (Math.abs((int)motionEvent1.getX() - motionEvent.getX())>500) {
            // 关闭AC
            this.finish();
            // Called right after finish so the exit uses the system fade animations.
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            Log.e("手势监听","向右");
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Used for settingLayout; its result tells the view whether the gesture was consumed.
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
