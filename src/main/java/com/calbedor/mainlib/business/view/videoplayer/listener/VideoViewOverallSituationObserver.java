package com.calbedor.mainlib.business.view.videoplayer.listener;

import android.app.Activity;

/**
 * The app-wide point that hears when a player is about to enter or leave full screen.
 */
public class VideoViewOverallSituationObserver {

    private static final VideoViewOverallSituationObserver INSTANCE = new VideoViewOverallSituationObserver();

    public static VideoViewOverallSituationObserver getInstance() {
        return INSTANCE;
    }

    /** Nothing in this app listens app-wide, so the change goes no further. */
    public void onChangedScreenSizeBefore(Activity activity, boolean willBigScreen) {
    }
}
