/*
 * Robolectric tests for the remote pad, the message and picture popups, the doodle and emoji
 * senders and the sound-effect screen, run against a KtvBox that records commands and saved files.
 * Native graphics mode makes bitmaps really encode and decode, so the tests can check pixels of
 * pictures written, copied, drawn on and received. Media, registered under the MediaStore
 * authority by pictures(), serves the files that pictures() writes, so the picker and pick intents
 * read real images. The box takes commands and files asynchronously, so received and
 * assertBoxSaved poll for up to 5 s before they assert.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.atom.bmobmode.animation.PivotRotateAnimation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.hzw.doodle.DoodleActivity;
import pictureselect.manager.SelectionManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteControlTest extends BoxTest {
    /**
     * Every test that joins a room sees this as the box's first recorded command, ahead of
     * anything a click sends.
     */
    private static final String HELLO = "0113#001#456#";
    /**
     * The order matches the expected list in the pad test: one command per button clicked.
     */
    private static final int[] PAD = {R.id.img_yuanban, R.id.img_Kge, R.id.img_jinge, R.id.img_lanman, R.id.img_qiege,
            R.id.img_jinyin, R.id.img_tingbo, R.id.img_chongchang, R.id.img_pinqie, R.id.Lin_Micro_jia,
            R.id.Lin_Micro_Down, R.id.Lin_Music_Jia, R.id.Lin_Music_Down};

    /** The system's picture store: the pictures in cache/pics, as the MIME types asked for; row i is content://media/external/images/media/i. */
    public static class Media extends ContentProvider {
        private File[] pictures() {
            // The files are sorted by name so that row index i means the same picture in query and
            // openFile.
            File[] files = new File(getContext().getCacheDir(), "pics").listFiles();
            Arrays.sort(files);
            return files;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] pictures = pictures();
            for (int i = 0; i < pictures.length; i++) {
                // The MIME type is taken from the extension alone.
                String mime = pictures[i].getName().endsWith(".png") ? "image/png" : "image/jpeg";
                // The collection URI filters by MIME type through the selection args (null args
                // return every picture), and an item URI matches only the row whose index equals
                // its id; with IMG_0001.jpg and IMG_0002.png, media/1 returns the png.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        ? args == null || Arrays.asList(args).contains(mime) : ContentUris.parseId(uri) == i) {
                    Object[] row = new Object[projection.length];
                    for (int j = 0; j < row.length; j++) {
                        // DATA gets the file path and every other column gets the index, so the id
                        // a caller reads is the one openFile expects.
                        row[j] = projection[j].equals(MediaStore.Images.Media.DATA) ? pictures[i].getPath() : (Object) i;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id in the URI indexes the same sorted array, and the file is opened read-only.
            return ParcelFileDescriptor.open(pictures()[(int) ContentUris.parseId(uri)], ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Puts pictures on the device, blue and green in turn, and returns their paths. */
    private ArrayList<String> pictures(String... names) throws Exception {
        // Registers Media before any picture is written, so the screens opened afterwards query
        // these files.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // The colour alternates by position, blue first, so a pixel check shows which file
            // survived.
            bitmap.eraseColor(paths.size() % 2 == 0 ? Color.BLUE : Color.GREEN);
            File file = new File(app.getCacheDir(), "pics/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality 90 applies only to JPEG; PNG compression ignores it.
                bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The remote pad, opened from the given home screen. */
    private Activity ctrl(Activity home) throws Exception {
        home.findViewById(R.id.Main_Ctrl).performClick();
        return next(home, CtrlActivity.class);
    }

    /** Clicks the views in turn; returns the content of the last popup shown. */
    private View click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // Idling runs the work the clicks posted, so a popup they open exists before it is looked
        // up.
        shadowOf(getMainLooper()).idle();
        // Returns null when no popup has been shown at all.
        return shadowOf(app).getLatestPopupWindow() == null ? null : shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The box's commands, once it has n (5 s at most). */
    private List<String> received(int n) throws Exception {
        // Polls at most 100 times, 50 ms apart, and returns what has arrived even if it is short
        // of n, so the assertion shows the shortfall.
        for (int i = 0; i < 100 && box.commands().size() < n; i++) {
            Thread.sleep(50);
        }
        return box.commands();
    }

    /** Waits up to 5 s for the box to have saved the file's bytes under that name. */
    private void assertBoxSaved(String name, File sent) throws Exception {
        File got = new File(box.dir(), name);
        byte[] expected = Files.readAllBytes(sent.toPath());
        // Stops as soon as the file exists with the expected bytes; if it never appears, the final
        // read throws instead of comparing.
        for (int i = 0; i < 100 && !(got.exists() && Arrays.equals(expected, Files.readAllBytes(got.toPath()))); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(expected, Files.readAllBytes(got.toPath()));
    }

    @Test
    public void padButtonsSendTheirCommandsBarClosesIconSwings() throws Exception {
        Activity ctrl = ctrl(home());
        // With a room joined, the top bar shows the bound message.
        assertEquals(app.getString(R.string.ctrl_isbind), text(ctrl.findViewById(R.id.top_txt)));
        click(ctrl, PAD);
        // Fourteen commands: HELLO and one for each of the thirteen pad buttons, in click order.
        assertEquals(Arrays.asList(HELLO, "0110#456#", "0031#03#", "0031#02#", "0031#01#", "0104#456#", "0102#456#",
                "0101#456#", "0103#456#", "0032#456#", "0105#456#", "0106#456#", "0107#456#", "0108#456#"), received(14));
        click(ctrl, R.id.top_ling);
        assertTrue(ctrl.findViewById(R.id.top_ling).getAnimation() instanceof PivotRotateAnimation);
        click(ctrl, R.id.ctrl_bottom);
        // The bottom bar closes the pad.
        assertTrue(ctrl.isFinishing());
    }

    @Test
    public void messageGoesToTheBoxScreenInGbk() throws Exception {
        View pop = click(ctrl(home()), R.id.img_danmu);
        ((EditText) pop.findViewById(R.id.edit_pass)).append("生日快乐KTV");
        pop.findViewById(R.id.btn_yes).performClick();
        assertEquals(Arrays.asList(HELLO, "0013#生日快乐KTV#"), received(2));
        assertEquals(app.getString(R.string.zimu_fasong), ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.btn_No).performClick();
        // The No button clears the typed message.
        assertEquals("", text(pop.findViewById(R.id.edit_pass)));
    }

    @Test
    public void picturesArePickedCopiedShownAndSent() throws Exception {
        pictures("IMG_0001.jpg", "IMG_0002.png");
        Activity ctrl = ctrl(home());
        View pop = click(ctrl, R.id.img_tupian);
        IntentForResult pick = shadowOf(ctrl).getNextStartedActivityForResult();
        Activity picker = start(pick.intent);
        // The picker's root holds the confirm control at index 0 and the picture grid at index 1.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) screen.getChildAt(1);
        assertEquals(3, grid.getAdapter().getCount()); // the camera, then the two pictures
        // Positions 1 and 2 select the two pictures; position 0 is the camera.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        screen.getChildAt(0).performClick();
        // Hands the picker's result to the pad, which copies the chosen pictures and lists them in
        // the popup grid.
        shadowOf(ctrl).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, ((GridView) pop.findViewById(R.id.img_send)).getAdapter().getCount());
        pop.findViewById(R.id.Btn_SendImg).performClick();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(HELLO, "0020#456#"), received(2));
        // Copies are named by the last eight characters of the source path: IMG_0001.jpg gives
        // 0001.jpg.
        File folder = new File(app.getFilesDir().getParentFile(), "ImageFolder");
        assertBoxSaved("0001.jpg", new File(folder, "0001.jpg"));
        assertBoxSaved("0002.png", new File(folder, "0002.png"));
        // Deleting the box's copy makes a second send observable: the file must arrive again.
        new File(box.dir(), "0002.png").delete();
        pop.findViewById(R.id.Btn_SendImg).performClick(); // port 3269 is free again
        assertBoxSaved("0002.png", new File(folder, "0002.png"));
        shadowOf(app).getLatestPopupWindow().dismiss();
        // Dismissing the popup empties the selection held by SelectionManager.
        assertTrue(SelectionManager.getInstance().getSelectPaths().isEmpty());
    }

    @Test
    public void doodledPictureIsSavedPreviewedAndSent() throws Exception {
        pictures("IMG_0001.jpg");
        Activity ctrl = ctrl(home());
        View pop = click(ctrl, R.id.img_zhufu);
        Intent pick = shadowOf(ctrl).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Picks row 0 of Media through its item URI, which the pad then hands to the doodle
        // screen.
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        shadowOf(ctrl).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Activity doodle = start(shadowOf(ctrl).getNextStartedActivityForResult().intent);
        assertTrue(doodle instanceof DoodleActivity);
        shadowOf(getMainLooper()).idle();
        ViewGroup screen = (ViewGroup) ((ViewGroup) doodle.findViewById(android.R.id.content)).getChildAt(0);
        View canvas = screen.getChildAt(1);
        // The stroke runs across the full width at mid-height, so it passes the centre of the
        // picture.
        float y = canvas.getHeight() / 2f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, canvas.getWidth(), y, 0));
        screen.getChildAt(0).performClick(); // 保存
        // The doodled picture is saved as 2.jpg in the files directory.
        File saved = new File(app.getFilesDir(), "2.jpg");
        // (32, 24) is the centre of the 64x48 blue picture; it must now carry the stroke's strong
        // red instead.
        int middle = BitmapFactory.decodeFile(saved.getPath()).getPixel(32, 24);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 80);
        pop.findViewById(R.id.Image_Super_Check).performClick();
        assertNotNull(((ImageView) pop.findViewById(R.id.Image_Super_ImageView)).getDrawable());
        // Confirming the preview sends the command and the saved file, which the box stores as
        // doodle1.jpg.
        pop.findViewById(R.id.Image_Super_Yes).performClick();
        assertEquals(Arrays.asList(HELLO, "0201#456#"), received(2));
        assertBoxSaved("doodle1.jpg", saved);
    }

    @Test
    public void pickedEmojiIsSentAsAPicture() throws Exception {
        click(ctrl(home()), R.id.img_biaoqing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.EmoJi_GridView);
        assertEquals(8, grid.getAdapter().getCount());
        // Each item id is a drawable resource id, as the cast to getDrawable below relies on.
        long emoji = grid.getAdapter().getItemId(3);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, emoji);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(HELLO, "0201#456#"), received(2));
        // The emoji is written to emoji.png, then sent under the same box name as a doodle.
        assertBoxSaved("doodle1.jpg", new File(app.getFilesDir(), "emoji.png"));
        Bitmap sent = BitmapFactory.decodeFile(new File(box.dir(), "doodle1.jpg").getPath());
        // The bitmap the box received must match, pixel for pixel, the emoji rendered from its
        // resource.
        assertTrue(CtrlActivity.drawableToBitmap(app.getDrawable((int) emoji)).sameAs(sent));
    }

    @Test
    public void soundEffectButtonsSendTheirCommandsMuteSwitches() throws Exception {
        Activity home = home();
        home.findViewById(R.id.Main_SoundEffect).performClick();
        Activity sound = next(home, SoundEffectActivity.class);
        click(sound, R.id.Lifting_Add, R.id.Lifting_Dec, R.id.Effect_Add, R.id.Effect_Dec, R.id.MACEffect_Add,
                R.id.MACEffect_Dec, R.id.MAC_Vol_Add, R.id.MAC_Vol_Dec, R.id.Img_Vol_BiaoZhun, R.id.Img_Vol_ChangJiang,
                R.id.Img_Vol_ZhengGu, R.id.Img_Vol_HeSheng, R.id.Img_Vol_GaoGuai);
        List<String> expected = new ArrayList<>(Arrays.asList(HELLO));
        // Thirteen button codes, each followed by the room, after HELLO: fourteen commands in all.
        for (String code : "0210 0211 0213 0214 0216 0217 0219 0220 0223 0224 0225 0026 0027".split(" ")) {
            expected.add(code + "#456#");
        }
        assertEquals(expected, received(14));
        ImageView mute = sound.findViewById(R.id.Img_Vol_JinYin);
        // Each click on mute flips both its label and its icon, and a second click restores them.
        click(sound, R.id.Img_Vol_JinYin);
        assertEquals("放音", text(sound.findViewById(R.id.Vol_JinYin_txt)));
        assertEquals(R.drawable.set_volume_jingyin, shadowOf(mute.getDrawable()).getCreatedFromResId());
        click(sound, R.id.Img_Vol_JinYin);
        assertEquals("静音", text(sound.findViewById(R.id.Vol_JinYin_txt)));
        assertEquals(R.drawable.set_volume_fangyin, shadowOf(mute.getDrawable()).getCreatedFromResId());
        // The back control closes the sound screen.
        click(sound, R.id.xiuyin_back);
        assertTrue(sound.isFinishing());
    }

    @Test
    public void noRoomJoinedNoCommandSent() throws Exception {
        Activity capture = launch(app);
        capture.findViewById(R.id.Relative_txt).performClick();
        Activity ctrl = ctrl(next(capture, MainActivity.class));
        // Without a room the top bar shows the tip text, and each pad button shows one toast
        // instead of sending.
        assertEquals(app.getString(R.string.ctrl_tips), text(ctrl.findViewById(R.id.top_txt)));
        click(ctrl, PAD);
        assertEquals(app.getString(R.string.jidinghe), ShadowToast.getTextOfLatestToast());
        assertEquals(PAD.length, ShadowToast.shownToastCount());
        // The real sleep gives any late send time to reach the box before checking that none
        // arrived.
        Thread.sleep(300);
        assertTrue(box.commands().isEmpty());
    }

    @Test
    public void countdownFromTwentyGoesBelowZeroAndClearingRestoresIt() throws Exception {
        View pop = click(ctrl(home()), R.id.img_danmu);
        EditText edit = pop.findViewById(R.id.edit_pass);
        edit.append("生日快乐KTV");
        // The counter counts characters from 20: the seven characters typed give 20-7=13.
        assertEquals("13", text(pop.findViewById(R.id.edit_input_num)));
        edit.append("一二三四五六七八九十12345");
        // Fifteen more characters make 22, so the counter goes to 20-22=-2 instead of stopping at
        // zero.
        assertEquals("-2", text(pop.findViewById(R.id.edit_input_num)));
        pop.findViewById(R.id.btn_No).performClick();
        // Clearing the text restores the full 20.
        assertEquals("20", text(pop.findViewById(R.id.edit_input_num)));
    }

    @Test
    public void copiesAreNamedByTheLastEightCharacters() throws Exception {
        // Both names end in x1234.jpg and y1234.jpg, whose last eight characters are the same,
        // 1234.jpg.
        ArrayList<String> paths = pictures("a_x1234.jpg", "b_y1234.jpg");
        Activity ctrl = ctrl(home());
        click(ctrl, R.id.img_tupian);
        Intent pick = shadowOf(ctrl).getNextStartedActivityForResult().intent;
        // The result carries the paths directly in select_result, without going through the picker
        // screen.
        shadowOf(ctrl).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        File[] copies = new File(app.getFilesDir().getParentFile(), "ImageFolder").listFiles();
        assertEquals(1, copies.length); // both end in 1234.jpg: the second overwrote the first
        assertEquals("1234.jpg", copies[0].getName());
        // The surviving copy is green, the colour pictures() gave the second file.
        assertTrue(Color.green(BitmapFactory.decodeFile(copies[0].getPath()).getPixel(5, 5)) > 200);
    }
}
