/*
 * A centred "more" row built only in code, with grey 14sp text, the list-row background and 12dp
 * of padding on every side. It has no AttributeSet constructor, so it cannot be inflated from
 * layout XML.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/**
 * The "more" row at the end of a short list.
 */
public class AHMoreView extends TextView {

    public AHMoreView(Context context) {
        super(context);
        setText(R.string.ahlib_more);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.ahlib_textcolor04));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Converts 12dp to pixels for the current screen, for example 36 pixels at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.ahlib_bg_list_item);
    }
}
