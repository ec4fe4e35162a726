package com.calbedor.common.reactnative.preload.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

    /**
     * 系统可用内存，单位 KB
     */
    public static long getAvailMemoryInKB(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem / 1024;
    }
}
