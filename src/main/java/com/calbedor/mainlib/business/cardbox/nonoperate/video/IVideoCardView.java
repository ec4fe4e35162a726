package com.calbedor.mainlib.business.cardbox.nonoperate.video;

import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * A card that holds a player; when the player is moved to another card (continued play), the
 * card takes the player that replaces it.
 */
public interface IVideoCardView {
    void replaceVideoView(AHVideoBizView videoView);

    AHVideoBizView getVideoView();
}
