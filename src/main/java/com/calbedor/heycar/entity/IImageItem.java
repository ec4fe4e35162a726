package com.calbedor.heycar.entity;

import android.os.Parcelable;

/**
 * Parcelable, so items can be passed in Bundles and Intents. getType is meant to return
 * TYPE_IMAGE_THUMBNAIL, TYPE_VIDEO_THUMBNAIL or TYPE_BTN.
 */
public interface IImageItem extends Parcelable {
    /**
     * 缩略图类型
     */
    int TYPE_IMAGE_THUMBNAIL = 1;//图文列表和普通视频 都属于图片缩略图
    int TYPE_VIDEO_THUMBNAIL = 2;//视频点播缩略图

    /**
     * 特殊类型，如 显示拍摄按钮，这类型没有缩略图，且不能点击
     */
    int TYPE_BTN = -1;

    /**
     * 缩略图类型
     */
    int getType();

    /**
     * id
     */
    int getId();

    String getUri();

    /**
     * 视频时长
     */
    long getVideoTime();

    /**
     * 是否显示选中状态
     */
    boolean showCheck();

    /**
     * 是否显示类型图标
     */
    boolean showFlagIcon();

    /**
     * 是否显示视频时长
     */
    boolean showVideoTime();

    /**
     * 审核状态图片Uri
     */
    String getThumbUri();

    //可为null
    String getNetUri();

    //大图的width
    int getWidth();

    //大图的height
    int getHeight();

    /**
     * 图片路径
     */
    String getFilePath();

    /**
     * 设置图片路径
     * @param path
     */
    void setImagePath(String path);
}
