/*
 * A small label with white 10sp text on a rounded, coloured background whose colour is picked from
 * a style number. Each setStyle call builds a new background drawable and resets the padding, so
 * it overrides any background or padding from XML.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 图片上的小标签（时长、直播状态等），样式号决定底色：
 * 8 进行中（红），11 未开始（蓝），12 已结束（灰），其他（如 16、17 视频时长）半透明黑
 */
public class AHLabelView extends TextView {

    public AHLabelView(Context context) {
        this(context, null);
    }

    public AHLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        // Style 0 falls to the default branch, so a label starts with the translucent dark
        // background.
        setStyle(0);
    }

    public void setStyle(int style) {
        int color;
        switch (style) {
            case 8:
                color = Color.parseColor("#E8453C");
                break;
            case 11:
                color = Color.parseColor("#3E7BF8");
                break;
            case 12:
                color = Color.parseColor("#9E9E9E");
                break;
            default:
                color = Color.parseColor("#99000000");
                break;
        }
        // Sizes scale with screen density: at density 3 the corners get a 6-pixel radius and the
        // sides 12 pixels of padding, with no vertical padding.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(2 * density);
        setBackground(background);
        int pad = (int) (4 * density);
        setPadding(pad, 0, pad, 0);
    }
}
