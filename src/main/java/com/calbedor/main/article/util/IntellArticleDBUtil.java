/*
 * Caches the article feed and the banner list in two SQLite tables, intellarticlelist and
 * intellfocusimg, through the open helper inherited from ArticleCacheBaseDb. Feed rows get their
 * id from two counters: appended batches take ids upward from mLastId, and prepended batches take
 * ids downward from mFirstId, so reading in id order puts later top inserts before older rows.
 * Both counters are saved in the "IntellArticle" SharedPreferences and reloaded when the singleton
 * is first built. Feed writes happen only in NORMAL_MODE and are skipped once the table holds
 * DEFAULT_CACHE_SIZE rows. Delete and lookup by news id run on a one-shot worker thread while the
 * caller waits for the answer.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.calbedor.common.reactnative.preload.util.RNLogUtil;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.fragment.FirstIntellListFragment;
import com.calbedor.main.article.storage.ArticleCacheBaseDb;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class IntellArticleDBUtil extends ArticleCacheBaseDb {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    public static volatile IntellArticleDBUtil mDBUtil;
    /**
     * Checked once before a batch is written, not per row, so a batch can push the count past the
     * cap: with 85 rows cached, a batch of 20 is still written and the table ends with 105.
     */
    public static final int DEFAULT_CACHE_SIZE = 90; // 理论上最大缓存指为90条数据

    private IntellArticleDBUtil() {
    }

    /**
     * mFirstId is the lowest id used by top inserts and drops by each batch size; mLastId is the
     * id the next appended row gets. Starting at 10001 and 10002, the first top insert goes below
     * 10001 and the first append starts at 10002.
     */
    private static long  mFirstId = 10001;
    private static long   mLastId = 10002;
    public static int lastId;

    /**
     * Event type sent with the storage report in uploadStoreInfo.
     */
    private static int EVENT_TYPE = 149000;

    /**
     * Restores the persisted id counters before creating the instance, so the counters match the
     * rows already on disk. The "fristId" key must stay spelled the same as in saveDBid.
     */
    public static IntellArticleDBUtil getInstance() {
        if (mDBUtil == null) {
            synchronized (IntellArticleDBUtil.class) {
                if (mDBUtil == null) {
                    SharedPreferences preferences = AHBaseApplication.getContext().getSharedPreferences("IntellArticle", Context.MODE_PRIVATE);
                    mFirstId  = preferences.getLong("fristId",mFirstId);
                    mLastId = preferences.getLong("lastId",mLastId);
                    mDBUtil = new IntellArticleDBUtil();
                }
            }
        }
        return mDBUtil;
    }

    /**
     * Takes the JSON in column 0 of each banner row, reads data.mediatype and builds the entity
     * through NewsEntityFactory, skipping rows that parse to null. Any exception, such as bad JSON
     * or a missing key, returns null rather than a partial list, so callers must handle null.
     */
    public static ArrayList<BaseNewsEntity> getBannerList() {
        ArrayList<BaseNewsEntity> entityList = new ArrayList<BaseNewsEntity>();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = getMyDbOpenHelperInstance().getReadableDatabase();
            db.beginTransaction();
            cur = db.rawQuery("select * from intellfocusimg", null);
            while (cur.moveToNext()) {
                String json = cur.getString(0);
                JSONObject jsonObject = new JSONObject(json);
                int mediatype = -1;
                JSONObject arg = jsonObject.getJSONObject("data");
                mediatype = arg.getInt("mediatype");
                BaseNewsEntity newsentity = NewsEntityFactory.parseNewsJson(mediatype, jsonObject);
                if (newsentity != null) {
                    entityList.add(newsentity);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return entityList;
    }

    /**
     * Replaces the whole banner table in one transaction: the old rows are deleted and each
     * non-null entity's raw JSON is inserted. Outside NORMAL_MODE nothing is written. If an
     * SQLException stops the loop, the transaction is never marked successful, so endTransaction
     * rolls back and the old banners stay.
     */
    public void insertBannerList(List<BaseNewsEntity> entityList, int storeMode) {
        if (storeMode == FirstIntellListFragment.NORMAL_MODE) {
            SQLiteDatabase db = null;
            try {
                db = getMyDbOpenHelperInstance().getWritableDatabase();
                db.beginTransaction();
                db.execSQL("DELETE FROM intellfocusimg");
                for (int i = 0; i < entityList.size(); i++) {
                    BaseNewsEntity entity = entityList.get(i);
                    if (entity != null) {
                        db.execSQL("INSERT INTO intellfocusimg (content) VALUES(?)",
                                new String[] { entity.jsonString });
                    }
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try{
                        // endTransaction performs the commit, so a full disk shows up here as
                        // SQLiteFullException, and a storage report is sent.
                        db.endTransaction();
                    }catch (SQLiteFullException e){
                        e.printStackTrace();
                        uploadStoreInfo();
                    }

                }
            }
        }
    }

    /**
     * Appends at the bottom: each entity gets id mLastId + i. Null entries are skipped, but
     * mLastId still grows by the full list size, which leaves gaps. For example, with mLastId
     * 10002 and a list of three whose middle item is null, ids 10002 and 10004 are written and
     * mLastId becomes 10005.
     */
    public void insertNewsList(List<BaseNewsEntity> entityList, int storeMode) {
        if (storeMode == FirstIntellListFragment.NORMAL_MODE) {
            SQLiteDatabase db = null;
            try {
                if (getNewsDbCount() >= DEFAULT_CACHE_SIZE) {
                    return;
                }
                db = getMyDbOpenHelperInstance().getWritableDatabase();
                db.beginTransaction();
                for (int i = 0; i < entityList.size(); i++) {
                    BaseNewsEntity entity = entityList.get(i);
                    if (entity != null) {
                        db.execSQL(
                                "INSERT INTO intellarticlelist (id,news_id,json_content)  VALUES( ?,?,?)",
                                new Object[] {mLastId+i, entity.id, entity.jsonString});
                    }

                }
                mLastId = mLastId + entityList.size();
                db.setTransactionSuccessful();
                // The new counters are saved before the commit in the finally block runs.
                saveDBid(mFirstId,mLastId);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try{
                        db.endTransaction();
                    }catch (SQLiteFullException e){
                        e.printStackTrace();
                        uploadStoreInfo();
                    }
                }
            }
        }
    }


    /**
     * Builds a message with total ROM size, available ROM and the maximum size the database may
     * grow to, then reports it with EVENT_TYPE and logs it. It is called from finally blocks, so
     * its own exceptions are caught and only printed.
     */
    private void uploadStoreInfo(){
        try{
            SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
            long size = db.getMaximumSize();
            final String msg = "系统内存空间总大小:"+StorageUtils.getRomTotalLongSize()+" 系统内存可用大小："+StorageUtils.getRomAvailableSize(AHBaseApplication.getContext())+"  数据库总的增长大小："+ size;
            TemplateReport.generalTempReportLog(EVENT_TYPE, -1,
                    msg, "");
            RNLogUtil.d(TAG,">>>>> postErrorEvent msg:"+msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prepends a batch: mFirstId is lowered by the batch size first, then entity i gets mFirstId +
     * i, so the batch keeps its list order and sorts ahead of older rows. For example, with
     * mFirstId 10001 and two entities, the ids are 9999 and 10000 and mFirstId becomes 9999.
     */
    public void addArticleListDB_top(List<BaseNewsEntity> entityList, int storeMode) {
        if (storeMode == FirstIntellListFragment.NORMAL_MODE) {
            SQLiteDatabase db = null;
            try {
                if (getNewsDbCount() >= DEFAULT_CACHE_SIZE) {
                    return;
                }
                db = getMyDbOpenHelperInstance().getWritableDatabase();
                db.beginTransaction();
                mFirstId-=(long)entityList.size();
                for (int i = 0; i < entityList.size(); i++) {
                    BaseNewsEntity entity = entityList.get(i);
                    if (entity != null) {
                        db.execSQL(
                                "INSERT INTO intellarticlelist (id,news_id,json_content)  VALUES( ?,?,?)",
                                new Object[] {mFirstId + i, entity.id, entity.jsonString});
                    }
                }

                db.setTransactionSuccessful();
                saveDBid(mFirstId,mLastId);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try{
                        db.endTransaction();
                    }catch (SQLiteFullException e){
                        e.printStackTrace();
                        uploadStoreInfo();
                    }
                }
            }
        }
    }

    /**
     * Creates a new single-thread executor for each call and blocks on its result. It returns true
     * only when at least one row with the entity's news id was removed. Interruption or a failure
     * inside the task returns false, and shutdown lets the worker thread end.
     */
    public boolean deleteEntityFromDB(BaseNewsEntity entity) {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        Future<Boolean> result = exec.submit(new DeleteArticleInDBTask(entity));
        try {
            return result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(TAG, "数据删除失败");
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.d(TAG, "数据删除失败");
        } finally {
            exec.shutdown();
        }
        return false;
    }

    /**
     * Same one-shot executor pattern as deleteEntityFromDB, answering whether a row with the
     * entity's news id exists; any failure reports false.
     */
    public boolean findEntityFromDB(BaseNewsEntity entity) {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        Future<Boolean> result = exec.submit(new FindArticleInDBTask(entity));
        try {
            return result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(TAG, "缓存查找失败");
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.d(TAG, "缓存查找失败");
        } finally {
            exec.shutdown();
        }
        return false;
    }

    private class DeleteArticleInDBTask implements Callable<Boolean> {
        private BaseNewsEntity mEntity;

        public DeleteArticleInDBTask(BaseNewsEntity entity) {
            super();
            mEntity = entity;
        }

        @Override
        public Boolean call() throws Exception {
            // Matches by the string form of entity.id against the NEWS_ID column. Any exception
            // thrown here reaches the caller wrapped in an ExecutionException.
            return removeArticleItem(String.valueOf(mEntity.id)) > 0;
        }
    }

    private class FindArticleInDBTask implements Callable<Boolean> {
        private BaseNewsEntity mEntity;

        public FindArticleInDBTask(BaseNewsEntity entity) {
            super();
            mEntity = entity;
        }

        @Override
        public Boolean call() throws Exception {
            return findArticleItem(String.valueOf(mEntity.id));
        }
    }

    /**
     * Returns the number of deleted rows. Exceptions are not caught here: they roll back in
     * finally and propagate to the caller. The id counters are not changed, so the removed id
     * stays a gap.
     */
    public int removeArticleItem(String insertId) {
        int insert = 0;
        SQLiteDatabase db = null;
        try {
            db = getMyDbOpenHelperInstance().getWritableDatabase();
            db.beginTransaction();
            insert = db.delete("intellarticlelist", "NEWS_ID = ?", new String[] { insertId });
            // 一定要加上这句话 否则删除不成功
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();// 关闭事务 释放资源
            }
        }
        return insert;
    }

    /**
     * Returning from inside the try skips setTransactionSuccessful. Since the transaction only
     * reads, the rollback in finally loses nothing. The transaction ends before the cursor is
     * closed.
     */
    public boolean findArticleItem(String newsId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getMyDbOpenHelperInstance().getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery("select * from intellarticlelist where NEWS_ID = ?",
                    new String[] { newsId });

            if (cursor.moveToFirst()) {// 判断Cursor中是否存在数据
                return true;
            }

            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();// 关闭事务 释放资源
            }
            if (cursor != null) {
                cursor.close();// 关闭数据指针，释放资源
            }
        }
        return false;

    }

    /**
     * reSetDBid sits in finally, so the counters return to their start values even when the delete
     * throws.
     */
    public void removeAllNews() {
        SQLiteDatabase db = null;
        try {
            db = getMyDbOpenHelperInstance().getWritableDatabase();
            db.beginTransaction();
            db.execSQL("DELETE FROM intellarticlelist");
            db.setTransactionSuccessful();
        } finally {
            reSetDBid();
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns an empty list when the count is 0, which also happens when the count query failed,
     * and returns null on any read or parse error. Rows come back in id order. SHUOKE and
     * WECHAT_SHUOKE items are dropped, and every kept item is flagged isCache.
     */
    public static LinkedList<BaseNewsEntity> getNewsList() {
        LinkedList<BaseNewsEntity> articleList = new LinkedList<BaseNewsEntity>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        if (getNewsDbCount() == 0) {
            return articleList;
        }

        try {
            db = getMyDbOpenHelperInstance().getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery("select * from intellarticlelist order by id", null);

            while (cursor.moveToNext()) {
                BaseNewsEntity tempEntity = null;
                String jsonString = cursor.getString(cursor.getColumnIndex("json_content"));
                tempEntity = parseJSON2Obj(jsonString);
                if (tempEntity != null && tempEntity.mediatype != MediaType.SHUOKE && tempEntity.mediatype != MediaType.WECHAT_SHUOKE) {
                    // 将缓存的新闻作为缓存读取出来（将
                    // isCache标志位设置为true）
                    tempEntity.isCache = true;
                    articleList.add(tempEntity);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            articleList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return articleList;
    }

    /**
     * The transaction is never marked successful, which is harmless for a count. It is ended
     * inside the try on success and inside the catch on failure, not in finally. Any error yields
     * 0, which makes callers treat the cache as empty and below the cap.
     */
    public static int getNewsDbCount() {
        Cursor c = null;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = getMyDbOpenHelperInstance().getWritableDatabase();
            db.beginTransaction();
            c = db.rawQuery("SELECT COUNT(*) FROM intellarticlelist", null);
            c.moveToNext();
            count = c.getInt(0);
            db.endTransaction();
        } catch (Exception e) {
            if (db != null) {
                db.endTransaction();
            }
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }


    /**
     * The top-level cardtype picks the parser. Values up to CardFactory.getCardTypeCount() become
     * a CardEntity wrapping the parsed card, with the raw JSON kept for later writes. Larger
     * values are parsed as news using data.mediatype. Missing keys throw, and getNewsList catches
     * the exception.
     */
    private static BaseNewsEntity parseJSON2Obj(String jsonString) throws Exception {
        JSONObject jsonObject =  new JSONObject(jsonString);
        int cardtype = jsonObject.getInt("cardtype");
        if (cardtype <= CardFactory.getCardTypeCount()) {
            BaseCardEntity cardEntity = CardFactory.getInstance().parseJsonNode(jsonString);
            CardEntity entity = new CardEntity(cardEntity);
            entity.jsonString = jsonString;
            return entity;
        } else {
            JSONObject arg = jsonObject.getJSONObject("data");
            int  mediatype = arg.getInt("mediatype");
            return NewsEntityFactory.parseNewsJson(mediatype, jsonObject);
        }

    }

    /**
     * commit() writes synchronously, so the counters are on disk before the method returns. The
     * keys must match the ones read in getInstance.
     */
    private void saveDBid(long fristId,long lastId){
        SharedPreferences.Editor editor = AHBaseApplication.getContext().getSharedPreferences("IntellArticle", Context.MODE_PRIVATE).edit();
        editor.putLong("fristId", fristId);
        editor.putLong("lastId", lastId);
        editor.commit();


    }

    /**
     * Restores the start values, a gap of one between first and last, and saves them so the next
     * getInstance load agrees.
     */
    private void reSetDBid(){
        mFirstId = 10001L;
        mLastId= 10002L;
        saveDBid(mFirstId,mLastId);
    }

    private static final String TAG = IntellArticleDBUtil.class.getSimpleName();
}
