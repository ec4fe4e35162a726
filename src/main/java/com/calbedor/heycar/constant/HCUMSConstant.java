/*
 * Holds the analytics event ids and parameter keys for page-view and click tracking, plus nested
 * helper classes that build and send those events. Every helper follows the same path. It reads
 * the current user from the HeyCarUserHelper singleton and falls back to user id 0 when
 * getUserInfo() returns null. It then puts each value as a string into a new HCUmsParam, paired
 * with a small integer. Finally it hands the event id and params to
 * UmsAnalytics.postEventWithParams. The helpers keep no state of their own, so they can be called
 * in any order; only the user read at call time changes the payload.
 */
package com.calbedor.heycar.constant;

import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * Only constants and static nested classes live here; nothing is instantiated and no field is
 * mutable.
 */
public class HCUMSConstant {

    /**
     * 推送service使用
     */
    public static final String HEICAR_OUTSIDE_PUSH = "heicar_outside_push";

    /**
     * Parameter keys paired with values by the helpers below; every value sent under them is a
     * decimal string made by String.valueOf.
     */
    public static final String PAGE_ID = "page_id";
    public static final String USER_ID = "user_id";
    public static final String TYPE_ID = "type_id";
    public static final String OBJECT_ID = "object_id";
    public static final String POSITION_ID = "position_id";


    /**
     * 嘿车活动PV
     */
    public static final String HEICAR_EVENT_PAGE = "heicar_event_page";


    /**
     * AtionTopic
     */
    public static final String HEICAR_ATION_TOPIC = "heicar_owner_follow_topic_page";

    /**
     * activity_list
     */
    public static final String HEICAR_ACTIVITY_LIST = "young_activity_list";

    //################## 我的页面 - begin#####################

    /**
     * 天窗
     */
    public static final String HEICAR_HOMEPAGE_SCREEN = "heicar_homepage_screen";

    /**
     * 嘿车任务PV
     */
    public static final String HEICAR_TASK_PAGE = "heicar_task_page";

    /**
     * 我的 页面 关注
     */
    public static final String HEICAR_MINE_CONCERNED = "heicar_owner_follow_page";
    /**
     * 我的 页面 粉丝
     */
    public static final String HEICAR_MINE_FANS = "heicar_owner_fans_page";
    /**
     * 我的 页面 发布
     */
    public static final String HEICAR_MINE_PUBLISH = "heicar_owner_publish_page";

    //################## 我的页面 - end#####################

    //################## 消息 - begin#####################

    /**
     * 协议
     */
    public static final String HEICAR_PROCOCOL = "heicar_setup_protocol_page";


    /**
     * 声明
     */
    public static final String HEICAR_STATEMENT = "heicar_setup_statement_page";

    /**
     * 用户资料修改
     */
    public static final String HEICAR_OWNER_CHANGE_INFO_PAGE = "heicar_owner_change_info_page";
    /**
     * 用户资料
     */
    public static final String HEICAR_OWNER_INFO_PAGE = "heicar_owner_info_page";

    public static final String HEICAR_INFORMATION_LIST_PV = "heicar_information_list";
    //################## 消息 - end#####################

    //################## 设置 - begin#######################
    /**
     * 设置页
     */
    public static final String HEICAR_SETTING = "heicar_setup_page";
    /**
     * 关于
     */
    public static final String HEICAR_ABOUT = "heicar_setup_about_page";
    /**
     * 隐私协议
     */
    public static final String HEICAR_POLICY = "heicar_setup_policy_page";
    /**
     * 意见反馈
     */
    public static final String HEICAR_SUGGESTION_BACK = "heicar_owner_feedback_page";
    //################## 设置 - end#######################

    /**
     * 登录页面pv
     */
    public static final String HEICAR_OWNER_REGISTER_PAGE = "heicar_owner_register_page";
    /**
     * 登录-验证码页面pv
     */
    public static final String HEICAR_OWNER_REGISTER_CODE_PAGE = "heicar_owner_register_code_page";
    /**
     * 登录-国家/地区
     */
    public static final String HEICAR_OWNER_REGISTER_COUNTRY_PAGE = "heicar_owner_register_country_page";

    /**
     * 兴趣
     */
    public static final String HEICAR_INTERSET = "heicar_owner_page";


