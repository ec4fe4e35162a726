/*
 * Int codes for kinds of draft: consecutive values 0 to 7, one per kind.
 */
package com.calbedor.main.article.type;

public class DraftType
{
    public static final int TYPE_NEW_TOPIC = 0; // 发帖

    public static final int TYPE_REPLY_TOPIC = 1; // 回帖

    public static final int TYPE_ARTICLE = 2; // 美文

    public static final int TYPE_VIDEO = 3; // 视频

    public static final int TYPE_PIC = 4; // 图帖
    
    public static final int TYPE_BULLETIN = 5; // 快报
    
    public static final int TYPE_SHUOKE = 6; // 说客
    
    public static final int TYPE_KOUBEI = 7; // 口碑
}
