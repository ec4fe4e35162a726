/*
 * Keeps one boolean in a private preferences file, reached through the plugin context; with no
 * context the getter returns true and the setter does nothing.
 */
package com.calbedor.mainlib.common.constant;

import android.content.Context;

import com.calbedor.framework.core.PluginContext;

public class CommonConstants {
    private static final String SP_NAME = "ahlib_common";
    private static final String KEY_VIDEO_234G_ALERT = "video_234g_alert";

    /**
     * Whether playing over 2G/3G/4G asks first (stored; true until set otherwise).
     */
    public static boolean getVideo234GAlert() {
        Context context = PluginContext.getInstance().getContext();
        // A missing context short-circuits to true, which is the same default that an absent key
        // gets.
        return context == null || context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_VIDEO_234G_ALERT, true);
    }

    public static void setVideo234GAlert(boolean alert) {
        Context context = PluginContext.getInstance().getContext();
        if (context != null) {
            // apply() updates memory at once and writes to disk in the background.
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_VIDEO_234G_ALERT, alert).apply();
        }
    }
}
