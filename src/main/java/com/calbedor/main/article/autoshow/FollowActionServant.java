/*
 * Sends a follow or unfollow request for one user and reads the reply. setFromCheJiaHao and
 * setSelfToken must be called before postData, because they choose the endpoint and fill the token
 * fields. postData stores the direction and target id in fields, picks one of four URLs and hands
 * the URL to getData. getPostParams builds the signed body from those same fields, and parseData
 * turns the reply into a CommonResultEntity. An isFollow of true means the user already follows,
 * so that request is an unfollow.
 */
package com.calbedor.main.article.autoshow;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowActionServant extends FollowBaseServant<CommonResultEntity> {
    public String TAG = getClass().getSimpleName().toString();

    /**
     * Defaults to true. postData overwrites it, and getPostParams reads it to choose between the
     * unfollow and follow keys.
     */
    public boolean isFollow = true;
    private String userid;
    /**
     * Defaults to empty. The CheJiaHao branch and the relations unfollow branch send it unchanged,
     * so it must be set before the request is built.
     */
    private String selfToken = "";
    private boolean isFromCheJiaHao = false;

    public void setFromCheJiaHao(boolean isFromCheJiaHao) {
        this.isFromCheJiaHao = isFromCheJiaHao;
    }

    public void setSelfToken(String selfToken) {
        this.selfToken = selfToken;
    }

    /**
     * Stores the arguments in fields for getPostParams to read later, so a second call on the same
     * instance replaces the first call's values.
     */
    public void postData(boolean isFollow, String userid, ResponseListener<CommonResultEntity> listener) {
        this.isFollow = isFollow;
        this.userid = userid;
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
        URLFormatter formatter = null;

        String initUrl = "";
        // Two flags choose the endpoint: isFromCheJiaHao picks the open-follow service over the
        // relations service, and isFollow true picks the unfollow path on either one. Example:
        // isFromCheJiaHao false and isFollow false gives Relations/Follow.
        if (isFromCheJiaHao) {
            if (isFollow) {
                initUrl = "https://open-follow.api.example/OpenUserService.svc/UnFollow";
            } else {
                initUrl = "https://open-follow.api.example/OpenUserService.svc/Follow";
            }
        } else {
            if (isFollow) { // 取消关注操作
                initUrl = "https://relations.api.example/api/Relations/UnFollower";
            } else {
                initUrl = "https://relations.api.example/api/Relations/Follow";
            }
        }

        // The parameter list is empty, so this class adds nothing to the URL; the request data
        // goes in the POST body from getPostParams.
        formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params,
                initUrl);
        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        LogUtil.i(TAG, "xxc ----->请求地址: " + url);
        getData(url, listener);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    /**
     * Builds one of three key sets. CheJiaHao sends pcpopclub, userId and _appid. Relations
     * unfollow sends authorization taken from selfToken, otheruserid, _appid and the user-agent
     * field. Relations follow instead takes the token from the logged-in user, or "" when there is
     * none, and sends "0" when userid is empty.
     */
    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> fromData = new HashMap<String, String>();
        if (isFromCheJiaHao) {
            final  String key = "pcpopclub";
            fromData.put(key, selfToken);

            final  String userIdKey = "userId";
            fromData.put(userIdKey, userid);

            final  String appIdKey = "_appid";
            fromData.put(appIdKey, "app.android");

        } else {
            if (isFollow) {// 取消关注
                final String key = "authorization";
                fromData.put(key, selfToken);

                final String idKey = "otheruserid";
                fromData.put(idKey, userid);

                final String appIdKey = "_appid";
                fromData.put(appIdKey, "app.android");

                final String uaKey = "autohomeua";
                fromData.put(uaKey, NetConstant.USER_AGENT);

            } else {
                User user = UserHelper.getUser();
                final String appIdKey = "_appid";
                fromData.put(appIdKey, "app.android");

                final String key = "authorization";
                fromData.put(key, user != null ? user.getUserToken() : "");

                final String idKey = "otheruserid";
                fromData.put(idKey, TextUtils.isEmpty(userid) ? "0" : userid);

                final String uaKey = "autohomeua";
                fromData.put(uaKey, NetConstant.USER_AGENT);
            }
        }

        // The map that is returned comes from SignHelper, not fromData itself, so every field must
        // be put into fromData before this line.
        Map<String, String> data = SignHelper.makePostParamsWithTimeStamp(fromData);
        // 只打印参数名，不打印token等参数值
        Log.i(TAG, "xxc getPostParams: params=>" + data.keySet());
        return data;
    }

    /**
     * A missing returncode or message leaves that field unset on the entity. Malformed JSON is
     * rethrown as ApiException with code -20002, wrapping the JSONException.
     */
    @Override
    public CommonResultEntity parseData(String responseData) throws Exception {
        Log.i(TAG, "xxc parseData: data=>" + responseData);
        CommonResultEntity commonEntity = new CommonResultEntity();
        try {
            JSONObject jsonObj = new JSONObject(responseData);
            if (jsonObj.has("returncode")) {
                commonEntity.setReturnCode(jsonObj.getInt("returncode"));
            }
            if (jsonObj.has("message")) {
                commonEntity.setMessage(jsonObj.getString("message"));
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, //
                    "解析Json异常", e);
        }
        return commonEntity;
    }
}