    /**
     * 首页榜单
     */
    public static final String HEICAR_HOMEPAGE_LAYER = "heicar_homepage_layer";

    /**
     * 我的页
     */
    public static final String HEICAR_OWNER_PAGE = "heicar_owner_page";

    public static final String HEICAR_OWNER_PAGE_LAYER_UNSIGN = "heicar_owner_page_layer_unsign";

    public static final String HEICAR_OWNER_PAGE_LAYER_SIGNED = "heicar_owner_page_layer_signed";

    /**
     * The value spells lottry, so analytics queries must use that spelling; the share and address
     * clicks in MyPrizeAndFriendsPV post this same string with _share or _addresslist appended.
     */
    public static final String HEICAR_EVENT_NEWUSER_LOTTERYLIST_PAGE = "heicar_event_newuser_lottrylist_page";

    /**
     * The friend-list share click in MyPrizeAndFriendsPV is posted under this string with _share
     * appended.
     */
    public static final String HEICAR_EVENT_NEWUSER_FRIENDLIST_PAGE = "heicar_event_newuser_friendlist_page";

    /**
     * Same string as HCMainPV.HEICAR_HOMEPAGE_ONELOTTERY_LAYER_CLICK, so events sent with either
     * constant land under one event id.
     */
    public static final String HEICAR_EVENT_NEWUSER_ONELOTTERY_PAGE = "heicar_homepage_onelottry_layer";

    /**
     * 他人主页
     */
    public static final String HEICAR_OTHER_PAGE = "heicar_other_page";

    /**
     * 他人主页，关注
     */
    public static final String HEICAR_OTHER_CONCERNED = "heicar_other_follow_list";

    /**
     * 他人主页，粉丝
     */
    public static final String HEICAR_OTHER_FANS = "heicar_other_fans_list";


    /**
     * 话题计算列表
     */
    public static final String HEICAR_TOPIC_PAGE_PV = "heicar_topic_page";

    /**
     * 话题计算首页
     */
    public static final String HEICAR_OTHER_LIST = "heicar_homepage_other_list";

    /**
     * 发布话题关联搜索
     */
    public static final String HEICAR_PUBLISH_TOPIC_PAGE = "heicar_publish_topic_page";

    /**
     * 推荐列表
     */
    public static final String HEICAR_RECOMMEND_LIST = "heicar_recommend_list";

    /**
     * 爱车发现列表
     */
    public static final String HEICAR_FIND_HT_LIST = "young_find_ht_list";

    /**
     * 爱车发现-最新列表
     */
    public static final String HEICAR_FIND_HT_NEW = "young_find_ht_new";

    /**
     * 爱车发现-最热列表
     */
    public static final String HEICAR_FIND_HT_HOT = "young_find_ht_hot";

    /**
     * 爱车发现详情
     */
    public static final String HEICAR_FIND_HT_DETAIL = "young_find_ht_detail";

    /**
     * 爱车发现-评论列表
     */
    public static final String HEICAR_FIND_HT_COMMENT_DETAIL = "young_find_ht_comment_detail";

    /**
     * 发布爱车
     */
    public static final String HEICAR_PUBLISH_HT = "young_publish_ht";

    /**
     * 发布爱车，新增修改爱车
     */
    public static final String HEICAR_PUBLISH_HT_XZ = "young_publish_ht_xz";

    /**
     * 嘿车用户中心PV
     */
    public static final String HEICAR_USERCENTER = "heicar_owner_page";

    /**
     * 广场
     */
    public static class RecommendTagPV {
        /**
         * Event id posted by recommendTopicListItemClickPV.
         */
        public static final String HEICAR_HOMEPAGE_RECOMMEND_LIST_CLICK = "heicar_homepage_recommend_list";

        /**
         * Same string as the outer HEICAR_OTHER_LIST, so both names refer to the event posted by
         * otherTopicListItemClickPV.
         */
        public static final String HEICAR_HOMEPAGE_OTHER_LIST_CLICK = "heicar_homepage_other_list";


        /**
         * 首页推荐列表 PV
         * @param topicId
         * @param posterId
         * @param pisitionId
         */
        public static void recommendTopicListItemClickPV(int topicId, int posterId, int pisitionId) {

            // Defaults to 0 so an event is still sent with no logged-in user; with getUserInfo()
            // null the payload carries user_id "0".
            int userId = 0;

            // getUserInfo() is called twice, once for the null test and once to read userid, so
            // the read relies on the second call returning a non-null object as well.
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }


