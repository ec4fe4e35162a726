/*
 * Holds the endpoint URLs the app calls, each built once when the class is first loaded. Most are
 * the feed host plus a path, and that host's scheme comes from the debug flag in AppConfig: http
 * in debug builds, https otherwise. Some URLs use other hosts with the same scheme. A few are
 * fixed literals that always use https or carry no host at all. The private helpers join a scheme,
 * a mobile domain and the registration prefix into a base URL for a path to be appended to.
 */
package com.calbedor.heycar.constant;

import com.calbedor.heycar.utils.AppConfig;

public class UrlConstant {

    /**
     * getUseregCommRequestUrl appends this prefix and the version after the domain, giving the
     * segment /usereg_v7.4.0 that the fixed registration URLs below also contain.
     */
    private static final String USEREG_PREX = "/usereg_v";
    private static final String VERSION_CODE_USER_REG = "7.4.0";
    //定义prex前缀
    private static final String USER_PREX = "/user_v";
    //协议头
    private static final String HTTP = "http://";
    //协议头
    private static final String HTTPS = "https://";
    //产品域名
    private static final String MOBILE_DOMAINNAME = "mobile.app.vendor.example";
    //nc域名
    private static final String MOBILE_DOMAINNAME_NC = "mobilenc.app.vendor.example";
    /**
     * Read when the class initializes. It is not final, but each URL below copies its value at
     * that moment, so any later assignment would leave them unchanged. It must stay declared above
     * HEYCAR_HOST: static initializers run in text order, and the compiler rejects a forward
     * reference by simple name.
     */
    private static String SCHEME = AppConfig.IS_DEBUG ? "http://" : "https://";



    private static String getUseregRequestUrl(boolean isHttp, boolean isNc, final String path) {
        return getUseregCommRequestUrl(isHttp, isNc).concat(path).trim();
    }

    /**
     * 通用头部请求
     */
    private static String getUseregCommRequestUrl(boolean isHttp, boolean isNc) {
        // getCommRequestUrl returns a new builder on every call, so appending to it here changes
        // no other caller's URL.
        StringBuilder commUrl = getCommRequestUrl(isHttp, isNc);
        commUrl.append(USEREG_PREX).append(VERSION_CODE_USER_REG);
        // trim only strips leading and trailing whitespace, so whitespace inside the joined URL
        // stays.
        return commUrl.toString().trim();
    }

    /**
     * 拼接协议头和域名
     */
    private static StringBuilder getCommRequestUrl(boolean isHttp, boolean isNc) {
        StringBuilder commUrl = new StringBuilder();
        // isHttp chooses only the scheme and isNc only the domain, independent of the debug flag
        // behind SCHEME. The four combinations give http or https with either the mobile or the
        // mobilenc domain.
        if (isHttp)
            commUrl.append(HTTP);
        else
            commUrl.append(HTTPS);
        if (isNc)
            commUrl.append(MOBILE_DOMAINNAME_NC);
        else
            commUrl.append(MOBILE_DOMAINNAME);
        // The builder goes back unconverted, so getUseregCommRequestUrl can append its prefix to
        // the same buffer before turning it into a String.
        return commUrl;
    }

    // 使用条款
    public static final String API_URL_USE_SERVICES = "https://mobile.app.vendor.example/usereg_v7.4.0/static/register_protocol.html?nightmodel=*/";

    /**
     * Only a path with no scheme or host, so a caller must prefix a base URL before sending it.
     * Like the other literal-only values here, it is a compile-time constant that the compiler
     * inlines into classes that read it, so editing it requires recompiling those classes.
     */
    public static final String OWNER_LOGIN_MOBILE_CODE = "/UserApi/RegOrLoginByMobileCode";

    /**
     * Fixed to https in every build, unlike the i.api URLs built from SCHEME further down.
     */
    public static final String URL_CLUB_FAVORITE_SETTING_BIRTHDAY = "https://i.api.vendor.example/api/user/UpdateUserBirthday";

