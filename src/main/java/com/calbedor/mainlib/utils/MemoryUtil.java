/*
 * Asks ActivityManager for the system's memory figures and returns the available bytes as whole
 * megabytes.
 */
package com.calbedor.mainlib.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

    /**
     * Memory still available to apps, in MB.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division truncates, so 1,610,612,736 bytes gives 1536.
        return info.availMem / (1024 * 1024);
    }
}
