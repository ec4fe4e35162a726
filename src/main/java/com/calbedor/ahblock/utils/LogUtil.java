/*
 * Writes debug and error lines under one fixed tag; a null message is printed as the text null.
 */
package com.calbedor.ahblock.utils;

import android.util.Log;

/**
 * The block monitor's log.
 */
public class LogUtil {

    private static final String TAG = "ahblock";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