    public static final String HEYCAR_HOST = SCHEME.concat("feed.api.vendor.example");  //域名
    /**
     * Built from SCHEME with its own domain and prefix rather than through the helpers, so it
     * follows the debug flag, while GET_OWNER_VERIFY_MOBILE_PHONE beneath it stays https.
     */
    public static final String COUNTRY_LIST = SCHEME.concat("mobile.app.vendor.example/usereg_v5.7.0//User/getcountrylist-pm1.json");//获取国家名称
    public static final String GET_OWNER_VERIFY_MOBILE_PHONE = "https://mobilenc.app.vendor.example/usereg_v7.4.0/user/verifymobilephone";
    public static final String GET_USER_INFO = HEYCAR_HOST + "/api/Young/GetUserInfo";//登录信息
    /**
     * The i.api host is joined to SCHEME directly, not through HEYCAR_HOST, so this and the other
     * i.api URLs reach a different host than the feed calls.
     */
    public static final String CREATE_REGLOGIN_MOBILECODE = SCHEME.concat("i.api.vendor.example/api/UserApi/CreateRegLoginMobileCode");//获取验证码
    public static final String REGORLOGIN_BY_MOBILECODE = HEYCAR_HOST + "/api/Young/RegOrLoginByMobileCode";//校验验证码

    public static final String GET_POSTS_REPLY = HEYCAR_HOST + "/api/Young/getpostsreply";//发布动态和图文动态时，显示的评论列表--


    public static final String GET_YOUNG_TAGS = HEYCAR_HOST + "/api/Young/GetYongTags";//标签--

    /**
     * Holds the same string as GET_YOUNG_TAGS, so both constants reach one endpoint, and any
     * difference between the two requests must come from what callers send.
     */
    public static final String RECOMMEND_TAGS = HEYCAR_HOST + "/api/Young/GetYongTags";//推荐的标签--

    public static final String YONG_TOPIC_BY_TAG = HEYCAR_HOST + "/api/Young/GetYongTagTopicByIdsForHeyCar";//通过标签获取动态信息

    public static final String UPDATE_FOLLOW_AGE = HEYCAR_HOST + "/api/Young/UpdateFollowAge";//修改用户标签

    public static final String FOLLOW_AGE = HEYCAR_HOST + "/api/user/get";//用户标签人群

    public static final String UPDATE_FOLLOW_TAG = HEYCAR_HOST + "/api/Young/FollowTag";//修改、新增标签

    public static final String GET_TAGS = HEYCAR_HOST + "/api/Young/GetMyYongTags";//用户身上的标签

    public static final String GET_VIDEOS = HEYCAR_HOST + "/api/Young/getsmallvideolist";//视频列表

    public static final String GET_USER_VIDEOS = HEYCAR_HOST + "/api/Young/getlistbyuser";//获取用户上传的视频列表

    public static final String YONG_RECOMMEND = HEYCAR_HOST + "/api/Young/GetRecommend";//获取推荐信息-fragment

    public static final String HEYCAR_RECOMMEND = HEYCAR_HOST + "/api/HeyCarHome/GetRecommendV260";//获取推荐信息-V260


    /**
     * Same i.api host and scheme rule as CREATE_REGLOGIN_MOBILECODE.
     */
    public static final String UPDATE_USER_ICON = SCHEME.concat("i.api.vendor.example/api/UserApi/UpdateUserHeader"); //用户信息（头像---用户登录后）

    public static final String UPDATE_USER_INFO = SCHEME.concat("i.api.vendor.example/api/UserApi/UpdateUserInfo");// 用户信息（ 勿扰 推送）

    public static final String GET_MY_TOPICS = HEYCAR_HOST + "/api/Young/GetMyTopics";//获取用户的信息--

    public static final String UPDATE_NICK_NAME = SCHEME.concat("i.api.vendor.example/api/UserLogin/UpdateNickName"); //用户昵称

    public static final String LIKE = HEYCAR_HOST + "/api/Young/AddZan";//点赞---

    public static final String UPLOAD_IAMGE = HEYCAR_HOST + "/api/Young/upimg";//上传图片根据图片原始二进制--

    public static final String PUBLIC_IAMGE_AND_TEXT = HEYCAR_HOST + "/api/Young/TopidCardAdd";//发布图文动态和图片动态---

    /**
     * Targets the club.api host, again with the debug-driven scheme.
     */
    public static final String GET_CLUB_USER_SHOW = SCHEME.concat("club.api.vendor.example/web/user/getclubusershow");//获取用户的信息 --


    public static final String URL_SPLASH_SCREEN = HEYCAR_HOST + "/api/Young/GetHeyCarSplashScreen";   // 获得欢迎页
    public static final String URL_UPDATE = HEYCAR_HOST + "/api/Young/GetHeyCarVersionUpdatesn"; //获得版本更新

