package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activities shown as a sheet over the lower part of the screen: the launching intent's
 * "key_activity_height" extra gives the sheet's height in percent of the screen height.
 */
public class ActivityHeightUtil {

    public static final String KEY_ACTIVITY_HEIGHT = "key_activity_height";

    /** The configured height in percent; 0 when the activity is not a sheet. */
    public static int getConfigHeight(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return 0;
        }
        return activity.getIntent().getIntExtra(KEY_ACTIVITY_HEIGHT, 0);
    }

    /** Gives the window the configured height, at the bottom of the screen. */
    public static void initActivityHeight(Activity activity) {
        int percent = getConfigHeight(activity);
        if (percent > 0) {
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            initActivityHeight(activity, screenHeight * percent / 100);
        }
    }

    /** Gives the window this height in px, at the bottom of the screen. */
    public static void initActivityHeight(Activity activity, int height) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null || height <= 0) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = height;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /** Lets the window fill the screen (for landscape) and returns the height it had. */
    public static int changeToLandscape(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return 0;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        int height = lp.height;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return height;
    }
}
