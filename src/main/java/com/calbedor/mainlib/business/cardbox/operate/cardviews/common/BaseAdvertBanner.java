/*
 * Adds a page indicator to BaseBannerView: onCreateIndicator builds one dot view per banner item
 * in a horizontal row and marks the first selected, and setCurrentIndicator repaints every dot
 * with the selected or unselected color the subclass supplies.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.mainlib.business.cardbox.operate.view.BaseBannerView;

/**
 * 焦点图轮播：在 BaseBannerView 之上画页码指示器；点的形状（1 为圆角矩形，其余为圆点）、颜色、大小由子类给出
 */
public abstract class BaseAdvertBanner<E> extends BaseBannerView<E> {

    private LinearLayout mIndicatorLayout;

    public BaseAdvertBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract int getIndicatorStyle();

    public abstract int getIndicatorSelectColor();

    public abstract int getIndicatorUnselectColor();

    public abstract int getIndicatorWidth();

    public abstract int getIndicatorHeight();

    public abstract int getIndicatorCornerRadius();

    @Override
    public View onCreateIndicator() {
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getIndicatorWidth(), getIndicatorHeight());
            // Dots are spaced by one dot width, with no margin before the first, so three 10px
            // dots span 50px.
            params.leftMargin = i == 0 ? 0 : getIndicatorWidth();
            mIndicatorLayout.addView(dot, params);
        }
        setCurrentIndicator(0);
        return mIndicatorLayout;
    }

    @Override
    public void setCurrentIndicator(int currentRealPosition) {
        // Before onCreateIndicator has run there are no dots, so a page change at that point is
        // ignored.
        if (mIndicatorLayout == null) {
            return;
        }
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            // A new drawable per dot on each call, since one shared GradientDrawable would leave
            // every dot the same color.
            GradientDrawable shape = new GradientDrawable();
            if (getIndicatorStyle() == 1) {
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setCornerRadius(getIndicatorCornerRadius());
            } else {
                shape.setShape(GradientDrawable.OVAL);
            }
            shape.setColor(i == currentRealPosition ? getIndicatorSelectColor() : getIndicatorUnselectColor());
            mIndicatorLayout.getChildAt(i).setBackground(shape);
        }
    }
}
