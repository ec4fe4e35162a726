/*
 * Wraps four android.util.Log levels behind the compile-time constant ENABLE_DEBUG. While it is
 * false, every call does nothing and the guarded Log calls are dropped at compile time.
 */
package com.calbedor.tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

/**
 * The player library's log; off unless ENABLE_DEBUG.
 */
public class DebugLog {

    /**
     * Because this is final, it can only change by rebuilding; it cannot be switched at run time.
     */
    public static final boolean ENABLE_DEBUG = false;

    public static void d(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.e(tag, msg);
        }
    }
}
