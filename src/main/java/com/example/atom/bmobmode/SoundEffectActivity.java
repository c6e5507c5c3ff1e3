/*
 * A sound control panel in which every button is routed through one onClick. Each click first
 * plays the scale animation on the tapped view, then selects an action by view id. Most ids call
 * one KtvController method on the controller held by the application. The mute icon only switches
 * its own image and label between two states recorded in isMuted. onCreate must load
 * scaleAnimation and register the listeners before any click, since onClick starts the animation
 * on every tapped view.
 */
package com.example.atom.bmobmode;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.atom.bmobmode.songlist.KtvController;

public class SoundEffectActivity extends FragmentActivity implements View.OnClickListener{
    private TextView jinYinText;
    private ImageView backButton;
    private LinearLayout liftingAddLayout;   //升降调加
    private LinearLayout liftingDecLayout;   //升降调减
    private LinearLayout effectAddLayout;    //音效加
    private LinearLayout effectDecLayout;    //音效减
    private LinearLayout macEffectAddLayout; //MAC音效加
    private LinearLayout macEffectDecLayout; //MAC音效减
    private LinearLayout macVolAddLayout;    //MAC音量加
    private LinearLayout macVolDecLayout;    //MAC音量减
    private ImageView jinYinIcon;
    private ImageView standardPresetIcon; //标准预设
    private ImageView changJiangPresetIcon; //长江预设
    private ImageView zhengGuPresetIcon; //正谷预设
    private ImageView heShengPresetIcon; //合声预设
    private ImageView gaoGuaiPresetIcon; //高怪预设
    private Animation scaleAnimation;  //缩放动画
    /**
     * Starts false for every new instance; only the mute case reads or changes it.
     */
    private boolean isMuted = false;//调节静音时使用的flag,true表示点击后静音


    @Override
    public void onClick(View v) {
        // Looked up from the application on each click, so every button acts on the same shared
        // controller.
        KtvController ktvController = ((KTVApplication)getApplication()).playerManager;

        // The animation runs for every tapped view, the back button included, before the switch.
        v.startAnimation(scaleAnimation); //开启动画

        switch(v.getId()) {
            case R.id.xiuyin_back:
                finish(); //关闭当前页面
                break;
            case R.id.Lifting_Add: //升降调加
                // The key labelled "lifting add" calls pitchUp, which sends 0210.
                ktvController.pitchUp();
                break;
            case R.id.Lifting_Dec:  //升降调减
                ktvController.pitchDown();
                break;
            case R.id.Effect_Add:   //音效加
                ktvController.effectUp();
                break;
            case R.id.Effect_Dec:   //音效减
                ktvController.effectDown();
                break;
            case R.id.MACEffect_Add:   //MAC音效档加
                ktvController.macEffectUp();
                break;
            case R.id.MACEffect_Dec:   //MAC音效档减
                ktvController.macEffectDown();
                break;
            case R.id.MAC_Vol_Add:   //MAC麦克风音量加
                ktvController.macVolumeUp();
                break;
            case R.id.MAC_Vol_Dec:   //MAC麦克风音量减
                ktvController.macVolumeDown();
                break;
            case R.id.Img_Vol_JinYin:   //静音
                // The first tap shows set_volume_jingyin with the label 放音; the next tap restores
                // set_volume_fangyin and 静音. No controller call is made in either branch.
                if(!isMuted)
                {
                    jinYinIcon.setImageResource(R.drawable.set_volume_jingyin); //切换图片
                    jinYinText.setText("放音");
                    isMuted = true;
                }else
                {
                    jinYinIcon.setImageResource(R.drawable.set_volume_fangyin); //切换图片
                    jinYinText.setText("静音");
                    isMuted = false;
                }
                break;
            case R.id.Img_Vol_BiaoZhun:  //标准
                ktvController.standardPreset();
                break;
            case R.id.Img_Vol_ChangJiang:  //长江
                ktvController.changJiangPreset();
                break;
            case R.id.Img_Vol_ZhengGu:  //正谷
                ktvController.zhengGuPreset();
                break;
            case R.id.Img_Vol_HeSheng:
                // The chorus and 高怪 presets call heShengPreset and gaoGuaiPreset (0026, 0027). The other
                // presets use the 022x series.
                ktvController.heShengPreset();  //合声
                break;
            case R.id.Img_Vol_GaoGuai:
                ktvController.gaoGuaiPreset();  //高怪
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below can find any view.
        setContentView(R.layout.activity_sound_effect);

        //控件初始化
        scaleAnimation = AnimationUtils.loadAnimation(this,R.anim.my_scale_action); //初始化动画
        // These ids are the same ones the switch in onClick tests, so each registered view reaches
        // its own case.
        liftingAddLayout = findViewById(R.id.Lifting_Add);
        liftingDecLayout = findViewById(R.id.Lifting_Dec);
        backButton = findViewById(R.id.xiuyin_back);
        effectAddLayout = findViewById(R.id.Effect_Add);
        effectDecLayout = findViewById(R.id.Effect_Dec);
        macEffectAddLayout = findViewById(R.id.MACEffect_Add);
        macEffectDecLayout = findViewById(R.id.MACEffect_Dec);
        macVolAddLayout = findViewById(R.id.MAC_Vol_Add);
        macVolDecLayout = findViewById(R.id.MAC_Vol_Dec);
        jinYinIcon = findViewById(R.id.Img_Vol_JinYin); //静音
        jinYinText = findViewById(R.id.Vol_JinYin_txt);
        standardPresetIcon = findViewById(R.id.Img_Vol_BiaoZhun);
        changJiangPresetIcon = findViewById(R.id.Img_Vol_ChangJiang);
        zhengGuPresetIcon = findViewById(R.id.Img_Vol_ZhengGu);
        heShengPresetIcon = findViewById(R.id.Img_Vol_HeSheng);
        gaoGuaiPresetIcon = findViewById(R.id.Img_Vol_GaoGuai);

        //设置点击按钮
        liftingAddLayout.setOnClickListener(this);
        liftingDecLayout.setOnClickListener(this);
        effectAddLayout.setOnClickListener(this);
        effectDecLayout.setOnClickListener(this);
        macEffectAddLayout.setOnClickListener(this);
        macEffectDecLayout.setOnClickListener(this);
        macVolAddLayout.setOnClickListener(this);
        macVolDecLayout.setOnClickListener(this);
        jinYinIcon.setOnClickListener(this);
        standardPresetIcon.setOnClickListener(this);
        changJiangPresetIcon.setOnClickListener(this);
        zhengGuPresetIcon.setOnClickListener(this);
        heShengPresetIcon.setOnClickListener(this);
        gaoGuaiPresetIcon.setOnClickListener(this);
        // The back button shares the same listener and is handled by its own id case in onClick.
        backButton.setOnClickListener(this);
    }
}
