package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds a typed toast (0 plain text, 1 success, 2 fail, 3 mark); the caller calls show().
 */
public class AHToastUtil {

    public static AHCustomToast makeText(Context context, int toastType, String text) {
        return makeText(context, toastType, text, Toast.LENGTH_SHORT);
    }

    public static AHCustomToast makeText(Context context, int toastType, String text, int duration) {
        return new AHCustomToast(context).makeText(context, toastType, text, duration);
    }
}
