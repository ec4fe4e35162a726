package com.calbedor.mainlib.business.ui.picture.bean;

/**
 * 图片所属的资讯
 */
public class NewsEntity {
}
