/*
 * Keeps one remembered festival photo string in a single-table SQLite database at version 1. Only
 * row id 1 is ever read or written: updataFestivalMessage replaces it and getFestivalMessage reads
 * it back.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，记录已显示过的节日图片
 */
public class DBxhdlHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xhdlsm.db";
    private static final String TABLE_FESTIVAL = "festival";

    public DBxhdlHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FESTIVAL + " (id INTEGER PRIMARY KEY, photo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 上次显示的节日图片，没有时为"" */
    public String getFestivalMessage() {
        Cursor cursor = getReadableDatabase().query(TABLE_FESTIVAL, new String[]{"photo"}, "id=?", new String[]{"1"}, null, null, null);
        // moveToFirst is false before the first write, so an empty string is returned instead of
        // reading a missing row.
        String photo = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return photo;
    }

    public void updataFestivalMessage(String photo) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("photo", photo);
        // replace inserts, or on a conflict with primary key 1 overwrites, so repeated calls leave
        // exactly one row.
        getWritableDatabase().replace(TABLE_FESTIVAL, null, values);
    }
}
