/*
 * Holds fixed string constants whose names mark them as page-view (PV), click, show and status
 * event keys, grouped by screen area, plus a nested ParamKey class with the names of parameters
 * that go with those events. There is no behaviour or run-time state: every field is a
 * compile-time constant, so Java copies each value into any class that reads it when that class is
 * compiled, and a changed value only reaches callers once they are rebuilt. Several constants
 * under different names hold the same string, so any comparison, switch or map keyed by value sees
 * them as one key; the comments below name those shared values.
 */
package com.calbedor.main.article.pvpoint;

/**
 * Has only static members: code reads them as PVKey.NAME without creating an instance, and since
 * every field is final nothing here changes at run time.
 */
public class PVKey {
	/**
	 * 【用户行为】热点新闻
	 */
	public static final String CLICK_ARTICLE_NAV_MORE_FOCUSPIC="article_nav_more";
	/**
	 * Same string as SHOW_ORIGINAL_FOCUS further down, so equals on the two is true and a click
	 * and a show recorded with these keys carry one identical name.
	 */
	public static final String CLICK_ARTICLE_ORIGINAL_FOCUSPIC="aritlce_originalchannel_focuspic"; //原创热点新闻点击
	/**
	 * Its value is unrelated to PV_ARTICLE_TOPIC_LIST, which holds "aritlce_topic_article_list";
	 * the names are close but the strings share no prefix.
	 */
	public static final String PV_ARTICLE_TOPIC_LIST_NAV_ITEM = "article_topic_class_tab"; //资讯话题 大栏目频道的自定义属性
	/**
	 * CLICK_ARTICLE_PIC_PAGE_VR and CLICK_ARTICLE_PAGE_VR differ only by the "pic_" segment in
	 * their values, so each is its own key.
	 */
	public static final String CLICK_ARTICLE_PIC_PAGE_VR="article_pic_page_vr";
	public static final String CLICK_ARTICLE_PAGE_VR="article_page_vr";

	/***************动图直播***************/
    public final static String PV_BULLETIN_PAGE = "bulletin_page";
    public final static String BULLETIN_SERIES_CAR_SHOW = "bulletin_series_car";
    public final static String CLICK_ARTICLE_EVENT_BULLETINPAGE = "article_event_bulletinpage";
    /***************动图直播***************/

	/**
	 * PV
	 * 【数据分析】资讯首页
	 */
	public static final String PV_ARTICLE_CHANGECHANNEL_CONFIG = "aritlce_changeChannel_config"; //资讯首页频道

	/**
	 * 咨询首页
	 */
	//**************Begin**************//
	public static final String PV_ARITLCE_NEWEST_ARTICLE_LIST = "aritlce_newest_article_list"; //资讯首页-推荐列表页
	public static final String PV_ARITLCE_ORIGINAL_ARTICLE_LIST = "aritlce_originalchannel_list";  // 资讯首页原创 列表页
	/**
	 * From here to the travels key, list values follow "aritlce_<channel>_article_list", and the
	 * detail keys in the next group use the same channel part with "_article_page".
	 */
	public static final String PV_ARITLCE_NEWS_ARTICLE_LIST = "aritlce_news_article_list";  // 资讯首页-业界-列表页
	public static final String PV_ARITLCE_CHANGE_ARTICLE_LIST = "aritlce_change_article_list"; //资讯首页-改装-列表页
	/**
	 * The capital C in "useCar" is part of the key; Java string equality is case-sensitive, so the
	 * lower-case "usecar" in PV_CAR_PIC_USE_CAR_ARTICLE_PAGE is a different string.
	 */
	public static final String PV_ARITLCE_USECAR_ARTICLE_LIST = "aritlce_useCar_article_list"; //资讯首页-用车-列表页
	public static final String PV_ARITLCE_CULTURE_ARTICLE_LIST = "aritlce_culture_article_list"; //资讯首页-汽车文化-列表页
	public static final String PV_ARITLCE_TECH_ARTICLE_LIST = "aritlce_tech_article_list"; //资讯首页-技术-列表页
	public static final String PV_ARITLCE_GUIDE_ARTICLE_LIST = "aritlce_guide_article_list"; //资讯首页-导购-列表页
	public static final String PV_ARITLCE_EVALUATE_ARTICLE_LIST = "aritlce_evaluate_article_list"; //资讯首页-评测-列表页
	/**
	 * Not to be confused with PV_ARTICLE_TOPIC_LIST_NAV_ITEM above or PV_TOPIC_ARTICLE_PAGE
	 * further down; each holds its own distinct value.
	 */
	public static final String PV_ARTICLE_TOPIC_LIST = "aritlce_topic_article_list"; //资讯首页-话题-列表页
	public static final String PV_ARITLCE_PRICE_ARTICLE_LIST = "aritlce_price_article_list"; //资讯首页-最新车价-列表页
	public static final String PV_ARITLCE_TRAVELS_ARTICLE_LIST = "aritlce_travels_article_list"; //资讯首页-旅游-列表页
	public static final String PV_ARITLCE_COMMENT_PAGE = "aritlce_comment_page";
	public static final String PV_ARTICLE_PAGE_ASK_SEARCH = "article_page_ask_search"; //资讯首页搜索点击
	/**
	 * Holds the same value as CLICK_AUTO_CARCITY_MOVIE_HISTORY just below, so the page view and
	 * the click share one event name.
	 */
	public static final String PV_AUTO_CARCITY_MOVIE_HISTORY="auto_carcity_movie_history";  //车市短视频历史
	/**
	 * Same string as CLICK_AUTO_CARCITY_NEWS_HISTORY; the PV and click constants are
	 * interchangeable by value.
	 */
	public static final String PV_AUTO_CARCITY_NEWS_HISTORY="auto_carcity_news_history";
	//**************END**************//
    public static final String CLICK_AUTO_CARCITY_MOVIE_HISTORY="auto_carcity_movie_history"; //车市视频频道点击事件
	public static final String CLICK_AUTO_CARCITY_NEWS_HISTORY="auto_carcity_news_history";

