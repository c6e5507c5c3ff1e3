package com.example.atom.bmobmode;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.atom.bmobmode.Activity.CollectionActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends BoxTest {
    private static void idle(long ms) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(50);
    }

    private static View tap(ListView list, int position, int id) throws InterruptedException {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        row.findViewById(id).performClick();
        idle(300);
        return row;
    }

    @Test
    public void favourites() throws Exception {
        Activity home = home();
        app.dataManager.execSql("insert into fav(favtype,song_id) values(0,'100001')");
        app.dataManager.execSql("insert into fav(favtype,song_id) values(0,'100002')");
        app.dataManager.execSql("insert into fav(favtype,singer_nam) values(1,'周远山')");
        Activity fav = start(new Intent(home, CollectionActivity.class).putExtra("id_frame", 1));
        idle(500);
        assertEquals(1, ((TabLayout) fav.findViewById(R.id.collection_tab)).getSelectedTabPosition());
        ListView songs = fav.findViewById(R.id.fragment_song_list);
        ListView singers = fav.findViewById(R.id.collect_singer_list);
        assertEquals(2, songs.getCount());
        assertEquals(1, singers.getCount());
        tap(songs, 0, R.id.Fav_list_OrderSong);
        assertEquals(Collections.singletonList("100002"), box.queue());
        tap(singers, 0, R.id.Fav_Singer_LinearAll);
        tap(singers, 0, R.id.Fav_Singer_FindSinger);
        Activity s = next(fav, SingerSongbysingerActivity.class);
        tap(singers, 0, R.id.Fav_Singer_del);
        assertEquals(0, singers.getCount());
    }
}
