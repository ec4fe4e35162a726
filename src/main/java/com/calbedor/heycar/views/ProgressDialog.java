/*
 * A dialog that shows either a default progress layout (a spinner or an icon above a message) or a
 * content view the caller supplies. Builder collects the options, and the constructor reads them
 * once, so later changes to the builder do not reach an existing dialog. Every static show
 * overload ends in one of two methods: one builds the default layout from a message and an icon,
 * the other wraps a content view. Both turn off cancel on outside touch, attach the cancel
 * listener and show the dialog. lazyShow does the same setup but does not show.
 */
package com.calbedor.heycar.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.heycar.R;

public class ProgressDialog extends Dialog {

    private final Context mContext;
    private final CharSequence mMessage;
    private Drawable mIcon;
    private boolean isCancelable;
    private int mTextColor;
    private boolean isCustomView;
    private View mRootView;

    private FrameLayout mIconLayout;
    private ImageView mIconView;
    private ProgressBar mProgressBar;
    private TextView mMsgView;
    private int mTheme;

    public ProgressDialog(Builder builder) {
        // -1 selects ProgressDialogTheme. A Builder that never calls theme keeps 0, which goes
        // straight to Dialog. Only the static helpers pass -1.
        super(builder.mContext, builder.mTheme == -1 ? R.style.ProgressDialogTheme : builder.mTheme);
        this.mContext = builder.mContext;
        // Any content view switches to custom mode. In that mode the message, icon and text colour
        // are stored but never applied.
        this.isCustomView = builder.mContentView != null;
        this.mMessage = builder.mMessage;
        this.mIcon = builder.mIcon;
        this.isCancelable = builder.isCancelable;
        this.mTextColor = builder.mTextColor;

        if (isCustomView) {
            mRootView = builder.mContentView;
        } else {
            // Inflated without a parent, so only setContentView below attaches it.
            mRootView = View.inflate(mContext, R.layout.progress_default_dialog, null);
            initDefaultView(mRootView);
        }
        this.setCancelable(isCancelable);
        super.setContentView(mRootView);
    }

    private void initDefaultView(View mRootView) {
        mIconLayout = (FrameLayout) mRootView.findViewById(R.id.progress_dialog_icon_layout);
        mIconView = (ImageView) mRootView.findViewById(R.id.progress_dialog_icon);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress_dialog_pregress);
        mMsgView = (TextView) mRootView.findViewById(R.id.progress_dialog_msg);
        // With no icon, the spinner shows. With an icon, the spinner is hidden and the icon is
        // set, and the icon keeps its visibility from the layout.
        if (this.mIcon == null) {
            mIconView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mIconView.setImageDrawable(mIcon);
        }

        mMsgView.setText(mMessage);
        // 0 means "not set", so a colour value of exactly 0 can never be applied.
        if (mTextColor != 0) {
            mMsgView.setTextColor(mTextColor);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mMessage;
        private Drawable mIcon;
        private int mTheme;
        private View mContentView;
        private boolean isCancelable;
        private int mTextColor; // 0 keeps the layout's text colour

        public Builder(Context context, int mMessageResId) {
            this.mContext = context;
            // Resolves the string right away, so the context must already be usable.
            this.mMessage = this.mContext.getString(mMessageResId);
        }

        public Builder(Context context, CharSequence mMessage) {
            this.mContext = context;
            this.mMessage = mMessage;
        }

        public Builder icon(int iconResid) {
            // Loads the drawable right away from the builder's context.
            this.mIcon = mContext.getResources().getDrawable(iconResid);
            return this;
        }

        public Builder icon(Drawable mIcon) {
            this.mIcon = mIcon;
            return this;
        }

        public Builder theme(int mTheme) {
            this.mTheme = mTheme;
            return this;
        }

        public Builder contentView(int mContentViewResid) {
            // Inflated right away without a parent. Passing any view here makes the dialog ignore
            // message, icon and text colour.
            this.mContentView = View.inflate(mContext, mContentViewResid, null);
            return this;
        }

        public Builder contentView(View mContentView) {
            this.mContentView = mContentView;
            return this;
        }

        public Builder cancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder textColor(@ColorInt int textColor) {
            this.mTextColor = textColor;
            return this;
        }

        public ProgressDialog build() {
            // Each call creates a new dialog from the current values, so one builder can produce
            // several dialogs.
            ProgressDialog dialog = new ProgressDialog(this);
            return dialog;
        }
    }

