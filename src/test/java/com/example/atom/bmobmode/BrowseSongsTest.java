/*
 * Robolectric tests that walk from the home screen into the song-browsing screens and check what
 * each list shows against a direct query of the song table. The screens covered are HD, category,
 * topic, opera, film, scored, language and dance. Most checks follow one path: a click starts a
 * screen, next picks up the started activity, ids reads the ids from its adapter, and rows runs
 * the matching SQL condition; both lists are sorted by song id so they compare by content. The two
 * fields cache the home and category screens, so helpers called later in the same test reuse them.
 * Ordering and searching are checked with orderFirst against box.queue() and with type followed by
 * a narrowed query.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.LanguageActivity;
import com.example.atom.bmobmode.Activity.MoveActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Activity.SpecialActivity;
import com.example.atom.bmobmode.Activity.TheatreDramaturgyActivity;
import com.example.atom.bmobmode.song.SongInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseSongsTest extends BoxTest {
    /**
     * Created lazily by open; a test that calls home() itself assigns it first so open and later
     * clicks use that same screen.
     */
    private Activity home;
    /**
     * Category screen, opened once by category and reused for every tile tapped in the same test.
     */
    private Activity fenlei;

    /** Taps the home screen's button (or, with tap, a view) and opens the screen it starts. */
    private Activity open(int button, Class<? extends Activity> type) throws Exception {
        // Only the first call builds the home screen; later calls click on the one already shown.
        if (home == null) {
            home = home();
        }
        // The click must come first, because next looks for the activity that home has just
        // started.
        home.findViewById(button).performClick();
        Activity a = next(home, type);
        idle(300);
        return a;
    }

    /**
     * Unlike open, idles before next as well as after, so the click's handlers run before the
     * started activity is looked up.
     */
    private Activity tap(Activity from, View v, Class<? extends Activity> type) throws Exception {
        v.performClick();
        idle(300);
        Activity a = next(from, type);
        idle(300);
        return a;
    }

    /** A tile of the category screen, tapped; returns the song list it opens. */
    private Activity category(int tile) throws Exception {
        if (fenlei == null) {
            fenlei = open(R.id.Main_Fenlei, FenleiActivity.class);
        }
        // Every tile of the category screen is expected to open a SingerFenleiElseActivity from
        // the cached screen.
        return tap(fenlei, fenlei.findViewById(tile), SingerFenleiElseActivity.class);
    }

    /** The bottom icons open ordering, favourites and the queue. */
    private void icons(Activity from, int... icons) throws InterruptedException {
        // icons[i] is paired with types[i], so callers pass exactly three ids in the order
        // ordering, favourites, queue; fewer than three throws ArrayIndexOutOfBoundsException.
        Class<?>[] types = {PrivateroomActivity.class, CollectionActivity.class, HasOrderActivity.class};
        for (int i = 0; i < 3; i++) {
            from.findViewById(icons[i]).performClick();
            idle(300);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the start caused by its own click.
            assertEquals(new ComponentName(app, types[i]), shadowOf(from).getNextStartedActivity().getComponent());
        }
    }

    /** The song ids the list shows, sorted. */
    private static List<String> ids(AbsListView list) {
        List<String> ids = new ArrayList<>();
        // Counts only the items the adapter holds, that is the pages loaded so far rather than the
        // whole table; every item must be a SongInfo or the cast fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((SongInfo) list.getAdapter().getItem(i)).getSongId());
        }
        // Sorting drops the display order, so equality with rows checks which songs are shown, not
        // where.
        Collections.sort(ids);
        return ids;
    }

    /** The song ids the database holds where the condition is true. */
    private List<String> rows(String where) {
        List<String> ids = new ArrayList<>();
        // The condition is pasted into the SQL as written, so callers pass complete SQLite
        // expressions; the cursor is closed by try-with-resources.
        try (Cursor c = app.dataManager.database.rawQuery("select song_id from song where " + where + " order by song_id", null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    private static void type(Activity a, int search, int edit, String text) throws InterruptedException {
        // Clicks the search control before typing; append adds to whatever text the field already
        // holds.
        a.findViewById(search).performClick();
        ((EditText) a.findViewById(edit)).append(text);
        // Gives the screen time to reload the list for the new text before the caller reads it.
        idle(300);
    }

    /** Taps the order icon of the list's first row. */
    private String orderFirst(AbsListView list) throws InterruptedException {
        // getChildAt(0) is the first laid-out row, which matches adapter item 0 only while the
        // list is scrolled to the top.
        View row = list.getChildAt(0);
        row.findViewById(R.id.song_list_OrderSong).performClick();
        idle(300);
        return ((SongInfo) list.getAdapter().getItem(0)).getSongId();
    }

    private static AbsListView songs(Activity a) {
        return a.findViewById(R.id.else_list);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.else_title)).getText().toString();
    }

    /** A finger put on the view at (x, y), drawn by (dx, dy) in steps and lifted. */
    private static void touch(View v, int x, int y, int dx, int dy, int steps) {
        // All events share one down time t, and each step is 10 ms later, as in a real gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            // Positions use integer division: with dx=3, dy=2 and one step the move lands at (x+3,
            // y+2); with 20 steps of dy=-3000 the first move is at y-150.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
        }
        // The lift is at the full offset, so the view sees the whole drag even when rounding left
        // the last move short.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void swipeUp(View list) throws InterruptedException {
        // A 3000-pixel upward drag in 20 moves of 150 pixels each, starting at (100, 100), flings
        // the list toward its end.
        touch(list, 100, 100, 0, -3000, 20);
        // Three seconds let the fling settle and any next page load before the caller counts rows.
        idle(3000);
    }

    @Test
    public void hdSongsAreListedOrderedAndFavoured() throws Exception {
        Activity hd = open(R.id.Main_Gaoqing, GaoqingSongActivity.class);
        AbsListView list = hd.findViewById(R.id.gaoqing_list);
        // The HD screen is expected to show exactly the songs with is_fav=6.
        assertEquals(rows("is_fav=6"), ids(list));
        String id = orderFirst(list);
        assertEquals(Collections.singletonList(id), box.queue());
        // Opens the row's controls so the favourite control inside it can be clicked next.
        list.getChildAt(0).findViewById(R.id.LinearLayout_Songlist_All).performClick();
        idle(300);
        list.getChildAt(0).findViewById(R.id.songlist_ShouChang).performClick();
        idle(300);
        // After favouriting, the row's label must change to this text.
        assertEquals("已收藏", ((TextView) list.getChildAt(0).findViewById(R.id.textView_ShouCang)).getText().toString());
        icons(hd, R.id.gaoqing_chuangge, R.id.gaoqing_shoucang, R.id.gaoqing_yidian);
        type(hd, R.id.HD_sousuo, R.id.GaoQing_Edit, "Y");
        // The HD search matches the typed text as a prefix of either song_name or spell.
        assertEquals(rows("is_fav=6 and (song_name like 'Y%' or spell like 'Y%')"), ids(list));
    }

    @Test
    public void categoryTilesOpenTheirSongs() throws Exception {
        Activity songs = category(R.id.Linear_FengGe_2);
        assertEquals("戏曲片段", title(songs));
        // The second style tile maps to class=80, as the FengGe list in
        // eachCategoryTileSelectsItsOwnRows also states.
        assertEquals(rows("class=80"), ids(songs(songs)));
        icons(fenlei, R.id.fenlei_chuangge, R.id.fenlei_shoucang, R.id.fenlei_yidian);
    }

    @Test
    public void categorySongsAreFilteredOrderedAndThePadOpens() throws Exception {
        Activity songs = category(R.id.Linear_Language_1);
        assertEquals("国语", title(songs));
        AbsListView list = songs(songs);
        // Only the first page of 30 is loaded, so the next check is containment rather than
        // equality.
        assertEquals(30, list.getCount());
        assertTrue(rows("language=1").containsAll(ids(list)));
        type(songs, R.id.FenleiElse_SouSuo, R.id.txt_SearchSong, "XG3");
        // Here the search is a substring match on spell only, unlike the HD screen's prefix match
        // on name or spell.
        assertEquals(rows("language=1 and spell like '%XG3%'"), ids(list));
        assertEquals(Collections.singletonList(orderFirst(list)), box.queue());
        View pad = songs.findViewById(R.id.SingerFenlei_Else_YaoKong);
        float x = pad.getX();
        // A one-step drag of (3, 2) pixels leaves the pad in place and is taken as a tap that
        // starts CtrlActivity.
        touch(pad, 200, 300, 3, 2, 1);
        assertEquals(x, pad.getX(), 0);
        assertEquals(new ComponentName(app, CtrlActivity.class), shadowOf(songs).getNextStartedActivity().getComponent());
        // A drag of (-100, -100) moves the pad; its x must end exactly 100 pixels to the left of
        // where it was.
        touch(pad, 200, 300, -100, -100, 1);
        assertEquals(x - 100, pad.getX(), 0);
    }

    @Test
    public void topicRowsAndOperaTilesOpenTheirSongs() throws Exception {
        Activity topics = open(R.id.Main_Special, SpecialActivity.class);
        AbsListView rows = topics.findViewById(R.id.special_list);
        assertEquals(8, rows.getCount());
        // Clicks the second topic row, position 1, which is expected to list the is_fav=2 songs.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity songs = next(topics, SingerFenleiElseActivity.class);
        idle(300);
        assertEquals("我是歌手", title(songs));
        assertEquals(rows("is_fav=2"), ids(songs(songs)));
        Activity opera = open(R.id.Main_Theatre, TheatreDramaturgyActivity.class);
        // Opera tile 8 opens a singer list rather than a category list, and its rows are those
        // with singer_nam='京剧'.
        songs = tap(opera, opera.findViewById(R.id.Linear_Theatre_8), SingerSongbysingerActivity.class);
        assertEquals(rows("singer_nam='京剧'"), ids(songs.findViewById(R.id.song_by_siger_list)));
    }

    @Test
    public void filmsAreSearchedAndTheSelectedOneOrdered() throws Exception {
        Activity films = open(R.id.Main_Move, MoveActivity.class);
        AbsListView grid = films.findViewById(R.id.move_grid);
        assertEquals(rows("class=600"), ids(grid));
        type(films, R.id.move_sousuo, R.id.move_edit, "J");
        assertEquals(rows("class=600 and spell like '%J%'"), ids(grid));
        // Tapping a film's picture shows its confirm control; Move_Btn_Yes then orders the film at
        // grid position 1.
        grid.getChildAt(1).findViewById(R.id.move_img).performClick();
        idle(300);
        grid.getChildAt(1).findViewById(R.id.Move_Btn_Yes).performClick();
        idle(300);
        assertEquals(Collections.singletonList(((SongInfo) grid.getAdapter().getItem(1)).getSongId()), box.queue());
    }

    @Test
    public void scoredSongsAreSearchedAndOrdered() throws Exception {
        Activity scored = open(R.id.Main_Pingfen, SongPingfenActivity.class);
        assertTrue(scored.findViewById(R.id.drawView) instanceof SimpleDraweeView);
        AbsListView list = scored.findViewById(R.id.pingfen_list);
        // Scored songs are those whose id appears in the pingsong table.
        String inPingsong = "song_id in (select song_id from pingsong)";
        assertEquals(rows(inPingsong), ids(list));
        type(scored, R.id.PinFen_SouSuo, R.id.PinFen_SearchSong, "Y");
        assertEquals(rows(inPingsong + " and spell like '%Y%'"), ids(list));
        assertEquals(Collections.singletonList(orderFirst(list)), box.queue());
        icons(scored, R.id.pinfen_chuangge, R.id.pinfen_shoucang, R.id.pinfen_yidian);
    }

    @Test
    public void searchedListsPageOnWithTheirSearch() throws Exception {
        // Built before the SQL below, so open reuses this screen instead of creating another one.
        home = home();
        // Adds the songs named 新歌… to the scored set and gives them one singer, so both searched
        // lists below have rows past the first page.
        app.dataManager.execSql("insert into pingsong(song_id) select song_id from song where song_name like '新歌%'");
        app.dataManager.execSql("update song set singer_nam='周远山' where song_name like '新歌%'");
        Activity scored = open(R.id.Main_Pingfen, SongPingfenActivity.class);
        type(scored, R.id.PinFen_SouSuo, R.id.PinFen_SearchSong, "歌");
        AbsListView list = scored.findViewById(R.id.pingfen_list);
        // The swipe loads the next page, and the comparison shows that this page still applies the
        // search text.
        swipeUp(list);
        assertEquals(rows("song_id in (select song_id from pingsong) and song_name like '%歌%'"), ids(list));
        Activity singer = start(new Intent(app, SingerSongbysingerActivity.class).putExtra("GeXing", "周远山"));
        type(singer, R.id.Singer_SongBySinger_SouSuo, R.id.Singer_SongBySinger_Edit, "歌");
        list = singer.findViewById(R.id.song_by_siger_list);
        swipeUp(list);
        assertEquals(rows("singer_nam='周远山' and song_name like '%歌%'"), ids(list));
    }

    /** Lays the dialog out at its wrap-content size; each tile of the grid shows its whole word. */
    private void assertTilesReadable(Dialog dialog, int tile) {
        // Lays the dialog out at its wrap-content size; each tile's first child must then fit its
        // whole word within the tile, and the tile must fit within the grid.
        View window = layOut(dialog.getWindow().getDecorView());
        ViewGroup grid = (ViewGroup) dialog.findViewById(tile).getParent();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView word = (TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            // The word itself is the failure message, so a failing assertion names the tile that
            // was cut off.
            assertTrue(word.getText().toString(), word.getWidth() >= word.getPaint().measureText(word.getText().toString())
                    && grid.getChildAt(i).getRight() <= grid.getWidth());
        }
        // The dialog may not be wider than the configured screen width.
        assertTrue(window.getWidth() <= app.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void languageAndDanceTilesOpenTheirSongs() throws Exception {
        Activity languages = open(R.id.Main_Language, LanguageActivity.class);
        Activity songs = tap(languages, languages.findViewById(R.id.Linear_Language_4), SingerFenleiElseActivity.class);
        assertEquals(rows("language=4"), ids(songs(songs)));
        // The language dialog is opened from home, and ShadowDialog.getLatestDialog() returns it.
        home.findViewById(R.id.Main_LanguageDialog).performClick();
        assertTilesReadable(ShadowDialog.getLatestDialog(), R.id.Linear_Language_2);
        home.findViewById(R.id.Main_Disco).performClick();
        assertTilesReadable(ShadowDialog.getLatestDialog(), R.id.Relative_txt_disco_3);
        home.findViewById(R.id.Main_LanguageDialog).performClick();
        // The dialog belongs to home, so the started activity is looked up from home.
        songs = tap(home, ShadowDialog.getLatestDialog().findViewById(R.id.Linear_Language_2), SingerFenleiElseActivity.class);
        assertEquals("语种点歌-->粤语", title(songs));
        assertEquals(rows("language=2"), ids(songs(songs)));
        home.findViewById(R.id.Main_Disco).performClick();
        songs = tap(home, ShadowDialog.getLatestDialog().findViewById(R.id.Relative_txt_disco_3), SingerSongbysingerActivity.class);
        assertEquals(rows("singer_nam='DJ'"), ids(songs.findViewById(R.id.song_by_siger_list)));
    }

    @Test
    public void pagingStopsAtTheEnd() throws Exception {
        AbsListView list = songs(category(R.id.Linear_Language_1));
        // After two swipes, the 78 language=1 rows are expected to be fully loaded.
        swipeUp(list);
        swipeUp(list);
        assertEquals(rows("language=1"), ids(list));
        swipeUp(list);
        // A third swipe past the end must append nothing, so the count stays at 78.
        assertEquals(78, list.getCount());
        list = open(R.id.Main_Gaoqing, GaoqingSongActivity.class).findViewById(R.id.gaoqing_list);
        // One swipe is enough for the HD list to hold every is_fav=6 song.
        swipeUp(list);
        assertEquals(rows("is_fav=6"), ids(list));
    }

    /** Taps each tile Linear_<kind>_1, _2, ... and checks its list holds rows of its condition. */
    private void tiles(String kind, String... conditions) throws Exception {
        for (int n = 1; n <= conditions.length; n++) {
            // Looks up each tile id by its resource name, e.g. Linear_Language_3; conditions[n-1]
            // belongs to tile n.
            int id = app.getResources().getIdentifier("Linear_" + kind + "_" + n, "id", app.getPackageName());
            List<String> got = ids(songs(category(id)));
            List<String> want = rows(conditions[n - 1]);
            // Only the first page is loaded, so a tile expects min(30, matching rows); for
            // Language_10, with "1=1" matching every song, that is 30.
            assertEquals(kind + n, Math.min(30, want.size()), got.size());
            assertTrue(kind + n, want.containsAll(got));
        }
    }

    @Test
    public void eachCategoryTileSelectsItsOwnRows() throws Exception {
        // The tile order does not follow the language numbers: tile 7 selects language=9, tile 8
        // language=10, tile 9 language=8, and tile 10 selects all songs.
        tiles("Language", "language=1", "language=2", "language=3", "language=4", "language=5",
                "language=6", "language=9", "language=10", "language=8", "1=1");
        tiles("FengGe", "class=1", "class=80", "class=4", "class=10", "class=200", "class=20",
                "class=400", "class=8");
        tiles("Special", "is_fav=24", "is_fav=2", "is_fav=3", "is_fav=1", "is_fav=4", "is_fav=10",
                "is_fav=8", "is_fav=9", "is_fav=7", "is_fav=5", "is_fav=6");
    }
}
