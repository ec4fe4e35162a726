/*
 * Base for play state listeners with all nine events empty, so subclasses override only the ones
 * they need.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

/**
 * A play state listener that does nothing unless overridden.
 */
public abstract class AbstractPlayStateListener implements IPlayStateListener {

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void playComplete() {
    }

    @Override
    public void onAudioFocusLoss() {
    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
    }

    @Override
    public void onChangedScreenSizeBefore(boolean isFullScreen) {
    }

    @Override
    public void onChangedScreenSizeAfter(boolean isFullScreen) {
    }

    @Override
    public void onChangeUiStateType(int uiState) {
    }
}
