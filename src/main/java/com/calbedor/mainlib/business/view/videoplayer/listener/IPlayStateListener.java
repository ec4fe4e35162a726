package com.calbedor.mainlib.business.view.videoplayer.listener;

/**
 * What happens to a player's video: it plays, pauses, stops or completes, its progress moves,
 * its screen size and UI state change, or a small window loses the audio focus.
 */
public interface IPlayStateListener {

    void onPlay();

    void onPause();

    void onStop();

    void playComplete();

    void onAudioFocusLoss();

    void onChangeProgressBarProgress(int progress);

    void onChangedScreenSizeBefore(boolean isFullScreen);

    void onChangedScreenSizeAfter(boolean isFullScreen);

    /** One of AHVideoBizView.UI_STATE_*. */
    void onChangeUiStateType(int uiState);
}
