/*
 * A text view that renders HTML with link spans resized to their own dp size, then lays the text
 * out at a given width to report its height in pixels. setLinkedTextSize has to be called before
 * measureRichTextHeight, because the link size is read only while measuring.
 */
package com.calbedor.mainlib.business.reactnative.view.richtextview;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 富文本（HTML）文本框：正文与链接分别用各自字号（dp），可按给定宽度量出排版后的高度（px）
 */
public class AHRNRichTextView extends TextView {

    private int mLinkedTextSize;

    public AHRNRichTextView(Context context) {
        super(context);
    }

    public void setNormalTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setLinkedTextSize(int size) {
        mLinkedTextSize = size;
    }

    public int measureRichTextHeight(String html, float width) {
        // A null html is treated as an empty string.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        int linkPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLinkedTextSize,
                getResources().getDisplayMetrics());
        // Each link gets a size span over the same range. Normal text keeps the view's own size
        // from setNormalTextSize.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new AbsoluteSizeSpan(linkPx), text.getSpanStart(span), text.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        // Measurement uses the view's own paint and line spacing, so the result matches what
        // setText just displayed. A negative width is clamped to 0.
        StaticLayout layout = new StaticLayout(text, getPaint(), Math.max(0, (int) width),
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight();
    }
}
