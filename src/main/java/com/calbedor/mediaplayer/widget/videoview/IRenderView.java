package com.calbedor.mediaplayer.widget.videoview;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Surface;

/**
 * The view a video is drawn on, and the events of its surface.
 */
public interface IRenderView {

    /** The surface a player draws into. */
    interface ISurfaceHolder {
        IRenderView getRenderView();

        SurfaceTexture getSurfaceTexture();

        Surface openSurface();
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceUpdated(@NonNull ISurfaceHolder holder);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
