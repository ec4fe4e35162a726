/*
 * Forwards messages to android.util.Log at verbose, debug, info, warn and error level. It checks
 * AHClientConfig's debug flag on every call, so a change of the flag takes effect at once.
 */
package com.calbedor.main.article.util;

import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;

/**
 * Log wrapper of the article module: writes only while the client runs as a debug build.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "article";

    public static boolean isDebug() {
        return AHClientConfig.getInstance().isDebug();
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf sends a null message as the text "null" instead of passing null to
            // Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        // Uses the tag "article".
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
