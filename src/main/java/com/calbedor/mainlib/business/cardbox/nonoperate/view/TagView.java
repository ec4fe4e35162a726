/*
 * A small centred 10sp label; setColorStyle rebuilds its background on each call as a rounded
 * GradientDrawable with 2dp corners and 3dp side padding for the red, blue and solid red styles,
 * while any other value resets it to gray text with no background or padding.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 卡片底部的小标签。样式：0 灰字无框，1 红色描边，2 蓝色描边，3 红底白字
 */
public class TagView extends TextView {

    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_RED = 1;
    public static final int STYLE_BLUE = 2;
    public static final int STYLE_RED_SOLID = 3;

    private static final int GRAY = Color.parseColor("#999999");
    private static final int RED = Color.parseColor("#E8453C");
    private static final int BLUE = Color.parseColor("#3E7BF8");

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    /**
     * 去掉边框和底色，只留文字
     */
    public TagView noFrameStyle() {
        // Returns this so the call can be chained right after construction.
        setBackground(null);
        setPadding(0, 0, 0, 0);
        return this;
    }

    public void visible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setColorStyle(int style) {
        // Density scales dp to pixels: at density 3.0 the padding is 9px and the corner radius
        // 6px.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        switch (style) {
            case STYLE_RED:
                // The stroke width is 1 raw pixel, not scaled by density, so it stays hair-thin on
                // dense screens.
                background.setStroke(1, RED);
                setTextColor(RED);
                break;
            case STYLE_BLUE:
                background.setStroke(1, BLUE);
                setTextColor(BLUE);
                break;
            case STYLE_RED_SOLID:
                background.setColor(RED);
                setTextColor(Color.WHITE);
                break;
            // Returns early so the framed background and padding below are skipped; any unknown
            // style number lands here too.
            default:
                setTextColor(GRAY);
                setBackground(null);
                setPadding(0, 0, 0, 0);
                return;
        }
        setBackground(background);
        setPadding(pad, 0, pad, 0);
    }
}
