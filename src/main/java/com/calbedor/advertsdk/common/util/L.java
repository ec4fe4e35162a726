package com.calbedor.advertsdk.common.util;

import android.util.Log;

/**
 * The ad SDK's log: writes to logcat under the tag "ad-sdk" (or the given one) while
 * {@link AdvertSDKConfig#sDebug} is on.
 */
public class L {

    private static final String TAG = "ad-sdk";

    public static void v(String msg) {
        if (AdvertSDKConfig.sDebug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (AdvertSDKConfig.sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (AdvertSDKConfig.sDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Throwable e) {
        if (AdvertSDKConfig.sDebug) {
            Log.w(tag, e);
        }
    }

    public static void e(Throwable e) {
        if (AdvertSDKConfig.sDebug) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }
}
