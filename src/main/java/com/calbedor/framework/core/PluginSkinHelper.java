package com.calbedor.framework.core;

import android.content.Context;

/**
 * The skin the user picked, kept by the host (mainlib's ResUtil writes it): true for night.
 */
public class PluginSkinHelper {
    private static final String SP_NAME = "ahlib_skin";
    private static final String KEY_NIGHT_MODE = "night_mode";

    public static boolean isNightMode(Context context) {
        return context != null
                && context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_NIGHT_MODE, 0) == 1;
    }
}
