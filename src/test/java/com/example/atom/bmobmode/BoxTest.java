package com.example.atom.bmobmode;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import box.KtvBox;

import com.example.atom.bmobmode.Utils.records.RecordManager;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric with the box stand-in on 127.0.0.1:7001 (room 456) and the phone's
 * Wi-Fi address at 127.0.0.1, so the room code 001456 reaches the box.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTest {
    /**
     * The phone's room code. The box runs as room 456, and this code reaches it.
     */
    public static final String ROOM_CODE = "001456";
    protected KtvBox box;
    protected KTVApplication app;
    private Set<Thread> threadsAtStart;

    @Before
    public void startBox() throws Exception {
        // The snapshot is taken before the box starts, so threadsLeftIn counts the box's threads
        // as well as the app's.
        threadsAtStart = Thread.getAllStackTraces().keySet();
        box = KtvBox.start("--room", "456");
        app = (KTVApplication) RuntimeEnvironment.getApplication();
        joinWifi(app);
    }

    @After
    public void stopBox() throws Exception {
        // The databases are closed before the next test gets a new application. The record helper
        // is private, hence the reflection on its "helper" field.
        app.dataManager.database.close();
        Field records = RecordManager.class.getDeclaredField("helper");
        records.setAccessible(true);
        ((SQLiteOpenHelper) records.get(app.recordManager)).close();
        box.stop();
        // close() runs only on a connected client.
        if (app.playerManager.udpClient.connected) {
            app.playerManager.udpClient.close();
        }
    }

    /** The phone, its permissions granted, on Wi-Fi at 127.0.0.1, announced as the system does. */
    public static void joinWifi(Context app) throws Exception {
        // Grants camera and storage up front so that no screen stops at a permission request.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
    }

    /** Makes the network of the given type the active one, announced as the system does. */
    public static void setNetwork(Context app, int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Sticky, so receivers registered later still get the current state. Idling the main
        // looper delivers it now.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch(Context app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays a wrap-content window's view out as the screen lets it, as the window manager does. */
    public static View layOut(View window) {
        DisplayMetrics screen = window.getResources().getDisplayMetrics();
        // AT_MOST with the screen size lets a wrap-content dialog take its own size, but no more
        // than the screen.
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        return window;
    }

    /** Types the code into the room-code field one key at a time, as a keyboard does. */
    public static void typeCode(Activity capture, String code) {
        capture.findViewById(R.id.btn_shuru).performClick();
        EditText edit = capture.findViewById(R.id.edit_pass);
        for (char c : code.toCharArray()) {
            // One character per append, so a text watcher sees each key as typed. The 3 s of
            // main-looper time then lets delayed work run.
            edit.append(String.valueOf(c));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Opens the activity the given one started last, and checks its class. */
    protected Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        // If nothing was started, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(new ComponentName(app, expected), intent.getComponent());
        return start(intent);
    }

    /** Runs the main looper for ms, and gives the app's worker threads a moment. */
    protected static void idle(long ms) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        // The sleep is real time, for threads that the main looper does not drive.
        Thread.sleep(50);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the view id in the list's row at position. */
    protected static View tap(ListView list, int position, int id) throws InterruptedException {
        // The child index is relative to the first visible row, so the row must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        row.findViewById(id).performClick();
        idle(300);
        return row;
    }

    /** Taps the view id and opens the activity that tap started. */
    protected Activity open(Activity from, int id, Class<? extends Activity> type) throws Exception {
        from.findViewById(id).performClick();
        // The short idle lets the click's start go through, and the longer one after lets the new
        // screen load.
        idle(100);
        Activity next = next(from, type);
        idle(500);
        return next;
    }

    /** How many threads started in this test and running code of type are still alive a second on. */
    protected int threadsLeftIn(Class<?> type) throws InterruptedException {
        int alive = 0;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The prefix match also picks up nested and anonymous classes of type, whose names
            // start with its name.
            if (!threadsAtStart.contains(thread.getKey()) && Arrays.stream(thread.getValue())
                    .anyMatch(frame -> frame.getClassName().startsWith(type.getName()))) {
                // Each matching thread gets up to one second to finish before it counts as alive.
                thread.getKey().join(1000);
                alive += thread.getKey().isAlive() ? 1 : 0;
            }
        }
        return alive;
    }

    protected long count(String sql, String... args) {
        // Returns the first column of the first row as a long, so the query must return at least
        // one row.
        return DatabaseUtils.longForQuery(app.dataManager.database, sql, args);
    }

    /** Joins room 456 from the launcher and returns the home screen. */
    protected Activity home() throws Exception {
        // Runs the whole join: launcher, then room code, then a check that the home screen opened.
        Activity capture = launch(app);
        typeCode(capture, ROOM_CODE);
        return next(capture, MainActivity.class);
    }
}