	/**
	 * Equal in value to PV_ARITLCE_ENERGY_ARTICLE_LIST in the detail-page group, so either
	 * constant yields "aritlce_energy_article_list".
	 */
	public static final String CLICK_ARITLCE_ENERGY_ARTICLE_LIST="aritlce_energy_article_list";
    public static final String CLICK_ARITLCE_ENERGY_ARTICLE_LIST_NAV="aritlce_energy_article_list_nav";//新能源资讯列表频道切换
	/**
	 * The nav, refresh and topic keys extend the base energy list value with a suffix, so a
	 * startsWith check on "aritlce_energy_article_list" matches all of them; the focus-picture key
	 * does not start with that base.
	 */
	public static final String CLICK_ARITLCE_ENERGY_ARTICLE_LIST_REFRESH="aritlce_energy_article_list_refresh";
	public static final String CLICK_ARITLCE_ENERGY_ARTICLE_LIST_TOPIC="aritlce_energy_article_list_topic";
	public static final String CLICK_ARITLCE_ENERGY_ARTICLE_FOCUS_PIC="aritlce_energy_article_focus_pic";

	// 资讯版块
	public static final String PV_ARTICLE_NEWS_ARTICLE_PAGE = "aritlce_news_article_page";  // 资讯首页-业界-详情页
	/**
	 * Detail-page counterpart of PV_ARITLCE_CHANGE_ARTICLE_LIST: the value swaps the "_list"
	 * ending for "_page" and keeps the channel part.
	 */
	public static final String PV_ARTICLE_CHANGE_ARTICLE_PAGE = "aritlce_change_article_page"; //资讯首页-改装-详情页
	public static final String PV_ARTICLE_USECAR_ARTICLE_PAGE = "aritlce_useCar_article_page"; //资讯首页-用车-详情页
	public static final String PV_ARTICLE_CULTURE_ARTICLE_PAGE = "aritlce_culture_article_page"; //资讯首页-汽车文化-详情页
	public static final String PV_ARTICLE_TECH_ARTICLE_PAGE = "aritlce_tech_article_page"; //资讯首页-技术-详情页
	public static final String PV_ARTICLE_GUIDE_ARTICLE_PAGE = "aritlce_guide_article_page"; //资讯首页-导购-详情页
	public static final String PV_ARTICLE_EVALUATE_ARTICLE_PAGE = "aritlce_evaluate_article_page"; //资讯首页-评测-详情页
	public static final String PV_ARITLCE_PRICE_ARTICLE_PAGE = "aritlce_price_article_page"; //资讯首页-最新车价-详情页
	/**
	 * Sits among the detail-page keys although its value ends in "_list"; it equals
	 * CLICK_ARITLCE_ENERGY_ARTICLE_LIST.
	 */
	public static final String PV_ARITLCE_ENERGY_ARTICLE_LIST="aritlce_energy_article_list";
	/**
	 * The picture-page keys from here put the channel first, as in "price_aritlce_pic_page", so
	 * they share no prefix with the list and detail keys of the same channel.
	 */
	public static final String PV_PRICE_ARITLCE_PIC_PAGE = "price_aritlce_pic_page"; // PV 最新报价 详情页、
	public static final String PV_USECAR_ARITLCE_PIC_PAGE = "useCar_aritlce_pic_page"; // PV 用车 详情页
	/**
	 * Joins two channel parts, culture and travels, in one key; PV_PIC_READ_MODE_CULTURE_TRAVELS
	 * does the same.
	 */
	public static final String PV_CULTURE_TRAVELS_ARITLCE_PIC_PAGE = "culture_travels_aritlce_pic_page"; // PV 旅游 详详情页
	public static final String PV_NEWS_ARITLCE_PIC_PAGE = "news_aritlce_pic_page"; // PV 业界 详情页
	public static final String PV_CHANGE_ARITLCE_PIC_PAGE = "change_aritlce_pic_page"; // PV 改装 详情页
	public static final String PV_GUIDE_ARITLCE_PIC_PAGE = "guide_aritlce_pic_page"; // PV 导购 详情页
	public static final String PV_EVALUATE_ARITLCE_PIC_PAGE = "evaluate_aritlce_pic_page"; // PV 评测 详情页
	public static final String PV_TECH_ARITLCE_PIC_PAGE = "tech_aritlce_pic_page"; // PV 技术 详情页
	/**
	 * The bulletin list and detail keys follow the list/page pattern; PV_BULLETIN_PAGE near the
	 * top holds plain "bulletin_page", a separate string.
	 */
	public static final String PV_ARITLCE_BULLETIN_ARTICLE_LIST = "aritlce_bulletin_article_list"; //PV  动图新闻列表
	public static final String PV_ARITLCE_BULLETIN_ARTICLE_PAGE = "aritlce_bulletin_article_page"; //PV  动图新闻详情

	// 大图阅读模式
	public static final String PV_PIC_READ_MODE_CHANGE = "aritlce_change_read_pic_mode";
	/**
	 * Each read-mode value is "aritlce_<channel>_read_pic_mode" with the same channel spellings as
	 * the list keys, including "useCar"; PV_PIC_READ_EXPRESS and ARITLCE_SHUOKE_READ_PIC_MODE
	 * elsewhere end the same way.
	 */
	public static final String PV_PIC_READ_MODE_CULTURE_TRAVELS = "aritlce_culture_travels_read_pic_mode";
	public static final String PV_PIC_READ_MODE_EVALUATE = "aritlce_evaluate_read_pic_mode";
	public static final String PV_PIC_READ_MODE_GUIDE = "aritlce_guide_read_pic_mode";
	public static final String PV_PIC_READ_MODE_NEWS = "aritlce_news_read_pic_mode";
	public static final String PV_PIC_READ_MODE_PRICE = "aritlce_price_read_pic_mode";
	public static final String PV_PIC_READ_MODE_TECH = "aritlce_tech_read_pic_mode";
	public static final String PV_PIC_READ_MODE_USECAR = "aritlce_useCar_read_pic_mode";

