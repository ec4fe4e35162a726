/*
 * Forwards crash and network-error reports to a log-system class that is looked up by name at
 * runtime. The singleton constructor resolves the class and its getInstance result once. Each
 * report method then checks that both were found, looks up the target method by its exact
 * parameter list, and invokes it. Every exception from the reflective calls is logged and
 * swallowed.
 */
package com.calbedor.ahcrashanalysis;

import com.calbedor.ahcrashanalysis.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class AHCrashInnerLogSystem {

    private static final String TAG = "AHCrashInnerLogSystem";

    /**
     * Stays null when the class cannot be loaded, which turns every report call into a logged
     * no-op.
     */
    private Class<?> mLogSystemClass;
    private Object mLogSystemInstance;

    private AHCrashInnerLogSystem() {
        initLogSystemInstance();
    }

    private static volatile AHCrashInnerLogSystem sAHCrashInnerLogSystem;

    /**
     * The lookup runs once in the constructor, so a class that is absent on first use stays absent
     * for the process.
     */
    public static AHCrashInnerLogSystem getInstance() {
        if (sAHCrashInnerLogSystem == null) {
            synchronized (AHCrashInnerLogSystem.class) {
                if (sAHCrashInnerLogSystem == null) {
                    sAHCrashInnerLogSystem = new AHCrashInnerLogSystem();
                }
            }
        }
        return sAHCrashInnerLogSystem;
    }

    private void initLogSystemInstance() {
        try {
            mLogSystemClass = Class.forName("com.miravex.autohome.logsystem.AHLogSystem");
            Method getInstanceMethod = mLogSystemClass.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            // Invoked with a null receiver, so getInstance is expected to be a static method.
            mLogSystemInstance = getInstanceMethod.invoke(null);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Arguments are passed through in order; the target method is looked up again on every call.
     */
    public void reportCrashLog(String crashInfo, String crashInfoMd5, long crashTime, String visitPath, String visitPathMd5, long accessTime, float cpuUsageRate, float memUsageRate, String plugin, String pluginVersion) {
        if (mLogSystemClass == null) {
            LogUtil.e(TAG, "logsystem class null");
            return;
        }

        if (mLogSystemInstance == null) {
            LogUtil.e(TAG, "logsystem instance null");
            return;
        }

        try {
            // getDeclaredMethod finds non-public methods declared directly on the class but not
            // inherited ones, hence the setAccessible call.
            Method reportCrashLogMethod = mLogSystemClass.getDeclaredMethod("reportCrashLog", String.class, String.class, long.class, String.class, String.class, long.class, float.class, float.class, String.class, String.class);
            reportCrashLogMethod.setAccessible(true);
            reportCrashLogMethod.invoke(mLogSystemInstance, crashInfo, crashInfoMd5, crashTime, visitPath, visitPathMd5, accessTime, cpuUsageRate, memUsageRate, plugin, pluginVersion);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }


    public void reportErrorLog(String apiName, String requestUrl, Map<String, String> requestHeader, int requestParamSize,
                               Map<String, String> responseHeader, String responseBody, int statusCode, int subErrorType,
                               String netWorkType, String errorMsg) {
        if (mLogSystemClass == null) {
            LogUtil.e(TAG, "logsystem class null");
            return;
        }

        if (mLogSystemInstance == null) {
            LogUtil.e(TAG, "logsystem instance null");
            return;
        }

        try {
            // Unlike reportCrashLog, this uses getMethod, which finds only public methods,
            // including inherited ones.
            Method method = mLogSystemClass.getMethod("reportErrorLog", String.class, String.class, Map.class, int.class, Map.class, String.class,
                    int.class, int.class, String.class, String.class);
            method.invoke(mLogSystemInstance, apiName, requestUrl, requestHeader, requestParamSize,
                    responseHeader, responseBody, statusCode, subErrorType, netWorkType, errorMsg);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }
}
