/*
 * Adapts SongInfo rows read from the local SQLite song table into list rows that show the song
 * name and a cover image from the app's assets. queryAndLoadSongs runs its SQL through the
 * application's dataManager, keeps the cursor in a field, and the column getters read and cache
 * indexes from it while each row is copied into songs. getView draws each row, and tapping a cover
 * toggles selectedPosition, which shows the button bar on at most one row. The click handler plays
 * a scale animation and after 100 ms acts by view id: queue a song, toggle a favourite in the fav
 * table, move a song to the top, or open the singer screen.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerSongbysingerActivity;
import com.example.atom.bmobmode.song.SongInfo;

import java.io.InputStream;
import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter implements View.OnClickListener , View.OnTouchListener{

    //动画
    private Animation scaleAnimation;

    /**
     * Stays -1 until countSongs runs; then it holds the number of rows matching that where clause,
     * not the size of songs.
     */
    public int songCount = -1;
    private boolean loadingFlag = false;
    /**
     * Position whose button bar is shown, or -1 for none; set by setSelectedPosition and by cover
     * taps.
     */
    public int selectedPosition = -1;

    private final Activity activity;
    /**
     * Cursor of the latest query; the column getters read indexes from it only while their cache
     * is still -1.
     */
    private Cursor cursor;
    private ArrayList<SongInfo> songs;

    private SongInfo currentSong;
    private ViewHolder currentHolder;
    /**
     * Click handlers for the favourite, top and singer views cast the view tag to
     * SongListAdapter2.ViewHolder. Those views must be tagged with that type.
     */
    private SongListAdapter2.ViewHolder currentRow;

    /**
     * Each index starts at -1 and is filled on first lookup, then reused for every later query, so
     * every query must return the same column layout of A.* plus is_fav2.
     */
    private int songIdColumn = -1;
    private int songNameColumn = -1;
    private int singerNameColumn = -1;
    private int languageColumn = -1;
    private int karaokeColumn = -1;
    private int classColumn = -1;
    private int spellColumn = -1;
    private int wordCountColumn = -1;
    private int spareColumnA = -1;
    private int spareColumnB = -1;
    private int favColumn = -1;

    public SongListAdapter( Activity activity) {
        this.activity = activity;
        songs = new ArrayList<>();
        songCount = -1;
        //动画设置
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.my_scale_action);
    }

    /**
     * Must follow queryAndLoadSongs, since cursor is null until then. getColumnIndex returns -1
     * for a missing column, which leaves the cache unset, so the lookup is retried on every call.
     */
    public int getSongIdColumn(){
        if(songIdColumn == -1){
            songIdColumn = cursor.getColumnIndex("song_id");
        }
        return songIdColumn;
    }

    public int countSongs(String whereClause ){

        // whereClause must bring its own WHERE keyword; null becomes " where (1=1) ", which counts
        // every song. The count is stored in songCount as well as returned.
        String sql  = "select count(*) as ex1 from song  " + ((whereClause==null)? " where (1=1) ": whereClause);
        Cursor c = ((KTVApplication)activity.getApplication()).dataManager.query(sql);
        c.moveToFirst();
        songCount= c.getInt(0);
        c.close();
        return songCount;
    }

    /**
     * 加载歌曲图片
     *
     * @param context 当前Context
     * @param path    相对assets的路径，示例1.jpg
     * @return 如果加载失败，返回null，否则返回Drawable对象
     */
    public Drawable loadImage(Context context, String path) {
        // try-with-resources closes the stream on every path; any exception, such as a missing
        // asset, gives null so callers can fall back to another image.
        try (InputStream ims = context.getAssets().open(path)) {
            return new BitmapDrawable(BitmapFactory.decodeStream(ims));
        } catch (Exception ex) {
            return null;
        }
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public void loadSongs(String whereClause, int length, int offset){
        // This wrapper passes continuous = false, so its load replaces the list instead of
        // appending.
        loadSongsPaged( whereClause,  length,  offset, false);
    }

    public void loadSongsPaged(String whereClause, int length, int offset, boolean continuous)
    {
        // An empty order adds nothing to the SQL, so rows come back in the database's default
        // order.
        String order = "";
        queryAndLoadSongs(whereClause, order, length, offset, continuous);
    }

    public void queryAndLoadSongs(String whereClause, String order, int limit, int offset, boolean continuous){

        // Paged loads pass continuous = true and append; a fresh load clears first so the list
        // holds only the new page.
        if (!continuous)
        {
            songs.clear();
        }

        // The LEFT JOIN with favourites of favtype 0 makes is_fav2 1 for a song with a matching
        // fav row and 0 otherwise. limit and offset page the result: limit 20 with offset 40 gives
        // rows 41 to 60. whereClause must start with its own WHERE, and null selects all songs.
        String sql  = "SELECT A.*, CASE ifnull(B.id, 0) WHEN 0 THEN\t0 ELSE \t1 END AS is_fav2 FROM \tsong A "
                + "LEFT JOIN (SELECT id, song_id as B_song_id FROM fav WHERE (favtype = 0) ) B ON A.song_id = B.B_song_id "
                + ((whereClause==null)? " where (1=1) ": whereClause) + ((order == null) ? "" : order) + "     Limit " + limit + " Offset " + offset;

        Cursor c = ((KTVApplication)activity.getApplication()).dataManager.query(sql);

                // Assigned before the loop because the column getters read their indexes from this
                // field.
                cursor = c;
                while (c != null && c.moveToNext()) {
                        SongInfo s = new SongInfo();
                        s.setSongId(c.getString(getSongIdColumn()));
                        s.setSongName(c.getString(getSongNameColumn()));
                        s.setSingerName(c.getString(getSingerNameColumn()));
                        s.setLanguage(c.getInt(getLanguageColumn()));
                        s.setKaraoke(c.getInt(getKaraokeColumn()));
                        s.setSongClass(c.getInt(getClassColumn()));
                        s.setSpell(c.getString(getSpellColumn()));
                        s.setWordCount(c.getInt(getWordCountColumn()));
                        s.setFavorite(c.getInt(getFavColumn()));
                        songs.add(s);
                    }
                        // The cursor is closed once every row is copied; from here on songs holds
                        // the data.
                        c.close();
                  }


        //获取song_name的列数
        public int getSongNameColumn(){
        if(songNameColumn == -1){
        songNameColumn = cursor.getColumnIndex("song_name");
        }
        return songNameColumn;
        }

        //获取singer_nam的列数
        public int getSingerNameColumn(){
        if(singerNameColumn == -1){
        singerNameColumn = cursor.getColumnIndex("singer_nam");
        }
        return singerNameColumn;
        }

    //获取language的列数
    public int getLanguageColumn(){
        if(languageColumn == -1){
            languageColumn = cursor.getColumnIndex("language");
        }
        return languageColumn;
    }

    //获取karaoke的列数
    public int getKaraokeColumn(){
        if(karaokeColumn == -1){
            karaokeColumn = cursor.getColumnIndex("karaoke");
        }
        return karaokeColumn;
    }

    //获取class的列数
    public int getClassColumn(){
        if(classColumn == -1){
            classColumn = cursor.getColumnIndex("class");
        }
        return classColumn;
    }

    //获取spell的列数
    public int getSpellColumn(){
        if(spellColumn == -1){
            spellColumn = cursor.getColumnIndex("spell");
        }
        return spellColumn;
    }

    @Override
    public int getCount() {
        return this.songs.size();
    }

    @Override
    public Object getItem(int i) {
        return this.songs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;


        //view对象为空则新建holder
        if (view ==null ) {
            // For a new row the holder is stored as the tag of the row, the button bar, the name
            // and the yes button, so onClick can recover it from whichever of those views was
            // clicked.
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.move_item, null);

            holder.nameText = view.findViewById(R.id.move_name_txt);
            holder.coverImage = view.findViewById(R.id.move_img);

            holder.buttonLayout = view.findViewById(R.id.Move_Button);
            holder.yesButton = view.findViewById(R.id.Move_Btn_Yes);

            holder.buttonLayout.setTag(holder);
            holder.nameText.setTag(holder);
            holder.yesButton.setTag(holder);
            holder.yesButton.setOnClickListener(this);
            view.setTag(holder);

        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Set on every bind because recycled rows move to new positions; the cover's Integer tag
        // carries the same position to its click listener.
        holder.position = i;
        holder.coverImage.setTag(i);

        SongInfo song = songs.get(i);


        if(song != null){
            holder.nameText.setText(song.getSongName());
            String tmpname = song.getSingerName();
            // Builds the asset name from the singer name followed by each byte of its
            // default-charset encoding as an unsigned number plus '~': singer "AB" gives bytes 65
            // and 66, so "AB65~66~", then "150_utf8AB65~66~.jpg".
            byte[] bytes = tmpname.getBytes();

            for(int j=0;j<bytes.length;++j)
            {
                tmpname = tmpname + (bytes[j]&0xFF) +"~";
            }
            tmpname = "150_utf8" + tmpname + ".jpg";

            Drawable d = loadImage(activity,tmpname);
            // Falls back to Empty.jpg; if that fails too, the recycled ImageView keeps the image
            // it showed before.
            if(d == null) {
                d = loadImage(activity, "Empty.jpg");
            }
            if (d != null) {
                holder.coverImage.setImageDrawable(d);
            }
        }


        // Only the row at selectedPosition shows its button bar; all others use GONE so the bar
        // takes no space.
        if(selectedPosition == i)
        {
            holder.buttonLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.buttonLayout.setVisibility(View.GONE);

        }

        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the open row closes it by setting -1; tapping another row moves the
                // selection there, and notifyDataSetChanged redraws the list so the old row hides
                // its bar.
                if ((Integer) v.getTag() == selectedPosition)// 如果是当前列，则关闭按钮
                {
                    selectedPosition = -1;
                } else {
                    selectedPosition = (Integer) v.getTag();// 否则打开当前
                }

                notifyDataSetChanged();
            }
        });

        return view;
    }

    public int getWordCountColumn(){
        if(wordCountColumn == -1){
            wordCountColumn = cursor.getColumnIndex("word_count");
        }
        return wordCountColumn;
    }


    public int getFavColumn(){
        if(favColumn == -1){
            favColumn = cursor.getColumnIndex("is_fav2");
        }
        return favColumn;
    }


    @Override
    public void onClick(final View v) {

        // The action is posted 100 ms later so the scale animation starts before the click's work
        // runs; the Handler uses the looper of the current thread, the UI thread for clicks.
        v.startAnimation(scaleAnimation);

        //延迟执行点击处理
        final Handler handler  = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                switch (v.getId()) {
                    case R.id.Move_Btn_Yes:// 点歌按钮点击

                        // The holder's position picks the song from songs, and queuing goes
                        // through the application's playerManager.
                        currentHolder = (ViewHolder) v.getTag();
                        ((KTVApplication) activity.getApplication()).playerManager.addSongToQueue(songs.get(currentHolder.position).getSongId());
                        break;
                    case R.id.songlist_ShouChang:// 收藏按钮点击
                        // currentSong is found by the row's position in this adapter's songs,
                        // while the database calls use the row's own songId field.
                        currentRow= (SongListAdapter2.ViewHolder) v.getTag();
                        currentSong = songs.get(currentRow.position);
                        // Removing deletes every fav row with that song id whatever its favtype;
                        // adding inserts favtype 0, the only type the load query's join counts, so
                        // the next load marks the song as a favourite.
                        if (currentSong.getFavorite() == 1) {
                            currentSong.setFavorite(0);
                            ((ImageView) v).setImageResource(R.drawable.gaoqing_dingge);
                            currentRow.favoriteText.setText("收藏");
                            currentRow.favoriteText.setTextAppearance(R.style.divider);
                            ((KTVApplication) activity.getApplication()).dataManager.database.delete("fav", "(Song_id=?)", new String[]{currentRow.songId});
                        } else {
                            currentSong.setFavorite(1);
                            ((ImageView) v).setImageResource(R.drawable.xihuan1);
                            ContentValues values = new ContentValues();
                            values.put("favtype", 0);
                            values.put("song_id", currentRow.songId);
                            ((KTVApplication) activity.getApplication()).dataManager.database.insert("fav", null, values);// 将该条目写到数据库
                            currentRow.favoriteText.setText("已收藏");

                            currentRow.favoriteText.setTextAppearance(R.style.ShouCang_Text);
                            Toast.makeText(activity,activity.getResources().getString(R.string.main_shoucang), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.songlist_top://置顶按钮
                        // 歌曲置顶
                        currentRow= (SongListAdapter2.ViewHolder) v.getTag();
                        ((KTVApplication) activity.getApplication()).playerManager.moveSongToTop(currentRow.songId);
                        Log.e("歌曲ID","ID为：" + currentRow.songId);
                        break;
                    case R.id.Linear_ZhuanJi://歌星详情界面
                        currentRow = (SongListAdapter2.ViewHolder) v.getTag();

                        String name = currentRow.singerNameText.getText().toString();

                        Intent intent = new Intent();
                        intent.putExtra("GeXing",name);
                        intent.setClass(activity,SingerSongbysingerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);

                        break;
                }
            }
        };
        handler.postDelayed(runnable, 100);

    }

    // 接收触摸事件，设置按钮
    @Override
    public boolean onTouch(View v, MotionEvent e) {

        switch (v.getId()) {
            case R.id.songlist_top://点击头部，置顶按钮
                ImageView imgView = (ImageView) v;
                imgView.setImageResource(R.drawable.gaoqing_dingge);    //change icon

                if (e.getAction() == MotionEvent.ACTION_UP) {
                    imgView.setImageResource(R.drawable.gaoqing_dingge);    //change icon
                }

                break;

            default:
                break;
        }
        // Returns false so the touch is not consumed and the view's click handling still runs; the
        // same icon is set on every action.
        return false;
    }

    /**
     * Caches one row's views so getView finds them without findViewById on recycled rows.
     */
    public final class ViewHolder {
        public LinearLayout buttonLayout;
        public TextView nameText;
        public ImageView coverImage;
        /**
         * Rewritten by getView on every bind; onClick uses it to index songs.
         */
        public int position;
        public Button yesButton;
    }
}
