/*
 * A TextView with font padding turned off in the two-argument constructor, which the one-argument
 * constructor also reaches, so text edges line up with neighbouring images.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不留字体上下空白的 TextView，卡片标题和摘要用它对齐图片
 */
public class NoNullSpaceTextView extends TextView {

    public NoNullSpaceTextView(Context context) {
        this(context, null);
    }

    public NoNullSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
