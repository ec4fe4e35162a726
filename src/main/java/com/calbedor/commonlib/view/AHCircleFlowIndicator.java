/*
 * Draws a centred row of mCount dots, with the one at mCurrentIndex in the active paint. The
 * setters clamp the count and index, then request a new layout and/or a redraw. onMeasure and
 * onDraw both derive the row width from the same count, radius and separation.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for a banner's pages, the current one filled, the others outlined grey.
 */
public class AHCircleFlowIndicator extends View {

    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrentIndex;
    private float mRadius;
    private float mSeparation;

    public AHCircleFlowIndicator(Context context) {
        this(context, null);
    }

    public AHCircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSeparation = 8 * density;
        mActivePaint.setColor(Color.WHITE);
        // Half-transparent white, so inactive dots show fainter than the white current one.
        mInactivePaint.setColor(Color.parseColor("#80FFFFFF"));
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        // Keeps the current index inside the new range; shrinking from 5 to 3 pages with index 4
        // resets it to 0.
        if (mCurrentIndex >= mCount) {
            mCurrentIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // Out-of-range indexes are ignored, so the filled dot never points past the last page.
        if (index >= 0 && index < mCount) {
            mCurrentIndex = index;
            invalidate();
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCircleRadius(int radiusPx) {
        setRadius(radiusPx);
    }

    /** The dots' radius in px. */
    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /** Distance between dot centres, px. */
    public void setCircleSeparation(int separation) {
        mSeparation = separation;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width is the gaps between centres plus one diameter: 3 dots, separation 16px and
        // radius 6px give 2*16+12 = 44px before padding, and no dots give 0.
        int w = (int) (mCount <= 0 ? 0 : (mCount - 1) * mSeparation + 2 * mRadius) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = mCount <= 0 ? 0 : (mCount - 1) * mSeparation + 2 * mRadius;
        // Centres the row over the whole view width; the first dot's centre lies one radius inside
        // the row's left end.
        float left = (getWidth() - total) / 2f + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(left + i * mSeparation, cy, mRadius, i == mCurrentIndex ? mActivePaint : mInactivePaint);
        }
    }
}
