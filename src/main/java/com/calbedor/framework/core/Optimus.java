/*
 * Holds process-wide settings and the context for the plugin framework, and starts its
 * initialization. init creates an InitTask, gives it the channel and executes it with the
 * listener. getApplicationContext caches a context, falling back to Globals and then to the
 * registered listener when none was set through regist.
 */
package com.calbedor.framework.core;

import android.content.Context;

import com.calbedor.framework.tools.L;

public class Optimus {
    public static Context optmusContext = null;
    /**
     * Read by InitTask when it runs; set it before init to force a full plugin reinstall.
     */
    public static boolean overrideUpdate = false;
    public static IContextIsNullListener contextIsNullListener;

    public static void regist(Context context) {

        optmusContext = context;
    }

    public static void init(IPluginsListener listener, String channel) {
        InitTask task = new InitTask();
        task.setCurrentChannel(channel);
        task.execute(listener);
    }

    /**
     * Once a non-null context is found it is cached and returned from then on; while it stays
     * null, each call retries both fallbacks.
     */
    public static Context getApplicationContext() {
        if (optmusContext == null) {
            optmusContext = Globals.getApplication().getApplicationContext();
            if (optmusContext == null && contextIsNullListener != null) {
                optmusContext = contextIsNullListener.getNewApplicationContext();
            }
        }
        return optmusContext;
    }

    public static boolean isDebugMode() {
        return L.debugLogEnable;
    }

    public static void setDebugMode(boolean debugMode) {
        L.debugLogEnable = debugMode;
    }

    public static void setContextIsNullListener(IContextIsNullListener listener) {
        contextIsNullListener = listener;
    }

    /**
     * 设置覆盖更新的机制
     */
    public static void setUpdateOverride(boolean isOverride) {
        overrideUpdate = isOverride;
    }

    public interface IContextIsNullListener {
        Context getNewApplicationContext();
    }
}
