/*
 * Bottom-anchored, full-width comment input dialog with cancel and send buttons and an edit box.
 * Send stays disabled and dimmed while the text is blank. The soft keyboard pops up shortly after
 * show and is hidden on dismiss. Cancel and send taps are only forwarded to an
 * OnButtonClickListener, and the dialog does not close itself on either, so the caller reads
 * getInputContent and decides when to dismiss.
 */
package com.calbedor.heycar.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.InputMethodUtil;

/**
 * 评论对话框
 *
 */
public class CommentDialog extends Dialog {

    public CommentDialog(Context context) {
        super(context, R.style.comment_dialog);

        // The view is inflated and set before the window is configured and before initView, which
        // reads mContentView to find its children.
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and wrap-content height, combined with BOTTOM gravity, make the dialog sit
        // along the bottom edge like a sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(true);

        initView();
    }

    /**
     * Same setup as the single-argument constructor, except that the caller supplies the window
     * animation style.
     */
    public CommentDialog(Context context, int anim) {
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

    private View mContentView;

    private int getContentViewResId() {
        return R.layout.layout_comment_dialog;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * 取消按钮
     */
    private View mCancelBtn;
    /**
     * 发送按钮
     */
    private View mSendBtn;
    /**
     * 输入框
     */
    private EditText mContentEdt;

    private void initView() {
        mCancelBtn = mContentView.findViewById(R.id.comment_cancel);
        mSendBtn = mContentView.findViewById(R.id.comment_send);
        mContentEdt = (EditText) mContentView.findViewById(R.id.comment_edit);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCancelButtonClick();
                }
            }
        });

        // Send starts disabled at 60% opacity because the box is empty; the text watcher below
        // keeps the enabled state and alpha in sync.
        mSendBtn.setEnabled(false);
        mSendBtn.setAlpha(0.6f);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送出评论
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onSendButtonClick();
                }
            }
        });

        mContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //内容不能为空
                if (!TextUtils.isEmpty(charSequence) && charSequence.toString().trim().length() != 0) {
                    mSendBtn.setEnabled(true);
                    mSendBtn.setAlpha(1.0f);
                } else {
                    mSendBtn.setEnabled(false);
                    mSendBtn.setAlpha(0.6f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 显示键盘
     */
    @Override
    public void show() {
        super.show();
        // The keyboard request waits 100 ms so the dialog window is shown and the EditText can
        // take input focus first.
        mContentEdt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.showSoftInput(getContext(), mContentEdt);
            }
        }, 100);

        // The key listener is set again on every show, replacing the previous one. A BACK release
        // while the edit box has focus dismisses the dialog and consumes the event.
        mContentEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    //监听到返回按钮点击事件
                    dismiss();
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * 关闭键盘
     */
    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes away, while the EditText is still
        // attached, so it does not stay on screen after the dialog closes.
        InputMethodUtil.hideSoftInput(getContext(), mContentEdt);
        super.dismiss();
    }

    /**
     * 获取输入内容
     *
     * @return
     */
    public String getInputContent() {
        // Returns the text with leading and trailing whitespace removed, matching the blank check
        // that enables send.
        String content = mContentEdt.getText().toString();
        if(content != null){
            content = content.trim();
        }
        return content;
    }


    /**
     * 按钮点击监听
     */
    public interface OnButtonClickListener {

        /**
         * 点击取消按钮
         */
        void onCancelButtonClick();

        /**
         * 点击发送按钮
         */
        void onSendButtonClick();
    }

    /**
     * May stay null; both button handlers check it before calling.
     */
    private OnButtonClickListener mOnButtonClickListener;

    /**
     * 设置按钮点击监听
     *
     * @param onButtonClickListener
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }
}
