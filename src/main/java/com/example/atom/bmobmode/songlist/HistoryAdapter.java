/*
 * Backs a list of play-history entries, each either a song or a singer, read from a history table
 * through the application's dataManager. loadSongs or loadSongsWithLimit refill the items list
 * from a query that keeps song rows whose id appears in history rows of historyType 0, then store
 * the count in preferences. getView builds each row and binds it through a ViewHolder, which is
 * also set as the tag on the row's buttons. Button clicks return to onClick, which reads that
 * holder back, acts after a short delay and refreshes the list. selectedPosition is shared by
 * getView and the row click listener so at most one song row shows its extra area.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerSongbysingerActivity;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener {
	public enum HistoryType{IsSong,IsSinger}	;
	private Activity activity;
	private ArrayList<HistoryItem> items;
	private Animation scaleAnimation ;
	/**
	 * -1 means no song row is expanded; tapping the expanded row again sets it back to -1.
	 */
	private int selectedPosition = -1;

	/**
	 * Set inside the delayed click handler and reset to null at the start of each run.
	 */
	private ViewHolder clickedHolder;

	public HistoryAdapter(Activity activity) {
		this.activity = activity;
		this.items = new ArrayList<HistoryItem>();
		// Loaded once and reused for every clicked button.
		scaleAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.my_scale_action);
	}

	//转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling each single quote lets the value sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null stays null, and string concatenation then writes the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	public void clearHistory()
	{
		// One delete per held item, keyed by its song id, so history rows that the last load
		// filtered out stay in the table.
		for(int i=0;i<items.size();i++)
		{
			String sql = "delete from history where(song_id ='" + escapeSql(items.get(i).song.getSongId()) + "')";
			((KTVApplication)activity.getApplication()).dataManager.execSql(sql);
		}
		// Cleared only after the loop, which needs every item to build its delete.
		items.clear();
		this.notifyDataSetChanged();
	}
	//保存历史歌曲数量到偏好设置
	private void saveHistorySize() {
		// Stored in the "HisSize" preferences file under "history_size"; apply writes in the
		// background.
		SharedPreferences.Editor editor = activity.getSharedPreferences("HisSize", Context.MODE_PRIVATE).edit();
		editor.putInt("history_size", items.size());
		editor.apply();
	}
	/**
	 * WhereString is inserted as-is after "and", so it must be a complete SQL condition such as
	 * "1=1"; rows come sorted by singer, then song name, and each becomes a song item.
	 */
	public void loadSongs(String WhereString){
		items.clear();
		String sql = "select * from song "
				+ " where "
				+ " (song_id IN (select song_id from history where (historyType=0)))" +
				"   and " + WhereString + " order by  singer_nam,song_name";
		Cursor cursor = ((KTVApplication)activity.getApplication()).dataManager.query(sql);
		// With zero rows the loop is skipped, items stays empty and 0 is still saved; the cursor
		// is closed either way.
		if (cursor.getCount() > 0) {
			int length = cursor.getCount() ;
			// Each column index is looked up once per cursor and reused for every row.
			ColumnIndexCache cache = new ColumnIndexCache(cursor);	
			while (cursor.moveToNext()) {
				HistoryItem item = new HistoryItem();
				item.type = HistoryType.IsSong;
				item.song.setSongId(cursor.getString(cache.getSongIdIndex()));
				item.song.setSongName(cursor.getString(cache.getSongNameIndex()));
				item.song.setSingerName(cursor.getString(cache.getSingerNameIndex()));	
				item.song.setSongClass(cursor.getInt(cache.getClassIndex()));
				item.song.setLanguage(cursor.getInt(cache.getLanguageIndex()));
				items.add(item);			
			}
		}
	    cursor.close();
	    saveHistorySize();
	}
	public void loadSongsWithLimit(String WhereString,int limit){
		items.clear();
		String sql = "select * from song "
				+ " where "
				+ " (song_id IN (select song_id from history where (historyType=0)))" +
				"   and " + WhereString + " order by  singer_nam,song_name";
		// The limit follows ORDER BY, so e.g. 10 keeps the first ten rows by singer, then song
		// name.
		sql += " Limit " + limit;
		Cursor cursor = ((KTVApplication)activity.getApplication()).dataManager.query(sql);
		if (cursor.getCount() > 0) {
			ColumnIndexCache cache = new ColumnIndexCache(cursor);	
			while (cursor.moveToNext()) {
				HistoryItem item = new HistoryItem();
				item.type = HistoryType.IsSong;
				item.song.setSongId(cursor.getString(cache.getSongIdIndex()));
				item.song.setSongName(cursor.getString(cache.getSongNameIndex()));
				item.song.setSingerName(cursor.getString(cache.getSingerNameIndex()));	
				item.song.setSongClass(cursor.getInt(cache.getClassIndex()));
				item.song.setLanguage(cursor.getInt(cache.getLanguageIndex()));
				items.add(item);			
			}
		}
	    cursor.close();
	    saveHistorySize();
	}
		
	public int getCount() {

		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The row id is simply the position.
	 */
	public long getItemId(int lId) {
		return lId;
	}

	/**
	 * The passed-in view is discarded, so each call inflates a new row and a new holder.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItem item = items.get(position);
		if(item != null){

			ViewHolder holder = new ViewHolder();holder.type=item.type;
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			convertView = null;
			if(item.type == HistoryType.IsSong){
				convertView = inflater.inflate(R.layout.history_song_list, null);
				holder.songHolder.songNameView = convertView.findViewById(R.id.History_SongName);holder.songHolder.classView = (TextView) convertView.findViewById(R.id.History_Class);
				holder.songHolder.regionView = convertView.findViewById(R.id.History_Region);
				holder.songHolder.pinView=convertView.findViewById(R.id.History_zhiding);
				holder.songHolder.deleteView=convertView.findViewById(R.id.History_del);
				holder.songHolder.findSingerView = convertView.findViewById(R.id.History_findSinger);
				holder.songHolder.extraLayout = convertView.findViewById(R.id.HisStory_list_Relative_else);
				holder.songHolder.songLayout =  convertView.findViewById(R.id.LinearLayout_History_Song);
				holder.songHolder.pinView.setOnClickListener(this);
				holder.songHolder.deleteView.setOnClickListener(this);
				holder.songHolder.findSingerView.setOnClickListener(this);
				// The holder is tagged on each button so onClick can reach this row's data from
				// the clicked view alone.
				holder.songHolder.pinView.setTag(holder);
				holder.songHolder.deleteView.setTag(holder);
				holder.songHolder.findSingerView.setTag(holder);
				holder.songHolder.pinView.setOnTouchListener(this);
				holder.songHolder.findSingerView.setOnTouchListener(this);
			}else{
				convertView = inflater.inflate(R.layout.history_singer_list, null);
				holder.singerHolder.singerNameView =convertView.findViewById(R.id.His_Singer_SingerName);
				holder.singerHolder.singerClassView =convertView.findViewById(R.id.His_Singer_Class);
				holder.singerHolder.singerRegionView =convertView.findViewById(R.id.His_Singer_Region);
				holder.singerHolder.deleteView =convertView.findViewById(R.id.His_Singer_del);
				holder.singerHolder.deleteView.setOnClickListener(this);
				holder.singerHolder.deleteView.setTag(holder);
			}
			if(convertView != null){
				convertView.setTag(holder);
				// The position stored here is read back by the row click listener below.
				holder.songHolder.songLayout.setTag(position);
				if(holder.type == HistoryType.IsSong){
					holder.songHolder.position = position;
					holder.songHolder.songNameView.setText(item.song.getSongName());
					holder.songHolder.classView.setText(item.song.getSingerName());
					holder.songHolder.songId = item.song.getSongId();
					// Maps the language name to a badge image; any other name leaves the image
					// from the layout.
					switch(item.song.getLanguageName()){
						case "粤语":
							holder.songHolder.regionView.setImageResource(R.drawable.biao_yueyu);
							break;
						case "国语":
							holder.songHolder.regionView.setImageResource(R.drawable.biao_guoyu);
							break;
						case "闽南语":
							holder.songHolder.regionView.setImageResource(R.drawable.biao_minnan);
							break;
						case "英语":
							holder.songHolder.regionView.setImageResource(R.drawable.biao_yingyu);
							break;
						case "日语":
							holder.songHolder.regionView.setImageResource(R.drawable.biao_riyu);
							break;
						case "韩语":
							holder.songHolder.regionView.setImageResource(R.drawable.biao_hanyu);
							break;
						default:
							break;
					}
					// Only the row whose position equals selectedPosition shows extraLayout.
					if(selectedPosition == position)
						holder.songHolder.extraLayout.setVisibility(View.VISIBLE);
					else
						holder.songHolder.extraLayout.setVisibility(View.GONE);
					((LinearLayout)holder.songHolder.songLayout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Integer positionTag = (Integer)v.getTag();
							// The Integer tag is unboxed for the comparison; with row 1 open,
							// tapping row 3 sets 3 and the redraw closes row 1, while tapping row
							// 1 again sets -1.
							if(positionTag == selectedPosition)
								selectedPosition = -1;
							else
								selectedPosition = positionTag;
							notifyDataSetChanged();
						}
					});
				}else{
					holder.singerHolder.position = position;
					holder.singerHolder.singerNameView.setText(item.singer.getSingerName());
					holder.singerHolder.singerClassView.setText(item.singer.getSingerClass());
					holder.singerHolder.singerRegionView.setText(item.singer.getRegion());
					holder.singerHolder.singerName = item.singer.getSingerName();
				}

				

			}
		}
		return convertView;	
	}
	
	
	//ViewHolder

	public final class ViewHolder{
		/**
		 * Both sub-holders always exist, but getView fills only the one that matches type.
		 */
		public ViewHolder(){}
		public SingerViewHolder singerHolder = new SingerViewHolder();
		public SongViewHolder songHolder = new SongViewHolder();
		public HistoryType type = HistoryType.IsSong;
	}
	
	public final class SongViewHolder{
		public SongViewHolder(){}
		public TextView songNameView;
		public TextView classView;
		public ImageView regionView;
		public ImageView pinView;
		public ImageView deleteView;
		public ImageView findSingerView;
		public String songId;
		public int position;
		private RelativeLayout extraLayout;
		private LinearLayout songLayout;
	}

	public final class SingerViewHolder{
		public SingerViewHolder(){
			
		}
		public TextView singerNameView;
		public TextView singerClassView;
		public TextView singerRegionView;
		public ImageView deleteView;
		public String singerName;

		public int position;
		
	}
	
	//History
	
	public final class HistoryItem{
		/**
		 * Starts with empty song and singer objects and type IsSong; the loaders fill only the
		 * song.
		 */
		public HistoryItem(){
			song = new com.example.atom.bmobmode.song.SongInfo();
			singer = new com.example.atom.bmobmode.song.SingerInfo();
			type = HistoryType.IsSong;
		}
		public com.example.atom.bmobmode.song.SongInfo song ;
		public com.example.atom.bmobmode.song.SingerInfo singer;

		public HistoryType type;

	}	

	
	//列索引缓存
	public final class ColumnIndexCache {

	    private Cursor cursor;

	    /**
	     * -1 marks an index not yet looked up; getColumnIndex also returns -1 for a missing
	     * column, so a missing column is looked up again on each call.
	     */
	    private int songIdIndex = -1,singerNameIndex = -1, songNameIndex = -1;
	    private int languageIndex = -1,iconIndex=-1,classIndex=-1;
	    public ColumnIndexCache(Cursor cursor) {
	        this.cursor = cursor;
	    }
	    public int getSongIdIndex(){
	    	if(songIdIndex == -1)
	    		songIdIndex = cursor.getColumnIndex("song_id");
	    	return songIdIndex;
	    }
	    public int getSongNameIndex(){
	    	if(songNameIndex == -1)
	    		songNameIndex = cursor.getColumnIndex("song_name");
	    	return songNameIndex;
	    }
	    public int getSingerNameIndex(){
	    	if(singerNameIndex == -1)
	    		singerNameIndex = cursor.getColumnIndex("singer_nam");
	    	return singerNameIndex;
	    }
	    public int getLanguageIndex(){
	    	if(languageIndex == -1)
	    		languageIndex = cursor.getColumnIndex("language");
	    	return languageIndex;
	    }
	    public int getClassIndex(){
	    	if(classIndex == -1)
	    		classIndex = cursor.getColumnIndex("class");
	    	return classIndex;
	    }
	    
	    
	}

	
	@Override
	public void onClick(final View view) {
		// A Handler created here posts to the calling thread's looper; the action and the
		// animation start 26 ms after the click.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				view.startAnimation(scaleAnimation);
			    clickedHolder = null;
				switch (view.getId()) {
					case R.id.History_del:
						clickedHolder = (ViewHolder)view.getTag();
						String sql = "";
						if(clickedHolder.type == HistoryType.IsSong)
							sql = "delete from history  where (Song_id='"
									+ escapeSql(clickedHolder.songHolder.songId)+"')";
						else
							sql = "delete from history  where (Singer_nam='"
								+ escapeSql(clickedHolder.singerHolder.singerName) + "')";
						
						((KTVApplication)activity.getApplication()).dataManager.execSql(sql);
						// The history row is deleted first, then the item is removed at the
						// position stored by the last getView; the refresh below rebinds every row
						// with new positions.
						items.remove(clickedHolder.songHolder.position);
						break;
					case R.id.History_zhiding:
						clickedHolder = (ViewHolder)view.getTag();
						if(clickedHolder.type == HistoryType.IsSong){
							((KTVApplication)activity.getApplication()).playerManager.moveSongToTop(clickedHolder.songHolder.songId);
						}
						// Returns before the refresh, since moving the song to the top changes
						// only the player's order, not this list.
						return;

					case R.id.History_findSinger:
						clickedHolder = (ViewHolder)view.getTag();
						if(clickedHolder.type == HistoryType.IsSong) {
							// classView holds the singer name, because getView fills it from
							// getSingerName.
							String singerName = clickedHolder.songHolder.classView.getText().toString();
							Intent intent = new Intent(activity, SingerSongbysingerActivity.class);
							// Starts the singer's song list, passing the name as both the "GeXing"
							// and "singer_title" extras.
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("GeXing", singerName);
							intent.putExtra("singer_title", singerName);
							activity.startActivity(intent);
						}
						break;
					case R.id.His_Singer_del:
						clickedHolder = (ViewHolder)view.getTag();
						sql = "";
						if(clickedHolder.type == HistoryType.IsSong)
							sql = "delete from history  where (Singer_nam='"
									+ escapeSql(clickedHolder.songHolder.songId)+"')";
						else
							sql = "delete from history  where (Singer_nam='"
									+ escapeSql(clickedHolder.singerHolder.singerName) + "')";
						
						((KTVApplication)activity.getApplication()).dataManager.execSql(sql);
						// Singer entries are deleted by singer name and removed at the singer
						// holder's stored position.
						items.remove(clickedHolder.singerHolder.position);
						break;
					default:
						// Any other view id returns without touching the data or refreshing.
						return;
				}
				notifyDataSetChanged();
			}
		}, 26);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the click listeners on the same buttons
		// still fire.
		return false;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
