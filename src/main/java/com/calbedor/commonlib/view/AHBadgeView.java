/*
 * Styles a TextView as a badge: a red rounded background, white centred text and small side
 * padding, all scaled by screen density.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red rounded badge with white text, laid over a corner of another view.
 */
public class AHBadgeView extends TextView {

    public AHBadgeView(Context context) {
        this(context, null);
    }

    public AHBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Applied only when no background came from the XML attributes, so a layout can supply its
        // own.
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#F5483B"));
            bg.setCornerRadius(8 * density);
            setBackground(bg);
        }
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 4dp on each side, for example 12px at density 3; top and bottom padding are set to zero.
        int pad = (int) (4 * density);
        setPadding(pad, 0, pad, 0);
    }
}
