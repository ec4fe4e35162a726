/*
 * Holds shared article-module constants: feed source codes as strings, page sizes, date-format
 * patterns, a home focus-image type, and the hide styles for a refreshable top view. The static
 * final primitives and String literals are compile-time constants, so Java copies them into each
 * class that uses them, and those classes must be recompiled when a value changes. The three
 * HideType fields are not final and are read at run time.
 */
package com.calbedor.main.article.constant;

import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;

/**
 * 资讯相关常量
 */
public class Constant {
    public static final boolean DEFAULT_PIC_4X3 = true;

    /**
     * Only a name is held here; the codes below are strings, so compare them with equals rather
     * than ==.
     */
    public static final String SOURCE_REQUEST_HEADER_NAME = "requestsource";

    public static final String SOURCE_PUSH = "1001";
    public static final String SOURCE_SEARCH = "1002";

    //feed流上报数据
    public final static String SOURCE_DEFAULT = "0";
    /**
     * The codes run 1 to 11 but skip 5, so a missing number is not a gap to fill blindly.
     */
    public final static String SOURCE_FIRST = "1";
    public final static String SOURCE_FIRST_INTELL = "2";
    public final static String SOURCE_CHANNEL = "3";
    public final static String SOURCE_SHUOKE = "4";
    public final static String SOURCE_SERIES = "6";
    public final static String SOURCE_ORIGINAL = "7";
    public final static String SOURCE_TOPIC = "8";
    public final static String SOURCE_HISTORY_AND_COLLECT = "9";
    public final static String SOURCE_ARTICLE = "10";
    public final static String SOURCE_BULLETIN = "11";
    /**
     * The five-digit codes from here overlap the video group below: 20004, 20005 and 20008 each
     * appear in both, so a code only has meaning together with the group it came from.
     */
    public final static String  SOURCE_AUTHOR ="20003";
    public final static String SOURCE_CAR_BRAND ="20004";
    public final static String SOURCE_AUTO_SHOW_LIST ="20005";
    public final static String SOURCE_TOPIC_OPPOSITE = "20008";

    // -------------  车家号视频   -------------------

    public final static String CHEJIAHAO_SOURCE_VIDEO_INTELLIGENT = "20001";

    public final static String CHEJIAHAO_SOURCE_VIDEO_COMMON = "20002";
    public final static String CHEJIAHAO_SOURCE_IMMERSIVE = "20004";//feed沉浸式;
    public final static String CHEJIAHAO_SOURCE_FIRST_INTELLIGENT = "20005";//feed智能化;
    public final static String CHEJIAHAO_SOURCE_FIRST_COMMON = "20006";//feed常规;
    /**
     * 20019 and 20018 sit out of numeric order and the group keeps no ordering rule, so check
     * every value here before adding one to avoid reusing a number.
     */
    public final static String CHEJIAHAO_SOURCE_FIRST = "20019";   //资讯首页子tab      
    public final static String CHEJIAHAO_SOURCE_FIRST_INTELL = "20018";   //资讯首页子tab历史兼容       
    public final static String CHEJIAHAO_SOURCE_AUTO_SHOW = "20007";  //车展tab
    public final static String CHEJIAHAO_SOURCE_AUTO_SHOW_SUB = "20008";  //车展子tab
    public final static String CHEJIAHAO_SOURCE_SMALL_WINDOW = "20009";  //车家号小窗
    public final static String CHEJIAHAO_SOURCE_ARTICLE_PAGE = "20016";   // 热点页(弹出的车家号资讯)
    public final static String CHEJIAHAO_SOURCE_CAR_SERIES_VIDEO = "20012";       //车系视频
    public final static String CHEJIAHAO_SOURCE_CAR_SERIES_ARTICLE = "20013";     //车系资讯列表
    public final static String CHEJIAHAO_SOURCE_FOOTSTEP_NEWS = "20014"; //足迹资讯
    public final static String CHEJIAHAO_SOURCE_FOOTSTEP_MOVIE = "20015"; //足迹视频
    public final static String CHEJIAHAO_SOURCE_CAR_SPEC_VIDEO="20017";           //车型视频列表

    /**
     * The sizes are listed as 50, 20, 30 rather than in order; each name carries its value, so
     * callers pick a size explicitly.
     */
    public static final int PAGE_SIZE_50 = 50;
    public static final int PAGE_SIZE_20 = 20;
    public static final int PAGE_SIZE_30 = 30;

    /**
     * In these patterns MM is month and mm is minute, HH is a 24-hour hour, and MMddHHmm drops the
     * year and the seconds.
     */
    public static final String YYYYMMDD = "yyyy-MM-dd";
    public static final String YYYYMMDDHHmmss = "yyyy-MM-dd HH:mm:ss";
    public static final String MMddHHmm = "MM-dd HH:mm";

    //焦点图类型（首页）
    public static final int TYPE_OPRATION_FOCUS_IMAGE = 1;   //为焦点图
    /**
     * Also 1, like the focus-image type above, but the two belong to different groups and should
     * not be compared with each other.
     */
    public static final int Sub_Fragment_Pager_EntryType_GameNews = 1;  //显示游戏资讯

    /**
     * Not final: assigning a new HideType here changes it for every later reader in the process.
     */
    public static RefreshableTopView.HideType HIDE_TYPE = RefreshableTopView.HideType.SCROLL_TO;
    /**
     * Same MARGIN value as HIDE_TYPE_MARGIN but held separately, so reassigning one leaves the
     * other unchanged.
     */
    public static RefreshableTopView.HideType HIDE_TYPE_AHPULLVIEW = RefreshableTopView.HideType.MARGIN;
    public static RefreshableTopView.HideType HIDE_TYPE_MARGIN = RefreshableTopView.HideType.MARGIN;
}
