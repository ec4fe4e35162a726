/*
 * Builds the request addresses the article code uses, all as compile-time string constants. Host
 * holds base addresses, Version holds version strings, and Path puts a segment name such as
 * "cont_v" in front of each version. Each outer field joins a host, usually a Path segment, and an
 * endpoint suffix into one full address. Every value is a constant expression, so javac copies the
 * final strings into each class that reads them, and an edit here reaches those classes only after
 * they are recompiled. Nothing changes at run time and no call order is needed.
 */
package com.calbedor.main.article.constant;

/**
 * 记录接口相关link
 */
public class URLConstant {

    /**
     * Base addresses. All but HTTPS_ANALYSIS end in "/", which is why the fields below add a Path
     * segment or endpoint with no separator of their own.
     */
    public static class Host {
        /**
         * HTTPS_CMSOPEN and HTTPS_TOPIC hold the same string as separate constants, so changing
         * one does not move the addresses built on the other.
         */
        public static final String HTTPS_CMSOPEN = "https://cmsopen.api.carportal.example/";
        public static final String HTTPS_I_API = "https://i.api.carportal.example/";
        public static final String HTTPS_COMM = "https://comm.app.carportal.example/";
        public static final String HTTPS_CONT = "https://cont.app.carportal.example/";
        public static final String HTTPS_REPLY = "https://reply.carportal.example/";
        public static final String HTTPS_NEWS = "https://news.app.carportal.example/";
        public static final String HTTPS_NEWSNC = "https://newsnc.app.carportal.example/";

        public static final String HTTPS_MOBILENC = "https://mobilenc.app.carportal.example/";
        /**
         * Unlike the other Host values, this is a complete endpoint with no trailing slash, and it
         * matches URL_CAR_ANALYSIS_POST exactly. A suffix added to it would join straight onto the
         * last path segment.
         */
        public static final String HTTPS_ANALYSIS = "https://openapi.carportal.example/carportal/carrecog/service/dl/data/cv/recog";
        public static final String HTTPS_OPERATION = "https://public.app.carportal.example/";
        /**
         * Same host as HTTPS_REPLY but over plain http. The reply addresses in this class build on
         * HTTPS_REPLY instead.
         */
        public static final String HTTP_REPLY = "http://reply.carportal.example/";
        public static final String HEY_CAR_HOST = "https://social.api.carportal.example/";

        public static final String HTTPS_HOST_2 = "https://concern.app.carportal.example/";
        /**
         * Same string as HTTPS_I_API. URL_ATTENTION_ADD, URL_ATTENTION_CANCEL and
         * URL_SYNC_COLLECTION read HTTPS_I_API, so editing this constant alone leaves them
         * unchanged.
         */
        public static final String HTTPS_HOST_UP = "https://i.api.carportal.example/";
        public static final String HTTPS_HOST_3 = "https://mediaopen.api.carportal.example/";   // [车家号关注相关]
        public static final String HTTPS_TOPIC = "https://cmsopen.api.carportal.example/"; // 投票

        public static final String HTTPS_CLIENT_LIVE = "https://clientlive.api.carportal.example/";
    }

    /**
     * These values are used only through Path. COMM and USER are private, so code outside
     * URLConstant sees them only inside the built addresses.
     */
    public static class Version {
        private static final String COMM = "1.0.0";
        private static final String USER = "8.1.0";
        /**
         * CONT and NEWS hold equal values but are separate constants, so changing one version does
         * not change the other.
         */
        public static final String CONT = "8.8.5";
        public static final String NEWS = "8.8.5";
        public static final String REPLY = "7.9.0";
        public static final String FASTNEWS = "8.5.5";
        public static final String AUTO_SHOW = "8.5.5";
        public static final String VIDEO = "8.9.5";
        public static final String SHOUYE = "8.9.0";
    }

