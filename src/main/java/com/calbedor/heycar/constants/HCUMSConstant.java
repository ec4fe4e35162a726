/*
 * Defines analytics event names, page view names and parameter keys, plus static helpers in
 * RecommendTagPV that post click events. Each helper reads the current user id from the
 * HeyCarUserHelper singleton, falling back to 0 when no user info exists. It then turns every int
 * argument into a string, puts it under a key from this class with an index as third argument, and
 * posts the set under the event name by UmsAnalytics.postEventWithParams. The remaining string
 * constants are page and event names with no logic attached.
 */
package com.calbedor.heycar.constants;

import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class HCUMSConstant {
    /**
     * 1、设置参数
     */
    public static final String USER_ID = "user_id";//用户id
    /**
     * These keys name the parameters each helper puts; the helpers choose which subset to send.
     */
    public static final String OBJECT_ID = "object_id";//帖子id
    public static final String TYPE_ID = "type_id";//顶部导航id 或者帖子类型
    public static final String PAGE_ID = "page_id";//页面id
    public static final String POSITION_ID = "position_id";//按钮位置

    /**
     * Declared alongside the parameter keys but not used by the helpers in this class.
     */
    public static final String HEICAR_OUTSIDE_PUSH = "heicar_outside_push";

    /**
     * 2、推荐tag
     */
    public static class RecommendTagPV {

        //底部导航点击事件
        public static final String HEICAR_UNDERPART_NAV_CLICK = "heicar_underpart_nav";

        //热门tab栏目点击事件
        public static final String HEICAR_HOMEPAGE_RECOMMEND_LIST_CLICK = "heicar_homepage_recommend_list";

        //热门tab赞事件
        public static final String HEICAR_HOMEPAGE_RECOMMEND_LIST_LIKE_CLICK = "heicar_homepage_recommend_list_like";

        //热门tab评论点击事件
        public static final String HEICAR_HOMEPAGE_RECOMMEND_LIST_REPLY_CLICK = "heicar_homepage_recommend_list_reply";

        //其他tab帖子点击事件
        public static final String HEICAR_HOMEPAGE_OTHER_LIST_CLICK = "heicar_homepage_other_list";


        /**
         * Posts the bottom navigation click with user id, navigation id and position at indexes 1,
         * 2 and 3.
         */
        public static void underNavClickPV(int navId, int userPos) {
            // Stays 0 for a visitor without user info, so anonymous clicks are still posted, with
            // user id "0".
            int userId = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            // The declared type is UmsParams while the object is HCUmsParam, which compiles only
            // because HCUmsParam is assignable to UmsParams.
            UmsParams hcUmsParam = new HCUmsParam();
            hcUmsParam.put(HCUMSConstant.USER_ID, String.valueOf(userId), 1);
            hcUmsParam.put(HCUMSConstant.TYPE_ID, String.valueOf(navId), 2);
            hcUmsParam.put(HCUMSConstant.POSITION_ID, String.valueOf(userPos), 3);
            // The set is built fresh on each call and handed straight to postEventWithParams;
            // nothing is kept between calls.
            UmsAnalytics.postEventWithParams(RecommendTagPV.HEICAR_UNDERPART_NAV_CLICK, hcUmsParam);
        }


        /**
         * Posts a hot-tab list item click with user id, topic id, topic type and position.
         */
        public static void recommendTopicListItemClickPV(int topicId, int topicType, int userPos) {
            int userId = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            UmsParams hcUmsParam = new HCUmsParam();
            hcUmsParam.put(HCUMSConstant.USER_ID, String.valueOf(userId), 1);
            hcUmsParam.put(HCUMSConstant.OBJECT_ID, String.valueOf(topicId), 2);
            // Here TYPE_ID gets index 4 and POSITION_ID index 3, the reverse of
            // otherTopicListItemClickPV, likeClickPv and replyClickPv, which use 3 and 4.
            hcUmsParam.put(HCUMSConstant.TYPE_ID, String.valueOf(topicType), 4);
            hcUmsParam.put(HCUMSConstant.POSITION_ID, String.valueOf(userPos), 3);
            UmsAnalytics.postEventWithParams(RecommendTagPV.HEICAR_HOMEPAGE_RECOMMEND_LIST_CLICK, hcUmsParam);
        }


        /**
         * Same as the hot-tab helper plus PAGE_ID at index 5; its event name
         * "heicar_homepage_other_list" is the same string as the outer HEICAR_OTHER_LIST.
         */
        public static void otherTopicListItemClickPV(int topicId, int topicType, int userPos, int pageId) {
            int userId = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            UmsParams hcUmsParam = new HCUmsParam();
            hcUmsParam.put(HCUMSConstant.USER_ID, String.valueOf(userId), 1);
            hcUmsParam.put(HCUMSConstant.OBJECT_ID, String.valueOf(topicId), 2);
            hcUmsParam.put(HCUMSConstant.TYPE_ID, String.valueOf(topicType), 3);
            hcUmsParam.put(HCUMSConstant.POSITION_ID, String.valueOf(userPos), 4);
            hcUmsParam.put(HCUMSConstant.PAGE_ID, String.valueOf(pageId), 5);
            UmsAnalytics.postEventWithParams(RecommendTagPV.HEICAR_HOMEPAGE_OTHER_LIST_CLICK, hcUmsParam);
        }

        /**
         * Posts the hot-tab like event with indexes 1 to 4 in key order; here the set is typed as
         * HCUmsParam directly.
         */
        public static void likeClickPv(int topicId, int topicType, int userPos) {
            int userId = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            HCUmsParam hcUmsParam = new HCUmsParam();
            hcUmsParam.put(HCUMSConstant.USER_ID, String.valueOf(userId), 1);
            hcUmsParam.put(HCUMSConstant.OBJECT_ID, String.valueOf(topicId), 2);
            hcUmsParam.put(HCUMSConstant.TYPE_ID, String.valueOf(topicType), 3);
            hcUmsParam.put(HCUMSConstant.POSITION_ID, String.valueOf(userPos), 4);
            UmsAnalytics.postEventWithParams(RecommendTagPV.HEICAR_HOMEPAGE_RECOMMEND_LIST_LIKE_CLICK, hcUmsParam);
        }

        /**
         * Identical to likeClickPv except for the event name, so the two events carry the same
         * fields.
         */
        public static void replyClickPv(int topicId, int topicType, int userPos) {
            int userId = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }
            HCUmsParam hcUmsParam = new HCUmsParam();
            hcUmsParam.put(HCUMSConstant.USER_ID, String.valueOf(userId), 1);
            hcUmsParam.put(HCUMSConstant.OBJECT_ID, String.valueOf(topicId), 2);
            hcUmsParam.put(HCUMSConstant.TYPE_ID, String.valueOf(topicType), 3);
            hcUmsParam.put(HCUMSConstant.POSITION_ID, String.valueOf(userPos), 4);
            UmsAnalytics.postEventWithParams(RecommendTagPV.HEICAR_HOMEPAGE_RECOMMEND_LIST_REPLY_CLICK, hcUmsParam);
        }
    }

    /**
     * 热门
     */
    public static final String HEICAR_HOMEPAGE_SCREEN = "heicar_homepage_screen";

    /**
     * 其他tab列表页
     */
    public static final String HEICAR_OTHER_LIST = "heicar_homepage_other_list";

    /**
     * 活动列表
     */
    public static final String HEICAR_ACTIVITY_LIST = "young_activity_list";
    /**
     * Follow and fan list page names differ for one's own lists and another user's lists.
     */
    public static final String HEICAR_MINE_CONCERNED = "heicar_owner_follow_page";   //个人关注
    public static final String HEICAR_MINE_FANS = "heicar_owner_fans_page"; //个人粉丝
    public static final String HEICAR_OTHER_CONCERNED = "heicar_other_follow_list"; //他人关注
    public static final String HEICAR_OTHER_FANS = "heicar_other_fans_list";  //他人粉丝
    public static final String HEICAR_PUBLISH_HT_XZ = "young_publish_ht_xz";
    public static final String HEICAR_STATEMENT = "heicar_setup_statement_page";

    /**
     * 我的发帖
     */
    public static final String HEICAR_MINE_PUBLISH = "heicar_owner_publish_page";

    /**
     * 设置
     */
    public static final String HEICAR_POLICY = "heicar_setup_policy_page";
    public static final String HEICAR_PUBLISH_HT = "young_publish_ht";
    public static final String HEICAR_RECOMMEND_LIST = "heicar_recommend_list"; //热门tab列表页

    /**
     * 他人主页
     */
    public static final String HEICAR_OTHER_PAGE = "heicar_other_page";

    /**
     * 资讯列表页
     */
    public static final String HEICAR_INFORMATION_LIST_PV = "heicar_information_list";

    /**
     * 发现话题列表页
     */
    public static final String HEICAR_TOPIC_PAGE_PV = "heicar_topic_page";

    /**
     * 最新话题列表页
     */
    public static final String HEICAR_FIND_HT_LIST = "young_find_ht_list";

    /**
     * 最新话题列表页、热门话题列表页、话题详情页点击事件
     */
    public static final String HEICAR_FIND_HT_DETAIL = "young_find_ht_detail";

    /**
     * 热门话题列表页点击事件
     */
    public static final String HEICAR_FIND_HT_HOT = "young_find_ht_hot";

    /**
     * 最新话题列表页点击事件
     */
    public static final String HEICAR_FIND_HT_NEW = "young_find_ht_new";

    /**
     * 关注动态列表页
     */
    public static final String HEICAR_ATION_TOPIC = "heicar_owner_follow_topic_page";


    /**
     * 话题评论详情pv
     */
    public static final String HEICAR_FIND_HT_COMMENT_DETAIL = "young_find_ht_comment_detail";

    /**
     * 用户中心PV
     */
    public static final String HEICAR_USERCENTER = "heicar_owner_page";
    /**
     * Holds the same string as HEICAR_USERCENTER, so an event sent under either name cannot be
     * told apart from the other.
     */
    public static final String HEICAR_INTERSET = "heicar_owner_page";

    /**
     * 设置页PV
     */
    public static final String HEICAR_SETTING= "heicar_setup_page";


    /**
     * 个人中心用户信息页面PV
     */
    public static final String HEICAR_OWNER_INFO_PAGE= "heicar_owner_info_page";


    /**
     * 个人中心修改用户信息页面PV
     */
    public static final String HEICAR_OWNER_CHANGE_INFO_PAGE= "heicar_owner_change_info_page";


    /**
     * 个人中心注册验证码页面PV
     */
    public static final String HEICAR_OWNER_REGISTER_CODE_PAGE= "heicar_owner_register_code_page";

    /**
     * 个人中心注册选择国家页面PV
     */

    public static final String HEICAR_OWNER_REGISTER_COUNTRY_PAGE= "heicar_owner_register_country_page";
    /**
     * Page name for the setup protocol page, listed among the registration page names.
     */
    public static final String HEICAR_PROCOCOL= "heicar_setup_protocol_page";

    /**
     * 个人中心注册页面PV
     */

    public static final String HEICAR_OWNER_REGISTER_PAGE= "heicar_owner_register_page";
    /**
     * Page name for the setup about page.
     */
    public static final String HEICAR_ABOUT= "heicar_setup_about_page";


    /**
     * 意见反馈页面PV
     */

    public static final String HEICAR_SUGGESTION_BACK = "heicar_owner_feedback_page";



    /**
     * 发布话题页面PV
     */

    public static final String HEICAR_PUBLISH_TOPIC_PAGE = "heicar_publish_topic_page";
}
