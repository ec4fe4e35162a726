/*
 * Holds the app's endpoint addresses as string constants, all fixed once when the class is
 * initialised. Most addresses take their scheme from AppConfig.IS_DEBUG (plain http in debug
 * builds, https otherwise), and most endpoints append a path to HEYCAR_HOST. A few addresses are
 * written with a literal https and ignore the flag. The private helpers build a scheme, domain and
 * versioned path from two boolean switches: getUseregRequestUrl calls getUseregCommRequestUrl,
 * which calls getCommRequestUrl.
 */
package com.calbedor.heycar.constants;

import com.calbedor.heycar.utils.AppConfig;

public class UrlConstant {
    /**
     * Must stay declared above every field that reads it, because static initialisers run in
     * textual order and a plain forward reference to it would not compile.
     */
    private static String SCHEME = (AppConfig.IS_DEBUG ? "http://" : "https://" );
    public static final String HEYCAR_HOST = SCHEME + "main.api.example" ;
    /**
     * Uses SCHEME directly on a different host, so it follows the debug flag without going through
     * HEYCAR_HOST.
     */
    public static final String COUNTRY_LIST = SCHEME + "mobile.app.example/usereg_v5.7.0//User/getcountrylist-pm1.json";
    public static final String  GET_USER_INFO = HEYCAR_HOST + "/api/young/GetUserInfo";

    private static final String MOBILE_DOMAINNAME = "mobile.app.example";
    private static final String MOBILE_DOMAINNAME_NC = "mobilenc.app.example";
    /**
     * The scheme and the registration version are written literally here, so neither IS_DEBUG nor
     * VERSION_CODE_USER_REG changes this address.
     */
    public static final String API_URL_USE_SERVICES = "https://mobile.app.example/usereg_v7.4.0/static/register_protocol.html?nightmodel=*/";
    /**
     * Read only by getUseregCommRequestUrl; changing it moves every address those helpers build
     * but none of the literal URLs above.
     */
    private static final String VERSION_CODE_USER_REG = "7.4.0";
    private static final String USER_PREX = "/user_v";
    private static final String USEREG_PREX = "/usereg_v";
    /**
     * Another host that shares SCHEME, so it switches between http and https together with
     * HEYCAR_HOST.
     */
    public static final String CREATE_REGLOGIN_MOBILECODE = SCHEME + "i.api.example/api/UserApi/CreateRegLoginMobileCode";
    public static final String REGORLOGIN_BY_MOBILECODE = HEYCAR_HOST + "/api/Young/RegOrLoginByMobileCode";
    public static final String GET_POSTS_REPLY = HEYCAR_HOST + "/api/young/getpostsreply";

    public static final String GET_YOUNG_TAGS = HEYCAR_HOST + "/api/Young/GetYongTags";
    public static final String RECOMMEND_TAGS = HEYCAR_HOST + "/api/Young/GetYongTags";
    public static final String YONG_TOPIC_BY_TAG = HEYCAR_HOST + "/api/Young/GetYongTagTopicByIdsForHeyCar";
    public static final String UPDATE_FOLLOW_AGE = HEYCAR_HOST + "/api/Young/UpdateFollowAge";
    public static final String FOLLOW_AGE = HEYCAR_HOST + "/api/user/get";
    public static final String UPDATE_FOLLOW_TAG = HEYCAR_HOST + "/api/Young/FollowTag";
    public static final String GET_TAGS = HEYCAR_HOST + "/api/Young/GetMyYongTags";
    public static final String GET_VIDEOS = HEYCAR_HOST + "/api/Young/getsmallvideolist";
    public static final String GET_USER_VIDEOS = HEYCAR_HOST + "/api/Young/getlistbyuser";
    public static final String YONG_RECOMMEND = HEYCAR_HOST + "/api/Young/GetRecommend";
    public static final String HEYCAR_RECOMMEND = HEYCAR_HOST + "/api/HeyCarHome/GetRecommend";
    /**
     * Same host as CREATE_REGLOGIN_MOBILECODE, again following the debug flag through SCHEME.
     */
    public static final String UPDATE_USER_ICON = SCHEME + "i.api.example/api/UserApi/UpdateUserHeader";
    public static final String UPDATE_USER_INFO = SCHEME + "i.api.example/api/UserApi/UpdateUserInfo";

    public static final String GET_MY_TOPICS = HEYCAR_HOST + "/api/Young/GetMyTopics";
    /**
     * The nickname can be updated here or through UPDATE_NICKNAME on HEYCAR_HOST; the two
     * constants are independent strings.
     */
    public static final String UPDATE_NICK_NAME = SCHEME + "i.api.example/api/UserLogin/UpdateNickName";
    public static final String LIKE = HEYCAR_HOST + "/api/Young/AddZan";

