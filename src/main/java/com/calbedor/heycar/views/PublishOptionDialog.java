/*
 * A bottom-sheet dialog with four actions: topic, picture-and-text, video and cancel. Each click
 * is forwarded to one listener. Both constructors inflate the same layout, make the window full
 * width at content height, pin it to the bottom and allow dismissal by touching outside. They
 * differ only in dialog style and window animation. No button dismisses the dialog itself, so
 * closing it on a tap is up to the listener.
 */
package com.calbedor.heycar.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.heycar.R;

public class PublishOptionDialog extends Dialog {
    private View mContentView;
    private View mCancelBtn;
    private View mPublishPicTextView;
    private View mPublishVideoView;
    private View mTopicView;
    private OnButtonClickListener mOnButtonClickListener;

    public PublishOptionDialog(Context context) {
        super(context, R.style.mystyle);
        // Inflated without a parent, so the root's XML layout params are dropped. The window
        // attributes below set the size instead.
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);

        Window window = getWindow();
        // The attributes are changed in place and then written back with setAttributes, which is
        // what makes the new width and height take effect.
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
     * @param context
     * @param anim window animation style
     */
    public PublishOptionDialog(Context context, int anim) {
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
            return R.layout.layout_publish_option_dialog;
    }

    /**
     * Returns the inflated root so callers can reach views beyond the four wired here.
     */
    public View getContentView() {
        return mContentView;
    }

    private void initView() {
        mCancelBtn = mContentView.findViewById(R.id.btn_cancel);
        mPublishPicTextView = mContentView.findViewById(R.id.tv_pictext);
        mPublishVideoView = mContentView.findViewById(R.id.tv_video);
        mTopicView = mContentView.findViewById(R.id.tv_topic);

        // Each handler checks for a listener, so taps before setOnButtonClickListener are ignored.
        mTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null)
                    mOnButtonClickListener.onTopicButtonClick();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null)
                    mOnButtonClickListener.onCancelButtonClick();
            }
        });

        mPublishPicTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null)
                    mOnButtonClickListener.onPicTextButtonClick();
            }
        });

        mPublishVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null)
                    mOnButtonClickListener.onVideoButtonClick();
            }
        });

    }

    /**
     * Replaces any earlier listener. Passing null turns every button off again.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener){
        mOnButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onTopicButtonClick();
        void onCancelButtonClick();
        void onPicTextButtonClick();
        void onVideoButtonClick();
    }
}
