/*
 * Frame holding the player's content that also keeps a back reference to the AHVideoBizView it
 * belongs to.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/** The player's content (picture, state layers and bars); knows the player it belongs to. */
public class VideoPlayContentLayout extends FrameLayout {

    /**
     * The constructors do not set this; getAhVideoBizView returns null until setAhVideoBizView is
     * called.
     */
    private AHVideoBizView mAhVideoBizView;

    public VideoPlayContentLayout(Context context) {
        super(context);
    }

    public VideoPlayContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAhVideoBizView(AHVideoBizView ahVideoBizView) {
        mAhVideoBizView = ahVideoBizView;
    }

    public AHVideoBizView getAhVideoBizView() {
        return mAhVideoBizView;
    }
}
