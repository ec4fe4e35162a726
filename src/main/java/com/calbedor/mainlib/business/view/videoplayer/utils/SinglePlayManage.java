package com.calbedor.mainlib.business.view.videoplayer.utils;

import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * Keeps one player of the app playing: when another player starts, the one before is reset.
 */
public class SinglePlayManage {

    private static final SinglePlayManage INSTANCE = new SinglePlayManage();

    private AHVideoBizView mAHVideoBizView;
    private int mPosition = -1;

    public static SinglePlayManage getInstance() {
        return INSTANCE;
    }

    /** The player that starts now, and its position in its list. */
    public void singlePlay(AHVideoBizView ahVideoBizView, int position) {
        if (mAHVideoBizView != null && mAHVideoBizView != ahVideoBizView) {
            mAHVideoBizView.resetVideoView();
        }
        mAHVideoBizView = ahVideoBizView;
        mPosition = position;
    }

    public AHVideoBizView getSingleAHVideoBizView() {
        return mAHVideoBizView;
    }

    /** Forgets the player; with isResetVideoView it is reset first. */
    public void clearSinglePlayManage(boolean isResetVideoView) {
        if (isResetVideoView && mAHVideoBizView != null) {
            mAHVideoBizView.resetVideoView();
        }
        mAHVideoBizView = null;
        mPosition = -1;
    }
}
