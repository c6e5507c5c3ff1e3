/*
 * Measures or empties the app's internal and external cache directories through one recursive walk
 * that does both jobs.
 */
package com.example.atom.bmobmode.Utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 应用缓存（内部和外部缓存目录）的大小与清除。
 */
public class CacheUtils {

    /** 缓存目录中所有文件的大小，如 "1.20 MB"。 */
    public static String getCacheSize(Context context) throws Exception {
        return Formatter.formatFileSize(context, walk(context.getCacheDir(), false) + walk(context.getExternalCacheDir(), false));
    }

    /** 清空缓存目录（目录本身保留）。 */
    public static void clearCache(Context context) {
        walk(context.getCacheDir(), true);
        walk(context.getExternalCacheDir(), true);
    }

    /** 目录下所有文件的字节数；delete 为 true 时同时删除它们。 */
    private static long walk(File dir, boolean delete) {
        long size = 0;
        // getExternalCacheDir can return null when shared storage is unavailable, and listFiles
        // returns null on errors; both count as zero bytes.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The recursive call runs first and empties a subdirectory before the delete below
                // removes it, since File.delete fails on a non-empty directory.
                size += file.isDirectory() ? walk(file, delete) : file.length();
                if (delete) {
                    file.delete();
                }
            }
        }
        return size;
    }
}
