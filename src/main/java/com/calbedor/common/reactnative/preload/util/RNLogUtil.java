package com.calbedor.common.reactnative.preload.util;

import android.util.Log;

/**
 * 预加载模块的日志
 */
public class RNLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
