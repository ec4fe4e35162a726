/*
 * Lazily creates a single Handler on the main Looper. The method is synchronized so concurrent
 * first calls share one instance.
 */
package com.calbedor.ahshare;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler，供分享回调切回主线程
 */
public class ThreadManager {

    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