    //获得广场最新话题列表
    public static final String GET_TOPIC_SQUARE_NEW_LIST = HEYCAR_HOST + "/api/HeyCarTopic/GetTopicNewList";
    /**
     * The /API/ segment is kept in upper case as written; the string is not normalized against the
     * /api/ paths elsewhere.
     */
    public static final String GET_TOPIC_SQUARE_HOT_LIST260 = HEYCAR_HOST + "/API/HeyCarTopic/GetTopicHotListV260";
    public static final String GET_TOPIC_SQUARE_DETAILS = HEYCAR_HOST + "/api/HeyCarTiPick/GetTipickDetails";
    //获得自由话题列表
    public static final String GET_DISCOVERY_TOPIC_CONTENT_LIST = HEYCAR_HOST + "/api/HeyCarTopic/GetTopicList";
    //获得官方话题和热门话题列表
    public static final String GET_DISCOVERY_TOPIC_LIST = HEYCAR_HOST + "/api/HeyCarTiPick/GetTiPickHomeList";
    //获得评论列表 -- 获得评论的同时 获得点赞的列表
    public static final String GET_COMMENT_REPLY_LIST_NEW = HEYCAR_HOST + "/api/HeyCarReply/newGetReplyInfosByReplyId";
    //话题点赞
    public static final String ADD_TOPIC_LIKE = HEYCAR_HOST + "/api/HeyCarTiPick/TopicLikeV260";
    //回复点赞
    public static final String ADD_REPLY_LIKE = HEYCAR_HOST + "/api/HeyCarTiPick/TopicReplyLikeV260";

    //获得话题详情-内容部分
    public static final String URL_TOPIC_DETAIL_CONTENT = HEYCAR_HOST + "/api/HeyCarTopic/GetTopicInfoV260";

    //获得评论列表
    public static final String URL_TOPIC_DETAIL_COMMENT = HEYCAR_HOST + "/api/HeyCarTopic/GetTopicReplyList";

    //获得热门评论列表
    public static final String URL_TOPIC_DETAIL_COMMENT_HOT = HEYCAR_HOST + "/api/HeyCarTopic/GetHotTopicReplyInfosTop_WU";

    //获得全部(热门、最新)评论列表
    public static final String URL_TOPIC_DETAIL_COMMENT_LIST = HEYCAR_HOST + "/api/HeyCarTopic/NewGetTopicReplyListALL";

    //获得热门和官方话题列表
    public static final String URL_HOT_AND_OFFICIAL_TOPIC = HEYCAR_HOST + "/api/HeyCarTiPick/GetTiPickHomeList";

    /**
     * Serves both topic replies and comment replies; the constant itself carries no parameter to
     * tell them apart.
     */
    public static final String ADD_TOPIC_OR_COMMENT_REPLY = HEYCAR_HOST + "/api/HeyCarReply/AddReplyV260";

    public static final String PUBLISH_PIC_AND_CONTENT = HEYCAR_HOST + "/api/HeyCarTopic/AddV260";

    //Event列表
    public static final String Event_FRAGMENT = HEYCAR_HOST + "/api/HeyCarTiPick/GetActivityList";

    //话题评论详情
    public static final String TOPIC_COMMEND_DETAIL = HEYCAR_HOST + "/api/HeyCarReply/GetReplyById";
    //我的—历史发布话题列表
    public static final String MY_TOPIC_LIST260 = HEYCAR_HOST + "/API/HeycarHome/GetMyTopicListV260";
    //首页推广
    public static final String HOME_PROMOTION = HEYCAR_HOST + "/api/HeyCarTiPick/GetHomePromotion";

    //Get- 发现页顶部的轮播图
    public static final String HOME_BANNER = HEYCAR_HOST + "/api/HeyCarSowingMap/GetSowingMap";

    //我的--更新头像
    public static final String UPDATE_USER_HEADPIC = HEYCAR_HOST + "/api/HeyCarUser/UpdateUserHeadPic";
    /**
     * Goes to the feed host, while UPDATE_NICK_NAME above posts to the i.api host; the two are
     * separate endpoints.
     */
    public static final String UPDATE_NICKNAME = HEYCAR_HOST + "/api/HeyCarUser/UpdateNickName";
    public static final String UPDATE_SEX = HEYCAR_HOST + "/api/HeyCarUser/updateusersex";
    public static final String UPDATE_SIGN = HEYCAR_HOST + "/api/heycaruser/UpdateMSign";

