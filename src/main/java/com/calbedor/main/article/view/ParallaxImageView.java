package com.calbedor.main.article.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHImageView;

/**
 * A picture taller than its frame that slides as its card moves through the list: at the bottom
 * of the list the top of the picture shows, at the top its bottom.
 */
public class ParallaxImageView extends AHImageView {

    private float mRatio;
    private float mPercent;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** height / width of the frame; 0 leaves the measured height alone. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    /**
     * @param cardTop    the card's top in the list
     * @param listHeight the list's height
     * @param offset     extra pixels added to the card's top
     */
    public void setParallaxPercent(int cardTop, int listHeight, int offset) {
        int range = listHeight - getHeight();
        float percent = range <= 0 ? 0 : (float) (cardTop + offset) / range;
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mRatio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            super.onDraw(canvas);
            return;
        }
        float scale = (float) getWidth() / drawable.getIntrinsicWidth();
        int drawHeight = (int) (drawable.getIntrinsicHeight() * scale);
        int extra = Math.max(0, drawHeight - getHeight());
        drawable.setBounds(0, 0, getWidth(), drawHeight);
        canvas.save();
        canvas.translate(0, -extra * (1 - mPercent));
        drawable.draw(canvas);
        canvas.restore();
    }
}
