/*
 * Sends a follow request for one author. add stores the author id in a field and hands the fixed
 * endpoint to requestData. getPostParams and parseData are overrides that the base class calls
 * afterwards, so add must run first for otheruserid to carry the id. getPostParams builds the post
 * parameters from that field and the current user's token, and parseData turns the reply's
 * returncode, message and numeric result into an AttentionAddResult.
 */
package com.calbedor.main.article.author.servant;

import android.text.TextUtils;

import com.calbedor.main.article.author.bean.AttentionAddResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加关注
 */
public class AttentionAddServant extends
        AbsBaseServant<AttentionAddResult> {
	private String TAG = getClass().getSimpleName();
    private String authorUserId;//要关注的作者id

    /**
     * 添加关注
     * @param authorUserId 要关注的作者id
     */
    public void add(String authorUserId) {

        // Kept in a field because getPostParams builds the parameters separately and reads the id
        // from here; a later add on the same instance replaces it.
        this.authorUserId = authorUserId;


        String url = "https://i.api.vendor.example/api/Relations/Follow";

        requestData(url);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        // TreeMap iterates in ascending key order, so the map handed to SignHelper is sorted as
        // _appid, authorization, autohomeua, otheruserid.
        Map<String, String> params = new TreeMap<String, String>();
        User user = UserHelper.getUser();
        params.put("_appid", "app.android");
        if (user != null) {
            // A signed-out user gets an empty token, not a missing key.
            params.put("authorization", user.getUserToken());
        } else {
            params.put("authorization", "");
        }
        // A null or empty id is sent as "0".
        params.put("otheruserid", TextUtils.isEmpty(authorUserId) ? "0" : authorUserId);
        params.put("autohomeua", NetConstant.USER_AGENT);
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public AttentionAddResult parseData(String data) throws ApiException {

        AttentionAddResult result = new AttentionAddResult();

        // Malformed JSON, or a missing returncode or message, becomes ApiException -20002.
        try {
            JSONObject obj = new JSONObject(data);
            result.returnCode = obj.getInt("returncode");
            result.message = obj.getString("message");
            // optInt gives 0 when result is missing.
            result.result = obj.optInt("result");

        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return result;
    }

}
