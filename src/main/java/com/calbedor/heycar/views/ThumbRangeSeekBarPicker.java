package com.calbedor.heycar.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 底部弹出的区间选择窗（如年龄段）：标题、当前区间文字、左右两个滑块（各一条 SeekBar）与“确定”。
 * 拖动时回调 OnRangeSeekbarChangeListener，点“确定”时回调 OnRangeSeekbarFinalValueListener 并关闭。
 */
public class ThumbRangeSeekBarPicker extends PopupWindow {

    private final Context mContext;
    private final TextView mTitleView;
    private final TextView mTitleDesView;
    private final SeekBar mLeftBar;
    private final SeekBar mRightBar;
    private int mMinValue;
    private int mMaxValue;
    private int mLeftValue;
    private int mRightValue;
    private OnRangeSeekbarChangeListener mChangeListener;
    private OnRangeSeekbarFinalValueListener mFinalValueListener;

    public ThumbRangeSeekBarPicker(Context context) {
        super(context);
        mContext = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleDesView = new TextView(context);
        mTitleDesView.setTextColor(Color.DKGRAY);
        mTitleDesView.setPadding(padding / 2, 0, 0, 0);
        Button confirm = new Button(context);
        confirm.setText("确定");
        bar.addView(mTitleView);
        bar.addView(mTitleDesView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        mLeftBar = new SeekBar(context);
        mRightBar = new SeekBar(context);
        root.addView(mLeftBar);
        root.addView(mRightBar);

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (seekBar == mLeftBar) {
                    mLeftValue = mMinValue + progress;
                } else {
                    mRightValue = mMinValue + progress;
                }
                if (mChangeListener != null) {
                    mChangeListener.valueChanged(mLeftValue, mRightValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mLeftBar.setOnSeekBarChangeListener(listener);
        mRightBar.setOnSeekBarChangeListener(listener);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFinalValueListener != null) {
                    mFinalValueListener.finalValue(mLeftValue, mRightValue);
                }
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setTitle(int resId) {
        mTitleView.setText(mContext.getString(resId));
    }

    public void setTitleDes(String des) {
        mTitleDesView.setText(des);
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public void setLeftValue(int leftValue) {
        mLeftValue = leftValue;
    }

    public void setRightValue(int rightValue) {
        mRightValue = rightValue;
    }

    /**
     * 按当前的上下限与左右值刷新两个滑块
     */
    public void apply() {
        int range = Math.max(0, mMaxValue - mMinValue);
        mLeftBar.setMax(range);
        mRightBar.setMax(range);
        mLeftBar.setProgress(mLeftValue - mMinValue);
        mRightBar.setProgress(mRightValue - mMinValue);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mChangeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        mFinalValueListener = listener;
    }

    public void showPopWin(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
