/*
 * Shows the user's favourite singers in a list. loadSingers fills the in-memory item list from the
 * local database, and getView binds each item to a recycled row that shows the name, class, a
 * region badge and a photo loaded with Glide. Each row has one shared SingerTag, attached to its
 * clickable child views, so the single onClick handler can find that row's current name and
 * position. Tapping a row opens an action area, and only one row's action area is open at a time,
 * tracked by selectedPosition. The actions either delete the favourite from the fav table and from
 * items, or open the singer's song list. loadSingers does not notify the list, so the caller must
 * refresh it afterwards.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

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

public class FavSingerAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * loadSingers creates only IsSinger items. The delete action removes the database row only for
     * that type.
     */
    public enum SingerType {
        IsSong,
        IsSinger
    }

    /**
     * Data for one row. loadSingers fills only detail, so info stays an empty SongInfo. type
     * starts as IsSong until loadSingers sets IsSinger.
     */
    public final class SingerItem {
        public SongInfo info;
        public SingerInfo detail;
        public SingerType type;

        public SingerItem() {
            info = new SongInfo();
            detail = new SingerInfo();
            type = SingerType.IsSong;
        }
    }

    /**
     * Caches the column indexes of one cursor, with -1 meaning not looked up yet. Each getter
     * calls getColumnIndex on first use only. If a column is absent, getColumnIndex returns -1, so
     * that lookup is repeated on every call.
     */
    public final class SingerColumnIndex {
        private int singerNameColumn;
        private int classColumn;
        private int regionColumn;
        private int isFavColumn;

        private Cursor cursor;

        public SingerColumnIndex(Cursor cursor) {
            this.singerNameColumn = -1;
            this.classColumn = -1;
            this.regionColumn = -1;
            this.isFavColumn = -1;
            this.cursor = cursor;
        }



        public int getSingerNameColumn() {
            if (singerNameColumn == -1) {
                singerNameColumn = cursor.getColumnIndex("singer_nam");
            }
            return singerNameColumn;
        }

        public int getClassColumn() {
            if (classColumn == -1) {
                classColumn = cursor.getColumnIndex("class");
            }
            return classColumn;
        }

        public int getRegionColumn() {
            if (regionColumn == -1) {
                regionColumn = cursor.getColumnIndex("region");
            }
            return regionColumn;
        }

        public int getIsFavColumn() {
            if (isFavColumn == -1) {
                isFavColumn = cursor.getColumnIndex("is_fav");
            }
            return isFavColumn;
        }
    }

    /**
     * Views and per-row state of one inflated row. singerName and position are rewritten on every
     * bind, so a click on a recycled row acts on the singer the row now shows.
     */
    public final class SingerViewHolder {
        public String singerName;
        public int position;

        private ImageView singerImageView;
        public TextView nameView;           //歌手名
        public TextView classView;
        public ImageView regionView;
        public ImageView deleteView;
        private LinearLayout allLayout;
        private LinearLayout elseLayout;

    }

    /**
     * One instance per inflated row, set as the tag of the row root and of its clickable children.
     * type is copied only when the row is inflated.
     */
    public final class SingerTag {
        public SingerType type = SingerType.IsSong;
        public SingerViewHolder holder = new SingerViewHolder();
    }


    /**
     * Index of the only expanded row, or -1 when none is open. For example, tapping row 2 sets 2;
     * tapping row 2 again sets -1.
     */
    private int selectedPosition = -1;
    /**
     * Set from the clicked view's tag inside onClick before acting on it.
     */
    private SingerTag clickedHolder;

    private Activity activity;
    private ArrayList<SingerItem> items;

    /**
     * Scale animation played on a tapped button before its action runs.
     */
    private Animation scaleAnimation;


    public FavSingerAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<SingerItem>();
        scaleAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.my_scale_action);
    }


    /**
     * Decodes an image from the app's assets for use as Glide's error placeholder. Any failure,
     * such as a missing asset, is printed and yields null. try-with-resources closes the stream
     * either way.
     */
    private Drawable loadAssetDrawable(Context ctx, String name) {
        try (InputStream is = ctx.getAssets().open(name)) {
            return new BitmapDrawable(activity.getResources(), BitmapFactory.decodeStream(is));
        }
        catch (final Exception e) {
            e.printStackTrace();
            return null;
        }

    }



    /**
     * Replaces items with the favourite singers: rows of singer whose name appears in fav with
     * favtype 1, filtered further by sql and sorted by name. sql is pasted after "and", so it must
     * be a complete SQL condition.
     */
    public void loadSingers(String sql) {
        items.clear();
        /*
        *取收藏的歌手
        * */
        String query = " select  * from singer where (singer_nam IN (select singer_nam from fav where (favtype=" + 1 +"))) and " + sql +" order by singer_nam";
        Cursor cursor = ((KTVApplication)activity.getApplication()).dataManager.query(query);

        // An empty result leaves items empty; the cursor is still closed below.
        if (cursor.getCount() > 0) {
            int count = cursor.getCount();
            // One index cache per cursor, so column lookups are not repeated for each row.
            SingerColumnIndex columnIndex = new SingerColumnIndex(cursor);
            // The cursor starts before the first row, so the loop reads every row exactly once.
            while(cursor.moveToNext()) {
                SingerItem singer = new SingerItem();
                singer.type = SingerType.IsSinger;
                singer.detail.setSingerName(cursor.getString(columnIndex.getSingerNameColumn()));
                singer.detail.setSingerClass(cursor.getInt(columnIndex.getClassColumn()));
                singer.detail.setRegion(cursor.getInt(columnIndex.getRegionColumn()));
                singer.detail.setFav(cursor.getInt(columnIndex.getIsFavColumn()));
                items.add(singer);
            }
        }
        // The items hold values copied out of the cursor, so it can be closed once the loop ends.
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
        // The id is just the position, so it shifts when an earlier item is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingerItem singer = items.get(position);
        // Used only when a new row is inflated; a recycled row replaces it with the tag it already
        // carries.
        SingerTag singer_tag = new SingerTag();
        if (singer != null) {
            // Views are looked up and listeners wired only once per inflated row. The delete and
            // find buttons both use this adapter as listener, so their taps go through onClick.
            if (convertView == null) {
                singer_tag.type = singer.type;
                convertView = LayoutInflater.from(activity).inflate(R.layout.fav_singer_list, null);
                singer_tag.holder.nameView = convertView.findViewById(R.id.Fav_Singer_SingerName);
                singer_tag.holder.classView = convertView.findViewById(R.id.Fav_Singer_Class);
                singer_tag.holder.regionView = convertView.findViewById(R.id.Fav_Singer_Region);
                singer_tag.holder.deleteView = convertView.findViewById(R.id.Fav_Singer_del);
                singer_tag.holder.singerImageView = convertView.findViewById(R.id.Fav_Singer_Img);
                singer_tag.holder.allLayout = convertView.findViewById(R.id.Fav_Singer_LinearAll);
                singer_tag.holder.elseLayout = convertView.findViewById(R.id.Fav_Singer_LinearLayout_ElseAll);

                singer_tag.holder.deleteView.setOnClickListener(this);
                // The tag lets onClick reach the row's holder from the tapped view alone.
                singer_tag.holder.deleteView.setTag(singer_tag);
                convertView.findViewById(R.id.Fav_Singer_FindSinger).setOnClickListener(this);
                convertView.findViewById(R.id.Fav_Singer_FindSinger).setTag(singer_tag);
                singer_tag.holder.regionView.setTag(singer_tag);
                convertView.setTag(singer_tag);
            } else {
                singer_tag = (SingerTag)convertView.getTag();
            }

            // Refreshed on every bind, because the tag outlives the item it was first created for.
            singer_tag.holder.position = position;
            singer_tag.holder.nameView.setText(singer.detail.getSingerName());
            singer_tag.holder.classView.setText(singer.detail.getSingerClass());

            // Stores the position as an Integer tag on the row area; the toggle listener below
            // reads it back.
            singer_tag.holder.allLayout.setTag(position);

            // Maps the region string to a badge image. A value matching no case leaves the image
            // as it was.
            switch (singer.detail.getRegion()) {
                case "大陆":
                    singer_tag.holder.regionView.setImageResource(R.drawable.biao_dalu);
                    break;
                case "港台":
                    singer_tag.holder.regionView.setImageResource(R.drawable.biao_gangtai);
                    break;
                case "外国":
                    singer_tag.holder.regionView.setImageResource(R.drawable.biao_waiguo);
                    break;
                case "其他":
                    singer_tag.holder.regionView.setImageResource(R.drawable.biao_qita);
                    break;
                default:break;
            }

            singer_tag.holder.singerName = singer.detail.getSingerName();

            // Photo URL is the remote image named after the singer.
            final String url = "http://www.ktvhost.example/bak/appsinger/" + singer.detail.getSingerName() + ".jpg";

            // The error placeholder is decoded from assets on each bind. Images are center-cropped
            // and given 5-pixel rounded corners. skipMemoryCache keeps each load from being served
            // from Glide's memory cache.
            final RequestOptions photoRequest = new RequestOptions().error(loadAssetDrawable(activity,"Empty.jpg")).centerCrop().transform(new RoundedCorners(5));
            Glide.with(activity).asBitmap().apply(photoRequest).load(url).skipMemoryCache(true).into(singer_tag.holder.singerImageView);

        }

        // Only the row equal to selectedPosition shows its action area. Every other row is hidden,
        // so a recycled view does not keep another row's open state.
        if(selectedPosition == position){
            singer_tag.holder.elseLayout.setVisibility(View.VISIBLE);
        }else {
            singer_tag.holder.elseLayout.setVisibility(View.GONE);
        }

        // Toggle: with row 2 open, tapping row 4 sets 4, so only one row stays open.
        // notifyDataSetChanged rebinds the visible rows so the visibility above is applied again.
        singer_tag.holder.allLayout.setOnClickListener( new View.OnClickListener() {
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
                    // Deletes fav rows for this singer name. Single quotes are doubled so a name
                    // stays one SQL string literal, for example O'Neil becomes 'O''Neil'.
                    case R.id.Fav_Singer_del:
                        clickedHolder = (SingerTag)v.getTag();
                        if (clickedHolder.type == SingerType.IsSinger) {
                            String singerName = clickedHolder.holder.singerName;
                            String query = "delete from fav  where (Singer_nam='"+ (singerName == null ? null : singerName.replace("'", "''")) + "')";
                            ((KTVApplication)activity.getApplication()).dataManager.execSql(query);
                        }
                        // Removes by the position the last bind stored, then rebinds so the list
                        // reflects the removal.
                        items.remove(clickedHolder.holder.position);
                        notifyDataSetChanged();
                        break;
                    // Opens SingerSongbysingerActivity with the displayed name passed as both
                    // "GeXing" and "singer_title".
                    case R.id.Fav_Singer_FindSinger:
                        clickedHolder = (SingerTag) v.getTag();
                        String GeXing = clickedHolder.holder.nameView.getText().toString();
                        intent.setClass(activity, SingerSongbysingerActivity.class);
                        intent.putExtra("GeXing", GeXing);
                        intent.putExtra("singer_title", GeXing);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        break;
                    default:
                        break;

                }
            }
        }, 10);

    }

    /**
     * Returns false, so touch events are not consumed and normal click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
