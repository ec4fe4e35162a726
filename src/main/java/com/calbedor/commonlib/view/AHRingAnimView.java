/*
 * Draws a grey full ring with a blue quarter arc on it. start() drives a repeating linear animator
 * whose value turns the arc's start angle. stop(), or detaching the view, cancels that animator
 * and puts the arc back at the top.
 */
package com.calbedor.commonlib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring with a sweeping arc: start() turns the arc round until stop() is called.
 */
public class AHRingAnimView extends View {

    private static final long TURN_DURATION = 800;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    /**
     * Canvas angles run clockwise from three o'clock, so -90 is twelve o'clock.
     */
    private float mStartAngle = -90f;

    public AHRingAnimView(Context context) {
        this(context, null);
    }

    public AHRingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#DDDDDD"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#3E7BF8"));
    }

    public void start() {
        // Prevents a second animator from running alongside the first.
        if (isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(TURN_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs 0 to 360 over 800ms per turn and is offset so each turn begins at
                // the top.
                mStartAngle = -90f + (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Reset so a stopped ring shows the arc at the top rather than wherever it stopped.
        mStartAngle = -90f;
        invalidate();
    }

    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it does not keep invalidating a view that is no longer
        // in a window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so the oval shrinks by one stroke width to
        // stay inside the view: 40x40 with a 6px stroke gives a 34px oval from 3 to 37, and the
        // stroke covers 0 to 40.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        canvas.drawOval(mOval, mRingPaint);
        canvas.drawArc(mOval, mStartAngle, 90f, false, mArcPaint);
    }
}
