/*
 * Stores search keywords in the records table of the database that RecordOpenHelper opens, and
 * looks them up by substring or exact match. Substring results come newest first, ordered by
 * descending id. Each write opens a writable database and closes it afterwards, while reads use
 * the helper's readable database and close only their cursor.
 */
package com.example.atom.bmobmode.Utils.records;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RecordManager {
    private Context context;
    // 已有数据库名字
    private static String dbName = "record.db";
    public SQLiteDatabase db;
    private RecordOpenHelper helper;

    public RecordManager(Context context) {
        this.context = context;
        initHelper();
    }

    public void initHelper() {
        helper = new RecordOpenHelper(context);
        // Runs one query at construction, which makes the helper open the database and create its
        // tables on first use.
        searchRecords("");
    }

    public List<String> searchRecords(String keyword) {
        List<String> list = new ArrayList<String>();


        // The keyword is bound as a parameter inside % wildcards, so an empty keyword matches
        // every non-null name; % or _ typed in the keyword still acts as a wildcard.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ? " +
                "order by id desc ", new String[]{"%" + keyword + "%"});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return list;
    }

    public void addRecord(String keyword) {
        db = helper.getWritableDatabase();
        // Nothing prevents duplicates, so the same keyword can be stored more than once.
        db.execSQL("insert into records(name) values(?)", new Object[]{keyword});
        db.close();
    }

    public boolean hasRecord(String record) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{record});
        // True when at least one row has exactly this name.
        boolean result = cursor.moveToNext();
        cursor.close();
        return result;
    }

    public void clearRecords() {
        db = helper.getWritableDatabase();
        db.execSQL("delete from records");
        db.close();
    }

}
