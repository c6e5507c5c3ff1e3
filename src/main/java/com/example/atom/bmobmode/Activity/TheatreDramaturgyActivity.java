/*
 * Shows twelve opera-genre tiles and a back button. Tapping a tile plays a scale animation and
 * opens SingerSongbysingerActivity with that genre. Before anything else, attachBaseContext wraps
 * the base context with LocaleContextWrapper, using the language code saved under "language" in
 * the "Change_Language" preferences. onCreate loads the shared animation and registers the
 * activity as click listener on all thirteen views. onClick then branches on the view ID, either
 * launching the list screen with a fixed genre key and a localized title, or finishing.
 */
package com.example.atom.bmobmode.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerSongbysingerActivity;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;

public class TheatreDramaturgyActivity extends AppCompatActivity implements View.OnClickListener  {

    /**
     * Kept as fields only to register listeners; onClick tells the tiles apart by ID, not by these
     * references.
     */
    private LinearLayout theatreItem1, theatreItem2, theatreItem3, theatreItem4,
            theatreItem5, theatreItem6, theatreItem7, theatreItem8, theatreItem9,
            theatreItem10, theatreItem11, theatreItem12;
    private ImageView backButton;
    /**
     * Overwritten by each tile case just before it is put into the intent, so it carries no state
     * between clicks.
     */
    private String title = "";
    /**
     * Loaded in onCreate; onClick expects it to be set already.
     */
    private Animation scaleAnimation;
    @Override
    public void attachBaseContext(Context newBase) {
        SharedPreferences sp = newBase.getSharedPreferences("Change_Language", MODE_PRIVATE);
        // Falls back to "zh" when no language has been saved yet.
        String language = sp.getString("language", "zh");
        // super.attachBaseContext receives the wrapped context, so the activity is built on it
        // rather than on newBase.
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase, language));
    }
    @Override
    public void onClick(View v) {
        //启动动画
        v.startAnimation(scaleAnimation);

        // One Intent per click; only the tile cases configure and send it, while the back case and
        // any unknown ID leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.Linear_Theatre_1:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                // The same pair of launch flags is set in every tile case.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The "GeXing" value is a fixed literal that does not depend on the current
                // locale, so the receiving screen gets the same genre key whatever language the UI
                // shows.
                intent.putExtra("GeXing","潮剧");
                // Only the displayed title is localized; it is read through getApplication()'s
                // resources.
                title =getApplication().getResources().getString(R.string.theatre_caoju);
                // Both extras are set before startActivity, so the new activity has them at
                // launch.
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            // Cases 2 to 12 repeat the steps of case 1 and differ only in the genre literal and
            // the string resource.
            case R.id.Linear_Theatre_2:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","粤剧");
                title =getApplication().getResources().getString(R.string.theatre_yueju);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_3:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","豫剧");
                title =getApplication().getResources().getString(R.string.theatre_yuju);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_4:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","河北梆子");
                title =getApplication().getResources().getString(R.string.theatre_hebeibangzi);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_5:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","花鼓戏");
                title =getApplication().getResources().getString(R.string.theatre_huaguxi);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_6:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","黄梅戏");
                title =getApplication().getResources().getString(R.string.theatre_huangmeixi);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_7:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","沪剧");
                title =getApplication().getResources().getString(R.string.theatre_huju);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_8:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","京剧");
                title =getApplication().getResources().getString(R.string.theatre_jingju);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_9:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","闽剧");
                title =getApplication().getResources().getString(R.string.theatre_minju);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_10:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","评剧");
                title =getApplication().getResources().getString(R.string.theatre_pingju);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_11:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","秦腔");
                title =getApplication().getResources().getString(R.string.theatre_qinqiang);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            case R.id.Linear_Theatre_12:
                intent.setClass(TheatreDramaturgyActivity.this, SingerSongbysingerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("GeXing","曲剧");
                title =getApplication().getResources().getString(R.string.theatre_quju);
                intent.putExtra("singer_title",title);
                startActivity(intent);
                break;
            // Back only closes this screen; no intent is sent.
            case R.id.Theatre_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, which look up views
        // inside it.
        setContentView(R.layout.activity_theatre_dramaturgy);
        //加载动画
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);
        // The calls below dereference each result, so the layout has to define all thirteen IDs.
        theatreItem1 = findViewById(R.id.Linear_Theatre_1);
        theatreItem2 = findViewById(R.id.Linear_Theatre_2);
        theatreItem3 = findViewById(R.id.Linear_Theatre_3);
        theatreItem4 = findViewById(R.id.Linear_Theatre_4);
        theatreItem5 = findViewById(R.id.Linear_Theatre_5);
        theatreItem6 = findViewById(R.id.Linear_Theatre_6);
        theatreItem7 = findViewById(R.id.Linear_Theatre_7);
        theatreItem8 = findViewById(R.id.Linear_Theatre_8);
        theatreItem9 = findViewById(R.id.Linear_Theatre_9);
        theatreItem10 = findViewById(R.id.Linear_Theatre_10);
        theatreItem11 = findViewById(R.id.Linear_Theatre_11);
        theatreItem12 = findViewById(R.id.Linear_Theatre_12);
        backButton = findViewById(R.id.Theatre_back);
        // Every tile and the back button share this activity as listener, so adding a tile needs
        // both a registration here and a case in onClick.
        theatreItem1.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem2.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem3.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem4.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem5.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem6.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem7.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem8.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem9.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem10.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem11.setOnClickListener(TheatreDramaturgyActivity.this);
        theatreItem12.setOnClickListener(TheatreDramaturgyActivity.this);
        backButton.setOnClickListener(TheatreDramaturgyActivity.this);
    }
}
