/*
 * An AHImageView subclass that adds a resource-id overload for the default image and adapts its
 * own LoadImageCompletedListener to the base class's ImageLoadCompletedListener, so callers never
 * use the base listener type.
 */
package com.calbedor.mainlib.business.ui.selectimg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHImageView;

/**
 * 显示网络图片的 ImageView，加载结束时告诉 LoadImageCompletedListener
 */
public class RemoteImageView extends AHImageView {

    /**
     * 加载结束：成功时是图片，失败时为 null
     */
    public interface LoadImageCompletedListener {
        void onLoadCompleted(Bitmap bm);
    }

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载前与加载失败时显示的图（资源 id，颜色也可）
     */
    public void setDefaultImage(int resId) {
        // Resolves the id through the current resources and hands the drawable to the base class's
        // drawable overload.
        setDefaultImage(getResources().getDrawable(resId));
    }

    public void setLoadImageCompleted(final LoadImageCompletedListener listener) {
        // A null listener is passed on as null so the base listener is cleared rather than
        // wrapped; the wrapper only forwards the bitmap.
        setImageLoadCompletedListener(listener == null ? null : new ImageLoadCompletedListener() {
            @Override
            public void onLoadCompleted(Bitmap bm) {
                listener.onLoadCompleted(bm);
            }
        });
    }
}
