/*
 * ViewFlipper that reports each forward step to an optional listener; automatic flipping also goes
 * through showNext, so timed flips are reported too.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 竖向轮播条目的 ViewFlipper：每换到下一项通知 ViewFlipperListener
 */
public class ListViewFlipper extends ViewFlipper {

    private ViewFlipperListener mViewFlipperListener;

    public ListViewFlipper(Context context) {
        super(context);
    }

    public ListViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFlipperListener(ViewFlipperListener listener) {
        mViewFlipperListener = listener;
    }

    @Override
    public void showNext() {
        // The listener runs after the parent has switched children, so it sees the new displayed
        // child; showPrevious is not reported.
        super.showNext();
        if (mViewFlipperListener != null) {
            mViewFlipperListener.onShowNext();
        }
    }
}