    /**
     * 显示默认loading
     *
     * @param context
     * @param msg
     */
    public static ProgressDialog show(Context context, CharSequence msg) {
        // Cancelable, default theme, spinner instead of an icon, and no cancel listener.
        return show(context, msg, null, true, -1, null);
    }

    /**
     * 显示默认loading
     *
     * @param context
     * @param msg
     * @param cancelable
     */
    public static ProgressDialog show(Context context, CharSequence msg, boolean cancelable) {
        return show(context, msg, null, cancelable, -1, null);
    }

    /**
     * 显示默认loading
     *
     * @param context
     * @param msg
     * @param cancelable
     */
    public static ProgressDialog show(Context context, CharSequence msg, boolean cancelable, int theme) {
        return show(context, msg, null, cancelable, theme, null);
    }

    /**
     * 显示默认loading
     *
     * @param context
     * @param msg
     * @param iconResid
     * @param cancelable
     * @param theme
     * @param cancelListener
     * @return
     */
    public static ProgressDialog show(Context context, CharSequence msg, int iconResid, boolean cancelable, int theme, final DialogInterface.OnCancelListener cancelListener) {
        // This overload has no "no icon" value. To get the spinner, use an overload that takes a
        // Drawable and pass null.
        return show(context, msg, context.getResources().getDrawable(iconResid), cancelable, theme, cancelListener);
    }

    /**
     * 显示默认loading
     *
     * @param context
     * @param msgResid
     * @param iconResid
     * @param cancelable
     * @param theme
     * @param cancelListener
     * @return
     */
    public static ProgressDialog show(Context context, int msgResid, int iconResid, boolean cancelable, int theme, final DialogInterface.OnCancelListener cancelListener) {
        return show(context, context.getString(msgResid), context.getResources().getDrawable(iconResid), cancelable, theme, cancelListener);
    }

    /**
     * 显示默认loading
     *
     * @param context
     * @param msgResid
     * @param icon
     * @param cancelable
     * @param theme
     * @param cancelListener
     * @return
     */
    public static ProgressDialog show(Context context, int msgResid, Drawable icon, boolean cancelable, int theme, final DialogInterface.OnCancelListener cancelListener) {
        return show(context, context.getString(msgResid), icon, cancelable, theme, cancelListener);
    }

