package com.calbedor.main.article.danmaku;

import com.calbedor.danmaku.AHDanmakuInfo;

/**
 * 弹幕条目：评论内容、头像地址（tag）与显示时间
 */
public class DanmakuEntity extends AHDanmakuInfo {
}
