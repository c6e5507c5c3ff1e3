/*
 * Lists the singers of one region, given by the intent's "region" extra, in a ListView fed by
 * SingerListAdapter, with an alphabet IndexView, a search box and load-more on scroll. onCreate
 * loads the first 30 rows and asks the adapter for the total, kept in maxCount. Typing rebuilds a
 * where clause and reloads from offset 0, while reaching the bottom or touching the index asks the
 * adapter for more rows. Tapping a row flips it and, 586 ms later, opens
 * SingerSongbysingerActivity for that singer's name. A tap outside the focused search field hides
 * the keyboard and clears its focus.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.atom.bmobmode.Utils.KeyboardUtils;
import com.example.atom.bmobmode.songlist.SingerListAdapter;

public class SingerFenleiActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener
{
	private TextView title;
	private ImageView back;
	private ImageView sousuo;
	private Animation animation;
	private IndexView indexView;
	private SingerListAdapter singeradp;
	/**
	 * Used as the start of every where clause, so the "region" extra must be an SQL condition that
	 * can be followed by " and ...".
	 */
	private String region = "";
	private ListView listView;
	private RelativeLayout relativeLayout;
	private EditText singerEdit;
	private TextView letterTipText;
	private String singer;
	private Handler handler = new Handler();
	private int pageSize = 30;//定义分页大小
	private int lastVisibleItem = 0;
	/**
	 * Replaced in onCreate by the adapter's queryCount(region). Load-more stops once the adapter
	 * holds more rows than this.
	 */
	private int maxCount = 41;
	/**
	 * Empty in all shown code; passed as the ordering argument of loadSingerPage.
	 */
	private String orderBy ="";
	private String[] singergroup = { "阿宝", "阿爆", "安东尼", "安东阳", 
			"艾尔肯", "艾福杰尼", "安琥", "阿华", "阿杰", "奥杰阿格", "阿宝", "王杰", 
	        "李三", "孙二娘", "歌手甲", "牛二", "歌手乙", "刘能", "张四", "张五", "歌手丙", "歌手丁", "乔三", 
           	"歌手戊", "歌手己", "歌手庚", "阿四", "歌手辛"};
	class IndexChangeListener implements IndexView.IndexChangeListener
	{
		@Override
		public void onIndexChanged(int index, String text)
		{
			// The extra load runs only while the search box is blank. It runs before
			// scrollToLetter, so the letter scan covers whatever rows it adds.
			if (singerEdit.getText().toString().trim().equals(""))
			{
				singeradp.loadSingerPage(region, orderBy, maxCount, singeradp.getCount(), true);
				singeradp.notifyDataSetChanged();
			}
			showLetterTip(text);
			scrollToLetter(text);
		}
	}
	private void showLetterTip(String text)
	{
		
		letterTipText.setVisibility(View.VISIBLE);
		letterTipText.setText(text);
		//每次操作完成，手机显示信息3秒之后提示消失
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Log.e("所在线程", "" + Thread.currentThread().getName());
				letterTipText.setVisibility(View.GONE);
			}
		}, 3000);
	}
	private boolean isTouchOutside(View view, MotionEvent event)
	{
		if (view != null && (view instanceof EditText))
		{
			int[] location =
			{ 0, 0 };
			view.getLocationInWindow(location);
			int x = location[0];
			int y = location[1];
			int bottom = y + view.getHeight();
			int right = x + view.getWidth();
			// A touch exactly on the field's edge counts as outside, because every comparison is
			// strict.
			if (event.getX() > x && event.getX() < right && event.getY() > y && event.getY() < bottom)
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
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isTouchOutside(v, event))
			{
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null)
				{
					// Only singerEdit is unfocused, even when the focused view v is another
					// EditText.
					hideKeyboard(v.getWindowToken());
					// 隐藏键盘后EidtText失去焦点
					singerEdit.clearFocus();
				}
			}
			return super.dispatchTouchEvent(event);
		}
		// Non-down events skip the focus check and go to the window first, falling back to
		// onTouchEvent when nothing in it consumes them.
		if (getWindow().superDispatchTouchEvent(event))
		{
			return true;
		}
		return onTouchEvent(event);
		
	}
	// 按字母表顺序，移动光标定位
	private void scrollToLetter(String letter)
	{
		// This is a linear scan over the loaded rows only. The first row whose spell starts with
		// the letter is selected, and no match leaves the list where it is. The comparison is
		// case-sensitive, and each spell must be non-empty, since substring(0, 1) throws on an
		// empty string.
		for (int i = 0; i < singeradp.getCount(); i++)
		{
			String firstLetter = singeradp.singers.get(i).getSpell().substring(0, 1);
			if (letter.equals(firstLetter))
			{
				listView.setSelection(i);
				break;
			}
		}
	}
	private void hideKeyboard(IBinder token)
	{
		if (token != null)
		{
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fenlei_back:
			finish();
			break;
		case R.id.fenlei_sousuo://搜索键
			relativeLayout.setVisibility(View.VISIBLE);
			singerEdit.requestFocus();
			KeyboardUtils.showKeyboard(this, singerEdit);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singer_fenlei);
		listView =  findViewById(R.id.lv_main);
		letterTipText =  findViewById(R.id.tv_word);
		title = findViewById(R.id.fenlei_title);
		back = findViewById(R.id.fenlei_back);
		sousuo = findViewById(R.id.fenlei_sousuo);
		singerEdit = findViewById(R.id.singer_Edit);
		indexView = findViewById(R.id.Singer_List_World);
		relativeLayout = findViewById(R.id.singer_relative_Layout);
		back.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		animation = AnimationUtils.loadAnimation(SingerFenleiActivity.this, R.anim.my_scale_action);
		indexView.setOnIndexChangeListener(new IndexChangeListener());
		Intent intent = getIntent();
		String categoryName = intent.getStringExtra("name");
		title.setText(categoryName);
		singeradp = new SingerListAdapter(SingerFenleiActivity.this);
		region = intent.getStringExtra("region");
		// First page: 30 rows from offset 0 for the plain region clause.
		singeradp.loadSingers(region,pageSize,0,false);
		//重新赋值数据
		singeradp.notifyDataSetChanged();
		listView.setAdapter(singeradp);
		//获取查询数目
		maxCount = singeradp.queryCount(region);
		//添加滚动事件
		listView.setOnScrollListener(this);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Integer division happens before the float conversion, so a 1080×1921 screen
				// gives 540 and 960.
				float centerX = dm.widthPixels / 2;
				float centerY = dm.heightPixels / 2;
				FlipAnimation flipAnimation = new FlipAnimation(centerX, centerY, true);
				view.startAnimation(flipAnimation);
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
                        // The holder is read from the row's tag when the delay ends, so the name
                        // sent is the one shown then. It goes under both "GeXing" and
                        // "singer_title".
                        SingerListAdapter.ViewHolder holder = (SingerListAdapter.ViewHolder) view.getTag();
						String groupName = holder.nameView.getText().toString();
						singer = groupName;
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						intent.setClass(SingerFenleiActivity.this, SingerSongbysingerActivity.class);
						bundle.putString("GeXing", singer);
						bundle.putString("singer_title", singer);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}, 586);
			}
		});
		singerEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				String singerName = singerEdit.getText().toString();
				String whereClause = "";
				if (singerName.trim().equals(""))
				{
					whereClause = region;
				}
				else
				{
					// 单引号转义，避免拼接SQL出错
					String escapedName = singerName.replace("'", "''");
					// Doubling single quotes keeps typed text inside the quoted literal, so O'Neil
					// becomes 'O''Neil%'. Typing "li" yields region plus " and ((singer_nam like
					// 'li%')  or (spell like 'li%')) ", a prefix match on name or spelling.
					// onScrollStateChanged builds the same clause and must stay in step with this
					// one.
					whereClause = region+ " and ((singer_nam like '" + escapedName + "%') " + " or (spell like '" + escapedName + "%')) ";
				}
				singeradp.loadSingers(whereClause, pageSize, 0, false);
				singeradp.notifyDataSetChanged();
				// Setting the adapter again returns the list to its top for the new results.
				listView.setAdapter(singeradp);
			}
		});
		singerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				switch (actionId)
				{
				case EditorInfo.IME_ACTION_GO: //进行事件
				case EditorInfo.IME_ACTION_NEXT: //下一条事件
				case EditorInfo.IME_ACTION_DONE: //完成事件
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					break;
				default:
					break;
				}
				// Returning false lets the editor's default handling of the action continue after
				// the keyboard is hidden.
				return false;
			}
		});
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	        int visibleItemCount, int totalItemCount)
	{
		// This is one past the last visible index: first 20 with 10 visible gives 30, which equals
		// the adapter count when the last loaded row is on screen.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	// Runs on every scroll state change, but loads only when the bottom row is visible and the
	// adapter holds at most maxCount rows. With 30 rows and maxCount 41 it loads; once the row
	// count exceeds maxCount it stops.
	if (this.lastVisibleItem == singeradp.getCount())

        if (singeradp.getCount() <= maxCount)
        {
            String singerName = singerEdit.getText().toString();
            String whereClause = "";
            if (singerName.trim().equals("")) {
                whereClause = region;
            } else {
                // 单引号转义，避免拼接SQL出错
                String escapedName = singerName.replace("'", "''");
                whereClause = region + " and ((singer_nam like '" + escapedName + "%') " + " or (spell like '" + escapedName + "%')) ";
            }
			singeradp.loadSingerPage(whereClause, orderBy, maxCount, singeradp.getCount(), true);
            singeradp.notifyDataSetChanged();
            // Keeps the list at the old bottom row instead of jumping after the data change.
            listView.setSelection(this.lastVisibleItem);

        }
	}

}
