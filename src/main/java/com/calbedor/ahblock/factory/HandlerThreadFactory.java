package com.calbedor.ahblock.factory;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The block monitor's own background thread, where its events are handed on.
 */
public class HandlerThreadFactory {

    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("ahblock-writer");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
