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
    /** Extra of a sheet opened from the town (its own look: transparent around the sheet). */
    public static final String KEY_FROM_TOWN = "key_from_town";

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

    /** Whether this sheet was opened from the town. */
    public static boolean isFormTown(Activity activity) {
        return activity != null && activity.getIntent() != null
                && activity.getIntent().getBooleanExtra(KEY_FROM_TOWN, false);
    }

    /**
     * A sheet rises from the bottom; a full screen slides in from the right. Returns false: the
     * caller's default animation is replaced by this one.
     */
    public static boolean showCreateAnimation(Activity activity) {
        if (getConfigHeight(activity) > 0) {
            activity.overridePendingTransition(com.calbedor.mainlib.R.anim.ahlib_in_from_bottom, 0);
        } else {
            activity.overridePendingTransition(com.calbedor.mainlib.R.anim.ahlib_slide_in, com.calbedor.mainlib.R.anim.ahlib_stack_push);
        }
        return false;
    }

    /** The way back out of showCreateAnimation. */
    public static void showFinishAnimation(Activity activity) {
        if (getConfigHeight(activity) > 0) {
            activity.overridePendingTransition(0, com.calbedor.mainlib.R.anim.ahlib_out_from_bottom);
        } else {
            activity.overridePendingTransition(com.calbedor.mainlib.R.anim.ahlib_stack_pop, com.calbedor.mainlib.R.anim.ahlib_slide_out);
        }
    }

    /** Shows or hides the status bar over the activity. */
    public static void showStatusBar(Activity activity, boolean show) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        if (show) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
