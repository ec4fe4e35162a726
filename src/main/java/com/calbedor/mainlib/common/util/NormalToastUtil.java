/*
 * Shows text as a short toast centred on the screen, with no offset; a toast needs a thread with a
 * Looper.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class NormalToastUtil {

    public static void showInCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