    /**
     * Each versioned entry is a segment name, "_v" and a Version string, with no slash at either
     * end; for example, CONT becomes "cont_v8.8.5". The unversioned entries at the end have the
     * same no-slash form.
     */
    public static class Path {
        /**
         * Version.COMM is private but readable here because Path and Version are nested in the
         * same top-level class.
         */
        private static final String COMM = "comm_v" + Version.COMM;
        private static final String USER = "user_v" + Version.USER;
        public static final String CONT = "cont_v" + Version.CONT;
        public static final String NEWS = "news_v" + Version.NEWS;
        public static final String REPLY = "reply_v" + Version.REPLY;
        public static final String FASTNEWS = "fastnews_v" + Version.FASTNEWS;
        /**
         * DEFAULT_SHOUYE and SHOUYE share Version.SHOUYE, so one edit changes both
         * "default_v8.9.0" and "shouye_v8.9.0".
         */
        public static final String DEFAULT_SHOUYE = "default_v" + Version.SHOUYE;
        public static final String SHOUYE = "shouye_v" + Version.SHOUYE;
        private static final String AUTO_SHOW = "autoshow_v" + Version.AUTO_SHOW;
        /**
         * SMALL_VIDEO (private) and VIDEO (public) both expand to "video_v8.9.5". The small-video
         * addresses use SMALL_VIDEO, while URL_VIDEO_NEWSLIST_EDIT uses VIDEO.
         */
        private static final String SMALL_VIDEO = "video_v" + Version.VIDEO;
        public static final String VIDEO = "video_v" + Version.VIDEO;

        private static final String TOPIC_VOTE = "api/VotePk";
        /**
         * A full endpoint path rather than a version segment; URL_COMMENT_OPERATION_INFO adds
         * nothing after it.
         */
        public static final String OPERATION = "common/card/getredpacketcard";
        private static final String CLIENT_LIVE = "api/live";
    }

    /**
     * Worked example of the join: HTTPS_NEWSNC ends in "/", Path.NEWS is "news_v8.8.5", and the
     * suffix starts with "/". The result is the newsnc host followed by
     * "news_v8.8.5/news/graycontrol.ashx".
     */
    public static final String URL_GRAY_CONTROL = Host.HTTPS_NEWSNC + Path.NEWS + "/news/graycontrol.ashx";

    public static final String URL_HEY_CAR_REPLY_SMALL_VIDEO = Host.HEY_CAR_HOST + "api/Young/getsmallvideocommentlist"; //小视频回复列表获取

    /**
     * The three fast-news addresses share "fastnews_v8.5.5". The list and series addresses use
     * HTTPS_NEWS, but the content address uses HTTPS_NEWSNC.
     */
    public static final String URL_FASTNEWS_LIST = Host.HTTPS_NEWS + Path.FASTNEWS + "/news/fastnewslist";
    public static final String URL_FASTNEWS_CONTENT = Host.HTTPS_NEWSNC + Path.FASTNEWS + "/content/News/fastnewscontent";
    public static final String URL_FASTNEWS_SERIES = Host.HTTPS_NEWS + Path.FASTNEWS + "/news/fastnewseries";
    /**
     * Built on Path.SMALL_VIDEO, so the segment is "video_v8.9.5", not the "news_v" segment of the
     * plain news endpoints.
     */
    public static final String URL_SHORT_VIDEO_USER_FOLLOW = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/concern"; // 申请关注 取消关注

    public static final String URL_SHORT_VIDEO_USER_LOCATION = Host.HTTPS_NEWS + Path.SMALL_VIDEO +"/news/location"; // 小视频，用户检索位置

    public static final String URL_SHOUYE = Host.HTTPS_NEWS + Path.DEFAULT_SHOUYE + "/news/shouye";
    /**
     * Only this home-page address uses "shouye_v8.9.0". URL_SHOUYE and URL_DEFAULT_SHOUYE_INTELL
     * share "default_v8.9.0" and differ only in their suffix.
     */
    public static final String URL_SHOUYE_INTELL = Host.HTTPS_NEWS + Path.SHOUYE + "/news/shouye.ashx";                      // [圈子] app 首页智能化+瀑布流 id 列表
    public static final String URL_DEFAULT_SHOUYE_INTELL = Host.HTTPS_NEWS + Path.DEFAULT_SHOUYE + "/news/shouye.ashx";      // [默认首页] app 首页内容列表 id

    /**
     * Written as a full literal instead of through Host, like the publish, delete and two
     * "like/zan" addresses below, so edits to Host do not reach any of them.
     */
    public static final String URL_SMALL_VIDEO_COMMON_LIKE = "https://agvclient.api.carportal.example/100/video/collection";  // [点赞]小视频通用点赞

    /**
     * Path.CLIENT_LIVE has no version, so both live-tip addresses are the client-live host, then
     * "api/live", then the method name.
     */
    public static final String URL_FASTNEWS_LIVETIPS = Host.HTTPS_CLIENT_LIVE + Path.CLIENT_LIVE + "/GetLiveTipsResult"; // [即时报] 获取状态
    public static final String URL_FASTNEWS_NEWSTIPS = Host.HTTPS_CLIENT_LIVE + Path.CLIENT_LIVE + "/GetFastNewsTip";    // [即时报] 获取即时报最新数目

