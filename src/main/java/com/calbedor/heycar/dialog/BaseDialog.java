/*
 * Base for dialogs that inflate a layout chosen by the subclass into a wrap-content window. The
 * one-argument constructor gives a centered dialog with a transparent background and the shared
 * window animation. The two-argument one uses the comment_dialog style, sits at the bottom and
 * takes its animation resource from the caller. Both end by calling initView, the subclass hook.
 */
package com.calbedor.heycar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.heycar.R;

/**
 * dialog 基类
 */

public abstract class BaseDialog extends Dialog {
    protected Context context;
    protected View mContentView;
    protected Window window;

    public BaseDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        // getContentViewResId runs inside the superclass constructor, before subclass field
        // initializers run, so implementations must return a constant rather than read their own
        // fields.
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(true);
        // Called last, after setContentView, so overrides can find views with findViewById and may
        // change the outside-touch setting made above.
        initView();
    }

    /**
     * 点击阴影区域可以关闭的
     * 
     * @param context
     * @param anim
     */
    public BaseDialog(Context context, int anim) {
        super(context, R.style.comment_dialog);
        this.context = context;
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(anim);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * 返回Dialog的layout的资源Id
     * 
     * @return
     */
    public abstract int getContentViewResId();

    public void initView() {

    }

}
