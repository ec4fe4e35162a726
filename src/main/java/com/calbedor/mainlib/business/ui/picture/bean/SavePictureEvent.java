package com.calbedor.mainlib.business.ui.picture.bean;

/**
 * 大图页事件：保存当前图片
 */
public class SavePictureEvent {
}
