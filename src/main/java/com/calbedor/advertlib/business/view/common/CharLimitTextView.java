package com.calbedor.advertlib.business.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line label that keeps at most MAX_CHARS characters of its text, the rest cut to "…"
 * (e.g. an advertiser's name beside the ad mark).
 */
public class CharLimitTextView extends TextView {

    static final int MAX_CHARS = 10;

    public CharLimitTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public CharLimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > MAX_CHARS) {
            text = text.subSequence(0, MAX_CHARS) + "…";
        }
        super.setText(text, type);
    }
}
