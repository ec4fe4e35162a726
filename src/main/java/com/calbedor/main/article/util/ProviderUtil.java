/*
 * Wraps calls to plugin content providers and local storage for favorites, browsing history,
 * article replies and a garage count. Most provider methods put their arguments into a content URI
 * as query parameters, pass it to PluginDataHelper.getData, and turn the JSON reply into a boolean
 * or a list, with a "returncode" of 0 counting as success. Each Async variant runs the matching
 * synchronous method on a new thread. It then sends the outcome as msg.what 1 or 0 to a
 * main-looper Handler from generateHandler, so listeners run on the main thread. The garage-count
 * methods go through ContentResolver directly and keep registered observers in a static map keyed
 * by a caller-chosen flag, while local reads go straight to the FavoritesDb, HistoryDb and
 * HistoryCache singletons.
 */
package com.calbedor.main.article.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.listener.CommonCallListener;
import com.calbedor.main.article.storage.FavoritesDb;
import com.calbedor.main.article.storage.HistoryDb;
import com.calbedor.main.article.storage.bean.HistoriesDBEntity;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.mainlib.common.helper.PluginDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method here is static, so the only shared state is the static handler and the observer map
 * below.
 */
public class ProviderUtil {

    /**
     * Key of the nested payload object that the existence checks and list readers look inside once
     * the return code is read.
     */
    public static final String RESULT = "result";
    /**
     * Key read from every provider reply; if it is missing, getInt throws and the method falls
     * back to false.
     */
    public static final String RESULT_CODE = "returncode";
    /**
     * The only return code treated as success; any other value leaves the result false.
     */
    public static final int RESULT_OK = 0;
    /**
     * Used only by queryCarHubNumMyFavorite to deliver the count; the Async methods build their
     * own handlers through generateHandler instead.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The count query and the observer registration both parse this one string, so they always
     * target the same URI.
     */
    private static String GarageCount = "content://interesting/garagecount";
    /**
     * Maps a caller's flag to the observer registered under it, so a flag cannot register twice
     * and unregistering can find the same instance; entries stay until unRegisterCarHubNumOnChange
     * removes them.
     */
    private static Map<String, ContentObserver> observerMap = new HashMap<String, ContentObserver>();


    /**
     * Receives true only when the wrapped operation reported success, and is invoked on the main
     * thread by the handler from generateHandler.
     */
    public interface OnResponseListener {
        void onResponse(boolean isSucc);
    }

    /**
     * Reads straight from FavoritesDb on the caller's thread without going through a provider.
     */
    public static List<DBFavoritesEntity> loadFavoriteDataFromDB(final int typeId) {
        return FavoritesDb.getInstance().displayFavoritesData(typeId);
    }

