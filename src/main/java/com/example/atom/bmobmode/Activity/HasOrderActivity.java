/*
 * Shows the list of ordered songs from a HasOrderAdapter and keeps it fresh, loading only when the
 * KtvController reports a connection. onCreate sends message 0 for one load. Each onResume checks
 * the connection on a worker thread and sends message 1, which starts a load every two seconds; a
 * second task cancels that polling after twenty seconds. The refresh button shows a spinner on its
 * own looper thread while a load posted two seconds later runs on the main thread, and the back
 * icon closes the screen.
 */
package com.example.atom.bmobmode.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.HasOrderAdapter;
import com.example.atom.bmobmode.songlist.KtvController;

import java.util.Timer;

public class HasOrderActivity extends Activity implements View.OnClickListener {
    private HasOrderAdapter adapter;
    private ListView listView;
    private ImageView backImage;
    private TextView timeText, time2Text;
    private KtvController networkChecker;
    private Button refreshButton;
    private ProgressDialog progressDialog;
    private Timer timer;
    /**
     * Each run reloads only when connected but always reschedules itself, so the chain keeps going
     * through disconnects until stopRefreshTask removes it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (networkChecker.isConnected()) {
                adapter.loadData();
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                Log.e("已点刷新","已刷新");
            }
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * removeCallbacks drops every pending copy of refreshTask, so chains started by several
     * onResume calls all end on this task's first run.
     */
    private Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(refreshTask);
            Log.e("刷新机制", "该 Runnable 已回收");
        }
    };
    /**
     * Created while the activity is built on the main thread, so every message and posted task
     * here runs on the main thread, including those sent from the worker threads below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // When disconnected there is no load, only a short toast with the weilainjie
                    // string.
                    if (networkChecker.isConnected()) {
                        adapter.loadData();
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                    } else {
                        Toast.makeText(HasOrderActivity.this, HasOrderActivity.this.getApplication().getResources().getString(R.string.weilainjie), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // 启动数据加载自动刷新机制
                    handler.post(refreshTask);
                    // 20秒后停止数据加载自动刷新机制
                    handler.postDelayed(stopRefreshTask, 20000);
                    break;
                default:
                    break;
            }
        }

    };

    private void initViews() {
        adapter = new HasOrderAdapter(this);
        // The same playerManager object serves as the connection check for every load on this
        // screen.
        networkChecker = ((KTVApplication) this.getApplication()).playerManager;
        //Button
        refreshButton = findViewById(R.id.but_refrush);
        //ListView
        listView = findViewById(R.id.Hasorder_List);
        //ImageView
        backImage = findViewById(R.id.hasorder_back);
        //TextView
        timeText = findViewById(R.id.HasOrder_Time);
        time2Text = findViewById(R.id.Time2);
        refreshButton.setOnClickListener(this);
        backImage.setOnClickListener(this);

    }


    /*绑定语言*/
    @Override
    public void attachBaseContext(Context newBase) {
        // Reads the saved language, zh by default, and wraps the base context before super so this
        // screen's resources resolve in that locale.
        SharedPreferences sp = newBase.getApplicationContext().getSharedPreferences("Change_Language", Context.MODE_PRIVATE);
        String language = sp.getString("language", "zh");
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase, language));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_refrush:
                // The work runs on a new thread that prepares a looper, so the toast and dialog
                // below can be created there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();//启动消息队列
                        // Without a connection this only warns; the dialog and the load below
                        // still go ahead.
                        if (!networkChecker.isConnected()) {
                            Toast.makeText(HasOrderActivity.this, HasOrderActivity.this.getApplication().getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
                        }
                        progressDialog = new ProgressDialog(HasOrderActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("正在获取数据");
                        progressDialog.setCancelable(false);
                        // The dialog belongs to this thread, whose looper ends once it is dismissed.
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Looper.myLooper().quit();
                            }
                        });
                        progressDialog.show();
                        // Posted to the main-thread handler, so the load and list update run on
                        // the UI thread two seconds later, and dismissing the dialog then ends
                        // this worker's looper.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadData();
                                adapter.notifyDataSetChanged();
                                listView.setAdapter(adapter);
                                progressDialog.dismiss();
                            }
                        }, 2000);
                        // loop() returns when the dismissed dialog quits it, and the thread ends.
                        Looper.loop();//进入消息循环
                    }
                }).start();
                break;
            case R.id.hasorder_back:
                this.finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_order);
        try {
            initViews();
            // Sent rather than handled directly, so the first load runs after onCreate returns, on
            // the next pass of the main loop.
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("HasOrderActivity", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog from outliving the window. The polling and a load posted
        // from the refresh tap are dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        timer = new Timer();
        // The connection check runs off the main thread, and message 1 is sent only when
        // connected, so each resume while online starts a fresh twenty-second polling window.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(networkChecker.isConnected()){
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }).start();

        Log.e("HasOrderActivity", "onResume");
    }
    @Override
    public void onStart(){
        super.onStart();
        Log.e("HasOrderActivity", "onStart");
    }
}
