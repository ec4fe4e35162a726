/*
 * Drives a fraction from 0 to 1 and, on each frame, places the view at the interpolated x and y
 * and writes the interpolated width and height into its layout params. The four setters fill the
 * start and end pairs and take effect on the next frame, so they belong before start(). Any pair
 * left unset stays 0, so an unset width drives the view to width 0.
 */
package com.calbedor.main.article.video.immersive;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves and resizes a view together: each of its x, y, width and height runs from a start to an
 * end value over the animation.
 */
class ViewScaleAnimator extends ValueAnimator {

    private final View mView;
    private int mStartX, mEndX, mStartY, mEndY;
    private int mStartWidth, mEndWidth, mStartHeight, mEndHeight;

    ViewScaleAnimator(View view) {
        mView = view;
        setFloatValues(0f, 1f);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each value is start + (end - start) * f, e.g. f = 0.5 with width 100 to 300
                // gives 200.
                float f = animation.getAnimatedFraction();
                mView.setX(mStartX + (mEndX - mStartX) * f);
                mView.setY(mStartY + (mEndY - mStartY) * f);
                ViewGroup.LayoutParams lp = mView.getLayoutParams();
                // Without layout params only the position moves; setLayoutParams requests a new
                // layout on every frame.
                if (lp != null) {
                    // The int cast truncates, e.g. 150.9 becomes 150.
                    lp.width = (int) (mStartWidth + (mEndWidth - mStartWidth) * f);
                    lp.height = (int) (mStartHeight + (mEndHeight - mStartHeight) * f);
                    mView.setLayoutParams(lp);
                }
            }
        });
    }

    void setX(int from, int to) {
        mStartX = from;
        mEndX = to;
    }

    void setY(int from, int to) {
        mStartY = from;
        mEndY = to;
    }

    void setWidth(int from, int to) {
        mStartWidth = from;
        mEndWidth = to;
    }

    void setHeight(int from, int to) {
        mStartHeight = from;
        mEndHeight = to;
    }
}
