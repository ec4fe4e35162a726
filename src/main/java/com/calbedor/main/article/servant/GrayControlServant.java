/*
 * Fetches a set of remote switches and settings and turns the JSON reply into a GrayControlResult.
 * getData collects device, client version, channel, model, user-intent and city values as query
 * parameters. It lets URLFormatter and then HttpHttpsManager produce the final URL and hands it to
 * requestData, and the reply is parsed in parseDataMakeCache. Parsing copies the top-level
 * switches, the id/key/value list and the optional cache list into the result, and no path asks
 * for the result to be cached.
 */
package com.calbedor.main.article.servant;

import android.os.Build;
import android.text.TextUtils;

import com.calbedor.main.article.bean.GrayControlItemEntity;
import com.calbedor.main.article.bean.result.GrayControlResult;
import com.calbedor.main.article.cache.CacheEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.AHBaseServant;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GrayControlServant extends AbsBaseServant {
    private String TAG = GrayControlServant.class.getSimpleName();

    public void getData() {
        LinkedList<NameValuePair> mParamsList = new LinkedList<NameValuePair>();
        String channel = AHBaseApplication.getInstance().getUMSChannelValue();
        // A missing channel is sent as an empty value rather than being left null.
        if (channel == null) {
            channel = "";
        }
        mParamsList.add(new BasicNameValuePair("appid", "2"));
        mParamsList.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        mParamsList.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
        mParamsList.add(new BasicNameValuePair("channel", channel));
        // Concatenating with an empty string turns the model and the int user-intent type into
        // text for the parameter.
        mParamsList.add(new BasicNameValuePair("model", "" + Build.MODEL));
        mParamsList.add(new BasicNameValuePair("uit", "" + SPUtil.getUserIntentType()));
        mParamsList.add(new BasicNameValuePair("cityid", obtainCityId()));

        // URL_PARAM with PM tells the formatter how to attach the list to the base address; the
        // formatted URL is then rewritten by HttpHttpsManager.getCurrentUrl before it is logged
        // and requested.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, mParamsList, "https://newsnc.app.carnews.example/news_v8.8.5/news/graycontrol.ashx");
        String url = HttpHttpsManager.getInstance().getCurrentUrl(formatter.getFormatUrl());
        LogUtil.i(TAG, "----->请求地址: " + url);
        requestData(url);
    }

    /**
     * Falls back to "0" when the location helper has no city, e.g. null or "" both become "0", so
     * cityid is never sent empty.
     */
    private String obtainCityId() {
        String cityId = LocationHelper.getInstance().getCurrentCityId(false);
        if (TextUtils.isEmpty(cityId)) {
            cityId = "0";
        }
        return cityId;
    }

    @Override
    public AHBaseServant.ParseResult parseDataMakeCache(String jsonTxt) throws Exception {
        GrayControlResult ret = new GrayControlResult();
        JSONObject root = new JSONObject(jsonTxt);
        int code = root.getInt("returncode");
        if (code != 0) {
            return new ParseResult(ret, false);
        }
        // Past the code check, a missing result object throws. The opt getters leave absent
        // numbers at 0 and absent strings empty, e.g. a reply without videomintime yields 0.
        JSONObject resultJson = root.getJSONObject("result");
        ret.isshow = resultJson.optString("isshow");
        ret.isvideobi = resultJson.optInt("isvideobi");
        ret.isshowuserrc = resultJson.optInt("isshowuserrc");
        ret.issmallvideo = resultJson.optInt("issmallvideo");
        ret.isreportpv = resultJson.optInt("isreportpv");
        ret.isimmersedvideo = resultJson.optInt("isimmersedvideo");
        ret.videomintime = resultJson.optInt("videomintime");
        ret.footStepQRCodeUrl = resultJson.optString("shareqrcode");
        ret.footStepShareBgUrl = resultJson.optString("shareimg");
        ret.preloadVideoFlag = resultJson.optInt("videoprestrainswitch");
        ret.soukeyword = resultJson.optString("soukeyword");
        ret.userIntentType = resultJson.optInt("userintenttype");
        // Each list element becomes one id/key/value entity appended in array order; a missing or
        // empty list leaves ret.list as GrayControlResult created it.
        JSONArray listjson = resultJson.optJSONArray("list");
        if (listjson != null && listjson.length() > 0) {
            for (int i = 0; i < listjson.length(); i++) {
                JSONObject json = listjson.getJSONObject(i);
                if (json != null) {
                    GrayControlItemEntity itemEntity = new GrayControlItemEntity();
                    itemEntity.id = json.optString("id");
                    itemEntity.key = json.optString("key");
                    itemEntity.value = json.optString("value");
                    ret.list.add(itemEntity);
                }
            }
        }

        // 解析Cache列表
        if (resultJson.has("cachelist")) {
            // cachelist is optional; each entry's name, key and value become one CacheEntity added
            // to ret.cacheEntityList in array order.
            JSONArray cacheList = resultJson.optJSONArray("cachelist");
            if (cacheList != null && cacheList.length() > 0) {
                for (int i = 0; i < cacheList.length(); i++) {
                    JSONObject object = cacheList.getJSONObject(i);
                    if (object != null) {
                        CacheEntity entity = new CacheEntity();
                        entity.setName(object.optString("name"));
                        entity.setKey(object.optString("key"));
                        entity.setValue(object.optString("value"));
                        ret.cacheEntityList.add(entity);
                    }
                }
            }
        }
        return new ParseResult(ret, false);
    }

}
