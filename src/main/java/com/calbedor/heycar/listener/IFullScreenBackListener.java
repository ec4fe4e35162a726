/*
 * Two callbacks a page implements; isFullScreen gets the new state as a boolean.
 */
package com.calbedor.heycar.listener;

/**
 * 列表中的视频进入/退出全屏、在全屏下点返回时通知页面
 */
public interface IFullScreenBackListener {

    void isFullScreen(boolean isFullScreen);

    void clickBack();
}
