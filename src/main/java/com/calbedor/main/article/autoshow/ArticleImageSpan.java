/*
 * Draws the span's drawable with its vertical centre on the middle of the text line, instead of
 * ImageSpan's own alignment.
 */
package com.calbedor.main.article.autoshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a title ("置顶" and the like), drawn centred on the text line.
 */
public class ArticleImageSpan extends ImageSpan {

    public ArticleImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Save and restore keep the translation from shifting whatever is drawn later.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Worked example: with baseline y 100, ascent -30 and descent 10, the text's middle is 90.
        // A drawable 20 px high then starts at 80.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