    //我的--历史点赞列表
    public static final String GET_MY_LIKE_LIST = HEYCAR_HOST + "/api/HeyCarPraise/GetMyPraiseListV260";
    //我的--历史消息列表
    public static final String GET_MY_REPLY_LIST = HEYCAR_HOST + "/api/HeyCarTiPick/GetMyReplyMessagesList";
    //我的--删除己发布话题
    public static final String DELETE_TOPIC = HEYCAR_HOST + "/api/HeyCarTopic/DeleteTopic";
    //我的--获取己关注话题列表
    public static final String GET_ATTENTION_TOPIC = HEYCAR_HOST + "/api/HeyCarTiPick/GetMyFocusTopicList";
    //我的--获取发布话题数、关注人数
    public static final String GET_USER_COUNT_INFO = HEYCAR_HOST + "/api/HeyCarUser/GetMyCountInfo";

    /**
     * Paired with UNSUBSCRIBE_TOPIC_SQUARE below: both share the HeyCarTiPick path prefix and
     * differ only in the action segment.
     */
    public static final String FOLLOW_TOPIC_SQUARE = HEYCAR_HOST + "/api/HeyCarTiPick/FollowTiPickAdd";

    public static final String UNSUBSCRIBE_TOPIC_SQUARE = HEYCAR_HOST + "/api/HeyCarTiPick/CancelFollowTiPick";

    /**
     * Paired with UNSUBSCRIBE_TOPIC_MEMBER; these two use the HeycarUser segment, while
     * GET_USER_FOLLOW uses HeyCarUser.
     */
    public static final String FOLLOW_MEMBER = HEYCAR_HOST + "/api/HeycarUser/AddFollow";

    public static final String UNSUBSCRIBE_TOPIC_MEMBER = HEYCAR_HOST + "/api/HeycarUser/UnFollow";

    public static final String GET_USER_FOLLOW = HEYCAR_HOST + "/api/HeyCarUser/GetUserFollowingByUserids";

    /**
     * Another i.api URL on SCHEME, so its scheme switches with the debug flag like the feed URLs.
     */
    public static final String GET_IMAGE_CODE = SCHEME.concat("i.api.vendor.example/api/userapi/CreateImgCode");


    public static final String GET_UNREAD_MESSAGE_COUNT = HEYCAR_HOST + "/api/HeyCarTiPick/GetMyMessgeCount";

    /**
     * Both count URLs stay defined side by side, so callers pick one by which constant they read.
     */
    public static final String GET_UNREAD_MESSAGE_COUNT_V259 = HEYCAR_HOST + "/api/HeyCarTiPick/GetMyMessgeCountV259";

    public static final String POST_SUGGESTION_BACK = HEYCAR_HOST + "/api/HeyCarTiPick/Feedback";

    public static final String READ_REPLY = HEYCAR_HOST + "/api/HeyCarTiPick/ReadReply";

    public static final String READ_LIKE_REPLY = HEYCAR_HOST + "/api/HeyCarTiPick/ReadLike";

    /**
     * Follow lists: this one uses the lower-case heycaruser segment, MINE_FANS the mixed-case one.
     */
    public static final String MINE_CONCERNED = HEYCAR_HOST + "/api/heycaruser/GetUserFollows";

    public static final String MINE_FANS = HEYCAR_HOST + "/api/HeyCarUser/GetUserFans";

    /**
     * 发现V2.6.0接口信息更替----
     */
    //发现--我关注的接口更替
    public static final String GET_ATTENTION_TAG260 = HEYCAR_HOST + "/API/HeyCarTopic/GetMyFollowTiPickListV260";

    /**
     * 添加设备推送标识
     */
    public static final String ADD_PUSH_TOKEN = HEYCAR_HOST + "/api/Young/AddDeviceToken";

    /**
     * Logout goes to the feed host, not the i.api host used by the login code request.
     */
    public static final String SIGN_OUT = HEYCAR_HOST + "/api/Young/LogOut";

    /**
     * Despite its name, this points at the SetPushOn path on the feed host.
     */
    public static final String UP_READ_LIKE = HEYCAR_HOST + "/api/HeycarUser/SetPushOn";

