/*
 * An AHCustomRatioImageView whose height is its measured width times mRatio; with a ratio of zero
 * or less it defers to the parent's measuring.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

/**
 * 按宽高比定高的网络图片：高 = 宽 × ratio，ratio 为 0 时按内容测量
 */
public class EqualRatioImageView extends AHCustomRatioImageView {

    private float mRatio;

    public EqualRatioImageView(Context context) {
        super(context);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        // Only a changed ratio requests a new layout, so repeated calls with the same value cost
        // nothing.
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width spec's size is used whatever its mode; width 720 and ratio 0.5625 give
            // height 405, truncated toward zero.
            int height = (int) (width * mRatio);
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
