/*
 * Builds JSON log records for React Native errors and bundle starts and hands them to
 * AHLogReportSystem.reportLog, each kind with its own endpoint. The constructor registers a
 * bundle-load listener, and only loads from a file produce a start log, skipping bundles whose
 * file name is in the filter list. Error records come from AHRNCrashHandler through
 * reportErrorLog, which drops any call made within 500 ms of the last accepted one and also
 * records the error with AHRNPropertyManager. Both records carry the same app, device, user and
 * location fields; the error record adds the error type, description and stack.
 */
package com.calbedor.mainlib.business.reactnative.crash;

import android.os.Build;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.facebook.react.listeners.JSBundleLoadObserver;
import com.facebook.react.listeners.RNExceptionType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * rn 异常统计
 */

public class AHRNReporter {

    private final String TAG = AHRNReporter.class.getSimpleName();

    // 上报错误日志地址
    private final String RN_ERROR_LOG_URL = "https://applogapi.example/imgapp/rnerrorlog";
    // 上报启动log 地址
    private final String RN_START_LOG_URL = "https://applogapi.example/imgapp/rnstartlog";

    // 两次错误上报的最小间隔
    private final int EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND = 500; // ms

    /**
     * Holds the time of the last accepted error report in milliseconds. It starts at zero, so the
     * first error always passes the throttle.
     */
    private long lastReportTime;

    /**
     * Entries are compared exactly with the parsed bundle file name, so a bundle whose name
     * differs in any way still produces a start log.
     */
    private List<String> filterBundleList; // 不上报启动日志的 bundle

    private AHRNReporter() {
        filterBundleList = new ArrayList<>();
        filterBundleList.add("common.jsbundle");
        LogUtil.v(TAG, "JSBundleLoadObserver register listener !!!");
        // Only loadScriptFromFile reports; the other three callbacks just log the source URL.
        JSBundleLoadObserver.getInstance().registerListener(new JSBundleLoadObserver.JSBundleLoadListener() {

            @Override
            public void loadScriptFromAssets(int result, String realSourceURL, boolean loadSynchronously) {
                LogUtil.v(TAG, "bundle is loaded from assets->" + realSourceURL);
            }

            @Override
            public void loadScriptFromFile(int result, String realSourceURL, boolean loadSynchronously) {
                // 上报启动信息
                LogUtil.v(TAG, "bundle is loaded from file->" + realSourceURL);
                final JSBundleEntity bundle = AHRNDirManager.parseJSBundleEntity(realSourceURL);
                // Sources that do not parse into a bundle entity produce no start log.
                if (bundle != null) {
                    if (AHClientConfig.getInstance().isDebug()) {
                        LogUtil.v(TAG, "loadScriptFromFile->" + bundle.toString());
                    }
                    if (!filterBundleList.contains(bundle.bundleFileName)) {
                        // The start time is the moment the load callback runs, passed as a decimal
                        // string of epoch milliseconds.
                        reportStartLog(bundle.moduleName, bundle.bundleFileName, bundle.version, String.valueOf(System.currentTimeMillis()));
                    }
                }
            }

            @Override
            public void loadScriptFromNetworkLoader(int result, String realSourceURL) {
                LogUtil.v(TAG, "bundle is loaded from network->" + realSourceURL);
            }

            @Override
            public void loadScriptFromRemoteDebugger(int result, String realSourceURL) {
                LogUtil.v(TAG, "bundle is loaded from remote debugger->" + realSourceURL);
            }
        });
    }

    private static class AHRNReporterHolder {
        private final static AHRNReporter sAHRNReporter = new AHRNReporter();
    }

    public static AHRNReporter getInstance() {
        return AHRNReporterHolder.sAHRNReporter;
    }

    /**
     * Does nothing itself, but calling it forces the singleton to be built, which registers the
     * bundle-load listener.
     */
    public final void init() {}

