/*
 * Thin wrappers over android.util.Log that write under one fixed tag, and only while the flag is
 * on.
 */
package com.calbedor.framework.tools;

import android.util.Log;

/**
 * Log switch of the plugin framework. Lines are written only while debugLogEnable is set
 * (Optimus.setDebugMode, PluginManager.runtimeInit).
 */
public class L {
    private static final String TAG = "Optimus";
    /**
     * Public, so any code can switch logging on or off; each call reads it afresh.
     */
    public static boolean debugLogEnable = false;

    public static void v(String msg) {
        if (debugLogEnable) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (debugLogEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debugLogEnable) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debugLogEnable) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debugLogEnable) {
            Log.e(TAG, msg);
        }
    }
}
