package com.calbedor.mainlib.business.ui.picture.bean;

/**
 * 大图页事件：退出大图页
 */
public class QuitPictureEvent {
}
