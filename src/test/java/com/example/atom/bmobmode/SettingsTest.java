package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.atom.bmobmode.Activity.MobileLogin;
import com.example.atom.bmobmode.Activity.SettingActivity;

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

/** The settings screen (update check, clear cache, other rows) and the phone-login form. */
public class SettingsTest extends BoxTest {
    private UpdateServer server;
    private Activity home;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens the settings from home; the update server is the stand-in serving versionCode app+delta. */
    private ActivityController<SettingActivity> settings(int delta) throws Exception {
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + delta;
        server = new UpdateServer(0, "{\"versionCode\":" + version
                + ",\"versionName\":\"2.0\",\"content\":\"新版本\",\"url\":\"http://127.0.0.1:1/NewView.apk\"}");
        app.getSharedPreferences("Update_Server", Context.MODE_PRIVATE).edit().putString("UpdateUrl", server.url()).commit();
        home = home();
        home.findViewById(R.id.Main_Setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idle();
        return c;
    }

    private static void row(Activity settings, int i) {
        ListView list = settings.findViewById(R.id.setting_listView);
        list.performItemClick(list.getChildAt(i), i, i);
        shadowOf(getMainLooper()).idle();
    }

    /** Row 1, then waits until update.json is read and the dialog or a toast shows (or 1 s more). */
    private void checkUpdate(Activity settings) throws Exception {
        row(settings, 1);
        for (int i = 0; i < 100 && server.served() == 0; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.served());
    }

    @Test
    public void higherVersionOnTheServerAsksToUpgrade() throws Exception {
        checkUpdate(settings(1).get());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在更新软件，请稍后", shadowOf(dialog).getMessage());
        assertNull(ShadowToast.getTextOfLatestToast());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionOnlyToasts() throws Exception {
        checkUpdate(settings(0).get());
        assertEquals("目前版本不需要更新", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowerVersionShowsNothing() throws Exception {
        checkUpdate(settings(-1).get());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearCacheAsksWithTheSizeAndEmptiesTheCache() throws Exception {
        File junk = new File(app.getCacheDir(), "junk/a.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[5000]);
        }
        Activity settings = settings(0).get();
        row(settings, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否清楚缓存？缓存大小为：" + Formatter.formatFileSize(app, 5000), shadowOf(dialog).getMessage());
        assertEquals("清除缓存", ShadowToast.getTextOfLatestToast());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(junk.exists());
        assertTrue(app.getCacheDir().exists());
    }

    @Test
    public void clearCacheDialogIsDismissedWithTheScreen() throws Exception {
        ActivityController<SettingActivity> c = settings(0);
        row(c.get(), 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        c.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doNotDisturbRowTogglesTheCheckBox() throws Exception {
        Activity settings = settings(0).get();
        CheckBox box = settings.findViewById(R.id.check_tuisong);
        settings.findViewById(R.id.Re_XiaoXi).performClick();
        assertTrue(box.isChecked());
        settings.findViewById(R.id.Re_XiaoXi).performClick();
        assertFalse(box.isChecked());
    }

    @Test
    public void otherRowsToastTheirNames() throws Exception {
        Activity settings = settings(0).get();
        int[] rows = {0, 3, 4, 5};
        int[] names = {R.string.setting_ruanjian, R.string.setting_banzhu, R.string.setting_women, R.string.setting_heiming};
        for (int i = 0; i < rows.length; i++) {
            row(settings, rows[i]);
            assertEquals(app.getString(names[i]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.served());
    }

    private static void swipe(Activity activity, float dx) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + dx / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10 + dx, 300, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backImageAndWideFlingCloseTheScreen() throws Exception {
        Activity settings = settings(0).get();
        settings.findViewById(R.id.setting_back).performClick();
        assertTrue(settings.isFinishing());
        home.findViewById(R.id.Main_Setting).performClick();
        settings = next(home, SettingActivity.class);
        swipe(settings, 400);
        assertFalse(settings.isFinishing());
        swipe(settings, 600);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void phoneLoginFormShowsAndBackClosesIt() throws Exception {
        home = home();
        home.findViewById(R.id.Main_MobileLogin).performClick();
        Activity login = next(home, MobileLogin.class);
        for (int id : new int[]{R.id.edit_phone, R.id.edit_pass, R.id.btn_getpass, R.id.btn_login}) {
            assertTrue(login.findViewById(id).isShown());
        }
        login.findViewById(R.id.btn_login).performClick();
        assertFalse(login.isFinishing());
        login.findViewById(R.id.Mobile_back).performClick();
        assertTrue(login.isFinishing());
    }
}