    /**
     * Shares "push_notice_alert_view" with PUSH_NOTICE_ALERT_VIEW_CLICK, so the show and the click
     * of the dialog are one string and any lookup keyed by it sees a single event.
     */
    public static final String PUSH_NOTICE_ALERT_VIEW_SHOW="push_notice_alert_view"; //推送系统弹窗的展示
	public static final String PUSH_NOTICE_ALERT_VIEW_CLICK="push_notice_alert_view"; //推送系统弹窗的点击（是、否）
	/**
	 * Extends the shared base with "_inform", so a startsWith check on "push_notice_alert_view"
	 * also matches this key.
	 */
	public static final String PUSH_NOTICE_ALERT_VIEW_INFORM_STATUS="push_notice_alert_view_inform"; //推送通道的是否打开
	/**
	 * 车评首页
	 */
	public static final String ARITLCE_NEWEST_HEADLINE = "aritlce_newest_headline"; // 车评条目点击
	public static final String ARITLCE_SHUOKE_READ_PIC_MODE="aritlce_weixin_shuoke_read_pic_mode";// 点击车评详情
	public static final String CLICK_ARITLCE_ORIGINALCHANNEL_LIST_ITEM="aritlce_originalchannel_list_item";

	//**************BEGIN**************//
	public final static String PV_ARITLCE_PIC_PAGE = "aritlce_pic_page"; // 新闻资讯的大图模式
	/**
	 * Differs from PV_ARITLCE_ENERGY_ARTICLE_LIST by "_nav" placed before "_list";
	 * CLICK_ARITLCE_ENERGY_ARTICLE_LIST_NAV puts "_nav" at the end instead, so all three are
	 * distinct strings.
	 */
	public final static String PV_FIRST_ARITLCE_ENERGY_ARTICLE_LIST="aritlce_energy_article_nav_list";
	//**************END**************//

	/**
	 * 第三方文章
	 */
	//**************BEGIN**************//
	public final static String PV_THIRD_PARTY_LIST_PAGE="the_third_article_page";
	/**
	 * All four third-party values start with "the_third_article"; PV_THIRD_PARTY_LIST_PAGE just
	 * above holds the bare "_page" form with no list segment.
	 */
	public final static String PV_THIRD_PARTY_FOR_PIC_MODE="the_third_article_pic_mode";
	public final static String PV_THIRD_PARTY_COMMENT_PAGE="the_third_article_comment_page";
	public final static String CLICK_THE_THIRD_ARTICLE_PAGE_RELATED="the_third_article_page_related";
	//**************END**************//

	/**
	 * 咨询页面的收藏
	 */
	//**************BEGIN**************//
	public final static String ARTICLE_PAGE_COLLECT_TAB_CLICK = "article_page_collect_tab";
	//**************END**************//

	public final static String CHECK_ALL_COMMENT_CONVERSATION="check_all_comment_conversation";

	/**
	 * 新闻车型页面的分享
	 */
	/******BEGIN*****/
	public final static String PV_PERSUADER_PAGE="persuader_page";
	/**
	 * The persuader keys share the "persuader" stem, but this one puts "weixin_" in front, so a
	 * startsWith check on "persuader" misses it.
	 */
	public final static String PV_WEIXIN_PERSUADER_PAGE="weixin_persuader_page";
	public final static String CLICK_PERSUADER_DETAIL_RELATED="persuader_detail_related";
	public final static String PV_PERSUADER_COMMENT_PAGE="persuader_comment_page";
	public final static String PV_PERSUADER_LIST="persuader_list";
	/******END*****/

	public final static String INFOLIST = "ad_infolist";//曝光

