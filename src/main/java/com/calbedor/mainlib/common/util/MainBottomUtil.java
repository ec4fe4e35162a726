package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.Intent;

import com.calbedor.framework.core.PluginContext;

/**
 * Asks the main screen to show or hide its bottom tab bar (a list scrolling away hides it).
 */
public class MainBottomUtil {
    public static final String ACTION_MAIN_BOTTOM = "com.calbedor.mainlib.ACTION_MAIN_BOTTOM";
    public static final String EXTRA_SHOW = "show";

    public static void showMainBottom(boolean show) {
        Context context = PluginContext.getInstance().getContext();
        if (context != null) {
            Intent intent = new Intent(ACTION_MAIN_BOTTOM);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_SHOW, show);
            context.sendBroadcast(intent);
        }
    }
}
