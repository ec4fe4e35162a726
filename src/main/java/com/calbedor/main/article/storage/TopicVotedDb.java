/*
 * Stores users' topic PK votes in the topicvoted table through the single instance from
 * getInstance. Each row holds the PK id, user id, JSON, chosen option ids and a long timestamp.
 * insert writes a row with INSERT OR REPLACE, and list reads back every row. Failures are caught
 * and printed: a failed insert writes nothing, and a failed list returns the rows read so far.
 */
package com.calbedor.main.article.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.calbedor.main.article.storage.bean.TopicVotedEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题PK投票表.
 */
public class TopicVotedDb extends ArticleCacheBaseDb {

    private static final String TABLE = "topicvoted";

    /**
     * volatile publishes the instance built under the lock to the unlocked first check in
     * getInstance.
     */
    private static volatile TopicVotedDb sInstance;

    private TopicVotedDb() {
    }

    public static TopicVotedDb getInstance() {
        if (sInstance == null) {
            synchronized (TopicVotedDb.class) {
                if (sInstance == null) {
                    sInstance = new TopicVotedDb();
                }
            }
        }
        return sInstance;
    }

    public List<TopicVotedEntity> list() {
        List<TopicVotedEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With no where clause or order, rows of all users and PKs come back in whatever order
            // SQLite returns them, so any filtering by user or PK is left to the caller.
            cursor = getMyDbOpenHelperInstance().getReadableDatabase().query(TABLE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                TopicVotedEntity entity = new TopicVotedEntity();
                entity.pkId = cursor.getString(cursor.getColumnIndex("pkid"));
                entity.userid = cursor.getString(cursor.getColumnIndex("userid"));
                entity.json = cursor.getString(cursor.getColumnIndex("json"));
                entity.optionids = cursor.getString(cursor.getColumnIndex("optionids"));
                entity.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                list.add(entity);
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

    public void insert(TopicVotedEntity entity) {
        // A null entity throws inside the try and lands in the catch, so nothing is written.
        try {
            ContentValues values = new ContentValues();
            values.put("pkid", entity.pkId);
            values.put("userid", entity.userid);
            values.put("json", entity.json);
            values.put("optionids", entity.optionids);
            values.put("timestamp", entity.timestamp);
            getMyDbOpenHelperInstance().getWritableDatabase().replace(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
