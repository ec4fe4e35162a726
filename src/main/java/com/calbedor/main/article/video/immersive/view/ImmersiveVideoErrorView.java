package com.calbedor.main.article.video.immersive.view;

import android.content.Context;

import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.DefaultVideoErrorView;

/**
 * The error layer of an immersive card: the player's own, on the dark page.
 */
public class ImmersiveVideoErrorView extends DefaultVideoErrorView {

    public ImmersiveVideoErrorView(Context context) {
        super(context);
    }
}
