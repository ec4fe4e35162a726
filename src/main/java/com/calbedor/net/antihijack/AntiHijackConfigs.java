package com.calbedor.net.antihijack;

/**
 * Whether the anti-hijack retry (a failed request sent once more, through the servant's
 * RetryInterceptor) is on.
 */
public class AntiHijackConfigs {

    private static final AntiHijackConfigs INSTANCE = new AntiHijackConfigs();

    private boolean mEnableAntiHijack = true;

    public static AntiHijackConfigs getInstance() {
        return INSTANCE;
    }

    public void setEnableAntiHijack(boolean enable) {
        mEnableAntiHijack = enable;
    }

    public boolean isEnableAntiHijack() {
        return mEnableAntiHijack;
    }
}
