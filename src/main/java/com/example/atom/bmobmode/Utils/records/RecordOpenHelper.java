/*
 * Opens the version 1 SQLite file record.db and, on its first creation, builds a records table for
 * keyword text and a music table for a name, a singer and a size. onUpgrade does nothing, so
 * raising the version leaves the existing schema unchanged.
 */
package com.example.atom.bmobmode.Utils.records;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordOpenHelper extends SQLiteOpenHelper {

    private Context context;
    //已有数据库名字
    private static String dbName = "record.db";
    //数据库版本号
    private static Integer dbVersion = 1;

    public RecordOpenHelper(Context context) {
        super(context, dbName, null, dbVersion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With autoincrement, ids are never reused, so ordering by id descending lists the newest
        // rows first.
        String createTableSql = "create table records(id integer primary key autoincrement,name varchar(200))";
        String createMusicTableSql = "create table music(id integer primary key autoincrement,music_name varchar(200),music_singer varchar(100),music_size integer)";
        //SQL point: use execSql() to execute not query SQL , use rawQuery() to execute query SQL
        db.execSQL(createTableSql);
        db.execSQL(createMusicTableSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db,  int oldVersion, int newVersion) {

    }
}
