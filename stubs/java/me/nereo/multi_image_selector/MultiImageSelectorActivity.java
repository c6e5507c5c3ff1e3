/*
 * Stand-in for the multi-image-selector library's picker screen: lists the device's pictures
 * through the app's pictureselect package (ImageTask), keeps the choice in its SelectionManager
 * (at most max_select_count), offers the camera first when show_camera is set, and returns the
 * chosen paths in "select_result".
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import pictureselect.manager.SelectionManager;
import pictureselect.model.MediaItem;
import pictureselect.task.ImageTask;
import pictureselect.task.ResultCallback;
import pictureselect.util.MediaUtils;
import pictureselect.util.ToastUtils;

public class MultiImageSelectorActivity extends Activity implements ResultCallback, AdapterView.OnItemClickListener {
    public static final String EXTRA_RESULT = "select_result";
    /** The grid's paths; null is the camera cell. */
    private final ArrayList<String> paths = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("max_select_count", 9);
        if (getIntent().getBooleanExtra("show_camera", false)) {
            paths.add(null);
        }
        adapter = new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(240, 240));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = getItem(position);
                cell.setPadding(8, 8, 8, 8);
                cell.setBackgroundColor(path != null && SelectionManager.getInstance().isSelected(path) ? Color.BLUE : 0);
                if (path == null) {
                    cell.setImageResource(android.R.drawable.ic_menu_camera);
                } else {
                    Glide.with(MultiImageSelectorActivity.this).load(path).into(cell);
                }
                return cell;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, SelectionManager.getInstance().getSelectPaths()));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(grid);
        setContentView(root);
        new ImageTask(this, this).run();
    }

    @Override
    public void onResult(ArrayList<MediaItem> data) {
        for (MediaItem item : data) {
            paths.add(item.getPath());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        if (path == null) {
            // The camera is started without MediaStore.EXTRA_OUTPUT, so it returns only a small
            // thumbnail in the "data" extra, which onActivityResult saves as a JPEG. The library
            // instead has the camera write the full-size photo to a file it created.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } else if (!SelectionManager.getInstance().toggle(path, max)) {
            ToastUtils.showToast(this, "最多选择" + max + "张");
        }
        adapter.notifyDataSetChanged();
    }

    /** The camera's photo (its small "data" bitmap) is saved, chosen and shown with the others. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        File file = new File(MediaUtils.getDefaultDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        paths.add(1, file.getPath());
        onItemClick(null, null, 1, 0);
    }
}
