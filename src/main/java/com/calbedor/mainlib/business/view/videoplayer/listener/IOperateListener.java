package com.calbedor.mainlib.business.view.videoplayer.listener;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

/**
 * The user's operations on a player. Each method returning boolean may take the operation over:
 * true means the player does not carry it out itself.
 */
public interface IOperateListener {

    boolean onClickPlay();

    boolean onClickBack();

    boolean onKeyDownBack();

    boolean onClickFullScreen();

    /** Asked on the first click of the start button; true stops the player from starting. */
    boolean onFirstClickStartButton();

    void onClickClaritySwitch(VideoInfo videoInfo);

    void onChangeProgressBar(int progress);

    void onChangeTopBottomLayoutVisibility(boolean visibility);

    boolean onChangeBottomContainerDisplay(boolean show);

    boolean onChangeTopContainerDisplay(boolean show);

    void onVideoVolumeChange(int volume);
}
