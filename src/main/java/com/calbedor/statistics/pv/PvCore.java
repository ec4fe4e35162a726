package com.calbedor.statistics.pv;

import android.content.Context;

/**
 * The page-view statistics' setup: the context its records are made with, and debug logging.
 */
public class PvCore {

    private static Context sContext;
    private static boolean sDebug;

    public static void init(Context context, boolean debug) {
        sContext = context == null ? null : context.getApplicationContext();
        sDebug = debug;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
