/*
 * Shows a privacy alert with an agree and a disagree button: agree calls confirm and disagree
 * calls cancel on the LifeCycle given to setLifeCycle. Back presses and outside taps can't close
 * it, so it ends through one of the buttons unless it is dismissed from code.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calbedor.mainlib.R;

/**
 * 隐私声明确认框：H5 页面申请的权限一并确认或拒绝
 */
public class PrivacyStatementDialog extends DialogFragment {

    /**
     * 用户的选择
     */
    public interface LifeCycle {
        void confirm();

        void cancel();
    }

    /**
     * Held only in this field; with none set, both buttons just close the dialog.
     */
    private LifeCycle mLifeCycle;

    public void setLifeCycle(LifeCycle lifeCycle) {
        mLifeCycle = lifeCycle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment rather than the built dialog, since DialogFragment applies its own
        // cancelable flag to the dialog it shows.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.business_privacy_title)
                .setMessage(R.string.business_privacy_message)
                .setPositiveButton(R.string.business_privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog dismisses itself after the click, so the listener needs no
                        // dismiss call.
                        if (mLifeCycle != null) {
                            mLifeCycle.confirm();
                        }
                    }
                })
                .setNegativeButton(R.string.business_privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mLifeCycle != null) {
                            mLifeCycle.cancel();
                        }
                    }
                })
                .create();
    }
}
