/*
 * Sets up process-wide state at startup. It opens the song database copied from assets, creates
 * the record manager and the KTV controller, applies the saved interface language, and registers
 * listeners for network changes, screen-off and activity resumes. Other code reaches these objects
 * through the public fields and the static appContext. The language code is read from shared
 * preferences in attachBaseContext, before onCreate runs, and applyLocale applies it at startup
 * and after every configuration change. Network broadcasts keep isWifiConnected current and, on
 * mobile data, mark the controller as disconnected.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.Utils.records.RecordManager;
import com.example.atom.bmobmode.core.AppInitializer;
import com.example.atom.bmobmode.songlist.KtvController;
import com.example.atom.bmobmode.songlist.SongDatabase;

import java.util.Locale;

public class KTVApplication extends Application {
    private String language = "zh";
    private SharedPreferences prefs;
    /**
     * Starts true, is set true again on screen off, and is cleared by the next activity resume.
     */
    private boolean isScreenLocked = true;
    public String versionName = "V 1.14.0830.2302";
    /**
     * Set from getApplicationContext() at the start of onCreate, so it is null until the
     * application is created.
     */
    public static Context appContext;
    public SongDatabase dataManager;
    public KtvController playerManager;
    public RecordManager recordManager;
    public boolean isPlayable, isReady, isWifiConnected;

    //网路变化监听
    private void registerNetworkReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Several actions are registered below, but only the connectivity broadcast is
                // acted on; the others pass without effect.
                if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // A lost connection, with no active or connected network, changes nothing
                    // here, so isWifiConnected keeps its last value.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        int type = networkInfo.getType();
                        String info;
                        switch (type) {
                            case ConnectivityManager.TYPE_MOBILE:
                                info = "当前网络为数据";
                                isWifiConnected = false;
                                // Mobile data clears both the UDP client's connected flag and the
                                // controller's connected state. This dereferences playerManager,
                                // so onCreate must create the controller before registering this
                                // receiver.
                                playerManager.udpClient.connected = false;
                                playerManager.setConnected(false);
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                info = "当前网络为WiFi";
                                isWifiConnected = true;
                                break;
                            // Ethernet only logs, leaving isWifiConnected unchanged.
                            case ConnectivityManager.TYPE_ETHERNET:
                                info = "当前网络为网线连接";
                                break;
                            default:
                                // Other network types return before logging.
                                return;
                        }
                        Log.e("网络连接", info);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");//监听以太网网络状态发生变化
        filter.addAction("android.net.ethernet.STATE_CHANGE"); //监听网络连接状态发生变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(broadcastReceiver, filter);
    }

    //监听APP熄屏
    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isScreenLocked = true;
                Log.e("APP状态","APP已息屏");
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    //监听APP后台返回
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The first activity resume after the screen went off clears the flag; later
                // resumes find it already false and do nothing.
                if (isScreenLocked) {
                    isScreenLocked = false;

                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    //Wifi信号值
    private void logWifiSignal() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        if (active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // RSSI is a negative dBm value, so its absolute value grows as the signal weakens. -45
            // gives 45 and the strong bucket, -65 gives 65 and the weaker one, and -80 gives 80
            // and the weakest.
            int signalLevel = Math.abs(wifiInfo.getRssi());
            String signal = "";
            if (signalLevel - 50 <= 0) {
                signal = "信号较强,信号数值为：";
            } else if (signalLevel - 70 <= 0) {
                signal = "信号偏差,信号数值为：";
            } else {
                signal = "信号最差,信号数值为：";
            }
            Log.e("WiFi信号", signal + signalLevel);
        }
    }

    //设置应用语言
    private void applyLocale() {
        LocaleContextWrapper localeContextWrapper = new LocaleContextWrapper();
        // Uses the language field, so it applies whatever attachBaseContext read from preferences;
        // the field is not reloaded here.
        localeContextWrapper.updateLocale(this, new Locale(language));
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public boolean isReady() {
        return isReady;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    final public static String TAG = "KTVApplication";

    //带context参数的方法，获取应用级上下文，更新配置信息
    @Override
    public void attachBaseContext(Context context) {
        Log.e(TAG,"attachBaseContext");
        prefs = context.getSharedPreferences("Change_Language",
                Context.MODE_PRIVATE);
        // Stored for applyLocale to use later. The configuration below is passed back unchanged,
        // so this method does not itself set a locale.
        language = prefs.getString("language", "zh");
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        super.attachBaseContext(context.createConfigurationContext(configuration));
    }

    //语言发生变化时刷新语言
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the stored language again after any configuration change, such as a rotation or
        // a system locale change.
        applyLocale();
    }


    //触发全局的onCreate()，进程开始时就一并启动包括数据库操作、控制应用语言等等操作
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG,"onCreate");
        // Assigned first so that the rest of onCreate can already use it.
        appContext = getApplicationContext();  //上下文传递到其他类比如application类给上下文赋值

        dataManager = new SongDatabase(this);  //数据库操作
        recordManager = new RecordManager(this);

        //数据库迁移与建立
        dataManager.copyDbFromAssets();
        if (dataManager.dbExists()) {
            dataManager.openDatabase();
            Log.e("DataBase", "数据库连接成功！");
        }
        AppInitializer.getInstance().init(this);

        applyLocale();
        playerManager = new KtvController(this);
        registerNetworkReceiver();
        MultiDex.install(this);
        // Logs the Wi-Fi signal strength once at startup; it does nothing when the active network
        // is not Wi-Fi.
        logWifiSignal();
        registerActivityCallbacks();
        registerScreenOffReceiver();
    }

    @Override
    public void onTerminate() {
        Log.e("生命周期", "程序已退出");
        super.onTerminate();
    }
}
