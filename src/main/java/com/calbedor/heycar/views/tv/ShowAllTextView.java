/*
 * Text view whose line cap and end ellipsis are set together through setMaxShowLines, while
 * setMyText only sets the text.
 */
package com.calbedor.heycar.views.tv;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 列表中的正文：最多显示 setMaxShowLines 行，超出部分以省略号结尾
 */
public class ShowAllTextView extends AppCompatTextView {

    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAllTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Until this is called, the view keeps the line limit and ellipsis its attributes gave it.
     */
    public void setMaxShowLines(int maxLines) {
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setMyText(CharSequence text) {
        setText(text);
    }
}
