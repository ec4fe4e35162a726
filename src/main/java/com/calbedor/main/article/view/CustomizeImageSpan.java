/*
 * Only drawing is changed: sizing stays with ImageSpan, and the image is placed using the line's
 * font metrics.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A label image (such as the host's mark) drawn centred on the comment's text line.
 */
public class CustomizeImageSpan extends ImageSpan {

    public CustomizeImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Saving and restoring the canvas keeps the translation from affecting anything drawn
        // later.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // (descent + ascent) / 2 is the centre of the text relative to the baseline y, and half
        // the drawable's height is taken off so the two centres meet. Example: y 50, ascent -20,
        // descent 6 and height 16 give 50 - 7 - 8 = 35.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
