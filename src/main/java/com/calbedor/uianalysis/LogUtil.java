package com.calbedor.uianalysis;

import android.util.Log;

/**
 * The UI analysis's log, on while sLogEnable is set.
 */
public class LogUtil {

    public static boolean sLogEnable;

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
