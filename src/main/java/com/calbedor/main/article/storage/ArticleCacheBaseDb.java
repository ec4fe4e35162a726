/*
 * Keeps one lazily built, process-wide SQLiteOpenHelper for article_cache.db, and creates all
 * eight tables the first time the file is made. Subclasses get the helper through
 * getMyDbOpenHelperInstance and open readable or writable databases from it. The helper is built
 * on the first call with the application context, so no Activity is held by it.
 */
package com.calbedor.main.article.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * The article module's one database: the intelligent first list and video list, favourites, history, the page
 * cache and the topic votes. Subclasses reach it through getMyDbOpenHelperInstance().
 */
public abstract class ArticleCacheBaseDb {

    private static final String DB_NAME = "article_cache.db";
    /**
     * Raising the version makes onUpgrade run, and as written it leaves every table unchanged.
     */
    private static final int DB_VERSION = 1;

    /**
     * volatile, so the double-checked locking below never hands another thread a half-built
     * helper.
     */
    private static volatile ArticleDbOpenHelper sHelper;

    protected static SQLiteOpenHelper getMyDbOpenHelperInstance() {
        if (sHelper == null) {
            synchronized (ArticleCacheBaseDb.class) {
                // Checked again inside the lock: two threads may both see null, and only the first
                // one in builds the helper.
                if (sHelper == null) {
                    sHelper = new ArticleDbOpenHelper(AHBaseApplication.getContext());
                }
            }
        }
        return sHelper;
    }

    private static class ArticleDbOpenHelper extends SQLiteOpenHelper {

        ArticleDbOpenHelper(Context context) {
            // No cursor factory is given. SQLiteOpenHelper creates the file and calls onCreate on
            // the first getReadableDatabase or getWritableDatabase, not here.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS intellfocusimg (content TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS intellarticlelist (id INTEGER PRIMARY KEY, NEWS_ID TEXT, json_content TEXT)");
            // favorites and histories are keyed by the pair (typeid, contentid), so a replace with
            // the same pair overwrites the old row instead of adding one.
            db.execSQL("CREATE TABLE IF NOT EXISTS favorites (typeid INTEGER, contentid INTEGER, content TEXT, "
                    + "timestamp TEXT, action INTEGER, issync INTEGER, PRIMARY KEY (typeid, contentid))");
            db.execSQL("CREATE TABLE IF NOT EXISTS histories (typeid INTEGER, contentid INTEGER, content TEXT, "
                    + "timestamp TEXT, ishide INTEGER, PRIMARY KEY (typeid, contentid))");
            // pagecache and pagecachekey use a text key, so each key has at most one row.
            db.execSQL("CREATE TABLE IF NOT EXISTS pagecache (pagekey TEXT PRIMARY KEY, url TEXT, data TEXT, writedate TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS pagecachekey (cachekey TEXT PRIMARY KEY, requestsource TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS intellvideolist (id INTEGER PRIMARY KEY, json_content TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS topicvoted (pkid TEXT PRIMARY KEY, userid TEXT, json TEXT, "
                    + "optionids TEXT, timestamp INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