    /**
     * A separate host that also takes its scheme from SCHEME.
     */
    public static final String GET_CLUB_USER_SHOW = SCHEME + "club.api.example/web/user/getclubusershow";
    public static final String GET_OWNER_VERIFY_MOBILE_PHONE = "https://mobilenc.app.example/usereg_v7.4.0/user/verifymobilephone";
    /**
     * 上传图片
     */
    public static final String UPLOAD_IAMGE = HEYCAR_HOST + "/api/young/upimg";
    /**
     * 发布图文
     */
    public static final String PUBLIC_IAMGE_AND_TEXT = HEYCAR_HOST + "/api/young/TopidCardAdd";




    /**
     * Only a path, with no scheme or host, so a caller has to put a base address in front before
     * using it.
     */
    public static final String OWNER_LOGIN_MOBILE_CODE = "/UserApi/RegOrLoginByMobileCode"; //手机短信登录
    /**
     * These two prefixes are chosen by getCommRequestUrl's isHttp argument, independently of
     * IS_DEBUG.
     */
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    public static final String URL_SPLASH_SCREEN = HEYCAR_HOST + "/api/young/GetHeyCarSplashScreen"; //闪屏接口
    public static final String URL_UPDATE = HEYCAR_HOST + "/api/young/GetHeyCarVersionUpdatesn"; //版本更新接口
    public static final String GET_TOPIC_SQUARE_NEW_LIST = HEYCAR_HOST + "/API/HeyCarTopic/GetTopicNewList"; //话题广场新列表
    public static final String GET_TOPIC_SQUARE_HOT_LIST = HEYCAR_HOST + "/API/HeyCarTopic/GetTopicHotList"; //话题广场热门列表
    public static final String GET_TOPIC_SQUARE_DETAILS = HEYCAR_HOST + "/api/HeyCarTiPick/GetTipickDetails";  //话题广场详情
    public static final String GET_DISCOVERY_TOPIC_CONTENT_LIST = HEYCAR_HOST + "/API/HeyCarTopic/GetTopicList"; //发现页话题列表
    /**
     * Holds the same address as URL_HOT_AND_OFFICIAL_TOPIC; editing one does not update the other.
     */
    public static final String GET_DISCOVERY_TOPIC_LIST = HEYCAR_HOST + "/api/HeyCarTiPick/GetTiPickHomeList"; //发现页话题列表
    public static final String GET_COMMENT_REPLY_LIST = HEYCAR_HOST + "/api/HeyCarReply/GetReplyInfosByReplyId"; //发现页回复列表(老的)
    /**
     * The old and new reply-list endpoints are kept as separate constants, so either can be
     * called.
     */
    public static final String GET_COMMENT_REPLY_LIST_NEW = HEYCAR_HOST + "/api/HeyCarReply/newGetReplyInfosByReplyId"; //发现页回复列表(新的)
    public static final String ADD_TOPIC_LIKE = HEYCAR_HOST + "/api/HeyCarTiPick/TopicLike"; //点赞接口
    public static final String ADD_REPLY_LIKE = HEYCAR_HOST + "/api/HeyCarTiPick/TopicReplyLike"; //点赞接口
    public static final String ADD_TOPIC_OR_COMMENT_REPLY = HEYCAR_HOST + "/api/HeyCarReply/AddReply"; //话题或者回复评论
    public static final String PUBLISH_PIC_AND_CONTENT = HEYCAR_HOST + "/API/HeyCarTopic/Add"; //发布话题
    public static final String Event_FRAGMENT= HEYCAR_HOST+"/api/HeyCarTiPick/GetActivityList";//首页活动

    //评论详情
    public static final String URL_TOPIC_DETAIL_CONTENT = HEYCAR_HOST + "/API/HeyCarTopic/GetTopicInfo";
    /**
     * Together with the three constants below, these serve the topic detail screen: the topic
     * body, its reply list, hot replies and a full reply list.
     */
    public static final String URL_TOPIC_DETAIL_COMMENT = HEYCAR_HOST + "/API/HeyCarTopic/GetTopicReplyList";
    public static final String URL_TOPIC_DETAIL_COMMENT_HOT = HEYCAR_HOST + "/API/HeyCarTopic/GetHotTopicReplyInfosTop_WU";
    public static final String URL_TOPIC_DETAIL_COMMENT_LIST = HEYCAR_HOST + "/API/HeyCarTopic/NewGetTopicReplyListALL";

    public static final String TOPIC_COMMEND_DETAIL = HEYCAR_HOST + "/api/HeyCarReply/GetReplyById"; //发现页回复列表

    public static final String URL_HOT_AND_OFFICIAL_TOPIC = HEYCAR_HOST +"/api/HeyCarTiPick/GetTiPickHomeList"; //热门和官方问题

    public static final String MY_TOPIC_LIST = HEYCAR_HOST + "/API/HeycarHome/GetMyTopicList";//我发布列表

