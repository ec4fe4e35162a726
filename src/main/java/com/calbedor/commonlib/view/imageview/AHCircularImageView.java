/*
 * onDraw replaces the ImageView drawing. It turns the current drawable into a bitmap, then scales
 * it with a shader matrix so it covers the largest circle that fits inside the padding, centred.
 * It draws that circle and then the optional ring. Border settings take effect at the next draw,
 * which each setter requests.
 */
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * An AHImageView drawn as a circle (centre-cropped), with an optional ring border.
 */
public class AHCircularImageView extends AHImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private boolean mHasBorder;
    private int mBorderColor = Color.WHITE;
    private int mBorderWidth;

    public AHCircularImageView(Context context) {
        this(context, null);
    }

    public AHCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default border is 2 dp in pixels; for example, 6 px at density 3.
        mBorderWidth = (int) (2 * context.getResources().getDisplayMetrics().density);
        // Stroke style draws only the ring, not a filled disc.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setHasBorder(boolean hasBorder) {
        mHasBorder = hasBorder;
        invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn until the view has an inner size.
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger of the two ratios makes the bitmap cover the circle's square. For
            // example, radius 50 and a 200x100 bitmap give max(0.5, 1) = 1; centred, 50 px spill
            // over on each side and the circle clips them.
            float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        }
        if (mHasBorder) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // The radius is reduced by half the stroke width because a stroke is centred on its
            // path; this keeps the whole ring inside the circle's edge.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so at least 1x1 is used to give createBitmap
        // a valid size.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        return bitmap;
    }
}
