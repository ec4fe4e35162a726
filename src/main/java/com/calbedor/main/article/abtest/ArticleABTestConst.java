/*
 * Holds the version labels and the experiment keys passed to the A/B testing library;
 * ABTestManager compares cached versions against these labels.
 */
package com.calbedor.main.article.abtest;

public final class ArticleABTestConst {

    //A版 B版标识 主要用于ab背投
    public static final String NEW_VERSION = "A";//新版本标志
    /**
     * ABTestManager's car hub and car analysis checks show their feature on this "B" value, not on
     * "A".
     */
    public static final String ORIGINAL_VERSION = "B";//老版本标志

    //底bar测试后台标示
    public static final String ABTEST_ARTICLE_NAVIGATION = "android_article_navigation_test"; //底部导航栏
    public static final String ABTEST_TOPICK_PK = "article_8th_ab_android"; //topick pk实验

    //4:3图片版本标识 主要用于ab背投
    public static final String ABTEST_4X3 = "article_card43";
    public static final String ABTEST_BUY_CAR = "android_article_buycar_test";
    public static final String CAR_ANALYSIS = "android_article_recognizecar_test";//车型识别实验
    public static final String MY_CAR_HUB_ENTRY = "android_global_garage_floatball";//车库入口实验
    public static final String SMALL_VIDEO = "android_xiaoshipin_control";//小视频入口实验
    public static final String ANDROID_BU_CARD_STATUS = "android_bucard_status";
    public static final String ARTICLE_DETAIL_SERIES_TEST = "android_article_detailseries_test";//文章页车系切换
}
