/*
 * Robolectric tests that drive song ordering from the home screen through the private-room tabs,
 * the singer page and the queue screen, against a running KtvBox whose recorded commands() and
 * queue() show what reached it. The helpers room, tab, swipeUp and singerSongs walk the screens,
 * and every step idles the looper so that posted loads and box replies land before anything is
 * asserted. Rows are matched to box entries through songId, read from each row's ViewHolder. The
 * inherited count runs SQL against the app's database to check the history and favourite tables.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.songlist.SongListAdapter2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import box.KtvBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderSongsTest extends BoxTest {

    /** Runs the main looper on for ms, then gives the box a moment to take what was sent. */

    /** 点歌 on the home screen; the new-song tab shows first. */
    private Activity room(Activity home) throws Exception {
        // Clicking the home entry starts the room activity, which next then picks up as the
        // activity started from home.
        home.findViewById(R.id.Main_Privateroom).performClick();
        Activity room = next(home, PrivateroomActivity.class);
        // Half a second of looper time lets the first page of the new-song list load before
        // callers count its rows.
        idle(500);
        return room;
    }

    /** A finger put on the view and drawn up, as the touch screen reports it; returns its last time. */
    private static long drag(View v) {
        // The gesture runs at y=250 down, then ten moves 30 px apart and 10 ms apart, so the last
        // move is at y=250-300=-50 and time t+100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 250 - i * 30, 0));
        }
        // t+100 is the time of the tenth move, so swipeUp can stamp its up event after it.
        return t + 100;
    }

    /** The same, and the finger lifted. */
    private static void swipeUp(View v) throws InterruptedException {
        long t = drag(v);
        // Lifts at y=-50, where the last move ended, 10 ms after it, so the gesture ends as one
        // continuous upward fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, -50, 0));
        // Gives the page load that the scroll triggered time to append its rows.
        idle(500);
    }

    /** Taps a view of the list's row at position and lets its action run; returns the row. */

    private static String songId(View row) {
        // Each row's tag is the adapter's ViewHolder, so the id read here is the one the box
        // should queue for that row.
        return ((SongListAdapter2.ViewHolder) row.getTag()).songId;
    }

    private ListView newSongs(Activity room) {
        return room.findViewById(R.id.NewSong_List);
    }

    private static void tab(Activity room, int index) throws InterruptedException {
        ((TabLayout) room.findViewById(R.id.privateroom_tab)).getTabAt(index).select();
        // Lets the newly selected tab load its list before the caller counts it.
        idle(600);
    }

    @Test
    public void tabsListTheirSongsAndPageOnWhenScrolled() throws Exception {
        Activity room = room(home());
        ListView news = newSongs(room);
        // The first page holds 30 new songs; one upward swipe loads the next page, which brings
        // the count to 35.
        assertEquals(30, news.getCount());
        String ordered = songId(tap(news, 0, R.id.song_list_OrderSong));
        swipeUp(news);
        assertEquals(35, news.getCount());
        tab(room, 1);
        RecyclerView ranking = room.findViewById(R.id.Ranking_recycler);
        assertEquals(30, ranking.getAdapter().getItemCount());
        // The ranking starts with the song the data makes hottest.
        assertEquals("月光小路", text(ranking.getChildAt(0), R.id.songlist_SongName));
        tab(room, 2);
        assertEquals(4, ((ListView) room.findViewById(R.id.Tik_List)).getCount());
        tab(room, 3);
        ListView often = room.findViewById(R.id.Constant_List);
        assertEquals(1, often.getCount());
        // The often-sung tab holds only the song ordered above, the one in row 0 of the new-song
        // list.
        assertEquals(text(news.getChildAt(0), R.id.songlist_SongName), text(often.getChildAt(0), R.id.History_SongName));
        assertEquals(Collections.singletonList(ordered), box.queue());
    }

    @Test
    public void aHeaderRowIsDroppedFromTheRanking() throws Exception {
        Activity home = home();
        // The extra row is inserted before the room opens, so the ranking loads with it present;
        // whatever its hot value, it must not appear among the first two rows.
        app.dataManager.execSql("insert into song(song_id,song_name,singer_nam,language,hot) values('900001','歌名','歌星',1,8950)");
        Activity room = room(home);
        tab(room, 1);
        RecyclerView ranking = room.findViewById(R.id.Ranking_recycler);
        assertEquals("月光小路", text(ranking.getChildAt(0), R.id.songlist_SongName));
        assertEquals("青春不散", text(ranking.getChildAt(1), R.id.songlist_SongName));
    }

    @Test
    public void orderReachesTheBoxAndIsKeptInHistory() throws Exception {
        ListView news = newSongs(room(home()));
        String id = songId(tap(news, 2, R.id.song_list_OrderSong));
        assertEquals("点歌成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(id), box.queue());
        // Each command is a code, the room 456 and the song id, each followed by '#'.
        assertTrue(box.commands().contains("0116#456#" + id + "#"));
        // Ordering also writes exactly one history row for the song.
        assertEquals(1, count("select count(*) from history where song_id=?", id));
    }

    @Test
    public void pinMovesTheSongToTheTopOfTheQueue() throws Exception {
        ListView news = newSongs(room(home()));
        String first = songId(tap(news, 0, R.id.song_list_OrderSong));
        String second = songId(tap(news, 1, R.id.song_list_OrderSong));
        // The row body is tapped before its pin button, in the order a user reaches it.
        tap(news, 1, R.id.LinearLayout_Songlist_All);
        tap(news, 1, R.id.songlist_top);
        assertTrue(box.commands().contains("0115#456#" + second + "#"));
        // Pinning the later song moves it ahead of the earlier one in the box's queue.
        assertEquals(Arrays.asList(second, first), box.queue());
    }

    @Test
    public void aSongTheBoxLacksIsOfferedFromTheCloud() throws Exception {
        // The box is restarted with an extra option so that it reports the ordered song as
        // missing, which makes the app offer the cloud download.
        box.stop();
        box = KtvBox.start("--room", "456", "--held", "1");
        ListView news = newSongs(room(home()));
        String id = songId(tap(news, 0, R.id.song_list_OrderSong));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点歌机没有该歌曲是否下载云端数据库？", shadowOf(offer).getMessage());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(box.commands().contains("0117#456#" + id + "#"));
        // Accepting the offer sends the download command but queues nothing.
        assertTrue(box.queue().isEmpty());
    }

    @Test
    public void favouriteIsMarkedAndUnmarked() throws Exception {
        ListView news = newSongs(room(home()));
        View row = tap(news, 0, R.id.LinearLayout_Songlist_All);
        tap(news, 0, R.id.songlist_ShouChang);
        assertEquals("已收藏", text(row, R.id.textView_ShouCang));
        // Marking stores a row with favtype 0; unmarking at the end deletes every fav row for the
        // song, whatever its type.
        assertEquals(1, count("select count(*) from fav where favtype=0 and song_id=?", songId(row)));
        tap(news, 0, R.id.songlist_ShouChang);
        assertEquals("收藏", text(row, R.id.textView_ShouCang));
        assertEquals(0, count("select count(*) from fav where song_id=?", songId(row)));
    }

    /** Find singer on a row, then the singer's songs filtered by typed text, and one ordered. */
    private Activity singerSongs(Activity room, int position) throws Exception {
        // The singer button is reached by tapping the row body first, as in the favourite test;
        // the singer page then opens as a new activity.
        ListView news = newSongs(room);
        tap(news, position, R.id.LinearLayout_Songlist_All);
        tap(news, position, R.id.Songlist_Linear_ZhuanJi);
        return next(room, SingerSongbysingerActivity.class);
    }

    @Test
    public void songsByASingerAreFilteredAsTypedAndOrdered() throws Exception {
        Activity songs = singerSongs(room(home()), 0);
        assertEquals("周远山", text(songs.getWindow().getDecorView(), R.id.song_by_singer_title));
        ListView list = songs.findViewById(R.id.song_by_siger_list);
        // Row 0's singer has four songs; typing XG keeps two of them.
        assertEquals(4, list.getCount());
        songs.findViewById(R.id.Singer_SongBySinger_SouSuo).performClick();
        ((EditText) songs.findViewById(R.id.Singer_SongBySinger_Edit)).append("XG");
        idle(300);
        assertEquals(2, list.getCount());
        String id = songId(tap(list, 1, R.id.song_list_OrderSong));
        // Row 1 is read after ordering, to check that the ordered row is the expected match.
        assertEquals("新歌 25", text(list.getChildAt(1), R.id.songlist_SongName));
        assertEquals(Collections.singletonList(id), box.queue());
    }

    @Test
    public void queueIsListedFromTheBoxPinnedAndRemoved() throws Exception {
        Activity room = room(home());
        String first = songId(tap(newSongs(room), 0, R.id.song_list_OrderSong));
        String second = songId(tap(newSongs(room), 1, R.id.song_list_OrderSong));
        // The queue screen is started directly; it lists the two songs the box holds.
        Activity queue = start(new Intent(room, HasOrderActivity.class));
        idle(300);
        ListView list = queue.findViewById(R.id.Hasorder_List);
        assertEquals(2, list.getCount());
        tap(list, 1, R.id.HasOrder_Linear_All);
        tap(list, 1, R.id.HasOrder_Top);
        assertEquals(Arrays.asList(second, first), box.queue());
        // After the pin, row 0 holds the second song, so deleting it sends the second id and
        // leaves only the first.
        tap(list, 0, R.id.HasOrder_Del);
        assertTrue(box.commands().contains("0112#456#" + second + "#"));
        assertEquals(Collections.singletonList(first), box.queue());
        assertEquals(1, list.getCount());
    }

    @Test
    public void twoQuickDeletesRemoveTheirOwnSongs() throws Exception {
        Activity room = room(home());
        tap(newSongs(room), 0, R.id.song_list_OrderSong);
        tap(newSongs(room), 1, R.id.song_list_OrderSong);
        Activity queue = start(new Intent(room, HasOrderActivity.class));
        idle(300);
        ListView list = queue.findViewById(R.id.Hasorder_List);
        // Both delete clicks run before any idle, so the second fires while the first removal is
        // still pending; each must still remove its own song.
        list.getChildAt(0).findViewById(R.id.HasOrder_Del).performClick();
        list.getChildAt(1).findViewById(R.id.HasOrder_Del).performClick();
        idle(300);
        assertTrue(box.queue().isEmpty());
        assertEquals(0, list.getCount());
    }

    @Test
    public void refreshReloadsTheQueueThatStartedEmpty() throws Exception {
        Activity queue = start(new Intent(home(), HasOrderActivity.class));
        // The empty queue is kept for 21 s of looper time, and the song is then added behind the
        // screen's back, so only the refresh button can make it show.
        idle(21000);
        ListView list = queue.findViewById(R.id.Hasorder_List);
        assertEquals(0, list.getCount());
        app.playerManager.addSongToQueue("100001");
        queue.findViewById(R.id.but_refrush).performClick();
        // A real sleep lets the refresh work run off the main thread before idle delivers the
        // result it posted.
        Thread.sleep(500);
        idle(2500);
        assertEquals(1, list.getCount());
        // After the reload, none of the queue screen's threads is still running.
        assertEquals(0, threadsLeftIn(HasOrderActivity.class));
    }

    @Test
    public void pagingStopsAtTheEnd() throws Exception {
        Activity room = room(home());
        ListView singer = singerSongs(room, 0).findViewById(R.id.song_by_siger_list);
        // A drag without a lift on the four-song singer list must not page past the end.
        drag(singer);
        assertEquals(4, singer.getCount());
        tab(room, 1);
        RecyclerView ranking = room.findViewById(R.id.Ranking_recycler);
        // Twelve swipes page through the whole ranking; the count then stops at the number of rows
        // in the song table.
        for (int i = 0; i < 12; i++) {
            swipeUp(ranking);
        }
        assertEquals(count("select count(*) from song"), ranking.getAdapter().getItemCount());
    }

    @Test
    public void nothingIsSentBeforeARoomIsJoined() throws Exception {
        // Clicking this view on the first screen skips joining a room, so ordering gets only a
        // toast and the box records nothing.
        Activity capture = launch(app);
        capture.findViewById(R.id.Relative_txt).performClick();
        tap(newSongs(room(next(capture, MainActivity.class))), 0, R.id.song_list_OrderSong);
        assertEquals("请连接机顶盒", ShadowToast.getTextOfLatestToast());
        assertTrue(box.commands().isEmpty());
    }

    @Test
    public void aFavouriteIsStoredOnce() throws Exception {
        Activity room = room(home());
        tap(newSongs(room), 0, R.id.LinearLayout_Songlist_All);
        String id = songId(tap(newSongs(room), 0, R.id.songlist_ShouChang));
        ListView list = singerSongs(room, 0).findViewById(R.id.song_by_siger_list);
        // Row 2 of the singer list is the song marked in the room's list; it shows as marked and
        // still has a single fav row.
        View row = tap(list, 2, R.id.LinearLayout_Songlist_All);
        assertEquals(id, songId(row));
        assertEquals("已收藏", text(row, R.id.textView_ShouCang));
        assertEquals(1, count("select count(*) from fav where song_id=?", id));
    }
}
