package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial;

import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

/** The layer before playing: the cover image and a play button. */
public interface IVideoInitialView extends IVideoStateView {
    ImageView getThumbImageView();

    View getPlayButtonView();
}
