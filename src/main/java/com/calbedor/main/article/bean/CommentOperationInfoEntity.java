/*
 * Adds an image URL and a link field to the common result fields.
 */
package com.calbedor.main.article.bean;

import com.calbedor.mainlib.common.bean.CommonResultEntity;

/**
 * 评论点赞响应数据
 */
public class CommentOperationInfoEntity extends CommonResultEntity {

    public String imageurl;  // 图片url
    public String link; // 跳转连接

}
