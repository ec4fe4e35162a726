package com.calbedor.mainlib.business.ui.picture.bean;

/**
 * 大图页事件：分享当前图片
 */
public class SharePictureEvent {
}
