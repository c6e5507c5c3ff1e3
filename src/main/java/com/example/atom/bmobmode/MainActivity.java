package com.example.atom.bmobmode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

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
        findViewById(R.id.Main_Privateroom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Main_Capture:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            case R.id.Main_Privateroom:
                startActivity(new Intent(this, PrivateroomActivity.class));
                break;
        }
    }
}
