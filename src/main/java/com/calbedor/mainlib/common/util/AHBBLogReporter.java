package com.calbedor.mainlib.common.util;

/**
 * Reports of the signing library (BlackBox) and its callers: an error type code with a message.
 */
public class AHBBLogReporter {
    private static final String TAG = "AHBBLogReporter";

    public static void reportPluginContainerLog(int typeCode, String msg) {
        LogUtil.e(TAG, "type:" + typeCode + " " + msg);
    }
}