    /**
	 *	咨询首页
	 */
	//**************BEGIN**************//
	public final static String SHOW_ARTICLE_NEWEST_LIST = "article_newest_list";
	/**
	 * The refresh and refreshup keys extend SHOW_ARTICLE_NEWEST_LIST's value, as do the card,
	 * sight and notinteresting keys in this block and CLICK_ARTICLE_NEWEST_LIST_NONETWORK further
	 * down.
	 */
	public final static String CLICK_ARTICLE_NEWEST_LIST_REFRESH = "article_newest_list_refresh";
	public final static String CLICK_ARTICLE_NEWEST_LIST_REFRESHUP = "article_newest_list_refreshup";
	public final static String CLICK_ARTICLE_NEWEST_LIST_CARD = "article_newest_list_card";
	/**
	 * ARITLCE_AUTHOR_PAGE_PV and ARITLCE_AUTHOR_PAGE_CLICK hold the same value
	 * "aritlce_author_page", so both constants yield one key.
	 */
	public final static String ARITLCE_AUTHOR_PAGE_PV = "aritlce_author_page";
	public final static String ARITLCE_AUTHOR_PAGE_CLICK = "aritlce_author_page";
	public final static String ARITLCE_AUTHOR_PAGE_NOVEL_CLICKs = "aritlce_author_page_novel";
	/**
	 * The value is the newest-list key with "_notinteresting" appended, wording the name does not
	 * share.
	 */
	public final static String CLICK_ARTICLE_FEEDBACK_ITEM = "article_newest_list_notinteresting";
	public final static String CLICK_ARTICLE_SEARCH = "article_search";
	/**
	 * Equal to SHOW_ARTICLE_FOCUS further down, so click and show for the focus picture use one
	 * string; CLICK_ARTICLE_NAV_MORE_FOCUSPIC at the top holds "article_nav_more", with no
	 * focuspic part.
	 */
	public final static String CLICK_ARTICLE_FOCUSPIC = "article_focuspic"; // 热点新闻点击
	/**
	 * Uses the "app_final_page" stem shared with the bottom-series keys, not the "article_" stem
	 * of its neighbours.
	 */
	public final static String CLICK_NEWS_FINAL_PAGE_FOLLLOW = "app_final_page_folllow"; // 关注 订阅入
	/**
	 * Shares its value with PV_ARTICLE_PAGE_SERIES_RECOMMEND_LIST below the END marker; the nav,
	 * enter, list_more and guide keys extend the same base, and SHOW_ARTICLE_PAGE_SERIES_RECOMMEND
	 * holds the base without "_list".
	 */
	public final static String CLICK_ARTICLE_PAGE_SERIES_RECOMMEND_LIST="article_page_series_recommend_list";
	public final static String CLICK_ARTICLE_PAGE_SERIES_RECOMMEND_NAV="article_page_series_recommend_nav";
	public final static String CLICK_ARTICLE_PAGE_SERIES_RECOMMEND_ENTER="article_page_series_recommend_enter";
	public final static String CLICK_ARTICLE_PAGE_SERIES_RECOMMEND_LIST_MORE="article_page_series_recommend_list_more";
	/**
	 * Distinct from PV_ARITLCE_COMMENT_PAGE ("aritlce_comment_page"): the stems differ, so the
	 * click and the PV of the comment page are separate keys.
	 */
	public final static String CLICK_ARTICLE_COMMENT_PAGE="article_comment_page";
	public final static String CLICK_ARTICLE_LIST_ITEM = "article_list_item";
	/**
	 * CLICK_ARTICLE_PAGE_OPERATION_CLICK and CLICK_ARTICLE_PAGE_OPERATION_SHOW both hold
	 * "article_page_collo_position"; the value's wording differs from the names, so search by
	 * value to find both.
	 */
	public final static String CLICK_ARTICLE_PAGE_OPERATION_CLICK = "article_page_collo_position";
	public final static String CLICK_ARTICLE_PAGE_OPERATION_SHOW = "article_page_collo_position";
	public final static String CLICK_ARTICLE_DETAIL_RELATED = "article_detail_related";
	public final static String CLICK_ARTICLE_DETAIL_SERIES = "article_detail_series";
	public final static String CLICK_ARTICLE_DETAIL_VOTE = "article_page_person_vote";
	public final static String CLICK_ARTICLE_PIC_DANMU_CONTROL = "article_pic_danmu_control";
	public final static String CLICK_ARITLCE_AH100_SPEC_PAGE_CLICK = "aritlce_ah100_spec_page";
	public final static String CLICK__PIC_VIEW_UPLOAD = "pic_view_upload";
	/**
	 * The "articleinfo_" stem is shared only with CLICK_ARTICLEINFO_PRAISE; the history keys for
	 * video, article and car comments further down use "history_browse_".
	 */
	public final static String PV_HISTORY_LIST="articleinfo_history_list_page";
	public final static String SHOW_FIRST_LIST_SIGHT="article_newest_list_sight";
	/**
	 * Play click and list PV for car-series video share the "article_car_series_video" stem and
	 * differ only in the final segment.
	 */
	public final static String ARTICLE_CAR_SERIES_VIDEO_CLICK = "article_car_series_video_play"; // 车系视频播放
	public final static String PV_ARTICLE_CAR_SERIES_VIDEO_LIST = "article_car_series_video_list"; // 车系视频的PV
	/**
	 * CLICK_ARTICLE_VIDEO_PLAY_STOP_CLICK later holds "article_video_play_stop", which starts with
	 * this value, so a prefix test on "article_video_play" matches both.
	 */
	public final static String CLICK_ARTICLE_VIDEO_PLAY_CLICK = "article_video_play"; // 文章视频播放，暂停点击
	public final static String ARTICLE_VIDEO_RIGHT_PLAY_CLICK = "article_video_right_play";
	public final static String 	VIDEO_PAGE_PLAYLIST= "video_page_playlist"; //视频列表页
	/**
	 * Puts "first_" before "video_play" rather than appending it, so it shares no prefix with
	 * CLICK_ARTICLE_VIDEO_PLAY_CLICK.
	 */
	public final static String CLICK_ARTICLE_FIRST_VIDEO_PLAY_CLICK ="article_first_video_play"; // 首页首刷第一个点击
	public final static String CLICK_ARTICLE_CAR_VIDEO_LIST_CLICK = "article_car_video_list";
	/**
	 * Same string as CLICK_USER_IMMER_VIDEO_PLAY_CLICK in the terminal block; either name yields
	 * "user_video_immer_play".
	 */
	public final static String CLICK_IMMER_VIDEO_PLAY_STATUS="user_video_immer_play"; //动图直播-播放
	public final static String CLICK_APP_VIDEO_PLAY_TIMES_STATUS="app_video_play_times";
	//**************END**************//
	public final static String PV_ARTICLE_PAGE_SERIES_RECOMMEND_LIST="article_page_series_recommend_list";
	public final static String CLICK_ARTICLE_PIC_TEXT_RECOMMEND_REFRESH="article_pic_text_recommend_refresh";
	/**
	 * PV_ARTICLE_PIC_TEXT_RECOMMEND and CLICK_ARTICLE_PIC_TEXT_RECOMMEND hold the same value; the
	 * refresh key above extends it with "_refresh".
	 */
	public final static String PV_ARTICLE_PIC_TEXT_RECOMMEND="article_pic_text_recommend";
	public final static String CLICK_ARTICLE_PIC_TEXT_RECOMMEND="article_pic_text_recommend";
	//视频班级视频列表
	public final static String VIDEO_LIST_ITEM="video_list_item";
	/**
	 * VIDEO_LIST_ITEM and VIDEO_LIST_REFRESH extend "video_list", the value held by both
	 * SHOW_VIDEO_LIST and PV_VIDEO_LIST.
	 */
	public final static String VIDEO_LIST_REFRESH="video_list_refresh";
	public final static String CLICK_ARTICLE_NAV="article_nav"; //资讯列表下方频道，含二级频道
	/**
	 * Equal to PV_VIDEO_LIST on the next line, so the show and the PV of the video list use one
	 * key.
	 */
	public final static String SHOW_VIDEO_LIST="video_list";// video列表页
	public final static String PV_VIDEO_LIST="video_list";

	public final static String SPEC_VIEW_VIDEO="spec_view_video";
	public final static String PV_VIDEO_COMMENT_PAGE="video_comment_page";

	/**
	 * The countdown and replay keys split into "vertical_screen_" and "full_screen_" stems;
	 * FULL_NO_SCREEN_COUNTDOWN_PV uses "full_no_screen_" and matches neither by prefix, while
	 * "vertical_screen_countdown" is a prefix of the countdown-end key.
	 */
	public static final String VERTICAL_SCREEN_COUNTDOWN_PV = "vertical_screen_countdown"; // 竖屏倒计时pv
	public static final String VERTICAL_SCREEN_COUNTDOWN_END_PV = "vertical_screen_countdown_end"; // 竖屏倒计时结束pv
	public static final String FULL_SCREEN_COUNTDOWN_PV = "full_screen_countdown"; // 全屏倒计时pv
	public static final String FULL_NO_SCREEN_COUNTDOWN_PV = "full_no_screen_countdown"; // 全屏无插屏
	public static final String VERTICAL_SCREEN_REPLAY_CLICK = "vertical_screen_replay"; // 重播按钮
	public static final String VERTICAL_SCREEN_RELATED_CLICK = "vertical_screen_related";
	public static final String FULL_SCREEN_REPLAY_CLICK = "full_screen_replay"; // 全屏显示控件重播
	/**
	 * Shares "video_s_activity" with PV_SMALLVIDEO_ACTIVITY_PAGE, whose value is exactly that
	 * stem; this entry key adds "_enter".
	 */
	public static final String CLICK_SMALL_VIDEO_ENTER = "video_s_activity_enter"; // 百变达人活动网页的入口

