/*
 * Static helpers that build analytics parameters for the article list screens and send them
 * through UmsAnalytics. Clicks go through postEventWithParams, exposures through
 * postEventWithShowParams, and page-view spans through pvBegin/pvEnd pairs keyed by one event
 * name. Click and exposure reports share mappers (convertCardTypeToPvType, getLiveStateID,
 * isTopicPKVoteType, getPVMediaType) that turn an entity's card and media types into report type
 * codes. Exposure lists come from getResultDataJson, which strips card entities, moves the
 * mediatype-38 entry to the eighth slot, then writes each entity as a JSON object followed by an
 * empty object. Begin and end helpers use the same event name, so a span must be closed with the
 * same argument it was opened with.
 */
package com.calbedor.main.article.pvpoint;

import android.text.TextUtils;

import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.bean.NewsPosition;
import com.calbedor.main.article.bean.iterface.IReport;
import com.calbedor.main.article.bean.news.AdEntity;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.BuEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PVHomeUtil {

	public static final String CACHE_PVID = "MORENSHUJUMORENSHUJUMORENSHUJUMO";

	/**
	 * 刷新类型
	 */
	public static class RefreshType{

		/**
		 * 自动刷新
		 */
		public static final int AUTOREFRESH=1;
		
		/**
		 * 手动下拉刷新
		 */
		public static final int MANUALREFRESH=2;
		
		/**
		 * tab 刷新
		 */
		public static final int TABBARREFRESH=3;
		
		/**
		 * 历史消息刷新
		 */
		public static final int HISTORYREFRESH=4;

		/**
		 * 上拉加载
		 */
		public static final int LOADPULLUP=5;


		/**
		 * Unlike the constants above, this is mutable static state shared by every caller in the
		 * process; nothing in this class reads or resets it.
		 */
		public static boolean isHistoryRefresh=false;
	}

	/**
	 * Holds the same value as the literal 8 in adjustCard8Position and getResultDataJson, but
	 * those methods do not read this field, so changing it does not move the card.
	 */
	public static final int INSERT_POSITION = 8;
	
	/**
	 * AB 测试用户
	 */
	public static void pvAPPBuyCarAbUserStatus() {
		// Only users whose intent type is 1 are reported; all others send nothing.
		if (SPUtil.getUserIntentType() == 1) {
			UmsParams params = new ArticleUmsParam();
			String varVersion = ABTestManager.getVersion("android_article_buycar_test");
			// A version of "X" means the user is outside the test, so no event is sent. Because
			// equals is called on the literal, a null version does not throw and is still
			// reported.
			if(!"X".equals(varVersion)){
				params.put("ab_variable", "android_article_buycar_test");
				params.put("ab_version", varVersion);
				UmsAnalytics.postEventWithParamsStatus("app_buy_car_ab_user", params);
			}
		}
	}
	
	/**
	 * Reports the navigation test version for every user with no filter, looking the version up
	 * twice: once for the event and once for the debug log.
	 */
	public static void pvAppArticleToolsABUserStatus() {
		UmsParams params = new ArticleUmsParam();
		params.put("ab_variable", "android_article_navigation_test");
		params.put("ab_version", ABTestManager.getVersion("android_article_navigation_test"));
		LogUtil.d("pvdebug", "variable:android_article_navigation_test version:" + ABTestManager.getVersion("android_article_navigation_test"));
		UmsAnalytics.postEventWithParamsStatus("app_article_tools_ab_user", params);
	}

	/**
	 * 动态栏目条点击
	 * 
	 * @param typeId
	 *            栏目 id
	 * @param typeName
	 *            栏目名称
	 * @param position
	 *            栏目位置
	 */
	public static void pvNativeBarClick(int typeId, String typeName, int position) {
		UmsParams params = new ArticleUmsParam();
		params.put("userid", "" + UmsAnalytics.getUserId(), 1);
		// Joins id and name with a hyphen, so id 12 and name "News" are sent as "12-News".
		params.put("typeid", typeId + "-" + typeName, 2);
		params.put("position", "" + position, 3);

		UmsAnalytics.postEventWithParams("article_nav", params);
	}
	
	
	//视频tab页
	public static void pvVideoNativeBarClick(int typeId, String typeName, int position) {
		UmsParams params = new ArticleUmsParam();
		params.put("userid", "" + UmsAnalytics.getUserId(), 1);
		params.put("typeid", typeId + "-" + typeName, 2);
		params.put("position", "" + position, 3);

		UmsAnalytics.postEventWithParams("video_nav", params);
	}
	
	//图片tab页
	public static void pvPicNativeBarClick(int typeId, String typeName, int position) {
		UmsParams params = new ArticleUmsParam();
		params.put("userid", "" + UmsAnalytics.getUserId(), 1);
		params.put("typeid", typeId + "-" + typeName, 2);
		params.put("position", "" + position, 3);

		UmsAnalytics.postEventWithParams("pic_list_nav", params);
	}

	/**
	 * 轮播大图被点击
	 * 
	 * @param typeId
	 *            所处栏目 id
	 * @param attachId
	 *            所属新闻 id
	 * @param position
	 *            轮播图第几张
	 * @param url
	 *            被点击的图片地址
	 */
	public static void pvBannerClick(int typeId, String attachId, int position, String url) {
		UmsParams params = new ArticleUmsParam();
		params.put("typeid", "" + typeId, 1);
		// String concatenation turns a null attachId into the text "null" rather than an empty
		// value.
		params.put("objectid", "" + attachId, 2);
		params.put("userid", "" + UmsAnalytics.getUserId(), 3);
		params.put("position", "" + position , 4);
		params.put("url", url, 5);

		UmsAnalytics.postEventWithParams("article_focuspic", params);
	}
	
	/**
	 * 点击导航更多按钮时
	 * 
	 * @param typeID
	 */
	public static void pvNavMoreClick(int typeID){
		UmsParams params = new ArticleUmsParam();
		params.put("typeid", "" + typeID,1);
		LogUtil.d("pvdebug", "typeId:" + typeID);
		UmsAnalytics.postEventWithParams("article_nav_more", params);
	}

	/**
	 * 原创频道新闻列表项被点击
	 * 
	 * @param position
	 *            条目位置索引
	 * @param typeid
	 *            条目类型
	 */
	public static void pvArticleOriginalChannelListItemClick(int position, int typeid) {
		UmsParams params = new ArticleUmsParam();

		params.put("userid", "" + UmsAnalytics.getUserId(), 1);
		params.put("position", "" + position, 2);
		params.put("typeid", "" + typeid, 3);

		UmsAnalytics.postEventWithParams("aritlce_originalchannel_list_item", params);
	}

	/**
	 * Null gives -1. BuEntity is checked first and always gives 100001. An expandable entity with
	 * mediatype 10002 gives 100002. Any other entity is mapped by cardtype, and unlisted card
	 * types pass through unchanged: 10800 gives 1, while 12345 stays 12345.
	 */
	public static int convertCardTypeToPvType(BaseNewsEntity baseNewsEntity) {
		if (baseNewsEntity == null) {
			return -1;
		}

		int result = baseNewsEntity.cardtype;
		if (baseNewsEntity instanceof BuEntity) {
			result = 100001;
		} else if (baseNewsEntity instanceof CommonExpandableNewsEntity && baseNewsEntity.mediatype == 10002) {
			result = 100002;
		} else {
			switch (baseNewsEntity.cardtype) {
			case 10000:
				result = 7;
				break;
			case 10100:
			case 10800:
				result = 1;
				break;
			case 10200:
				result = 2;
				break;
			case 10400:
				result = 3;
				break;
			case 10500:
				result = 4;
				break;
			case 10700:
			case 10900:
				result = 9;
				break;
			case 11000:
				result = 10;
				break;
			default:
				break;
			}
		}
		return result;
		
	}

	/**
	 * Converts the numeric id to a string and delegates, so both overloads send identical events.
	 */
	public static void pvListItemClick(BaseNewsEntity newsEntity, int typeId, int newsId, String position, String url, boolean isIntell, boolean isNewVersion,String classid) {
		pvListItemClick(newsEntity, typeId, String.valueOf(newsId), position, url, isIntell, isNewVersion,classid);
	}

	/**
	 * Ads are never reported as list clicks. The typeId overrides run in order and later ones win:
	 * headline gives 27, a topic PK vote gives 42, and live media (20 or 21) gives a live state
	 * code.
	 */
	public static void pvListItemClick(BaseNewsEntity newsEntity, int typeId, String newsId, String position, String url,boolean isIntell, boolean isNewVersion,String classid) {
		if (newsEntity == null || newsEntity instanceof AdEntity) {
			return;
		}
		if (newsEntity.isheadline) {
			typeId = 27;
		}

		String objectid = "";
		if (newsEntity.mediatype == 35) {
			// The cast requires every mediatype-35 entity to be a VRCarEntity; the series ids
			// replace the news id as the object id.
			objectid = ((VRCarEntity) newsEntity).seriesids;
		} else {
			objectid = newsId;
		}


		if (isTopicPKVoteType(newsEntity)) {
			typeId = 42;
		}

		if (newsEntity.mediatype == 20||newsEntity.mediatype == 21) {
			typeId = getLiveStateID(newsEntity);
		}


		int cardtype = convertCardTypeToPvType(newsEntity);
		// None of the overrides above produce 43 or 44 (live codes are 17, 23, 25, 38, 39 and 40),
		// so card type 8 applies only when the caller passes 43 or 44.
		if (typeId == 44 || typeId == 43) {
			cardtype = 8;
		}

		UmsParams params = new ArticleUmsParam();
		params.put("typeid", "" + typeId, 1);
		params.put("objectid", objectid, 2);
		params.put("cardtypeid", "" + cardtype, 3);
		params.put("position", "" + position, 4);
		// A null or empty url is sent as an empty string.
		params.put("url", TextUtils.isEmpty(url) ? "" : url, 5);
		params.put("objecttypeid", isIntell ? "4" : "0", 6);
		params.put("pvid", newsEntity.pvid, 7);
		params.put("classid", classid, 8);
		// The AB version is sent without an index argument, unlike the fields before it.
		params.put("ab_version", isNewVersion ? "B" : "A");
		if (isIntell) {
			// Card size is attached only for the intelligent list.
			params.put("cardsize", ABTestManager.is4x3ByGray() ? "1" : "0");
		}
		UmsAnalytics.postEventWithParams("article_list_item", params);
	}

	/**
	 * 点击负反馈
	 *
	 * @param newsEntity:新闻实体
	 * @param typeId:频道id
	 * @param newsId:新闻id
	 * @param position:新闻位置
	 * @param url:新闻链接地址
	 * @param isIntell:是否智能列表
	 * @param contentId:不感兴趣的id, 如:车型系列id
	 */
	public static void pvNegativeFeedBack(BaseNewsEntity newsEntity, int typeId, int newsId, int position, String url, boolean isIntell, String contentId, boolean isNewVersion) {

		// Unlike pvListItemClick, ads are not excluded and headlines keep the caller's typeId.
		// This event also sends the user id and the disliked content id instead of a card type.
		if (newsEntity == null) {
			return;
		}

		String objectid = "";
		if (newsEntity.mediatype == 35) {
			objectid = ((VRCarEntity) newsEntity).seriesids;
		} else {
			objectid = "" + newsId;
		}

		// Same topic PK vote override as the click report; a live entity still overrides it below.
		if (isTopicPKVoteType(newsEntity) && newsEntity instanceof ArticleTopicEntity) {
			typeId = 42;
		}

		if (newsEntity.mediatype == 20||newsEntity.mediatype == 21) {
			typeId = getLiveStateID(newsEntity);
		}

		UmsParams params = new ArticleUmsParam();
		params.put("typeid", "" + typeId, 1);
		params.put("objectid", objectid, 2);
		params.put("userid", "" + UmsAnalytics.getUserId(), 3);
		params.put("position", "" + position, 4);
		params.put("url", TextUtils.isEmpty(url) ? "" : url, 5);
		if (isIntell)

			params.put("objecttypeid", "4", 6);
		else
			params.put("objecttypeid", "0", 6);

		params.put("pvid", newsEntity.pvid, 7);
		params.put("contentid", contentId, 8);

		if (isIntell) {
			params.put("cardsize", ABTestManager.is4x3ByGray() ? "1" : "0");
		}
		params.put("ab_version", isNewVersion ? "B" : "A");
		UmsAnalytics.postEventWithParams("article_newest_list_notinteresting", params);
	}


	public static void pvRefreshTypeClick(int type) {

		// Zero or negative types are dropped, so only the positive RefreshType codes 1 to 5 are
		// reported. The object id is always sent as "30".
		if (type <= 0) {
			return;
		}

		UmsParams params = new ArticleUmsParam();
		params.put("userid", "" + UmsAnalytics.getUserId(), 1);
		params.put("typeid", "" + type, 2);
		params.put("objectid","30",3);
		UmsAnalytics.postEventWithParams("article_newest_list_refresh", params);
	}	




	/**
	 * 智能Tab点击数据
	 * 
	 * @param type
	 *            刷新类型
	 */
	public static void pvIntellRefreshTypeClick(int count,int type) {
		UmsParams params = new ArticleUmsParam();
		params.put("userid", "" + UmsAnalytics.getUserId(), 1);
		params.put("typeid", "" + type, 2);
		params.put("objectid", "" + count, 3);
		UmsAnalytics.postEventWithParams("article_newest_list_refresh", params);
	}


	/**
	 * 资讯第一个Banner 曝光上报
	 */
	public static void pvFirstBannerShow(String typeId) {
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		params.put("typeid", typeId, 2);

		UmsAnalytics.postEventWithShowParams("article_focuspic", params);
	}

	/**
	 * 原创频道 Banner 曝光上报
	 */
	public static void pvOriBannerExposureClick() {
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		UmsAnalytics.postEventWithShowParams("aritlce_originalchannel_focuspic", params);
	}

	/**
	 * 第一次请求上报
	 * 
	 * @param pvId
	 */
	public static void pvFirstRequestShow(int objecttypeid,String pvId, int refreshCount,List<BaseNewsEntity> entities,boolean isNewVersion) {
		// entities must not be null. The entities are wrapped in a new local list with zero-based
		// positions, so getResultDataJson's filtering and reordering never touch the caller's
		// list.
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("objecttypeid", "" + objecttypeid, 1);
		params.put("pvid", pvId, 2);
		
		List<NewsPosition> mPositions = new ArrayList<>();
		for(int i=0;i<entities.size();i++){
			NewsPosition newsPosition = new NewsPosition();
			newsPosition.entity=entities.get(i);
			newsPosition.postion=i;
			mPositions.add(newsPosition);
		}
		
		JSONArray itemlist=getResultDataJson(mPositions, false);
		// Each reported item adds two array entries, so half the length is the item count. For
		// example, 5 entities including one CardEntity yield 4 items, an array of length 8, and an
		// itemcount of "4".
		params.put("itemcount", "" + itemlist.length()/2, 3);
		params.put("itemlist", itemlist.toString(), 4);

		params.put("refreshtype", "" + refreshCount, 5);
		params.put("ab_version", isNewVersion ? "B" : "A");
		// Object type 4 marks the intelligent list, the only case that carries a card size.
		if (objecttypeid == 4) {
			params.put("cardsize", ABTestManager.is4x3ByGray() ? "1" : "0");
		}
		UmsAnalytics.postEventWithShowParams("article_newest_list", params);
	}

	/**
	 * result is passed straight through, so getResultDataJson removes card entities and moves the
	 * mediatype-38 entry inside the caller's own list. Positions come from each NewsPosition
	 * rather than from list order.
	 */
	public static void pvFirstVisibleShow(int objecttypeid,List<NewsPosition> result,boolean isNewVersion) {
		UmsParams params = new ArticleUmsParam();
		params.put("objecttypeid", "" + objecttypeid, 1);
		
		
		JSONArray itemlist=getResultDataJson(result, true);
		
		params.put("itemcount", "" + itemlist.length()/2, 2);
		params.put("itemlist", itemlist.toString(), 3);
		if (objecttypeid == 4) {
			params.put("cardsize", ABTestManager.is4x3ByGray() ? "1" : "0");
		}
		params.put("ab_version", isNewVersion ? "B" : "A");
		UmsAnalytics.postEventWithShowParams("article_newest_list_sight", params);
	}

	public static void pvHeadlineItemClick(final int objectid, int mediaType){
		// Uses plain UmsParams instead of ArticleUmsParam, unlike the other helpers here.
		UmsParams params = new UmsParams();
		params.put("objectid", "" + objectid,1);
		params.put("objecttype", "" + mediaType, 2);

		UmsAnalytics.postEventWithParams("aritlce_newest_headline", params);
	}

	/**
	 * A null or empty list returns an empty array, which callers report as itemcount "0". The list
	 * is modified in place before serializing.
	 */
	private static JSONArray getResultDataJson(List<NewsPosition> result, boolean isVisible){
		JSONArray itemList =new JSONArray();
		
		if(CollectionUtils.isEmpty(result)){
			return itemList;
		}
		
		// Cards are removed before the card8 adjustment, so the eighth slot counts only entries
		// that will be reported.
		removeCardEntity(result); // 首先将card元素去掉
		adjustCard8Position(result); // 调整card8 在8的位置
		try {
			for(int i=0;i<result.size();i++){
				NewsPosition newsPosition = result.get(i);
				BaseNewsEntity newsEntity = newsPosition.entity;
				if(newsEntity == null){
					continue;
				}
				if(newsEntity instanceof IReport){
    				// 如果有自定义上报的json
    				int type = isVisible ? 2 : 1; // 1是曝光上报. 2是可视上报
    				// Visible reports keep the stored position; exposure reports use the 1-based
    				// order after filtering, so the third remaining item gets 3.
    				int pos = isVisible ? newsPosition.postion : i + 1;
    				JSONObject jsonObject = ((IReport)newsEntity).generateReportData(type, pos);
    				// A null report object adds nothing, not even the empty companion object,
    				// which keeps the halved count accurate.
    				if(jsonObject != null){
                        itemList.put(jsonObject);
                        itemList.put(new JSONObject());
    				}
    			}else{
    				
    				JSONObject jsonObject =new JSONObject();
    				// The type code comes from the topic PK vote check, otherwise from
    				// getPVMediaType; live media then overwrites it with the live state code.
    				jsonObject.put("t",
    				        isTopicPKVoteType(newsEntity) ? 42 : getPVMediaType(newsEntity));
    				if (newsEntity.mediatype == 20||newsEntity.mediatype == 21){
    					jsonObject.put("t",getLiveStateID(newsEntity));
    				}
    				
    				String newId = "";
    				// The id is the series ids for mediatype 35; every other branch sends the
    				// entity id.
    				if (newsEntity.mediatype == 35) {
    					newId = ((VRCarEntity) newsEntity).seriesids;
    					jsonObject.put("id", newId);
    				}else if (isTopicPKVoteType(newsEntity) && newsEntity instanceof ArticleTopicEntity) {
    					ArticleTopicEntity topicEntity = (ArticleTopicEntity)newsEntity;
    					jsonObject.put("id", topicEntity.id);
    				}else if (newsEntity.mediatype == 20  || newsEntity.mediatype == 21) {

						jsonObject.put("id", newsEntity.id);
    				} else {
						jsonObject.put("id", newsEntity.id);
					}

    				if(isVisible){
    					jsonObject.put("p", newsPosition.postion);
        				jsonObject.put("pvid", newsEntity.pvid);
    				}else{
    					//8的标识，第八个位置投放8cards
                        if (newsEntity.mediatype == 38 && result.size() < 8) {
                            jsonObject.put("p", 8);
                        } else {
                            jsonObject.put("p", i+1);
                        }
    				}
    				itemList.put(jsonObject);
    			    itemList.put(new JSONObject());
    			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemList;
	}

    /** 调整一下card8的位置 **/
    private static void adjustCard8Position( List<NewsPosition> result) {
        NewsPosition card8NewsPosition = null;
        for (int i = 0; i < result.size(); i++) {
            NewsPosition newsPosition = result.get(i);

            // Reads each entry's entity without a null check, unlike the serializing loop that
            // skips null entities.
            if (((BaseNewsEntity) newsPosition.entity).mediatype == 38) {
                card8NewsPosition = result.get(i);
            }

        }
        //adCard8要显示在8的位置，如果不足8个地方那么要显示在最后一个可视化位置
        if (card8NewsPosition != null) {
            // Removal happens first so the size check counts the other entries. For example, with
            // 10 entries, removing the card leaves 9, and the card is reinserted at index 7, the
            // eighth slot.
            result.remove(card8NewsPosition);
            if (result.size() < 8) {
                result.add(card8NewsPosition);
            } else {
                result.add(7, card8NewsPosition);
            }
        }
    }
	
	/**
     * card类型的新闻在pv和可视化时都需要过滤掉
     * 
     * @param result
     */
    private static void removeCardEntity(List<NewsPosition> result) {
        // Removing through the iterator avoids a ConcurrentModificationException while filtering
        // the caller's list in place.
        Iterator<NewsPosition> it = result.iterator();
        while(it.hasNext()){
            NewsPosition newsPosition = it.next();
            if(newsPosition.entity instanceof CardEntity){
                it.remove();
            }
        }
    }
	
	
	/**
	 * A headline gives 27 regardless of media type. Otherwise mediatype 26 stays 26, 27 becomes
	 * 28, and every other value goes through PVType.mediaTypeToPvType.
	 */
	private static int getPVMediaType(BaseNewsEntity entity){
		if(entity.isheadline){
			return 27;
		}else{
			if(entity.mediatype==26){
				return 26;
			}if(entity.mediatype==27){
				return 28;
			}else{
				return PVType.mediaTypeToPvType(entity.mediatype);
			}
		}
	}

	public static void articleDetailAuthorOnClick(int mNewsId) {
		UmsParams params = new ArticleUmsParam();
		params.put("objectid", String.valueOf(mNewsId),2);
		params.put("userid", "" + UmsAnalytics.getUserId(),1);
		UmsAnalytics.postEventWithParams("article_detail_author", params);
	}


	/**
	 * 手动刷新时的上报
	 */
	public static void pvRefreshUpClick() {
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
		UmsAnalytics.postEventWithParams("article_newest_list_refreshup", params);
	}

	/** 资讯第一个pv */
	public static void pvFirstStart(String pPvid, int refreshCount, boolean isNewVersion) {
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("nt_articleType", "0", 1);
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
		// A null or empty pvid is sent as an empty string.
		params.put("pvid", TextUtils.isEmpty(pPvid) ? "" : pPvid, 3);
		params.put("typeid", "0", 4);
		params.put("number", "" + refreshCount, 5);
		params.put("ab_version", isNewVersion ? "B" : "A");
		UmsAnalytics.pvBegin("aritlce_newest_article_list", params);
	}

	public static void pvFirstEnd() {
		UmsAnalytics.pvEnd("aritlce_newest_article_list");
	}

	/** 资讯-智能 PV起始 */
	public static void pvFirstIntellStart(String pvid, int refreshCount, boolean isNewVersion) {
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("nt_articleType", "0", 1);
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
		params.put("pvid", TextUtils.isEmpty(pvid) ? "" : pvid, 3);
		params.put("typeid", "1", 4);
		params.put("number", "" + refreshCount, 5);
		params.put("ab_version", isNewVersion ? "B" : "A");
		UmsAnalytics.pvBegin("aritlce_newest_article_list", params);
	}

	/** 资讯-智能 PV结束 */
	public static void pvFirstIntellEnd() {
		UmsAnalytics.pvEnd("aritlce_newest_article_list");
	}

	/**
	 * 快报 PV
	 * 
	 * @param isStart
	 */
	public static void pvBulletinFragmentPV(boolean isStart) {
		// One flag chooses between opening and closing the bulletin span. Only the opening call
		// sends parameters.
		if (isStart) {
			ArticleUmsParam params = new ArticleUmsParam();
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
			UmsAnalytics.pvBegin("aritlce_bulletin_article_list", params);
		} else {
			UmsAnalytics.pvEnd("aritlce_bulletin_article_list");
		}
	}

	/** 图片 PV */
	public static void pvPictureFragmentPV(boolean isStart, String type) {
		// The type string is sent as the object id only when the span opens.
		if (isStart) {
			ArticleUmsParam params = new ArticleUmsParam();
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
			params.put("objectid", type,2);
			UmsAnalytics.pvBegin("car_pic_shouye_list", params);
		} else {
			UmsAnalytics.pvEnd("car_pic_shouye_list");
		}
	}
	
	/** 开始 新闻资讯列表 PV */
	public static void beginPvArticleListFragmentPV(String nt_articleType) {
		
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("nt_articleType", nt_articleType, 1);
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
		
		// The begin and end helpers both derive the event name from this mapping, so each must
		// receive the same article type.
		String activityName = obtainArticleActivityName( nt_articleType );
		
		UmsAnalytics.pvBegin(activityName, params);
	}

	/** 结束 新闻资讯列表 PV */
	public static void endPvArticleListFragmentPV(String nt_articleType) {
		String activityName = obtainArticleActivityName( nt_articleType );
		
		UmsAnalytics.pvEnd(activityName);
	}

	/** 开始 新能源页面 PV */
	public static void beginNewEnergyFragmentPV(boolean isFirstNewEnergy) {
		
		// The flag picks the event name, so newEnergyFragmentPVEnd must be called with the same
		// flag to close the span.
		String activityName = isFirstNewEnergy ? "aritlce_energy_article_nav_list" : "aritlce_energy_article_list" ;
				
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		
		UmsAnalytics.pvBegin( activityName, params);
	}
	
	/** 结束 新能源页面 PV */
	public static void newEnergyFragmentPVEnd(boolean isFirstNewEnergy) {
		UmsAnalytics.pvEnd(isFirstNewEnergy ? "aritlce_energy_article_nav_list" : "aritlce_energy_article_list");
	}
	
	
	/**
	 * 新能源焦点图点击
	 * 
	 * @param position
	 *            焦点图位置
	 * @param typeId
	 *            栏目 id
	 * @param objectid
	 *            新闻 id
	 */
	public static void clickAritlceEnergyArticleFocusPic(int position, String typeId, String objectid ) {
		UmsParams params = new ArticleUmsParam();
		params.put("userid", "" + UmsAnalytics.getUserId(), 1);
		params.put("position", "" + position, 2);
		params.put("typeid", "" + typeId, 3);
		params.put("objectid", "" + objectid, 4);

		UmsAnalytics.postEventWithParams("aritlce_energy_article_focus_pic", params);
	}

	/** 新闻资讯栏目对应的PV名称 */
	private static String obtainArticleActivityName(String nt_articleType) {
		String pvTag = null;
		// A switch on a String throws NullPointerException for null, so nt_articleType must be
		// non-null. Types not listed return null, which is passed on as the event name unchanged.
		switch (nt_articleType) {
		case "1"://文章资讯 pvtag
			pvTag = "aritlce_news_article_list";
			break;
		case "3"://评测列表 pvtag
			pvTag = "aritlce_evaluate_article_list";
			break;
		case "100"://游记列表 pvtag
			pvTag = "aritlce_travels_article_list";
			break;
		case "60"://导购列表 pvtag
			pvTag = "aritlce_guide_article_list";
			break;
		case "2"://报价列表 PV统计
			pvTag = "aritlce_price_article_list";
			break;
		case "82"://用车列表 PV统计
			pvTag = "aritlce_useCar_article_list";
			break;
		case "102"://技巧 pvtag 
			pvTag = "aritlce_tech_article_list";
			break;
		case "97"://文化 pvtag
		// Both culture type codes map to one name.
		case "97107"://文化 pvtag
			pvTag = "aritlce_culture_article_list";
			break;
		default:
			break;
		}
		return pvTag;
	}			
	
	/**
	 * 新能源推荐卡片点击
	 * 
	 * @param position
	 *            卡片位置
	 * @param typeId
	 *            类型 id
	 */
	public static void clickArticleEnergyRecommendCard(int position, int typeId) {
		UmsParams params = new ArticleUmsParam();
		params.put("userid", "" + UmsAnalytics.getUserId(), 1);
		params.put("position", "" + position, 2);
		params.put("typeid", "" + typeId, 3);

		UmsAnalytics.postEventWithParams("article_energy_recommend_card", params);
	}

	/** 结束 原创 PV */
	public static void endOriginalFragmentPV(String type) {
		// Only "1" selects the video span. Any other value, including null because equals is
		// called on the literal, closes the channel span.
		if ("1".equals(type)) {
		    UmsAnalytics.pvEnd("aritlce_originalVideo_list");
		} else {
			UmsAnalytics.pvEnd("aritlce_originalchannel_list");
		}
	}

	/** 开始 原创 PV */
	public static void beginOriginalFragmentPV(String type) {
		// The video span also sends the type as vt_videoType, so the user id moves to index 2.
		if ("1".equals(type)) {
			ArticleUmsParam params = new ArticleUmsParam();
			params.put("vt_videoType", type,1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
			UmsAnalytics.pvBegin("aritlce_originalVideo_list", params);
		} else {
			ArticleUmsParam params = new ArticleUmsParam();
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
			UmsAnalytics.pvBegin("aritlce_originalchannel_list", params);
		}
	}

	/**
	 * search点击事件
	 */
	public static void articleSearchPVClick(){
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("userid",String.valueOf(UmsAnalytics.getUserId()),1);
		params.put("typeid","1",2);
		UmsAnalytics.postEventWithParams("article_search", params);
	}

	/** 开始 话题 PV */
	public static void beginTopicListFragmentPV() {
		ArticleUmsParam params = new ArticleUmsParam();
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
		UmsAnalytics.pvBegin("aritlce_topic_article_list", params);
	}

	/** 结束 话题 PV */
	public static void endTopicListFragmentPV() {
		UmsAnalytics.pvEnd("aritlce_topic_article_list");
	}
	
	/**
	 * 原创 轮播大图被点击
	 * 
	 */
	public static void pvBannerClickOnOriginal(String typeId, String attachId, int position ) {
		UmsParams params = new ArticleUmsParam();
		params.put("typeid", "" + typeId, 1);
		params.put("objectid", attachId, 2);
		params.put("position", "" + position, 3);

		UmsAnalytics.postEventWithParams("aritlce_originalchannel_focuspic", params);
	}

	/**
	 * 获取直播状态的pv类型
	 * @param newsEntity
	 * @return 直播状态对应的pv类型, 非直播时为0
	 */
	public static int getLiveStateID(BaseNewsEntity newsEntity) {

		int liveType = 0;
		if ( newsEntity.mediatype == 20 ) {
			// The cast requires every mediatype 20 or 21 entity to be a LiveVideoEntity.
			LiveVideoEntity liveVideoEntity = (LiveVideoEntity)newsEntity;
			if(liveVideoEntity.live_line == 4){
				if (liveVideoEntity.liveState == 0) {
					liveType = 39;
				} else {
					liveType = 38;
				}
			}else{
				if (liveVideoEntity.liveState == 0) {
					liveType = 17;
				} else {
					liveType = 23;
				}
			}
		}

		if ( newsEntity.mediatype == 21 ) {
			LiveVideoEntity liveVideoEntity = (LiveVideoEntity)newsEntity;
			if(liveVideoEntity.live_line == 4){
				liveType = 40;
			}else{
				liveType = 25;
			}
		}
		
		return liveType;
	}
	
	
	/**
	 * 判断卡片类型是否是话题PK投票
	 * 
	 * @param entity
	 * @return
	 */
	private static boolean isTopicPKVoteType(BaseNewsEntity entity) {
		// Both conditions are required. The same card type 10700 on a non-topic entity maps to 9
		// in convertCardTypeToPvType.
		return entity instanceof ArticleTopicEntity && entity.cardtype == 10700;
	}
	
	/**
	 * 生成多图文字卡片内点击项的pv位置
	 * 
	 * @param position
	 *            多图文字卡片在列表item的位置索引
	 * @param innerPositions
	 *            @Nullable 当前点击项资讯在多图文字卡片中的位置索引(从0开始, 上报时加1); 注意: null表示为卡片;
	 * */
	public static String generateMultiInnerItemCardViewPvPosition( final int position, int ... innerPositions ) {
		// The outer position is sent as given, and each inner index is shifted to 1-based. For
		// example, position 3 with inner positions 0 and 2 gives "3,1,3". With no inner positions,
		// only "3" is returned.
		final StringBuilder mPVPositionBuilder = new StringBuilder();
		mPVPositionBuilder.append(position);
		
		// A null varargs array means the card itself was clicked, so only the outer position is
		// sent.
		if( innerPositions != null ){
			for (final int innerPosition : innerPositions) {
				mPVPositionBuilder.append(",").append(innerPosition + 1);
			}
		}
		
		return mPVPositionBuilder.toString();
	}

	/**
	 * Each constant carries its own report code, 1 to 5 in declaration order, so the ordinal is
	 * never used.
	 */
	public enum PVVIdeoType {
		/**
		 * 1.首页feed流自动播放+加载器缓存
		 */
		FEED_RADIO(1),
		/**
		 *2. 媒体页feed流自动播放+加载器缓存
		 */
		STATE_PLAY(2),
		/**
		 *3. 详情页播放视频/视频广播+加载器提前加载视频
		 */
		STATE_ADVANCE(3),

		/**
		 *4. 详情页播放视频/视频广播+加载器缓存重试
		 */
		RE_PLAY(4),

		TOPIC(5);


		/**
		 * The code passed to the constructor and returned unchanged by getIndex.
		 */
		private int index;
		PVVIdeoType(int index) {
			this.index = index;
		}


		public int getIndex() {
			return index;
		}
	}

}
