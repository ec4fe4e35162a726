/*
 * Routes loading and touch events into one matrix, mMatrix, that holds zoom and pan. The
 * constructor gives the parent class an inner load listener that draws the ring, dims the
 * placeholder and resets zoom, then passes each event on to the caller's listener. A failure or
 * completion that arrives before any caller listener is set is kept in mEnded and replayed by
 * setImageLoadingListener. Pinches, double taps and drags all end in zoomBy or a matrix translate,
 * which keep mScale within 1..4 and in step with the matrix.
 */
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * A zoomable AHImageView for big pictures: pinch to zoom (1x..4x), double tap toggles 1x/2x, drag
 * pans a zoomed picture. While a load runs it draws a progress ring; with the PorterDuff mode on,
 * the placeholder is dimmed until the picture arrives.
 */
public class AHScaleImageView extends AHImageView {

    /**
     * Upper bound for mScale; zoomBy clamps every requested scale into 1..MAX_SCALE.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * Zoom relative to the fitted picture, where 1 means unzoomed; the double-tap, scroll and
     * touch code all test mScale > 1 to decide whether the picture is zoomed.
     */
    private float mScale = 1f;
    private boolean mLoading;
    private int mProgress;
    private boolean mPorterDuffMode;
    private ImageLoadingListener mOuterListener;
    /** The end of a load that came before a listener was set (a picture in the memory cache shows at once). */
    private Runnable mEnded;

    public AHScaleImageView(Context context) {
        this(context, null);
    }

    public AHScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mProgressPaint.setColor(Color.WHITE);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the scale around the fingers' focus point.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x, pinched or tapped, goes back to fit; at 1x the picture
                // doubles around the tapped point.
                if (mScale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale > 1f) {
                    // dx and dy are the distance scrolled since the last event, so negating them
                    // moves the picture with the finger; at 1x, returning false leaves the scroll
                    // to other handlers.
                    mMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                    return true;
                }
                return false;
            }
        });
        // The parent class gets this inner listener; the caller's listener, stored by the override
        // below, is only told through it.
        super.setImageLoadingListener(new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgress(0);
                setLoading(true);
                if (mOuterListener != null) {
                    mOuterListener.onLoadingStarted(imageUri, view);
                }
            }

            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                setLoading(false);
                // tell makes the null check: it runs this now when a caller listener exists, and
                // otherwise stores it for setImageLoadingListener to replay.
                tell(new Runnable() {
                    @Override
                    public void run() {
                        mOuterListener.onLoadingFailed(imageUri, view, failReason);
                    }
                });
            }

            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                setProgress(100);
                setLoading(false);
                resetZoom();
                tell(new Runnable() {
                    @Override
                    public void run() {
                        mOuterListener.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                setLoading(false);
                if (mOuterListener != null) {
                    mOuterListener.onLoadingCancelled(imageUri, view);
                }
            }
        });
    }

    @Override
    public void setImageLoadingListener(ImageLoadingListener listener) {
        mOuterListener = listener;
        if (listener != null && mEnded != null) {
            Runnable ended = mEnded;
            mEnded = null;
            ended.run();
        }
    }

    private void tell(Runnable end) {
        // Only the latest unreported end is kept, and it is cleared whenever a listener exists, so
        // an end that was already delivered is not replayed.
        mEnded = mOuterListener == null ? end : null;
        if (mOuterListener != null) {
            end.run();
        }
    }

    @Override
    public void setImageUrl(String url, DisplayImageOptions options) {
        resetZoom();
        // Drops an end stored for the previous URL, so a listener set later is not told about an
        // old picture.
        mEnded = null;
        super.setImageUrl(url, options);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        updateFilter();
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setPorterDuffMode(boolean porterDuffMode) {
        mPorterDuffMode = porterDuffMode;
        updateFilter();
    }

    private void updateFilter() {
        // The dimming filter holds only while the mode is on and a load runs at the same time;
        // turning either off clears it.
        if (mPorterDuffMode && mLoading) {
            setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    private void zoomBy(float factor, float fx, float fy) {
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        // Recomputes the step so the matrix reaches exactly the clamped scale: at mScale 3, a
        // pinch factor of 2 gives target min(4, 6) = 4, so the matrix is scaled by 4/3.
        factor = target / mScale;
        if (getScaleType() != ScaleType.MATRIX) {
            // On the first zoom, copying the current image matrix keeps the fitted placement, so
            // switching to MATRIX does not make the picture jump.
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        mMatrix.postScale(factor, factor, fx, fy);
        mScale = target;
        applyMatrix();
    }

    private void resetZoom() {
        mScale = 1f;
        // FIT_CENTER places the picture afresh, and the next zoom copies that new placement.
        mMatrix.reset();
        if (getScaleType() == ScaleType.MATRIX) {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    private void applyMatrix() {
        setImageMatrix(mMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable d = getDrawable();
        if (d == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, and the scale detector goes first, so a pinch has
        // updated mScale before the tap and scroll checks run.
        mScaleDetector.onTouchEvent(event);
        boolean handled = mGestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to intercept, so a drag pans the picture instead
        // of scrolling the container.
        if (mScale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true while zoomed keeps the gesture's later events coming here; at 1x,
        // unhandled events fall back to normal view handling.
        return handled || mScale > 1f || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLoading) {
            // The ring's radius is a twelfth of the shorter side: in a 600x900 view r = 50, so the
            // ring's box spans 250..350 across and 400..500 down.
            float r = Math.min(getWidth(), getHeight()) / 12f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mArc.set(cx - r, cy - r, cx + r, cy + r);
            // The sweep starts at the top (-90 degrees) and grows clockwise: progress 25 gives 90
            // degrees.
            canvas.drawArc(mArc, -90, 360f * mProgress / 100f, false, mProgressPaint);
        }
    }
}
