/*
 * HorizontalScrollView that passes every change of scroll offset to one optional listener, with
 * the new and old x and y in pixels.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.horiscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横滑卡片的滚动区：滚动位置变化时通知 ScrollChangeListener
 */
public class SimpleHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollChangeListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private ScrollChangeListener mScrollChangeListener;

    public SimpleHorizontalScrollView(Context context) {
        super(context);
    }

    public SimpleHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent updates its state first. The listener can then fire many times during a
        // single drag or fling.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