	/**
	 * Same value as CLICK_ARTICLE_CAR_SHOW_LIST further down; the exinter, nav, more_nav, rec_user
	 * and more_page keys all extend this string, while the focus-picture key does not.
	 */
	public final static String PV_ARTICLE_CAR_SHOW_LIST = "article_car_show_list";
	public final static String PV_ARTICLE_CAR_SHOW_LIST_EXINTER = "article_car_show_list_exinter";
	public final static String SHOW_ARTICLE_FOCUS = "article_focuspic";
	/**
	 * Holds "article_pk_card", the same as PV_ARTICLE_TOPIC_LIST_PK_CARD later on.
	 */
	public final static String PV_ARTICLE_TOPIC_LIST_PK_CARD_SHOW="article_pk_card";
	/**
	 * Equal to CAR_SERIES_CHANNEL_SERIES_ARTICLE_LIST; the video-list counterparts near the end
	 * replace "article" with "video".
	 */
	public final static String PV_ARTICLE_CAR_SERIES_ARTILE_LIST="car_series_channel_series_article_list";

	/**
	 * Same string as CLICK_ARTICLE_ORIGINAL_FOCUSPIC at the top of the class.
	 */
	public final static String SHOW_ORIGINAL_FOCUS = "aritlce_originalchannel_focuspic";
	public final static String PV_ARITLCE_ORIGINALVIDEO_LIST="aritlce_originalVideo_list";

	/**
	 * ARTICLE_PAGE_BOTTOM_SERIES_CLICK and ARTICLE_PAGE_BOTTOM_SERIES_SHOW hold one value, so the
	 * show and the click of the bottom series module are one key.
	 */
	public final static String ARTICLE_PAGE_BOTTOM_SERIES_CLICK = "app_final_page_bottom_series";    //原生 咨询内页 车系模块点击
	public final static String ARTICLE_PAGE_BOTTOM_SERIES_SHOW  = "app_final_page_bottom_series";
	/**
	 * The hot-card show and more keys start with "aritlce_originalchannel", but the hot-card item
	 * key starts with "article_originalchannel", so a prefix check on one stem misses the other.
	 */
	public final static String PV_ARITLCE_ORIGINAL_ARTICLE_LIST_HOT_CARD_SHOW = "aritlce_originalchannel_hotcard";//原创列表页热门卡片展示
	public final static String PV_ARITLCE_ORIGINAL_ARTICLE_LIST_HOT_CARD_MORE = "aritlce_originalchannel_hotcard_more";
	public final static String PV_ARITLCE_ORIGINAL_ARTICLE_LIST_HOT_CARD_ITEM = "article_originalchannel_topic_list";
	public final static String CAR_SERIES_CHANNEL_SERIES_ARTICLE_LIST="car_series_channel_series_article_list";
	public final static String CLICK_ARTICLEINFO_PRAISE="articleinfo_praise"; //文章详情页点赞
	public final static String CLICK_CAR_PIC_VR_LIST="car_pic_vr_list"; //视频列表VR
	public final static String PV_PIC_READ_EXPRESS="aritlce_express_read_pic_mode";// 车评快速浏览

/****************终端PV、点击*******************/
	public final static String CLICK_USER_VIDEO_PLAY_CLICK = "user_video_play"; // 文章视频播放，暂停点击
	/**
	 * Equal to CLICK_USER_VIDEO_PLAY_CLICK just above; "user_video_play" is not a prefix of the
	 * immer keys that follow.
	 */
	public final static String CLICK_USER_VIDEO_PLAY_STATUS = "user_video_play";
	public final static String CLICK_USER_IMMER_VIDEO_PLAY_CLICK = "user_video_immer_play";  //动图直播播放点击
	/**
	 * "user_video_immer" is a prefix of "user_video_immer_play" and "user_video_immer_quiet", so a
	 * prefix match on it takes in all three.
	 */
	public final static String CLICK_USER_VIDEO_IMMER="user_video_immer";  // 动图次导航点击
	public final static String CLICK_USER_VIDEO_IMMER_QUIET ="user_video_immer_quiet"; //动图静音点击
	public final static String CLICK_USER_VIDEO_FIRST_PLAY_CLICK = "user_video_first_play"; // 首页首刷第一个视频点击播放
	public final static String CLICK_USER_IMMER_VIDEO_FIRST_PLAY_CLICK = "user_first_video_immer_play"; // 动图第一次点击播放
	public  final static String CLICK_USER_BEHAVIOR="user_behavior";
	/**
	 * Topic detail and its comment page share the "topic_detail" stem; the comment key inserts
	 * "_comment" before "_page".
	 */
	public  final static String PV_TOPIC_ARTICLE_PAGE="topic_detail_page";
	public  final static String PV_TOPIC_ARTICLE_COMMENT_PAGE="topic_detail_comment_page";
	public  final static String ARTICLE_DETAIL_AUTHOR_CLICK="article_detail_author";
	public static final String REPUTATION_COMMENT_PAGE="reputation_comment_page";

	/**
	 * The AB user keys end in "_ab_user"; APP_BUY_AB_USER_STATUS adds "_car" in its value though
	 * its name lacks it, and CLICK_MY_CAR_AB_USER_CLICK further down holds
	 * "my_car_shopping_cart_tab", outside this pattern.
	 */
	public static final String CAR_SERISE_AB_USER_STATUS="car_serise_ab_user";
	public static final String CLICK_MY_CAR_AB_USER_STATUS="my_car_ab_user";
	public static final String APP_ARTICLE_TOOLS_AB_USER="app_article_tools_ab_user";
	public static final String APP_BUY_AB_USER_STATUS="app_buy_car_ab_user";
	/**
	 * Starts with "article_topic" where the other read-mode keys start with "aritlce_".
	 */
	public static final String TOPIC_ARTICLE_READ_PIC_MODE="article_topic_read_pic_mode";

