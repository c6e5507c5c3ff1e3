/*
 * Robolectric tests of the 我的 screen and the screens it leads to: queue, uploads, favourites and
 * history, as well as the avatar and the counters. The media helper adds files to Robolectric's
 * media store, and bytes makes content that is the same on every run for a given size. favourite
 * marks two new songs from the private-room list and inserts a singer favourite with SQL. Upload
 * tests confirm the dialog, then poll the file the box saved and compare its bytes and the command
 * that announced it.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.HistoryActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Activity.TranSongActivity;
import com.example.atom.bmobmode.songlist.FavSongAdapter;
import com.example.atom.bmobmode.songlist.HistoryAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends BoxTest {

    /** Adds a file with this content to the phone's media store (Robolectric's); returns its address. */
    private Uri media(Uri store, String name, byte[] content) throws Exception {
        ContentValues values = new ContentValues();
        // The duration of 65000 ms is shown as 01:05 in the video list.
        values.put("_display_name", name);
        values.put("duration", 65000);
        values.put("_size", content.length);
        // The media store returns the new row's address, and the content is then written through
        // it.
        Uri uri = app.getContentResolver().insert(store, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(content);
        }
        return uri;
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // The size is the seed, so a given size always yields the same bytes.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private static void tab(Activity screen, int id, int index) throws InterruptedException {
        ((TabLayout) screen.findViewById(id)).getTabAt(index).select();
        idle(300);
    }

    /** Taps the view and opens the screen it starts. */

    private Activity mine(Activity home) throws Exception {
        return open(home, R.id.Main_Mine, MineActivity.class);
    }

    private Activity favourites(Activity home) throws Exception {
        return open(mine(home), R.id.mine_shoucang, CollectionActivity.class);
    }

    private ListView room(Activity home) throws Exception {
        return open(home, R.id.Main_Privateroom, PrivateroomActivity.class).findViewById(R.id.NewSong_List);
    }

    /** Taps the tile of Mine's grid at position and opens the screen it starts. */
    private Activity tile(Activity mine, int position, Class<? extends Activity> type) throws Exception {
        GridView grid = mine.findViewById(R.id.Mine_GridView);
        // The tile must be laid out, since its child view is passed to the click.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Activity next = next(mine, type);
        idle(500);
        return next;
    }

    /** Favourites the first two new songs in 点歌, and 周远山 (no screen built yet favourites a singer). */
    private void favourite(Activity home) throws Exception {
        ListView news = room(home);
        for (int i = 0; i < 2; i++) {
            // Opening the row's controls first makes its favourite control clickable.
            tap(news, i, R.id.LinearLayout_Songlist_All);
            tap(news, i, R.id.songlist_ShouChang);
        }
        // Added straight to the fav table with favtype=1, as a singer favourite.
        app.dataManager.execSql("insert into fav(favtype,singer_nam) values(1,'周远山')");
    }

    private static String favId(ListView songs, int position) {
        // The song id comes from the view holder kept in the row's tag.
        return ((FavSongAdapter.SongTag) songs.getChildAt(position).getTag()).holder.songId;
    }

    @Test
    public void mineOpensItsScreensAndKeepsTheAvatar() throws Exception {
        Activity mine = mine(home());
        tile(mine, 0, HasOrderActivity.class);
        tile(mine, 1, TranSongActivity.class);
        // The favourites tile starts CollectionActivity with id_frame 0.
        assertEquals(0, tile(mine, 2, CollectionActivity.class).getIntent().getIntExtra("id_frame", -1));
        tile(mine, 3, HistoryActivity.class);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40×30 JPEG; the saved avatar must keep its height of 30.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Uri picked = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "me.jpg", jpeg.toByteArray());
        mine.findViewById(R.id.Img_TouXiang).performClick();
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picked image as the result of the pick request, so the screen saves it as
        // HeadPortrait.jpg.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "HeadPortrait.jpg").getPath());
        assertEquals(30, saved.getHeight());
        mine.findViewById(R.id.Mine_back).performClick();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void favouriteSongsAndSingersAreOrderedPinnedFoundAndRemoved() throws Exception {
        Activity home = home();
        favourite(home);
        Activity fav = favourites(home);
        ListView songs = fav.findViewById(R.id.fragment_song_list);
        assertEquals(2, songs.getCount());
        String first = favId(songs, 0), second = favId(songs, 1);
        tap(songs, 0, R.id.Fav_list_OrderSong);
        tap(songs, 1, R.id.Fav_list_OrderSong);
        // Pinning the second favourite sends a 0115 command for it and moves it to the head of the
        // queue.
        tap(songs, 1, R.id.Fav_songlist_top);
        assertTrue(box.commands().contains("0115#456#" + second + "#"));
        assertEquals(Arrays.asList(second, first), box.queue());
        tap(songs, 0, R.id.Fav_findSinger);
        assertEquals("周远山", next(fav, SingerSongbysingerActivity.class).getIntent().getStringExtra("GeXing"));
        // Row 0 still holds the song read as first, because the final query expects its fav row to
        // be gone.
        tap(songs, 0, R.id.Fav_del);
        assertEquals(1, songs.getCount());
        tab(fav, R.id.collection_tab, 1);
        ListView singers = fav.findViewById(R.id.collect_singer_list);
        assertEquals("男", text(singers.getChildAt(0), R.id.Fav_Singer_Class));
        tap(singers, 0, R.id.Fav_Singer_FindSinger);
        assertEquals("周远山", next(fav, SingerSongbysingerActivity.class).getIntent().getStringExtra("GeXing"));
        tap(singers, 0, R.id.Fav_Singer_del);
        assertEquals(0, singers.getCount());
        // Both deletions must reach the database: no singer favourite and no fav row for the first
        // song remain.
        assertEquals(0, count("select count(*) from fav where favtype=1 or song_id='" + first + "'"));
    }

    @Test
    public void historyIsListedPinnedFoundRemovedAndCleared() throws Exception {
        Activity home = home();
        ListView news = room(home);
        tap(news, 0, R.id.song_list_OrderSong);
        tap(news, 1, R.id.song_list_OrderSong);
        Activity history = tile(mine(home), 3, HistoryActivity.class);
        ListView list = history.findViewById(R.id.History_ListView);
        assertEquals(2, list.getCount());
        // Pinning history row 1 must put that song first in the queue.
        tap(list, 1, R.id.History_zhiding);
        assertEquals(((HistoryAdapter.ViewHolder) list.getChildAt(1).getTag()).songHolder.songId, box.queue().get(0));
        tap(list, 0, R.id.History_findSinger);
        next(history, SingerSongbysingerActivity.class);
        tap(list, 0, R.id.History_del);
        assertEquals(1, list.getCount());
        assertEquals(1, count("select count(*) from history"));
        history.findViewById(R.id.History_Clean).performClick();
        // Gives the clear action time to empty both the list and the history table.
        idle(100);
        assertEquals(0, list.getCount());
        assertEquals(0, count("select count(*) from history"));
    }

    /** The upload screen from 我的, on the tab given. */
    private Activity upload(Activity home, int tab) throws Exception {
        Activity tran = tile(mine(home), 1, TranSongActivity.class);
        tab(tran, R.id.tran_tab, tab);
        return tran;
    }

    /** Taps the row's upload control, says yes, and checks what the box got and saved. */
    private void uploads(ListView list, byte[] bytes, String name) throws Exception {
        // fragment_Relative_2 is the row's upload control; it asks for confirmation first.
        tap(list, 0, R.id.fragment_Relative_2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否开始上传？", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(box.dir(), name);
        // Waits up to 50 idles of 100 ms while the box's copy is still shorter than the source.
        for (int i = 0; i < 50 && saved.length() < bytes.length; i++) {
            idle(100);
        }
        // The command ends with the last four characters of the name and then the name; a
        // 50000-byte 晚会.mp4 gives 0034#456#50000#.mp4#晚会.mp4.
        assertTrue(box.commands().contains("0034#456#" + bytes.length + "#" + name.substring(name.length() - 4) + "#" + name));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aVideoIsPlayedAndUploaded() throws Exception {
        byte[] clip = bytes(50000);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "晚会.mp4", clip);
        ListView list = upload(home(), 0).findViewById(R.id.imagek_listView);
        assertEquals("晚会", text(list.getChildAt(0), R.id.luyin_song));
        assertEquals("01:05", text(list.getChildAt(0), R.id.luyin_Duration));
        // Tapping the row plays the video in a popup through a content URI from the app's
        // FileProvider.
        list.performItemClick(list.getChildAt(0), 0, 0);
        VideoView video = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.MyVideoView);
        assertTrue(shadowOf(video).getVideoURIString().startsWith("content://com.example.atom.bmobmode.FileProvider/"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        tap(list, 0, R.id.fragment_Relative_2);
        // Answering no must close every dialog without uploading.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        uploads(list, clip, "晚会.mp4");
    }

    @Test
    public void aRecordingIsPlayedPausedReplayedAndUploaded() throws Exception {
        byte[] song = bytes(30000);
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "录音1.mp3", song);
        // Every media source reports a 65000 ms length, and each new player's shadow is collected
        // to follow its state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ListView list = upload(home(), 1).findViewById(R.id.record_list);
        assertEquals("录音1", text(list.getChildAt(0), R.id.luyin_song));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // A second tap pauses the playback started by the first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The third tap and 66 s of idle time run past the 65 s length, so the fourth tap replays
        // from the end.
        idle(66000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        uploads(list, song, "录音1.mp3");
    }

    @Test
    public void aRecordingWithoutAMimeTypeIsListed() throws Exception {
        Uri song = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "录音2.mp3", bytes(100));
        ContentValues noType = new ContentValues();
        noType.putNull(MediaStore.Audio.Media.MIME_TYPE);
        // Clearing the MIME type of the recording must not remove it from the record list.
        app.getContentResolver().update(song, noType, null, null);
        ListView list = upload(home(), 1).findViewById(R.id.record_list);
        assertEquals("录音2", text(list.getChildAt(0), R.id.luyin_song));
    }

    @Test
    public void countersFollowTheAdapters() throws Exception {
        Activity home = home();
        ListView news = room(home);
        tap(news, 0, R.id.song_list_OrderSong);
        favourite(home);
        tile(mine(home), 0, HasOrderActivity.class);
        favourites(home);
        tile(mine(home), 3, HistoryActivity.class);
        View mine = mine(home).getWindow().getDecorView();
        // One ordered song, two favourited songs and one history entry; the singer favourite is
        // not counted in the 2.
        assertEquals("1", text(mine, R.id.txt_hasorder_num));
        assertEquals("2", text(mine, R.id.txt_collect_num));
        assertEquals("1", text(mine, R.id.txt_history_num));
    }

    @Test
    public void aRemovedFavouriteStaysRemoved() throws Exception {
        Activity home = home();
        favourite(home);
        ListView songs = favourites(home).findViewById(R.id.fragment_song_list);
        String removed = favId(songs, 0);
        tap(songs, 0, R.id.Fav_del);
        // Reopening favourites must load the list again without the deleted song.
        songs = favourites(home).findViewById(R.id.fragment_song_list);
        assertEquals(1, songs.getCount());
        assertTrue(!favId(songs, 0).equals(removed));
    }

    @Test
    public void uploadsAskedBeforeTheConnectionDroppedCloseTheirProgress() throws Exception {
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "晚会.mp4", bytes(100));
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "录音1.mp3", bytes(100));
        Activity tran = upload(home(), 0);
        int[] lists = {R.id.imagek_listView, R.id.record_list};
        for (int i = 0; i < lists.length; i++) {
            tab(tran, R.id.tran_tab, i);
            // Connected when the upload is asked, then disconnected before the yes, so the
            // progress must close instead of staying open.
            app.playerManager.setConnected(true);
            tap((ListView) tran.findViewById(lists[i]), 0, R.id.fragment_Relative_2);
            app.playerManager.setConnected(false);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
    }

    @Test
    public void uploadIsRefusedBeforeARoomIsJoined() throws Exception {
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "晚会.mp4", bytes(100));
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "录音1.mp3", bytes(100));
        Activity capture = launch(app);
        capture.findViewById(R.id.Relative_txt).performClick();
        Activity tran = upload(next(capture, MainActivity.class), 0);
        tap((ListView) tran.findViewById(R.id.imagek_listView), 0, R.id.fragment_Relative_2);
        tab(tran, R.id.tran_tab, 1);
        tap((ListView) tran.findViewById(R.id.record_list), 0, R.id.fragment_Relative_2);
        // Each tap is refused with a toast, so two taps give two toasts, and no dialog or command
        // follows.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先连接机顶盒", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(box.commands().isEmpty());
    }
}
