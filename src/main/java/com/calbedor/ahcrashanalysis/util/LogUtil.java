/*
 * Forwards info, warning and error lines to android.util.Log only while sLogEnable is true. A null
 * message becomes the text null.
 */
package com.calbedor.ahcrashanalysis.util;

import android.util.Log;

/**
 * The crash library's log, on while sLogEnable is set.
 */
public class LogUtil {

    /**
     * It is public and can be changed at any time; false silences every method here.
     */
    public static boolean sLogEnable = true;

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        // Delegates to the three-argument form with no throwable attached.
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
