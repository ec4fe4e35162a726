package com.calbedor.statisticsanalytics.common;

import android.util.Log;

/**
 * The SDK's log, written only while debug is on.
 */
public class LogUtil {

    public static boolean sDebug;

    public static void printLog(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
