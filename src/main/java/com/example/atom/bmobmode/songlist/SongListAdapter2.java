/*
 * Backs a song list screen: it loads song rows from the local SQLite database into an in-memory
 * list of SongInfo, binds each one to a recycled row view, and turns taps into playback-controller
 * calls and database writes. Callers run countSongs or countOrderedSongs for a total, and
 * querySongs, loadSongs or queryOrderedSongs for a page, then refresh the list view. getView reads
 * only the songs list, not the cursor. The column-index getters resolve positions lazily against
 * the cursor field that each query sets before its loop, and cache them for later queries. Row
 * expansion is held in selectedPosition, and favorite state is kept both in each SongInfo and in
 * the fav table.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerSongbysingerActivity;
import com.example.atom.bmobmode.Utils.ClickDebouncer;
import com.example.atom.bmobmode.song.SongInfo;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The adapter is itself the click listener for the album, favorite, top and more views of every
 * row.
 */
@SuppressWarnings({"unused", "NewApi"})
public class SongListAdapter2 extends BaseAdapter implements View.OnClickListener{

    // Used to inflate rows, reach the application's shared data and player managers, show toasts
    // and dialogs, and start activities.
    private final Activity activity;
    // Last result of countOrderedSongs or countSongs; -1 until one of them runs.
    private int totalCount = -1;
    // Position of the single expanded row, or -1 when no row is expanded; getView shows the more
    // panel only for this position.
    private int selectedPosition = -1;
    // Songs backing the list in display order; getView, getItem and the favorite click index into
    // it by position.
    private ArrayList<SongInfo> songs;
    // Cursor of the most recent query, kept so the index getters can resolve column names; it is
    // closed once the loop finishes, so it must not be read for data afterwards.
    private Cursor cursor;
    // Column positions, -1 until their getters first resolve them; once found they are reused for
    // every later cursor.
    private int songIdIndex = -1;
    private int songNameIndex = -1;
    private int singerNameIndex = -1;
    private int languageIndex = -1;
    private int karaokeIndex = -1;
    private int classIndex = -1;
    private int spellIndex = -1;
    private int wordCountIndex = -1;
    private int spareIndexA = -1;
    private int spareIndexB = -1;
    private int favIndex = -1;
    private int favFlagIndex = -1;
    // Song and holder of the row last handled by the deferred onClick; each click overwrites them.
    private SongInfo selectedSong;
    private  ViewHolder selectedHolder;
    // Scale animation played on tapped views; one instance is shared by all rows.
    private Animation clickAnimation;
    private KtvController orderManager;

    // Starts with an empty list and loads the click animation once, so binding rows does not
    // reload it.
    public SongListAdapter2(final Activity activity) {
        this.activity = activity;
        this.songs = new ArrayList<>();
        this.totalCount = -1;
        this.clickAnimation = AnimationUtils.loadAnimation(this.activity,  R.anim.my_scale_action);
    }

