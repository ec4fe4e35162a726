package com.calbedor.common.panoramalib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Shows a panorama picture that the user turns by dragging: the picture (from the bitmap
 * provider) fills the view's height and slides sideways with the drag, wrapping at its edges. A
 * tap tells the click listener.
 */
public class GLPanoramaView extends ImageView {

    /** Takes the picture the provider loaded. */
    public interface Callback {
        void texture(Bitmap bitmap);
    }

    public interface OnGLPanoramaClickListener {
        void onclick();
    }

    private IBitmapProvider mBitmapProvider;
    private OnGLPanoramaClickListener mClickListener;
    private Bitmap mBitmap;
    private boolean mNeedBitmap = true;
    private boolean mResumed;
    private float mAngle;
    /** The picture's drawn width, and where its start is drawn: -mWidth < mOffset <= 0. */
    private float mWidth;
    private float mOffset;
    private float mDownX;
    private float mLastX;
    private boolean mDragged;

    public GLPanoramaView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public GLPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setBitmapProvider(IBitmapProvider provider) {
        mBitmapProvider = provider;
    }

    public void setOnGLPanoramaClickListener(OnGLPanoramaClickListener listener) {
        mClickListener = listener;
    }

    /** The picture has changed: it is asked for again when the view resumes. */
    public void notifyChange() {
        mNeedBitmap = true;
    }

    public void resume() {
        mResumed = true;
        if (mNeedBitmap && mBitmapProvider != null) {
            mNeedBitmap = false;
            mBitmapProvider.onProvideBitmap(new Callback() {
                @Override
                public void texture(Bitmap bitmap) {
                    mBitmap = bitmap;
                    setImageBitmap(bitmap);
                    applyAngle();
                }
            });
        }
    }

    public void pause() {
        mResumed = false;
    }

    /** Turns back to the picture's start. */
    public void resetOriginAngle() {
        mAngle = 0;
        applyAngle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyAngle();
    }

    private void applyAngle() {
        if (mBitmap == null || getHeight() == 0) {
            return;
        }
        float scale = getHeight() / (float) mBitmap.getHeight();
        float width = mBitmap.getWidth() * scale;
        float offset = -(mAngle / 360f) * width;
        mWidth = width;
        mOffset = offset % width > 0 ? offset % width - width : offset % width;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(mOffset, 0);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The picture again after its end, as often as the view's width needs, so it wraps.
        for (float x = mWidth; mWidth > 0 && mOffset + x < getWidth(); x += mWidth) {
            int save = canvas.save();
            canvas.translate(x, 0);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mResumed) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragged = true;
                }
                if (getWidth() > 0) {
                    mAngle += (mLastX - event.getX()) / getWidth() * 90f;
                    applyAngle();
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged && mClickListener != null) {
                    mClickListener.onclick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
