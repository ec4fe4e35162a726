/*
 * Holds string key names for a request position, image URL type, live room model and image list;
 * contains no logic.
 */
package com.calbedor.heycar.constant;

public class Key {

    // 启动按钮postion, position为requestCode
    public final static String POSITION = "POSITION";

    // 0：冠军 1：亚军 2：季军
    public static final String IMAGE_URL_TYPE = "image_url_type";

    // 发送语音展位播放直播房间的model
    public static final String LIVE_ROOM_MODEL = "live_room_model";


    // 历史大图url链表
    public static final String IMAGE_LIST = "IMAGE_LIST";

}
