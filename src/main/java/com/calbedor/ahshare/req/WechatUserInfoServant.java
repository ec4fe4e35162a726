/*
 * Fetches a WeChat user's profile. getUserInfo builds the sns/userinfo URL with the access token
 * and openid as query parameters, then passes it with the listener to the inherited getData.
 * parseData turns a JSON response body into a UserInfoEntity: missing keys leave empty strings, or
 * 0 for sex, and a body that is not valid JSON yields null. Anti-hijack and reverse-proxy handling
 * are both switched off for this request.
 */
package com.calbedor.ahshare.req;

import com.calbedor.advertlib.common.net.URLParamFormater;
import com.calbedor.ahshare.wechart.model.UserInfoEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatUserInfoServant extends BaseServant<UserInfoEntity> {

    /**
     * 获取微信用户信息
     */
    public void getUserInfo(String access_token, String openid, ResponseListener<UserInfoEntity> responseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        String urlPath = "https://api.weixin.qq.com/sns/userinfo";
        // URLParamFormater joins the map onto the base path; a HashMap gives no fixed order for
        // the two parameters.
        URLParamFormater paramFormater = new URLParamFormater(urlPath, params);
        String fullUrl = paramFormater.toString();

        getData(fullUrl, responseListener);
    }

    @Override
    public UserInfoEntity parseData(String s) throws Exception {
        UserInfoEntity entity = new UserInfoEntity();
        try {
            JSONObject jsonObject = new JSONObject(s);

            entity.openid = jsonObject.optString("openid");
            entity.nickname = jsonObject.optString("nickname");
            entity.sex = jsonObject.optInt("sex");
            entity.province = jsonObject.optString("province");
            entity.city = jsonObject.optString("city");
            entity.country = jsonObject.optString("country");
            entity.headimgurl = jsonObject.optString("headimgurl");
            entity.unionid = jsonObject.optString("unionid");
        } catch (JSONException e) {
            e.printStackTrace();
            // Null, rather than a half-filled entity, signals a body that failed to parse.
            entity = null;
        }
        return entity;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }
}
