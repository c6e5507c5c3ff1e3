/*
 * Builds a list of AudioInfo from the external MediaStore audio table, one entry per row. Each
 * entry gets its id, title, artist, duration, size, path and year, plus a short type label mapped
 * from the row's MIME type. The cursor is closed before returning.
 */
package com.example.atom.bmobmode.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AudioScanner {
    public static List<AudioInfo> loadAudioFiles(Context context) {
        // The list is created before the cursor is checked, so callers get an empty list, not
        // null, when the query gives a null cursor or no rows.
        List<AudioInfo> fileList = null;
        ContentResolver resolver = context.getContentResolver();
        // A null projection returns every column, and with no selection every audio row is
        // included. The last argument is the sort order, so rows come back ordered by the IS_MUSIC
        // column.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Audio.Media.IS_MUSIC);
        fileList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()){
            // Runs exactly getCount() times and advances with moveToNext at the end of each pass,
            // so each row is read once.
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioInfo audioInfo = new AudioInfo();

                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long filesize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String year = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
                String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                // A null MIME becomes "" so the trim() calls below cannot throw.
                if (mime == null) {
                    mime = "";
                }
                String mimeType = "";
                // Surrounding spaces are ignored, so "audio/mpeg " still maps to "mp3". Any other
                // type, such as "audio/flac", gets "".
                if ("audio/mpeg".equals(mime.trim())) {
                    mimeType = "mp3";
                } else if ("audio/x-ms-wma".equals(mime.trim())) {
                    mimeType = "wma";
                } else {
                    mimeType = "";
                }
                audioInfo.setId(id);
                audioInfo.setTitle(fileName);
                audioInfo.setArtist(artist);
                audioInfo.setSize(filesize);
                audioInfo.setYear(year);
                audioInfo.setDuration(duration);
                audioInfo.setPath(filepath);
                audioInfo.setMimeType(mimeType);

                fileList.add(audioInfo); // 把每一首歌曲实例化
                // Logs the total row count on every pass, not the index of the current row.
                Log.e("文件获取", "获取的数量为：" + cursor.getCount());
                cursor.moveToNext(); // 遍历下一首歌曲
            }
        }
        if (cursor != null) {
            cursor.close(); // 关闭游标
        }
        return fileList;
    }
}
