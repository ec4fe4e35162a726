package com.calbedor.framework.core;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class PluginContext {
    private static final PluginContext INSTANCE = new PluginContext();
    private Context mContext;

    public static PluginContext getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
