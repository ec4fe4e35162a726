/*
 * Base for player operate listeners: each boolean hook returns false, so no operation is taken
 * over, and each notification is empty; subclasses override only what they need.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

/**
 * An operate listener that takes nothing over unless overridden.
 */
public abstract class AbstractOperateListener implements IOperateListener {

    @Override
    public boolean onClickPlay() {
        return false;
    }

    @Override
    public boolean onClickBack() {
        return false;
    }

    @Override
    public boolean onKeyDownBack() {
        return false;
    }

    @Override
    public boolean onClickFullScreen() {
        return false;
    }

    /**
     * False lets the first start go ahead.
     */
    @Override
    public boolean onFirstClickStartButton() {
        return false;
    }

    @Override
    public void onClickClaritySwitch(VideoInfo videoInfo) {
    }

    @Override
    public void onChangeProgressBar(int progress) {
    }

    @Override
    public void onChangeTopBottomLayoutVisibility(boolean visibility) {
    }

    /**
     * Returning false leaves showing or hiding the bottom container to the player; the top
     * container hook below works the same way.
     */
    @Override
    public boolean onChangeBottomContainerDisplay(boolean show) {
        return false;
    }

    @Override
    public boolean onChangeTopContainerDisplay(boolean show) {
        return false;
    }

    @Override
    public void onVideoVolumeChange(int volume) {
    }
}
