/*
 * Horizontal row of round dots, one per page, centered in the layout. bindData rebuilds the dots
 * only when the page count changes and recolors all of them on every call.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;

/**
 * 翻页卡片下面的页码圆点：每页一个点，当前页高亮
 */
public class ViewPagerIndicator extends LinearLayout {

    private final int mDotSize;

    public ViewPagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mDotSize = getResources().getDimensionPixelSize(R.dimen.ahcardbox_indicator_dot);
    }

    public void bindData(int pageCount, int position) {
        // Calling again with the same count, for example on each page change, reuses the existing
        // dots.
        if (getChildCount() != pageCount) {
            removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                View dot = new View(getContext());
                LayoutParams params = new LayoutParams(mDotSize, mDotSize);
                // Half a dot's size on each side leaves one dot size of space between neighbours.
                params.leftMargin = mDotSize / 2;
                params.rightMargin = mDotSize / 2;
                addView(dot, params);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // A position outside 0 to pageCount-1 leaves every dot in the normal color, and a page
            // count of 0 leaves no dots.
            shape.setColor(getResources().getColor(i == position
                    ? R.color.ahcardbox_indicator_selected : R.color.ahcardbox_indicator_normal));
            getChildAt(i).setBackground(shape);
        }
    }
}
