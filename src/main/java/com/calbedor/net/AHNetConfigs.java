package com.calbedor.net;

import android.content.Context;

/**
 * The network core's settings, set once by the application: its context (for the cache), logging
 * and the anti-hijack switch that lets a failed request be sent again.
 */
public class AHNetConfigs {

    private static final AHNetConfigs INSTANCE = new AHNetConfigs();

    private Context mContext;
    private boolean mDebugLog;
    private boolean mRuntimeLog;
    private boolean mAntiHijackEnable = true;

    public static AHNetConfigs getInstance() {
        return INSTANCE;
    }

    public void regist(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    public void enableDebugLog(boolean enable) {
        mDebugLog = enable;
    }

    public void enableRuntimeLog(boolean enable) {
        mRuntimeLog = enable;
    }

    public boolean isLogEnable() {
        return mDebugLog || mRuntimeLog;
    }

    public void setAntiHijackEnable(boolean enable) {
        mAntiHijackEnable = enable;
    }

    public boolean isAntiHijackEnable() {
        return mAntiHijackEnable;
    }

    /** Host names are resolved by the system resolver; there is no HTTP DNS to switch on. */
    public void setHttpDNSEnable(boolean enable) {
    }

    /** Requests go straight to their host (or to api.base); there is no reverse proxy to switch on. */
    public void setReverseProxyEnable(boolean enable) {
    }
}