    /**
     * 获取积分总数
     */
    public static final String TOTAL_INTEGRA = HEYCAR_HOST + "/api/heycaruser/GetTotalIntegral";

    /**
     * 获取签到，分享和阅读积分值
     */
    public static final String TASK_LIST = HEYCAR_HOST + "/api/HeyCarSign/GetSignInInfo";

    /**
     * 积分中心 -- 不在提示
     */
    public static final String NOT_TIP = HEYCAR_HOST + "/api/HeyCarSign/NotRemind";

    /**
     * 积分中心 -- 是否禁止当前的（签到/分享）
     */
    public static final String IS_FORBIDDEN = HEYCAR_HOST + "/api/HeyCarSign/ISForbidden";

    /**
     * 积分中心--执行任务
     */
    public static final String EXECUTE_TASK = HEYCAR_HOST + "/api/HeyCarSign/ExecuteTask";

    /**
     * 获取用户任务状态标识
     */
    public static final String GET_TASK_STATU = HEYCAR_HOST + "/api/heycaruser/GetTask";

    /**
     * 新增签到
     */
    public static final String SIGN_IN = HEYCAR_HOST + "/api/HeyCarSign/SignIn";

    /**
     * 第三方登录
     */
    public static final String TP_OAUTH_LOGIN = HEYCAR_HOST + "/api/heycaruser/OAuthLogin";

    /**
     * 第三方登录 -- 注册
     */
    public static final String TP_OAUTH_REGISTER = HEYCAR_HOST + "/api/heycaruser/OAuthRegisterUser";

    /**
     * 是否已绑定
     */
    public static final String TP_IS_EXISTSBIND = HEYCAR_HOST + "/api/heycaruser/IsExistsBind";

    /**
     * Separate from CREATE_REGLOGIN_MOBILECODE, which lives on the i.api host; this code request
     * goes to the feed host.
     */
    public static final String CREATE_VALID_CODE = HEYCAR_HOST + "/api/heycaruser/createvalidcode";

    /**
     * 抽奖
     */
    public static final String GET_INVITATION_LIST = HEYCAR_HOST + "/api/HeyCarLuckDraw/GetInvitationList";

    /**
     * All lucky-draw URLs share the HeyCarLuckDraw segment under the feed host and differ only in
     * the final action.
     */
    public static final String GET_WINNING_LIST = HEYCAR_HOST + "/api/HeyCarLuckDraw/GetWinningList";

    public static final String LUCK_DRAW_SHARE_INFO = HEYCAR_HOST + "/api/HeyCarLuckDraw/ShareInfo";

    public static final String LUCK_DRAW_HOME_FRAME = HEYCAR_HOST + "/api/HeyCarLuckDraw/GetHomeFrame";

    /**
     * 我的-- HeyCar通知相关
     */
    public static final String MINE_INFORM = HEYCAR_HOST + "/api/HeyCarTiPick/GetMyNoticeInfoList";

    /**
     * Paired with MINE_INFORM: one lists notices, the other marks one as read, both under
     * HeyCarTiPick.
     */
    public static final String READ_INFORM = HEYCAR_HOST + "/api/HeyCarTiPick/ReadMyNoticeInfo";

    //Discovery -- v2.5.5
    //发现-精选.最新言说列表V255
    public static final String GET_DISCOVERY_TOPIC_CONTENT_LIST_V255 = HEYCAR_HOST + "/api/HeyCarTopic/GetTopicListV255";

    /**
     * One of several versioned topic-list paths. Each version is its own constant, so moving a
     * screen to another version means changing which constant it reads.
     */
    public static final String GET_DISCOVERY_TOPIC_CONTENT_LIST_V258 = HEYCAR_HOST + "/api/HeyCarTopic/GetTopicListV258";

    //最新-我
    public static final String GET_DISCOVERY_TOPIC_CONTENT_LIST_V260 = HEYCAR_HOST + "/API/HeyCarTopic/GetTopicListV260";

    //最新
    public static final String GET_TOPIC_SQUARE_NEW_LIST_V260 = HEYCAR_HOST + "/API/HeyCarTopic/GetTopicNewListV260";

    //添加阅读任务记录
    public static final String ADD_READ_TASK_RECORD = HEYCAR_HOST + "/api/HeyCarUser/AddReadTaskRecord";

}
