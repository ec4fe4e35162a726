/*
 * Wraps Android's Log, writing a null message as the text "null".
 */
package com.calbedor.webview.jsbridge.v2;

import android.util.Log;

/**
 * The JS bridge's log.
 */
public class LogUtil {

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
