/*
 * Keeps the browsing history in the histories table of the module's shared database, reached
 * through the single instance that getInstance returns. insert writes a row stamped with the
 * current time. displayHistoryData reads the visible rows of one type. obtainAllHistoryData gives
 * the type and id keys of every row to HistoryCache. The delete methods remove all rows, one type,
 * or one content id. Each method catches its own failures, so callers get false, an empty or
 * partial result, or -1 instead of an exception.
 */
package com.calbedor.main.article.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.main.article.storage.bean.HistoriesDBEntity;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 浏览历史表. The delete methods answer 0 when the statement ran and -1 when it failed.
 */
public class HistoryDb extends ArticleCacheBaseDb {

    private static final String TABLE = "histories";

    /**
     * volatile makes the instance built inside the lock fully visible to threads that read it in
     * the unlocked first check of getInstance.
     */
    private static volatile HistoryDb sInstance;

    private HistoryDb() {
    }

    public static HistoryDb getInstance() {
        if (sInstance == null) {
            synchronized (HistoryDb.class) {
                if (sInstance == null) {
                    sInstance = new HistoryDb();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds or refreshes one read item; the time is now.
     */
    public boolean insert(HistoriesDBEntity entity) {
        try {
            ContentValues values = new ContentValues();
            values.put("typeid", entity.getTypeId());
            values.put("contentid", entity.getContentId());
            values.put("content", entity.getContent());
            // The entity's own timestamp is ignored. Epoch millis of present times all have 13
            // digits, so the timestamp DESC order in displayHistoryData puts the newest read
            // first.
            values.put("timestamp", String.valueOf(System.currentTimeMillis()));
            values.put("ishide", entity.getIsHide());
            SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
            // replace is SQLite's INSERT OR REPLACE: a row that clashes with the new one on a
            // unique constraint of the table is deleted before the insert, and -1 marks a failed
            // write.
            return db.replace(TABLE, null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The shown history of a type, newest first.
     */
    public List<HistoriesDBEntity> displayHistoryData(int typeId) {
        List<HistoriesDBEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            // Rows whose ishide is not 0 stay in the table and still count in
            // obtainAllHistoryData, but they are left out here.
            cursor = db.query(TABLE, null, "typeid = ? AND ishide = 0", new String[]{String.valueOf(typeId)},
                    null, null, "timestamp DESC");
            while (cursor.moveToNext()) {
                HistoriesDBEntity entity = new HistoriesDBEntity();
                entity.setTypeId(cursor.getInt(cursor.getColumnIndex("typeid")));
                entity.setContentId(cursor.getInt(cursor.getColumnIndex("contentid")));
                entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entity.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                entity.setIsHide(cursor.getInt(cursor.getColumnIndex("ishide")));
                list.add(entity);
            }
        } catch (Exception e) {
            // On a failure the rows read so far are still returned, and the finally block closes
            // the cursor either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Every read item as "contentid:typeid", the key of HistoryCache.
     */
    public Set<String> obtainAllHistoryData() {
        Set<String> keys = new HashSet<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            // There is no ishide filter, so hidden rows give keys too; the Set drops any repeated
            // type and id pair.
            cursor = db.query(TABLE, new String[]{"contentid", "typeid"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                keys.add(HistoryCache.generateKey(cursor.getInt(0), cursor.getInt(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keys;
    }

    public int deletehistory() {
        // A null where clause makes SQLite delete every row of the table.
        return delete(null, null);
    }

    public int deletehistory(int typeId) {
        return delete("typeid = ?", new String[]{String.valueOf(typeId)});
    }

    public int deleteContent(int contentId) {
        // This matches the content id in every type, not just one.
        return delete("contentid = ?", new String[]{String.valueOf(contentId)});
    }

    private int delete(String where, String[] args) {
        try {
            // The count of deleted rows is dropped, so 0 also comes back when nothing matched.
            getMyDbOpenHelperInstance().getWritableDatabase().delete(TABLE, where, args);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
