/*
 * Thin wrappers over android.util.Log; i always logs under a fixed default tag.
 */
package com.calbedor.commontools.android;

import android.util.Log;

/**
 * Log output under a tag.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "commontools";

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text null instead of passing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }
}
