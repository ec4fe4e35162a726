package com.calbedor.net.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.net.AHNetConfigs;

/**
 * The network cache's database: one table httpCache (keyword, content, time, expire), in the
 * context given to AHNetConfigs.regist. Without a context there is no cache.
 */
public class AHNetDBManager {

    private static final String DB_NAME = "ahnet_cache.db";
    private static final String TABLE = "httpCache";

    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    private static synchronized SQLiteDatabase db() {
        Context context = AHNetConfigs.getInstance().getContext();
        if (context == null) {
            return null;
        }
        if (sHelper == null || sContext != context) {
            sContext = context;
            sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table " + TABLE
                            + " (keyword text primary key, content text, time integer, expire integer)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /** Runs a write statement with its values as parameters. */
    public static synchronized void executeWrite(String sql, Object[] args) {
        SQLiteDatabase db = db();
        if (db != null) {
            db.execSQL(sql, args == null ? new Object[0] : args);
        }
    }

    /** The content stored under the key, or null when absent or past its expiry. */
    public static synchronized String read(String key) {
        SQLiteDatabase db = db();
        if (db == null || key == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE, new String[]{"content", "time", "expire"}, "keyword=?",
                new String[]{key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long expire = cursor.getLong(2);
            if (expire > 0 && cursor.getLong(1) + expire * 1000 < System.currentTimeMillis()) {
                return null;
            }
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    /** Stores the content under the key; expire in seconds, or -1 to keep it. */
    public static synchronized void write(String key, String content, long expire) {
        SQLiteDatabase db = db();
        if (db == null || key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("keyword", key);
        values.put("content", content);
        values.put("time", System.currentTimeMillis());
        values.put("expire", expire);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
