/*
 * Declares the screen-side calls that presenters use: toasts, a progress dialog they show and
 * hide, and an error layout that is set first, then shown by a type code or hidden.
 */
package com.calbedor.mainlib.common.mvp;

import android.content.DialogInterface;

import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mvp.base.IBaseUI;

/**
 * What mainlib's MVP screens offer their presenters: toasts, a progress dialog and the error
 * layout.
 */
public interface AHIBaseUI extends IBaseUI {
    void showToast(String msg);

    void showToast(String msg, int type);

    void showProgressDialog(String msg, boolean cancelableFlag, boolean cancelableOutSide);

    /**
     * This is the same as the form above, plus a listener for when the dialog is cancelled.
     */
    void showProgressDialog(String msg, boolean cancelableFlag, boolean cancelableOutSide,
                            DialogInterface.OnCancelListener cancelListener);

    void hideProgressDialog();

    void setErrorLayout(AHErrorLayout errorLayout);

    void setErrorLayout(AHErrorLayout errorLayout, AHErrorLayout.LoadActionListener actionListener);

    void showErrorLayout(int type);

    AHErrorLayout getErrorLayout();

    void hideErrorLayout();
}
