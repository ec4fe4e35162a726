package com.calbedor.framework.tools;

import android.util.Log;

/**
 * Error reports of the plugin framework: type (and sub type) codes with a message.
 */
public class AHLogSystemGetter {
    private static final String TAG = "AHLogSystem";

    public static void reportErrorLog(int type, String msg) {
        reportErrorLog(type, 0, msg);
    }

    public static void reportErrorLog(int type, int subType, String msg) {
        Log.e(TAG, "type:" + type + " subType:" + subType + " " + msg);
    }
}
