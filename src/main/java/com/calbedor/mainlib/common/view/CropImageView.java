/*
 * A square-crop image view driven by one image matrix that layout, gestures and clipping all
 * share. When an image is set or the size changes, onLayout fits the image so it covers the
 * square. Drags translate and pinches scale the same matrix, and after each change
 * keepSquareCovered scales and shifts it back so the square stays filled. clip() renders the view
 * into a bitmap and cuts out the square. Set the padding before layout, because the first fit is
 * only redone for a new drawable or a layout change.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image under CropImageLayout's square frame: the user drags and pinches it; the image always
 * covers the square (side = width minus both horizontal paddings, centred vertically). clip()
 * gives the part inside the square.
 */
public class CropImageView extends ImageView {
    /**
     * The one transform from image pixels to view pixels. Every gesture changes it in place with
     * post-operations and then pushes it with setImageMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalPadding;
    private float mLastX;
    private float mLastY;
    /**
     * Cleared for each new drawable so the next layout fits that image once. It then stays true,
     * so a layout without a size change does not undo the user's gestures.
     */
    private boolean mInitialized;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepSquareCovered();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setHorizontalPadding(int padding) {
        mHorizontalPadding = padding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mInitialized = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width must be positive because the square's side comes from it; a layout before
        // sizing would give a negative square.
        if ((changed || !mInitialized) && getDrawable() != null && getWidth() > 0) {
            fitToSquare();
            mInitialized = true;
        }
    }

    private RectF square() {
        // The square spans the view's width minus both paddings and is centred vertically. Width
        // 1080, padding 40 and height 1920 give a side of 1000, running from y 460 to 1460.
        float side = getWidth() - 2f * mHorizontalPadding;
        float top = (getHeight() - side) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
    }

    private void fitToSquare() {
        Drawable d = getDrawable();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain colour, leaves the matrix untouched.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        RectF square = square();
        // The larger ratio makes the image's shorter side fill the square. A 2000 by 1000 image in
        // a 1000 square scales by max(0.5, 1.0) = 1.0 and stays wider than the square.
        float scale = Math.max(square.width() / dw, square.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // Centres the scaled image in the whole view. Since the square is centred both ways, this
        // centres it on the square too.
        mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * Scales up and moves the image back so that no part of the square is left uncovered.
     */
    private void keepSquareCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF square = square();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(image);
        // Scales about the square's centre so the image stays roughly in place. The image rect is
        // then mapped again because the shifts below need the new bounds.
        if (image.width() < square.width() || image.height() < square.height()) {
            float s = Math.max(square.width() / image.width(), square.height() / image.height());
            mMatrix.postScale(s, s, square.centerX(), square.centerY());
            image.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(image);
        }
        float dx = 0;
        float dy = 0;
        // After the scale step the image is at least as large as the square, so on each axis at
        // most one edge can sit inside it, and one shift per axis fixes that. For example, an
        // image left edge at 60 with the square's left at 40 gives dx = -20.
        if (image.left > square.left) {
            dx = square.left - image.left;
        } else if (image.right < square.right) {
            dx = square.right - image.right;
        }
        if (image.top > square.top) {
            dy = square.top - image.top;
        } else if (image.bottom < square.bottom) {
            dy = square.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. Drags are skipped while it reports a pinch,
        // so the two never move the image at once.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    // Moves by the change since the last event and then clamps, so dragging past
                    // an edge stops the image at the square's border.
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepSquareCovered();
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            // When a finger lifts, the last point is reset to a finger that stays down, so the
            // next move does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so move events keep arriving after the down.
        return true;
    }

    /**
     * The picture inside the square as it shows on screen.
     */
    public Bitmap clip() {
        // Drawing the whole view into a bitmap captures the image exactly as the matrix shows it
        // before the square is cut out.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        RectF square = square();
        // Coordinates are truncated to whole pixels, so a top of 460.5 starts the crop at row 460.
        return Bitmap.createBitmap(bitmap, (int) square.left, (int) square.top,
                (int) square.width(), (int) square.height());
    }
}
