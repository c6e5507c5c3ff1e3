/*
 * Shows eight themed song collections. Each row takes a localized title, three song names and an
 * image from parallel arrays at the same index. attachBaseContext wraps the Context in the
 * language saved in "Change_Language" preferences, so the titles read in onCreate resolve in that
 * language. Tapping a row opens SingerFenleiElseActivity with the row title and an is_fav filter
 * clause. The back button finishes after a 200 ms delay, and the back key finishes at once.
 */
package com.example.atom.bmobmode.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerFenleiElseActivity;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;

public class SpecialActivity extends Activity implements View.OnClickListener {

    private ListView listView;
    private SpecialAdapter adapter;
    private  String[] titles;
    /**
     * Parallel arrays: index i of names1, names2, names3, images and titles fills row i, and all
     * five have eight entries. An empty string leaves that name slot blank.
     */
    private  String[] names1 = new String[]{"说散就散(live)","泡沫","生僻字","Color-X","从前慢","爱相随","我曾用心爱着你","我曾用心爱着你"};
    private  String[] names2 = new String[]{"刚刚好(live)","不为谁而作的歌","亲亲抱抱举高高","放手去爱","骄傲的少年","一起吃苦的幸福","千千阙歌",""};
    private  String[] names3 = new String[]{"See You Again(live)","天空之城","SO HIGH(好嗨哦)","POP/STARS","谢谢侬","酒干倘卖无","伤痕",""};
    private  int[] images = new int[]{
        R.drawable.zhuanti1,
        R.drawable.zhuanti2,
        R.drawable.zhuanti3,
        R.drawable.zhuanti4,
        R.drawable.zhuanti5,
        R.drawable.zhuanti6,
        R.drawable.zhuanti7,
        R.drawable.zhuanti7,


    };

    private ImageView backButton;

    private RelativeLayout specialLayout;
    // 搜索数据库条件
    private String whereClause = "";

    // 语言环境切换设置
    @Override
    public void attachBaseContext(Context newBase) {
        // 获取本地语言配置
        SharedPreferences preferences = newBase.getApplicationContext().getSharedPreferences("Change_Language",MODE_PRIVATE);
        // Falls back to "zh" when no language has been saved.
        String lan = preferences.getString("language","zh");
        // 使用ContextWrapper包装Context
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase, lan));
    }


    public class SpecialHolder{
        TextView titleText;
        TextView name1Text;
        TextView name2Text;
        TextView name3Text;
        ImageView imageView;
    }

    public class SpecialAdapter extends BaseAdapter{

        private Context context;

        public SpecialAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows titles, so every other parallel array must be at least as long or
            // getView runs past its end.
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SpecialHolder holder;
            // New rows inflate special_item and store their holder as the tag; recycled rows take
            // the holder back from the tag.
            if(view == null){
               holder = new SpecialHolder();
               view = LayoutInflater.from(context).inflate(R.layout.special_item,null);
               view.setTag(holder);
            }else {
                // 拿到holder
                holder = (SpecialHolder)view.getTag();
            }
            // Every field is set on every bind, so a recycled row shows nothing from its earlier
            // position.
            holder.titleText = view.findViewById(R.id.special_title);
            holder.titleText.setText(titles[i]);
            holder.name1Text = view.findViewById(R.id.special_name_1);
            holder.name1Text.setText(names1[i]);
            holder.name2Text = view.findViewById(R.id.special_name_2);
            holder.name2Text.setText(names2[i]);
            holder.name3Text = view.findViewById(R.id.special_name_3);
            holder.name3Text.setText(names3[i]);
            holder.imageView = view.findViewById(R.id.special_imageView);
            holder.imageView.setImageResource(images[i]);
            return view;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);

        backButton = findViewById(R.id.special_back);
        listView = findViewById(R.id.special_list);
        specialLayout = findViewById(R.id.ConstraintLayout_Special);

        // 通过getApplication().getResources().getString读取当前语言的标题
        titles = new String[]{
                getApplication().getResources().getString(R.string.zhuanti_1),
                getApplication().getResources().getString(R.string.zhuanti_2),
                getApplication().getResources().getString(R.string.zhuanti_12),
                getApplication().getResources().getString(R.string.zhuanti_10),
                getApplication().getResources().getString(R.string.zhuanti_3),
                getApplication().getResources().getString(R.string.zhuanti_6),
                getApplication().getResources().getString(R.string.zhuanti_7),
                getApplication().getResources().getString(R.string.zhuanti_9),



        };
        // Listener设置监听器
        backButton.setOnClickListener(this);




        // 实现适配器模式
        adapter = new SpecialAdapter(this);
        // 添加适配器
        listView.setAdapter(adapter);
        // 监听item动作
        listView.setOnItemClickListener(itemClickListener);


    }



    // 设置监听

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // 意图的跳转
            Intent intent = new Intent();
            // Each position maps to one is_fav value; for example, tapping row 2 sends "where
            // ([is_fav] = 50)". Positions outside 0–7 return without launching.
            switch (i){
                case 0:
                    intent.setClass(SpecialActivity.this,SingerFenleiElseActivity.class);
                    // If SingerFenleiElseActivity is already running in the task, REORDER_TO_FRONT
                    // brings that instance forward instead of creating another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("else_title",titles[i]);
                    whereClause = " where ([is_fav]=24) ";
                    break;
                case 1:
                    intent.setClass(SpecialActivity.this,SingerFenleiElseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("else_title",titles[i]);
                    whereClause = "where ([is_fav] = 2)";
                    break;
                case 2:
                    intent.setClass(SpecialActivity.this,SingerFenleiElseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("else_title",titles[i]);
                    whereClause = "where ([is_fav] = 50)";
                    break;
                case 3:
                    intent.setClass(SpecialActivity.this,SingerFenleiElseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("else_title",titles[i]);
                    whereClause = "where ([is_fav] = 5)";
                    break;
                case 4:
                    intent.setClass(SpecialActivity.this,SingerFenleiElseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("else_title",titles[i]);
                    whereClause = "where ([is_fav] = 3)";
                    break;
                case 5:
                    intent.setClass(SpecialActivity.this,SingerFenleiElseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("else_title",titles[i]);
                    whereClause = "where ([is_fav] = 8)";
                    break;
                case 6:
                    intent.setClass(SpecialActivity.this,SingerFenleiElseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("else_title",titles[i]);
                    whereClause = "where ([is_fav] =9)";
                    break;
                case 7:
                    intent.setClass(SpecialActivity.this,SingerFenleiElseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("else_title",titles[i]);
                    whereClause = "where ([is_fav] = 7)";
                    break;
                default:
                    return;
            }

            // 传递查询条件
            intent.putExtra("language",whereClause);
            startActivity(intent);
        }
    };
    // 点击事件
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.special_back:
                // 并且延迟关闭
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            default:
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes at once and returns false without calling super, so the default back handling
        // is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
