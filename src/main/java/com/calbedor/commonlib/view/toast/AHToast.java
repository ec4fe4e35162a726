/*
 * Shows a short toast centred horizontally, 64dp above the bottom edge; a null context shows
 * nothing.
 */
package com.calbedor.commonlib.view.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * Plain toasts.
 */
public class AHToast {

    /** A short toast near the bottom of the screen. */
    public static void showBottomToast(Context context, String message) {
        if (context == null) {
            return;
        }
        // Building on the application context keeps the toast from holding on to an activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dpToPxInt(context, 64));
        toast.show();
    }
}
