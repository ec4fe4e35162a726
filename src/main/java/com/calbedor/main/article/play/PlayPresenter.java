/*
 * Contract for a player embedded in an article page. obtain supplies the view to place, setData
 * gives it a VideoPlayerEntity, and the listeners receive layout operations and play-state
 * changes. The remaining methods control playback and show or hide parts of the overlay.
 */
package com.calbedor.main.article.play;

import android.view.View;

import com.calbedor.main.article.advert.bean.VideoPlayerEntity;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;

/**
 * 文章页面中的播放器
 */
public interface PlayPresenter {


    View obtain();

    void setOnLayoutListener(IOperateListener listener);

    void setPlayListener(IPlayStateListener listener);

    void setData(VideoPlayerEntity data);

    void startPlayNoMatter234G();

    void play();

    void stop();

    void pause();

    boolean isPlay();

    boolean isPause();

    void release();

    void onResume();

    void hideOrShowClock();

    void hideOrShowBottomContainer();

    void hideOrShowTopContainer();
}
