/*
 * The parent's measurement decides the width, and the height is then replaced from that width
 * regardless of the height spec.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHImageView;

/**
 * A network image shown at 4:3 (height three quarters of its width).
 */
public class FixedScaledAHImageView extends AHImageView {

    public FixedScaledAHImageView(Context context) {
        super(context);
    }

    public FixedScaledAHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Integer division rounds down: a width of 1081 px gives 3243 / 4 = 810 px.
        setMeasuredDimension(width, width * 3 / 4);
    }
}
