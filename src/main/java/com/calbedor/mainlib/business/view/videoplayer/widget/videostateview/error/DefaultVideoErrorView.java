/*
 * Inflates the error layout into itself and hands out its retry button, looked up once when
 * constructed, for the player to attach a click handler; getView returns this layout itself as the
 * layer to add.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.mainlib.R;

/** "Playing failed" with a button that tries again. */
public class DefaultVideoErrorView extends FrameLayout implements IVideoErrorView {

    private final View vReplay;

    public DefaultVideoErrorView(Context context) {
        super(context);
        inflate(context, R.layout.ahlib_videoplayer_state_error, this);
        vReplay = findViewById(R.id.ahlib_videoplayer_state_button);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getReplayView() {
        return vReplay;
    }
}
