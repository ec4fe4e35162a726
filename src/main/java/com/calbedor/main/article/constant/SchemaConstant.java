/*
 * Lists deep-link URI strings under one custom scheme for article, video, forum, platform and
 * search pages, plus nested FirstFrom and SecondFrom values. Constants ending in a slash are bases
 * to which a path segment can be appended; those without one are complete targets as written.
 */
package com.calbedor.main.article.constant;

public class SchemaConstant {
    /**
     * 文章详情
     */
    public static final String ARTICLE_DETAIL = "autohome://articledetail/";
    /**
     * No trailing slash, unlike ARTICLE_DETAIL, so any appended text runs straight into the host.
     */
    public static final String LOGIN = "autohome://login";

    /**
     * 图说
     */
    public static final String PIC_ARTICLE_PLUGIN_SCHEME = "autohome://article/picarticledetail";
    /**
     * Differs from PIC_ARTICLE_PLUGIN_SCHEME in host and has no article path prefix, so the two
     * open different targets.
     */
    public static final String PICTEXT_PLUGIN_SCHEME = "autohome://pictextdetail";
    public static final String URI_INVOKE_PLATFORM_FINAL_PAGE_U = "autohome://article/platform";

    /**
     * 视频列表
     */
    public static final String ARTICLE_SERIES_VIDEOLIST = "autohome://article/seriesvideolist";

    /**
     * 车系资讯列表
     */
    public static final String ARTICLE_SERIES_NEWSLIST = "autohome://article/seriesnewslist";
    /**
     * 视频详情
     */
    public static final String VIDEO_DETAIL = "autohome://videodetail/";

    /**
     * 说客详情
     */
    public static final String SHUOKE_DETAIL = "autohome://shuokedetail/";

    /**
     * 搜索
     */
    public static final String SEARCH = "autohome://search/";

    /**
     * Ends in a slash like the detail bases above, so a segment can follow it.
     */
    public static final String SERIES_MAIN = "autohome://seriesmain/";

    /**
     * TopicDetailsActivity
     */

    public static final String BBS_PAGE = "autohome://topicdetail/";

    /**
     * BBS 论坛列表
     */
    public static final String BBS_LIST = "autohome://topiclist/";

    /**
     * 时尚魅力
     */
    public static final String CAR_GARAGE = "autohome://interesting/eightygarage";

    /**
     * 开车时间
     */
    public static final String TRAVEL = "autohome://travel";

    public static final String SERIES_LIST = "autohome://seriespicture/";
    /**
     * Same string as ARTICLE_SERIES_VIDEOLIST; either constant produces an identical link.
     */
    public static final String SERIES_VIDEO_LIST = "autohome://article/seriesvideolist";
    public static final String LIVE_VIDEO = "autohome://liveshow/liveshowdetail";

    public static final String INSIDEBROWSER="autohome://insidebrowser/";
    public static final String WECHAT_SHUOKE_DETAIL = "autohome://article/wechatshuokedetail";
    //第三方评测
    public static final String THIRDPARTY_DETAIL ="autohome://article/thirdpartydetail";
    /**
     * 发起平台后页面
     */
    public static final String PLATFORM_FINAL_PAGE = "autohome://platformdetail/";

    /**
     * 车家号专用 跳转用户详情页Uri
     */
    public static final String PLATFORM_USER_PAGE = "autohome://platformuserinfo/";

    /**
     * 车家号专用 跳转标签页Uri
     */
    public static final String PLATFORM_LABEL_PAGE = "autohome://platformlabel/";

    /**
     * 更多车主页
     */
    public static final String AUTHOR_DETAIL ="autohome://article/authordetail";
    /**
     * The host is written in mixed case as articlePlatform; copy it exactly when building or
     * matching links.
     */
    public static final String TOPIC_DETAIL_LIST = "autohome://articlePlatform/topiclist";

    public static final String SALE_INQUIRY = "autohome://saleinquiry/";

    /**
     * vr 视频
     */
    public static final String U_VR_VIDEO = "autohome://articleplatform/detail/vrrecordvideo";

    /**
     * from of first level
     */
    public static class FirstFrom {
        /**
         * A String "1", while the SecondFrom value is an int 1, so each must be compared in its
         * own type: equals here and == there.
         */
        public static final String SCHEMA_FIRST_FORM_FINAL_PAGE = "1";
    }

    /**
     * from of second level
     */
    public static class SecondFrom {
        /**
         * Held as an int, so a value read from a link's text needs converting before it is
         * compared.
         */
        public static final int SCHEMA_SECOND_FORM_SERIESMAIN = 1;
    }
}