    public void reportErrorLog(String moduleId, String bundleName, String bundleVersion, RNExceptionType errorType, String errorMessage, String errorStack) {
        // Throttles error reports by elapsed time. For example, if the last report was accepted at
        // 1000 ms, a call at 1300 ms (difference 300) is dropped, and one at 1500 ms (difference
        // 500) is accepted.
        if (EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND <= (System.currentTimeMillis() - lastReportTime)) {
            // The timestamp is updated before the record is built, so a report that fails inside
            // the try still blocks others for the next 500 ms.
            lastReportTime = System.currentTimeMillis();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_id", "2");
                jsonObject.put("app_version", AHClientConfig.getInstance().getAhClientVersion());
                jsonObject.put("platform", "2");
                jsonObject.put("channel", AHBaseApplication.getInstance().getUMSChannelValue());
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("system_version", Build.VERSION.RELEASE);
                jsonObject.put("device_id", DeviceHelper.getIMEI());
                jsonObject.put("network", DeviceHelper.getNetWorkMode());
                jsonObject.put("operator", DeviceHelper.getIMSI());
                User user = UserHelper.getUser();
                // user_id is a number for a logged-in user and an empty string otherwise, so the
                // receiver gets two different JSON types for this field.
                jsonObject.put("user_id", user != null ? Integer.valueOf(user.getUserId()) : "");
                jsonObject.put("province", LocationHelper.getInstance().getCurrentProvinceId());
                jsonObject.put("city", LocationHelper.getInstance().getCurrentCityId());
                jsonObject.put("plugin", moduleId);
                jsonObject.put("is_root", FileUtil.isRoot() ? 1 : 0);
                jsonObject.put("bundle_name", bundleName);
                jsonObject.put("bundle_version", bundleVersion);
                jsonObject.put("error_type", errorType.getErrorType());
                jsonObject.put("error_desc", errorMessage);
                jsonObject.put("error_stack", errorStack);
                // In error records, start_time holds the send time, not a bundle start time.
                jsonObject.put("start_time", String.valueOf(System.currentTimeMillis()));
                jsonObject.put("check_sum", "");
                jsonObject.put("extend", new JSONObject());
                String logContent = jsonObject.toString();

                // The error is recorded locally before it is sent. If building the JSON throws
                // first, neither the local record nor the upload happens.
                AHRNPropertyManager.get().addError(bundleName, bundleVersion, errorType.getErrorType(), errorMessage, errorStack);
                AHLogReportSystem.reportLog(RN_ERROR_LOG_URL, logContent, 160, 192);
            } catch (Exception e) {
                // Failures are only printed, never rethrown, so callers cannot tell whether a
                // report was sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * Start logs are not throttled; every qualifying bundle load sends one.
     */
    public void reportStartLog(String moduleId, String bundleName, String bundleVersion, String startTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", "2");
            jsonObject.put("app_version", AHClientConfig.getInstance().getAhClientVersion());
            jsonObject.put("platform", "2");
            jsonObject.put("channel", AHBaseApplication.getInstance().getUMSChannelValue());
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("system_version", Build.VERSION.RELEASE);
            jsonObject.put("device_id", DeviceHelper.getIMEI());
            jsonObject.put("network", DeviceHelper.getNetWorkMode());
            jsonObject.put("operator", DeviceHelper.getIMSI());
            User user = UserHelper.getUser();
            jsonObject.put("user_id", user != null ? Integer.valueOf(user.getUserId()) : "");
            jsonObject.put("province", LocationHelper.getInstance().getCurrentProvinceId());
            jsonObject.put("city", LocationHelper.getInstance().getCurrentCityId());
            jsonObject.put("plugin", moduleId);
            jsonObject.put("is_root", FileUtil.isRoot() ? 1 : 0);
            jsonObject.put("bundle_name", bundleName);
            jsonObject.put("bundle_version", bundleVersion);
            // Unlike error records, this field takes the caller's value, expected as a string of
            // epoch milliseconds.
            jsonObject.put("start_time", startTime);
            jsonObject.put("check_sum", "");
            jsonObject.put("extend", new JSONObject());
            String logContent = jsonObject.toString();

            AHLogReportSystem.reportLog(RN_START_LOG_URL, logContent, 160, 192);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
