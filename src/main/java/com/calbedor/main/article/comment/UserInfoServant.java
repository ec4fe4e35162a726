/*
 * Fetches a user's profile with a GET URL that URLFormatter builds from the user id,
 * authorization, paging values and tid, then maps the "result" object of the reply onto an owner
 * UserInfo bean. getCacheKey returns the same key for every request, whatever user is asked for.
 */
package com.calbedor.main.article.comment;

import com.calbedor.main.article.bean.owner.UserInfo;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserInfoServant extends BaseServant<UserInfo> {

    public void getUserInfo(int userid, int tid, String authorization, int pageindex, int pageSize,
                            ResponseListener<UserInfo> reponseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // 用户id
        params.add(new BasicNameValuePair("u", userid + ""));
        // 认证字符串
        params.add(new BasicNameValuePair("au", authorization + ""));
        // 页数
        params.add(new BasicNameValuePair("p", pageindex + ""));
        // 每页条数
        params.add(new BasicNameValuePair("s", pageSize + ""));

        params.add(new BasicNameValuePair("tid", tid + ""));

        URLFormatter urlFormatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V,
                params, "https://news.app.carportal.example/news_v8.8.5/user/GetUserInfo.ashx");
        String url = urlFormatter.getFormatUrl();
        getData(url, reponseListener);
    }

    @Override
    public String getCacheKey() {
        // The key is fixed and does not depend on the user id or paging arguments.
        return "MyInfoRequest";
    }

    @Override
    public UserInfo parseData(String jsonTxt) throws Exception {
        UserInfo info = new UserInfo();
        JSONObject jsonObject = new JSONObject(jsonTxt);
        // Marked here as a network parse; nothing else in this class sets the flag.
        info.isFromCache = false;
        // "result", "userid" and "name" are required and throw JSONException, which parseData
        // propagates; every other field uses an opt call and falls back to 0, an empty string or
        // false.
        JSONObject userinfo = jsonObject.getJSONObject("result");
        info.userid = userinfo.getInt("userid");
        info.name = userinfo.getString("name");
        info.sex = userinfo.optString("sex");
        info.areaname = userinfo.optString("areaname");
        info.iscarowner = userinfo.optInt("iscarowner");
        info.isphoneauth = userinfo.optInt("isphoneauth");
        info.isbusinessauth = userinfo.optInt("isbusinessauth");
        info.allowpost = userinfo.optInt("allowpost");
        info.minpic = userinfo.optString("minpic");
        info.maxpic = userinfo.optString("maxpic");
        info.regtime = userinfo.optString("regtime");
        info.integral = userinfo.optInt("integral");
        info.authority = userinfo.optInt("authority");
        info.mycarname = userinfo.optString("mycarname");
        info.isnewspfvuser = userinfo.optBoolean("isnewspfvuser", false);
        info.friendFlag = userinfo.optInt("flag");
        info.stampcount = userinfo.optInt("stampcount");
        info.medalsnum = userinfo.optInt("medalsnum");
        return info;
    }
}
