/*
 * Robolectric tests for the settings screen reached from the home activity, plus the phone-login,
 * task and gift screens. settings(delta) stores an update URL in shared preferences. That URL
 * points at a local UpdateServer whose JSON carries the installed versionCode plus delta, so delta
 * alone picks the newer, same or older branch of the update check. The server field it sets is
 * shared with stopServer, which stops it after each test. Most helpers drain the main looper after
 * each action, but checkUpdate polls with real sleeps because it waits on the server's request
 * count.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.MobileLogin;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Activity.SettingActivity;
import com.example.atom.bmobmode.Demo.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import box.UpdateServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (update check, clear cache, other rows), the phone-login form, tasks and gifts. */
public class SettingsTest extends BoxTest {
    /**
     * Set only by settings(); it stays null in the login, task and gift tests, hence the null
     * check in stopServer.
     */
    private UpdateServer server;
    /**
     * The most recent home activity, kept so a test can click its settings button again and read
     * the intents it started.
     */
    private Activity home;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens the settings from home; the update server is the stand-in serving versionCode app+delta. */
    private ActivityController<SettingActivity> settings(int delta) throws Exception {
        // Example: an installed versionCode of 5 with delta 1 advertises 6 (an upgrade), delta 0
        // advertises 5 and delta -1 advertises 4.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + delta;
        // Only versionCode changes between tests; the name, content and apk url in the JSON stay
        // fixed.
        server = new UpdateServer(0, "{\"versionCode\":" + version
                + ",\"versionName\":\"2.0\",\"content\":\"新版本\",\"url\":\"http://127.0.0.1:1/NewView.apk\"}");
        // commit() writes synchronously, so the URL is stored before the settings activity is
        // built below.
        app.getSharedPreferences("Update_Server", Context.MODE_PRIVATE).edit().putString("UpdateUrl", server.url()).commit();
        home = home();
        home.findViewById(R.id.Main_Setting).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it to build the activity.
        assertEquals(SettingActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Runs whatever the lifecycle calls posted to the main looper before a test touches the
        // screen.
        shadowOf(getMainLooper()).idle();
        return c;
    }

    private static void row(Activity settings, int i) {
        ListView list = settings.findViewById(R.id.setting_listView);
        // getChildAt takes a visible-child index, so i must be a row currently on screen; the
        // position and id passed are both i.
        list.performItemClick(list.getChildAt(i), i, i);
        // Runs the work the click posted, so its dialog or toast is visible to the caller.
        shadowOf(getMainLooper()).idle();
    }

    /** Row 1, then waits until update.json is read and the dialog or a toast shows (or 1 s more). */
    private void checkUpdate(Activity settings) throws Exception {
        row(settings, 1);
        // Waits up to 100 × 50 ms = 5 s of real time for the first request to reach the server.
        for (int i = 0; i < 100 && server.served() == 0; i++) {
            Thread.sleep(50);
        }
        // Then waits up to 20 × 50 ms = 1 s more, until a dialog is showing or any toast exists;
        // for an older server version neither appears, so this loop runs the full second.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
        }
        // Exactly one request is allowed, so a repeated fetch fails every update test.
        assertEquals(1, server.served());
    }

