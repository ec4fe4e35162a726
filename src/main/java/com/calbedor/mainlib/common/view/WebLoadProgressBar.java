package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import com.calbedor.mainlib.R;

/**
 * The thin page-load bar over a web view: the reached part (0 to 100 percent of the width) in the
 * reached colour. WebLoadProgressHelper animates currentProgress.
 */
public class WebLoadProgressBar extends View {
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentProgress;

    public WebLoadProgressBar(Context context) {
        super(context);
        mReachedPaint.setColor(0xFF2873FF);
    }

    public void setReachedBarColor(int color) {
        mReachedPaint.setColor(color);
        invalidateBar();
    }

    public void setCurrentProgress(int progress) {
        mCurrentProgress = Math.max(0, Math.min(100, progress));
        invalidateBar();
    }

    public int getCutrrentProgress() {
        return mCurrentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getResources().getDimension(R.dimen.webview_load_progress_height);
        View parent = getParent() instanceof View ? (View) getParent() : this;
        float width = parent.getWidth() * mCurrentProgress / 100f;
        canvas.drawRect(0, 0, width, height, mReachedPaint);
    }

    /**
     * The web view draws this bar itself (AHLoadProgressWebView.onDraw), so it is redrawn too.
     */
    private void invalidateBar() {
        invalidate();
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).invalidate();
        }
    }
}
