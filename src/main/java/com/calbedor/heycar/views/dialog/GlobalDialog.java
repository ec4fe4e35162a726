/*
 * Shows a full-width dialog anchored to the bottom, inflated from one layout that holds a cancel
 * button and a confirm button, and forwards taps on those buttons to a single listener set later.
 * Both constructors inflate the layout and make the window match the parent's width and wrap its
 * content's height. They also pin the window to the bottom and allow dismissal by touching
 * outside. They differ only in the theme and the window animation. initView runs last in each
 * constructor because it looks the buttons up in the content view inflated just before.
 */
package com.calbedor.heycar.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbedor.heycar.R;

public class GlobalDialog extends Dialog {
    private View mContentView;
    private TextView mCancelBtn, mConfirmBtn;
    private OnButtonClickListener mOnButtonClickListener;

    public interface OnButtonClickListener {
        void onCancelButtonClick();
        void onConfirmButtonClick();
    }

    public GlobalDialog(Context context) {
        super(context, R.style.globalDialogStyle);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * anim is a style resource used for the window animations; this constructor also switches the
     * theme to comment_dialog instead of globalDialogStyle.
     */
    public GlobalDialog(Context context, int anim) {
        super(context, R.style.comment_dialog);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(anim);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private int getContentViewResId() {
        return R.layout.layout_global_dialog;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * The click handlers read mOnButtonClickListener at tap time, so a listener set or replaced
     * after construction still receives taps. With no listener set, taps do nothing. Neither
     * handler dismisses the dialog, so that is up to the listener.
     */
    private void initView() {
        mCancelBtn = mContentView.findViewById(R.id.btn_cancel);
        mConfirmBtn = mContentView.findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onConfirmButtonClick();
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCancelButtonClick();
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    public void setConfirmButtonText(String confirmStr) {
        if (mConfirmBtn != null) mConfirmBtn.setText(confirmStr);
    }

    public void setCancelButtonText(String cancelStr) {
        if (mCancelBtn != null) mCancelBtn.setText(cancelStr);
    }

    /**
     * The string goes through Color.parseColor, so it takes forms such as "#RRGGBB" or
     * "#AARRGGBB". A string it cannot parse throws IllegalArgumentException.
     */
    public void setConfirmButtonTextColor(String color){
        if (mConfirmBtn != null) mConfirmBtn.setTextColor(Color.parseColor(color));
    }
}
