package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

/** The layer over a playing video, drawn as playing or as stopped. */
public interface IVideoPlayView extends IVideoStateView {
    void playingStyle();

    void stopStyle();
}
