/*
 * Shows a modal that does not close on an outside touch, with a turning ring and an optional
 * message. The message is stored in a field and written to its view once onCreate has found it.
 * The ring's animation runs between onStart and onStop.
 */
package com.calbedor.commonlib.view.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.AHRingAnimView;

/**
 * A small modal with a turning ring and a message, shown while work runs.
 */
public class AHCustomProgressDialog extends Dialog {

    private String mMessage;
    private TextView vMessage;
    private AHRingAnimView vRing;

    public AHCustomProgressDialog(Context context) {
        super(context, R.style.ahlib_common_dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahlib_common_progress_dialog);
        vMessage = (TextView) findViewById(R.id.ahlib_progress_message);
        vRing = (AHRingAnimView) findViewById(R.id.ring_anim_view);
        // Applies a message set before show, when vMessage was still null.
        showMessage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // vRing is null if the layout has no view with that id.
        if (vRing != null) {
            vRing.start();
        }
    }

    @Override
    protected void onStop() {
        if (vRing != null) {
            // Stops the endless ring animation when the dialog leaves the screen.
            vRing.stop();
        }
        super.onStop();
    }

    public void setMessage(String message) {
        mMessage = message;
        showMessage();
    }

    private void showMessage() {
        if (vMessage != null) {
            vMessage.setText(mMessage);
            // A null or empty message hides the text, leaving only the ring.
            vMessage.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows a dialog with the message; null when the context is gone. */
    public static AHCustomProgressDialog show(Context context, String message) {
        // No dialog is made for a null context or for an activity that is finishing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        AHCustomProgressDialog dialog = new AHCustomProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }
}
