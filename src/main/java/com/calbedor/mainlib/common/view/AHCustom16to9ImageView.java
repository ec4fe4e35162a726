/*
 * An image view whose size comes from the width spec alone: the height is always nine sixteenths
 * of the width, the height spec is ignored, and the image is centre-cropped to fill that box.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHImageView;

/**
 * An image view that is always 16:9, its height following its width.
 */
public class AHCustom16to9ImageView extends AHImageView {

    public AHCustom16to9ImageView(Context context) {
        this(context, null);
    }

    public AHCustom16to9ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer arithmetic truncates, so a width of 1080 gives 1080 * 9 / 16 = 607. A width spec
        // of size 0 gives a 0 by 0 view.
        setMeasuredDimension(width, width * 9 / 16);
    }
}
