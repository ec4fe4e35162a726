package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

/** The layer while the video loads: first loading or buffering. */
public interface IVideoLoadingView extends IVideoStateView {
    void initialLoadingStyle();

    void bufferLoadingStyle();
}
