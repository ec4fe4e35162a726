/*
 * Gathers app-wide values: storage directory paths built once when the class initializes, a page
 * size, follow-relationship codes, share settings, broadcast action strings, topic card page-type
 * codes, and Intent extra keys in nested classes. The directories nest by concatenation, so with a
 * storage root R the thumbnail directory ends up as R/heycar/video/.thumbnail. Nothing here holds
 * mutable state.
 */
package com.calbedor.heycar.constants;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;

public class HCConstant {

    public static final String packageName = "com.calbedor.heycar";
    public static final String versionName = "2.0";

    /**
     * Concatenating the File returned by Environment.getExternalStorageDirectory() uses its path
     * string; this runs once during class initialization, so later changes to the storage root are
     * not reflected.
     */
    public static final String HEYCAR__DIR = Environment.getExternalStorageDirectory() + File.separator + "heycar";
    public static final String VIDEO_DIR = HEYCAR__DIR + File.separator + "video";
    public static final String IMG_DIR = HEYCAR__DIR + File.separator + "image";
    /**
     * The leading dot makes this a hidden directory by Unix naming convention, nested under
     * VIDEO_DIR.
     */
    public static final String VIDEO_THUMBNAIL_DIR = VIDEO_DIR + File.separator + ".thumbnail";
    /**
     * One shared page size of 30 items for list requests that use it.
     */
    public static final int COMMON_PAGE_SIZE = 30;

    /**
     * 判断用户是否已关注他人的标记值
     */
    public static final int FOLLOW_NO = 0;           //未关注
    /**
     * The follow codes 0 to 4 are separate values, each naming one relationship state, and are
     * compared by value.
     */
    public static final int FOLLOW = 1;              //已关注
    public static final int FOLLOWED = 2;            //被关注
    public static final int FOLLOW_EACH_OTHER = 3;   //相互关注
    public static final int FOLLOW_MINE = 4;         //自己的账号

    /**
     * 分享Url无头部的标记值
     */
    public static final String SHARE_HIDE_PARAMS_FLAG = "?isshare=1";
    public static final String SHARE_DEFAULT_LOGO = "https://s.autoimg.cn/club/heycar/images/180-180.png";

    /**
     * 更新兴趣标签首页推荐(通道)的广播触发
     */
    public static final String UPDATE_INTEREST_LABEL = "com.calbedor.heycar.interest.update";

    /**
     * 发布话题后，刷新发现话题列表和通道列表数据
     */
    public static final String PUBLISH_TOPIC_REFRESH = "com.calbedor.heycar.topic.refresh";

    /**
     * 发布小视频后，刷新个人中心小视频列表
     */
    public static final String PUBLISH_SMALLVIDEO_REFRESH = "com.calbedor.heycar.smallvideo.refresh";



    /**
     * 话题卡片所在页面类型key
     */
    public static final String TOPIC_CARD_PAGE_TYPE = "topic_card_page_type";

    /**
     * 话题卡片位置
     */
    public static final String TOPIC_CARD_POSTION = "topic_card_postion";


    /**
     * 发现页-话题
     */
    public static final int TOPIC_CARD_DISCOVERY_PAGE = 0x01;


    /**
     * 首页-推荐页-话题
     */
    public static final int TOPIC_CARD_RECOMMEND_PAGE = 0x02;

    /**
     * 首页-挑三拣四-热门话题
     */
    public static final int TOPIC_CARD_TS_HOT_PAGE = 0x03;


    /**
     * 首页-挑三拣四-最新话题
     */
    public static final int TOPIC_CARD_TS_LATEST_PAGE = 0x04;


    /**
     * 个人中心-我的话题
     */
    public static final int TOPIC_CARD_MY_TOPIC_PAGE = 0x05;


    /**
     * 首页-通道-话题
     */
    public static final int TOPIC_CARD_CHANNEL_PAGE = 0x06;


    /**
     * 个人中心-图文-话题
     */
    public static final int TOPIC_CARD_MY_PICTEXT_PAGE = 0x07;


    /**
     * Enums are already serializable; declaring Serializable lets a value be passed through
     * Intent.putExtra(String, Serializable) with no cast, for example under IntentExtra.POST_TYPE.
     */
    public enum PostType implements Serializable {
        TOPIC, VIDEO
    }

    /**
     * Media type codes are 2, 4 and 5; other values have no constant here.
     */
    public static class MediaType {
        /**
         * 图片
         */
        public final static int TYPE_PHOTO = 2;
        /**
         * 视频
         */
        public final static int TYPE_VIDEO = 4;
        /**
         * TOP召回资源
         */
        public final static int TYPE_RECALL = 5;
    }

    public static class IntentExtra {

        public final static String EXTRA_POSITION = "position_index"; // 位置标记
        public final static String EXTRA_TAG_ID = "tag_id";             // tagId
        public final static String EXTRA_RECOMMEND_TAG = "recommend_tag";   // 推荐分类

        public final static String USE_ANIM_INTER = "use_anim_inter";
        /**
         * The key string is spelled as written here, so both ends must reference this constant
         * rather than retype the literal.
         */
        public final static String LOCATION_ENTITY = "locatin_entity";

        public final static String DETAIL_TOPIC_ID = "topic_id";
        public final static String DETAIL_SCROLL_TO_REPLY = "scroll_to_reply";   //是否滑动到评论
        public final static String DETAIL_REPLY_NOW = "reply_now";   //是否直接唤起回复框
        public final static String DETAIL_FEED = "feed_item";
        public final static String PRE_STEP_RECORD = "pre_step_record";
        public final static String POST_TYPE = "post_type";
    }

}
