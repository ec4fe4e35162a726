/*
 * Draws a centred row of squares, with the one at mCurrentIndex in the active size and paint and
 * the rest in the inactive ones. Sizes and the gap are stored in px, converted from dp with the
 * density kept at construction. contentWidth feeds both measuring and drawing, so the drawn row
 * matches the measured width.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small squares for a banner's pages; the current one in the active colour and size.
 * Sizes and separation are in dp.
 */
public class AHSquareFlowIndicator extends View {

    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept so the dp setters can convert later values to px.
     */
    private final float mDensity;
    private int mCount;
    private int mCurrentIndex;
    private float mActiveSize;
    private float mInactiveSize;
    private float mSeparation;

    public AHSquareFlowIndicator(Context context) {
        this(context, null);
    }

    public AHSquareFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mActiveSize = 5 * mDensity;
        mInactiveSize = 5 * mDensity;
        mSeparation = 6 * mDensity;
        mActivePaint.setColor(Color.WHITE);
        mNormalPaint.setColor(Color.parseColor("#80FFFFFF"));
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        // Resets an index left past the end by a smaller count.
        if (mCurrentIndex >= mCount) {
            mCurrentIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        if (index >= 0 && index < mCount) {
            mCurrentIndex = index;
            invalidate();
        }
    }

    public void setActiveSquareSize(float dp) {
        mActiveSize = dp * mDensity;
        // Only a relayout is requested, since a size changes the measured width and height.
        requestLayout();
    }

    public void setInactiveSquareSize(float dp) {
        mInactiveSize = dp * mDensity;
        requestLayout();
    }

    /** Gap between squares, dp. */
    public void setSquareSeparation(float dp) {
        mSeparation = dp * mDensity;
        requestLayout();
    }

    public void setActiveColor(int color) {
        mActivePaint.setColor(color);
        // A colour leaves the sizes unchanged, so only a redraw is needed.
        invalidate();
    }

    public void setNormalColor(int color) {
        mNormalPaint.setColor(color);
        invalidate();
    }

    private float contentWidth() {
        if (mCount <= 0) {
            return 0;
        }
        // One active square, plus an inactive size and a gap for each other square, since the
        // active one is counted once wherever it sits: 4 squares of 10px with a 12px gap give
        // 10+3*22 = 76px.
        return mActiveSize + (mCount - 1) * (mInactiveSize + mSeparation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        // Tall enough for the larger of the two sizes; onDraw centres every square vertically on
        // cy.
        int h = (int) Math.ceil(Math.max(mActiveSize, mInactiveSize)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - contentWidth()) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            boolean active = i == mCurrentIndex;
            float size = active ? mActiveSize : mInactiveSize;
            canvas.drawRect(x, cy - size / 2f, x + size, cy + size / 2f, active ? mActivePaint : mNormalPaint);
            // Each square advances x by its own size plus the gap, matching the sum in
            // contentWidth.
            x += size + mSeparation;
        }
    }
}
