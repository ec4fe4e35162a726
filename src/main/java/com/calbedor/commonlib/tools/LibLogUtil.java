/*
 * Writes an error-level message to the Android log, turning a null message into the text null.
 */
package com.calbedor.commonlib.tools;

import android.util.Log;

/**
 * The library's log output.
 */
public class LibLogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
