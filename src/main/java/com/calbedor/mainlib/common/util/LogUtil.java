/*
 * Each level has a one-argument form that uses the tag "mainlib" and a tagged form that does the
 * work. The tagged form checks the debug flag on every call, so a change to the flag takes effect
 * at once. It passes the message through String.valueOf, so a null message prints "null".
 */
package com.calbedor.mainlib.common.util;

import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;

/**
 * Log wrapper of mainlib: writes only while the client runs as a debug build
 * (AHClientConfig.isDebug, set from the manifest's debuggable flag).
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "mainlib";

    /**
     * Not cached; AHClientConfig is consulted on every log call.
     */
    private static boolean enabled() {
        return AHClientConfig.getInstance().isDebug();
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (enabled()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Only the error level takes a throwable; Log.e adds its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
