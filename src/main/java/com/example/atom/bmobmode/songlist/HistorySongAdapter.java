/*
 * Shows the songs recorded in the local history table as a RecyclerView list in which each row can
 * be expanded to order the song, mark it as a favourite, move it to the top or open that singer's
 * songs. loadHistory fills the entry list from the database and must run before the adapter is
 * used, since createSongHolder reads that list as soon as the first holder is made.
 * createSongHolder inflates a row and finds its views; bindSongRow then fills them from the
 * matching SongEntry and attaches the click handlers. Ordering and favourite clicks write to the
 * history and fav tables that loadHistory later reads back, and selectedPosition is shared by
 * every row so at most one row is expanded.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

/**
 * Serves as both the list adapter and the click listener for the top and find-singer icons, which
 * reach onClick through the holder stored in each icon's tag.
 */
public class HistorySongAdapter extends RecyclerView.Adapter
                                implements View.OnClickListener
{
    /**
     * Marks whether a row or holder carries a song; bindSongRow and createSongHolder fill views
     * only for IsSong.
     */
    public enum SongKind
    {
        IsSong,
        IsSinger;
    }
    /////////////////////////////////////////////////////////////////////////////////////
    // RowHolder
    public  final class SongRowHolder
            extends RecyclerView.ViewHolder
    {
        // For SingerPicture
        private ImageView       photoView;

        // Icon
        public    ImageView     topIcon;
        public    ImageView     findSingerIcon;
        public    ImageView     languageIcon;

        // Text
        public    TextView      favText;
        public    TextView      songNameView;
        public    TextView      singerNameView;

        // Extra Layout
        private RelativeLayout  extraLayout;

        // Image
        private ImageView       orderButton;
        private ImageView       favButton;

        // Layout
        private LinearLayout rowLayout;

        // songId
        public  String          songId;

        // position
        public  int             position;

        /**
         * Every view field stays null until createSongHolder looks it up, and only for IsSong
         * entries; songId and position are filled by bindSongRow.
         */
        private SongRowHolder(View view)
        {
            super(view);
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////
    // SpareHolder
    public  final class SpareHolder
            extends RecyclerView.ViewHolder
    {
        /**
         * Wraps the same row view as the SongRowHolder, with no views of its own.
         */
        private SpareHolder(View view)
        {
            super(view);
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////
    // SongViewHolder
    public  final class SongViewHolder
            extends RecyclerView.ViewHolder
    {
        /**
         * Both inner holders share the view passed to the constructor.
         */
        SpareHolder     spareHolder;
        SongRowHolder   rowHolder;
        /**
         * Defaults to IsSong and is copied from the entry in createSongHolder; bindSongRow checks
         * it before touching any row view.
         */
        SongKind        kind = SongKind.IsSong;

        public SongViewHolder(View view)
        {
            super(view);
            spareHolder = new SpareHolder(view);
            rowHolder = new SongRowHolder(view);
        }
    }

    /**
     * One list item: the song data plus singer data and the kind that decides how its row is
     * built.
     */
    public  final class SongEntry
    {
        public  SongInfo    info;
        public  SingerInfo  singerInfo;

        public SongEntry ()
        {
            this.info = new SongInfo();
            this.singerInfo = new SingerInfo();
        }

        public SongKind         kind = SongKind.IsSong;
    }
    /**
     * One Animation instance shared by every button that plays the scale effect.
     */
    private Animation scaleAnimation;
    /**
     * Set only inside the delayed onClick runnable, to the holder taken from the clicked icon's
     * tag.
     */
    private SongViewHolder  currentHolder;
    private ArrayList<SongEntry> items;
    private Activity                hostActivity;
    /**
     * Position of the single expanded row; -1 means no row is expanded.
     */
    private int selectedPosition = -1;
    public  HistorySongAdapter(Activity activity)
    {
        hostActivity = activity;
        items = new ArrayList<SongEntry>();
        // The scale animation is loaded once here and reused for every click.
        scaleAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.my_scale_action);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift whenever loadHistory reloads the list.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up each column index of one cursor on first use and keeps it for later rows.
     */
    public  final class ColumnIndexCache
    {
        private Cursor  cursor;

        /**
         * -1 means not looked up yet; since getColumnIndex also returns -1 for a missing column, a
         * missing column is looked up again on every call.
         */
        private int songIdIndex     =   -1;
        private int songNameIndex   =   -1;
        private int singerNameIndex =   -1;
        private int languageIndex   =   -1;

        private int extraIndex1     =   -1;

        private int classIndex      =   -1;

        private int extraIndex2     =   -1;
        private int extraIndex3     =   -1;
        private int extraIndex4     =   -1;
        private int extraIndex5     =   -1;
        private int extraIndex6     =   -1;

        public ColumnIndexCache(Cursor cursor)
        { this.cursor = cursor; }

        public int getSongIdIndex()
        {
            if (songIdIndex == -1)
            { songIdIndex = cursor.getColumnIndex("song_id"); }

            return    songIdIndex;
        }

        public int getSongNameIndex()
        {
            if (songNameIndex == -1)
            { songNameIndex=cursor.getColumnIndex("song_name"); }


            return    songNameIndex;
        }

        public int getSingerNameIndex()
        {
            if (singerNameIndex == -1)
            { singerNameIndex=cursor.getColumnIndex("singer_nam"); }

            return    singerNameIndex;
        }

        public int getLanguageIndex()
        {
            if (languageIndex == -1)
            { languageIndex=cursor.getColumnIndex("language"); }

            return    languageIndex;
        }

        public int getClassIndex()
        {
            if (classIndex == -1)
            { classIndex=cursor.getColumnIndex("class"); }
            return  classIndex;
        }

    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position)
    {
        // Every holder this adapter creates is a SongViewHolder, so the cast holds.
        this.bindSongRow ((SongViewHolder)viewHolder,position);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType)
    {
        // Row creation and binding live in public methods so they can be called outside the
        // RecyclerView callbacks.
        return this.createSongHolder(viewGroup,viewType);
    }

    /**
     * Fills a recycled or new row from items[position] and attaches its click handlers; the
     * handlers capture this entry and position, so a later click acts on the song that was bound
     * here.
     */
    public void  bindSongRow(final SongViewHolder holder,final int position)
    {
        final SongEntry entry=items.get(position);
        // Only IsSong holders had their views looked up in createSongHolder.
        if (holder.kind == SongKind.IsSong)
        {
            holder.rowHolder.position = position;
            holder.rowHolder.songNameView.setText(entry.info.getSongName());
            holder.rowHolder.singerNameView.setText(entry.info.getSingerName());

            holder.rowHolder.songId = entry.info.getSongId();	//为holder.rowHolder.songId赋值（注：最重要的，获取id）

            String  singerPicName;


            // The singer name is read back from the view just set, so it equals the entry's singer
            // name.
            String singerName=holder.rowHolder.singerNameView.getText().toString();
            // Shows an asset image while loading, then crops the photo to fill and rounds its
            // corners by 5 pixels.
            RequestOptions requestOptions=new RequestOptions().placeholder(loadAssetDrawable(hostActivity, "Empty.jpg")).centerCrop().transform(new RoundedCorners(5));
            // With several singers joined by a slash only the first is used, so a name like A/B
            // becomes A plus the .jpg suffix on the remote photo path.
            singerPicName="http://www.singer-photos.example/bak/appsinger/"+ (singerName.trim().contains("/") ? singerName.substring(0, singerName.indexOf("/")) : singerName) +".jpg";

            // The photo is kept out of Glide's memory cache.
            Glide.with(hostActivity)
                    .asBitmap()
                    .apply(requestOptions)
                    .load(singerPicName)
                    .skipMemoryCache(true)
                    .into(holder.rowHolder.photoView);

            // Each known language label maps to its own badge drawable.
            switch(entry.info.getLanguageName())
            {
                case "国语":
                    holder.rowHolder.languageIcon.setImageResource(R.drawable.biao_guoyu);
                    break;
                case "闽南语":
                    holder.rowHolder.languageIcon.setImageResource(R.drawable.biao_minnan);
                    break;
                case "粤语":
                    holder.rowHolder.languageIcon.setImageResource(R.drawable.biao_yueyu);
                    break;
                case "日语":
                    holder.rowHolder.languageIcon.setImageResource(R.drawable.biao_riyu);
                    break;
                case "英语":
                    holder.rowHolder.languageIcon.setImageResource(R.drawable.biao_yingyu);
                    break;
                case "韩语":
                    holder.rowHolder.languageIcon.setImageResource(R.drawable.biao_hanyu);
                    break;
                // Any other label clears the icon, so a recycled row never keeps the previous
                // song's badge.
                default:holder.rowHolder.languageIcon.setImageDrawable(null);break;
            }

            // A recycled row shows this song's favourite state, not the last one's
            holder.rowHolder.favButton.setImageResource(entry.info.getFavorite() == 1 ? R.drawable.xihuan1 : R.drawable.gaoqing_xihuan);
            holder.rowHolder.favText.setText(entry.info.getFavorite() == 1 ? "已收藏" : "收藏");
            // setTextAppearance(int) exists only from API 23, so older devices keep the default
            // text style.
            if (Build.VERSION.SDK_INT >= 23)
            {
                holder.rowHolder.favText.setTextAppearance(entry.info.getFavorite() == 1 ? R.style.ShouCang_Text : R.style.divider);
            }
        }

        ////////////////////////////////////////////////////////////////////////////////
        // attach events
        if (selectedPosition == position)
        { holder.rowHolder.extraLayout.setVisibility(View.VISIBLE); }
        else
        { holder.rowHolder.extraLayout.setVisibility(View.GONE); }
        //为下拉框添加监听器
        holder.rowHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            // Tapping a row toggles its expansion and redraws the previously expanded row so only
            // one stays open.
            @Override
            public void onClick(View view) {

                // The tapped row was already expanded, so it is collapsed by clearing the
                // selection.
                if (selectedPosition == position)
                {
                    selectedPosition = -1;
                    notifyItemChanged(position);
                    holder.rowHolder.extraLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    // The old position is kept so that row can be redrawn collapsed once the new
                    // one is selected.
                    int oldSelectedPosition = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(oldSelectedPosition);
                    notifyItemChanged(selectedPosition);
                    holder.rowHolder.extraLayout.setVisibility(View.GONE);
                }
            }
        });

        //为点歌按钮添加监听器
        holder.rowHolder.orderButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // The player manager from the application object decides whether a song can be
                // queued.
                KtvController   ktvController = ((KTVApplication)hostActivity.getApplication()).playerManager;
                // With no connection the tap does nothing: no toast and no history row.
                if(ktvController.isConnected())
                {
                    // A rejected add also skips the toast and the history insert.
                    if (!ktvController.addSongToQueue(holder.rowHolder.songId)) return;

                    Toast.makeText(hostActivity, "点歌成功!!!", Toast.LENGTH_LONG).show();

                    ContentValues values	= 	new ContentValues();
                    // historyType 0 is the value loadHistory filters on, so the ordered song
                    // appears in this list on the next load.
                    values.put("historyType", 0);
                    values.put("song_id", holder.rowHolder.songId);
                    ((KTVApplication)hostActivity.getApplication()).dataManager.database.insert("history", null, values);
                }
            }
        });


        //为收藏按钮添加监听器
        holder.rowHolder.favButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The entry's favourite flag is flipped as well as the view, so a later rebind of
                // this row shows the new state.
                view.startAnimation(scaleAnimation);
                // A favourite song is unmarked here: its fav rows are deleted and the button and
                // label reset.
                if(entry.info.getFavorite() == 1)
                {
                    entry.info.setFavorite(0);
                    ((ImageView)view).setImageResource(R.drawable.gaoqing_xihuan);

                    ((KTVApplication)hostActivity.getApplication()).dataManager.database.delete("fav", "Song_id=?", new String[]{holder.rowHolder.songId});

                    //收藏按钮文字变化
                    TextView tv_shoucang = holder.rowHolder.favText;
                    tv_shoucang.setText("收藏");
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        tv_shoucang.setTextAppearance(R.style.divider);
                    }
                }
                else
                {
                    // Marking a favourite inserts a fav row with favtype 0, the same row
                    // loadHistory counts when setting the flag.
                    entry.info.setFavorite(1);
                    ((ImageView)view).setImageResource(R.drawable.xihuan1);

                    ContentValues values	= 	new ContentValues();
                    values.put("favtype", 0);
                    values.put("song_id", holder.rowHolder.songId);
                    ((KTVApplication)hostActivity.getApplication()).dataManager.database.insert("fav", null, values);

                    //收藏按钮文字变化
                    TextView tv_shoucang = holder.rowHolder.favText;
                    tv_shoucang.setText("已收藏");
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        tv_shoucang.setTextAppearance(R.style.ShouCang_Text);
                    }
                }
            }
        });



        //为查看歌星按钮添加监听器
        holder.rowHolder.findSingerIcon.setOnClickListener(new View.OnClickListener() 
        {
            
            @Override
            public void onClick(final View view)
            {
                view.startAnimation(scaleAnimation);
                // The singer screen opens 116 ms after the scale animation starts.
                new Handler().postDelayed(new Runnable() 
                {
                    
                    @Override
                    public void run() 
                    {
                        // The name is read from the row view when the delayed task runs.
                        String SingerName=holder.rowHolder.singerNameView.getText().toString();
                        
                        Intent intent=new Intent();
                        intent.putExtra("GeXing",SingerName);
                        intent.setClass(hostActivity, SingerSongbysingerActivity.class);
                        // The new screen receives the singer name under the GeXing key.
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        hostActivity.startActivity(intent);
                        
                        
                    }
                }, 116);

            }
        });

    }

    /**
     * Rebuilds the entry list from songs that have a history row with historyType 0, sorted by
     * singer then song name and capped at fetchSize rows; condition is spliced in as raw SQL and
     * must be a valid expression.
     */
    public void loadHistory(String  condition,int fetchSize)
    {
        items.clear();

        // The condition is joined with AND after the history subquery, so it narrows the history
        // songs and cannot widen them.
        String sql="select * from song "
                +" where "
                +" (song_id IN (select song_id from history where (historyType=0)))"
                +"   and "+condition
                +" order by "
                +" singer_nam,song_name";
        // For example fetchSize 50 appends Limit 50 after the ORDER BY.
        sql += (" Limit "+ fetchSize);
        Cursor cursor   =   ((KTVApplication)hostActivity.getApplication()).dataManager.query(sql);
        // getCount is never negative, so the rows are always read.
        if (cursor.getCount() >= 0)
        {
            ColumnIndexCache cache = new ColumnIndexCache(cursor);
            // One column index cache serves all rows of this cursor.
            while (cursor.moveToNext())
            {
                SongEntry   entry   =   new SongEntry();
                entry.kind = SongKind.IsSong;
                // Song class and language are stored as integers read straight from their columns.
                entry.info.setSongId(cursor.getString(cache.getSongIdIndex()));
                entry.info.setSongName(cursor.getString(cache.getSongNameIndex()));
                entry.info.setSingerName(cursor.getString(cache.getSingerNameIndex()));
                entry.info.setSongClass(cursor.getInt(cache.getClassIndex()));
                entry.info.setLanguage(cursor.getInt(cache.getLanguageIndex()));
                // The favourite state, from the same fav rows the favourite button writes
                entry.info.setFavorite(DatabaseUtils.queryNumEntries(((KTVApplication)hostActivity.getApplication()).dataManager.database,
                        "fav", "(favtype=0) and (song_id=?)", new String[]{entry.info.getSongId()}) > 0 ? 1 : 0);

                // Entries are added in cursor order, which is the order the rows will appear.
                items.add(entry);
            }
        }

        // The cursor is closed once every row has been copied into entries.
        cursor.close();
    }

    /**
     * Inflates one song row and, for an IsSong entry, finds its views, hooks the top and
     * find-singer icons to this adapter and tags them with the holder so onClick can find the row.
     */
    public  SongViewHolder  createSongHolder(ViewGroup viewGroup,int viewType)
    {

        // viewType is used as an index into items, so the list must have been loaded before any
        // holder is created.
        SongEntry entry=items.get(viewType);

        View view   =   LayoutInflater.from(hostActivity).inflate(R.layout.song_list,viewGroup,false);
        SongViewHolder holder = new SongViewHolder(view);

        // For an entry of any other kind the holder is returned with its views left null.
        if (entry != null)
        {
            if (entry.kind == SongKind.IsSong)
            {
                holder.kind = entry.kind;
                holder.rowHolder.songNameView = view.findViewById(R.id.songlist_SongName);
                holder.rowHolder.singerNameView = view.findViewById(R.id.songlist_SingerName);
                holder.rowHolder.languageIcon = view.findViewById(R.id.img_YuZhong);
                holder.rowHolder.topIcon = view.findViewById(R.id.songlist_top);
                holder.rowHolder.findSingerIcon = view.findViewById(R.id.songlist_findSinger);
                holder.rowHolder.photoView = view.findViewById(R.id.Songlist_img_Photo);
                holder.rowHolder.extraLayout = view.findViewById(R.id.list_Relative_else);
                holder.rowHolder.rowLayout = view.findViewById(R.id.LinearLayout_Songlist_All);
                holder.rowHolder.orderButton = view.findViewById(R.id.song_list_OrderSong);
                holder.rowHolder.favButton = view.findViewById(R.id.songlist_ShouChang);
                holder.rowHolder.favText = view.findViewById(R.id.textView_ShouCang);
                // Both icons report to this adapter's onClick; bindSongRow later replaces the
                // find-singer listener with its own.
                holder.rowHolder.topIcon.setOnClickListener(this);
                holder.rowHolder.findSingerIcon.setOnClickListener(this);
                holder.rowHolder.topIcon.setTag(holder);
                holder.rowHolder.findSingerIcon.setTag(holder);
                // The row layout is tagged with the viewType used to choose the entry.
                holder.rowHolder.rowLayout.setTag(viewType);
            }
            // The parent's tag is overwritten with each new holder, so it holds only the last one
            // made.
            viewGroup.setTag(holder);
        }

        //保存历史歌曲数量到偏好设置
        SharedPreferences.Editor editor = hostActivity.getSharedPreferences("HisSize",
                Context.MODE_PRIVATE).edit();
        // Each holder creation rewrites the stored count with the current list size.
        editor.putInt("history_size", items.size());
        editor.apply();

        return holder;
    }


    @Override
    public void onClick(final View view)
    {
        // The click is handled 26 ms later on the main thread, and the scale animation starts only
        // then.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                view.startAnimation(scaleAnimation);
                // Cleared first so a click on any other view leaves no stale holder.
                currentHolder = null;
                switch (view.getId())
                {
                    //查看歌星
                    case R.id.songlist_findSinger:
                        // The tag was set to the holder in createSongHolder.
                        currentHolder = (SongViewHolder)view.getTag();
                        if (currentHolder.kind == SongKind.IsSong)
                        {
                            String singerName   =   currentHolder.rowHolder.singerNameView.getText().toString();
                            Intent intent   =   new Intent(hostActivity, SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("GeXing", singerName);
                            intent.putExtra("singer_title", singerName);
                            hostActivity.startActivity(intent);
                        }

                        // The whole list is redrawn after the singer screen is started.
                        notifyDataSetChanged();
                        break;
                    //置顶
                    case R.id.songlist_top:
                        // Moving to the top is passed to the player manager by song id; this list
                        // itself does not change.
                        currentHolder = (SongViewHolder)view.getTag();
                        if (currentHolder.kind == SongKind.IsSong)
                        {
                            ((KTVApplication)hostActivity.getApplication()).playerManager.moveSongToTop(currentHolder.rowHolder.songId);
                        }
                        break;
                    default:
                        break;
                }

            }
        }, 26);
    }


    /**
     * Decodes an asset image into a drawable for the given context; any failure, such as a missing
     * file, is swallowed and yields null.
     */
    private Drawable loadAssetDrawable(Context context, String fileName)
    {
        Drawable d = null;
        // try-with-resources closes the asset stream whether or not decoding succeeds.
        try (InputStream is = context.getAssets().open(fileName)) {
            d = new BitmapDrawable(hostActivity.getResources(), BitmapFactory.decodeStream(is));
        } catch (Exception ignore) {
        }
        return d;
    }





}
