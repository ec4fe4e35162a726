package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHImageView;

/**
 * A network image whose height is its width times a fixed ratio.
 */
public class FixedScaleRemoteImageView extends AHImageView {

    private float mRatio;

    public FixedScaleRemoteImageView(Context context) {
        super(context);
    }

    public FixedScaleRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** height / width; 0 leaves the measured height alone. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mRatio));
        }
    }
}
