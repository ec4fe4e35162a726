/*
 * An empty frame: getView returns itself, and neither style method changes anything.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Nothing over the picture while playing or stopped. */
public class DefaultVideoPlayView extends FrameLayout implements IVideoPlayView {

    public DefaultVideoPlayView(Context context) {
        // No layout is inflated, so the layer has no children.
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void playingStyle() {
    }

    @Override
    public void stopStyle() {
    }
}
