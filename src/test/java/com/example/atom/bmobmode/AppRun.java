/*
 * Walks the app end to end in one test and saves a screenshot after each step: launch, typed room
 * code, home screen, then every screen or dialog a home-screen button opens. Files are numbered so
 * they sort in the order taken, and the commands KtvBox received are printed at the end.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import box.KtvBox;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the launcher activity, the room code typed (-Droom, default 001456)
 * against the box stand-in on 127.0.0.1 (-Dbox.room, default 456), then every home-screen button.
 * Each screen shown is saved as a PNG under target/screens.
 * Run: mvn -B test -Dtest=AppRun -Droom=001456
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {
    private final File dir = new File("target/screens");
    /**
     * Incremented before each file name is built, so the first shot is 01 and names keep two
     * digits up to 99.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        KtvBox box = KtvBox.start("--room", System.getProperty("box.room", "456"));
        KTVApplication app = (KTVApplication) RuntimeEnvironment.getApplication();
        BoxTest.joinWifi(app);
        dir.mkdirs();
        Activity capture = BoxTest.launch(app);
        shoot(capture.getWindow().getDecorView(), capture);
        BoxTest.typeCode(capture, System.getProperty("room", BoxTest.ROOM_CODE));
        shoot(capture.getWindow().getDecorView(), capture);
        Intent next = shadowOf(capture).getNextStartedActivity();
        // If typing the code started no activity, the run still continues from MainActivity so the
        // button walk happens.
        Activity home = BoxTest.start(next != null ? next : new Intent(app, MainActivity.class));
        shoot(home.getWindow().getDecorView(), home);
        // Assumes the content view's first child holds a container whose first child holds the
        // buttons; a different nesting breaks these casts.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (!(buttons.getChildAt(i) instanceof Button)) {
                continue;
            }
            // getLatestDialog may still return a dialog from an earlier button, so comparing it
            // before and after the click tells a new dialog from an old one.
            Dialog before = ShadowDialog.getLatestDialog();
            buttons.getChildAt(i).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (intent != null) {
                Activity screen = BoxTest.start(intent);
                shoot(screen.getWindow().getDecorView(), screen);
                screen.finish();
            } else if (dialog != null && dialog != before) {
                // A dialog window wraps its content, so layOut measures it within the screen
                // bounds before it is drawn.
                shoot(BoxTest.layOut(dialog.getWindow().getDecorView()), dialog);
                dialog.dismiss();
            }
        }
        System.out.println("box received: " + box.commands());
        box.stop();
    }

    private void shoot(View view, Object what) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The third shot, taken on MainActivity, becomes 03-MainActivity.png; for a dialog the
        // dialog's own class name is used.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, what.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
