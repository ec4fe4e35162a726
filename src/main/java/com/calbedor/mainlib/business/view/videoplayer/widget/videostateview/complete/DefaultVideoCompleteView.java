/*
 * Inflates the completed-state layout into itself and hands out its cover image and replay button,
 * which are looked up once when constructed, so the player can load the thumbnail and attach a
 * click handler. getView returns this layout itself as the layer added over the video.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mainlib.R;

/** The cover image with a play-again button. */
public class DefaultVideoCompleteView extends FrameLayout implements IVideoCompleteView {

    private final ImageView vThumb;
    private final ImageView vPlay;

    public DefaultVideoCompleteView(Context context) {
        super(context);
        inflate(context, R.layout.ahlib_videoplayer_state_complete, this);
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
