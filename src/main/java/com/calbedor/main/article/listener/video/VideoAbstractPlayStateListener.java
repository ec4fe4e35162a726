/*
 * Adds protected state for subclasses of the base play-state listener: an id set through setNewId,
 * plus popup and playing flags that start false.
 */
package com.calbedor.main.article.listener.video;

import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;

public abstract class VideoAbstractPlayStateListener extends AbstractPlayStateListener {
    //一个页面多个视频时，根据id来判断是哪个视频
    protected String newid;
    //判断弹层是否显示
    protected boolean popisshow = false;
    //播放状态
    protected boolean mIsPlaying = false;
    public void setNewId(String newid) {
        this.newid = newid;
    }
}