            // Declared as UmsParams but built as HCUmsParam, so HCUmsParam is a UmsParams type;
            // every helper here builds this concrete class.
            UmsParams umsParams = new HCUmsParam();
            // The third argument to put runs 1, 2, 4, 3 across these calls, so TYPE_ID carries 4
            // and POSITION_ID 3, while otherTopicListItemClickPV gives them 3 and 4; what these
            // numbers control is defined in HCUmsParam, not here.
            umsParams.put(USER_ID, String.valueOf(userId), 1);
            umsParams.put(OBJECT_ID, String.valueOf(topicId), 2);
            // posterId is sent under the type_id key; a call (12, 7, 3) sends object_id "12",
            // type_id "7", position_id "3", plus the user id.
            umsParams.put(TYPE_ID, String.valueOf(posterId), 4);
            umsParams.put(POSITION_ID, String.valueOf(pisitionId), 3);
            UmsAnalytics.postEventWithParams(HEICAR_HOMEPAGE_RECOMMEND_LIST_CLICK, umsParams);
        }


        /**
         * 首页其他列表 PV
         * @param topicId
         * @param typeId
         * @param pisitionId
         * @param pageId
         */
        public static void otherTopicListItemClickPV(int topicId, int typeId, int pisitionId, int pageId) {

            int userId = 0;

            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }


            // Five params numbered 1 to 5 in call order; page_id is sent only by this helper.
            UmsParams umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(userId), 1);
            umsParams.put(OBJECT_ID, String.valueOf(topicId), 2);
            umsParams.put(TYPE_ID, String.valueOf(typeId), 3);
            umsParams.put(POSITION_ID, String.valueOf(pisitionId), 4);
            // pageId is converted like the others, so pageId 2 is sent as "2".
            umsParams.put(PAGE_ID, String.valueOf(pageId), 5);
            UmsAnalytics.postEventWithParams(HEICAR_HOMEPAGE_OTHER_LIST_CLICK, umsParams);
        }

        /**
         * 推荐列表点赞事件
         */
        public static final String HEICAR_HOMEPAGE_RECOMMEND_LIST_LIKE_CLICK = "heicar_homepage_recommend_list_like";


        /**
         * Sends the same four params as otherTopicListItemClickPV without page_id, numbered 1 to 4
         * in call order, under the like event id declared above.
         */
        public static void likeClickPv(int topicId, int typeId, int pisitionId) {

            int userId = 0;

            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }


            // Typed as HCUmsParam directly rather than UmsParams; the put and post calls are the
            // same either way.
            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(userId), 1);
            umsParams.put(OBJECT_ID, String.valueOf(topicId), 2);
            umsParams.put(TYPE_ID, String.valueOf(typeId), 3);
            umsParams.put(POSITION_ID, String.valueOf(pisitionId), 4);
            UmsAnalytics.postEventWithParams(HEICAR_HOMEPAGE_RECOMMEND_LIST_LIKE_CLICK, umsParams);
        }


        /**
         * 推荐列表评论事件
         */
        public static final String HEICAR_HOMEPAGE_RECOMMEND_LIST_REPLY_CLICK = "heicar_homepage_recommend_list_reply";


        /**
         * Builds the same payload as likeClickPv; only the event id differs, so the two actions
         * are told apart by event name alone.
         */
        public static void replyClickPv(int topicId, int typeId, int pisitionId) {

            int userId = 0;

            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }


            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(userId), 1);
            umsParams.put(OBJECT_ID, String.valueOf(topicId), 2);
            umsParams.put(TYPE_ID, String.valueOf(typeId), 3);
            umsParams.put(POSITION_ID, String.valueOf(pisitionId), 4);
            UmsAnalytics.postEventWithParams(HEICAR_HOMEPAGE_RECOMMEND_LIST_REPLY_CLICK, umsParams);
        }


        /**
         * 广场积分PV
         */
        public static void homeJfPv() {

            int userId = 0;

            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }

            // Sends only user_id, under the outer HEICAR_HOMEPAGE_LAYER event id.
            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(userId), 1);
            UmsAnalytics.postEventWithParams(HEICAR_HOMEPAGE_LAYER, umsParams);
        }


        /**
         * 我的页面 PV
         *
         */
        public static void ownerageClick() {

            int userId = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }

            // HEICAR_OWNER_PAGE has the same string as HEICAR_INTERSET and HEICAR_USERCENTER, so
            // all three constants name this one event.
            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(userId), 1);
            UmsAnalytics.postEventWithParams(HEICAR_OWNER_PAGE, umsParams);
        }

        /**
         * 底部导航点击 PV
         *
         */
        public static void underNavClickPV(int typeId, int posiId) {

            int uid = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }

            UmsParams umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(uid), 1);
            // typeId and posiId are numbered 2 and 3 after user_id; no object_id is sent for
            // navigation clicks.
            umsParams.put(TYPE_ID, String.valueOf(typeId), 2);
            umsParams.put(POSITION_ID, String.valueOf(posiId), 3);
            // HEICAR_UNDERPART_NAV_CLICK is declared below this method; Java allows the forward
            // reference because it is a static field read inside a method body.
            UmsAnalytics.postEventWithParams(HEICAR_UNDERPART_NAV_CLICK, umsParams);
        }

        /**
         * 广场，五大分类
         */
        public static final String HEICAR_UNDERPART_NAV_CLICK = "heicar_underpart_nav";

    }


    /**
     * 广场
     */
    public static class HMPortPV {
        /**
         * The caller supplies the event id, so one method serves any share event; the id goes to
         * postEventWithParams unchanged, with only user_id attached.
         */
        public static void share(String eventId) {

            int uid = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(uid), 1);
            UmsAnalytics.postEventWithParams(eventId, umsParams);
        }
    }

    /**
     * 我的奖品，我的好友
     */
    public static class MyPrizeAndFriendsPV {

        /**
         * 抽奖奖品list页，分享点击
         */
        public static final String HEICAR_EVENT_NEWUSER_LOTTERTLIST_PAGE_SHARE_CLICK =
                "heicar_event_newuser_lottrylist_page_share";


        /**
         * Each of the three methods in this class sends only user_id, under the event id declared
         * just above it.
         */
        public static void myPrizeShareClick(){

            int uid = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(uid), 1);
            UmsAnalytics.postEventWithParams(HEICAR_EVENT_NEWUSER_LOTTERTLIST_PAGE_SHARE_CLICK, umsParams);
        }


        /**
         * 抽奖奖品list页，地址点击
         */
        public static final String HEICAR_EVENT_NEWUSER_LOTTERTLIST_PAGE_ADDRESSLIST_CLICK =
                "heicar_event_newuser_lottrylist_page_addresslist";

        /**
         * Posts the address-list click with the same user-only payload as myPrizeShareClick.
         */
        public static void myPrizeAddressClick(){

            int uid = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(uid), 1);
            UmsAnalytics.postEventWithParams(HEICAR_EVENT_NEWUSER_LOTTERTLIST_PAGE_ADDRESSLIST_CLICK, umsParams);
        }


        /**
         * 我的好友list页，分享点击
         */
        public static final String HEICAR_EVENT_NEWUSER_FRIENDLIST_PAGE_SHARE_CLICK
                = "heicar_event_newuser_friendlist_page_share";

        /**
         * Posts the friend-list share click; only the event id differs from the two prize methods
         * above.
         */
        public static void myInviteFriendsClick(){

            int uid = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(uid), 1);
            UmsAnalytics.postEventWithParams(HEICAR_EVENT_NEWUSER_FRIENDLIST_PAGE_SHARE_CLICK, umsParams);
        }

    }


    /**
     * 主页统计
     */
    public static class HCMainPV {

        /**
         * 首页抽奖浮层点击
         */
        public static final String HEICAR_HOMEPAGE_ONELOTTERY_LAYER_CLICK
                = "heicar_homepage_onelottry_layer";

        /**
         * Posts the home lottery layer click with the same user-only payload as the
         * MyPrizeAndFriendsPV helpers.
         */
        public static void homeLotteryClick(){

            int uid = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            HCUmsParam umsParams = new HCUmsParam();
            umsParams.put(USER_ID, String.valueOf(uid), 1);
            UmsAnalytics.postEventWithParams(HEICAR_HOMEPAGE_ONELOTTERY_LAYER_CLICK, umsParams);
        }

    }


}