    /**
     * With a null listener, generateHandler returns null and the worker skips the lookup
     * altogether. With a listener, the boolean is encoded as msg.what 1 or 0 and decoded back on
     * the main thread.
     */
    public static void isFavoriteExistAsync(final int typeId, final int contentId, final OnResponseListener listener) {
        final Handler handler = generateHandler(listener);
        new Thread() {
            @Override
            public void run() {
                if (listener != null) {
                    boolean flag = isFavoriteExist(typeId, contentId);
                    if (handler != null) {
                        Message msg = Message.obtain();
                        // generateHandler decodes this as msg.what != 0, so any nonzero value
                        // would also read as true.
                        msg.what = flag ? 1 : 0;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * FavoritesDb.isExistFavorite takes contentId first and typeId second, the reverse of this
     * method's parameters; keep that order when editing.
     */
    public static boolean isFavoriteExist(final int typeId, final int contentId) {
        return FavoritesDb.getInstance().isExistFavorite(contentId, typeId);
    }

    /**
     * Unlike isFavoriteExistAsync, the insert runs even when the listener is null; the outcome is
     * then simply not delivered. Each call starts its own thread.
     */
    public static void insertFavoriteInfoAsync(final DBFavoritesEntity entity, final OnResponseListener listener) {
        final Handler handler = generateHandler(listener);
        new Thread() {
            @Override
            public void run() {
                boolean flag = insertFavoriteInfo(entity);
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = flag ? 1 : 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Sends every entity field as a query parameter to the article favorites provider. It returns
     * true only when the reply is non-empty, parses as JSON and carries returncode 0, and false
     * for a null entity.
     */
    public static boolean insertFavoriteInfo(DBFavoritesEntity entity) {
        boolean flag = false;
        if (entity == null)
            return flag;
        // Uri.Builder percent-encodes each value, so a content string containing & or = stays
        // inside its own parameter.
        Uri uri = Uri.parse("content://com.calbedor.plugin.article.data.favorites/insertfavoritesdata").buildUpon()
                .appendQueryParameter("typeid", String.valueOf(entity.getTypeId()))
                .appendQueryParameter("issync", String.valueOf(entity.getIsSync()))
                .appendQueryParameter("action", String.valueOf(entity.getAction()))
                .appendQueryParameter("timestamp", entity.getTimestamp())
                .appendQueryParameter("contentid", String.valueOf(entity.getContentId()))
                .appendQueryParameter("content", entity.getContent()).build();
        // TextUtils.isEmpty treats null as empty, so both a null and an empty reply skip parsing
        // and return false.
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Runs updateSyncFavoriteInfo off the main thread and reports through the same msg.what 1/0
     * path as the other Async wrappers.
     */
    public static void updateSyncFavoriteInfoAsync(final DBFavoritesEntity entity, final OnResponseListener listener) {
        final Handler handler = generateHandler(listener);
        new Thread() {
            @Override
            public void run() {
                boolean flag = updateSyncFavoriteInfo(entity);
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = flag ? 1 : 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Sends only action, timestamp, typeid and contentid to the updatefavoritessyncdata path;
     * content and issync are not passed, so only those four values reach the provider.
     */
    private static boolean updateSyncFavoriteInfo(DBFavoritesEntity entity) {
        boolean flag = false;
        if (entity == null)
            return flag;
        Uri uri = Uri.parse("content://com.calbedor.plugin.article.data.favorites/updatefavoritessyncdata").buildUpon()
                .appendQueryParameter("action", String.valueOf(entity.getAction()))
                .appendQueryParameter("timestamp", entity.getTimestamp())
                .appendQueryParameter("typeid", String.valueOf(entity.getTypeId()))
                .appendQueryParameter("contentid", String.valueOf(entity.getContentId())).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static void updateFavoriteInfoAsync(final DBFavoritesEntity entity, final OnResponseListener listener) {
        final Handler handler = generateHandler(listener);
        new Thread() {
            @Override
            public void run() {
                boolean flag = updateFavoriteInfo(entity);
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = flag ? 1 : 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Takes the same four parameters as updateSyncFavoriteInfo but targets the updatefavoritesdata
     * path. Only JSONException is caught, so any other exception from this block reaches the
     * calling thread.
     */
    private static boolean updateFavoriteInfo(DBFavoritesEntity entity) {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.plugin.article.data.favorites/updatefavoritesdata").buildUpon()
                .appendQueryParameter("action", String.valueOf(entity.getAction()))
                .appendQueryParameter("timestamp", entity.getTimestamp())
                .appendQueryParameter("typeid", String.valueOf(entity.getTypeId()))
                .appendQueryParameter("contentid", String.valueOf(entity.getContentId())).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK) {
                    flag = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Same parameter set and success rule as insertFavoriteInfo, but addressed to the uchuang
     * favorites authority; it runs synchronously on the caller's thread.
     */
    public static boolean insertCheJiaHaoFavorite(DBFavoritesEntity favoritesEntity) {
        boolean flag = false;
        if (favoritesEntity == null)
            return flag;
        Uri uri = Uri.parse("content://com.calbedor.plugin.uchuang.data.favorites/insertfavoritesdata").buildUpon()
                .appendQueryParameter("typeid", String.valueOf(favoritesEntity.getTypeId()))
                .appendQueryParameter("issync", String.valueOf(favoritesEntity.getIsSync()))
                .appendQueryParameter("action", String.valueOf(favoritesEntity.getAction()))
                .appendQueryParameter("timestamp", favoritesEntity.getTimestamp())
                .appendQueryParameter("contentid", String.valueOf(favoritesEntity.getContentId()))
                .appendQueryParameter("content", favoritesEntity.getContent()).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Mirrors updateSyncFavoriteInfo against the uchuang favorites authority, sending action,
     * timestamp, typeid and contentid.
     */
    public static boolean updateCheJiaHaoFavorite(DBFavoritesEntity favoritesEntity) {
        boolean flag = false;
        if (favoritesEntity == null)
            return flag;
        Uri uri = Uri.parse("content://com.calbedor.plugin.uchuang.data.favorites/updatefavoritessyncdata").buildUpon()
                .appendQueryParameter("action", String.valueOf(favoritesEntity.getAction()))
                .appendQueryParameter("timestamp", favoritesEntity.getTimestamp())
                .appendQueryParameter("typeid", String.valueOf(favoritesEntity.getTypeId()))
                .appendQueryParameter("contentid", String.valueOf(favoritesEntity.getContentId())).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK) {
                    flag = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Inserts a history row through the uchuang histories provider, sending typeid, contentid,
     * content and the isHide value as text.
     */
    public static boolean insertCheJiaHaoHistory(HistoriesDBEntity entity) {
        boolean flag = false;
        if (entity == null)
            return flag;
        Uri uri = Uri.parse("content://com.calbedor.plugin.uchuang.data.histories/insert").buildUpon()
                .appendQueryParameter("typeid", String.valueOf(entity.getTypeId()))
                .appendQueryParameter("contentid", String.valueOf(entity.getContentId()))
                .appendQueryParameter("content", entity.getContent())
                .appendQueryParameter("isHide", String.valueOf(entity.getIsHide())).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Reads result.isexist only when the code is 0 and a result object is present. For example,
     * {"returncode":0,"result":{"isexist":true}} gives true, while {"returncode":1} or a reply
     * without result gives false.
     */
    public static boolean isTieZiHistoryExist(final int typeId, final int contentId) {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.main.club.data.histories/queryexist").buildUpon()
                .appendQueryParameter("typeid", String.valueOf(typeId))
                .appendQueryParameter("contentid", String.valueOf(contentId)).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK && jsonObject.has(RESULT)) {
                    JSONObject object = jsonObject.getJSONObject(RESULT);
                    flag = object.getBoolean("isexist");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Answered from the in-memory HistoryCache with no provider call; the cache takes contentId
     * before typeId.
     */
    public static boolean isHistoryExist(final int typeId, final int contentId) {
        return HistoryCache.getInstance().isHistory(contentId, typeId);
    }

    /**
     * Same reply shape as isTieZiHistoryExist, but the reply is not checked for emptiness first. A
     * null, empty or malformed reply makes parsing throw, and the catch returns false.
     */
    public static boolean isHistoryExistUChuang(final int typeId, final int contentId) {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.plugin.uchuang.data.histories/gethistoryisexist").buildUpon()
                .appendQueryParameter("typeid", String.valueOf(typeId))
                .appendQueryParameter("contentid", String.valueOf(contentId)).build();
        String jsonStr = PluginDataHelper.getData(uri);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt(RESULT_CODE);
            if (code == RESULT_OK && jsonObject.has(RESULT)) {
                JSONObject object = jsonObject.getJSONObject(RESULT);
                flag = object.getBoolean("isexist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same existence check and reply handling as isTieZiHistoryExist, against the koubei histories
     * authority.
     */
    public static boolean isKoubeiHistoryExist(final int typeId, final int contentId) {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.plugin.koubei.data.histories/gethistoryisexist").buildUpon()
                .appendQueryParameter("typeid", String.valueOf(typeId))
                .appendQueryParameter("contentid", String.valueOf(contentId)).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK && jsonObject.has(RESULT)) {
                    JSONObject object = jsonObject.getJSONObject(RESULT);
                    flag = object.getBoolean("isexist");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Zero values choose the scope. typeId 0 clears everything, and contentId 0 clears one type,
     * so (3, 0) calls deletehistory(3). Otherwise only the row for contentId is deleted, without
     * typeId. The cache is cleared and true returned only when the delete call gives back 0.
     */
    public static boolean deleteHistoryData(final int typeId, final int contentId) {
        HistoryDb historyDb = HistoryDb.getInstance();
        // Every branch below overwrites this, so -1 is never compared.
        int deleteRowNum = -1;
        if (typeId == 0) {// 删除所有
            deleteRowNum = historyDb.deletehistory();
        } else if (contentId == 0) {// 删除某一页面历史记录
            deleteRowNum = historyDb.deletehistory(typeId);
        } else {// 删除某条记录
            deleteRowNum = historyDb.deleteContent(contentId);
        }
        if (deleteRowNum == 0) {
            // The cache removal receives the raw ids even in the clear-all and per-type branches,
            // where one of them is 0.
            HistoryCache.getInstance().deleteHistory(contentId, typeId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Convenience overload that inserts a visible entry by passing isHide 0.
     */
    public static void insertHistoryDataAsync(final String typeId, final String contentId, final String content,
                                              final OnResponseListener listener) {
        insertHistoryDataAsync(typeId, contentId, content, 0, listener);
    }

    public static void insertHistoryDataAsync(final String typeId, final String contentId, final String content,
                                              final int isHide, final OnResponseListener listener) {
        // Runs insertHistoryData on a new thread whether or not a listener exists, and delivers
        // the outcome only when one was given.
        final Handler handler = generateHandler(listener);
        new Thread() {
            @Override
            public void run() {
                boolean flag = insertHistoryData(typeId, contentId, content, isHide);
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = flag ? 1 : 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Synchronous public form that always passes isHide 0.
     */
    public static boolean insertHistoryData(final String typeId, final String contentId, final String content) {
        return insertHistoryData(typeId, contentId, content, 0);
    }

    /**
     * typeId and contentId are already strings and pass through unchanged; only isHide is
     * converted. The target is the article histories provider.
     */
    private static boolean insertHistoryData(final String typeId, final String contentId, final String content,
                                             final int isHide) {
        boolean flag = false;

        Uri uri = Uri.parse("content://com.calbedor.plugin.article.data.histories/insert").buildUpon()
                .appendQueryParameter("typeid", typeId)
                .appendQueryParameter("contentid", contentId).appendQueryParameter("content", content)
                .appendQueryParameter("isHide", String.valueOf(isHide)).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Reads from the local HistoryDb on the caller's thread.
     */
    public static List<HistoriesDBEntity> getDisplayHistory(final int typeId) {
        HistoryDb historyDb = HistoryDb.getInstance();
        return historyDb.displayHistoryData(typeId);
    }

    /**
     * Asks the uchuang provider for PlatForm-type history with index "20" and builds entities from
     * result.list. Each item needs typeid, contentid, content, timestamp and isFavtory. A missing
     * key throws and ends the loop, so a three-item list whose second item lacks timestamp yields
     * one entity.
     */
    public static List<HistoriesDBEntity> getCheJiaHaoDisplayHistory() {
        Uri uri = Uri.parse("content://com.calbedor.plugin.uchuang.data.histories/gethistoryfavories").buildUpon()
                .appendQueryParameter("typeid", String.valueOf(DBTypeEnum.PlatForm.value()))
                .appendQueryParameter("index", "20").build();
        String jsonStr = PluginDataHelper.getData(uri);
        JSONArray historyArray = null;
        List<HistoriesDBEntity> historiesDBEntities = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject historyJson = new JSONObject(jsonStr);
                JSONObject resultJSON = historyJson.optJSONObject(RESULT);
                if (resultJSON != null)
                    historyArray = resultJSON.optJSONArray("list");

                // When result or list is absent, size is 0 and an empty list is returned; the
                // method never returns null.
                int size = historyArray != null ? historyArray.length() : 0;
                int i = 0;
                for (i = 0; i < size; i++) {
                    JSONObject jsonObject = historyArray.getJSONObject(i);
                    HistoriesDBEntity historiesDBEntity = new HistoriesDBEntity();
                    historiesDBEntity.setTypeId(jsonObject.getInt("typeid"));
                    historiesDBEntity.setContentId(jsonObject.getInt("contentid"));
                    historiesDBEntity.setContent(jsonObject.getString("content"));
                    historiesDBEntity.setTimestamp(jsonObject.getString("timestamp"));
                    historiesDBEntity.setFavoriteTag(jsonObject.getString("isFavtory"));
                    historiesDBEntities.add(historiesDBEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return historiesDBEntities;
    }

    /**
     * Same parsing as getCheJiaHaoDisplayHistory but with no query parameters and no favorite tag,
     * so each item needs only four keys.
     */
    public static List<HistoriesDBEntity> getLiveDisplayHistory() {
        Uri uri = Uri.parse("content://com.calbedor.plugin.live.data.histories/live").buildUpon().build();
        String jsonStr = PluginDataHelper.getData(uri);
        JSONArray historyArray = null;
        List<HistoriesDBEntity> historiesDBEntities = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject historyJson = new JSONObject(jsonStr);
                JSONObject resultJSON = historyJson.optJSONObject(RESULT);
                if (resultJSON != null)
                    historyArray = resultJSON.optJSONArray("list");

                int size = historyArray != null ? historyArray.length() : 0;
                int i = 0;
                for (i = 0; i < size; i++) {
                    JSONObject jsonObject = historyArray.getJSONObject(i);
                    HistoriesDBEntity historiesDBEntity = new HistoriesDBEntity();
                    historiesDBEntity.setTypeId(jsonObject.getInt("typeid"));
                    historiesDBEntity.setContentId(jsonObject.getInt("contentid"));
                    historiesDBEntity.setContent(jsonObject.getString("content"));
                    historiesDBEntity.setTimestamp(jsonObject.getString("timestamp"));
                    historiesDBEntities.add(historiesDBEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return historiesDBEntities;
    }

    /**
     * 添加帖子回复
     */
    public static boolean addArticleReply(final String draftId, final String topicId, final String targetReplyId,
                                          final String content, final String bbsTitle, final String time, final String type, final String replyName,
                                          final String picUrl) {
        // type goes through String.valueOf, so a null type is sent as the text "null". The result
        // is true only for a non-empty reply with returncode 0.
        Uri uri = Uri.parse("content://com.calbedor.main.me.data.roughdraft/addarticlereplyforpic").buildUpon()
                .appendQueryParameter("draftid", draftId)
                .appendQueryParameter("topicid", topicId).appendQueryParameter("targetreplyid", targetReplyId)
                .appendQueryParameter("content", content).appendQueryParameter("bbstitle", bbsTitle)
                .appendQueryParameter("time", time).appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("replyname", replyName).appendQueryParameter("picurl", picUrl).build();
        String jsonStr = PluginDataHelper.getData(uri);
        boolean flag = false;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_OK) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Returns null for a null listener, which every Async caller checks before sending. Otherwise
     * it creates a new main-looper handler for each call, so callbacks arrive on the main thread
     * whichever worker sent them.
     */
    private static Handler generateHandler(final OnResponseListener listener) {
        Handler tempHandler = null;
        if (listener != null) {
            tempHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (listener != null) {
                        boolean flag = msg.what != 0;
                        listener.onResponse(flag);
                    }
                }
            };
        }
        return tempHandler;
    }

    /**
     * Takes the JSON from ContentResolver.getType rather than from a query and caps the count at
     * 99, so 150 becomes 99 and 42 stays 42. A null context, a null reply, a nonzero code or a
     * parse error all leave 0.
     */
    private static int queryCarHubNumMyFavoriteFunc(Context context) {
        int num = 0;
        if (context != null) {
            Uri uri = Uri.parse(GarageCount);
            ContentResolver contentResolver = context.getContentResolver();
            String json = contentResolver.getType(uri);
            Log.i("xxc", "queryCarHubNumMyFavoriteFunc: json=>" + json);
            JSONObject jsonObj = null;
            if (null != json) {
                try {
                    jsonObj = new JSONObject(json);
                    // optInt yields 0 when returncode is absent, so such a reply is accepted here,
                    // and the getJSONObject call on result decides whether parsing succeeds.
                    if (null != jsonObj && jsonObj.optInt("returncode") == 0) {
                        JSONObject result = jsonObj.getJSONObject("result");
                        num = result.getInt("count");
                        if (num > 99) {
                            num = 99;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return num;
    }

    /**
     * Queries on a new thread and posts to the shared main-looper handler. The listener therefore
     * runs on the main thread, and it also receives the 0 fallback when the query fails.
     */
    public static void queryCarHubNumMyFavorite(final Context context, final CommonCallListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final int num = queryCarHubNumMyFavoriteFunc(context);
                Log.i("xxc", "queryCarHubNumMyFavorite: num=>" + num);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.call(num);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Registers only when the context, the observer and a non-empty flag are present and the flag
     * is not already in the map. notifyForDescendants is false, so only changes to the exact count
     * URI reach the observer.
     */
    public static void registerCarHubNumOnChange(Context context, String flag, ContentObserver observer) {
        if (null != context && null != observer && !TextUtils.isEmpty(flag) && !observerMap.containsKey(flag)) {
            Uri uri = Uri.parse(GarageCount);
            context.getContentResolver().registerContentObserver(uri, false, observer);
            if (!observerMap.containsKey(flag)) {
                observerMap.put(flag, observer);
            }
        }
    }

    /**
     * The map entry is removed only after unregisterContentObserver returns. If it throws, the
     * flag stays mapped and a later register call with that flag is still skipped.
     */
    public static void unRegisterCarHubNumOnChange(Context context, String flag) {
        if (null != context && !TextUtils.isEmpty(flag) && observerMap.containsKey(flag)) {
            try {
                ContentObserver observer = observerMap.get(flag);
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.unregisterContentObserver(observer);
                observerMap.remove(flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
