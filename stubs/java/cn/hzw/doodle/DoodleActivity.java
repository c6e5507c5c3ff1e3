/*
 * Stand-in for the Doodle library (cn.hzw.doodle), which no registry here serves: only what
 * CtrlActivity calls, written from its calls. The editor screen: shows the picture at
 * DoodleParams.mImagePath, draws the finger's strokes on it and, on 保存, writes the result as a
 * JPEG to mSavePath and returns RESULT_OK.
 */
package cn.hzw.doodle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.hzw.doodle.core.IDoodle;

public class DoodleActivity extends Activity {

    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DoodleActivity.class).putExtra("params", params), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DoodleParams params = (DoodleParams) getIntent().getSerializableExtra("params");
        final DoodleView doodle = new DoodleView(this, BitmapFactory.decodeFile(params.mImagePath), new IDoodleListener() {
            @Override
            public void onReady(IDoodle doodle) {
            }

            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable restoreRunnable) {
                try (OutputStream out = new FileOutputStream(params.mSavePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        doodle.setDefaultTouchDetector(new DoodleTouchDetector(this, new DoodleOnTouchGestureListener(doodle, null)));
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doodle.save();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(save);
        root.addView(doodle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
