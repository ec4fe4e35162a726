package com.calbedor.abtest.utils;

import android.util.Log;

/**
 * The SDK's log: debug and info only in debug mode, warnings and errors always.
 */
public class LogUtil {

    private static final String TAG = "AHABTesting";
    private static boolean sDebug;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
