/*
 * Turns the header's window position into a 0–1 fade value for the bar. onInitData registers a
 * view-tree scroll listener and reports once. Every scroll in that tree then calls report until
 * stop removes the listener.
 */
package com.calbedor.main.article.view.vieweffect;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows the header's position on screen: the share of it that has gone under the bar is the
 * grade reported.
 */
public class GradientEffectImpl implements GradientEffect {

    private final View mBar;
    private final View mHeader;
    private OnGradientEffectListener mListener;
    /**
     * Reused buffer for getLocationInWindow, so scroll callbacks allocate nothing.
     */
    private final int[] mLocation = new int[2];

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            report();
        }
    };

    public GradientEffectImpl(View bar, View header) {
        mBar = bar;
        mHeader = header;
    }

    @Override
    public void setOnGradientEffectListener(OnGradientEffectListener listener) {
        mListener = listener;
    }

    @Override
    public void onInitData() {
        if (mHeader != null) {
            mHeader.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }
        report();
    }

    @Override
    public void stop() {
        if (mHeader != null) {
            mHeader.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        }
    }

    private void report() {
        if (mListener == null || mHeader == null) {
            return;
        }
        // The fade runs over header height minus bar height; a header no taller than the bar
        // always reports 0.
        int range = mHeader.getHeight() - (mBar == null ? 0 : mBar.getHeight());
        if (range <= 0) {
            mListener.onGrade(0f);
            return;
        }
        mHeader.getLocationInWindow(mLocation);
        int headerTop = mLocation[1];
        int barBottom = 0;
        if (mBar != null) {
            mBar.getLocationInWindow(mLocation);
            barBottom = mLocation[1];
        }
        // Example: bar top at 0, header top at -150, range 300 gives 0.5; results outside 0–1 are
        // clamped below.
        float grade = (float) (barBottom - headerTop) / range;
        // A header that is not shown counts as fully gone.
        if (!mHeader.isShown()) {
            grade = 1f;
        }
        mListener.onGrade(Math.max(0f, Math.min(1f, grade)));
    }
}
