/*
 * Computes two load ratios for crash reports. Each method returns 0 when its inputs are unusable,
 * which looks the same as a real reading of 0.
 */
package com.calbedor.ahcrashanalysis.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

/**
 * Load figures attached to a crash report.
 */
public class DeviceUtil {

    /** This process's share of one CPU since it started, 0..1. */
    public static float getCpuUsageRate() {
        // This is the wall time since the process started. A value of zero or less returns early,
        // so the division below never divides by zero.
        long wall = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        if (wall <= 0) {
            return 0f;
        }
        long cpu = Process.getElapsedCpuTime();
        // The ratio is CPU time over wall time: 1500 ms of CPU in 6000 ms gives 0.25. Several busy
        // threads can push it above 1, and the min caps it there.
        return Math.max(0f, Math.min(1f, cpu / (float) wall));
    }

    /** The device's used share of memory, 0..1. */
    public static float getMemUsageRate(Application application) {
        // A null application, a missing service or a zero total all give 0.
        if (application == null) {
            return 0f;
        }
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0f;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0f;
        }
        // This measures the whole device, not this process: a total of 4000 MB with 1000 MB
        // available gives 0.75.
        return (info.totalMem - info.availMem) / (float) info.totalMem;
    }
}