	/**
	 * This value is the tail of PV_CHEJIAHAO_VIDEO_IMMER_PAGE's value and the head of
	 * VIDEO_IMMER_PAGE_SCREEN_CLICK's, so suffix and prefix checks on it match more than one key.
	 */
	public static final String PV_VIDEO_IMMER_PAGE="video_immer_page";
	public static final String PV_CHEJIAHAO_VIDEO_IMMER_PAGE="chejiahao_video_immer_page";
	public static final String PV_CAR_SERISE_PAGE_SECOND_LIST_STATUS="car_serise_page_second_list";
	/**
	 * "share_type" differs from ParamKey.SHARETYPE, "sharetype", by the underscore; the two are
	 * separate strings.
	 */
	public static final String SELECTED_SHARE_TYPE="share_type";//点击的分享类型
	public static final String SUCCESS_SHARE_RETURN_STATE="share_return_state";//分享返回状态
	/**
	 * The three history keys share "history_browse_"; the favorite keys below split the same three
	 * ways under "favorite_".
	 */
	public static final String PV_HISTORY_VIDEO="history_browse_video";  //历史视频
	public static final String PV_HISTORY_ARTICLE="history_browse_article"; //历史文章
	public static final String PV_HISTORY_SHUOKE="history_browse_shuoke"; //历史车评

	public static final String PV_FAVORITE_VIDEO="favorite_video";  //收藏视频
	public static final String PV_FAVORITE_ARTICLE="favorite_article"; //收藏文章
	public static final String PV_FAVORITE_SHUOKE="favorite_shuoke"; //收藏车评

	/**
	 * Most small-video keys here share "video_s_play_page"; CLICK_SMALLVIDEO_NAV holds
	 * "video_immer_s_video_nav" instead.
	 */
	public final static String PV_SMALLVIDEO_PAGE = "video_s_play_page"; //小视频播放详情页
	public final static String CLICK_SMALLVIDEO_HEAD = "video_s_play_page_head"; //  小视频点击头像PV
	public final static String CLICK_SMALLVIDEO_POST_PLUS = "video_s_play_page_rele"; // 点击小视频发布“+”
	public final static String CLICK_SMALLVIDEO_NAV = "video_immer_s_video_nav"; // 点击导航栏小视频
	public final static String CLICK_SMALLVIDEO_STOP = "video_s_play_page_stop"; // 点击小视频暂停
	/**
	 * "video_s_play_page_praise" is a prefix of the cancel and double-praise values, so a prefix
	 * test on it matches all three.
	 */
	public final static String CLICK_SMALLVIDEO_PRAISE = "video_s_play_page_praise"; // 小视频点赞
	public final static String CLICK_SMALLVIDEO_PRAISE_CANCEL="video_s_play_page_praise_cancel";//小视频取消点赞
	public final static String CLICK_SMALLVIDEO_PRAISE_DOUBLE = "video_s_play_page_praises"; // 小视频双击点赞
	public final static String CLICK_SHARE_EVENT = "share_event"; //分享点击
	public final static String CLICK_PIC_LIST_NAV = "pic_list_nav";
	/**
	 * Starts with "aritlce_all_article_page", while the backtop and more keys next to it start
	 * with "article_detail".
	 */
	public final static String CLICK_ARTICLE_DETAIL_PRAISE = "aritlce_all_article_page_praise";  //咨询详情页 点赞Pv
	public final static String CLICK_ARTICLE_DETAIL_BACKTOP = "article_detail_backtop"; //加入点击数据
	public final static String CLICK_ARTICLE_DETAIL_MORE = "article_detail_more"; //加入点击数据
	public final static String CLICK_PRICE_LIST_PAGE="price_list_page";
	//文章小图展示模块曝光
	public static final String SHOW_ARTICLE_PAGE_SERIES_RECOMMEND = "article_page_series_recommend";
	/**
	 * Holds a shopping-cart tab key and shares nothing by value with CLICK_MY_CAR_AB_USER_STATUS.
	 */
	public static final String CLICK_MY_CAR_AB_USER_CLICK = "my_car_shopping_cart_tab"; //购物车tab点击

	public static final String PV_VIDEO_PAGE = "video_page";// 视频首页的PV
	public  final static String VIDEO_LIST_SMALL_WINDOW_CLICK = "video_list_small_window"; //视频列表页导航栏小窗
	public  final static String VIDEO_SMALL_WINDOW_CLOSE = "video_small_window_close"; // 小窗关闭
	/**
	 * Same value as PV_ARTICLE_CAR_SHOW_LIST.
	 */
	public final static String CLICK_ARTICLE_CAR_SHOW_LIST = "article_car_show_list"; //看点列表页
	public final static String CLICK_ARTICLE_CAR_SHOW_LIST_MORE_NAV = "article_car_show_list_more_nav";
	public final static String CLICK_ARTICLE_CAR_SHOW_LIST_NAV = "article_car_show_list_nav";
	public final static String CLICK_ARTICLE_CAR_SHOW_LIST_REC_USER = "article_car_show_list_rec_user";
	public final static String CLICK_ARTICLE_CAR_SHOW_FOCU_PIC="article_car_show_focu_pic";
	public final static String CLICK_ARTICLE_CAR_NEWES_LIST_CLICK = "article_car_newes_list"; // 资讯tab列表

	//*****************END**************
	public final static String PV_ARTICLE_CAR_SHOW_LIST_MORE_PAGE = "article_car_show_list_more_page";
	/**
	 * Holds the same value as PV_ARTICLE_CAR_SHOW_LIST_MORE_PAGE just above.
	 */
	public final static String PV_ARTICLE_AUTO_SHOW_LIST = "article_car_show_list_more_page";

	/**
	 * Extends the series recommend base with "_guide".
	 */
	public final static String CLICK_ARTICLE_PAGE_CAR_BRAND_RECOMMAND_SHOW="article_page_series_recommend_guide";		//原生 资讯详情页 车系模块关注引导弹层

