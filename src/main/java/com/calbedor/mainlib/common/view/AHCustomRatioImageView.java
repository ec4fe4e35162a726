/*
 * A remote image view that lets its superclass measure first and then, when a positive ratio is
 * set, replaces the height with the measured width times that ratio.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;

/**
 * A network image whose height is its width times a ratio (height / width).
 */
public class AHCustomRatioImageView extends RemoteImageView {

    /**
     * Height divided by width. It stays 0 until setRatio is called, so by default the superclass's
     * measured size is kept unchanged.
     */
    private float mRatio;

    public AHCustomRatioImageView(Context context) {
        super(context);
    }

    public AHCustomRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHCustomRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 0 leaves the measured height alone. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        // Asks for a new measure pass so the new ratio takes effect on the next layout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            // The cast truncates: width 720 with ratio 0.75 gives 540. A negative ratio skips this
            // step just as 0 does.
            setMeasuredDimension(width, (int) (width * mRatio));
        }
    }
}
