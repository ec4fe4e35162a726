/*
 * A dialog anchored to the bottom of the screen at full width, showing the report layout with
 * cancel, report and blacklist buttons. Each button click goes to one optional listener. Both
 * constructors set up the window the same way and differ only in the window animation style.
 * Because each click reads the listener field when it happens, the listener can be set or replaced
 * at any time after construction.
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

public class ReportDialog extends Dialog {

    private View mCancelBtn;
    private View mReportBtn;
    private View mContentView;
    /**
     * Read on every click; while it is null, clicks on all three buttons do nothing.
     */
    private OnButtonClickListener mOnButtonClickListener;
    private View btnBlackList;

    public ReportDialog(Context context) {
        super(context, R.style.globalDialogStyle);

        // Inflated without a parent, so the window attributes below set the width to match the
        // screen and the height to wrap the content.
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Bottom gravity plus the animation style makes the dialog rise from the screen's lower
        // edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        setCanceledOnTouchOutside(true);

        // Must run after mContentView is assigned, because initView looks up the buttons inside
        // it.
        initView();
    }

    /**
     * Same setup as the one-argument constructor, except the window animation is the style
     * resource passed in by the caller.
     */
    public ReportDialog(Context context, int animation) {
        super(context, R.style.globalDialogStyle);

        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(animation);

        setCanceledOnTouchOutside(true);

        initView();
    }

    private int getContentViewResId() {

        return R.layout.layout_report_dialog;
    }

    public View getContentView() {
        return mContentView;
    }

    private void initView() {
        mCancelBtn = mContentView.findViewById(R.id.btn_cancel);
        mReportBtn = mContentView.findViewById(R.id.btn_report);
        btnBlackList = mContentView.findViewById(R.id.btn_black_list);

        btnBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null){
                    mOnButtonClickListener.onAddBlackListClick();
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

        mReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onReportButtonClick();
                }
            }
        });
    }

    /**
     * 控制黑名单按钮显示/隐藏
     */
    public void setBtnBlackListShow(int isVisibility){
        // The visibility argument is passed straight to View.setVisibility, so it takes VISIBLE,
        // INVISIBLE or GONE.
        if (btnBlackList != null){
            btnBlackList.setVisibility(isVisibility);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mOnButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onReportButtonClick();

        void onCancelButtonClick();

        void onAddBlackListClick();
    }
}