    /**
     * All three auto-show addresses sit under "autoshow_v8.5.5", built from the private
     * Path.AUTO_SHOW.
     */
    public static final String URL_AUTO_SHOW = Host.HTTPS_NEWS + Path.AUTO_SHOW + "/autoshow/newslist";
    public static final String URL_AUTO_SHOW_RECOMMEND_EDITOR = Host.HTTPS_NEWS + Path.AUTO_SHOW + "/autoshow/recommendauthors";
    public static final String URL_GET_AUTO_SHOW_LIST = Host.HTTPS_NEWS + Path.AUTO_SHOW + "/autoshow/default";
    public static final String URL_PUSHLIB_SMALL_VIDEO_POST = "https://agvclient.api.carportal.example/100/video/publish"; // [发布]发布/编辑接口
    public static final String URL_SMALL_VIDEO_DELETE = "https://agvclient.api.carportal.example/100/video/delete"; // [我的发布或收藏]小视频删除

    public static final String URL_INTELLIGENT_VIDEO_LIST = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/videorecommon.ashx"; // [视频] 智能化+瀑布流
    public static final String URL_IMMERSIVE_VIDEO_LIST = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/newimmersedvideolist"; // [视频] 沉浸式视频

    /**
     * Unversioned: the topic host, then "api/VotePk", then the method name.
     */
    public static final String URL_TOPIC_PK_VOTE = Host.HTTPS_TOPIC + Path.TOPIC_VOTE + "/SubmitVotePkSubject"; // [投票] 投票提交
    public static final String URL_SMALL_VIDEO_REPORT = Host.HEY_CAR_HOST + "api/Young/Report";  // [举报]
    public static final String URL_SMALL_VIDEO_TRIP_LIKE = "https://you.carportal.example/like/zan/v2/up";       // [点赞]小视频 置顶点赞
    public static final String URL_SMALL_VIDEO_TRIP_IS_LIKE = "https://you.carportal.example/like/zan/v2/get";       // [点赞]小视频 置顶点赞

    public static final String URL_NEW_ENERGY_ARTICLE = Host.HTTPS_NEWS + Path.NEWS + "/news/energy"; // [新能源知道] 推荐/关注列表
    public static final String HC_FOLLOW_MEMBER = Host.HEY_CAR_HOST + "api/HeycarUser/AddFollow"; // [车家号 follow] 关注/取消关注用户
    public static final String HC_GET_USER_FOLLOW = Host.HEY_CAR_HOST + "api/HeyCarUser/GetUserFollowingByUserids"; // [车家号 follow] 批量查询关注状态

