/*
 * Binds pages of songs from the local song database into a RecyclerView with expandable rows. Each
 * row offers favorite toggling, move-to-top, ordering the song on the connected player, opening a
 * page for the song's singer, and a singer photo loaded with Glide. Data takes the same path as in
 * SearchAdapter: countSongs and loadSongPage query song joined with fav and fill songs, and
 * bindSong reads each SongInfo into a SongViewHolder. bindSong sets fresh click listeners on every
 * bind that capture that row's SongInfo and holder, and these listeners write to the fav and
 * history tables or call playerManager. selectedPosition is the one shared piece of UI state and
 * decides which single row shows its expanded elseLayout.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class SongListAdapter3 extends RecyclerView.Adapter<SongListAdapter3.SongViewHolder> implements View.OnClickListener {
    private final Activity activity;
    private ArrayList<SongInfo> songs;
    /**
     * Stays -1 until countSongs runs. getItemCount uses songs.size() instead.
     */
    private int count = -1;
    /**
     * The open cursor of the page query being read. The column getters resolve their indices from
     * it, so they are valid only inside loadSongPage's loop.
     */
    private Cursor cursor;
    /**
     * Position of the expanded row, or -1 when no row is expanded.
     */
    private int selectedPosition = -1;
    /**
     * Each column field is -1 until its getter first resolves it, then it is reused for later
     * pages with the same column layout.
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
    private int isFavColumn = -1;
    private int isFav2Column = -1;
    /**
     * Set to playerManager by the top button's click listener before it checks the connection.
     */
    private KtvController service;

    // 缩放动画
    private Animation scaleAnimation;

    /**
     * Loads the image on a new background thread and blocks that thread on get() until Glide
     * finishes, which warms Glide's cache before the on-screen load. Integer.MIN_VALUE for both
     * sizes is Glide's Target.SIZE_ORIGINAL, so the full-size image is fetched. The Empty.jpg
     * asset is used as the error drawable, and any failure is only printed.
     */
    private void preloadImage(final Context context, final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(context).load(imageUrl)
                            .error(loadAssetDrawable(activity, "Empty.jpg"))
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public SongListAdapter3(Activity activity) {
        this.activity = activity;
        songs = new ArrayList<>();
        count = -1;

        // 初始化缩放动画
        scaleAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.my_scale_action);
    }

    /**
     * Decodes an image file from the app's assets into a drawable. The stream is closed by
     * try-with-resources, and null is returned on any failure, which leaves Glide with no
     * placeholder or error image.
     */
    private Drawable loadAssetDrawable(Context context, String assetName) {
        try (InputStream inputStream = context.getAssets().open(assetName)) {
            return new BitmapDrawable(activity.getResources(), BitmapFactory.decodeStream(inputStream));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * whereClause must start with its own "where" keyword because it is appended right after the
     * table name. A null clause becomes " where (1=1) " and counts every song.
     */
    public int countSongs(String whereClause) {
        String query = "select count(*) as ex1 from song  " +
                (whereClause == null ? " where (1=1) " : whereClause);
        Cursor cursor = ((KTVApplication) activity.getApplication()).dataManager.query(query);
        cursor.moveToFirst();
        this.count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createSongViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(SongViewHolder songViewHolder, int i) {
        bindSong(songViewHolder, i);
    }

    /**
     * Called for every bind, including recycled holders. All listeners are set again here so they
     * capture this position's SongInfo and holder rather than a previous row's.
     */
    public void bindSong(final SongViewHolder holder, final int position) {
        final SongInfo info = songs.get(position);
        if (info != null) {
            holder.songNameView.setText(info.getSongName());
            if (!info.getSingerName().equals("0")) {
                holder.singerNameView.setText(info.getSingerName());
            } else {
                holder.singerNameView.setText("");
            }
            holder.regionView.setText(info.getLanguageName());
            holder.songId = info.getSongId();
            // The favorite icon, its label text and its text style all follow the favorite flag
            // loaded from is_fav2.
            if (info.getFavorite() == 1) {
                holder.favoriteIcon.setImageResource(R.drawable.xihuan1);
                holder.favoriteLabel.setText("已收藏");
                holder.favoriteLabel.setTextAppearance(R.style.ShouCang_Text);
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.gaoqing_xihuan);
                holder.favoriteLabel.setText("收藏");
                holder.favoriteLabel.setTextAppearance(R.style.divider);
            }

            // The trimmed language name picks the language badge. Any name not listed clears the
            // badge so a recycled row does not keep an old one.
            String language = info.getLanguageName().trim();
            switch (language) {
                case "国语":
                    holder.languageIcon.setImageResource(R.drawable.biao_guoyu);
                    break;
                case "粤语":
                    holder.languageIcon.setImageResource(R.drawable.biao_yueyu);
                    break;
                case "闽南语":
                    holder.languageIcon.setImageResource(R.drawable.biao_minnan);
                    break;
                case "英语":
                    holder.languageIcon.setImageResource(R.drawable.biao_yingyu);
                    break;
                case "日语":
                    holder.languageIcon.setImageResource(R.drawable.biao_riyu);
                    break;
                case "韩语":
                    holder.languageIcon.setImageResource(R.drawable.biao_hanyu);
                    break;
                case "越南语":
                    holder.languageIcon.setImageResource(R.drawable.biao_yuenan);
                    break;
                case "其他":
                    holder.languageIcon.setImageResource(R.drawable.biao_qita);
                    break;
                default:
                    holder.languageIcon.setImageDrawable(null);
                    break;
            }
            String musician = info.getSingerName();//目标歌手
            // The Empty.jpg asset is decoded again on each bind and used as the placeholder while
            // the photo loads.
            Drawable placeholder = loadAssetDrawable(activity, "Empty.jpg");

            RequestOptions options = new RequestOptions()
                    .placeholder(placeholder)
                    .centerCrop()
                    .transform(new RoundedCorners(10));

            // 构建完整的图片 URL
            String imageUrl;
            // Only the part before the first "/" of the singer name is used for the photo file.
            // For example, "SingerA/SingerB" loads SingerA.jpg from the fixed image base URL.
            if (musician.trim().contains("/")) {
                imageUrl = "http://www.ktv-images.example/bak/appsinger/" +
                        musician.substring(0, musician.indexOf("/")) + ".jpg";
            } else {
                imageUrl = "http://www.ktv-images.example/bak/appsinger/" + musician + ".jpg";
            }

            // 预加载图片
            preloadImage(activity, imageUrl);

            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so
            // the photo loads again quickly after scrolling.
            Glide.with(activity).load(imageUrl)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.photoView);

            // 收藏按钮点击事件
            holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(scaleAnimation);

                    // Toggles the captured SongInfo in place, then updates the icon, the label and
                    // the fav table to match. Removing deletes fav rows by Song_id=? without a
                    // favtype filter. Adding inserts one row with favtype 0, the type the page
                    // query joins on.
                    if (info.getFavorite() == 1) {
                        info.setFavorite(0);
                        ((ImageView) v).setImageResource(R.drawable.gaoqing_xihuan);

                        // 取消收藏
                        ((KTVApplication) activity.getApplication())
                                .dataManager.database.delete("fav", "Song_id=?",
                                        new String[]{String.valueOf(holder.songId)});
                        holder.favoriteLabel.setText("收藏");
                        holder.favoriteLabel.setTextAppearance(R.style.divider);
                    } else {
                        // 添加收藏
                        info.setFavorite(1);
                        ((ImageView) v).setImageResource(R.drawable.xihuan1);
                        ContentValues values = new ContentValues();
                        values.put("favtype", 0);
                        values.put("song_id", holder.songId);
                        ((KTVApplication) activity.getApplication())
                                .dataManager.database.insert("fav", null, values);
                        holder.favoriteLabel.setText("已收藏");
                        holder.favoriteLabel.setTextAppearance(R.style.ShouCang_Text);
                    }
                }
            });

            // The song is always moved to the top. A history row with historyType 0 is written
            // only when the player reports it is connected.
            holder.topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(scaleAnimation);

                    ((KTVApplication) activity.getApplication()).playerManager.moveSongToTop(holder.songId);
                    service = ((KTVApplication) activity.getApplication()).playerManager;
                    if (service.isConnected()) {
                        {
                            ContentValues values = new ContentValues();
                            values.put("historyType", 0);
                            values.put("song_id", holder.songId);
                            ((KTVApplication) activity.getApplication())
                                    .dataManager.database.insert("history", null, values);
                        }
                    }
                }
            });

            holder.singerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(scaleAnimation);

                    // Waits 116 ms so the scale animation is visible before the new activity
                    // starts. The singer name comes from the displayed label, so a singer stored
                    // as "0" is passed as an empty string in both the GeXing and singer_title
                    // extras.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String singerName = holder.singerNameView.getText().toString();
                            Intent intent = new Intent();
                            intent.setClass(activity, SingerSongbysingerActivity.class);
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("GeXing", singerName);
                            intent.putExtra("singer_title", singerName);
                            activity.startActivity(intent);
                        }
                    }, 116);
                }
            });

            // 点歌按钮点击事件
            holder.orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(scaleAnimation);

                    KtvController player = ((KTVApplication) activity.getApplication()).playerManager;

                    // Nothing is sent when the player is not connected, and a toast asks for a
                    // connection instead. When it is connected, the success toast is skipped if
                    // ClickDebouncer reports a fast click, but the history row is still written
                    // whenever addSongToQueue returns true.
                    if (player.isConnected()) {
                        if (player.addSongToQueue(holder.songId)) {
                            if(!ClickDebouncer.isFastClick()){
                                Toast.makeText(activity, "点歌成功!!!", Toast.LENGTH_SHORT).show();
                            }
                            // 记录点歌历史
                            ContentValues values = new ContentValues();
                            values.put("historyType", 0);
                            values.put("song_id", holder.songId);
                            ((KTVApplication) activity.getApplication())
                                    .dataManager.database.insert("history", null, values);
                        }
                        // This check runs whether or not the queue add succeeded. If the player
                        // does not have the song, a dialog offers a cloud download, and "是" starts
                        // downloadSongFromCloud and then refreshes the whole list.
                        if (!player.boxHasSong(holder.songId)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("提示!");
                            builder.setMessage("点歌机没有该歌曲是否下载云端数据库？");
                            builder.setCancelable(false);
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    player.downloadSongFromCloud(holder.songId);
                                    dialog.dismiss();
                                    notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        Toast.makeText(activity, "请连接机顶盒!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        // Every bind sets visibility from selectedPosition, so only the selected row is expanded,
        // even on recycled holders.
        if (selectedPosition == position) {
            holder.elseLayout.setVisibility(View.VISIBLE);
        } else {
            holder.elseLayout.setVisibility(View.GONE);
        }
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row collapses it. Tapping another row moves the selection
                // and refreshes both the old and the new row. The rebinds these notifyItemChanged
                // calls schedule set the final visibility from selectedPosition.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    notifyItemChanged(position);
                    holder.elseLayout.setVisibility(View.VISIBLE);
                } else {
                    int lastSelected = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(lastSelected);
                    notifyItemChanged(selectedPosition);
                    holder.elseLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same as loadSongPage with an empty ORDER BY part.
     */
    public void loadSongs(String whereClause, int limit, int offset, boolean append) {
        loadSongPage(whereClause, "", limit, offset, append);
    }

    /**
     * With append false the list is cleared and holds only this page. With append true rows are
     * added to the end. orderBy must bring its own "order by" keyword. A pageSize of 20 with
     * offset 40 reads result rows 41 to 60.
     */
    public void loadSongPage(String whereClause, String orderBy, int pageSize, int offset,
                             boolean append) {
        if (!append) {
            songs.clear();
        }

        // is_fav2 is 1 when a fav row with favtype 0 has this song_id and 0 otherwise. The LEFT
        // JOIN keeps songs that have no fav row.
        String query = "SELECT A.*, CASE ifnull(B.id, 0) WHEN 0 THEN\t0 ELSE \t1 END AS is_fav2 FROM \tsong A LEFT JOIN (SELECT id, song_id as B_song_id FROM fav WHERE (favtype = 0) ) B ON A.song_id = B.B_song_id " +
                (whereClause == null ? " where (1=1) " : whereClause) + (orderBy == null ? "" : orderBy) +
                " Limit " + pageSize + " Offset " + offset;

        cursor = ((KTVApplication) activity.getApplication()).dataManager.query(query);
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
            // A row whose trimmed song name equals "歌名" is added and then removed at once, so it
            // never reaches the list.
            if (info.getSongName().trim().equals("歌名")) {
                songs.remove(songs.size() - 1);
            }
        }
        cursor.close();
    }

    /**
     * Inflates with the parent but without attaching, so the RecyclerView controls when the row is
     * added and the layout params come from the parent. The stored position is the second argument
     * of onCreateViewHolder, which RecyclerView passes as the view type, not a position.
     */
    public SongViewHolder createSongViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View itemView = inflater.inflate(R.layout.song_list, parent, false);
        SongViewHolder holder = new SongViewHolder(itemView);
        holder.favoriteIcon = itemView.findViewById(R.id.songlist_ShouChang);
        holder.songNameView = itemView.findViewById(R.id.songlist_SongName);
        holder.singerNameView = itemView.findViewById(R.id.songlist_SingerName);
        holder.regionView = itemView.findViewById(R.id.songlist_Region);
        holder.topButton = itemView.findViewById(R.id.songlist_top);
        holder.photoView = itemView.findViewById(R.id.Songlist_img_Photo);
        holder.elseLayout = itemView.findViewById(R.id.list_Relative_else);
        holder.orderButton = itemView.findViewById(R.id.song_list_OrderSong);
        holder.orderLayout = itemView.findViewById(R.id.list_Relative_OrderSong);
        holder.favoriteLabel = itemView.findViewById(R.id.textView_ShouCang);
        holder.orderLabel = itemView.findViewById(R.id.textView_Order_Song);
        holder.languageIcon = itemView.findViewById(R.id.img_YuZhong);
        holder.rowLayout = itemView.findViewById(R.id.LinearLayout_Songlist_All);
        holder.singerButton = itemView.findViewById(R.id.songlist_findSinger);
        holder.position = position;
        holder.favoriteLabel.setTag(holder);
        holder.rowLayout.setTag(position);
        // Sets the top button's image once at creation. bindSong does not change it.
        holder.topButton.setImageResource(R.drawable.gaoqing_dingge);
        return holder;
    }

    public int getSongIdColumn() {
        if (songIdColumn == -1) {
            songIdColumn = cursor.getColumnIndex("song_id");
        }
        return songIdColumn;
    }

    public int getSongNameColumn() {
        if (songNameColumn == -1) {
            songNameColumn = cursor.getColumnIndex("song_name");
        }
        return songNameColumn;
    }

    /**
     * Looks for an is_fav column. The page query only builds is_fav2, and loadSongPage reads the
     * favorite flag through getIsFav2Column.
     */
    public int getIsFavColumn() {
        if (isFavColumn == -1) {
            isFavColumn = cursor.getColumnIndex("is_fav");
        }
        return isFavColumn;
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

    public int getIsFav2Column() {
        if (isFav2Column == -1) {
            isFav2Column = cursor.getColumnIndex("is_fav2");
        }
        return isFav2Column;
    }

    /**
     * Plays the scale animation on the clicked view and does nothing else.
     */
    @Override
    public void onClick(View view) {
        view.startAnimation(scaleAnimation);
    }

    /**
     * Caches the row's views, found once in createSongViewHolder. songId is refreshed on each bind
     * and read by that row's click listeners.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public ImageView favoriteIcon;
        public TextView songNameView;
        public TextView singerNameView;
        public TextView regionView;
        public ImageView topButton;
        public ImageView photoView;
        public ImageView orderButton;
        public ImageView languageIcon;
        public RelativeLayout elseLayout;
        public RelativeLayout orderLayout;
        public TextView favoriteLabel;
        public TextView orderLabel;
        public LinearLayout rowLayout;
        public String songId;
        public int position;
        private ImageView singerButton;

        public SongViewHolder(View itemView) {
            super(itemView);
        }
    }
}
