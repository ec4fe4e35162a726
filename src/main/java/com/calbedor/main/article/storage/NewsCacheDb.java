/*
 * Stores preloaded final pages in pagecache, keyed by page key, and keeps in pagecachekey the list
 * of page keys the preload works through. addData and getPageData write and read one page.
 * removeOldData, setPageData and getCacheParams maintain the key list, and
 * dropOriginalDatabaseAsync empties both tables on a separate thread. For an updated list,
 * removeOldData has to run before setPageData with the same list: the keys setPageData just stored
 * share the type:id prefix that removeOldData deletes. All errors are caught and printed, and
 * reads then return null or an empty list.
 */
package com.calbedor.main.article.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.main.article.bean.DBPageCacheEntity;
import com.calbedor.main.article.web.preload.bean.CacheParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 最终页缓存表: preloaded final pages by their page key, and the keys (type:id:updateTime[:orders])
 * of the pages the preload keeps fresh.
 */
public class NewsCacheDb extends ArticleCacheBaseDb {

    private static final String TABLE = "pagecache";
    private static final String KEY_TABLE = "pagecachekey";

    /**
     * volatile publishes the instance built under the lock to the unlocked first check in
     * getInstance.
     */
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
        // A page without a key could never be found by getPageData, so it is not written.
        if (entity == null || entity.getKey() == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("pagekey", entity.getKey());
            values.put("url", entity.getUrl());
            values.put("data", entity.getData());
            values.put("writedate", entity.getWriteDate());
            // INSERT OR REPLACE: any row that clashes with this one on a unique constraint of the
            // table is deleted first.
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
            // A key with no row gives null, the same answer as a failed query, so callers cannot
            // tell the two apart.
            if (!cursor.moveToFirst()) {
                return null;
            }
            DBPageCacheEntity entity = new DBPageCacheEntity();
            // The key is set from the argument, not read back from the row.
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

    /**
     * Drops the preload data of the earlier version (pages and their keys) off the calling thread.
     */
    public void dropOriginalDatabaseAsync() {
        // Nothing waits for this thread or reports when it ends, so a caller cannot tell when both
        // tables are empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
                    // delete with no where clause removes the rows but keeps the tables.
                    db.delete(TABLE, null, null);
                    db.delete(KEY_TABLE, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Removes the kept keys of the pages the new list names again (same type and id): their
     * updated key replaces them.
     */
    public void removeOldData(List<CacheParam> params) {
        if (params == null) {
            return;
        }
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
            for (CacheParam param : params) {
                if (param == null || param.key == null) {
                    continue;
                }
                // For example, key "1:123:456" splits into three parts and gives page "1:123".
                // That deletes the stored keys "1:123" and "1:123:..." such as "1:123:400:2", but
                // not "1:1234:400", because the LIKE pattern keeps the colon after the id.
                String[] keys = param.key.split(":");
                // A key without a colon has no type and id pair and is skipped.
                if (keys.length > 1) {
                    String page = keys[0] + ":" + keys[1];
                    db.delete(KEY_TABLE, "cachekey = ? OR cachekey LIKE ?", new String[]{page, page + ":%"});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the keys of the list with their request source.
     */
    public void setPageData(List<CacheParam> params) {
        if (params == null) {
            return;
        }
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
            for (CacheParam param : params) {
                if (param == null || param.key == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("cachekey", param.key);
                values.put("requestsource", param.requestSource);
                // A key that clashes with a stored one on a unique constraint of the table
                // replaces it instead of adding a second row.
                db.replace(KEY_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every kept key, in the order it was stored.
     */
    public List<CacheParam> getCacheParams() {
        List<CacheParam> params = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            // rowid order is the insertion order of the current rows.
            cursor = db.query(KEY_TABLE, null, null, null, null, null, "rowid");
            while (cursor.moveToNext()) {
                CacheParam param = new CacheParam();
                param.key = cursor.getString(cursor.getColumnIndex("cachekey"));
                param.requestSource = cursor.getString(cursor.getColumnIndex("requestsource"));
                params.add(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return params;
    }
}
