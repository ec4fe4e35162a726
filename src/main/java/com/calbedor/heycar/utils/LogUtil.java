/*
 * Logs at error level under one tag, printing a null message as the text null.
 */
package com.calbedor.heycar.utils;

import android.util.Log;

/**
 * 嘿car日志
 */
public class LogUtil {

    private static final String TAG = "HeyCar";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
