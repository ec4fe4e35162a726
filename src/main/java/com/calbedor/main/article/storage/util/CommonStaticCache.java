package com.calbedor.main.article.storage.util;

import android.support.v4.util.ArrayMap;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

/**
 * CommonStaticCache
 */
public class CommonStaticCache
{

    // 阅读专题Pk缓存 ,存储已经阅读过的文章
    public static ArrayMap<Integer, BaseNewsEntity> mReadTopicPkMap = new ArrayMap<Integer, BaseNewsEntity>();

}
