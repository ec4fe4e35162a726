/*
 * Reads and writes the favorites table of the shared article database. Each row is one favourite
 * keyed by type and content id, with action 0 for kept and 1 for cancelled, and issync 0 for not
 * yet on the server and 1 for synced. unSyncedListData gathers the issync 0 rows for a push, and
 * updateSyncedListData settles them afterwards. deleteBySyncForType and insertList let a server
 * list replace the synced rows. Lists and lookups for display see only action 0 rows.
 */
package com.calbedor.main.article.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.main.article.bean.DBFavoritesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏表. A favourite removed before the server knew of it stays as action 1 until it is synced.
 */
public class FavoritesDb extends ArticleCacheBaseDb {

    private static final String TABLE = "favorites";

    /**
     * volatile, for the same double-checked locking as the shared helper. The instance holds no
     * state of its own; every call goes through that helper.
     */
    private static volatile FavoritesDb sInstance;

    private FavoritesDb() {
    }

    public static FavoritesDb getInstance() {
        if (sInstance == null) {
            synchronized (FavoritesDb.class) {
                if (sInstance == null) {
                    sInstance = new FavoritesDb();
                }
            }
        }
        return sInstance;
    }

    /**
     * The kept favourites of a type, newest first.
     */
    public List<DBFavoritesEntity> displayFavoritesData(int typeId) {
        // Errors are printed and swallowed, so a failure gives an empty or partial list and never
        // an exception.
        List<DBFavoritesEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            // timestamp is stored as TEXT, so rows are ordered by text comparison; for example,
            // "9" sorts before "10" in DESC order.
            cursor = db.query(TABLE, null, "typeid = ? AND action = 0", new String[]{String.valueOf(typeId)},
                    null, null, "timestamp DESC");
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean isExistFavorite(int contentId, int typeId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            cursor = db.query(TABLE, new String[]{"contentid"}, "typeid = ? AND contentid = ? AND action = 0",
                    new String[]{String.valueOf(typeId), String.valueOf(contentId)}, null, null, null);
            // true when at least one kept row exists. A cancelled row awaiting sync counts as not
            // a favourite, and so does a database error.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds or replaces the row of the entity's type and id.
     */
    public boolean insert(DBFavoritesEntity entity) {
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
            // replace removes any row with the same (typeid, contentid) key and inserts this one,
            // so every column, including action and issync, comes from the entity. -1 means it
            // failed.
            return db.replace(TABLE, null, toValues(entity)) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void insertList(List<DBFavoritesEntity> list) {
        // Errors here are not caught. An exception skips setTransactionSuccessful, so
        // endTransaction rolls back the whole list and the exception reaches the caller. A single
        // replace that returns -1 is ignored, and the rest still commit.
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBFavoritesEntity entity : list) {
                db.replace(TABLE, null, toValues(entity));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the action (0 keep, 1 cancel), the time and the sync flag of one favourite.
     */
    public boolean updateAction(DBFavoritesEntity entity, int isSync) {
        try {
            ContentValues values = new ContentValues();
            // Only these three columns change; content and the key stay as they were. No matching
            // row gives false, so this call never creates a favourite.
            values.put("action", entity.getAction());
            values.put("timestamp", entity.getTimestamp());
            values.put("issync", isSync);
            SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
            return db.update(TABLE, values, "typeid = ? AND contentid = ?",
                    new String[]{String.valueOf(entity.getTypeId()), String.valueOf(entity.getContentId())}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The rows of a type the server has not had yet, oldest first.
     */
    public List<DBFavoritesEntity> unSyncedListData(int typeId) {
        List<DBFavoritesEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            // Rows of both actions come back, cancels included, sorted by the text of timestamp.
            cursor = db.query(TABLE, null, "typeid = ? AND issync = 0", new String[]{String.valueOf(typeId)},
                    null, null, "timestamp ASC");
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The number of rows the server has not had yet.
     */
    public int localUnSyncData() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE issync = 0", null);
            // COUNT(*) yields exactly one row, and it counts the unsynced rows of every type
            // together.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * After a push: the cancelled rows of the type go, the others are marked synced.
     */
    public void updateSyncedListData(int typeId) {
        // Neither this method nor the two deletes below catch database errors, so those reach the
        // caller.
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        String[] args = new String[]{String.valueOf(typeId)};
        // The delete must come first. Reversed, the update would mark the cancelled rows synced,
        // the delete would then match none, and they would stay in the table as synced cancels.
        db.delete(TABLE, "typeid = ? AND issync = 0 AND action = 1", args);
        ContentValues values = new ContentValues();
        values.put("issync", 1);
        db.update(TABLE, values, "typeid = ? AND issync = 0", args);
    }

    /**
     * Drops the synced rows of a type before the server's list replaces them.
     */
    public void deleteBySyncForType(int typeId) {
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        // Unsynced rows of the type survive, so local changes not yet pushed are kept.
        db.delete(TABLE, "typeid = ? AND issync = 1", new String[]{String.valueOf(typeId)});
    }

    /**
     * Drops every synced row (the user signed out; those belong to the account).
     */
    public void deleteBySync() {
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        // Covers every type at once; rows with issync 0 stay.
        db.delete(TABLE, "issync = 1", null);
    }

    /**
     * All six columns are set, so a replace always writes a complete row.
     */
    private static ContentValues toValues(DBFavoritesEntity entity) {
        ContentValues values = new ContentValues();
        values.put("typeid", entity.getTypeId());
        values.put("contentid", entity.getContentId());
        values.put("content", entity.getContent());
        values.put("timestamp", entity.getTimestamp());
        values.put("action", entity.getAction());
        values.put("issync", entity.getIsSync());
        return values;
    }

    /**
     * Columns are looked up by name for each row. Both list queries select every column, so each
     * name is present.
     */
    private static DBFavoritesEntity read(Cursor cursor) {
        DBFavoritesEntity entity = new DBFavoritesEntity();
        entity.setTypeId(cursor.getInt(cursor.getColumnIndex("typeid")));
        entity.setContentId(cursor.getInt(cursor.getColumnIndex("contentid")));
        entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
        entity.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
        entity.setAction(cursor.getInt(cursor.getColumnIndex("action")));
        entity.setIsSync(cursor.getInt(cursor.getColumnIndex("issync")));
        return entity;
    }
}