	public final static String VIDEO_IMMER_PAGE_SCREEN_CLICK="video_immer_page_screen";
	/**
	 * "video_s_play_rele_page" differs from the two edit-page keys below, which share
	 * "video_s_play_edit_page_rele", so the release click and release success are one key.
	 */
	public final static String CLICK_VIDEO_PLAY_EDIT_PAGE_PV="video_s_play_rele_page"; //点击发布评论的PV
	public final static String CLICK_VIDEO_PLAY_EDIT_PAGE_RELE_CLICK="video_s_play_edit_page_rele"; //点击发布评论
	public final static String CLICK_VIDEO_PLAY_EDIT_PAGE_RELE_SUCCESS="video_s_play_edit_page_rele"; //发布评论成功

	public final static String CLICK_VIDEO_REPLAY_CLICK="video_page_replay"; //视频详情页—重播点击

	/**
	 * PV_SMALLVIDEO_LIST_PAGE and STATUS_SMALLVIDEO_CHANNEL_ITEM_CLICK hold the same value.
	 */
	public final static String PV_SMALLVIDEO_LIST_PAGE = "video_s_play_list"; //小视频播放列表页
	public final static String STATUS_SMALLVIDEO_CHANNEL_ITEM_CLICK = "video_s_play_list"; //小视频列表条目点击
	public final static String CLICK_VIDEO_NAV="video_nav";//视频首页频道切换

	public final static String CAR_SPEC_CHANNEL_SPEC_VIDEO_LIST = "car_spec_channel_spec_video_list";
	/**
	 * CAR_SERIES_CHANNEL_SERIES_VIDEL_LIST and PV_CAR_SERIES_CHANNEL_SERIES_VIDEO_LIST hold the
	 * same value; the spec-level key above has "spec" in both positions.
	 */
	public final static String CAR_SERIES_CHANNEL_SERIES_VIDEL_LIST = "car_series_channel_series_video_list";
	public final static String PV_CAR_SERIES_CHANNEL_SERIES_VIDEO_LIST = "car_series_channel_series_video_list";


	/**
	 * 看点pvPV
	 */
	public final static String PV_CAR_PIC_CHANGE_ARTICLE_PAGE = "car_pic_change_article_page";
	/**
	 * Lower-case "usecar" here, unlike "useCar" in the article keys, so these values never equal
	 * the article ones.
	 */
	public final static String PV_CAR_PIC_USE_CAR_ARTICLE_PAGE = "car_pic_usecar_article_page";
	public final static String PV_CAR_PIC_CULTURE_ARTICLE_PAGE = "car_pic_culture_article_page";
	public final static String PV_CAR_PIC_NEWS_ARTICLE_PAGE = "car_pic_news_article_page";
	public final static String PV_CAR_PIC_EVALUATE_ARTICLE_PAGE = "car_pic_evaluate_article_page";
	public final static String PV_CAR_PIC_GUIDE_ARTICLE_PAGE = "car_pic_guide_article_page";
	/**
	 * The shouye list and page-more keys break the "car_pic_<channel>_article_page" pattern the
	 * rest of this group follows.
	 */
	public final static String PV_CAR_PIC_SHOUYE_LIST = "car_pic_shouye_list";
	public final static String PV_CAR_PIC_TECH_ARTICLE_PAGE = "car_pic_tech_article_page";
	public final static String PV_CAR_PIC_ARTICLE_PAGE_MORE = "car_pic_article_page_more";

	/**
	 * The four list play keys share "video_list_chejiahao_" and differ only in the final segment.
	 */
	public static final String VIDEO_LIST_CHEJIAHAO_PLAY_CLICK="video_list_chejiahao_play"; //视频列表页-哲架猴播放点击
	public static final String VIDEO_LIST_CHEJIAHAO_STOP_CLICK ="video_list_chejiahao_stop"; //视频列表页-哲架猴停止点击
	public static final String VIDEO_LIST_CHEJIAHAO_FIRST_PLAY_CLICK ="video_list_chejiahao_first_play"; //视频列表页-首次播放
	public static final String VIDEO_LIST_CHEJIAHAO_END_STATUS ="video_list_chejiahao_end"; // 视频播放完成

	public static final String VIDEO_PAGE_COLLECT_CLICK ="video_page_collect";

	public static final String CLICK_ARTICLE_VIDEO_PLAY_STOP_CLICK="article_video_play_stop"; //视频暂停
	public static final String CLICK_ARTICLE_AUTO_VIDEO_PLAY="article_auto_video_play"; //自动播放

	/**
	 * Same value as PV_ARTICLE_TOPIC_LIST_PK_CARD_SHOW.
	 */
	public final static String PV_ARTICLE_TOPIC_LIST_PK_CARD="article_pk_card";
	public static final String CLICK_ARTICLE_NEWEST_LIST_NONETWORK = "article_newest_list_nonetwork"; //无网络情况下点击
	public final static String CLICK_ARITLCE_VIDEO_CLEAR_CLICK = "aritlce_video_clear";    //无网络情况下清空播放数据点击
	/**
	 * Equal to CLICK_SMALLVIDEO_COMMENT two lines below; the comment page PV and the comment click
	 * share one key.
	 */
	public final static String PV_SMALLVIDEO_COMMENT_PAGE = "video_s_play_page_comment";   //小视频评论页

	public final static String CLICK_SMALLVIDEO_COMMENT = "video_s_play_page_comment";  //小视频评论点击

	/**
	 * The three values share "video_page_reg_" and each ends in "_click".
	 */
	public static final String CLICK_VIDEO_PAGE_REG_TAB_CLICK = "video_page_reg_tab_click";  //视频阶层页-tab
	public static final String CLICK_VIDEO_PAGE_REG_SERIES_CLICK = "video_page_reg_series_click";  //视频阶层页-点击车系item
	public static final String CLICK_VIDEO_PAGE_REG_RESULT_CLICK = "video_page_reg_result_click";  //视频阶层页-点击结果页

	public final static String CLICK_VIDEO_S_PLAY_PAGE_MODULE = "video_s_play_page_module";  //小视频条目点击

	public final static String PV_OWNER_CHAT_COMMENT_HISTORY = "owner_chat_comment_history";  //车友关注话题结果页

	public final static String PV_SMALLVIDEO_ACTIVITY_PAGE = "video_s_activity";  //百变达人活动页
	public final static String STATUS_SMALLVIDEO_ACTIVITY_VIDEO_ITEM_CLICK = "video_s_activity_video";  // 活动页的视频小视频二级列表

