package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error;

import android.view.View;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

/** The layer when playing failed, with a button that tries again. */
public interface IVideoErrorView extends IVideoStateView {
    View getReplayView();
}
