/*
 * Reads the display metrics from the plugin framework's context and copies the pixel width, pixel
 * height and density into DataCache's static setters; callers share the one instance built when
 * the class loads.
 */
package com.calbedor.mainlib.common.stroage;

import android.content.Context;
import android.util.DisplayMetrics;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.DataCache;

/**
 * Fills the shared data cache at start-up: the screen's size and density.
 */
public class InitDataHelper {
    private static final InitDataHelper INSTANCE = new InitDataHelper();

    public static InitDataHelper getInstance() {
        return INSTANCE;
    }

    public void initCache() {
        Context context = PluginContext.getInstance().getContext();
        // Without a context nothing is written, so the cache stays as it was.
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DataCache.setScreenWidth(dm.widthPixels);
        DataCache.setScreenHeight(dm.heightPixels);
        DataCache.setPhoneDensity(dm.density);
        // Runs only after width, height and density are stored.
        DataCache.setScreenWidthForPage();
    }
}