	public static final String  CLICK_VIDEO_PAGE_AB_USER_STATUS = "video_page_ab_user";    //视频频道页a b bu

	/**
	 * The video-more value starts with the video-detail value, so a prefix test on
	 * "video_page_detail_video" matches both.
	 */
	public final static String VIDEO_PAGE_DETAIL_VIDEO_MORE_CLICK = "video_page_detail_video_more";
	public final static String VIDEO_PAGE_DETAIL_VIDEO_CLICK = "video_page_detail_video";
	public final static String FULL_SCREEN_SLIP_CLICK ="full_screen_slip";  //全屏 左右滑动的点击和 垂直滑动点击
	public final static String FULL_SCREEN_MORE_CLICK="full_screen_more";  // 全屏 更多点击
	/**
	 * FULL_SCREEN_PLAY_NAV_CLICK's value "full_screen_play_nav" is a prefix of this one.
	 */
	public final static String FULL_SCREEN_PLAY_NAV_VIDEO_CLICK="full_screen_play_nav_video";  //视频播放列表导航部分点击暂停播放
	public final static String FULL_SCREEN_PLAY_NAV_CLICK ="full_screen_play_nav"; //全屏视频播放的切换tab点击

	public final static String CLICK_VIDEO_ADVERT_REPLAY_CLICK ="video_page_ad_replay"; // 广告重播点击

	public static final String VIDEO_PAGE_RESUME_CLICK="video_page_resume";  //视频详情页)继续观看点击
	public static final String CLICK_ARTICLE_ENERGY_RECOMMEND_CARD="article_energy_recommend_card";

	// 询价线索
	public static final String MARKET_CLUE_ENQUIRY_ROOT_ARTICLE_PRICE = "market_clue_enquiry_root_article_price";
	/**
	 * The three lead keys differ in the middle segment (enquiry, phone, phone_twice) and share the
	 * "_root_article_price" ending.
	 */
	public static final String MARKET_CLUE_PHONE_ROOT_ARTICLE_PRICE = "market_clue_phone_root_article_price";
	public static final String MARKET_CLUE_PHONE_TWICE_ROOT_ARTICLE_PRICE = "market_clue_phone_twice_root_article_price";


	/**
	 * Holds parameter names rather than event names; as a static nested class its constants are
	 * read as PVKey.ParamKey.NAME with no outer instance.
	 */
	public static class ParamKey {
		/**
		 * SESSIONID, SESSION_ID and SESSION hold three distinct strings ("sessionid",
		 * "session_id", "session"), so the constant chosen decides which key a receiver sees.
		 */
		public static final String SESSIONID = "sessionid";
	    public static final String ENFROMID = "enfromid";// 点击来源id
		public static final String SERIESID = "seriesid";// 车系id ,点击
		public static final String SPECID = "specid";
		public static final String SPECIALID = "specialid";
		public static final String PAGEID = "pageid";// 点击来源 ,点击
		/**
		 * POSITION_ID holds "positionid" while POSITIONID holds "position"; the underscore in the
		 * names does not mirror the values.
		 */
		public static final String POSITION_ID = "positionid"; //PV输出
		public static final String POSITIONID = "position";// 看点小图文章中位置，点击
		public static final String AB_VARIABLE = "ab_variable";
		public static final String COPA = "copa";
		public static final String AB_VERSION = "ab_version";
		/**
		 * Go by the value: this key is "cardsize".
		 */
		public static final String AB_PARAMS = "cardsize";
		public static final String CLASSID = "classid";
		public static final String CONTENTID = "contentid";
		public static final String EXPRESSID = "expressid";
		public static final String EXPRESSMESSAGEID = "expressmessageid";// 点击上传 看点文章文本
		/**
		 * LOT_ID and LAT_ID are two distinct keys, "lotid" and "latid".
		 */
		public static final String LOT_ID = "lotid"; //PV输出
		public static final String LAT_ID = "latid";
		public static final String URL = "url";
		public static final String USERID = "userid";
		/**
		 * USERID, USERID1 and USERID2 are three separate keys; USERID1 is declared further down.
		 */
		public static final String USERID2 = "userid2";
		public static final String VALUE = "value";
		public static final String TYPEID = "typeid";
		public static final String TYPE = "type";
		public static final String OPTION = "option";
		/**
		 * TYPE2 holds "typeid2", so it pairs with TYPEID by value rather than with TYPE.
		 */
		public static final String TYPE2 = "typeid2";
		public static final String NUMBER = "number";
		public static final String TIMES = "times";
		public static final String SHARETYPE = "sharetype";
		public static final String PVID = "pvid";
		/**
		 * PVID_2 holds "pvid2", without the underscore the name has.
		 */
		public static final String PVID_2 = "pvid2";
		public static final String SESSION_ID = "session_id";
		public static final String SESSION = "session";
		public static final String ITEMLIST = "itemlist";//：点击上传
		public static final String MATERIALID = "materialid"; //：点击上传
		public static final String MODEID = "modeid";// ：点击上传
		public static final String ITEMCOUNT = "itemcount" ; //：点击上传
		public static final String REFRESHTYPE = "refreshtype";//点击上传
		public static final String USERID1 = "userid1";
		public static final String SERIAL= "serial";
		public static final String SOURCEID = "sourceid";//:点击上传
		public static final String TIME = "time";
		public static final String PRICE = "price";
		public static final String RECOMMEND_ID= "recommendid";
		public static final String C_CITYID= "c_cityId";//城市
		public static final String SPLASHID = "splashid";
		public static final String ADTYPE = "adtype";// 区别文章和视频
		public static final String CARDTYPEID = "cardtypeid";
		public static final String OBJECTID = "objectid";
		public static final String OBJECTTYPEID = "objecttypeid";
		public static final String PLUGIN_NAME = "pluginname";
		public static final String PLUGIN_VER = "pluginversion";
		public static final String ENTRANCE="entrance";  //活动列表页进入
		/**
		 * These three keys join a short prefix to a camel-case name, and Java string equality
		 * needs that case exactly.
		 */
		public static final String  CS_SERIESARTICLETYPE  ="cs_seriesArticleType";
		public static final String NT_ARTICLETYPE="nt_articleType";
		public static final String  VT_VIDEOTYPE = "vt_videoType";
	}
}
