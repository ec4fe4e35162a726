/*
 * Callbacks a video overlay raises: play now, finish, down, replay, back and item clicks.
 */
package com.calbedor.main.article.inteface.video;

/**
 * 播放遮罩点击
 */
public interface VideoShadeOnClickListener {
    void playNow();//马上播放
    void onFinish();
    void onDown();
    void replayClick();//重播
    void back();
    void replayVideoClick();
    void onItemClick(int position,String id,String type);
}
