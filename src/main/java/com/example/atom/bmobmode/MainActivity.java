/*
 * Builds the home screen as a hub. onCreate points twenty buttons at this one listener, and
 * onClick picks the action by view id. Eighteen buttons start another activity with an explicit
 * intent, which leaves the home screen on the back stack. The Disco and language-dialog buttons
 * instead show a dialog over this screen without starting anything. No state is kept between
 * clicks.
 */
package com.example.atom.bmobmode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.atom.bmobmode.Activity.LanguageActivity;
import com.example.atom.bmobmode.Activity.MobileLogin;
import com.example.atom.bmobmode.Activity.MoveActivity;
import com.example.atom.bmobmode.Activity.SettingActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Activity.SpecialActivity;
import com.example.atom.bmobmode.Activity.TheatreDramaturgyActivity;
import com.example.atom.bmobmode.Demo.CaptureActivity;
import com.example.atom.bmobmode.Utils.DiscoDialog;
import com.example.atom.bmobmode.Utils.LanguageDialog;

/**
 * 首页：每个按钮打开一个功能页面。
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.activity_main);
        // Every button shares this activity as its listener. A new button needs a registration
        // here and a matching case in onClick, because an id with no case falls through the switch
        // and does nothing.
        findViewById(R.id.Main_Capture).setOnClickListener(this);
        findViewById(R.id.Main_Ctrl).setOnClickListener(this);
        findViewById(R.id.Main_SoundEffect).setOnClickListener(this);
        findViewById(R.id.Main_Setting).setOnClickListener(this);
        findViewById(R.id.Main_MobileLogin).setOnClickListener(this);
        findViewById(R.id.Main_Privateroom).setOnClickListener(this);
        findViewById(R.id.Main_Gaoqing).setOnClickListener(this);
        findViewById(R.id.Main_Fenlei).setOnClickListener(this);
        findViewById(R.id.Main_Special).setOnClickListener(this);
        findViewById(R.id.Main_Theatre).setOnClickListener(this);
        findViewById(R.id.Main_Move).setOnClickListener(this);
        findViewById(R.id.Main_Pingfen).setOnClickListener(this);
        findViewById(R.id.Main_Language).setOnClickListener(this);
        findViewById(R.id.Main_Disco).setOnClickListener(this);
        findViewById(R.id.Main_LanguageDialog).setOnClickListener(this);
        findViewById(R.id.Main_Task).setOnClickListener(this);
        findViewById(R.id.Main_Entertainment).setOnClickListener(this);
        findViewById(R.id.Main_Singer).setOnClickListener(this);
        findViewById(R.id.Main_Sousuo).setOnClickListener(this);
        findViewById(R.id.Main_Mine).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is on the clicked view's id; each branch either starts an activity or shows a
        // dialog, then breaks out.
        switch (v.getId()) {
            case R.id.Main_Capture:
                // Each intent names its target class directly, so the target must be declared in
                // the manifest or startActivity throws.
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            case R.id.Main_Ctrl:
                startActivity(new Intent(this, CtrlActivity.class));
                break;
            case R.id.Main_SoundEffect:
                startActivity(new Intent(this, SoundEffectActivity.class));
                break;
            case R.id.Main_Setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.Main_MobileLogin:
                startActivity(new Intent(this, MobileLogin.class));
                break;
            case R.id.Main_Privateroom:
                // The intent carries no extras, so the pager in PrivateroomActivity starts on its
                // first tab.
                startActivity(new Intent(this, PrivateroomActivity.class));
                break;
            case R.id.Main_Gaoqing:
                startActivity(new Intent(this, GaoqingSongActivity.class));
                break;
            case R.id.Main_Fenlei:
                startActivity(new Intent(this, FenleiActivity.class));
                break;
            case R.id.Main_Special:
                startActivity(new Intent(this, SpecialActivity.class));
                break;
            case R.id.Main_Theatre:
                startActivity(new Intent(this, TheatreDramaturgyActivity.class));
                break;
            case R.id.Main_Move:
                startActivity(new Intent(this, MoveActivity.class));
                break;
            case R.id.Main_Pingfen:
                startActivity(new Intent(this, SongPingfenActivity.class));
                break;
            case R.id.Main_Language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.Main_Disco:
                // Shows a dialog over the current screen and starts no activity, which is why
                // AppRun detects this button by the newest dialog rather than by a started intent.
                DiscoDialog.showDiscoDialog(this);
                break;
            case R.id.Main_LanguageDialog:
                // Dialog-based like the Disco case, while the separate Main_Language case opens
                // LanguageActivity as a full screen.
                LanguageDialog.showLanguageDialog(this);
                break;
            case R.id.Main_Task:
                startActivity(new Intent(this, TaskActivity.class));
                break;
            case R.id.Main_Entertainment:
                startActivity(new Intent(this, EntertainmentActivity.class));
                break;
            case R.id.Main_Singer:
                startActivity(new Intent(this, SingerActivity.class));
                break;
            case R.id.Main_Sousuo:
                startActivity(new Intent(this, SousuoActivity.class));
                break;
            case R.id.Main_Mine:
                startActivity(new Intent(this, MineActivity.class));
                break;
        }
    }
}
