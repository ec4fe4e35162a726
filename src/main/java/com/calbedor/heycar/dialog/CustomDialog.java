/*
 * Builds a prompt from a fixed layout with an optional title, a message and up to two text
 * buttons. The Builder gathers strings and listeners, then create inflates the layout and hides
 * the title or any button left empty. A button click only forwards to its listener with the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE, so the listener must call dismiss itself. A tap outside
 * the window is reported to an optional OnOutClickListen before the framework handles it, but only
 * while outside-cancel is on.
 */
package com.calbedor.heycar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calbedor.heycar.R;

/**
 * 标题、内容和一到两个按钮的提示框，由 Builder 生成。点按钮只回调，是否关闭由回调决定。
 */
public class CustomDialog extends Dialog {

    /**
     * Optional; while it is null, outside taps are not reported.
     */
    private OnOutClickListen mOnOutClickListen;

    public interface OnOutClickListen {
        void onOutClick();
    }

    public CustomDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public void setOnOutClickListen(OnOutClickListen listen) {
        mOnOutClickListen = listen;
    }

    /**
     * 可点外部关闭时，点外部先通知 OnOutClickListen 再关闭
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so a tap is reported once rather than on both down and up.
        // The local flag mirrors the last value passed to setCanceledOnTouchOutside.
        if (event.getAction() == MotionEvent.ACTION_UP && isOutOfBounds(event) && mOnOutClickListen != null
                && mCanceledOnTouchOutside) {
            mOnOutClickListen.onOutClick();
        }
        // Super still runs after the report, so the framework's own cancel handling happens after
        // the listener returns.
        return super.onTouchEvent(event);
    }

    /**
     * Starts true; create always overwrites it through the overriding
     * setCanceledOnTouchOutside(!outClick).
     */
    private boolean mCanceledOnTouchOutside = true;

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    /**
     * Compares the event coordinates with the decor view's size. Example: on a 600 by 400 decor
     * view, a touch at x -5 or y 410 counts as outside, while (600, 400) on the edge does not.
     */
    private boolean isOutOfBounds(MotionEvent event) {
        View decorView = getWindow().getDecorView();
        int x = (int) event.getX();
        int y = (int) event.getY();
        return x < 0 || y < 0 || x > decorView.getWidth() || y > decorView.getHeight();
    }

    /**
     * Settings can be given in any order; nothing is built until create is called.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Defaults to false, which leaves the back key and outside taps able to close the dialog.
         */
        private boolean outClick;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Each listener receives the dialog itself and the matching BUTTON_ constant, so one
         * listener can serve both buttons.
         */
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * true：强制提示，点外部和返回键都不能关闭
         */
        public Builder setOutClick(boolean outClick) {
            this.outClick = outClick;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and a new dialog, so one Builder can produce several
         * independent dialogs.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Inflated with no parent, so layout_ attributes on the layout's root element are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView titleTv = (TextView) view.findViewById(R.id.custom_dialog_title);
            TextView messageTv = (TextView) view.findViewById(R.id.custom_dialog_message);
            TextView positiveBtn = (TextView) view.findViewById(R.id.custom_dialog_positive);
            TextView negativeBtn = (TextView) view.findViewById(R.id.custom_dialog_negative);
            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }
            // The message is set without an emptiness check, so a null message shows as empty
            // text.
            messageTv.setText(message);
            bindButton(dialog, positiveBtn, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negativeBtn, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            // outClick true blocks both the back key and outside taps, and through the flag it
            // also turns off the outside-tap report in onTouchEvent.
            dialog.setCancelable(!outClick);
            dialog.setCanceledOnTouchOutside(!outClick);
            return dialog;
        }

        /**
         * A button with null or empty text is hidden and gets no click handler, so calling only
         * setPositiveButton leaves a single button. A null listener keeps the button visible, but
         * clicking it does nothing.
         */
        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
