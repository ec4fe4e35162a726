/*
 * A view that fills its whole area with a divider colour from the skin's resources. It is set
 * after the superclass constructor, so it overrides any background given in layout XML.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.mainlib.R;

/**
 * A divider line in the skin's divider colour.
 */
public class AHLine extends View {

    public AHLine(Context context) {
        this(context, null);
    }

    public AHLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.ahlib_bgcolor03));
    }
}
