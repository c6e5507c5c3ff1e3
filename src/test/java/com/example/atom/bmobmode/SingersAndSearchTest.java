/*
 * Robolectric tests for browsing singers by kind and by letter, searching singers and songs,
 * favourites, search history and ordering songs. Local helpers build the input: type appends text,
 * popup reads the ListView of the latest popup, tap clicks a row by adapter position, swipeUp
 * drags a view upward and letter touches the letter bar. Each helper ends with idle, which gives
 * the screen time to act before the assertions. Outcomes are read from the screens, from
 * box.queue() and box.commands(), and from SQL counts on the fav and history tables.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.song.SingerInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SingersAndSearchTest extends BoxTest {

    /** Clicks a view of the screen and opens the activity it started. */

    private static void type(Activity screen, int id, String text) throws InterruptedException {
        ((EditText) screen.findViewById(id)).append(text);
        // The tests read the popup or list right after typing, so this wait lets the results
        // appear.
        idle(300);
    }

    /** The list in the search popup shown last. */
    private ListView popup() {
        // The popup's content view must be the ListView itself; the cast fails for any other
        // content.
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Taps the list's row at position as a finger does, and lets its delayed action run. */
    private static View tap(AbsListView list, int position) throws InterruptedException {
        // getChildAt takes an index among visible children, so the adapter position is shifted:
        // with first visible position 6, position 6 is child 0.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        // 700 ms lets the row's delayed action run before the caller checks for a toast or a
        // started activity.
        idle(700);
        return row;
    }

    private static void swipeUp(View v) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Down at y = 500, then ten moves of 50 px each up to y = 0 within 100 ms, then up at t +
        // 110: a fast 500 px upward fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 500 - i * 50, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 0, 0));
        // Gives the scroll, and any page load it triggers, time to finish.
        idle(500);
    }

    /** Touches the letter bar at the letter with the given index, 0 for A. */
    private static void letter(Activity kind, int index) throws InterruptedException {
        IndexView letters = kind.findViewById(R.id.Singer_List_World);
        // getHeight() / 26 is integer division done before the float multiply; for a height of 520
        // each letter gets 20 px, and index 7 (H) lands at 20 × 7.5 = 150, the middle of its band.
        float y = letters.getHeight() / 26 * (index + 0.5f);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot, x = 5 inside the bar, make a tap.
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
        idle(300);
    }

    /** 搜索 on the home screen, the text typed and the first song found ordered. */
    private Activity searchAndOrder(Activity home, String text) throws Exception {
        // Returns the search screen so callers can check its history afterwards.
        Activity search = open(home, R.id.Main_Sousuo, SousuoActivity.class);
        type(search, R.id.serch_EditText, text);
        tap(popup(), 0);
        return search;
    }

    @Test
    public void singerScreenOpensHotSingersKindsAndTheBottomScreens() throws Exception {
        Activity singers = open(home(), R.id.Main_Singer, SingerActivity.class);
        open(singers, R.id.singer_chuangge, PrivateroomActivity.class);
        open(singers, R.id.singer_shoucang, CollectionActivity.class);
        open(singers, R.id.singer_yidian, HasOrderActivity.class);
        Activity kind = open(singers, R.id.Linear_SingerFenlei_8, SingerFenleiActivity.class);
        // The eighth kind's screen shows its title and its first two singers in this order.
        assertEquals("欧美女歌星", text(kind.getWindow().getDecorView(), R.id.fenlei_title));
        ListView list = kind.findViewById(R.id.lv_main);
        assertEquals(Arrays.asList("朴智妍", "佐藤美咲"), Arrays.asList(text(list.getChildAt(0), R.id.tv_name),
                text(list.getChildAt(1), R.id.tv_name)));
        Thread.sleep(1500); // taps within 1.5 s (the app reads the real clock) of opening the favourites are ignored
        // Grid position 3 opens that singer's song list, which holds two songs.
        tap((AbsListView) singers.findViewById(R.id.singer_gridView), 3);
        Activity songs = next(singers, SingerSongbysingerActivity.class);
        assertEquals("周杰伦", text(songs.getWindow().getDecorView(), R.id.song_by_singer_title));
        assertEquals(2, ((ListView) songs.findViewById(R.id.song_by_siger_list)).getCount());
    }

    @Test
    public void aTypedSingerNameFindsThatSinger() throws Exception {
        Activity singers = open(home(), R.id.Main_Singer, SingerActivity.class);
        singers.findViewById(R.id.Singer_img_sousuo).performClick();
        type(singers, R.id.singer_sousuo_editText, "苏");
        // One typed character gives exactly one singer match, whose row opens a song list of four.
        assertEquals(1, popup().getCount());
        assertEquals("苏晓雨", text(tap(popup(), 0), R.id.tv_name));
        Activity songs = next(singers, SingerSongbysingerActivity.class);
        assertEquals("苏晓雨", text(songs.getWindow().getDecorView(), R.id.song_by_singer_title));
        assertEquals(4, ((ListView) songs.findViewById(R.id.song_by_siger_list)).getCount());
    }

    @Test
    public void aLetterJumpsToItsFirstSinger() throws Exception {
        Activity search = open(home(), R.id.Main_Sousuo, SousuoActivity.class);
        Activity kind = open(search, R.id.txt_gengduo, SingerFenleiActivity.class);
        ListView list = kind.findViewById(R.id.lv_main);
        // The list holds 30 singers, and letter index 7 is H.
        assertEquals(30, list.getCount());
        letter(kind, 7);
        assertEquals("H", text(kind.getWindow().getDecorView(), R.id.tv_word));
        // The list jumps so that its first H singer, at position 6, is the first visible row;
        // tapping it passes the name as the GeXing extra.
        assertEquals(6, list.getFirstVisiblePosition());
        assertEquals("黄家明", text(list.getChildAt(0), R.id.tv_name));
        tap(list, 6);
        assertEquals("黄家明", shadowOf(kind).getNextStartedActivity().getStringExtra("GeXing"));
    }

    @Test
    public void aFavouriteSingerIsStoredOnce() throws Exception {
        Activity singers = open(home(), R.id.Main_Singer, SingerActivity.class);
        ListView list = open(singers, R.id.Linear_SingerFenlei_1, SingerFenleiActivity.class).findViewById(R.id.lv_main);
        list.getChildAt(0).findViewById(R.id.tv_img).performClick();
        // A first tap stores one fav row with favtype 1 for that singer.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        String sql = "select count(*) from fav where favtype=1 and singer_nam=?";
        assertEquals(1L, count(sql, "林子航"));
        // Reopening the kind shows the mark; a second tap hides it and deletes the row.
        list = open(singers, R.id.Linear_SingerFenlei_1, SingerFenleiActivity.class).findViewById(R.id.lv_main);
        View marked = list.getChildAt(0).findViewById(R.id.singer_list_shouchang);
        assertEquals(View.VISIBLE, marked.getVisibility());
        list.getChildAt(0).findViewById(R.id.tv_img).performClick();
        assertEquals(View.GONE, marked.getVisibility());
        assertEquals(0L, count(sql, "林子航"));
    }

    @Test
    public void aScrolledInRowDropsTheFavouriteMark() throws Exception {
        Activity kind = open(open(home(), R.id.Main_Sousuo, SousuoActivity.class), R.id.txt_gengduo, SingerFenleiActivity.class);
        ListView list = kind.findViewById(R.id.lv_main);
        String marked = text(list.getChildAt(0), R.id.tv_name);
        // Marks the first row, then jumps to Z so that rows are reused for other singers.
        list.getChildAt(0).findViewById(R.id.tv_img).performClick();
        letter(kind, 25);
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The marked singer itself is skipped because it may still be on screen; every other
            // row must not carry the mark.
            if (!text(row, R.id.tv_name).equals(marked)) {
                assertEquals(View.GONE, row.findViewById(R.id.singer_list_shouchang).getVisibility());
            }
        }
    }

    @Test
    public void aBadSingerRowIsDroppedAndTheFirstKept() throws Exception {
        Activity singers = open(home(), R.id.Main_Singer, SingerActivity.class);
        // Adds one more singer row with class 1 and region 11; the list then holds six singers,
        // with the first and sixth asserted by name.
        app.dataManager.execSql("insert into singer(singer_nam,class,region,spell) values('歌星6',1,11,'GX6')");
        ListView list = open(singers, R.id.Linear_SingerFenlei_1, SingerFenleiActivity.class).findViewById(R.id.lv_main);
        assertEquals(6, list.getCount());
        assertEquals("林子航", ((SingerInfo) list.getItemAtPosition(0)).getSingerName());
        assertEquals("毛不易", ((SingerInfo) list.getItemAtPosition(5)).getSingerName());
    }

    @Test
    public void aSearchedSongIsOrderedAndKeptInTheHistory() throws Exception {
        Activity search = searchAndOrder(home(), "月光");
        // Ordering shows a toast, queues song 100001 and writes one history row.
        assertEquals("点歌成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("100001"), box.queue());
        assertEquals(1L, count("select count(*) from history where song_id=?", "100001"));
        AbsListView history = search.findViewById(R.id.Txt_history);
        idle(100);
        assertEquals("月光小路", ((TextView) history.getChildAt(0)).getText().toString());
        // Tapping the history entry orders the song again; its command must appear four times in
        // all.
        tap(history, 0);
        assertEquals(4, Collections.frequency(box.commands(), "0116#456#100001#"));
        // The search records hold the title only once.
        assertEquals(Collections.singletonList("月光小路"), app.recordManager.searchRecords(""));
    }

    @Test
    public void hotGridAndMoreOpenTheirLists() throws Exception {
        Activity search = open(home(), R.id.Main_Sousuo, SousuoActivity.class);
        AbsListView hot = search.findViewById(R.id.Txt_GridView);
        // Hot cell 0 opens a list of four, cell 1 opens the collection and cell 2 opens a song
        // list with one song.
        tap(hot, 0);
        Activity tikTok = next(search, SingerFenleiElseActivity.class);
        idle(300);
        assertEquals(4, ((ListView) tikTok.findViewById(R.id.else_list)).getCount());
        tap(hot, 1);
        next(search, CollectionActivity.class);
        tap(hot, 2);
        Activity songs = next(search, SingerSongbysingerActivity.class);
        assertEquals(1, ((ListView) songs.findViewById(R.id.song_by_siger_list)).getCount());
        assertEquals("月光小路", text(hot.getChildAt(2), R.id.sousuo_txt));
    }

    @Test
    public void hotGridShowsTheSongsOfAShortTable() throws Exception {
        Activity home = home();
        // Leaves at most songs 1 and 2; this is done before the search screen opens, so its grid
        // is built from the short table.
        app.dataManager.execSql("delete from song where id > 2");
        AbsListView hot = open(home, R.id.Main_Sousuo, SousuoActivity.class).findViewById(R.id.Txt_GridView);
        assertEquals("青春不散", text(hot.getChildAt(3), R.id.sousuo_txt));
        // Cell 4 exists, but its label is empty.
        assertEquals("", text(hot.getChildAt(4), R.id.sousuo_txt));
    }

    @Test
    public void eachKeystrokeClosesTheLastSearchPopup() throws Exception {
        Activity home = home();
        Activity search = open(home, R.id.Main_Sousuo, SousuoActivity.class);
        type(search, R.id.serch_EditText, "新");
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        type(search, R.id.serch_EditText, "歌");
        // The second keystroke closes the first popup; the singer search field behaves the same
        // way.
        assertFalse(first.isShowing());
        Activity singers = open(home, R.id.Main_Singer, SingerActivity.class);
        singers.findViewById(R.id.Singer_img_sousuo).performClick();
        type(singers, R.id.singer_sousuo_editText, "林");
        first = shadowOf(app).getLatestPopupWindow();
        type(singers, R.id.singer_sousuo_editText, "子");
        assertFalse(first.isShowing());
    }

    @Test
    public void clearingEmptiesTheHistory() throws Exception {
        Activity search = searchAndOrder(home(), "月光");
        // Clearing needs a history entry first, which searchAndOrder supplies.
        search.findViewById(R.id.SouSuo_Delete).performClick();
        idle(100);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否清空历史记录", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Confirming empties the list, shows the empty-history tip and removes every search
        // record.
        assertEquals(0, ((AbsListView) search.findViewById(R.id.Txt_history)).getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.Tips_History).getVisibility());
        assertTrue(app.recordManager.searchRecords("").isEmpty());
    }

    @Test
    public void namesMatchByTheirBeginning() throws Exception {
        Activity home = home();
        Activity search = open(home, R.id.Main_Sousuo, SousuoActivity.class);
        type(search, R.id.serch_EditText, "林");
        assertEquals(5, popup().getCount()); // 林子航's three songs and 林俊杰's two
        for (int i = 0; i < 5; i++) {
            assertTrue(text(popup().getChildAt(i), R.id.Sousuo_SingerName).startsWith("林"));
        }
        Activity kind = open(open(home, R.id.Main_Singer, SingerActivity.class), R.id.Linear_SingerFenlei_1, SingerFenleiActivity.class);
        kind.findViewById(R.id.fenlei_sousuo).performClick();
        // The kind screen filters its own list; typing Z leaves one singer.
        type(kind, R.id.singer_Edit, "Z");
        ListView list = kind.findViewById(R.id.lv_main);
        assertEquals(1, list.getCount());
        assertEquals("周远山", text(list.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void pagingStopsAtTheEnd() throws Exception {
        Activity search = open(home(), R.id.Main_Sousuo, SousuoActivity.class);
        type(search, R.id.serch_EditText, "新");
        ListView list = popup();
        // The first page holds 30 songs; ten flings load the rest, and the count stops at 35 with
        // the last song at the end.
        assertEquals(30, list.getCount());
        for (int i = 0; i < 10; i++) {
            swipeUp(list);
        }
        assertEquals(35, list.getCount());
        assertEquals("新歌 35", text(list.getChildAt(list.getChildCount() - 1), R.id.Sousuo_SongName));
    }

    @Test
    public void nothingIsOrderedBeforeARoomIsJoined() throws Exception {
        Activity capture = launch(app);
        // Goes from the capture screen to home without joining a room.
        capture.findViewById(R.id.Relative_txt).performClick();
        Activity search = searchAndOrder(next(capture, MainActivity.class), "月光");
        // Ordering then only shows a toast: no command is sent and no history is written.
        assertEquals("未连接机顶盒", ShadowToast.getTextOfLatestToast());
        assertTrue(box.commands().isEmpty());
        assertEquals(0L, count("select count(*) from history where song_id=?", "100001"));
        assertEquals(0, ((AbsListView) search.findViewById(R.id.Txt_history)).getCount());
    }
}
