/*
 * Dialog with one message and two buttons whose labels and click actions the caller sets. The
 * layout is inflated in the constructor, so the setters can be called straight away. A click only
 * runs the listener the caller gave; closing the dialog is up to that listener.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/** A question with an OK and a cancel button (e.g. playing on the mobile network). */
public class VideoPlayDialog extends Dialog {

    private final TextView vMessage;
    private final Button vOk;
    private final Button vCancel;

    public VideoPlayDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.ahlib_videoplayer_dialog);
        vMessage = (TextView) findViewById(R.id.ahlib_videoplayer_dialog_message);
        vOk = (Button) findViewById(R.id.ahlib_videoplayer_dialog_ok);
        vCancel = (Button) findViewById(R.id.ahlib_videoplayer_dialog_cancel);
    }

    public void setMessage(String message) {
        vMessage.setText(message);
    }

    /**
     * Each call replaces both the label and any listener set before.
     */
    public void setOkBtnClickListener(String text, View.OnClickListener listener) {
        vOk.setText(text);
        vOk.setOnClickListener(listener);
    }

    public void setCancelBtnClickListener(String text, View.OnClickListener listener) {
        vCancel.setText(text);
        vCancel.setOnClickListener(listener);
    }
}
