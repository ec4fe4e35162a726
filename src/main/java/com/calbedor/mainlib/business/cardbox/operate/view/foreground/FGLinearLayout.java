/*
 * Draws a translucent layer over the layout's children while the view is pressed. Each change of
 * drawable state schedules a redraw, and dispatchDraw paints the layer after the children so it
 * lies on top of them.
 */
package com.calbedor.mainlib.business.cardbox.operate.view.foreground;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按下时在内容上面蒙一层半透明前景的 LinearLayout（卡片子项的点击反馈）
 */
public class FGLinearLayout extends LinearLayout {

    private final Drawable mPressedForeground = new ColorDrawable(0x22000000);

    public FGLinearLayout(Context context) {
        super(context);
    }

    public FGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this, the layer would appear or vanish only on the next unrelated redraw.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isPressed()) {
            // Bounds are set on each draw so the layer follows the current size.
            mPressedForeground.setBounds(0, 0, getWidth(), getHeight());
            mPressedForeground.draw(canvas);
        }
    }
}
