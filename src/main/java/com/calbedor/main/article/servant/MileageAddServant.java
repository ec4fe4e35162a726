/*
 * Sends one typed action about an object for the signed-in user and reads back a return code and
 * message. add stores the type id and object id and then starts the request. getPostParams reads
 * those fields when the body is built, so add must set them first. The parameters are passed
 * through SignHelper, which adds a timestamp.
 */
package com.calbedor.main.article.servant;

import android.text.TextUtils;

import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MileageAddServant extends BaseServant<Result> {
    private String TAG = getClass().getSimpleName();
    public static final int TYPE_READ_ORIGINAL_ARTICLE = 140;
    public static final int TYPE_ENTER_IMMERSIVE = 141;
    public static final int TYPE_COMMENT_ARTICLE_OR_VIDEO = 142;
    public static final int TYPE_ENTER_VIDEO_DETAIL = 159;
    public static final int ERROR_ADD_LIMIT = 2016011;
    private int typeId;
    private String objId;

    public void add(int typeId, String objId, ResponseListener<Result> listener) {
        this.typeId = typeId;
        this.objId = objId;
        getData("https://news.app.carnews.example/news_v8.8.5/news/addhelpscore", listener);
    }

    @Override
    public int getMethod() {
        // Returns 1, and the body for this request comes from getPostParams.
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        // TreeMap keeps the parameters sorted by key before SignHelper builds the final map. A
        // logged-out user sends an empty auth, and an empty or null objId is sent as an empty
        // string.
        Map<String, String> map = new TreeMap<String, String>();
        User user = UserHelper.getUser();
        map.put("pm", "2");
        map.put("auth", user != null ? user.getUserToken() : "");
        map.put("typeid", String.valueOf(typeId));
        map.put("objid", TextUtils.isEmpty(objId) ? "" : objId);
        return SignHelper.makePostParamsWithTimeStamp(map);
    }

    @Override
    public Result parseData(String jsonTxt) throws ApiException {
        Result result = new Result();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            result.returncode = root.getInt("returncode");
            result.message = root.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
