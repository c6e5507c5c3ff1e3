package com.example.atom.bmobmode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.atom.bmobmode.Activity.MobileLogin;
import com.example.atom.bmobmode.Activity.SettingActivity;
import com.example.atom.bmobmode.Activity.PrivateroomActivity;
import com.example.atom.bmobmode.Demo.CaptureActivity;

/**
 * 首页：每个按钮打开一个功能页面。
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.Main_Capture).setOnClickListener(this);
        findViewById(R.id.Main_Ctrl).setOnClickListener(this);
        findViewById(R.id.Main_SoundEffect).setOnClickListener(this);
        findViewById(R.id.Main_Setting).setOnClickListener(this);
        findViewById(R.id.Main_MobileLogin).setOnClickListener(this);
        findViewById(R.id.Main_Privateroom).setOnClickListener(this);
        findViewById(R.id.Main_Task).setOnClickListener(this);
        findViewById(R.id.Main_Entertainment).setOnClickListener(this);
        findViewById(R.id.Main_Singer).setOnClickListener(this);
        findViewById(R.id.Main_Sousuo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Main_Capture:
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
                startActivity(new Intent(this, PrivateroomActivity.class));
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
        }
    }
}
