/*
 * Draws a two-colour bar split at the left side's share of the votes. setNumber stores that share,
 * and onDraw puts the split between the middle and the share's position, weighted by mProgress.
 * Animating runs mProgress from 0 to 1 over 500 ms, so the split grows outward from the middle.
 */
package com.calbedor.main.article.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The PK bar: the left side's share of the votes in one colour, the right side's in the other.
 */
public class ProgressPkView extends View {

    private final Paint mLeftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLeftPercent = 0.5f;
    /**
     * Starts at 1 so that a bar set without animation is drawn at its full split.
     */
    private float mProgress = 1f;

    public ProgressPkView(Context context) {
        this(context, null);
    }

    public ProgressPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftPaint.setColor(Color.parseColor("#FF9AA0A6"));
        mRightPaint.setColor(Color.parseColor("#FF8FB3F2"));
    }

    /** Colours as "#AARRGGBB" strings. */
    public void setProgressColor(String colorLeft, String colorRight) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, before
        // either paint changes.
        mLeftPaint.setColor(Color.parseColor(colorLeft));
        mRightPaint.setColor(Color.parseColor(colorRight));
        invalidate();
    }

    /**
     * @param animate grow the bar from the middle instead of drawing it at once
     */
    public void setNumber(Integer favor, Integer disfavor, boolean animate) {
        int left = favor == null ? 0 : favor;
        int right = disfavor == null ? 0 : disfavor;
        // Null counts count as 0; with no votes at all the bar splits evenly at 0.5. Example: 30
        // for and 10 against give 0.75.
        mLeftPercent = left + right == 0 ? 0.5f : (float) left / (left + right);
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            mProgress = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float middle = width / 2f;
        // Moves from the middle toward the share's position as mProgress grows. With width 400 and
        // share 0.75: progress 0 gives 200, 0.5 gives 250, and 1 gives 300.
        float split = middle + (mLeftPercent * width - middle) * mProgress;
        canvas.drawRect(0, 0, split, height, mLeftPaint);
        canvas.drawRect(split, 0, width, height, mRightPaint);
    }
}
