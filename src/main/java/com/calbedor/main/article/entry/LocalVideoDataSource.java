/*
 * Keeps the small-video list in the intellvideolist table of the article database, with each row
 * holding one entity's JSON and its id giving the list order. Reads parse each row back through
 * the news-entity factory on a background thread and answer on the main thread. Writes number new
 * rows relative to the smallest or largest id already stored: a refresh goes before the kept rows,
 * a load-more after them. The single instance is shared by every caller.
 */
package com.calbedor.main.article.entry;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.storage.ArticleCacheBaseDb;

import java.util.List;

import org.json.JSONObject;

/**
 * 视频（小视频）本地仓库: the intelligent video list kept in the article database, in list order.
 * A refresh goes before the rows already kept, a load-more after them.
 */
public class LocalVideoDataSource extends ArticleCacheBaseDb implements VideoDataSource {

    private static final int OP_REFRESH = 1;

    private static LocalVideoDataSource INSTANCE;

    private LocalVideoDataSource() {
    }

    public static LocalVideoDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LocalVideoDataSource();
        }
        return INSTANCE;
    }

    /**
     * Reads the kept videos off the main thread and answers on it; entries that no longer parse
     * are left out.
     */
    @Override
    public void getLocalVideos(final LoadVideosCallback callback) {
        // The query and JSON parsing run on a new thread. The callback is always posted to the
        // main looper afterwards, even when the query fails, so callers get a possibly empty
        // result rather than no answer.
        new Thread() {
            @Override
            public void run() {
                final NewsDataResult result = new NewsDataResult();
                Cursor cursor = null;
                try {
                    cursor = getMyDbOpenHelperInstance().getReadableDatabase()
                            .rawQuery("SELECT json_content FROM intellvideolist ORDER BY id", null);
                    while (cursor.moveToNext()) {
                        try {
                            JSONObject json = new JSONObject(cursor.getString(0));
                            // The media type is read from a nested "data" object when the row has
                            // one, otherwise from the top level. This matches the two JSON shapes
                            // the factory is given.
                            int mediaType = json.has("data") ? json.getJSONObject("data").optInt("mediatype") : json.optInt("mediatype");
                            BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(mediaType, json);
                            if (entity != null) {
                                result.newlist.resourceList.add(entity);
                            }
                        } catch (Exception e) {
                            // A bad row is skipped here so that the rows after it are still read.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The code is always 0 with an empty message. An empty list means nothing
                        // was kept or nothing could be read.
                        callback.onTasksLoaded(result, 0, "");
                    }
                });
            }
        }.start();
    }

    @Override
    public void getRemoteVideos(int operate, LoadVideosCallback callback, int pageIndex, String tagIds) {
    }

    @Override
    public void saveVideos(List<BaseNewsEntity> videos, int operate) {
        // A null or empty list writes nothing and opens no transaction.
        if (videos == null || videos.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        // The bounds are read and all rows written in one transaction, so the ids are computed
        // against a table no other write changes midway.
        db.beginTransaction();
        try {
            // With an empty table both bounds fall back to 0.
            long first = bound(db, "MIN", 0);
            long last = bound(db, "MAX", 0);
            for (int i = 0; i < videos.size(); i++) {
                BaseNewsEntity entity = videos.get(i);
                if (entity == null || entity.jsonString == null) {
                    continue;
                }
                // Example with stored ids 0 to 4 and three videos: a refresh gives ids -3, -2, -1
                // and a load-more gives 5, 6, 7. On an empty table a refresh gives -3 to -1 and a
                // load-more gives 1 to 3. A skipped entity leaves its id unused, so the order of
                // the rest is kept.
                long id = operate == OP_REFRESH ? first - videos.size() + i : last + 1 + i;
                db.execSQL("INSERT OR REPLACE INTO intellvideolist (id, json_content) VALUES (?, ?)",
                        new Object[]{id, entity.jsonString});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int getCacheVideosCount() {
        Cursor cursor = null;
        try {
            cursor = getMyDbOpenHelperInstance().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM intellvideolist", null);
            // An empty cursor or a failed query both count as 0.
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

    @Override
    public void clearCacheVideos() {
        getMyDbOpenHelperInstance().getWritableDatabase().execSQL("DELETE FROM intellvideolist");
    }

    /**
     * Reads MIN or MAX of the ids as the caller names it. The aggregate comes back as NULL on an
     * empty table, so the fallback is returned then.
     */
    private static long bound(SQLiteDatabase db, String function, long fallback) {
        Cursor cursor = db.rawQuery("SELECT " + function + "(id) FROM intellvideolist", null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : fallback;
        } finally {
            cursor.close();
        }
    }
}
