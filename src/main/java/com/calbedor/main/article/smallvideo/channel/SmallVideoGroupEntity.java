/*
 * One row of the two-column video grid; the adapter hides whichever side is null.
 */
package com.calbedor.main.article.smallvideo.channel;

import com.calbedor.main.article.bean.SmallVideoEntity;

public class SmallVideoGroupEntity {

    /**
     * 左侧视频数据
     */
    public SmallVideoEntity left;

    /**
     * 右侧视频数据
     */
    public SmallVideoEntity right;
}