    ////////////////////////////////////////////////////////// 【文章相关】///////////////////////////////////////////////////////////
    public static final String URL_GET_ARTICLE_CONTENT = Host.HTTPS_CONT + Path.CONT + "/news/newstext";// [文章正文内容]
    public static final String URL_SHOUYE_DAOHANG = Host.HTTPS_NEWS + Path.NEWS + "/mobile/metadata.ashx"; // [metadata] 获取首页导航信息
    public static final String URL_SHOUYE_REFRESH_NUM = Host.HTTPS_NEWS + Path.SHOUYE + "/news/getrefreshnumber.ashx"; //[圈子] app 首页刷新后获取文章条数
    public static final String URL_NEWS_NEWSLIST = Host.HTTPS_NEWS + Path.NEWS + "/news/newslist"; // 获取文章列表
    /**
     * The reply lists share the "reply_v7.9.0" segment but not one host. URL_REPLY_TOPIC,
     * URL_REPLY_WECHAT_COMMENT and URL_REPLY_THRID_COMMENT use HTTPS_NEWS; the other reply lists
     * use HTTPS_NEWSNC.
     */
    public static final String URL_REPLY_NEWS = Host.HTTPS_NEWSNC + Path.REPLY + "/news/comments"; // [回复]文章评论列表
    public static final String URL_REPLY_FASTNEWS = Host.HTTPS_NEWSNC + Path.REPLY + "/News/fastnewscomments";                                //[回复]即时报回复
    public static final String URL_ORIGINAL_LIST = Host.HTTPS_NEWSNC + Path.NEWS + "/news/orinews";
    public static final String URL_SHARE_CONTENT = Host.HTTPS_CONT + Path.CONT + "/content/news/newssharedcontent"; // [分享信息]文章分享
    public static final String URL_RECOMMEND_CONT = Host.HTTPS_CONT + Path.CONT + "/cont/newsrelatedrecommend"; // [相关推荐]正文底部推荐列表 - 文章
    public static final String URL_REPLY_SMALL_VIDEO = Host.HTTPS_NEWSNC + Path.REPLY + "/news/smallvideocomments";  // [回复]小视频回复列表
    public static final String URL_REPLY_KOUBEI = Host.HTTPS_NEWSNC + Path.REPLY + "/news/koubeicomments";  // [回复]吐槽
    public static final String URL_REPLY_TOPIC = Host.HTTPS_NEWS + Path.REPLY + "/news/newstopiccomments.ashx";  // [回复]专题回复
    public static final String URL_REPLY_WECHAT_COMMENT = Host.HTTPS_NEWS + Path.REPLY + "/news/wechatcomments"; // [回复]微信公众号弹窗回复列表
    public static final String URL_REPLY_SHUOKE = Host.HTTPS_NEWSNC + Path.REPLY + "/news/shuokecomments"; // [回复]说客回复列表
    public static final String URL_REPLY_VIDEO = Host.HTTPS_NEWSNC + Path.REPLY + "/news/videocomments";  // [回复]视频回复列表
    /**
     * Has no version segment and no suffix: the operation host followed directly by
     * Path.OPERATION.
     */
    public static final String URL_COMMENT_OPERATION_INFO = Host.HTTPS_OPERATION + Path.OPERATION;   // 获取运营卡片和回复红包列表
    public static final String URL_CONTENT_THRID = Host.HTTPS_CONT + Path.CONT + "/News/ThridFinalPage.aspx";   // [三方正文页]内容信息
    public static final String URL_REPLY_THRID_COMMENT = Host.HTTPS_NEWS + Path.REPLY + "/news/thridcomments"; // [回复 ]三方正文页底部回复列表
    public static final String URL_ROCOMMEND_THIRD_PARTY_CONT = Host.HTTPS_CONT + Path.CONT + "/cont/thirdrelatedrecommend";   // [相关推荐] 三方正文页底部相关推荐列表
    public static final String URL_REPLY_CHAT_HISTORY = Host.HTTPS_NEWSNC + Path.REPLY + "/news/chatdetail.ashx";  // [回复]聊天详情页面
    /**
     * URL_COMMENT_POST and URL_COMMENT_POST_1 resolve to the same address, built on HTTPS_REPLY
     * with no Path segment.
     */
    public static final String URL_COMMENT_POST = Host.HTTPS_REPLY + "2/api/comments/upcommentapp.json";  // [回复]原创回复
    public static final String URL_COMMENT_POST_1 = Host.HTTPS_REPLY + "2/api/comments/upcommentapp.json";  // [回复]回复文章评论
    /**
     * Uses the same reply host but sits at its root "api/", not under the "2/api/comments/" prefix
     * used just above.
     */
    public static final String URL_REPLY_CAR_POST = Host.HTTPS_REPLY + "api/createapp.json";               // [回复]回复新增
    /**
     * The only address built on the private Path.USER, which expands to "user_v8.1.0".
     */
    public static final String URL_COLLECT_LIST = Host.HTTPS_MOBILENC + Path.USER + "/User/GetCollectList.ashx"; //[收藏]列表
    public static final String URL_NEWS_IMAGE = Host.HTTPS_NEWS + Path.NEWS + "/content/news/newsimgall"; //[新闻 - 客户端内部统一图片列表接口 ]
    public static final String URL_REPLY_IMAGE_LIST = Host.HTTPS_NEWSNC + Path.REPLY + "/news/NewsImgReplyList.ashx";   //[回复 - 图集 文章评论列表 ]
    /**
     * Path.COMM expands to "comm_v1.0.0" on the comm host. URL_SHARE and URL_AREA use the same
     * prefix.
     */
    public static final String URL_SHARE_DUTU = Host.HTTPS_COMM + Path.COMM + "/cars/dutusharedcontent";  //[分享] 分享数据接口
    public static final String URL_SHUOKE_NEWSLIST = Host.HTTPS_NEWS + Path.NEWS + "/news/shuokelist"; //[说客 - 首页]列表信息内容列表
    public static final String URL_SHUOKE_IMAGE = Host.HTTPS_NEWS + Path.NEWS + "/news/ShuoKeReadImg.ashx";                 //[说客 - 图集]内容信息
    public static final String URL_CONTENT_VIDEO = Host.HTTPS_CONT + Path.CONT + "/content/news/videopage"; //[视频 - 正文]内容信息
    public static final String URL_SHARE_FASTNEWS = Host.HTTPS_CONT + Path.CONT + "/content/news/fastnewsdetailshared"; //[即时报 - 分享]正文下面分享
    public static final String URL_BULLETIN_UP_COUNT = Host.HTTPS_CMSOPEN + "api/MessagePraise/Add";
    public static final String URL_CAR_BRAND_CONTENT = Host.HTTPS_NEWS + Path.NEWS + "/news/seriesrcm"; // 车系相关 新闻列表 .. 正文下底部车系推荐列表
    /**
     * A literal copy of Host.HTTPS_ANALYSIS, not a reference to it, so the two must be edited
     * separately.
     */
    public static final String URL_CAR_ANALYSIS_POST = "https://openapi.carportal.example/carportal/carrecog/service/dl/data/cv/recog";
    public static final String URL_ATTENTION_STATUS = Host.HTTPS_NEWS + Path.NEWS + "/news/ueconcern.ashx";  //申请关注,取消关注
    public static final String URL_SERIES_NEWS_TYPE = Host.HTTPS_NEWS + Path.NEWS + "/news/seriesnewstype"; // [说客] 车型分类, 包含子车系, 车系主图地址
    public static final String URL_CONTENT_NEWS = Host.HTTPS_CONT + Path.CONT + "/content/news/newscontent";// [文章正文内容] 文章列表列表类
    public static final String URL_CONTENT_SHUOKE = Host.HTTPS_CONT + Path.CONT + "/content/news/shuokecontent";// [说客正文内容]
    public static final String URL_SMALL_VIDEO_CHANNEL = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/smvideos";// 小视频频道列表
    public static final String URL_CONTENT_DUTU_TEXT = Host.HTTPS_CONT + Path.CONT + "/news/newsdetailpicarticle";// [详情]原创图集置顶文字详情信息
    public static final String URL_CONTENT_DUTU_TEXT_RECOMMEND = Host.HTTPS_NEWS + Path.NEWS + "/news/scanimgrecommend";// [详情页]底部推荐
    /**
     * Already ends in the query string "?p=1&pm=2", so any further parameter must be added with
     * "&", not "?".
     */
    public static final String URL_SHARE = Host.HTTPS_COMM + Path.COMM + "/static/sharejump.html?p=1&pm=2";  // [通用 - 分享]分享数据接口
    /**
     * This address and the delete address below sit on the reply host with no Path segment.
     */
    public static final String URL_ASK = Host.HTTPS_REPLY + "ReceiveRequest/HandlerComment.ashx";       // [技师问答]用户回复提交
    public static final String URL_DELETE_ASK = Host.HTTPS_REPLY + "Api/ExpertBlog/Destory.ashx";       // [技师问答]删除
    public static final String URL_CONTENT_WECHAT = Host.HTTPS_CONT + Path.CONT + "/news/wechatcontent";
    public static final String URL_AREA = Host.HTTPS_COMM + Path.COMM + "/news/province";
    public static final String URL_VIDEO_NEWSLIST = Host.HTTPS_NEWS + Path.NEWS + "/news/videolist"; // 视频 列表信息内容列表【首页 全部】
    public static final String URL_VIDEO_NEWSLIST_EDIT = Host.HTTPS_NEWS + Path.VIDEO + "/news/editvideos"; // 视频 编辑收件箱  【首页 数据】
    public static final String URL_VIDEO_PLAYBILL = Host.HTTPS_CONT + Path.CONT + "/news/getvideoplaylist.ashx"; // 视频 专辑列表信息内容列表
    public static final String URL_VIDEO_RECOMMEND = Host.HTTPS_CONT + Path.CONT + "/news/getvideorelationrecommend.ashx"; //视频 相关视频推荐
    /**
     * Follow and unfollow are separate fixed paths on HTTPS_I_API with no version segment.
     */
    public static final String URL_ATTENTION_ADD = Host.HTTPS_I_API + "api/Relations/Follow";
    public static final String URL_ATTENTION_CANCEL = Host.HTTPS_I_API + "api/Relations/UnFollower";

