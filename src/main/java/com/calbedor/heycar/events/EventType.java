/*
 * Integer codes for event types; the values 0 through 6 each appear once, with 1, 4 and 5 declared
 * apart from the rest.
 */
package com.calbedor.heycar.events;

public class EventType {
    public static final int TYPE_UPDATE_USER_INFO = 0;
    public static final int TYPE_FEED_ATTENTION_REFRESH = 2;
    public static final int TYPE_SWITCH_TO_DISCOVERY = 3;

    public static final int TYPE_READ_LIKE_BACK = 1;//精彩点赞刷数据
    public static final int TYPE_READ_REPLY_BACK = 4;//精彩评论刷数据

    public static final int TYPE_READ_INFORM_BACK = 5;//精彩举报刷数据

    public static final int SIGN_OUT = 6;
}
