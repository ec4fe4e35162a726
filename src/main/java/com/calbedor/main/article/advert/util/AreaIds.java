package com.calbedor.main.article.advert.util;

/**头条所有areaId**/
public class AreaIds {

	/**第一列表-顶部广告**/
	public static final String first_page_only_top_areaIds = "2602";
	/**第一列表-顶部广告+焦点图+ICON+顶栏+信息流**/
	public static final String first_page_areaIds = "2602,1342,1343,2073,2074,3669,3740,3741,3742,3743,3744";
	/**焦点图+ICON+顶栏**/
	public static final String first_page_only_banner_areaIds = "1342,1343,2073,2074,3669";
	/**不包含焦点图+ICON+顶栏=顶部广告+信息流**/
	public static final String first_page_areaIds_no_banner = "2602,3740,3741,3742,3743,3744";
	
	/**第一列表信息流**/
	public static final String first_page_only_info_areaIds = "3740,3741,3742,3743,3744";
	/**第二列表**/
	public static final String second_page_areaIds = "3745,3746,3747";
	/**视频详情页后贴前**/
	public static final String article_video_detail_playover_areaIds = "3379,5237";
	/**下拉刷新广告**/
	public static final String article_pull_advert_areaIds = "2133";
	/**资讯---图片原创列表**/
	public static final String article_list_original_list_areaIds = "3068,3069,3071";
	/**资讯---原创频道轮播图 **/
	public static final String article_list_original_banner_areaIds = "3658,3659";
	/**主题列表**/
	public static final String article_list_topic_list_areaIds = "3660,3661,3662";
	/**详情页主题区域用的Areaid，和主题列表不一样**/
	public static final String final_page_topic_areaIds = "3663";
	/**热点聚焦广告**/
	public static final String final_page_related_recommend_list_stream_areaIds = "3090";
	/**热点聚焦相关推荐列表**/
	public static final String final_page_related_recommend_areaIds = "2733,3090";
	/**详情页小视频**/
	public static final String article_video_detail_bottom_areaIds = "4682";
	/**详情页评论**/
	public static final String article_detailPage_comment_areaIds = "3342";
	/**图说主页的相关阅读**/
	public static final String article_picShow_relate_areaIds = "3340,3341";
	/**车展编辑推荐列表**/
	public static final String article_car_show_list_areaIds = "4755";
	/**车展编辑推荐焦点图**/
	public static final String article_car_show_list_areaIds2 = "4754";
	/**车展频道焦点图**/
	public static final String article_car_show_channel_areaIds = "4756";
	/**车展频道资讯**/
	public static final String article_car_show_channel_areaIds2 = "4757";
	/**车展频道焦点图上面头图**/
	public static final String article_car_show_top_areaIds = "4758";
	/**车展滚动焦点图**/
	public static final String article_car_show_banner_areaIds = "4761,4760,4759";
	/**车展资讯频道焦点图，头条，资讯 **/
	public static final String article_car_show_channel_all_areaIds = "4761,4760,4759,4758,4756,4757";
	/**视频列表**/
	public static final String article_list_video_areaIds = "1784,3086,3087";
	/**资讯---新闻列表**/
	public static final String article_list_news_areaIds = "1785,2581,2546";
	/**资讯---新车频道评测列表**/
	public static final String article_list_evaluate_areaIds = "2071,2579,2548";
	/**资讯---新车频道文化列表**/
	public static final String article_list_culture_areaIds = "2585,2584,2544";
	/**资讯---新车频道语录列表**/
	public static final String article_list_quotation_areaIds = "2580,2547,2375";
	/**资讯---用车频道汽车百科列表**/
	public static final String article_list_car_areaIds = "2588,2589,2542";
	/**资讯---用车频道技巧列表**/
	public static final String article_list_tech_areaIds = "2587,2586,2543";
	/**资讯---用车频道改装列表**/
	public static final String article_list_refit_areaIds = "2583,2582,2545";
	/**资讯---分享频道购车列表**/
	public static final String article_list_shopping_areaIds = "2072,2578,2549";
	/**-----------------------------------------资讯---图片频道列表--------------------------------------------**/
	/**频道首页：热点推荐**/
	public static final String article_list_picture_areaIds = "3080,3083,3085";

}
