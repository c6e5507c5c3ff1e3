/*
 * Backs a list of songs the player has queued. loadData asks the player controller for the ordered
 * song ids, reads their rows and a favorite flag from the song database, and keeps them in queue
 * order. getView binds each row, loads the singer photo over HTTP and keeps the action panel open
 * on at most one row. Taps on the panel's icons come back to onClick, which waits briefly and then
 * moves a song to the top, removes it, toggles its favorite row or opens the singer's song page,
 * so the player's queue and the local list stay in step. The column-index getters read the cursor
 * that loadData stores, so that cursor must be set before they are used.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.atom.bmobmode.song.SongInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已点歌曲适配器
 */
public class HasOrderAdapter extends BaseAdapter implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * Cached child views of one inflated row. Each action icon's tag points back here, so onClick
     * can read the songId of whatever song the row shows when it is tapped; songId and position
     * are rewritten on every bind because rows are recycled.
     */
    final class ViewHolder {
        public ImageView collectIcon;//收藏图标
        private TextView collectText;//收藏文字
        public ImageView topIcon;//置顶图标
        public ImageView findSingerIcon;//找出同唱图标
        public ImageView deleteIcon;//删除已点图标
        public TextView songText;//歌曲名字
        public TextView singerText;//歌手姓名
        public ImageView languageIcon;//语种图标
        public String songId;//歌曲ID
        public int position;//选项位置
        private ImageView photoView;//歌手头像视图
        private RelativeLayout extraLayout;//额外集合
        private LinearLayout itemLayout;//列表布局
    }

    /**
     * Songs in player queue order. getCount, getItem and the position search in onClick all read
     * this list, and onClick reorders or shrinks it to match the changes it sends to the player.
     */
    private ArrayList<SongInfo> songs; //装歌曲信息

    private Activity activity; //上下文

    /**
     * Loaded once in the constructor and played on every tapped action icon.
     */
    private Animation scaleAnimation; //放大增加控件

    /**
     * Index of the only row whose action panel is shown, or -1 for none. It is an index, not a
     * song id, so after a song is moved or removed the open panel stays at the same index.
     */
    private int selectedPosition = -1; // 选中的位置

    /**
     * Set by loadData and read by the column-index getters, so a query must have returned rows
     * before any getter runs.
     */
    private Cursor cursor;
    private HashMap<String, SongInfo> songMap = new HashMap<String, SongInfo>();

    /**
     * Each index starts at -1, meaning not looked up yet. Its getter fills it on first use and
     * reuses it for every later cursor, which holds only while the query keeps the same column
     * order; a column the cursor lacks yields -1 again, so that lookup repeats on each call.
     */
    private int songIdIndex = -1;
    private int songNameIndex = -1;
    private int singerNameIndex = -1;
    private int languageIndex = -1;
    private int karaokeIndex = -1;
    private int classIndex = -1;
    private int spellIndex = -1;
    private int wordCountIndex = -1;
    private int reservedIndex1 = -1;
    private int reservedIndex2 = -1;
    private int isFav2Index = -1;

    public HasOrderAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.songs = new ArrayList<SongInfo>();
        scaleAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.my_scale_action);
    }

    //载入资产
    private Drawable loadAsset(Context context, String fileName) {
        // Decodes an asset image into a drawable; any failure, such as a missing file, is
        // swallowed and null is returned.
        Drawable d = null;
        try (InputStream is = context.getAssets().open(fileName)) {
            d = new BitmapDrawable(activity.getResources(),
                    BitmapFactory.decodeStream(is));
        } catch (Exception ex) {

        }
        return d;
    }

    //读取数据
    public void loadData() {
        // Cleared before anything else, so no song from an earlier load remains in the list.
        songs.clear();
        try {
            KtvController ktv = ((KTVApplication) activity.getApplication()).playerManager;
            SongDatabase database = ((KTVApplication) activity
                    .getApplication()).dataManager;
            // Song ids in the order the player will play them. A null array is treated as data not
            // yet available, while an empty array matches neither branch below.
            String[] list = ktv.getOrderedSongs();

            HashMap<String, SongInfo> songMap = new HashMap<String, SongInfo>();

            // 加载提示对话框
            final ProgressDialog dialog = new ProgressDialog(activity);
            if (list != null && list.length > 0) {
                dialog.dismiss();
                // 新添加的列表
                String sqlId = "";
                for (int index = 0; index < list.length; index++) {
                    // Each ordered id adds one "(A.song_id=?) or " term, so the list array can be
                    // bound directly as the query arguments, one id per placeholder.
                    sqlId += " (A.song_id=?) or ";
                }
                // substring drops the trailing " or ", which is four characters; with two ids the
                // clause becomes " where ( (A.song_id=?) or  (A.song_id=?))".
                String sqlClouds = " where ("
                        + sqlId.substring(0, (sqlId.length() - 4)) + ")";
                // The left join against favorites of favtype 0 makes is_fav2 1 when the song has
                // such a row and 0 otherwise; rows come back in database order, not queue order.
                Cursor cursor = database.database
                        .rawQuery("SELECT A.*, CASE ifnull(B.id, 0) WHEN 0 THEN"
                                + "\t0 ELSE "
                                + "\t1 END AS is_fav2 FROM "
                                + "\tsong A LEFT JOIN (SELECT id, song_id FROM fav WHERE (favtype = 0) ) B ON A.song_id = B.song_id "
                                + sqlClouds, list);

                if (cursor != null && cursor.getCount() > 0) {
                    // Stored so the index getters can resolve column positions against this
                    // result.
                    this.cursor = cursor;
                    while (cursor.moveToNext()) {
                        SongInfo song = new SongInfo();

                        song.setSongId(cursor.getString(getSongIdIndex()));
                        String songId = cursor.getString(getSongIdIndex());

                        song.setSongName(cursor.getString(getSongNameIndex()));
                        song.setSingerName(cursor.getString(getSingerNameIndex()));
                        song.setLanguage(cursor.getInt(getLanguageIndex()));
                        song.setKaraoke(cursor.getInt(getKaraokeIndex()));
                        song.setSongClass(cursor.getInt(getClassIndex()));
                        song.setSpell(cursor.getString(getSpellIndex()));
                        song.setWordCount(cursor.getInt(getWordCountIndex()));

                        song.setFavorite(cursor.getInt(getIsFav2Index()));
                        // If the database returns several rows for one id, only the first is kept.
                        if (songMap.get(songId) == null)
                            songMap.put(songId, song);
                    }
                    // 添加新加的列表
                    for (int i = 0; i < list.length; i++) {
                        // Rebuilding from list restores queue order. Ids with no database row are
                        // dropped, and an id queued twice adds the same SongInfo object twice.
                        SongInfo song = songMap.get(list[i]);
                        if (song != null)
                            songs.add(song);
                    }
                    songMap.clear();
                } else {
                    // 如果没有找到歌名.
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.weizhaodao), Toast.LENGTH_LONG)
                            .show();
                }
                cursor.close();
                notifyDataSetChanged();

            } else if (list == null) {
                // With no id array yet, a spinner that Back cannot cancel is shown and closed
                // after 2100 ms by the handler below; this branch does not fill the list.
                dialog.setMessage("正在获取数据");
                // 设置ProgressDialog 样式为旋转
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 2100);
            }

        } catch (Exception e) {
            // Any exception during the load, from the player or from the query, shows a toast and
            // is logged, and the list stays cleared.
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.yidian_yichnag),
                    Toast.LENGTH_LONG).show();
            Log.e("HasOrder_GetData", e.toString());
        }
    }

    //歌曲ID索引
    public int getSongIdIndex() {
        if (songIdIndex == -1)
            songIdIndex = cursor.getColumnIndex("song_id");
        return songIdIndex;
    }

    //歌曲名称索引
    public int getSongNameIndex() {
        if (songNameIndex == -1)
            songNameIndex = cursor.getColumnIndex("song_name");
        return songNameIndex;
    }

    //歌手姓名索引
    public int getSingerNameIndex() {
        // The lookup uses the name "singer_nam" exactly as written; if the song table names the
        // column differently, this index stays -1.
        if (singerNameIndex == -1)
            singerNameIndex = cursor.getColumnIndex("singer_nam");
        return singerNameIndex;
    }

    //语言索引
    public int getLanguageIndex() {
        if (languageIndex == -1)
            languageIndex = cursor.getColumnIndex("language");
        return languageIndex;
    }

    //是否有原声伴唱索引
    public int getKaraokeIndex() {
        if (karaokeIndex == -1)
            karaokeIndex = cursor.getColumnIndex("karaoke");
        return karaokeIndex;
    }

    public void finalize() {

    }

    //类索引
    public int getClassIndex() {
        if (classIndex == -1)
            classIndex = cursor.getColumnIndex("class");
        return classIndex;
    }

    public int getCount() {
        return songs.size();
    }

    public Object getItem(int position) {
        return songs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and wired only when no recycled view is passed in. All four action
        // icons share this adapter as their click listener and carry the holder as their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.hasorder_list, null);
            // 图标
            holder.collectIcon = (ImageView) convertView
                    .findViewById(R.id.HasOrder_Shoucahng); // 收藏
            holder.songText = (TextView) convertView
                    .findViewById(R.id.HasOrder_song); // 歌曲名
            holder.singerText = (TextView) convertView
                    .findViewById(R.id.HasOrder_singer); // 歌手
            holder.languageIcon = (ImageView) convertView
                    .findViewById(R.id.HasOrder_yuzhong); // 语种
            holder.topIcon = (ImageView) convertView
                    .findViewById(R.id.HasOrder_Top); // 置顶
            holder.findSingerIcon = (ImageView) convertView
                    .findViewById(R.id.HasOrder_findsinger); // 找同唱
            holder.deleteIcon = (ImageView) convertView
                    .findViewById(R.id.HasOrder_Del); // 删除
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.HasOrder_img_Photo); // 歌手头像

            holder.collectText = (TextView) convertView
                    .findViewById(R.id.Has_SC_TextView);// 收藏文字

            // 额外集合.
            holder.extraLayout = (RelativeLayout) convertView
                    .findViewById(R.id.HasOrder_list_Relative_else);
            // 单个的集合.
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.HasOrder_Linear_All);

            holder.topIcon.setTag(holder); // 置顶.
            holder.collectIcon.setTag(holder); // 收藏

            holder.deleteIcon.setTag(holder); // 删除
            holder.findSingerIcon.setTag(holder); // 找同唱

            holder.topIcon.setOnClickListener(this);
            holder.deleteIcon.setOnClickListener(this);
            holder.findSingerIcon.setOnClickListener(this);
            holder.collectIcon.setOnClickListener(this);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        // Refreshed on every bind, since a recycled view may have shown another position; the
        // expand listener below reads the item layout's Integer tag.
        holder.position = position;
        holder.itemLayout.setTag(position);
        SongInfo song = songs.get(position);
        if (song != null) {
            holder.songText.setText(song.getSongName());
            // A singer name of "0" is shown as an empty string.
            holder.singerText.setText(!song.getSingerName().equals("0") ? song.getSingerName() : "");
            holder.songId = song.getSongId();
            // The favorite flag comes from is_fav2 at load time or from the toggle in onClick. 1
            // shows the collected icon and text; any other value shows the uncollected ones.
            if (song.getFavorite() == 1) {
                holder.collectIcon.setImageResource(R.drawable.xihuan1); // 已收藏图标
                holder.collectText.setText("已收藏"); // 已收藏文字
                holder.collectText.setTextAppearance(R.style.ShouCang_Text);
            } else {
                holder.collectIcon.setImageResource(R.drawable.gaoqing_xihuan); // 未收藏图标
                holder.collectText.setText("收藏"); // 未收藏文字
                holder.collectText.setTextAppearance(R.style.divider);
            }
            // Maps the song's language name to a badge. Unknown names clear the image, so a
            // recycled row does not keep the previous song's badge.
            switch (song.getLanguageName().trim()) {
                case "国语":
                    holder.languageIcon.setImageResource(R.drawable.biao_guoyu); // 国语
                    break;
                case "粤语":
                    holder.languageIcon.setImageResource(R.drawable.biao_yueyu); // 粤语
                    break;
                case "闽南语":
                    holder.languageIcon.setImageResource(R.drawable.biao_minnan); // 闽南语
                    break;
                case "英语":
                    holder.languageIcon.setImageResource(R.drawable.biao_yingyu); // 英语
                    break;
                case "日语":
                    holder.languageIcon.setImageResource(R.drawable.biao_riyu); // 日语
                    break;
                case "韩语":
                    holder.languageIcon.setImageResource(R.drawable.biao_hanyu); // 韩语
                    break;
                default:
                    holder.languageIcon.setImageDrawable(null);
                    break;
            }
            // The photo name comes from the displayed text, so a "0" singer gives an empty name.
            // With several singers only the part before the first slash is used; for example,
            // "A/B" becomes "A".
            String singerName = holder.singerText.getText().toString().trim(); // 获取歌手姓名.
            if (singerName.trim().contains("/")) {
                int position2 = singerName.indexOf("/");
                singerName = singerName.substring(0, position2); // 从0开始截取到"/"之前.
            }
            Drawable cache;
            // 歌手头像.
            cache = loadAsset(activity, "Empty.jpg");
            RequestOptions options = new RequestOptions().error(cache).centerCrop()
                    .transform(new RoundedCorners(5));
            final String singerImgPath = "http://singer-photos.example/bak/appsinger/"
                    + singerName + ".jpg";
            // The image is center-cropped and given 5-pixel rounded corners, and skipMemoryCache
            // makes Glide bypass its memory cache for these photos.
            Glide.with(activity).asBitmap().apply(options).load(singerImgPath)
                    .skipMemoryCache(true)
                    .into(holder.photoView);

        }
        // 设置额外的布局.
        if (selectedPosition == position)
            holder.extraLayout.setVisibility(View.VISIBLE);
        else
            holder.extraLayout.setVisibility(View.GONE);
        // A new listener is attached on every bind. Tapping the open row closes it, and tapping
        // another row opens that one: with row 2 open, tapping 2 sets -1 and tapping 5 sets 5,
        // after which the refresh hides row 2's panel.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 被选中的条目.
                Integer tag = (Integer) v.getTag();
                // 判断用户点击了当前条目.

                if (tag == selectedPosition) {
                    selectedPosition = -1;

                } else {
                    selectedPosition = tag;
                }
                notifyDataSetChanged();
            }
        });
        // 删除已点界面列表变化，并将num存储
        if (songs.size() != 0) {
            // Saves the current queue length under HisSize/HasOrder_size on each bind. Rows are
            // bound only while songs is non-empty, so emptying the list does not write zero here.
            SharedPreferences settings = activity.getSharedPreferences("HisSize", Context.MODE_PRIVATE);
            // 用参数设置编辑器
            SharedPreferences.Editor size_Editor = settings.edit();
            size_Editor.putInt("HasOrder_size", songs.size());
            size_Editor.apply();
        }

        return convertView;
    }

    public int getSpellIndex() {
        if (spellIndex == -1)
            spellIndex = cursor.getColumnIndex("spell");
        return spellIndex;
    }

    public int getWordCountIndex() {

        if (wordCountIndex == -1)
            wordCountIndex = cursor.getColumnIndex("word_count");
        return wordCountIndex;
    }

    public int getIsFav2Index() {
        if (isFav2Index == -1)
            isFav2Index = cursor.getColumnIndex("is_fav2");
        return isFav2Index;
    }

    /**
     * Handles taps on the four action icons; each view's tag is the row's ViewHolder set in
     * getView.
     */
    public void onClick(View v) {
        // 收藏,置顶,删除,找同唱要传的参数
        final ViewHolder holder = (ViewHolder) v.getTag();
        // The animation starts at once, and the action itself runs in the delayed runnable.
        v.startAnimation(scaleAnimation);
        final String songId = holder.songId;
        final int viewId = v.getId();
        // The 200 ms delay lets the scale animation play before the list changes. songId is
        // copied now, and the song's row is found again when the delay ends, since an earlier
        // tap's action or a reload may have moved or removed rows in between.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int position = -1;
                for (int i = 0; i < songs.size() && position < 0; i++) {
                    if (songs.get(i).getSongId().equals(songId)) position = i;
                }
                if (position < 0) return; // already removed by an earlier tap
                KtvController ktv = ((KTVApplication) activity
                        .getApplication()).playerManager;

                switch (viewId) {
                    case R.id.HasOrder_Top: // 置顶

                        ktv.moveSongToTop(songId);

                        SongInfo song = songs.get(position);

                        // Shifts every earlier song down one slot and puts the tapped one first,
                        // matching moveSongToTop in the player. With the song at position 3, slots
                        // 2, 1 and 0 move to 3, 2 and 1, and the song fills slot 0.
                        for (int index = position - 1; index >= 0; index--) {
                            songs.set(index + 1, songs.get(index));
                        }
                        songs.set(0, song);
                        Log.e("所需顶歌的Id为", songId);
                        break;
                    case R.id.HasOrder_Del:// 删除
                        // Updates both the player queue and the local list; the list is refreshed
                        // after the switch.
                        ktv.removeSongFromQueue(songId);
                        songs.remove(position);
                        break;
                    case R.id.HasOrder_Shoucahng: // 收藏
                        SongInfo info = songs.get(position);
                        if (info != null) {
                            // Toggles the flag in the shared SongInfo and sets the icon on the
                            // tapped view directly; the text beside the icon changes only when the
                            // row is next bound.
                            if (info.getFavorite() == 1) {
                                // Removing deletes every fav row with this song id, whatever its
                                // favtype.
                                info.setFavorite(0); // songs
                                ((ImageView) (v))
                                        .setImageResource(R.drawable.gaoqing_xihuan); // 未收藏图标
                                // 删除收藏表中歌曲
                                ((KTVApplication) activity.getApplication()).dataManager.database
                                        .delete("fav", "(Song_id=?)", new String[]{songId});

                            } else {
                                info.setFavorite(1); // songs
                                ((ImageView) (v))
                                        .setImageResource(R.drawable.xihuan1); // 已收藏图标

                                // Adding inserts one row with favtype 0, which the load query's
                                // join counts as a favorite.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("favtype", 0);
                                contentValues.put("song_id", songId);
                                ((KTVApplication) activity.getApplication()).dataManager.database
                                        .insert("fav", null, contentValues);
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.sc),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        // Returns without notifyDataSetChanged because the icon was already
                        // updated in place.
                        return;
                    case R.id.HasOrder_findsinger:// 找同唱
                        try {
                            // The full singer name goes into both extras, without the slash
                            // trimming used for the photo.
                            String singerName = songs.get(position).getSingerName();
                            // 跳转到歌手所属的歌曲界面
                            Intent intent = new Intent(activity,
                                    SingerSongbysingerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("GeXing", singerName);
                            intent.putExtra("singer_title", singerName);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Opening another screen leaves the list unchanged, so no refresh is
                        // needed.
                        return;
                    default:
                        return;
                }
                // Reached only after moving a song to the top or deleting it; redraws the rows in
                // their new order.
                notifyDataSetChanged();
            }
        }, 200); // 延时200ms
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves touch events to the view's normal handling.
        return false;
    }
}