    // Fetches the image on a background thread ahead of display.
    private void preloadImage(final Context context, final String url) {
        // Glide's get() blocks until the image is loaded, so the request runs on its own thread;
        // each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the
                    // image is fetched and cached at full size; the asset drawable is the error
                    // fallback and is decoded before the request starts.
                    Glide.with(context)
                            .load(url)
                            .error(loadAssetDrawable(context,"Empty.jpg"))
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } catch (Exception e) {
                    // A failed or interrupted load is only printed; the caller is not told.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    // Decodes an image from the app's assets, and try-with-resources closes the stream. Any
    // failure, including a missing file, returns null, so callers get no drawable instead of an
    // exception.
    private Drawable loadAssetDrawable(Context context , String filename)
    {
        try (InputStream bitmap = context.getAssets().open(filename)) {
            return new BitmapDrawable(activity.getResources() , BitmapFactory.decodeStream(bitmap));
        } catch (Exception e) {
            return null;
        }
    }
    // Counts joined rows, so a song with two pingsong rows counts twice; the result is also stored
    // in totalCount.
    public int countOrderedSongs() {
        Cursor RecCursor = ((KTVApplication) activity.getApplication()).dataManager.query(
                "select count(*) as exl from song,pingsong where pingsong.song_id = song.song_id");
        // count(*) always returns exactly one row, so moving to the first row succeeds even when
        // no songs match.
        RecCursor.moveToFirst();
        this.totalCount = RecCursor.getInt(0);
        RecCursor.close();
        return this.totalCount;
    }
    // selection is appended raw after the table name, so it must carry its own where keyword; null
    // counts every song. For example, " where language = 1 " produces select count(*) as ex1 from
    // song   where language = 1.
    public int countSongs(String selection) {
        if(selection == null) selection = " where (1=1) ";
        String sql = "select count(*) as ex1 from song  " + selection;
        Cursor RecCursor = ((KTVApplication) activity.getApplication()).dataManager.query(sql);
        RecCursor.moveToFirst();
        this.totalCount = RecCursor.getInt(0);
        RecCursor.close();
        return this.totalCount;
    }
    // Loads one page of songs with a favorite flag. where must begin with the where keyword and
    // order with order by; both are spliced in as given. A null where matches all rows and a null
    // order keeps database order. With limit 20 and offset 40 it returns rows 41 to 60. append
    // false empties the list first so the page replaces it, while true adds the page after the
    // existing songs.
    @SuppressWarnings("UnusedAssignment")
    public void querySongs(String where, String order, int limit, int offset, boolean append) {
        if(!append) this.songs.clear();

        if(where == null) where = " where (1=1) ";
        if(order == null) order = "";

        // is_fav2 is 1 when the song has a fav row with favtype 0 and 0 otherwise. The left join
        // keeps songs without such a row, and a song with several such rows appears once per row.
        String sql =
                "SELECT A.*, " +
                        "CASE ifnull(B.id, 0) WHEN 0 THEN" +
                        "\t0 ELSE " +
                        "\t1 END AS is_fav2 FROM " +
                        "\tsong A LEFT JOIN (SELECT id, song_id as B_song_id FROM fav WHERE (favtype = 0) ) B ON A.song_id = B.B_song_id " + where + order +
                        " Limit " + limit + " Offset " + offset;

        Cursor RecCursor = ((KTVApplication) activity.getApplication()).dataManager.query(sql);
        // The field must point at this cursor before the loop, because the index getters resolve
        // names against it on first use.
        cursor = RecCursor;
        while( RecCursor != null && RecCursor.moveToNext() ){
            SongInfo item = new SongInfo();
            // A.* puts the song columns first, in the same order as select * from song, so indices
            // cached by either query also fit the other.
            item.setSongId(RecCursor.getString(this.getSongIdIndex()));
            item.setSongName(RecCursor.getString(this.getSongNameIndex()));
            item.setSingerName(RecCursor.getString(this.getSingerNameIndex()));
            item.setLanguage(RecCursor.getInt(this.getLanguageIndex()));
            item.setKaraoke(RecCursor.getInt(this.getKaraokeIndex()));
            item.setSongClass(RecCursor.getInt(this.getClassIndex()));
            item.setSpell(RecCursor.getString(this.getSpellIndex()));
            item.setWordCount(RecCursor.getInt(this.getWordCountIndex()));
            item.setFavorite(RecCursor.getInt(this.getFavFlagIndex()));
            this.songs.add(item);
        }
        RecCursor.close();
    }

    // Replaces the list with a fresh page; loadSongs passes an empty order, so rows keep database
    // order.
    public void reloadSongs(String where, int limit, int offset) {
        loadSongs(where, limit, offset, false);
    }
    public void loadSongs(String where, int limit, int offset, boolean append) {
        querySongs(where, "", limit, offset, append);
    }
    // Resolves the column once against the current cursor and caches it. getColumnIndex returns -1
    // for a missing column, so a miss is looked up again on the next call.
    public int getSongIdIndex() {
        if(this.songIdIndex == -1) this.songIdIndex = this.cursor.getColumnIndex("song_id");
        return this.songIdIndex;
    }

    // Position of the computed is_fav2 column, which only querySongs selects.
    public int getFavFlagIndex() {
        if(this.favFlagIndex == -1) this.favFlagIndex = this.cursor.getColumnIndex("is_fav2");
        return this.favFlagIndex;
    }
    // Resolves the is_fav column in the same lazy way as the other getters.
    public int getIsFavIndex() {
        if(this.favIndex == -1) this.favIndex = this.cursor.getColumnIndex("is_fav");
        return this.favIndex;
    }
    // Loads a page of songs whose song_id appears in pingsong. Unlike querySongs, where is a bare
    // condition without the where keyword and is ANDed inside the query, so null becomes (1=1) and
    // matches every queued song. This query does not set the favorite flag on its items.
    public void queryOrderedSongs(String where, int limit, int offset, boolean append) {
        if(!append) this.songs.clear();

        if(where == null) where = " (1=1) ";
        String sql =
                "select * from song where (song_id IN (select song_id from pingsong) and " + where + ") " +
                        " Limit " + limit + " offset " + offset;
        Cursor RecCursor = ((KTVApplication) activity.getApplication()).dataManager.query(sql);
        cursor = RecCursor;
        while( RecCursor != null && RecCursor.moveToNext() ){
            SongInfo item = new SongInfo();
            item.setSongId(RecCursor.getString(this.getSongIdIndex()));
            item.setSongName(RecCursor.getString(this.getSongNameIndex()));
            item.setSingerName(RecCursor.getString(this.getSingerNameIndex()));
            item.setLanguage(RecCursor.getInt(this.getLanguageIndex()));
            item.setKaraoke(RecCursor.getInt(this.getKaraokeIndex()));
            item.setSongClass(RecCursor.getInt(this.getClassIndex()));
            item.setSpell(RecCursor.getString(this.getSpellIndex()));
            item.setWordCount(RecCursor.getInt(this.getWordCountIndex()));
            this.songs.add(item);
        }
        RecCursor.close();
    }
    // This getter and the ones below follow getSongIdIndex: resolve on first use, then cache.
    public int getSongNameIndex() {
        if(this.songNameIndex == -1){
            this.songNameIndex = this.cursor.getColumnIndex("song_name");
        }
        return this.songNameIndex;
    }
    public int getSingerNameIndex() {
        if(this.singerNameIndex == -1){
            this.singerNameIndex = this.cursor.getColumnIndex("singer_nam");
        }
        return this.singerNameIndex;
    }
    public int getLanguageIndex() {
        if(this.languageIndex == -1){
            this.languageIndex = this.cursor.getColumnIndex("language");
        }
        return this.languageIndex;
    }
    public int getKaraokeIndex() {
        if(this.karaokeIndex == -1){
            this.karaokeIndex = this.cursor.getColumnIndex("karaoke");
        }
        return this.karaokeIndex;
    }
    public int getClassIndex() {
        if(this.classIndex == -1){
            this.classIndex = this.cursor.getColumnIndex("class");
        }
        return this.classIndex;
    }
    public int getSpellIndex() {
        if(this.spellIndex == -1){
            this.spellIndex = this.cursor.getColumnIndex("spell");
        }
        return this.spellIndex;
    }
    public int getWordCountIndex() {
        if(this.wordCountIndex == -1){
            this.wordCountIndex = this.cursor.getColumnIndex("word_count");
        }
        return this.wordCountIndex;
    }



    // The in-memory list, not the counted database total, decides how many rows are shown.
    @Override
    public int getCount() {
        return this.songs.size();
    }
    @Override
    public Object getItem(int position) {
        return this.songs.get(position);
    }
    // Rows have no stable ids; the position is returned instead.
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Per-row view cache plus the song id and position currently bound. It is set as the tag of
    // the row and of several child views, so the shared onClick can get back to the row from
    // whichever view was tapped.
    public final class ViewHolder {
        public ImageView favoriteIcon;
        public TextView songNameText;
        public TextView singerNameText;
        public TextView regionText;
        public ImageView topIcon;
        public LinearLayout albumLayout;
        public ImageView singerPhoto;
        /**
         * songId and position are refreshed on every bind, so after recycling they name the song
         * now shown, not the one the view was created for.
         */
        public String songId;
        public int position;
        public RelativeLayout moreLayout;
        public RelativeLayout orderSongLayout;
        public ImageView orderSongIcon;
        public TextView favoriteText;
        public TextView orderSongText;
        public ImageView languageIcon;
        public LinearLayout rowLayout;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder tagHolder;
        // New rows are inflated and wired once; recycled rows reuse the holder stored in the
        // view's tag.
        if(view == null){
            tagHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            view = inflater.inflate(R.layout.song_list, null);
            tagHolder.favoriteIcon = view.findViewById(R.id.songlist_ShouChang);
            tagHolder.songNameText = view.findViewById(R.id.songlist_SongName);
            tagHolder.singerNameText = view.findViewById(R.id.songlist_SingerName);
            tagHolder.regionText = view.findViewById(R.id.songlist_Region);
            tagHolder.topIcon = view.findViewById(R.id.songlist_top);
            tagHolder.singerPhoto = view.findViewById(R.id.Songlist_img_Photo);
            tagHolder.albumLayout = view.findViewById(R.id.Songlist_Linear_ZhuanJi);
            tagHolder.moreLayout = view.findViewById(R.id.list_Relative_else);
            tagHolder.orderSongIcon = view.findViewById(R.id.song_list_OrderSong);
            tagHolder.orderSongLayout = view.findViewById(R.id.list_Relative_OrderSong);
            tagHolder.favoriteText = view.findViewById(R.id.textView_ShouCang);
            tagHolder.orderSongText = view.findViewById(R.id.textView_Order_Song);
            tagHolder.languageIcon = view.findViewById(R.id.img_YuZhong);
            tagHolder.rowLayout = view.findViewById(R.id.LinearLayout_Songlist_All);
            // Tags and shared listeners are set only here because they do not depend on which song
            // the row shows.
            tagHolder.topIcon.setTag(tagHolder);
            tagHolder.topIcon.setImageResource(R.drawable.gaoqing_dingge);
            tagHolder.languageIcon.setTag(tagHolder);
            tagHolder.favoriteIcon.setTag(tagHolder);
            tagHolder.albumLayout.setTag(tagHolder);
            tagHolder.singerNameText.setTag(tagHolder);
            tagHolder.songNameText.setTag(tagHolder);

            // moreLayout gets the shared handler but has no holder tag and no case in onClick, so
            // tapping it only plays the animation.
            tagHolder.moreLayout.setOnClickListener(this);
            tagHolder.favoriteIcon.setOnClickListener(this);
            tagHolder.albumLayout.setOnClickListener(this);
            tagHolder.topIcon.setOnClickListener(this);

            view.setTag(tagHolder);
        } else {
            tagHolder = (ViewHolder) view.getTag();
        }
        // Updated on every bind because a recycled view may now show a different song.
        tagHolder.position = i;
        // The row tag holds the boxed position that the row click listener reads back.
        tagHolder.rowLayout.setTag(Integer.valueOf(i));
        SongInfo song = this.songs.get(i);
        if(song != null) {
            tagHolder.songNameText.setText(song.getSongName());
            // A singer name of "0" is shown as blank text.
            if(!song.getSingerName().equals("0"))
            {
                tagHolder.singerNameText.setText(song.getSingerName());
            }else
            {
                tagHolder.singerNameText.setText("");
            }

            tagHolder.regionText.setText(song.getLanguageName());
            tagHolder.songId = song.getSongId();
            // Each bind sets both the icon and the text, so a recycled row does not keep the
            // previous song's favorite look.
            if(song.getFavorite()==1)
            {
                tagHolder.favoriteIcon.setImageResource(R.drawable.xihuan1);
                tagHolder.favoriteText.setText("已收藏");
                tagHolder.favoriteText.setTextAppearance(R.style.ShouCang_Text);
            }else
            {
                tagHolder.favoriteIcon.setImageResource(R.drawable.gaoqing_xihuan);
                tagHolder.favoriteText.setText("收藏");
                tagHolder.favoriteText.setTextAppearance(R.style.divider);
            }

            // The language switch below reads back the displayed text rather than the SongInfo.
            String languageName=tagHolder.regionText.getText().toString();
            // This is the same holder as tagHolder. The listener reads its songId at tap time, so
            // it orders the song the row shows at that moment.
            final ViewHolder rowHolder = (ViewHolder) view.getTag();
            // Each bind attaches a new listener, replacing the one set for the row's previous
            // song.
            tagHolder.orderSongIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        view.startAnimation(clickAnimation);
                        rowHolder.orderSongText.startAnimation(clickAnimation);
                        final KtvController ktvController = ((KTVApplication)activity.getApplication()).playerManager;
                    // Orders only while the controller is connected; otherwise a short toast asks
                    // the user to connect.
                    if (ktvController.isConnected()) {
                        // History is written and success shown only when the controller accepts
                        // the song.
                        if (ktvController.addSongToQueue(rowHolder.songId)) {
                            // Rapid repeat taps skip the success toast, but each accepted tap
                            // still writes a history row.
                            if (!ClickDebouncer.isFastClick()) {
                                Toast.makeText(SongListAdapter2.this.activity, "点歌成功", Toast.LENGTH_LONG).show();
                            }

                            ContentValues historyValues = new ContentValues();
                            historyValues.put("historyType", 0);
                            historyValues.put("song_id", rowHolder.songId);
                            ((KTVApplication) SongListAdapter2.this.activity.getApplication()).dataManager.database.insert("history", null, historyValues);

                            // When the controller reports the song missing, a confirm dialog is
                            // posted 26 ms later. Choosing yes asks the controller to download the
                            // song and refreshes the list; choosing no only closes the dialog.
                            if (!ktvController.boxHasSong(rowHolder.songId)) {
                                new Handler().postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SongListAdapter2.this.activity);
                                        builder.setTitle("提示!");
                                        builder.setMessage("点歌机没有该歌曲是否下载云端数据库？");
                                        // Back presses and outside taps cannot dismiss the dialog,
                                        // so the user must choose one of the two buttons.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("是",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ktvController.downloadSongFromCloud(rowHolder.songId);
                                                        dialog.dismiss();
                                                        SongListAdapter2.this.notifyDataSetChanged();
                                                    }
                                                });
                                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog dlg = builder.create();
                                        dlg.show();

                                    }
                                }, 26);

                            }
                        }
                    }else{
                            Toast.makeText(SongListAdapter2.this.activity, "请连接机顶盒", Toast.LENGTH_SHORT).show();
                        }
                     }
            });
            // Matches the displayed language name. Any other text clears the icon that a recycled
            // row already showed.
            switch (languageName.trim())
            {
                case "国语":
                    tagHolder.languageIcon.setImageResource(R.drawable.biao_guoyu);
                    break;
                case "粤语":
                    tagHolder.languageIcon.setImageResource(R.drawable.biao_yueyu);
                    break;
                case "闽南语":
                    tagHolder.languageIcon.setImageResource(R.drawable.biao_minnan);
                    break;
                case "英语":
                    tagHolder.languageIcon.setImageResource(R.drawable.biao_yingyu);
                    break;
                case "日语":
                    tagHolder.languageIcon.setImageResource(R.drawable.biao_riyu);
                    break;
                case "韩语":
                    tagHolder.languageIcon.setImageResource(R.drawable.biao_hanyu);
                    break;
                case "越南语":
                    tagHolder.languageIcon.setImageResource(R.drawable.biao_yuenan);
                    break;
                case "其他":
                    tagHolder.languageIcon.setImageResource(R.drawable.biao_qita);
                    break;
                default:
                    tagHolder.languageIcon.setImageDrawable(null);
                    break;
            }

            // Built from the displayed text, so a singer shown blank because the stored name was
            // "0" yields a file name of just .jpg.
            String singer = tagHolder.singerNameText.getText().toString();
            String url = "http://www.ktv-images.example/bak/appsinger/";
            String photoName;
            // The placeholder is decoded from assets on every bind and is null if the asset cannot
            // be read.
            Drawable placeholder=loadAssetDrawable(activity,"Empty.jpg");
            // Only the first singer of a "a/b" duet names the photo file
            if(singer.trim().contains("/")) {
                // For "A/B" this keeps A. Only the contains check trims, so leading spaces stay in
                // the name.
                photoName = singer.substring(0, singer.indexOf("/"));
            }else
            {
                photoName = singer;
            }
            RequestOptions requestOptions = new RequestOptions().placeholder(placeholder).centerCrop();
            // Adds a 10-pixel corner radius on top of the placeholder and center-crop options.
            RequestOptions roundedOptions = requestOptions.transform(new RoundedCorners(10));
            // For singer A, the URL is the base path followed by A.jpg.
            String newUrl = url+photoName+".jpg";
            // The preload and the visible load below request the same URL, and each bind starts a
            // new preload thread.
            preloadImage(activity,newUrl);

                            // Caching every disk variant lets a recycled row reload the photo
                            // without the network; Glide replaces any pending load on this
                            // ImageView.
                            Glide.with(activity)
                    .asBitmap()
                    .apply(roundedOptions)
                    .load(newUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(tagHolder.singerPhoto);

        }
        // Both branches are needed because a recycled view may have been the expanded row.
        if (this.selectedPosition == i) {
            tagHolder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            tagHolder.moreLayout.setVisibility(View.GONE);
        }

        // Tapping a row expands it, tapping the expanded row collapses it
        tagHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position stored at bind. Tapping the expanded row collapses it to -1,
                // any other row becomes the only expanded one, and the refresh redraws all rows.
                int clickedPosition=(int)v.getTag();
                if(clickedPosition== SongListAdapter2.this.selectedPosition)
                    SongListAdapter2.this.selectedPosition = -1 ;
                else
                    SongListAdapter2.this.selectedPosition = clickedPosition;
                SongListAdapter2.this.notifyDataSetChanged();
            }
        });
        return view;
    }

    // Shared handler for the album, favorite and top views of every row, which gets the holder
    // from the tapped view's tag. The action runs 100 ms after the animation starts, posted on a
    // Handler for the calling thread's looper.
    @Override
    public void onClick(View v) {
          v.startAnimation(clickAnimation);
          new Handler().postDelayed(new Runnable()
          {
              public void run()
              {
                  switch (v.getId()) {
                      // Opens the singer's song list, passing the displayed singer name under both
                      // extras; the flags clear the existing task.
                      case R.id.Songlist_Linear_ZhuanJi: {
                          selectedHolder = (ViewHolder) v.getTag();
                          String singerName = selectedHolder.singerNameText.getText().toString();
                          Intent intent = new Intent();
                          intent.putExtra("GeXing", singerName);
                          intent.putExtra("singer_title", singerName);
                          intent.setClass(SongListAdapter2.this.activity, SingerSongbysingerActivity.class);
                          intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          activity.startActivity(intent);
                          break;
                      }
                      case R.id.songlist_ShouChang:
                          selectedHolder = (ViewHolder) v.getTag();
                          // position was set at bind, so this is the song the row shows now.
                          selectedSong = songs.get(selectedHolder.position);
                          // The model, icon, text and fav table change together, so the row and a
                          // later query agree.
                          if(selectedSong.getFavorite() == 1) {
                          /*收藏变暗并删除*/
                              selectedSong.setFavorite( 0);
                              ((ImageView) v).setImageResource(R.drawable.gaoqing_xihuan);
                              // The delete matches on song id only, so it removes the song's fav
                              // rows of every favtype; the id is escaped as a string literal.
                              String sql = "delete from fav  where (Song_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(selectedHolder.songId)) + ")";
                              ((KTVApplication) SongListAdapter2.this.activity.getApplication()).dataManager.execSql(sql);
                              selectedHolder.favoriteText.setText("收藏");
                              selectedHolder.favoriteText.setTextAppearance(R.style.divider);
                          } else {
                          /*收藏变亮*/
                              selectedSong.setFavorite( 1);
                              ((ImageView) v).setImageResource(R.drawable.xihuan1);
                              // Inserts a favtype 0 row, which is the kind querySongs reports as
                              // liked.
                              ContentValues values = new ContentValues();
                              values.put("favtype", 0);
                              values.put("song_id", selectedHolder.songId);
                              ((KTVApplication) SongListAdapter2.this.activity.getApplication()).dataManager.database.insert("fav", null, values);
                              selectedHolder.favoriteText.setText("已收藏");
                              selectedHolder.favoriteText.setTextAppearance(R.style.ShouCang_Text);
                          }
                          break;
                      case R.id.songlist_top:
                          selectedHolder=(ViewHolder) v.getTag();
                          ((KTVApplication) SongListAdapter2.this.activity.getApplication()).playerManager.moveSongToTop(selectedHolder.songId);
                          orderManager = ((KTVApplication) activity.getApplication()).playerManager;
                          if (orderManager.isConnected()) {
                              ContentValues valuesHistory = new ContentValues();
                              valuesHistory.put("historyType", 0);
                              valuesHistory.put("song_id", selectedHolder.songId);
                              ((KTVApplication) SongListAdapter2.this.activity.getApplication()).dataManager.database.insert("history", null, valuesHistory);
                          }
                          // Redraws all rows after the move.
                          notifyDataSetChanged();
                          break;
                  }
              }
          }, 100);
    }


}
