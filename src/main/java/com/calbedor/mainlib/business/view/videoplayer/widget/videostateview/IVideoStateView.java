package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview;

import android.view.View;

/**
 * One of a player's state layers (initial, loading, playing, error, complete): the view it adds.
 */
public interface IVideoStateView {
    View getView();
}