    /**
     * 显示默认loading
     *
     * @param context
     * @param message
     * @param icon
     * @param cancelable
     * @param theme
     * @param cancelListener
     * @return
     */
    public static ProgressDialog show(Context context, CharSequence message, Drawable icon, boolean cancelable, int theme, final DialogInterface.OnCancelListener cancelListener) {
        // The message overloads end here and get the default layout. The Builder's text colour
        // stays 0, so the layout's own colour is used.
        ProgressDialog dialog = new Builder(context, message)
                .icon(icon)
                .cancelable(cancelable)
                .theme(theme)
                .build();
        // When cancelable is true, Back can still cancel, but a touch outside never does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 显示自定义布局loading，内容支持任何UI组件拓展性更强
     *
     * @param context
     * @param layoutResid
     * @return
     */
    public static ProgressDialog show(Context context, @LayoutRes int layoutResid) {
        View contentView = View.inflate(context, layoutResid, null);
        // Cancelable, with the default theme and no cancel listener.
        return show(context, contentView, true, -1, null);
    }

    /**
     * 显示自定义布局loading，内容支持任何UI组件拓展性更强
     *
     * @param context
     * @param layoutResid
     * @return
     */
    public static ProgressDialog show(Context context, @LayoutRes int layoutResid, boolean cancelable) {
        View contentView = View.inflate(context, layoutResid, null);
        return show(context, contentView, cancelable, -1, null);
    }

    /**
     * 显示自定义布局loading，内容支持任何UI组件拓展性更强
     *
     * @param context
     * @param layoutResid id R.id.progress_dialog_msg中显示info文字
     * @param info        提示语
     * @param cancelable
     * @return
     */
    public static ProgressDialog show(Context context, @LayoutRes int layoutResid, String info, boolean cancelable) {
        // Returns null and creates nothing when the context is null. info replaces the layout's
        // text only when the layout has a progress_dialog_msg TextView and info is non-empty.
        ProgressDialog dialog = null;
        if (context != null) {
            View contentView = View.inflate(context, layoutResid, null);
            TextView mInfoTextView = (TextView) contentView.findViewById(R.id.progress_dialog_msg);

            if (mInfoTextView != null) {
                if (!TextUtils.isEmpty(info)) mInfoTextView.setText(info);
            }
            dialog = show(context, contentView, cancelable, -1, null);
        }
        return dialog;
    }

    /**
     *
     * 仅初始化dialog
     *
     * @param context
     * @param layoutResid id R.id.progress_dialog_msg中显示info文字
     * @param info        提示语
     * @param cancelable
     * @return
     */
    public static ProgressDialog lazyShow(Context context, @LayoutRes int layoutResid, String info, boolean cancelable) {
        // Same setup as the show overload with info, including null for a null context, but the
        // caller must call show.
        ProgressDialog dialog = null;
        if (context != null) {
            View contentView = View.inflate(context, layoutResid, null);
            TextView mInfoTextView = (TextView) contentView.findViewById(R.id.progress_dialog_msg);

            if (mInfoTextView != null) {
                if (!TextUtils.isEmpty(info)) mInfoTextView.setText(info);
            }
            dialog = lazyShow(context, contentView, cancelable, -1, null);
        }
        return dialog;
    }

    /**
     * 显示自定义布局loading，内容支持任何UI组件拓展性更强
     *
     * @param context
     * @param layoutResid
     * @param theme
     * @param cancelable
     */
    public static ProgressDialog show(Context context, @LayoutRes int layoutResid, boolean cancelable, int theme) {
        View contentView = View.inflate(context, layoutResid, null);
        return show(context, contentView, cancelable, theme, null);
    }

    /**
     * 显示自定义布局loading，内容支持任何UI组件拓展性更强
     *
     * @param context
     * @param layoutResid
     * @param theme
     * @param cancelable
     * @param cancelListener
     */
    public static ProgressDialog show(Context context, @LayoutRes int layoutResid, boolean cancelable, int theme, final DialogInterface.OnCancelListener cancelListener) {
        View contentView = View.inflate(context, layoutResid, null);
        return show(context, contentView, cancelable, theme, cancelListener);
    }

    /**
     * 显示自定义布局loading，内容支持任何UI组件拓展性更强
     *
     * @param context
     * @param contentView
     * @param theme
     * @param cancelable
     * @param cancelListener
     */
    public static ProgressDialog show(Context context, View contentView, boolean cancelable, int theme, final DialogInterface.OnCancelListener cancelListener) {
        // The message is null because a content view always puts the dialog in custom mode.
        ProgressDialog dialog = new Builder(context, null)
                .contentView(contentView)
                .cancelable(cancelable)
                .theme(theme)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 仅返回dialog而不显示，方便自定义
     */
    public static ProgressDialog lazyShow(Context context, View contentView, boolean cancelable, int theme, final DialogInterface.OnCancelListener cancelListener) {
        // Cancel-on-outside is already off and the listener is attached. The caller only has to
        // call show.
        ProgressDialog dialog = new Builder(context, null)
                .contentView(contentView)
                .cancelable(cancelable)
                .theme(theme)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
