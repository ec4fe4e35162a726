/*
 * Inflates the initial-state layout into itself and hands out its cover image and play button for
 * the player to fill and wire up. Both views are found once, when constructed, and getView returns
 * this layout itself as the layer added over the video.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mainlib.R;

/** The cover image with a play button in its middle. */
public class DefaultVideoInitialView extends FrameLayout implements IVideoInitialView {

    private final ImageView vThumb;
    private final ImageView vPlay;

    public DefaultVideoInitialView(Context context) {
        super(context);
        inflate(context, R.layout.ahlib_videoplayer_state_initial, this);
        vThumb = (ImageView) findViewById(R.id.ahlib_videoplayer_thumb);
        vPlay = (ImageView) findViewById(R.id.ahlib_videoplayer_state_button);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ImageView getThumbImageView() {
        return vThumb;
    }

    @Override
    public View getPlayButtonView() {
        return vPlay;
    }
}