    @Test
    public void higherVersionOnTheServerAsksToUpgrade() throws Exception {
        checkUpdate(settings(1).get());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The upgrade branch shows this dialog and no toast.
        assertEquals("正在更新软件，请稍后", shadowOf(dialog).getMessage());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Pressing the positive button must dismiss the dialog within 1 s of real time.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing());
        // No thread counted by threadsLeftIn for SettingActivity may remain once the dialog has
        // closed.
        assertEquals(0, threadsLeftIn(SettingActivity.class));
    }

    @Test
    public void sameVersionOnlyToasts() throws Exception {
        checkUpdate(settings(0).get());
        assertEquals("目前版本不需要更新", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Advances the paused main looper's clock by 4 s, so delayed messages due in that window
        // run before threads are counted.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        assertEquals(0, threadsLeftIn(SettingActivity.class));
    }

    @Test
    public void lowerVersionShowsNothing() throws Exception {
        checkUpdate(settings(-1).get());
        // The older-version branch gives no feedback, yet checkUpdate has still asserted one
        // request.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearCacheAsksWithTheSizeAndEmptiesTheCache() throws Exception {
        File junk = new File(app.getCacheDir(), "junk/a.bin");
        // The file sits in a subdirectory, so emptying the cache has to reach below its top level.
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 5000 bytes, so the expected size in the dialog is Formatter.formatFileSize(app,
            // 5000), provided nothing else is in the cache.
            out.write(new byte[5000]);
        }
        Activity settings = settings(0).get();
        row(settings, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否清楚缓存？缓存大小为：" + Formatter.formatFileSize(app, 5000), shadowOf(dialog).getMessage());
        // The toast is already shown when the dialog opens, before any button is pressed.
        assertEquals("清除缓存", ShadowToast.getTextOfLatestToast());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(junk.exists());
        // The cache directory itself must survive; only its contents are removed.
        assertTrue(app.getCacheDir().exists());
    }

    @Test
    public void clearCacheDialogIsDismissedWithTheScreen() throws Exception {
        ActivityController<SettingActivity> c = settings(0);
        row(c.get(), 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Drives the activity to destroyed; the dialog must not outlive it.
        c.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doNotDisturbRowTogglesTheCheckBox() throws Exception {
        Activity settings = settings(0).get();
        CheckBox box = settings.findViewById(R.id.check_tuisong);
        settings.findViewById(R.id.Re_XiaoXi).performClick();
        // The box starts unchecked, so one click checks it and a second unchecks it.
        assertTrue(box.isChecked());
        settings.findViewById(R.id.Re_XiaoXi).performClick();
        assertFalse(box.isChecked());
    }

    @Test
    public void exitLeavesTheRoomForTheScanner() throws Exception {
        Activity settings = settings(0).get();
        settings.findViewById(R.id.setting_btn_exit).performClick();
        // Exit disconnects the player, starts CaptureActivity and finishes the settings screen.
        assertFalse(app.playerManager.isConnected());
        next(settings, CaptureActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void otherRowsToastTheirNames() throws Exception {
        Activity settings = settings(0).get();
        // Rows 0, 3, 4 and 5 pair by index with the names below; row 1 (update) and row 2 (cache)
        // have their own tests.
        int[] rows = {0, 3, 4, 5};
        int[] names = {R.string.setting_ruanjian, R.string.setting_banzhu, R.string.setting_women, R.string.setting_heiming};
        for (int i = 0; i < rows.length; i++) {
            row(settings, rows[i]);
            assertEquals(app.getString(names[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of these rows may reach the update server.
        assertEquals(0, server.served());
    }

    private static void swipe(Activity activity, float dx) {
        long t = SystemClock.uptimeMillis();
        // One horizontal drag at y = 300 over 40 ms of event time: down at x = 10, halfway, then
        // up at 10 + dx; for dx = 400 that is 10, 210, 410.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + dx / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10 + dx, 300, 0));
        // Lets the activity act on the gesture before the caller checks isFinishing.
        shadowOf(getMainLooper()).idle();
    }

    /** A 400 px fling leaves the screen open, a 600 px one closes it. */
    private static void flingCloses(Activity a) {
        // The short swipe must run first: after the long one the activity is already finishing, so
        // a later short swipe could not show that it leaves the screen open.
        swipe(a, 400);
        assertFalse(a.isFinishing());
        swipe(a, 600);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backImageAndWideFlingCloseTheScreen() throws Exception {
        Activity settings = settings(0).get();
        settings.findViewById(R.id.setting_back).performClick();
        assertTrue(settings.isFinishing());
        // Opens a fresh settings screen from home, so the fling is checked on an activity that is
        // not already finishing.
        home.findViewById(R.id.Main_Setting).performClick();
        settings = next(home, SettingActivity.class);
        flingCloses(settings);
    }

    @Test
    public void phoneLoginFormShowsAndBackClosesIt() throws Exception {
        home = home();
        home.findViewById(R.id.Main_MobileLogin).performClick();
        Activity login = next(home, MobileLogin.class);
        for (int id : new int[]{R.id.edit_phone, R.id.edit_pass, R.id.btn_getpass, R.id.btn_login}) {
            // All four form views must be on screen, not only inflated.
            assertTrue(login.findViewById(id).isShown());
        }
        login.findViewById(R.id.btn_login).performClick();
        // Pressing login with empty fields must leave the form open.
        assertFalse(login.isFinishing());
        login.findViewById(R.id.Mobile_back).performClick();
        assertTrue(login.isFinishing());
    }

    /** Opens a screen from a home-screen button. */
    private Activity open(int button, Class<? extends Activity> type) throws Exception {
        // Replaces the home field with a new home activity, so later clicks on home use this one.
        home = home();
        home.findViewById(button).performClick();
        Activity a = next(home, type);
        // Runs what the new screen posted during startup, so its lists are filled.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** Each bottom icon opens its screen. */
    private static void icons(Activity a, int... ids) {
        // The ids pair with these types by index, so at most three ids can be passed.
        Class<?>[] types = {PrivateroomActivity.class, CollectionActivity.class, HasOrderActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is compared with the
            // intent it started.
            assertEquals(types[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static int drawable(View v) {
        // Returns the resource id the view's background was inflated from, for comparison with
        // R.drawable ids; this works only for backgrounds loaded from resources.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void checkInSwitchFlipsItsLabel() throws Exception {
        Activity task = open(R.id.Main_Task, TaskActivity.class);
        TextView label = task.findViewById(R.id.txt_kaiguan);
        View sign = task.findViewById(R.id.but_kaiguan);
        // The label starts unsigned; each click flips both the label and the switch background.
        assertEquals("未签到", label.getText().toString());
        sign.performClick();
        assertEquals("已签到", label.getText().toString());
        assertEquals(R.drawable.kaiguan1, drawable(sign));
        sign.performClick();
        assertEquals("未签到", label.getText().toString());
        assertEquals(R.drawable.kaiguan, drawable(sign));
    }

    @Test
    public void tasksShowTheWeekAndFillTheBars() throws Exception {
        Activity task = open(R.id.Main_Task, TaskActivity.class);
        // The grid has seven day cells and the list five task rows; the name of row 1 is checked.
        assertEquals(7, ((GridView) task.findViewById(R.id.task_gridView)).getChildCount());
        ListView list = task.findViewById(R.id.renwu_listView);
        assertEquals(5, list.getChildCount());
        assertEquals("唱一首拿手歌", ((TextView) list.getChildAt(1).findViewById(R.id.renwu_item_name)).getText().toString());
        ProgressBar bar1 = task.findViewById(R.id.task_progress), bar2 = task.findViewById(R.id.task_progress_2);
        for (int i = 0; i < 5; i++) {
            // Five claims on row 1 must fill the first bar to 100 and the second to 30.
            list.getChildAt(1).findViewById(R.id.Relative_lingqu).performClick();
        }
        assertEquals(100, bar1.getProgress());
        assertEquals(30, bar2.getProgress());
        // Then the three bottom icons are checked, and a fling that closes the screen.
        icons(task, R.id.task_chuangge, R.id.task_shoucang, R.id.task_yidian);
        flingCloses(task);
    }

    @Test
    public void giftsInPagesOfEightWithAmounts() throws Exception {
        Activity gifts = open(R.id.Main_Entertainment, EntertainmentActivity.class);
        ViewPager pager = gifts.findViewById(R.id.viewPager);
        ViewGroup dots = gifts.findViewById(R.id.points);
        // Two pages of gifts with one dot per page; the first page holds eight cells.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        GridView page = (GridView) pager.getChildAt(0);
        assertEquals(8, page.getChildCount());
        // The amount label of gift 0 starts visible; selecting gift 3 hides it and shows that
        // gift's label instead.
        assertEquals(View.VISIBLE, page.getChildAt(0).findViewById(R.id.txt_enter).getVisibility());
        page.getChildAt(3).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, page.getChildAt(0).findViewById(R.id.txt_enter).getVisibility());
        assertEquals("人气+5", ((TextView) page.getChildAt(3).findViewById(R.id.txt_enter)).getText().toString());
        // Paging to the second item swaps the dot drawables, so dot 1 marks the current page.
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.yule_yuan, drawable(dots.getChildAt(1)));
        assertEquals(R.drawable.yule_yuan1, drawable(dots.getChildAt(0)));

        View one = gifts.findViewById(R.id.btn_shuliang_1), two = gifts.findViewById(R.id.btn_shuliang_2);
        // Choosing amount button two highlights it and resets button one.
        two.performClick();
        assertEquals(R.drawable.button_shuliang, drawable(two));
        assertEquals(R.drawable.shuliang, drawable(one));
        // Opening the custom amount resets button two and shows a popup whose third button sets
        // the amount text to 999.
        gifts.findViewById(R.id.shuliang_xuanz).performClick();
        assertEquals(R.drawable.shuliang, drawable(two));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_xuanze_3).performClick();
        assertEquals("999", ((TextView) gifts.findViewById(R.id.txt_xz_shuliang)).getText().toString());
        // The popup is closed before the bottom icons are clicked.
        popup.dismiss();
        icons(gifts, R.id.liwu_chuangge, R.id.liwu_shoucang, R.id.liwu_yidian);
        // Enter_Back finishes the gift screen.
        gifts.findViewById(R.id.Enter_Back).performClick();
        assertTrue(gifts.isFinishing());
    }
}
