package com.calbedor.heycar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标与文字作为一个整体居中显示的 TextView（如标题栏的返回键）
 */
public class AHDrawableLeftCenterTextView extends TextView {

    public AHDrawableLeftCenterTextView(Context context) {
        this(context, null);
    }

    public AHDrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
            if (offset > 0) {
                canvas.translate(offset, 0);
            }
        }
        super.onDraw(canvas);
    }
}
