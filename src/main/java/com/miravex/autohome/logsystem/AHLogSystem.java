package com.miravex.autohome.logsystem;

import android.content.Context;

import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's log system: crash reports and request error reports. Each report is a JSON log
 * (TemplateReport's fields: type, sub type, message, the report's own fields as free text, with
 * the app's and the device's data) handed to the report system, which stores it and sends it
 * reliably to the log server. Reports made before init are dropped.
 */
public class AHLogSystem {

    private static final String TAG = "AHLogSystem";
    static final String URL_CRASH = "http://logapi.example/app/crash";
    static final String URL_ERROR = "http://logapi.example/app/error";
    /** The report type of crash logs. */
    public static final int TYPE_CRASH = 1;
    /** The report type of request error logs. */
    public static final int TYPE_NET_ERROR = 2;

    private static final AHLogSystem INSTANCE = new AHLogSystem();
    private static volatile boolean sInit;
    private String mUserAgent;
    private String mProvinceId;
    private String mCityId;

    public static AHLogSystem getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the report system up with the app's channel, user and app id; the user agent, province
     * and city go with every report. reportMode is the report system's sending mode, extra unused.
     */
    public void init(Context context, String channel, String userAgent, String deviceId, String provinceId,
            String cityId, String userId, int reportMode, Map<String, String> extra, String appId) {
        mUserAgent = userAgent;
        mProvinceId = provinceId;
        mCityId = cityId;
        TemplateReport.getInstance().init(context.getApplicationContext(), channel, userId, appId, "AHLog");
        sInit = true;
        LogUtil.i(TAG, "init device " + deviceId + " mode " + reportMode);
    }

    public void reportCrashLog(String crashInfo, String crashInfoMd5, long crashTime, String visitPath,
            String visitPathMd5, long accessTime, float cpuUsageRate, float memUsageRate, String plugin,
            String pluginVersion) {
        JSONObject content = new JSONObject();
        try {
            content.put("crashinfo", crashInfo);
            content.put("crashinfomd5", crashInfoMd5);
            content.put("crashtime", crashTime);
            content.put("visitpath", visitPath);
            content.put("visitpathmd5", visitPathMd5);
            content.put("accesstime", accessTime);
            content.put("cpuusagerate", cpuUsageRate);
            content.put("memusagerate", memUsageRate);
            content.put("plugin", plugin);
            content.put("pluginversion", pluginVersion);
        } catch (JSONException e) {
            return;
        }
        report(URL_CRASH, TYPE_CRASH, 0, "crash", content);
    }

    /** A failed request: what was asked, what came back, and why it failed. */
    public static void reportErrorLog(String apiName, String requestUrl, Map<String, String> requestHeader,
            int requestParamSize, Map<String, String> responseHeader, String responseBody, int statusCode,
            int subErrorType, String netWorkType, String errorMsg) {
        JSONObject content = new JSONObject();
        try {
            content.put("apiname", apiName);
            content.put("requesturl", requestUrl);
            content.put("requestheader", requestHeader == null ? new JSONObject() : new JSONObject(requestHeader));
            content.put("requestparamsize", requestParamSize);
            content.put("responseheader", responseHeader == null ? new JSONObject() : new JSONObject(responseHeader));
            content.put("responsebody", responseBody);
            content.put("statuscode", statusCode);
            content.put("network", netWorkType);
            content.put("useragent", INSTANCE.mUserAgent);
        } catch (JSONException e) {
            return;
        }
        INSTANCE.report(URL_ERROR, TYPE_NET_ERROR, subErrorType, errorMsg, content);
    }

    private void report(String url, int type, int subType, String title, JSONObject content) {
        if (!sInit) {
            LogUtil.i(TAG, "not initialised, dropped: " + title);
            return;
        }
        try {
            content.put("provinceid", mProvinceId);
            content.put("cityid", mCityId);
            content.put("useragent", mUserAgent);
        } catch (JSONException ignored) {
        }
        TemplateReport.generalTempReportLog(url, type, subType, title, content.toString());
        LogUtil.i(TAG, "reported " + title);
    }
}
