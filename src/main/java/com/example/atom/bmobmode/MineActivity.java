/*
 * Builds the "mine" screen: a four-cell grid and three image shortcuts that open other activities,
 * counters read from the "HisSize" preferences, and a round avatar. Tapping the avatar opens an
 * image picker. onActivityResult decodes the picked image, saves it as HeadPortrait.jpg in the app
 * files directory and posts the bitmap to the handler, which draws it with a circle crop on the
 * main thread. initViews loads that same file at start, so both paths must stay in sync. A touch
 * outside a focused EditText hides the soft keyboard.
 */
package com.example.atom.bmobmode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.HistoryActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Activity.TranSongActivity;
import com.example.atom.bmobmode.songlist.FavSongAdapter;
import com.example.atom.bmobmode.songlist.HistoryAdapter;
import com.example.atom.bmobmode.songlist.HistorySongAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MineActivity extends AppCompatActivity implements View.OnClickListener
{
	private GridView gridView;
	private TextView hasOrderNum;
	private TextView collectNum;
	private TextView historyNum;
	private MineAdapter gridAdapter;
	private Animation animation;
	private ImageView chuanggeImg, collectImg, hasorderImg;
	private ImageView backImg;
	private TextView signature;
	private ImageView touxiang;
	private HistoryAdapter historyAdapter;
	private FavSongAdapter favSongAdapter;
	private HistorySongAdapter historySongAdapter;
	/**
	 * Filled in initViews. Entry i pairs with images[i], and the grid's click switch maps the same
	 * positions to activities, so the three must be reordered together.
	 */
	private String[] title;
	private int[] images = {R.drawable.mine_yidian, R.drawable.home_bendi, R.drawable.mine_shoucang, R.drawable.home_jilu};
	/**
	 * Grid adapter over title and images. Its size is title.length, four here, which matches
	 * images.
	 */
	class MineAdapter extends BaseAdapter
	{
		private Context context;
		private MineAdapter(Context context)
		{
			this.context = context;
		}
		@Override
		public int getCount()
		{
			return title.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated only when the grid offers no recycled view. Its child lookups
			// are cached in the tag, so later rebinds skip findViewById.
			ItemHolder holder = null;
			if(convertView == null)
			{
				holder = new ItemHolder();
				convertView = LayoutInflater.from(MineActivity.this).inflate(R.layout.mine_item, null);
				holder.imageView = convertView.findViewById(R.id.mine_image);
				holder.textView = convertView.findViewById(R.id.mine_title);
				convertView.setTag(holder);
			} else
			{
				holder = (ItemHolder) convertView.getTag();
			}
			holder.textView.setText(title[position]);
            // images must be at least as long as title, or this throws for the last positions.
            holder.imageView.setImageResource(images[position]);
			return convertView;
		}

	}
	class ItemHolder
	{
		ImageView imageView;
		TextView textView;
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * touxiang. Only what 0 is handled; it carries the picked Bitmap in obj.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case 0:
				com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
				requestOptions = requestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
                com.bumptech.glide.Glide.with(MineActivity.this).applyDefaultRequestOptions(requestOptions).asBitmap().load((Bitmap) msg.obj).into(touxiang);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		// Any exception from initViews is printed and swallowed, which leaves the screen up with
		// only the setup done before the failure.
		try
		{
			initViews();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shared by the grid's collection cell and the collection image, so a tap on either blocks
	 * both for 1500 ms.
	 */
	private long onClickTime = 0;
	@SuppressWarnings("static-access")
	private void initViews()
	{
		touxiang = findViewById(R.id.Img_TouXiang);
		chuanggeImg = findViewById(R.id.mine_chuangge);
		collectImg = findViewById(R.id.mine_shoucang);
		hasorderImg = findViewById(R.id.mine_yidian);
		gridView = findViewById(R.id.Mine_GridView);
		hasOrderNum =  findViewById(R.id.txt_hasorder_num);
		collectNum = findViewById(R.id.txt_collect_num);
		historyNum = findViewById(R.id.txt_history_num);
		signature = findViewById(R.id.qianming);
		backImg = findViewById(R.id.Mine_back);
		title = new String[]{getApplication().getResources().getString(R.string.mine_yidian),//标题数组
				             getApplication().getResources().getString(R.string.mine_bendiluyin),
				             getApplication().getResources().getString(R.string.mine_myshouchang),
										 getApplication().getResources().getString(R.string.mine_history)};
        historySongAdapter = new HistorySongAdapter(this);
		favSongAdapter = new FavSongAdapter(this);
		historyAdapter = new HistoryAdapter(this) ;
		favSongAdapter.notifyDataSetChanged();
		animation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);
		gridAdapter = new MineAdapter(this);

		gridView.setAdapter(gridAdapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				view.startAnimation(animation);
				Intent intent = new Intent();
				switch (position)
				{
				case 0:
					intent.setClass(MineActivity.this, HasOrderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(MineActivity.this, TranSongActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					break;
				case 2:
					// With a last open at t=1000 ms, a tap at 2000 is ignored (1000 < 1500), and
					// one at 2600 opens the screen and resets the time.
					if (System.currentTimeMillis() - onClickTime >= 1500)
					{
						intent.setClass(MineActivity.this, CollectionActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// "id_frame" 0 is sent only from this cell; the collection image in
						// onClick opens the same activity without it.
						intent.putExtra("id_frame", 0);
						startActivity(intent);
						onClickTime = System.currentTimeMillis();
					}
					break;
				case 3:
					//歌曲历史记录
					intent.setClass(MineActivity.this, HistoryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					break;
				}
			}
		});

		SharedPreferences preferences = getSharedPreferences("HisSize",
				Context.MODE_PRIVATE);
		// The ordered count is shown only while the application's playerManager reports a
		// connection; otherwise 0 is shown whatever is stored. Missing keys read as 0.
		String hasOrderCount = preferences.getInt("HasOrder_size", 0) + "";
		if (((KTVApplication) getApplication()).playerManager.isConnected())
			hasOrderNum.setText(hasOrderCount);
		else
			hasOrderNum.setText(0 + "");
		historyNum.setText(preferences.getInt("history_size", 0) + "");
		
		collectNum.setText(preferences.getInt("Collect_Size", 0) + "");

		// This is the same path that onActivityResult writes. When the file is absent, the
		// layout's own image stays.
		String picture = getApplication().getFilesDir().getPath() + "/HeadPortrait.jpg";
		final File file = new File(picture);
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
		requestOptions = requestOptions.transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
		if (file.exists())
			com.bumptech.glide.Glide.with(MineActivity.this).applyDefaultRequestOptions(requestOptions).asBitmap().load(picture)
					.into(touxiang);
		backImg.setOnClickListener(this);
		chuanggeImg.setOnClickListener(this);
		collectImg.setOnClickListener(this);
		hasorderImg.setOnClickListener(this);
		touxiang.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		// Each case starts its target with the flags shown. mine_shoucang shares the 1500 ms guard
		// with grid cell 2.
		switch (v.getId())
		{
		case R.id.mine_chuangge://我的创歌
			intent.setClass(MineActivity.this, PrivateroomActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		case R.id.mine_shoucang:
			if (System.currentTimeMillis() - onClickTime >= 1500)
			{
				intent.setClass(MineActivity.this, CollectionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				onClickTime = System.currentTimeMillis();
			}
			break;
		case R.id.mine_yidian://点过的歌
			intent.setClass(MineActivity.this, HasOrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		case R.id.Mine_back:
			finish();
			break;
		// 修改头像
		case R.id.Img_TouXiang:
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");// 相片类型
			// Request code 1 is the value onActivityResult checks before saving the picture.
			startActivityForResult(pickIntent, 1);
		}
	}
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the stored avatar untouched.
		if (resultCode == RESULT_OK)
		{
			android.net.Uri uri = data.getData();
			if (requestCode == 1)
			{
				final String picString = getApplication().getFilesDir().getPath() + "/HeadPortrait.jpg";
				Bitmap bitMap = null;
				OutputStream outputStream = null;
				InputStream inputStream = null;
				// The decoded bitmap is re-encoded as JPEG at quality 100 over the previous file.
				// Both streams are closed in finally even when decoding or writing throws.
				try
				{
					inputStream = getContentResolver().openInputStream(uri);
					bitMap = BitmapFactory.decodeStream(inputStream);
					// The saved avatar is replaced only by a picture that decodes.
					if (bitMap != null)
					{
						outputStream = new FileOutputStream(picString);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					try
					{
						if (inputStream != null) inputStream.close();
						if (outputStream != null) outputStream.close();
					} catch (Exception e2)
					{
						e2.printStackTrace();
					}
				}
				// The bitmap goes through the handler rather than straight to Glide, so drawing
				// happens in a later main-thread message, using the in-memory copy rather than the
				// file just written.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bitMap;
				handler.sendMessage(msg);

			}

		}
	}

	private void hideKeyboard(IBinder token)
	{
		// A null token, as from a view not attached to a window, makes this a no-op.
		if (token != null)
		{
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	private boolean isTouchOutside(View view, MotionEvent event)
	{
		// Only a focused EditText counts. Any other view, or none, yields false, so the keyboard
		// stays as it is.
		if (view != null && (view instanceof EditText))
		{
			int[] location =
			{ 0, 0 };
			view.getLocationInWindow(location);
			int x = location[0];
			int y = location[1];
			int bottom = y + view.getHeight();
			int right = x + view.getWidth();
			// Inside means strictly between the edges in window coordinates. An EditText at (100,
			// 200) sized 300×80 keeps touches with 100 < x < 400 and 200 < y < 280, while a touch
			// exactly on x = 100 counts as outside.
			if (event.getX() > x && event.getX() < right && event.getY() > y
					&& event.getY() < bottom)
			{
				return false;
			} else
			{
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Only the first finger down is checked, so a drag that starts inside the field and leaves
		// it does not hide the keyboard. The event always goes on to super, so views still get the
		// tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isTouchOutside(v, event))
			{
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
