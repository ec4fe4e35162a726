package com.calbedor.commonlib.view;

import android.app.Activity;
import android.app.Dialog;

import com.calbedor.commonlib.R;

/**
 * A loading dialog whose content is the layout the caller names.
 */
public class AHProgressDialog extends Dialog {

    public AHProgressDialog(Activity activity) {
        super(activity, R.style.ahlib_common_dialog);
    }

    /** Shows the layout as a loading dialog; null when the activity is finishing. */
    public static AHProgressDialog show(Activity activity, int layoutResId, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AHProgressDialog dialog = new AHProgressDialog(activity);
        dialog.setContentView(layoutResId);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
