/*
 * Shows the song-category screen. onCreate fills three containers with a language, a genre and a
 * special-topic fragment, and one onClick switch handles the four header icons. attachBaseContext
 * runs before onCreate and wraps the base context with the language saved in preferences, so
 * resources loaded through this activity use that locale. The favorites icon is throttled so that
 * it opens its screen at most once every 1.5 seconds.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.example.atom.bmobmode.Activity.CollectionActivity;
import com.example.atom.bmobmode.Activity.HasOrderActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Activity.LanguageFragment;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.fragment.GenreFragment;
import com.example.atom.bmobmode.fragment.SpecialFragment;

public class FenleiActivity extends Activity implements View.OnClickListener {	//分类界面

	private ImageView backButton;   //返回键
	private ImageView chuangeButton;    //添加歌曲键
	private ImageView collectionButton; //查看收藏按钮
	private ImageView orderButton;  //查看已点按钮
	private String genres[] = {"流行歌曲","戏曲片段","男女对唱","革命歌曲","DISCO","喜庆歌曲","儿童歌曲",
			"民族歌曲"};	//分类曲库，包括流行，戏曲，对唱等
		private String styles[] = {"中国新声音","我是歌手","快乐男声","中国好声音","我为歌狂","国色天香",
			"不朽之名曲","超级歌单","HI歌曲","3D专区","HD专区"};	//专题名称，包括中国新声音，我是歌手，快乐男声等
	private Animation scaleAnimation;   //缩放动画
	/**
	 * Time in milliseconds of the last tap that actually opened the favorites screen; starting at
	 * 0 lets the first tap through.
	 */
	private long lastCollectionClick = 0;   //上一次收藏点击的时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei);

		backButton = findViewById(R.id.fenlei_back);
		chuangeButton = findViewById(R.id.fenlei_chuangge);
		collectionButton = findViewById(R.id.fenlei_shoucang);
		orderButton = findViewById(R.id.fenlei_yidian);

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action); //加载anim下的my_scale_action.xml文件

		chuangeButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// Three separate transactions each replace the content of one container, so each container
		// ends up holding only the fragment named here; commit schedules the change rather than
		// running it at once.
		FragmentManager fragMan1 = getFragmentManager();	//获得fragmentManager
		FragmentTransaction fragTransaction1 = fragMan1.beginTransaction();    //开启一个事务
		LanguageFragment languageFragment = new LanguageFragment();	//创建一个Fragment
		fragTransaction1.replace(R.id.fl_grid, languageFragment);	//用fragment替换fl_grid帧布局中的内容
		fragTransaction1.commit();	//提交事务


		FragmentManager fragMan2 = getFragmentManager();	//获得fragmentManager
		FragmentTransaction fragTransaction2 = fragMan2.beginTransaction();    //开启一个事务
		GenreFragment genreFragment = new GenreFragment();	//创建一个Fragment
		fragTransaction2.replace(R.id.frame_fengge, genreFragment);	//用fragment替换frame_fengge帧布局中的内容
		fragTransaction2.commit();	//提交事务

		FragmentManager fragMan3 = getFragmentManager();	//获得fragmentManager
		FragmentTransaction fragTransaction3 = fragMan3.beginTransaction();    //开启一个事务
		SpecialFragment specialFragment = new SpecialFragment();	//创建一个Fragment
		fragTransaction3.replace(R.id.frame_zhuangti, specialFragment);	//用fragment替换frame_zhuangti帧布局中的内容
		fragTransaction3.commit();	//提交事务


	}

	@Override
	public void attachBaseContext(Context newBase) {							     //选择语言
		//获取当前APP的语言类型，默认为中文
		SharedPreferences pref = newBase.getSharedPreferences("Change_Language", Context.MODE_PRIVATE);
		// With no saved choice the code is "zh". This runs before onCreate, so the wrapped context
		// has to be passed to super here for setContentView and string lookups to see the chosen
		// locale.
		String language = pref.getString("language", "zh");
		//使用该方法（调用自己Utils包下的方法）
		super.attachBaseContext(new LocaleContextWrapper().wrap(newBase,language));
	}

	@Override
	public void onClick(View v) {	//监听事件
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.fenlei_back:  //返回键的点击事件
			finish();
			break;
		case R.id.fenlei_chuangge:  //添加歌曲的点击事件
			intent.setClass(FenleiActivity.this, PrivateroomActivity.class);//页面从FenleiActivity.class跳到PrivateroomActivity.class
			// Opens the song-adding screen with the brought-to-front and clear-task flags, the
			// same pair the other two navigation cases use.
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);	//开始跳转
			break;
		case R.id.fenlei_shoucang://查看收藏的点击事件
			long currentTimeMillis = System.currentTimeMillis();    //获取当前的时间
			// Taps within 1500 ms (500*3) of the last accepted one are ignored. With the last
			// accepted tap at t=10000, a tap at 11200 does nothing and one at 11600 opens the
			// screen. The timestamp updates only on accepted taps, so ignored taps do not extend
			// the wait.
			if (currentTimeMillis - lastCollectionClick >= 500*3){
				intent.setClass(FenleiActivity.this, CollectionActivity.class);			//从FenleiActivity.class跳转到CollectionActivity.class
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				lastCollectionClick = System.currentTimeMillis();
			}
			break;
		case R.id.fenlei_yidian:    //已点歌曲的点击事件
			intent.setClass(FenleiActivity.this, HasOrderActivity.class);			//从FenleiActivity.class跳转到HasOrderActivity.class
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
			default:
				break;
		}

	}

}
