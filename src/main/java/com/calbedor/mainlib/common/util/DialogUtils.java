/*
 * Builds an AlertDialog whose negative button reports LEFT and whose positive button reports RIGHT
 * to a single PromptListener. It shows the dialog at once and returns it, so callers can dismiss
 * it later.
 */
package com.calbedor.mainlib.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button prompt: the left button answers LEFT, the right one RIGHT.
 */
public class DialogUtils {

    public enum CLICK_LISTENER {
        LEFT, RIGHT
    }

    public interface PromptListener {
        void onClick(CLICK_LISTENER which);
    }

    /**
     * The listener may be null; the buttons then only close the dialog, which AlertDialog buttons
     * do by default.
     */
    public static AlertDialog showDialog(Context context, String message, String leftText, String rightText,
                                         final PromptListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClick(CLICK_LISTENER.LEFT);
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClick(CLICK_LISTENER.RIGHT);
                        }
                    }
                })
                .create();
        // Shown before it is returned, so the caller gets a dialog that is already visible.
        dialog.show();
        return dialog;
    }
}
