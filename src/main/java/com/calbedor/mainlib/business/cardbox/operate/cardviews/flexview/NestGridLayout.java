/*
 * GridLayout that, after its children are drawn, draws a line along the right edge and the bottom
 * edge of each visible child in the line color. setShowDivide switches this on or off and requests
 * a redraw.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.calbedor.cardbox.R;

/**
 * 放在列表里的宫格：可在格子之间画分隔线
 */
public class NestGridLayout extends GridLayout {

    private boolean mShowDivide = true;
    private final Paint mPaint = new Paint();

    public NestGridLayout(Context context) {
        this(context, null);
    }

    public NestGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.ahcardbox_line_color));
        // Clears the will-not-draw flag that ViewGroups set by default.
        setWillNotDraw(false);
    }

    public void setShowDivide(boolean showDivide) {
        mShowDivide = showDivide;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children so they sit on top of the children's content.
        super.dispatchDraw(canvas);
        if (!mShowDivide) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children are not laid out, so their bounds are skipped.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only right and bottom edges are drawn, so the outer left and top sides of the grid
            // get no line.
            canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mPaint);
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
        }
    }
}
