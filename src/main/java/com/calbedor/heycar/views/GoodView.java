package com.calbedor.heycar.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞时在按钮上方飘起的文字（如“+1”），上移并淡出后自动消失
 */
public class GoodView extends PopupWindow {

    private static final int DISTANCE_DP = 60;
    private static final int DURATION = 800;

    private final Context mContext;
    private final TextView mTextView;
    private AnimatorSet mAnimator;

    public GoodView(Context context) {
        super(context);
        mContext = context;
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
        setFocusable(false);
    }

    /**
     * @param textSize sp
     */
    public void setTextInfo(String text, int textColor, int textSize) {
        mTextView.setText(text);
        mTextView.setTextColor(textColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 在 anchor 上方显示并播放动画
     */
    public void show(View anchor) {
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int distance = (int) (DISTANCE_DP * mContext.getResources().getDisplayMetrics().density);
        int xOff = (anchor.getWidth() - mTextView.getMeasuredWidth()) / 2;
        int yOff = -anchor.getHeight() - mTextView.getMeasuredHeight();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (isShowing()) {
            dismiss();
        }
        showAsDropDown(anchor, xOff, yOff);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mTextView, "translationY", 0, -distance),
                ObjectAnimator.ofFloat(mTextView, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        mAnimator = set;
        set.start();
    }
}
