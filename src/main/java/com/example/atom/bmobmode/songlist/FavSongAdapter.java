/*
 * Shows the user's favourite songs in a list. loadSongs fills items from the song table, keeping
 * songs whose id appears in fav with favtype 0. getView binds recycled rows showing the song name,
 * the singer name, a language badge and the singer's photo, and sets an order button that queues
 * the song with playerManager. Tapping a row toggles one expanded action area, tracked by
 * selectedPosition. The top, delete and find-singer buttons share the adapter's onClick, which
 * reads the row's SongTag after a 10 ms delay. Every getView call also saves the current item
 * count to shared preferences.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerSongbysingerActivity;
import com.example.atom.bmobmode.song.SingerInfo;
import com.example.atom.bmobmode.song.SongInfo;

import java.io.InputStream;
import java.util.ArrayList;

public class FavSongAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * loadSongs creates only IsSong items. The top, delete-from-database and find-singer actions
     * check for this type.
     */
    public enum SongType {
        IsSong,
        IsSinger
    }

    /**
     * Data for one row. loadSongs fills only info; type starts as IsSong.
     */
    public final class SongItem {
        public SongInfo info;
        public SingerInfo detail;
        public SongType type;

        public SongItem() {
            info = new SongInfo();
            detail = new SingerInfo();
            type = SongType.IsSong;
        }
    }

    /**
     * Caches this cursor's column indexes, with -1 meaning not looked up yet. Each getter calls
     * getColumnIndex on first use. A missing column keeps returning -1, so its lookup repeats on
     * every call.
     */
    public final class SongColumnIndex {
        private int songIdColumn;
        private int songNameColumn;
        private int singerNameColumn;
        private int languageColumn;
        private int spareColumnG;
        private int classColumn;
        private int spareColumnI;
        private int spareColumnJ;
        private int spareColumnK;
        private int spareColumnL;
        private int spareColumnM;

        private Cursor cursor;

        public SongColumnIndex(Cursor cursor) {
            songIdColumn = -1;
            songNameColumn = -1;
            singerNameColumn = -1;
            languageColumn = -1;
            spareColumnG = -1;
            classColumn = -1;
            spareColumnI = -1;
            spareColumnJ = -1;
            spareColumnK = -1;
            spareColumnL = -1;
            spareColumnM = -1;
            this.cursor = cursor;
        }

        public int getSongIdColumn() {
            if (songIdColumn == -1) {
                songIdColumn = cursor.getColumnIndex("song_id");
            }
            return songIdColumn;
        }

        public int getSongNameColumn(){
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


        public int getClassColumn() {
            if (classColumn == -1) {
                classColumn = cursor.getColumnIndex("class");
            }
            return classColumn;
        }
    }

    /**
     * Views and per-row state of one inflated row. songId and position are rewritten on each bind.
     * classView holds the singer name, not a class.
     */
    public final class SongViewHolder {
        public String songId;
        public int position;
        public ImageView topView;               //置顶
        public TextView songNameView;           //歌名

        private ImageView orderView;            //点歌
        public LinearLayout allLayout;
        public RelativeLayout elseLayout;

        private ImageView photoView;
        public TextView classView;
        public ImageView flagView;
        public ImageView deleteView;
        public ImageView findSingerView;
    }

    /**
     * One instance per inflated row, shared as the tag of the root and of its buttons. type is
     * fixed when the row is inflated.
     */
    public final class SongTag {
        public SongType type = SongType.IsSong;
        public SongViewHolder holder = new SongViewHolder();
    }


    /**
     * Index of the only expanded row, or -1 for none. For example, tapping row 3 sets 3; tapping
     * row 3 again sets -1.
     */
    private int selectedPosition = -1;
    private int lastPosition = -1;
    /**
     * Set from the tapped view's tag inside onClick.
     */
    private SongTag clickedHolder;

    private Activity activity;
    private ArrayList<SongItem> items;


    /**
     * Played on a tapped button before its action runs.
     */
    private Animation scaleAnimation;


    public FavSongAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<SongItem>();
        scaleAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.my_scale_action);
    }

    /**
     * Decodes an asset image for Glide's error placeholder. It returns null on any failure without
     * logging, and try-with-resources closes the stream.
     */
    private Drawable loadAssetDrawable(Context ctx, String name) {
        try (InputStream is = ctx.getAssets().open(name)) {
            return new BitmapDrawable(activity.getResources(), BitmapFactory.decodeStream(is));
        } catch (final Exception e) {
            return null;
        }
    }


    /**
     * Replaces items with the favourite songs, filtered further by sql. sql is pasted after "and",
     * so it must be a complete SQL condition. The method does not notify the list, so the caller
     * must refresh it.
     */
    public void loadSongs(String  sql) {

        items.clear();
        /*
        *取收藏的歌曲
        * 排序方式为歌手名、歌名排序
        * */
        String songFavQuery = "(select song_id from fav where (favtype=" + 0 +"))";
        // Ordered by singer, then by song name, so each singer's songs sit next to each other.
        String query = "select * from song  where  (song_id IN " + songFavQuery + ")" + "   and " + sql + " order by  singer_nam,song_name";
        Cursor cursor = ((KTVApplication)activity.getApplication()).dataManager.query(query);

        // An empty result leaves items empty; the cursor is still closed afterwards.
        if (cursor.getCount() > 0) {
            SongColumnIndex columnIndex = new SongColumnIndex(cursor);
            // Each row is read once, because the cursor starts before the first row.
            while(cursor.moveToNext()) {
                SongItem song = new SongItem();
                song.type = SongType.IsSong;
                // song_id is kept as a string and is later used for ordering, moving to the top
                // and deletion. Class and language are read as ints.
                song.info.setSongId(cursor.getString(columnIndex.getSongIdColumn()));
                song.info.setSongName(cursor.getString(columnIndex.getSongNameColumn()));
                song.info.setSingerName(cursor.getString(columnIndex.getSingerNameColumn()));
                song.info.setSongClass(cursor.getInt(columnIndex.getClassColumn()));
                song.info.setLanguage(cursor.getInt(columnIndex.getLanguageColumn()));
                items.add(song);
            }
        }
        // The items hold copied values, so the cursor can be closed once the loop ends.
        cursor.close();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongItem song = items.get(position);
        // Used only when inflating; a recycled row supplies its existing tag instead.
        SongTag song_tag = new SongTag();
        if (song != null) {
            // Views are looked up and listeners attached only when a row is first inflated. Top,
            // delete and find-singer go to this adapter's onClick, while the order button gets its
            // own listener on each bind below.
            if (convertView == null) {
                song_tag.type = song.type;
                convertView = LayoutInflater.from(activity).inflate(R.layout.fav_song_list, null);
                song_tag.holder.songNameView = convertView.findViewById(R.id.Fav_SongName);
                song_tag.holder.classView = convertView.findViewById(R.id.Fav_Class);
                song_tag.holder.flagView = convertView.findViewById(R.id.Fav_img_YuZhong);

                song_tag.holder.topView = convertView.findViewById(R.id.Fav_songlist_top);
                song_tag.holder.deleteView = convertView.findViewById(R.id.Fav_del);
                song_tag.holder.findSingerView = convertView.findViewById(R.id.Fav_findSinger);
                song_tag.holder.orderView = convertView.findViewById(R.id.Fav_list_OrderSong);
                song_tag.holder.allLayout =convertView.findViewById(R.id.LinearLayout_All);
                song_tag.holder.elseLayout =convertView.findViewById(R.id.Fav_list_Relative_else);

                song_tag.holder.photoView = convertView.findViewById(R.id.img_Photo);

                song_tag.holder.topView.setOnClickListener(this);
                song_tag.holder.deleteView.setOnClickListener(this);
                song_tag.holder.findSingerView.setOnClickListener(this);

                // Sharing one tag among the buttons lets onClick reach the row's holder from the
                // tapped view alone.
                song_tag.holder.topView.setTag(song_tag);
                song_tag.holder.deleteView.setTag(song_tag);
                song_tag.holder.findSingerView.setTag(song_tag);
                song_tag.holder.orderView.setTag(song_tag);
                song_tag.holder.elseLayout.setTag(song_tag);

                convertView.setTag(song_tag);
            } else {
                song_tag = (SongTag)convertView.getTag();
            }
            // Refreshed on each bind, because the tag outlives the item it was created for.
            song_tag.holder.position = position;
            song_tag.holder.songNameView.setText(song.info.getSongName());
            // classView shows the singer name; the find-singer action reads it back from here.
            song_tag.holder.classView.setText(song.info.getSingerName());
            song_tag.holder.songId = song.info.getSongId();

            // The position is stored as an Integer tag on the row area; the toggle listener below
            // reads it back.
            song_tag.holder.allLayout.setTag(position);

            // The language name is first mapped to an id from 0 to 5, and the id then picks the
            // badge drawable.
            int languageId = -1;
            String languageName = song.info.getLanguageName();
            // Any language name not listed leaves languageId at -1, and then the flag image is
            // cleared, so a recycled row does not keep the previous row's flag.
            switch (languageName){
                case  "国语":languageId = 0;break;
                case  "粤语":languageId = 1;break;
                case  "闽南语":languageId = 2;break;
                case  "英语":languageId = 3;break;
                case  "日语":languageId = 4;break;
                case  "韩语":languageId = 5;break;
                default:break;
            }
            switch (languageId) {
                case 0:
                    song_tag.holder.flagView.setImageResource(R.drawable.biao_guoyu);
                    break;
                case 1:
                    song_tag.holder.flagView.setImageResource(R.drawable.biao_yueyu);
                    break;
                case 2:
                    song_tag.holder.flagView.setImageResource(R.drawable.biao_minnan);
                    break;
                case 3:
                    song_tag.holder.flagView.setImageResource(R.drawable.biao_yingyu);
                    break;
                case 4:
                    song_tag.holder.flagView.setImageResource(R.drawable.biao_riyu);
                    break;
                case 5:
                    song_tag.holder.flagView.setImageResource(R.drawable.biao_hanyu);
                    break;
                default:song_tag.holder.flagView.setImageDrawable(null);break;
            }

            // The error placeholder is decoded from assets on each bind. Images are center-cropped
            // with 5-pixel rounded corners. skipMemoryCache keeps each load from being served from
            // Glide's memory cache.
            final RequestOptions photoRequest = new RequestOptions().error(loadAssetDrawable(activity,"Empty.jpg")).centerCrop().transform(new RoundedCorners(5));
            // The photo is the remote image named after the song's singer.
            final String url = "http://www.ktvhost.example/bak/appsinger/" + song.info.getSingerName() + ".jpg";
            Glide.with(activity).asBitmap().apply(photoRequest).load(url).skipMemoryCache(true).into(song_tag.holder.photoView);


            /*
             * 点歌，未连接机顶盒时提示
             * */
            final SongTag orderTag = song_tag;
            // Replaced on every bind. It captures the row's tag, which stays the same object for
            // the life of the row view, so a tap queues the songId of the song shown at that
            // moment. addSongToQueue returning true shows a success toast; false asks the user to
            // connect.
            song_tag.holder.orderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean r = ((KTVApplication)activity.getApplication()).playerManager.addSongToQueue(orderTag.holder.songId);
                    String msg = r ? "点歌成功!" : "请链接机顶盒!";
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }


        // Only the row equal to selectedPosition shows its action area. The others are hidden, so
        // recycled views do not keep a stale open state.
        if(selectedPosition == position){
            song_tag.holder.elseLayout.setVisibility(View.VISIBLE);
        }else {
            song_tag.holder.elseLayout.setVisibility(View.GONE);
        }


        // Toggle: with row 3 open, tapping row 5 moves the open area to 5, and tapping row 5 again
        // closes it. notifyDataSetChanged rebinds the visible rows.
        song_tag.holder.allLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer pos = (Integer)view.getTag();
                if(pos == selectedPosition){
                    selectedPosition = -1;
                }else {
                    selectedPosition = pos;
                }
                notifyDataSetChanged();
            }
        });



        // Each bind writes items.size() under "Collect_Size" in the "HisSize" preferences, where
        // mode 0 is private mode. apply saves asynchronously. For example, with 12 favourites it
        // stores 12, and after a delete and rebind it stores 11.
        SharedPreferences.Editor sizeEditor = activity.getSharedPreferences("HisSize", 0).edit();
        sizeEditor.putInt("Collect_Size", items.size() );
        sizeEditor.apply();


        return convertView;
    }


    /**
     * Left empty; row taps are handled by the allLayout listener set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }



    @Override
    public void onClick(final View v) {

        // The animation starts first. The action is posted 10 ms later through a Handler on the
        // thread that handled the tap.
        v.startAnimation(scaleAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared so each tap reads its own tag.
                clickedHolder = null;
                Intent intent = new Intent();


                switch (v.getId()) {
                    // Moves the row's song to the top via playerManager; the favourites list
                    // itself is not changed.
                    case R.id.Fav_songlist_top:
                        clickedHolder = (SongTag)v.getTag();
                        if (clickedHolder.type == SongType.IsSong) {
                           ((KTVApplication)activity.getApplication()).playerManager.moveSongToTop(clickedHolder.holder.songId);
                        }
                        break;


                    // Deletes fav rows with this song id. Single quotes are doubled so the id
                    // stays one SQL string literal.
                    case R.id.Fav_del:
                        clickedHolder = (SongTag)v.getTag();
                        if (clickedHolder.type == SongType.IsSong) {
                            String songId = clickedHolder.holder.songId;
                            String query = "delete from fav  where (Song_id='"+ (songId == null ? null : songId.replace("'", "''")) + "')";
                            ((KTVApplication)activity.getApplication()).dataManager.execSql(query);
                        }
                        // Removes by the position the last bind stored, even when no database row
                        // was deleted, then rebinds.
                        items.remove(clickedHolder.holder.position);
                        notifyDataSetChanged();
                        break;
                    // Opens SingerSongbysingerActivity for the singer shown in classView, passed
                    // as both "GeXing" and "singer_title".
                    case R.id.Fav_findSinger:
                        clickedHolder = (SongTag)v.getTag();
                        if (clickedHolder.type == SongType.IsSong) {
                            String GeXing = clickedHolder.holder.classView.getText().toString();
                            intent.setClass(activity, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("GeXing", GeXing);
                            intent.putExtra("singer_title",GeXing);
                            activity.startActivity(intent);
                        }

                        break;
                    default:
                        break;

                }

            }
        }, 10);

    }

    /**
     * Returns false, so touch events are not consumed and clicks still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
