/*
 * Thin wrappers over android.util.Log that write under the single tag "LLL" and do nothing while
 * sLogEnable is false, so all of this library's logging can be switched off in one place.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import android.util.Log;

public class PrintUtil {

    public static final String TAG = "LLL";

    /**
     * Public and mutable; it starts true, so logging stays on until some caller clears it.
     */
    public static boolean sLogEnable = true;

    public static void i(String log) {

        if (sLogEnable)
            Log.i(TAG, log);
    }


    public static void d(String log) {

        if (sLogEnable)
            Log.d(TAG, log);
    }


    public static void w(String log) {

        if (sLogEnable)
            Log.w(TAG, log);
    }


    public static void e(String errorLog, Throwable throwable) {

        if (sLogEnable)
            Log.e(TAG, errorLog, throwable);
    }


    public static void e(String errorLog) {

        if (sLogEnable)
            Log.e(TAG, errorLog);
    }
}
