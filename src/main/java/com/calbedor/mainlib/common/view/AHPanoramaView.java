/*
 * Shows a thumbnail cover over a GL panorama and swaps the cover for the panorama once the full
 * image arrives. The GL view asks for its image through `onProvideBitmap`, which loads `mVrUrl`
 * with ImageLoader and hands the bitmap over as a texture. A delayed handler message then hides
 * the cover and loading bar and notifies `PanoramaCallback`. `resume` shows and resumes the GL
 * view, while `pause` cancels any pending switch and restores the cover. `setVRUrl` must be called
 * before the GL view requests its bitmap, and `setLoadingTipEnable` before `resume`.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calbedor.common.panoramalib.GLPanoramaView;
import com.calbedor.common.panoramalib.IBitmapProvider;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public class AHPanoramaView extends FrameLayout implements IBitmapProvider {
    private static final String TAG = "[YLQ]:AHPanoramaView";

    private static final int MSG_SWITCH_COVER = 1;

    private ProgressBar mLoadingBar;
    private AHImageView cover;
    private GLPanoramaView mGLPanoramaView;
    private String mThumbUrl;
    private String mVrUrl;
    private float xLast;
    private float yLast;
    private float xDistance;
    private float yDistance;
    private OnPanoramaClickListener mPanoramaClickListener;
    private PanoramaCallback mPanoramaCallback;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * view.
     */
    private PanoramaHandler mPanoramaHandler = new PanoramaHandler(this);
    private boolean isLoadingTipEnable = false;

    public interface OnPanoramaClickListener {
        void onClick();
    }

    public interface PanoramaCallback {
        void onPanoramaLoadComplete();
    }

    /**
     * The handler is static and holds the view only weakly, so a pending delayed message does not
     * keep a detached view alive.
     */
    private static class PanoramaHandler extends Handler {
        private WeakReference<AHPanoramaView> mGLPanoramaViewWeakReference;

        public PanoramaHandler(AHPanoramaView panoramaView) {
            mGLPanoramaViewWeakReference = new WeakReference<>(panoramaView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message only arrives after a texture was delivered. It hides the cover, hides
            // the loading bar when the tip is enabled, and then reports completion.
            if (msg.what == MSG_SWITCH_COVER) {
                if (mGLPanoramaViewWeakReference.get() != null) {
                    if (mGLPanoramaViewWeakReference.get().isLoadingTipEnable) {
                        mGLPanoramaViewWeakReference.get().mLoadingBar.setVisibility(View.GONE);
                    }
                    mGLPanoramaViewWeakReference.get().cover.setVisibility(View.GONE);
                    if (mGLPanoramaViewWeakReference.get().mPanoramaCallback != null) {
                        mGLPanoramaViewWeakReference.get().mPanoramaCallback.onPanoramaLoadComplete();
                    }
                }
            }
        }
    }

    public AHPanoramaView(@NonNull Context context) {
        super(context);
        init();
    }

    public AHPanoramaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHPanoramaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Movement is summed as absolute deltas since ACTION_DOWN. Once the horizontal total
        // exceeds the vertical one, the parent is told not to intercept, and that request is
        // lifted only on UP or CANCEL. For example, moves of (5,2) and then (4,3) give x 9 against
        // y 5, so the parent is blocked.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                if (xDistance > yDistance) {
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // The result always comes from the superclass, so this method only adjusts the parent and
        // never intercepts events itself.
        return super.onInterceptTouchEvent(ev);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_view_panorama, this);
        cover = (AHImageView) view.findViewById(R.id.iv_cover);
        mLoadingBar = (ProgressBar) view.findViewById(R.id.progressbar_loading);
        mGLPanoramaView = (GLPanoramaView) view.findViewById(R.id.glPanorama);
        // This view acts as the bitmap source, so every image request from the GL view goes
        // through `onProvideBitmap`.
        mGLPanoramaView.setBitmapProvider(this);
        mGLPanoramaView.setOnGLPanoramaClickListener(new GLPanoramaView.OnGLPanoramaClickListener() {
            @Override
            public void onclick() {
                if (mPanoramaClickListener != null) {
                    mPanoramaClickListener.onClick();
                }
            }
        });
        // `isLoadingTipEnable` is still false here, so the initial reset shows the cover and hides
        // the GL view without touching the loading bar.
        resetPanoramaView();
    }

    public void setThumbnail(String thumbUrl) {
        mThumbUrl = thumbUrl;
        // Setting a thumbnail loads it immediately, while a null or empty URL leaves the cover
        // unchanged.
        loadThumb();
    }

    public void setVRUrl(String vrUrl) {
        mVrUrl = vrUrl;
    }

    private void resetPanoramaView() {
        cover.setVisibility(View.VISIBLE);
        if (isLoadingTipEnable) {
            mLoadingBar.setVisibility(View.GONE);
        }
        mGLPanoramaView.setVisibility(View.GONE);
    }

    public void resume() {
        if (isLoadingTipEnable) {
            // The loading bar appears only when the tip was enabled beforehand. Otherwise its
            // visibility is never changed by this class.
            mLoadingBar.setVisibility(View.VISIBLE);
        }
        mGLPanoramaView.notifyChange();
        mGLPanoramaView.setVisibility(View.VISIBLE);
        mGLPanoramaView.resume();
    }

    public void pause() {
        // Removing the pending switch stops a late message from hiding the cover after the view
        // has been paused and reset.
        mPanoramaHandler.removeMessages(MSG_SWITCH_COVER);
        resetPanoramaView();

        mGLPanoramaView.resetOriginAngle();
        mGLPanoramaView.pause();
    }

    private void loadThumb() {
        if (!TextUtils.isEmpty(mThumbUrl)) {
            LogUtils.d(TAG, "loadThumb:" + mThumbUrl);
            cover.setImageUrl(mThumbUrl);
        }
    }

    public void setLoadingTipEnable(boolean isEnable) {
        isLoadingTipEnable = isEnable;
    }

    @Override
    public void onProvideBitmap(final GLPanoramaView.Callback callback) {
        LogUtils.d(TAG, "loadVr:" + mVrUrl);
        // The image is fetched from `mVrUrl` on every request, so a null URL reaches ImageLoader
        // unchanged.
        ImageLoader.getInstance().loadImage(mVrUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtils.d(TAG, "load image start: " + mVrUrl);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.d(TAG, "load image failed：" + mVrUrl);
                // On failure the cover and loading bar are hidden, but no texture is handed over
                // and `PanoramaCallback` is not notified.
                if (isLoadingTipEnable) {
                    mLoadingBar.setVisibility(View.GONE);
                }
                cover.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The texture is handed over, and the cover switch scheduled, only when both the
                // callback and the bitmap are non-null. The switch is skipped while the GL view is
                // hidden.
                if (callback != null && bitmap != null) {
                    LogUtils.d(TAG, "load image success：" + mVrUrl);
                    callback.texture(bitmap);
                    if (mGLPanoramaView.getVisibility() == View.VISIBLE) {
                        // The 500 ms delay leaves the cover in place briefly after the texture is
                        // handed over, before the handler removes it.
                        mPanoramaHandler.sendEmptyMessageDelayed(MSG_SWITCH_COVER, 500);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public void setOnPanoramaClickListener(OnPanoramaClickListener listener) {
        mPanoramaClickListener = listener;
    }

    public void setPanoramaCallback(PanoramaCallback panoramaCallback) {
        mPanoramaCallback = panoramaCallback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels any pending cover switch and pauses the GL view, just like an explicit
        // `pause`.
        pause();
    }
}
