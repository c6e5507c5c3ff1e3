package com.example.atom.bmobmode.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class VideoScanner {
    public static List<VideoInfo> loadVideoFiles(Context context) {
        List<VideoInfo> fileList = null;
        ContentResolver resolver = context.getContentResolver();
        // 查询所有手机内视频文件
        String selection = MediaStore.Video.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"video/mp4"};   //只查询mp4格式
        // Only rows whose MIME type equals video/mp4 exactly are returned.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);

        fileList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()){

            do {
                VideoInfo fileInfoS = new VideoInfo();

                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                String uri = "";
                // Below API 28 the path is a content URI built from the row id; from API 28 on it
                // is the DATA file path, so callers must accept both forms.
                if (Build.VERSION.SDK_INT < 28) {    //老版本SDK
                    Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    // uri的id 值置为自己想要的，就可以展示其id的视频内容了
                    uri = baseUri.buildUpon().appendPath(String.valueOf(id)).toString();
                } else {   //Android 9 及以上直接取文件路径
                    uri = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                }
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long filesize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                String mimetype = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                fileInfoS.setTitle(title);
                fileInfoS.setPath(uri);
                fileInfoS.setDuration(duration);
                fileInfoS.setSize(filesize);
                fileInfoS.setMimeType(mimetype);
                fileList.add(fileInfoS); // 把每一个视频实例化

            } while (cursor.moveToNext()); // 遍历下一个视频
            // Closed only when there is a first row; an empty cursor stays open.
            cursor.close(); // 关闭游标
        }
        return fileList;
    }
}
