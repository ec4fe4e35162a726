package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete;

import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

/** The layer after the video ended: the cover image and a play-again button. */
public interface IVideoCompleteView extends IVideoStateView {
    ImageView getThumbImageView();

    View getPlayButtonView();
}
