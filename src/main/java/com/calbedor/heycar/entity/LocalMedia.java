/*
 * A contract for a local image or video with an id, path, width, height and media type. The type
 * constants are 0 for none, 1 for image and 2 (1<<1) for video.
 */
package com.calbedor.heycar.entity;

/**
 * 本地图片或视频实体类
 */
public interface LocalMedia {
    /**
     * 不是媒体
     */
    int NONE_MEDIA = 0;
    /**
     * 本地图片
     */
    int LOCAL_IMAGE = 1;
    /**
     * 本地视频
     */
    int LOCAL_VIDEO = 1<<1;

    /**
     * 获取媒体id
     */
    int getId();

    void setId(int id);

    /**
     * 获取媒体路径
     */
    String getPath();

    void setPath(String path);

    /**
     * 媒体尺寸--宽
     */
    int getWidth();

    void setWidth(int width);
    /**
     * 媒体尺寸--高
     */
    int getHeight();

    void setHeight(int height);

    /**
     * 媒体类型
     */
    @LocalMediaItem
    int getMediaType();

    void setMediaType(@LocalMediaItem int type);
}
