/*
 * Shows pages of songs from the local song database in a list and lets each row toggle a favorite
 * or move its song to the top of the player's queue. A caller typically calls countSongs for the
 * total and then loadSongs or loadSongPage to fill the in-memory songs list from a query that
 * joins song with fav. getView reads rows from that list. getView tags both row buttons with their
 * view holder so that one shared onClick can find the row. onClick waits 100 ms after starting the
 * scale animation, then writes to the fav table or calls playerManager.moveSongToTop. The cursor
 * field and the cached column indices are valid only while loadSongPage is reading its rows.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.song.SongInfo;

import java.util.ArrayList;

/**
 * The adapter is itself the click listener for both buttons in every row and the touch listener
 * for the zhiding button, so the handlers must work out the row from the view's tag.
 */
public class SearchAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
    private final Activity activity;
    public ArrayList<SongInfo> songs;
    /**
     * Stays -1 until countSongs runs. It is only a total for the caller; getCount uses
     * songs.size() instead.
     */
    public int songCount = -1;
    private boolean loading = false;
    /**
     * Set by the delayed click handler to the song and holder of the row whose favorite button was
     * pressed last.
     */
    private SongInfo currentSong;
    private SearchItemHolder currentHolder;
    /**
     * Holds the open cursor of the page query being read so the column getters below can resolve
     * indices. loadSongPage closes it at the end.
     */
    private Cursor cursor;
    /**
     * Each column field is -1 until its getter first looks it up. After that the index is reused
     * for every later page, which depends on each page query returning the same column layout.
     */
    private int songIdColumn = -1;
    private int songNameColumn = -1;
    private int singerNameColumn = -1;
    private int languageColumn = -1;
    private int karaokeColumn = -1;
    private int classColumn = -1;
    private int spellColumn = -1;
    private int wordCountColumn = -1;
    private int favtypeColumn = -1;
    private int idColumn = -1;
    private int isFav2Column = -1;

    // 缩放动画
    private Animation scaleAnimation;

    public SearchAdapter(Activity activity) {
        this.activity = activity;
        songs = new ArrayList<>();
        songCount = -1;

        // 初始化缩放动画
        scaleAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.my_scale_action);
    }

    /**
     * Resolves the index on the first call only, so it must first run while cursor is open, inside
     * loadSongPage's loop.
     */
    public int getSongIdColumn() {
        if (songIdColumn == -1) {
            songIdColumn = cursor.getColumnIndex("song_id");
        }
        return songIdColumn;
    }

    /**
     * whereClause is appended directly after the table name, so it must carry its own "where"
     * keyword. A null clause becomes " where (1=1) ", which counts every row. For example, " where
     * language=1" gives "select count(*) as ex1 from song   where language=1".
     */
    public int countSongs(String whereClause) {
        String query = "select count(*) as ex1 from song  " +
                (whereClause == null ? " where (1=1) " : whereClause);
        Cursor cursor = ((KTVApplication) activity.getApplication()).dataManager.query(query);
        cursor.moveToFirst();
        this.songCount = cursor.getInt(0);
        cursor.close();
        return songCount;
    }

    /**
     * Same as loadSongPage with an empty ORDER BY part, so rows come back in whatever order the
     * database gives.
     */
    public void loadSongs(String whereClause, int limit, int offset, boolean append) {
        loadSongPage(whereClause, "", limit, offset, append);
    }

    /**
     * Fills songs with one page of rows. With append false the list is cleared first, so page 0
     * replaces the list. With append true the rows are added to the end, which supports infinite
     * scrolling. orderBy, like whereClause, must include its own keyword.
     */
    public void loadSongPage(String whereClause, String orderBy, int pageSize, int offset,
                             boolean append) {
        if (!append) {
            songs.clear();
        }

        // The LEFT JOIN keeps every song. is_fav2 is 1 when a fav row with favtype 0 has the same
        // song_id and 0 otherwise. Paging example: pageSize 20 and offset 40 return result rows 41
        // to 60.
        String query = "SELECT A.*, CASE ifnull(B.id, 0) WHEN 0 THEN\t0 ELSE \t1 END AS is_fav2 FROM \tsong A LEFT JOIN (SELECT id, song_id as B_song_id FROM fav WHERE (favtype = 0) ) B ON A.song_id = B.B_song_id " +
                (whereClause == null ? " where (1=1) " : whereClause) + (orderBy == null ? "" : orderBy) +
                "     Limit " + pageSize + " Offset " + offset;

        cursor = ((KTVApplication) activity.getApplication()).dataManager.query(query);
        // Each row becomes a new SongInfo. is_fav2 is copied into the favorite flag that getView
        // and onClick read.
        while (cursor != null && cursor.moveToNext()) {
            SongInfo info = new SongInfo();
            info.setSongId(cursor.getString(getSongIdColumn()));
            info.setSongName(cursor.getString(getSongNameColumn()));
            info.setSingerName(cursor.getString(getSingerNameColumn()));
            info.setLanguage(cursor.getInt(getLanguageColumn()));
            info.setKaraoke(cursor.getInt(getKaraokeColumn()));
            info.setSongClass(cursor.getInt(getClassColumn()));
            info.setSpell(cursor.getString(getSpellColumn()));
            info.setWordCount(cursor.getInt(getWordCountColumn()));
            info.setFavorite(cursor.getInt(getIsFav2Column()));
            songs.add(info);
        }
        cursor.close();
    }

    public int getSongNameColumn() {
        if (songNameColumn == -1) {
            songNameColumn = cursor.getColumnIndex("song_name");
        }
        return songNameColumn;
    }

    public int getSingerNameColumn() {
        if (singerNameColumn == -1) {
            singerNameColumn = cursor.getColumnIndex("singer_nam");
        }
        return singerNameColumn;
    }

    public int getLanguageColumn() {
        if (languageColumn == -1) {
            languageColumn = cursor.getColumnIndex("language");
        }
        return languageColumn;
    }

    public int getKaraokeColumn() {
        if (karaokeColumn == -1) {
            karaokeColumn = cursor.getColumnIndex("karaoke");
        }
        return karaokeColumn;
    }

    public int getClassColumn() {
        if (classColumn == -1) {
            classColumn = cursor.getColumnIndex("class");
        }
        return classColumn;
    }

    public int getSpellColumn() {
        if (spellColumn == -1) {
            spellColumn = cursor.getColumnIndex("spell");
        }
        return spellColumn;
    }

    public int getWordCountColumn() {
        if (wordCountColumn == -1) {
            wordCountColumn = cursor.getColumnIndex("word_count");
        }
        return wordCountColumn;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    public int getIsFav2Column() {
        if (isFav2Column == -1) {
            isFav2Column = cursor.getColumnIndex("is_fav2");
        }
        return isFav2Column;
    }

    @Override
    public Object getItem(int i) {
        return this.songs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the list position as the id, so ids are not stable when the list is reloaded.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder holder;
        // Inflates and wires a row only when there is no recycled view. Recycled rows reuse the
        // holder stored in the view's tag, along with the listeners already set on it.
        if (convertView == null) {
            holder = new SearchItemHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.song_sousuo_item, null);
            holder.deleteButton = convertView.findViewById(R.id.Sousuo_shanchu);
            holder.songNameView = convertView.findViewById(R.id.Sousuo_SongName);
            holder.singerNameView = convertView.findViewById(R.id.Sousuo_SingerName);
            holder.regionView = convertView.findViewById(R.id.Sousuo_Region);
            holder.pinButton = convertView.findViewById(R.id.Sousuo_zhiding);

            // Both buttons carry the holder as their tag so the shared onClick can get the row's
            // position and songId from it.
            holder.pinButton.setTag(holder);
            holder.deleteButton.setTag(holder);

            holder.deleteButton.setOnClickListener(this);
            holder.pinButton.setOnClickListener(this);
            holder.pinButton.setOnTouchListener(this);

            convertView.setTag(holder);
        } else {
            holder = (SearchItemHolder) convertView.getTag();
        }

        // Refreshed on every bind because a recycled holder may now show a different row, and
        // onClick uses this position to pick the song.
        holder.position = position;
        SongInfo info = songs.get(position);
        if (info != null) {
            holder.songNameView.setText(info.getSongName());

            // A singer name of "0" is shown as an empty label.
            if (!info.getSingerName().equals("0")) {
                holder.singerNameView.setText(info.getSingerName());
            } else {
                holder.singerNameView.setText("");
            }

            holder.regionView.setText(info.getLanguageName());
            holder.songId = info.getSongId();
            // The favorite icon follows the is_fav2 value loaded from the database, so a recycled
            // row never keeps the previous song's icon.
            if (info.getFavorite() == 1) {
                holder.deleteButton.setImageResource(R.drawable.shoucang_d);
            } else {
                holder.deleteButton.setImageResource(R.drawable.shoucang_n);
            }
        }
        return convertView;
    }

    /**
     * Starts the scale animation at once, then posts the real action 100 ms later on the current
     * thread's Handler so the animation shows first. The holder is read from the tag only when the
     * runnable runs, after the delay.
     */
    @Override
    public void onClick(final View view) {
        // 添加动画效果
        view.startAnimation(scaleAnimation);

        // 延迟执行点击事件以显示动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (view.getId()) {
                    case R.id.Sousuo_shanchu:
                        currentHolder = (SearchItemHolder) view.getTag();
                        currentSong = songs.get(currentHolder.position);
                        // Flips the in-memory favorite flag and the icon first, then mirrors the
                        // change in the fav table. Removing deletes fav rows matching Song_id=?
                        // with no favtype filter. Adding inserts a row with favtype 0, which
                        // matches what the page query joins on.
                        if (currentSong.getFavorite() == 1) {
                            currentSong.setFavorite(0);
                            ((ImageView) view).setImageResource(R.drawable.shoucang_n);
                            ((KTVApplication) activity.getApplication()).dataManager.database.delete("fav",
                                    "Song_id=?", new String[]{String.valueOf(currentHolder.songId)});
                        } else {
                            currentSong.setFavorite(1);
                            ((ImageView) view).setImageResource(R.drawable.shoucang_d);
                            ContentValues values = new ContentValues();
                            values.put("favtype", 0);
                            values.put("song_id", currentHolder.songId);
                            ((KTVApplication) activity.getApplication()).dataManager.database.insert("fav", null, values);
                            Toast.makeText(activity, activity.getResources().getString(R.string.main_shoucang), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.Sousuo_zhiding:
                        // Only the song id is needed here; the list and the database are left
                        // unchanged.
                        currentHolder = (SearchItemHolder) view.getTag();
                        ((KTVApplication) activity.getApplication()).playerManager.moveSongToTop(currentHolder.songId);
                        break;
                }
            }
        }, 100);
    }

    @Override
    public boolean onTouch(View v, MotionEvent evn) {
        // Changes the zhiding button's image on press and release: dingge_n while pressed down,
        // dingge_d on release.
        switch (v.getId()) {
            case R.id.Sousuo_zhiding:
                ImageView topButton = (ImageView) v;
                topButton.setImageResource(R.drawable.dingge_d);
                if (evn.getAction() == MotionEvent.ACTION_DOWN) {
                    topButton.setImageResource(R.drawable.dingge_n);
                } else if (evn.getAction() == MotionEvent.ACTION_UP) {
                    topButton.setImageResource(R.drawable.dingge_d);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires after the
        // touch handling.
        return false;
    }

    /**
     * Per-row view cache kept in the row's tag. position and songId are refreshed on each bind.
     */
    public final class SearchItemHolder {
        public ImageView deleteButton;
        public TextView songNameView;
        public TextView singerNameView;
        public TextView regionView;
        public ImageView pinButton;
        public String songId;
        public int position;
    }
}
