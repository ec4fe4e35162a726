package com.calbedor.ums.common;

import android.util.Log;

/**
 * The statistics SDK's log: debug lines only while debug is on, errors always.
 */
public class LogUtil {

    public static boolean sDebug;

    public static void printLog(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void printError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