    public static final String HOME_PROMOTION = HEYCAR_HOST + "/api/HeyCarTiPick/GetHomePromotion";//首页推广

    public static final String HOME_BANNER = HEYCAR_HOST + "/api/HeyCarSowingMap/GetSowingMap";//首页Banner

    public static final String UPDATE_USER_HEADPIC = HEYCAR_HOST + "/api/HeyCarUser/UpdateUserHeadPic";//更改用户头像
    public static final String UPDATE_NICKNAME = HEYCAR_HOST + "/api/HeyCarUser/UpdateNickName";//更改用户昵称
    public static final String UPDATE_SEX = HEYCAR_HOST + "/api/HeyCarUser/updateusersex";//更改用户性别
    public static final String UPDATE_SIGN = HEYCAR_HOST + "/api/heycaruser/UpdateMSign";//更新签名

    public static final String GET_MY_LIKE_LIST= HEYCAR_HOST + "/api/HeyCarPraise/GetMyPraiseList";//获取点赞数列表

    public  static final  String GET_MY_REPLY_LIST = HEYCAR_HOST + "/api/HeyCarTiPick/GetMyReplyMessagesList";//获取回复列表

    public  static final  String DELETE_TOPIC = HEYCAR_HOST + "/api/HeyCarTopic/DeleteTopic";//个人中心删除帖子

    public  static final  String GET_ATTENTION_TOPIC = HEYCAR_HOST + "/api/HeyCarTiPick/GetMyFocusTopicList";//获取关注话题详情

    public  static final  String GET_USER_COUNT_INFO = HEYCAR_HOST + "/api/HeyCarUser/GetMyCountInfo";//获取用户数信息

    public  static final  String FOLLOW_TOPIC_SQUARE = HEYCAR_HOST + "/api/HeyCarTiPick/FollowTiPickAdd";//关注话题广场话题

    public  static final String UNSUBSCRIBE_TOPIC_SQUARE = HEYCAR_HOST + "/api/HeyCarTiPick/CancelFollowTiPick";//取消关注

    public  static final  String FOLLOW_MEMBER = HEYCAR_HOST+"/api/HeycarUser/AddFollow";//关注会员

    public  static final  String UNSUBSCRIBE_TOPIC_MEMBER = HEYCAR_HOST+"/api/HeycarUser/UnFollow";//取消关注会员

    public  static final  String GET_USER_FOLLOW = HEYCAR_HOST+"/api/HeyCarUser/GetUserFollowingByUserids";//获取我关注的会员信息

    public  static final  String GET_UNREAD_MESSAGE_COUNT = HEYCAR_HOST+"/api/HeyCarTiPick/GetMyMessgeCount";//提醒点数获取

    public  static final  String POST_SUGGESTION_BACK = HEYCAR_HOST+"/api/HeyCarTiPick/Feedback";//反馈接口

    public  static final  String READ_REPLY = HEYCAR_HOST+"/api/HeyCarTiPick/ReadReply";//已阅读消息的接口

    public  static final  String READ_LIKE_REPLY = HEYCAR_HOST+"/api/HeyCarTiPick/ReadLike";//已阅读点赞数的接口

    public  static final  String MINE_CONCERNED = HEYCAR_HOST+"/api/heycaruser/GetUserFollows";//我的关注

    public  static final  String MINE_FANS = HEYCAR_HOST+"/api/HeyCarUser/GetUserFans";//我的粉丝


    private static String getUseregRequestUrl(boolean isHttp, boolean isNc, String subUseregAreaPath) {
        return getUseregCommRequestUrl(isHttp, isNc).concat(subUseregAreaPath).trim();
    }

    private static String getUseregCommRequestUrl(boolean isHttp, boolean isNc) {
        // The builder comes back still open, so the versioned segment can be appended without
        // creating another builder.
        StringBuilder builder = getCommRequestUrl(isHttp, isNc);
        builder.append("/usereg_v")
                .append(VERSION_CODE_USER_REG);
        // Trimming here only matters if one of the constants had leading or trailing whitespace,
        // since nothing else is appended.
        return builder.toString().trim();
    }

    // 拼接协议与域名，isNc 为 true 时使用 NC 域名
    private static StringBuilder getCommRequestUrl(boolean isHttp, boolean isNc) {
        // A new builder is made on every call, so concurrent callers share no mutable state.
        StringBuilder urlBuilder = new StringBuilder();
        // isHttp alone picks the scheme; the debug flag that drives SCHEME plays no part in this
        // method.
        if (isHttp) {
            urlBuilder.append(HTTP);
        } else {
            urlBuilder.append(HTTPS);
        }
        if (isNc) {
            urlBuilder.append(MOBILE_DOMAINNAME_NC);
        } else {
            urlBuilder.append(MOBILE_DOMAINNAME);
        }
        // Returns the builder rather than a String, so callers keep appending path segments to the
        // same buffer.
        return urlBuilder;
    }
}
