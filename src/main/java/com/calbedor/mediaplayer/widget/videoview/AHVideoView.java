/*
 * Lays out a TextureView with an ImageView stacked above it, and owns one AHMediaController. When
 * the texture becomes available, a Surface is made from it and handed to the controller; when the
 * texture is destroyed, the controller is detached and the Surface released. onMeasure sizes the
 * texture to the chosen ratio, the thumbnail helpers show or hide the still picture, and
 * resetVideoView releases the player and clears both the picture and the keep-screen-on flag.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mediaplayer.widget.player.AHMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaController;

/**
 * Shows a video: a TextureView its player draws into, and over it a still picture (the last
 * frame) while the picture is not live. The player itself is reached with getMediaController().
 */
public class AHVideoView extends FrameLayout implements IRenderView {

    /** The video's own aspect ratio (the default), or one set from outside. */
    public static final int RATIO_FIT = 0;
    public static final int RATIO_16_9 = 1;
    public static final int RATIO_4_3 = 2;
    public static final int RATIO_MATCH_PARENT = 3;

    private final TextureView mTextureView;
    private final ImageView mThumbnailView;
    /**
     * Created with the view; every surface change below is passed to this one controller.
     */
    private final IMediaController mMediaController = new AHMediaController();
    private IRenderCallback mRenderCallback;
    private Activity mAttachActivity;
    private int mOuterVideoRatio = RATIO_FIT;
    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
     */
    private Surface mSurface;

    /**
     * Handed to IRenderCallback. openSurface returns mSurface as it stands, so it is null before
     * the texture is available or after it is destroyed.
     */
    private final ISurfaceHolder mSurfaceHolder = new ISurfaceHolder() {
        @Override
        public IRenderView getRenderView() {
            return AHVideoView.this;
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return mTextureView.getSurfaceTexture();
        }

        @Override
        public Surface openSurface() {
            return mSurface;
        }
    };

    public AHVideoView(Context context) {
        this(context, null);
    }

    public AHVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbnailView = new ImageView(context);
        mThumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mThumbnailView.setVisibility(GONE);
        // Added second, so the FrameLayout draws it over the texture.
        addView(mThumbnailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new Surface is made for each texture, so the controller gets it even if the
                // player was opened before the texture existed.
                mSurface = new Surface(surface);
                mMediaController.setSurface(mSurface);
                if (mRenderCallback != null) {
                    mRenderCallback.onSurfaceCreated(mSurfaceHolder, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mRenderCallback != null) {
                    // TextureView gives no pixel format here, so 0 is passed as the format
                    // argument.
                    mRenderCallback.onSurfaceChanged(mSurfaceHolder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the Surface is released, so it never draws into a
                // released Surface.
                mMediaController.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                if (mRenderCallback != null) {
                    mRenderCallback.onSurfaceDestroyed(mSurfaceHolder);
                }
                // Returning true lets TextureView release the SurfaceTexture itself; nothing here
                // reuses it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (mRenderCallback != null) {
                    mRenderCallback.onSurfaceUpdated(mSurfaceHolder);
                }
            }
        });
    }

    public void setRenderCallback(IRenderCallback renderCallback) {
        mRenderCallback = renderCallback;
    }

    public IMediaController getMediaController() {
        return mMediaController;
    }

    public void setAttachActivity(Activity activity) {
        mAttachActivity = activity;
    }

    /** One of RATIO_*; the picture is laid out in it. */
    public void setOuterVideoRatio(int ratio) {
        mOuterVideoRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // RATIO_FIT, RATIO_MATCH_PARENT and an unmeasured size all make the texture fill the view.
        // Its params are reset only when a value other than MATCH_PARENT was set.
        if (width <= 0 || height <= 0 || mOuterVideoRatio == RATIO_FIT || mOuterVideoRatio == RATIO_MATCH_PARENT) {
            LayoutParams lp = (LayoutParams) mTextureView.getLayoutParams();
            if (width > 0 && height > 0
                    && (lp.width != LayoutParams.MATCH_PARENT || lp.height != LayoutParams.MATCH_PARENT)) {
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                mTextureView.setLayoutParams(lp);
            }
            return;
        }
        // Any other value, RATIO_4_3 or unknown, uses 4:3. The texture takes the full width unless
        // the height then overflows: 1080x1920 at 16:9 gives 1080x607, while 2000x900 at 4:3 gives
        // 1500 high, which is too tall, so the result is 1200x900.
        float ratio = mOuterVideoRatio == RATIO_16_9 ? 16f / 9f : 4f / 3f;
        int w = width;
        int h = (int) (width / ratio);
        if (h > height) {
            h = height;
            w = (int) (height * ratio);
        }
        LayoutParams lp = (LayoutParams) mTextureView.getLayoutParams();
        // Params are set only when they change, because setLayoutParams requests another layout
        // and would otherwise repeat on every pass; the new size applies from that next pass.
        if (lp.width != w || lp.height != h) {
            lp.width = w;
            lp.height = h;
            mTextureView.setLayoutParams(lp);
        }
    }

    /** The current frame, or null when none is drawn yet. */
    public Bitmap getScreenshot() {
        // getBitmap copies the drawn frame; isAvailable is false until the texture exists.
        return mTextureView.isAvailable() ? mTextureView.getBitmap() : null;
    }

    public int getRenderViewWidth() {
        return mTextureView.getWidth();
    }

    public int getRenderViewHeight() {
        return mTextureView.getHeight();
    }

    public boolean isThumbnailViewShowing() {
        return mThumbnailView.getVisibility() == VISIBLE;
    }

    /** Shows bitmap over the picture; null takes the still picture away. */
    public void setThumbnail(Bitmap bitmap) {
        // Resets any size set by the three-argument overload so the thumbnail fills the view
        // again.
        LayoutParams lp = (LayoutParams) mThumbnailView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        mThumbnailView.setLayoutParams(lp);
        showThumbnail(bitmap);
    }

    public void setThumbnail(Bitmap bitmap, int width, int height) {
        LayoutParams lp = (LayoutParams) mThumbnailView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mThumbnailView.setLayoutParams(lp);
        showThumbnail(bitmap);
    }

    private void showThumbnail(Bitmap bitmap) {
        mThumbnailView.setImageBitmap(bitmap);
        mThumbnailView.setVisibility(bitmap == null ? GONE : VISIBLE);
    }

    public void keepScreenOn(boolean keepScreenOn) {
        setKeepScreenOn(keepScreenOn);
        // An activity set with setAttachActivity takes precedence; otherwise the view's own
        // context is used if it is an Activity, and with neither, only the view's flag is set.
        Activity activity = mAttachActivity != null ? mAttachActivity
                : getContext() instanceof Activity ? (Activity) getContext() : null;
        keepScreenOn(activity, keepScreenOn);
    }

    public static void keepScreenOn(Activity activity, boolean keepScreenOn) {
        // The window flag keeps the whole screen on while it is set; a missing activity or window
        // is ignored.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Stops and releases the player and takes the still picture away. */
    public void resetVideoView() {
        // The controller stays reusable: release only drops its MediaPlayer, and the next open
        // makes a new one.
        mMediaController.release();
        showThumbnail(null);
        keepScreenOn(false);
    }
}
