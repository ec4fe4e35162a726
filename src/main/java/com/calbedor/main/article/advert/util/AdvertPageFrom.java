/*
 * Holds int page-source codes for adverts; only the picture recommendation list is defined.
 */
package com.calbedor.main.article.advert.util;

public class AdvertPageFrom {

    //图片推荐列表
    /**
     * pageFrom
     */
    public static final int PIC_RECOMMEND = 1;
}
