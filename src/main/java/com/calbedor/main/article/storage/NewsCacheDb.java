package com.calbedor.main.article.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.main.article.bean.DBPageCacheEntity;

/**
 * 最终页缓存表: preloaded final pages by their page key.
 */
public class NewsCacheDb extends ArticleCacheBaseDb {

    private static final String TABLE = "pagecache";

    private static volatile NewsCacheDb sInstance;

    private NewsCacheDb() {
    }

    public static NewsCacheDb getInstance() {
        if (sInstance == null) {
            synchronized (NewsCacheDb.class) {
                if (sInstance == null) {
                    sInstance = new NewsCacheDb();
                }
            }
        }
        return sInstance;
    }

    public void addData(DBPageCacheEntity entity) {
        if (entity == null || entity.getKey() == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("pagekey", entity.getKey());
            values.put("url", entity.getUrl());
            values.put("data", entity.getData());
            values.put("writedate", entity.getWriteDate());
            getMyDbOpenHelperInstance().getWritableDatabase().replace(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cached page of the key, or null.
     */
    public DBPageCacheEntity getPageData(String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            cursor = db.query(TABLE, null, "pagekey = ?", new String[]{key}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            DBPageCacheEntity entity = new DBPageCacheEntity();
            entity.setKey(key);
            entity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            entity.setData(cursor.getString(cursor.getColumnIndex("data")));
            entity.setWriteDate(cursor.getString(cursor.getColumnIndex("writedate")));
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
