package com.calbedor.advertsdk.common.request;

import android.net.Uri;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ILogReporter;
import com.calbedor.advertsdk.common.util.L;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the ad request URL and reads the ad service's answer
 * ({"returncode":0,"message":"ok","result":{"list":[...]}}).
 */
public class AdvertRequestUtil {

    static final String ADVERT_URL = "https://adnewnc.adserver.example/adfront/req";

    /**
     * The request's parameters (sorted by name), the SDK's app id, version and package, and
     * isretry=0, which the retry interceptor turns into 1 when the request is sent again.
     */
    public static String getUrl(Map<String, String> requestParams) {
        Uri.Builder builder = Uri.parse(ADVERT_URL).buildUpon();
        Map<String, String> params = new TreeMap<>();
        if (requestParams != null) {
            for (Map.Entry<String, String> e : requestParams.entrySet()) {
                if (e.getKey() != null) {
                    params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        putIfAbsent(params, "appid", AdvertSDKConfig.sAppId);
        putIfAbsent(params, "appver", AdvertSDKConfig.sAppVersion);
        putIfAbsent(params, "pkg", AdvertSDKConfig.sPkgName);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        builder.appendQueryParameter("isretry", "0");
        return builder.build().toString();
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (!params.containsKey(key) && value != null) {
            params.put(key, value);
        }
    }

    public static AdvertResultBean parseData(String data) {
        return parseData(data, false);
    }

    /**
     * The answer's result, or null when it is not readable or its returncode is not 0; with
     * isNeedMonitor such an answer is reported to the host's log reporter.
     */
    public static AdvertResultBean parseData(String data, boolean isNeedMonitor) {
        String error;
        try {
            JsonObject json = JsonParser.parseString(data).getAsJsonObject();
            int code = json.has("returncode") ? json.get("returncode").getAsInt() : -1;
            if (code == 0 && json.has("result") && json.get("result").isJsonObject()) {
                return new Gson().fromJson(json.get("result"), AdvertResultBean.class);
            }
            error = "returncode " + code;
        } catch (RuntimeException e) {
            L.e(e);
            error = String.valueOf(e);
        }
        if (isNeedMonitor && AdvertSDKConfig.sILogReporter != null) {
            ILogReporter.LogMessage msg = new ILogReporter.LogMessage();
            msg.responseContent = data;
            msg.errorMessage = error;
            AdvertSDKConfig.sILogReporter.logReport(msg);
        }
        return null;
    }

    /** Sends each received ad's third-party delivery reports (rdrqurls). */
    public static void thirdReport(AdvertResultBean result) {
        if (result == null || result.list == null) {
            return;
        }
        for (AdvertItemBean item : result.list) {
            if (item != null) {
                AdvertReporter.sendReportOnce(item.rdrqurls);
            }
        }
    }
}
