/*
 * Taps are read against whatever player bindView last stored, so binding can happen before or
 * after the view is laid out; until a player is bound, taps do nothing. getView hands this layer
 * itself to the player, and the two style hooks have empty bodies.
 */
package com.calbedor.main.article.video.immersive.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;

/**
 * The layer over a playing immersive card: tapping it pauses or plays the player it is bound to.
 */
public class ImmersiveVideoPlayView extends FrameLayout implements IVideoPlayView {

    private AHVideoBizView mVideoView;

    public ImmersiveVideoPlayView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView == null) {
                    return;
                }
                // The player's current state picks the direction: a playing video is stopped, and
                // any other state starts play.
                if (mVideoView.isPlay()) {
                    mVideoView.stopPlay();
                } else {
                    mVideoView.startPlay();
                }
            }
        });
    }

    public void bindView(AHVideoBizView videoView) {
        mVideoView = videoView;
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
