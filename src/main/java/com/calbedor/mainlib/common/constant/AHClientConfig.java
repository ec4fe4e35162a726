package com.calbedor.mainlib.common.constant;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calbedor.framework.core.PluginContext;

/**
 * Client-wide settings: debug build flag (set by AHBaseApplication from the manifest), client
 * version name and the performance-test switch.
 */
public class AHClientConfig {
    private static final AHClientConfig INSTANCE = new AHClientConfig();

    private boolean debug;
    private boolean performanceTest;
    private String ahClientVersion;

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isPerformanceTest() {
        return performanceTest;
    }

    /**
     * The client's version name from its package info ("" while no context is known).
     */
    public String getAhClientVersion() {
        if (ahClientVersion == null) {
            Context context = PluginContext.getInstance().getContext();
            if (context == null) {
                return "";
            }
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                ahClientVersion = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                ahClientVersion = "";
            }
        }
        return ahClientVersion;
    }
}
