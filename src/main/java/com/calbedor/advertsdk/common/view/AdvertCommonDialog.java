package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.view.View;

/**
 * The SDK's blocking prompts, shown by the host's dialog.
 */
public class AdvertCommonDialog {

    public interface IDialog {
        void showOKAndCancelDialog(Context c, String title, String content, String okString,
                                   View.OnClickListener okListener, String cancelString,
                                   View.OnClickListener cancelListener);
    }
}
