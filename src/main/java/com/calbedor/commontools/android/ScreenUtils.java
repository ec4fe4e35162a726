/*
 * Converts dp and sp to pixels with the display metrics of the given context, and reads the screen
 * size, the status bar height and the window brightness.
 */
package com.calbedor.commontools.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Screen sizes and dp/sp to pixel conversion.
 */
public class ScreenUtils {

    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            // -1 marks a missing context; dpToPxInt turns it into 0, since -1 + 0.5 truncates to
            // 0.
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 11dp at
        // density 1.5 is 16.5, giving 17.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses the platform's sp scaling, which includes the user's font size setting, with the
        // same rounding.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension; 25dp is the fallback when it is not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dpToPxInt(context, 25);
    }

    /** Sets this window's brightness, 0..255; a negative value follows the system setting. */
    public static void setActivityScreenBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0..255 onto 0..1 and caps higher values: 128 gives about 0.502, and 300 gives 1.0.
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 255) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** Without a context (a fragment's field initialiser runs before it has one): the system's. */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }
}
