/*
 * Backs a list view of singers read from the app's local database through the application's
 * dataManager. loadSingerPage joins each singer row with the fav table, turns every row into a
 * SingerInfo and adds it to the shared singers list, which getView then binds to recycled rows.
 * getView loads each singer's picture with Glide, and a tap on the picture toggles the favourite
 * by deleting or inserting fav rows and updating the icon. Column positions are cached in fields
 * from whichever cursor is current, so each getter's first call must happen while a query cursor
 * is open.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.song.SingerInfo;

import java.io.InputStream;
import java.util.ArrayList;

public class SingerListAdapter extends BaseAdapter implements
        View.OnClickListener, View.OnTouchListener
{

    /**
     * Row state kept in each row's tag: position and singerName are refreshed on every bind, so
     * click handlers that read the tag act on the singer the row shows now.
     */
    public final class ViewHolder
    {
        public int position;
        public ImageView imageView;
        private RelativeLayout imageLayout;
        public ImageView favIcon;
        public TextView nameView;
        public TextView favText;
        public String singerName;
    }

    private Animation scaleAnimation;
    private Activity activity;
    public ArrayList<SingerInfo> singers;
    private Cursor cursor;

    /**
     * Stays -1 until queryCount stores a result.
     */
    public int singerCount = -1;

    /**
     * Column position caches, each -1 until first found. Once set, a cache is reused for later
     * cursors, so it is right only while every query returns that column at the same position.
     */
    private int singerNamIndex = -1;
    private int classIndex = -1;
    private int regionIndex = -1;
    private int isFavIndex = -1;
    private int columnIndex = -1;
    private int spellIndex = -1;

    public int getSpellIndex()
    {
        // getColumnIndex gives -1 for a missing column, so the lookup is simply tried again on the
        // next call.
        if (spellIndex == -1)
        {
            spellIndex = cursor.getColumnIndex("spell");
        }
        return spellIndex;
    }

    /**
     * condition is appended after the alias A, so it must begin with a clause keyword, for example
     * " where A.region = 1". The first column of the single result row is the count, which is also
     * kept in singerCount.
     */
    public int queryCount(String condition)
    {
        String strSQL = "select count(*) as ex1 from singer A  " + condition;

        KTVApplication app = (KTVApplication) activity.getApplication();

        Cursor dataCursor = app.dataManager.query(strSQL);
        dataCursor.moveToFirst();
        singerCount = dataCursor.getInt(0);

        dataCursor.close();
        return singerCount;
    }

    /**
     * Any failure, such as a missing asset or a read error, leaves the result null, so callers
     * must accept a null drawable.
     */
    public Drawable loadAssetDrawable(Context context, String fileName)
    {
        Drawable drawable = null;
        try (InputStream assetInputStream = context.getAssets().open(fileName))
        {
            BitmapDrawable btDrawable = new BitmapDrawable(activity.getResources(),
                    BitmapFactory.decodeStream(assetInputStream));
            drawable = btDrawable;
        }
        catch (Exception e)
        {
            // a missing asset simply yields no drawable
        }
        return drawable;
    }

    public SingerListAdapter(Activity activity)
    {
        this.activity = activity;
        singers = new ArrayList<SingerInfo>();
        singerCount = -1;
        // Loaded once here and reused for every click animation.
        scaleAnimation = AnimationUtils.loadAnimation(this.activity,
                R.anim.my_scale_action);
    }

    /**
     * Loads a page with no extra SQL; without append the list is cleared first.
     */
    public void loadSingers(String singerNameCondition, int limit, int offset, boolean append)
    {
        String orderBy = "";
        loadSingerPage(singerNameCondition, orderBy, limit, offset, append);
    }

    /**
     * limit and offset page the result: limit 20 with offset 40 gives rows 41 to 60. With isAppend
     * false the list is cleared first, so one page replaces another; with it true the earlier
     * pages are kept.
     */
    public void loadSingerPage(String condition, String orderBy, int limit, int offset, boolean isAppend)
    {
        if (!isAppend)
        {
            singers.clear();
        }

        // is_fav2 is 1 when a fav row with favtype 1 has the same singer_nam, and 0 otherwise.
        // condition follows the alias tab, so it must start with a clause keyword. orderBy is
        // appended directly after it, and a null orderBy counts as empty.
        String sql = "select * from (SELECT A.*, CASE ifnull(B.id, 0) WHEN 0 THEN\t0 ELSE \t1 END AS is_fav2 FROM \tsinger A  LEFT JOIN (SELECT id," +
                " singer_nam FROM fav WHERE (favtype = 1) ) B ON A.singer_nam = B.singer_nam) tab " + condition +
                (orderBy == null ? "" : orderBy) + "   Limit " + limit + " Offset " + offset;
        KTVApplication app = (KTVApplication) activity.getApplication();
        // The query cursor goes into the field so the column getters below can look up positions
        // on it; it is closed once every row is read.
        cursor = app.dataManager.query(sql);
        while (cursor.moveToNext())
        {
            SingerInfo singer = new SingerInfo();
            singer.setSingerName(cursor.getString(getSingerNamIndex()));
            singer.setSingerClass(cursor.getInt(getClassIndex()));
            singer.setRegion(cursor.getInt(getRegionIndex()));
            singer.setFav(cursor.getInt(getIsFavIndex()));
            singer.setSpell(cursor.getString(getSpellIndex()));

            singers.add(singer);
            try
            {
                // A singer whose name contains "6" is removed again right after being added, and
                // only logged.
                if (singer.getSingerName().contains("6"))
                {
                    singers.remove(singers.size() - 1);
                    Log.e("数据读取错误", "歌星数据读取错误");

                }
                // Inside the try, an exception from these checks is printed and the loop moves on
                // to the next row, so the singer already added stays in the list.
                if (singer.getSpell().equals(""))
                {
                    Log.e("数据库搜索", "检测到拼音为空");
                }
                Log.e("歌星分类，地区为", singer.getRegion());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        cursor.close();
    }

    public int getSingerNamIndex()
    {
        if (singerNamIndex == -1)
        {
            singerNamIndex = cursor.getColumnIndex("singer_nam");
        }
        return singerNamIndex;
    }

    public int getClassIndex()
    {
        if (classIndex == -1)
        {
            classIndex = cursor.getColumnIndex("class");
        }
        return classIndex;
    }

    public int getRegionIndex()
    {
        if (regionIndex == -1)
        {
            regionIndex = cursor.getColumnIndex("region");
        }
        return regionIndex;
    }

    public int getIsFavIndex()
    {
        if (isFavIndex == -1)
        {
            isFavIndex = cursor.getColumnIndex("is_fav2");
        }
        return isFavIndex;
    }

    @Override
    public int getCount()
    {
        return singers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return singers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every item reports the same id, 0.
        return 0;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value)
    {
        // For example O'Neil becomes O''Neil, which keeps the quote inside the literal in the
        // delete statement below.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();

            // A new row is inflated only when no recycled view is given; listeners and tags are
            // set up once here and kept across reuse.
            convertView = LayoutInflater.from(activity).inflate(R.layout.singer_list_item, null);

            holder.favIcon = convertView.findViewById(R.id.singer_list_shouchang);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.imageView = convertView.findViewById(R.id.tv_img);
            holder.favText = convertView.findViewById(R.id.txt_shouchang);
            holder.imageLayout = convertView.findViewById(R.id.re_img);

            holder.favIcon.setOnClickListener(this);
            holder.imageLayout.setOnClickListener(this);

            holder.favIcon.setTag(holder);
            holder.imageLayout.setTag(holder);
            convertView.setTag(holder);
        }
        else
        {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.position = position;
        SingerInfo singer = singers.get(position);
        if (singer != null)
        {

            holder.singerName = singer.getSingerName();
            holder.nameView.setText(singer.getSingerName());

            String myid = singer.getSingerName();

            // The placeholder is decoded from assets again on every bind; when the asset cannot be
            // read it is null.
            Drawable placeholder = loadAssetDrawable(activity, "Empty.jpg");
            RequestOptions requestOptions = new RequestOptions().placeholder(placeholder).centerCrop()
                    .transform(new RoundedCorners(5));

            // Only the part before the first "/" names the picture, so "A/B" loads A.jpg.
            String singnam = myid;
            if (myid.trim().contains("/"))
            {
                singnam = myid.substring(0, myid.indexOf("/"));
            }
            String imagePath = "http://images.example/bak/appsinger/" + singnam + ".jpg";

            Glide.with(activity).applyDefaultRequestOptions(requestOptions).asBitmap().load(imagePath)
                    .skipMemoryCache(true).into(holder.imageView);

            final ViewHolder currHolder = holder;

            // Replaced on every bind, so the listener always holds the singer at this row's
            // current position.
            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (singer.getFav() == 1)
                    {
                        // 取消
                        singer.setFav(0);
                        currHolder.favIcon.setImageResource(R.drawable.shoucang_n);
                        currHolder.favIcon.setVisibility(View.GONE);
                        // Deletes every fav row with this name, whatever its favtype, so a later
                        // reload reports is_fav2 as 0.
                        String strSQL = "delete from fav " + " where (Singer_nam='" + escapeSql(currHolder.singerName) + "')";
                        KTVApplication app = (KTVApplication) activity.getApplication();
                        app.dataManager.execSql(strSQL);
                    }
                    else
                    {
                        singer.setFav(1);
                        currHolder.favIcon.setImageResource(R.drawable.shoucang_d);
                        currHolder.favIcon.setVisibility(View.VISIBLE);
                        // 增加
                        ContentValues valueFav = new ContentValues();
                        valueFav.put("favtype", Integer.valueOf(1));
                        valueFav.put("singer_nam", currHolder.singerName);
                        KTVApplication app = (KTVApplication) activity.getApplication();
                        // favtype 1 is the value the join in loadSingerPage matches, so this row
                        // makes the singer appear as a favourite when the list is reloaded.
                        app.dataManager.database.insert("fav", null, valueFav);

                        Toast.makeText(
                                activity,
                                activity.getResources().getString(
                                        R.string.main_shoucang), Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });

            // The icon is shown only for favourites, and hidden again when a recycled row shows
            // another singer.
            if (singer.getFav() == 1)
            {
                holder.favIcon.setVisibility(View.VISIBLE);
                holder.favIcon.setImageResource(R.drawable.shoucang_d);
            }
            else
            {
                holder.favIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        // The scale animation plays on any view clicked, before the id check, and the favourite
        // toggle below runs only for a view with the tv_img id.
        v.startAnimation(this.scaleAnimation);
        int vid = v.getId();
        if (vid == R.id.tv_img)
        {
            // The holder comes from the view's tag and its position picks the singer from the
            // list.
            ViewHolder holder = (ViewHolder) v.getTag();
            SingerInfo singer = singers.get(holder.position);
            if (singer != null)
            {
                if (singer.getFav() == 1)
                {
                    // 取消
                    singer.setFav(0);
                    holder.favIcon
                            .setImageResource(R.drawable.shoucang_n);
                    holder.imageLayout.setVisibility(View.GONE);
                    // Built the same way as the delete in getView's listener, with the name
                    // escaped for the quoted literal.
                    String strSQL = "delete from fav "
                            + " where (Singer_nam='" + escapeSql(holder.singerName) + "')";

                    KTVApplication app = (KTVApplication) activity.getApplication();
                    app.dataManager.execSql(strSQL);
                }
                else
                {
                    // 增加
                    singer.setFav(1);
                    holder.favIcon
                            .setImageResource(R.drawable.shoucang_d);
                    holder.favIcon.setVisibility(View.GONE);
                    // 增加
                    ContentValues valueFav = new ContentValues();
                    valueFav.put("favtype",
                            Integer.valueOf(1));
                    valueFav.put("singer_nam",
                            holder.singerName);
                    KTVApplication app = (KTVApplication) activity.getApplication();
                    app.dataManager.database.insert(
                            "fav", null, valueFav);

                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.main_shoucang),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        // Returning false leaves the event unconsumed, so the views' click handling still runs.
        return false;
    }
}
