/*
 * Decodes a local image file into a bitmap sized for a box given in dp and shows it; decoding runs
 * on the calling thread, and a null path clears the image.
 */
package com.calbedor.mainlib.business.ui.selectimg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示本地图片文件的 ImageView，按给定的 dp 宽高缩小采样后解码
 */
public class NativeImageView extends ImageView {

    public NativeImageView(Context context) {
        super(context);
    }

    public NativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeImagePath(String path, int widthDp, int heightDp) {
        setImageBitmap(decode(path, widthDp, heightDp));
    }

    private Bitmap decode(String path, int widthDp, int heightDp) {
        if (path == null) {
            return null;
        }
        float density = getResources().getDisplayMetrics().density;
        // At least 1 px, so a zero size cannot keep the sampling loop below doubling without end.
        int reqWidth = Math.max(1, (int) (widthDp * density));
        int reqHeight = Math.max(1, (int) (heightDp * density));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image dimensions into options, with no pixels allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Sample doubles while halving once more still covers the box: a 4000x3000 file with a
        // 300x300 px box goes 2000x1500, 1000x750, 500x375, then 250 < 300 stops, so sample is 8;
        // an unreadable file leaves sample at 1.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