    /**
     * A follow/unfollow pair on HTTPS_HOST_3 under "OpenUserService.svc"; the two differ only in
     * the final method name.
     */
    public static final String URL_GET_FOLLOW_ACTION_CHEJIAHAO = Host.HTTPS_HOST_3 + "OpenUserService.svc/Follow"; // 这两个一套对接的，一个关注一个取消关注
    public static final String URL_GET_UNFOLLOW_ACTION_CHEJIAHAO = Host.HTTPS_HOST_3 + "OpenUserService.svc/UnFollow"; // 这两个一套对接的，一个关注一个取消关注
    public static final String URL_TOPIC_LIST = Host.HTTPS_NEWS + Path.NEWS + "/news/newstopiclist.ashx"; // 专题列表
    public static final String URL_TOPIC_DETAIL = Host.HTTPS_CONT + Path.CONT + "/news/topicfinalpage.aspx";//专题正文
    public static final String URL_TOPIC_RECOMMEND_CONT = Host.HTTPS_CONT + Path.CONT + "/cont/topicrelatedrecommend"; // 相关推荐 专题底部推荐

    public static final String URL_GET_CAR_PICTURE_LIST = Host.HTTPS_NEWS + Path.NEWS + "/news/getimageinfo.ashx"; // [车型图片列表]

