/*
 * Wraps three content-provider requests made through PluginDataHelper.getData. Each request
 * returns JSON carrying a "returncode" field. The three requests initialise the message store,
 * insert a draft for a type id, and read unread-message counts. The unread query also registers a
 * content observer on the same URI, once per class load. The observer's onChange re-reads and
 * re-parses that URI, so the static cached entity follows provider notifications.
 * getUnReadMsgEntity returns that cache after a fresh synchronous read.
 */
package com.calbedor.mainlib.common.user;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MessageHelper {
    private static final String TAG = "MessageHelper";
    /**
     * 操作是否成功的标识符 成功:0
     */
    public static final String RESULT_CODE = "returncode";

    /**
     * 返回结果，无此节点代表失败
     */
    public static final String RESULT = "result";

    /**
     * 常量：0
     */
    public static final int RESULT_OK = 0;
    /**
     * Set only after registerContentObserver returns and never reset, so the observer stays
     * registered for as long as the class is loaded.
     */
    private static boolean isRegistObserver = false;
    /**
     * 初始化消息接口
     */
    private static String uriInitAuth = "content://com.calbedor.main.me.data.messages/initmessage";
    /**
     * 新增草稿箱消息
     */
    private static String uriInsertAuth = "content://com.calbedor.main.me.data.messages/insertmessage";
    /**
     * 查询未读消息
     */
    private static String uriQueryAuth = "content://com.calbedor.main.me.data.messages/querymessage";
    /**
     * Written both by caller threads and by the observer on the main looper; volatile so a reader
     * sees the last assigned object. It keeps its previous value on an empty or non-zero response
     * and is set to null only when the JSON fails to parse.
     */
    private static volatile UnReadMsgListEntity mUnReadMsgEntity;


    /**
     * Returns true only for a non-empty answer whose "returncode" is 0. An empty answer, a missing
     * field or malformed JSON all end in false, with the exception printed rather than rethrown.
     */
    public static boolean initUnReadMessageRequest() {
        Uri uri = Uri.parse(uriInitAuth).buildUpon().build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject result = new JSONObject(jsonStr);
                if (result != null) {
                    if (result.getInt(RESULT_CODE) == RESULT_OK) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Follows the same success rule as initUnReadMessageRequest.
     */
    public static boolean insertDraftMessage(int typeId) {
        // The id travels as a query parameter, e.g. typeId 3 gives ".../insertmessage?typeid=3".
        Uri uri = Uri.parse(uriInsertAuth).buildUpon().appendQueryParameter("typeid", String.valueOf(typeId)).build();
        String jsonStr = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject result = new JSONObject(jsonStr);
                if (result != null) {
                    if (result.getInt(RESULT_CODE) == RESULT_OK) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    /**
     * Registers the observer before reading so later changes are picked up. Because parsing leaves
     * the cache untouched on an empty or non-zero response, the result can be an older snapshot,
     * or null if no parse has succeeded yet.
     */
    public static UnReadMsgListEntity getUnReadMsgEntity() {
        Uri uri = Uri.parse(uriQueryAuth);
        registObserver(uri);
        String data = PluginDataHelper.getData(uri);
        parseUnReadMsgEntity(data);
        return mUnReadMsgEntity;
    }

    /**
     * 注册监听器
     */
    private static void registObserver(final Uri uri) {
        if (!isRegistObserver) {
            // The main-looper handler makes onChange, and the provider read inside it, run on the
            // main thread. With notifyForDescendants false, changes to child URIs are not
            // delivered.
            PluginContext.getInstance().getContext().getContentResolver().registerContentObserver(uri, false, new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    String data = PluginDataHelper.getData(uri);
                    LogUtil.d(TAG, "ContentObserver---onChange---data:" + data);
                    parseUnReadMsgEntity(data);
                }
            });
            isRegistObserver = true;
        }

    }

    /**
     * 解析msg
     *
     * @param data
     */
    private static void parseUnReadMsgEntity(String data) {
        // Null or empty data leaves the cache exactly as it was.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Both returncode 0 and a "result" node are required; otherwise nothing is
                // assigned.
                if (jsonObject != null && jsonObject.getInt(RESULT_CODE) == RESULT_OK && jsonObject.has(RESULT)) {
                    JSONObject resultObject = (JSONObject) jsonObject.get(RESULT);
                    UnReadMsgListEntity entity = new UnReadMsgListEntity();
                    // "total", "draftCount" and "list" are required. getInt and getJSONArray throw
                    // JSONException when a key is missing, which clears the cache in the catch
                    // below.
                    entity.setTotal(resultObject.getInt("total"));
                    entity.setDraftCount(resultObject.getInt("draftCount"));
                    JSONArray jSONArray = resultObject.getJSONArray("list");
                    if (jSONArray != null) {
                        ArrayList<UnReadMsgEntity> msgList = new ArrayList<UnReadMsgEntity>();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject object = jSONArray.getJSONObject(i);
                            UnReadMsgEntity msgEntity = new UnReadMsgEntity();
                            // Each entry must carry "typeid" and "count". getString also turns
                            // numbers into text, e.g. a count of 5 becomes "5".
                            msgEntity.setTypeId(object.getString("typeid"));
                            msgEntity.setCount(object.getString("count"));
                            msgList.add(msgEntity);
                        }
                        entity.setMsgList(msgList);
                    }
                    // The entity is fully built before this single assignment, so readers never
                    // see a half-filled object.
                    mUnReadMsgEntity = entity;
                }
            } catch (JSONException e) {
                // A parse failure discards the previous snapshot instead of keeping it.
                mUnReadMsgEntity = null;
                e.printStackTrace();
            }

        }
    }


}
