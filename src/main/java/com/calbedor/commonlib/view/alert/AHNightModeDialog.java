package com.calbedor.commonlib.view.alert;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs, themed by the style its subclass passes.
 */
public class AHNightModeDialog extends Dialog {

    public AHNightModeDialog(Context context) {
        super(context);
    }

    public AHNightModeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
