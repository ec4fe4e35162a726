/*
 * A plain view used as a separator line, painted light grey only when its layout attributes gave
 * it no background.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表项之间的分隔线
 */
public class AHCommonDivider extends View {

    public AHCommonDivider(Context context) {
        this(context, null);
    }

    public AHCommonDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass constructor has already applied any background from the attributes, so a
        // background set in XML is kept.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
    }
}
