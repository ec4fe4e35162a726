/*
 * Draws one dot per pager page and the indicator drawable over the current page. setViewPager
 * reads the page count and current page, then updates the fractional offset from page events. With
 * smooth on, the offset follows scrolling, so the indicator slides between dots; otherwise it
 * jumps on page selection. Measuring and drawing share dotSize and the margin for their spacing.
 */
package com.calbedor.main.article.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under a pager: a grey dot per page and the indicator drawable over the current
 * one, sliding between dots while the pages scroll when smooth.
 */
public class IndicatorView extends View {

    private Drawable mIndicator;
    private int mMargin;
    private boolean mSmooth;
    private int mCount;
    /**
     * The page index as a float; 1.5 means halfway between the second and third pages.
     */
    private float mOffset;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(0x66FFFFFF);
    }

    public void setIndicator(Drawable indicator) {
        mIndicator = indicator;
        requestLayout();
    }

    /** Space between two dots in pixels. */
    public void setMargin(int margin) {
        mMargin = margin;
        requestLayout();
    }

    public void setSmooth(boolean smooth) {
        mSmooth = smooth;
    }

    public void setViewPager(ViewPager viewPager) {
        // The count is read only here, so a page count changed later shows only after another
        // call.
        mCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        mOffset = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mSmooth) {
                    // Ignored when smooth is off; onPageSelected alone then moves the indicator.
                    mOffset = position + positionOffset;
                    invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                mOffset = position;
                invalidate();
            }
        });
        requestLayout();
    }

    private int dotSize() {
        // Falls back to 6 dp when there is no indicator or it has no intrinsic width.
        return mIndicator != null && mIndicator.getIntrinsicWidth() > 0 ? mIndicator.getIntrinsicWidth()
                : (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dotSize();
        // Ignores the parent's specs. Example: 5 dots of 18 px with a 12 px margin give 90 + 48 =
        // 138 px before padding.
        int width = mCount <= 0 ? 0 : mCount * size + (mCount - 1) * mMargin;
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), size + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = dotSize();
        float radius = size / 2f;
        for (int i = 0; i < mCount; i++) {
            float cx = getPaddingLeft() + i * (size + mMargin) + radius;
            canvas.drawCircle(cx, getPaddingTop() + radius, radius, mDotPaint);
        }
        if (mIndicator != null && mCount > 0) {
            // Each page step moves one dot size plus one margin. Example: offset 1.5 with size 18
            // and margin 12 gives 45 px past the left padding, halfway between the dots at 30 and
            // 60.
            int left = (int) (getPaddingLeft() + mOffset * (size + mMargin));
            mIndicator.setBounds(left, getPaddingTop(), left + size, getPaddingTop() + size);
            mIndicator.draw(canvas);
        }
    }
}
