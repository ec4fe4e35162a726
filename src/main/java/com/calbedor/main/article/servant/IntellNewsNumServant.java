/*
 * Asks the server how many new recommended news items are waiting and returns that count as an
 * Integer. obtainNewsNum assembles the request URL from client version, user, device, network
 * type, location and the caller's bsData. parseData reduces the reply to a single number that
 * falls back to 0.
 */
package com.calbedor.main.article.servant;

import android.net.Uri;

import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.AHBaseServant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能推荐——获取新闻更新条数
 */
public class IntellNewsNumServant extends AbsBaseServant<Integer> {
    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        // Always reads from the network, so a cached count is never used.
        return AHBaseServant.ReadCachePolicy.ReadNetOnly;
    }
    /**
     * 获取新闻更新条数
     */
    public void obtainNewsNum(String bsData) {
        // A logged-out user is sent as an empty uid, and a null bsData is sent as an empty value.
        Uri uri = Uri.parse("https://news.app.carnews.example/shouye_v8.9.0/news/getrefreshnumber.ashx").buildUpon()
                .appendQueryParameter("pm", "2")
                .appendQueryParameter("version", AHClientConfig.getInstance().getAhClientVersion())
                .appendQueryParameter("uid", UserHelper.getUser() != null ?
                        UserHelper.getUser().getUserId() + "" : "")
                .appendQueryParameter("devid", DeviceHelper.getIMEI()) // 设备号
                .appendQueryParameter("net", NetUtils.getNetWorkType() + "") // 网络类型
                .appendQueryParameter("gps", obtainGPS())
                .appendQueryParameter("bsdata", bsData == null ? "" : bsData)
                .build();
        String requestUrl = uri.toString();
        requestData(requestUrl);
    }

    /**
     * Builds "longitude,latitude" from the location helper's strings, e.g. "116.4" and "39.9" give
     * "116.4,39.9"; a null value appears as the text null.
     */
    private String obtainGPS() {
        String lon = LocationHelper.getInstance().getCurrentLongitude();
        String lat = LocationHelper.getInstance().getCurrentLatitude();
        return String.format("%s,%s", lon, lat);
    }

    @Override
    public Integer parseData(String jsonTxt) throws Exception {
        int count = 0;
        try {
            JSONObject root = new JSONObject(jsonTxt);
            int success = root.optInt("returncode");
            if (success == 0 && root.has("result")) {
                JSONObject result = root.getJSONObject("result");
                if (result != null) {
                    count = result.optInt("count");
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return count;
    }

}
