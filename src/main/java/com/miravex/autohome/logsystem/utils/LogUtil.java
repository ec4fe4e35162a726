package com.miravex.autohome.logsystem.utils;

import android.util.Log;

/**
 * The log system's own console output, on while enabled.
 */
public class LogUtil {

    public static boolean sLogEnable = true;

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
