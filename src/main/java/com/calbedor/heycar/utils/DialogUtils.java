/*
 * Shows dialogs and hands them back to the caller: a loading dialog, and a two-button confirm
 * dialog built with CustomDialog.Builder that reports through PromptListener which side was
 * tapped.
 */
package com.calbedor.heycar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calbedor.heycar.dialog.AHLoadingDialog;
import com.calbedor.heycar.dialog.CustomDialog;

/**
 * 加载框与确认框
 */
public class DialogUtils {

    /**
     * LEFT is the negative button and RIGHT the positive one.
     */
    public enum CLICK_LISTENER {
        LEFT, RIGHT
    }

    public interface PromptListener {
        void onClick(CLICK_LISTENER which);
    }

    /**
     * The caller keeps the returned dialog and must dismiss it when loading ends.
     */
    public static Dialog showLoading(Activity activity) {
        AHLoadingDialog dialog = new AHLoadingDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * 左右两个按钮的确认框，点任一按钮先关闭再回调
     */
    public static Dialog showDialog(Context context, String message, String leftText, String rightText,
                                    final PromptListener listener) {
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first means the dialog is already closed when the listener
                        // runs; with a null listener, a tap only closes it.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(CLICK_LISTENER.LEFT);
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(CLICK_LISTENER.RIGHT);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