    public static final String URL_CONTENT_PRELOAD_RESOURCE = Host.HTTPS_CONT + Path.CONT + "/news/getresources.ashx";

    // 视频智能化+沉浸式共用数据接口
    public static final String URL_GET_SMALL_VIDEO = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/smallvideos";  // 列表信息内容列表
    /**
     * Like URL_GET_SMALL_VIDEO above it and the two addresses below it, this uses
     * Path.SMALL_VIDEO, giving the segment "video_v8.9.5".
     */
    public static final String URL_SPEC_VIDEO = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/specvideos"; // 视频列表信息内容列表
    public static final String URL_GET_SMALL_VIDEO_RELATED = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/smvideorelation"; //列表信息内容列表
    public static final String URL_GET_SMALL_VIDEO_SUBJECT = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/smallvideotheme";
    /**
     * Back on Path.NEWS after the small-video group, so the segment is "news_v8.8.5".
     */
    public static final String URL_ADD_MILEAGE = Host.HTTPS_NEWS + Path.NEWS + "/news/addhelpscore"; // [汽车早报] 记录早报阅读时长

    /**
     * An unversioned address on HTTPS_I_API, joined from the host and a fixed path.
     */
    public static final String URL_SYNC_COLLECTION = Host.HTTPS_I_API + "api/collection/AppSyncCollection"; // [我的账号] 同步收藏

    /**
     * Returns to the small-video segment "video_v8.9.5", while the series article, series news and
     * car-series addresses below use "news_v8.8.5".
     */
    public static final String URL_SERIES_VIDEO = Host.HTTPS_NEWS + Path.SMALL_VIDEO + "/news/seriesvideos";// [车系相关 视频列表]
    public static final String URL_SERIES_ARTICLE = Host.HTTPS_NEWS + Path.NEWS + "/news/seriesnewss";// [相关车系相关文章]
    public static final String URL_SERIES_NEWS = Host.HTTPS_NEWS + Path.NEWS + "/news/seriesnews";// [相关车系]
    public static final String URL_GET_CAR_SERIES = Host.HTTPS_NEWS + Path.NEWS + "/news/seriesinfos"; // 获取车型信息
    public static final String URL_GET_ARTICLE_GOLD_COIN = Host.HTTPS_NEWS + Path.NEWS + "/news/userviewrecord"; // [金币系统] 文章是否有金币名单
    /**
     * Uses Path.NEWS, not Path.USER, so its segment is "news_v8.8.5" followed by a "/user/"
     * suffix.
     */
    public static final String URL_GET_USERINFO = Host.HTTPS_NEWS + Path.NEWS + "/user/GetUserInfo.ashx"; // [用户信息] 等级


    // 作者主页接口
    public static final String URL_AUTHOR_DETAIL = Host.HTTPS_NEWS + Path.NEWS + "/news/authorinfo.ashx"; // [获取作者信息] 作者主页文章列表
    /**
     * Shares "news_v8.8.5/news/" with URL_AUTHOR_DETAIL; the two differ only in the handler name.
     */
    public static final String URL_AUTHOR_QUESTION =  Host.HTTPS_NEWS + Path.NEWS + "/news/authorquestion.ashx"; // [获取作者信息] 作者主页用户提问列表
}
