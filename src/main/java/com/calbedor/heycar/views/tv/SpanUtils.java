/*
 * Builds one SpannableStringBuilder piece by piece. Each append or appendSpace records in
 * mLastStart where its piece starts, and setClickSpan spans from there to the current end, so it
 * must follow the piece it targets. create returns the same builder object, not a snapshot, so
 * later calls still change it.
 */
package com.calbedor.heycar.views.tv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;

/**
 * 拼接富文本：append 追加一段文字，setClickSpan 作用于最近追加的一段，appendSpace 追加空白
 */
public class SpanUtils {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mLastStart = 0;

    public SpanUtils append(CharSequence text) {
        // The start is recorded before appending, so the piece runs from mLastStart to the new
        // length. A null text is appended as empty text.
        mLastStart = mBuilder.length();
        mBuilder.append(text == null ? "" : text);
        return this;
    }

    /**
     * @param size 空白宽度（px）
     */
    public SpanUtils appendSpace(int size) {
        return appendSpace(size, 0);
    }

    /**
     * @param size  空白宽度（px）
     * @param color 空白的底色，0为透明
     */
    public SpanUtils appendSpace(int size, int color) {
        mLastStart = mBuilder.length();
        // One placeholder character carries the SpaceSpan, which replaces both its width and its
        // drawing, so the character itself never shows.
        mBuilder.append("<");
        mBuilder.setSpan(new SpaceSpan(size, color), mLastStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        mBuilder.setSpan(clickSpan, mLastStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return mBuilder;
    }

    private static class SpaceSpan extends ReplacementSpan {
        private final int width;
        private final int color;

        SpaceSpan(int width, int color) {
            this.width = width;
            this.color = color;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width ignores the paint and the text, so the gap is exactly size px whatever the
            // text size.
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            // Color 0 means transparent: nothing is painted and only the width is reserved.
            if (color == 0) {
                return;
            }
            // The shared paint's color and style are restored after the fill, so text drawn later
            // with the same paint is not tinted.
            int oldColor = paint.getColor();
            Paint.Style oldStyle = paint.getStyle();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, x + width, bottom, paint);
            paint.setColor(oldColor);
            paint.setStyle(oldStyle);
        }
    }
}
