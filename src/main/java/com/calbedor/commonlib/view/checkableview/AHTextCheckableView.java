package com.calbedor.commonlib.view.checkableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * A list row of text that a ListView can check: a checked row shows a tick mark at its left or
 * right end.
 */
public class AHTextCheckableView extends TextView implements Checkable {

    private boolean mChecked;
    private boolean mIsRadioLeft;
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AHTextCheckableView(Context context, boolean isRadioLeft) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setPadding(pad, 0, pad, 0);
        setMinHeight((int) (48 * density));
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(15);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(2 * density);
        mMarkPaint.setColor(Color.parseColor("#3E7BF8"));
        setIsRadioLeft(isRadioLeft);
    }

    /** Puts the tick mark on the left (true) or the right (false). */
    public void setIsRadioLeft(boolean isLeft) {
        mIsRadioLeft = isLeft;
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        if (isLeft) {
            // The mark's side gets 2.5 times the 16dp pad, which is 40dp, enough for the 12dp mark
            // that starts 16dp in and ends at 28dp.
            setPadding(pad * 2 + pad / 2, getPaddingTop(), pad, getPaddingBottom());
        } else {
            setPadding(pad, getPaddingTop(), pad * 2 + pad / 2, getPaddingBottom());
        }
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Acts only on a real change, then refreshes the drawable state and redraws.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unchecked rows draw only the text.
        if (!mChecked) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        float size = 12 * d;
        float cy = getHeight() / 2f;
        // At density 2 the mark is 24px wide; on the left it spans 32 to 56px, and on the right it
        // ends 32px before the right edge.
        float left = mIsRadioLeft ? 16 * d : getWidth() - 16 * d - size;
        // A short stroke runs down-right to 40% of the size, then a long one runs up to the top
        // right, forming the tick.
        canvas.drawLine(left, cy, left + size * 0.4f, cy + size * 0.4f, mMarkPaint);
        canvas.drawLine(left + size * 0.4f, cy + size * 0.4f, left + size, cy - size * 0.4f, mMarkPaint);
    }
}
