/*
 * Asks whether the signed-in user follows a given author. getStatus puts the current user id and
 * the author id into URL parameters through URLFormatter and requests the resulting URL. parseData
 * turns the reply into an AttentionStateResult. Unlike the follow and unfollow servants, nothing
 * is sent as post parameters, and parse errors are not rethrown.
 */
package com.calbedor.main.article.author.servant;

import android.text.TextUtils;

import com.calbedor.main.article.author.bean.AttentionStateResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户关注状态
 */
public class AttentionStateServant extends AbsBaseServant<AttentionStateResult> {

    /**
     * 获取用户关注状态
     * @param authorUserId 要关注的作者id
     */
    public void getStatus(String authorUserId){

        List<NameValuePair> postParamsMap = new LinkedList<NameValuePair>();

        User user = UserHelper.getUser();
        // A signed-out user is sent as uid 0.
        int userId = user != null ? user.getUserId() : 0;

        postParamsMap.add(new BasicNameValuePair("uid", String.valueOf(userId)));//当前用户ID
        postParamsMap.add(new BasicNameValuePair("eid", TextUtils.isEmpty(authorUserId) ? "0" : authorUserId));//作者ID

        URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, postParamsMap, "https://news.app.vendor.example/news_v8.8.5/news/ueconcern.ashx");
        String url = uf.getFormatUrl();

        requestData(url);
    }

    @Override
    public AttentionStateResult parseData(String data) throws ApiException {

        AttentionStateResult result = new AttentionStateResult();

        try {
            JSONObject obj = new JSONObject(data);
            result.returnCode = obj.getInt("returncode");
            result.message = obj.getString("message");

            // When result is absent, state keeps its default; when result is present but is not an
            // object, getJSONObject throws and the exception is caught below.
            if(obj.has("result")){
                JSONObject objResult = obj.getJSONObject("result");

                result.state = objResult.optInt("state");
            }
        } catch (JSONException e) {
            // The JSONException is only printed, so the caller still gets the result with whatever
            // was set before the failure: for example, returnCode filled but message unset if
            // message was missing.
            e.printStackTrace();
        }

        return result;
    }

}
