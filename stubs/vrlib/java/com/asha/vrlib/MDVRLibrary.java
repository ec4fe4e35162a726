/*
 * Stand-in for the MD360Player VR library's com.asha.vrlib.MDVRLibrary (a GL renderer that is not
 * served): it keeps the display mode (one picture or two for glasses) and the interactive mode,
 * and hands the video player the surface of a plain TextureView in the activity's view, so the
 * video plays flat.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

public class MDVRLibrary {

    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;

    /** Told when the surface the video draws into is ready. */
    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    private int mDisplayMode;
    private int mInteractiveMode;

    private MDVRLibrary(Builder builder) {
        mDisplayMode = builder.displayMode;
        mInteractiveMode = builder.interactiveMode;
        View view = builder.activity.findViewById(builder.viewId);
        if (view instanceof ViewGroup && builder.callback != null) {
            final IOnSurfaceReadyCallback callback = builder.callback;
            TextureView texture = new TextureView(builder.activity);
            texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    callback.onSurfaceReady(new Surface(surface));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            ((ViewGroup) view).addView(texture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * Unlike the library, where glass mode draws the picture twice side by side, this stub only
     * stores the mode and the picture stays flat and single.
     */
    public void switchDisplayMode(Activity activity, int mode) {
        mDisplayMode = mode;
    }

    public int getInteractiveMode() {
        return mInteractiveMode;
    }

    /**
     * Only the stored mode changes here; unlike the library, no motion sensor or touch input turns
     * the view afterwards.
     */
    public void switchInteractiveMode(Activity activity, int mode) {
        mInteractiveMode = mode;
    }

    /**
     * Empty here, as are onPause and onDestroy, whereas the library resumes, pauses and releases
     * its GL view and sensors through these calls.
     */
    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
    }

    public void onOrientationChanged(Activity activity) {
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private IOnSurfaceReadyCallback callback;
        private int viewId;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.callback = callback;
            return this;
        }

        /** glViewId: the view (a ViewGroup) the picture is drawn in. */
        public MDVRLibrary build(int glViewId) {
            viewId = glViewId;
            return new MDVRLibrary(this);
        }
    }
}
