/*
 * Builds a list of VideoInfo from the external MediaStore video table, limited to rows whose MIME
 * type is exactly video/mp4. Each row gives one entry with its title, path, duration, size and
 * MIME type. The cursor is closed before returning, and the result is an empty list, not null,
 * when the cursor is null or has no rows.
 */
package com.example.atom.bmobmode.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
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
        // A null projection returns every column, and a null sort order leaves the row order to
        // the provider.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);

        fileList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()){

            // The do-while runs only after moveToFirst succeeds. It reads the current row first,
            // then stops when moveToNext returns false after the last row.
            do {
                VideoInfo videoInfo = new VideoInfo();

                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // Read as an int to match VideoInfo's int duration field.
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long filesize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                String mimetype = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                videoInfo.setTitle(title);
                videoInfo.setPath(path);
                videoInfo.setDuration(duration);
                videoInfo.setSize(filesize);
                videoInfo.setMimeType(mimetype);
                fileList.add(videoInfo); // 把每一个视频实例化

            } while (cursor.moveToNext()); // 遍历下一个视频
        }
        // Closed on both paths, whether or not any rows were read.
        if (cursor != null) {
            cursor.close(); // 关闭游标
        }
        return fileList;
    }
}
