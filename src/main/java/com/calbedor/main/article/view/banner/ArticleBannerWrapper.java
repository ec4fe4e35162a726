/*
 * Inflates a header layout with a focus banner and turns a tap on a banner item into navigation
 * plus a page-view callback to the supplied listener. The constructor inflates the views and
 * installs the item click listener. The page type and entry type are read only when a click
 * happens, so setting them later still affects later clicks. A click unwraps an ad that carries a
 * news entity and opens the entity's scheme if it has one. Otherwise it branches on jump type and,
 * failing that, on media type, choosing the target page and the page-view type reported.
 */
package com.calbedor.main.article.view.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.advertlib.common.pv.ADPVPushManager;
import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.AdEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.ShuoKeEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.pvpoint.PVType;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.mainlib.common.util.IntentHelper;

public class ArticleBannerWrapper {
	/** 首页智能版 */
	public static final int PAGE_TYPE_FIRST_INTELLIGENT = 1; // 首页智能版
	/** 首页普通版 */
	public static final int PAGE_TYPE_FIRST_COMMON = 2;      // 首页普通版本
	/** 原创频道 */
	public static final int PAGE_TYPE_ORIGINAL = 3;          // 原创频道
	public static final int PAGE_TYPE_AUTO_SHOW = 4;
	/** 首页智能版广告模块*/
	public static final int PAGE_TYPE_FIRSTINTELL_BANNER = 5;
	/** 首页普通版广告模块*/
	public static final int PAGE_TYPE_FIRST_BANNER = 6;
	
	private ArticleFocusBanner bannerView; // 焦点图组件
	private View contentView; // 头部布局
	private View bannerParentsView;
	private Context context; // 上下文环境
	/**
	 * Read by getVideoFrom and getCheJiaHaoFrom at click time; defaults to the intelligent first
	 * page.
	 */
	private int pageType = PAGE_TYPE_FIRST_INTELLIGENT;
	
	/**
	 * Only a value above 0 is passed on as an extra argument when an article is opened.
	 */
	private int entryType = 0; // 入口类型
	
	private BannerClickListener mClickListener; // 栏目页点击接口
	
	/**
	 * Both arguments are required; if either is null, initView leaves every view null and the
	 * getters return null.
	 */
	public ArticleBannerWrapper(Context context, BannerClickListener clickListener) {
		this.context = context;
		this.mClickListener = clickListener;
		initView();
	}
	public void setEntryType(int entryType){
		this.entryType = entryType;
	}
	/**
	 * 初期化控件
	 */
	private void initView() {
		if (context == null || mClickListener == null) {
			LogUtil.e("ArticleBannerWrapper", "initView,context or mClickListener->null");
			return;
		}
		// Inflated without a parent, so the caller must add getContentView() to its own hierarchy.
		this.contentView = LayoutInflater.from(context).inflate(R.layout.intell_article_header, null);
		bannerView = (ArticleFocusBanner) contentView.findViewById(R.id.intell_aritcle_header_focus_pager);
		bannerParentsView = contentView.findViewById(R.id.header_root_view);
		bannerView.setOnItemClickL(mBannerItemClickListenr);
	}
	
	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
	
	public View getContentView() {
		return contentView;
	}
	public View getBannerParentsView() {
		return bannerParentsView;
	}
	public ArticleFocusBanner getBannerView() {
		return bannerView;
	}
	
	/**
	 * 焦点图点击事件
	 */
	private BaseBanner.OnItemClickL mBannerItemClickListenr = new BaseBanner.OnItemClickL() {
		@Override
		public void onItemClick(Object object, int position) {
			BaseNewsEntity preObj = null;
			// Anything that is not a BaseNewsEntity, null included, is logged and ignored.
			if (object != null && object instanceof BaseNewsEntity) {
				preObj = (BaseNewsEntity) object;
			}
			if (preObj == null) {
				LogUtil.e("ArticleBannerWrapper", "OnItemClickL NewsEntity->null");
				return;
			}// 焦点图广告若带有资讯实体，则按该资讯处理
			// An ad wrapping a news entity is handled entirely as that entity, so the reported
			// type and the target come from the wrapped item. An ad without one goes on as an
			// AdEntity.
			if (preObj instanceof AdEntity) {
				AdEntity adEntity = (AdEntity) preObj;
				if(adEntity.newsEntity != null)
				{
					preObj = adEntity.newsEntity;
				}
			}
			// A non-empty scheme takes precedence over every jump and media type: it is opened as
			// a VIEW intent, and the page-view type is derived from the media type.
			String schema = preObj.scheme;
			if (!TextUtils.isEmpty(schema)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(schema));
				IntentHelper.startActivity(context,intent);
				int pvtype = PVType.mediaTypeToPvType(preObj.mediatype); // 回调返回pv类型
				mClickListener.onBannerPvClick(pvtype, position, preObj);// 回调
				return;
			}
			
			/*
			 * 链接类型
			 * 1、jumptype 1 站内页面。
			 * 	1.1、fromtype 1 内部浏览器
			 *  1.2、adentity 广告-用adentity 判断广告
				2、jumptype 2 外部链接。
			*/
			if(preObj.jumptype == BaseNewsEntity.JUMP_BROWSER)
			{
				// Page-view type 6 is reported before navigation. For ads, clickAction casts the
				// context to Activity, so this path needs an Activity context. The third-party
				// report is sent only when the title is non-empty and clickAction returns true.
				mClickListener.onBannerPvClick(6, position, preObj);// 回调
				if(preObj instanceof AdEntity){
					boolean needProcessClickUrl=AdvertAHSchemaParser.clickAction((Activity)context, preObj.jumpurl);
					if(!TextUtils.isEmpty(preObj.title) && needProcessClickUrl){
						ADPVPushManager.sendThirdAdReport(new String[] { preObj.title });
					 }
				}else{
					// Non-ad entities open the in-app browser with the flag false; the ad-page
					// branch below passes true.
					SchemaUtil.startInsideBrowserActivity(context, preObj.jumpurl, false);
				}
			}
			else if(preObj.jumptype == BaseNewsEntity.JUMP_ADPAGE)
			{
				/*
				 * 站内页面
				 * 1.1、fromtype 1 内部浏览器
				 * 1.2、adentity 广告-用adentity 判断广告
				 */
				if(1 == preObj.fromtype)
				{
					// 内部浏览器
					mClickListener.onBannerPvClick(7, position, preObj);
					// fromtype 1 is checked before the ad check, so an ad with fromtype 1 also
					// opens here, with page-view type 7.
					SchemaUtil.startInsideBrowserActivity(context, preObj.jumpurl,true);
					
				}
				else if(preObj instanceof AdEntity)
				{
					// Reached only when fromtype is not 1. A non-ad entity with any other fromtype
					// matches neither branch, so nothing opens and nothing is reported.
					mClickListener.onBannerPvClick(6, position, preObj);// 回调
					boolean needProcessClickUrl=AdvertAHSchemaParser.clickAction((Activity)context, preObj.jumpurl);
					if(!TextUtils.isEmpty(preObj.title) && needProcessClickUrl){
						ADPVPushManager.sendThirdAdReport(new String[] { preObj.title });
					}
				}
			}
			else
			{
				// Any other jump type is routed by media type.
				int mediaType = preObj.mediatype;// 1文章，2说客，3视频，5帖子，6图库，7快报，10图文
				int pvtype = PVType.mediaTypeToPvType(mediaType); // 回调返回pv类型
				// Reported before the switch, so a media type with no matching case is still
				// reported even though nothing opens.
				mClickListener.onBannerPvClick(pvtype, position, preObj);
				switch (mediaType) {
				case MediaType.ARTICLE: // 跳转文章
					if(entryType>0){
						// The casts in this switch assume each media type arrives as its matching
						// entity class; only the TIEZI and TUKU cases check with instanceof and
						// skip a mismatched entity.
						ActivityUtils.startArticlePageActivity(context, (ArticleEntity) preObj, "2",String.valueOf(entryType));
					}else{
						ActivityUtils.startArticlePageActivity(context, (ArticleEntity) preObj, "2");					
					}
					break;
				case MediaType.SHUOKE: // 跳转说客
					ActivityUtils.startShuokePageAcitivty(context, (ShuoKeEntity) preObj, "2");
					break;
				case MediaType.VIDEO: // 跳转视频
					ActivityUtils.startVideoPageActivity(context, (VideoEntity) preObj, getVideoFrom(pageType), false);
					break;
				case MediaType.TIEZI: // 跳转帖子
					if (preObj instanceof TieziEntity) {
						TieziEntity tieziEntity = (TieziEntity) preObj;
						SchemaUtil.startTieziPageActivity(context, tieziEntity, "7");
					}
					break;
				case MediaType.TUKU: // 跳转图库
					if(preObj instanceof TuKuEntity){
						TuKuEntity entity =  (TuKuEntity)preObj;
						String indexdetail = entity.carinfo;
						if(!TextUtils.isEmpty(indexdetail)){
							String[] spec = indexdetail.split("\u32a3");
							//保存浏览图库车系记录
							ProviderUtil.insertHistoryData(""+DBTypeEnum.Picture.value(),""+entity.id,entity.title);
							if(spec.length >= 2){
								String seriesid = spec[0]; //车系Id
								String specid = spec[1];   //车款Id
								SchemaUtil.startCarPictureViewActivity(context, entity.title, seriesid, specid, "0");
							}
						}
					}
					break;
				case MediaType.KUAIBAO: // 跳转快报
					KuaiBaoEntity kuaiBaoEntity = (KuaiBaoEntity) preObj;
					ActivityUtils.startBulletinPageActivity(context, kuaiBaoEntity.id, kuaiBaoEntity.state,"");
					break;
				case MediaType.TUWEN: 
					ActivityUtils.startPictureActivity(context, (TuWenEntity) preObj , "");
					break;
				case MediaType.ULONG:
				case MediaType.USHORT:
				case MediaType.UVIDEO:
				case MediaType.UAUDIO:
				case MediaType.WECHAT_UCHUANG:
					// Five media types share this page; the source code passed along depends on
					// pageType through getCheJiaHaoFrom.
					ActivityUtils.startUchuangPageActivity(context, preObj, getCheJiaHaoFrom(pageType),false);
					break;
				case MediaType.LIVE_VIDEO: // 直播id
					// Live and replay differ only in the history type recorded.
					clickLiveVideoOnBanner(preObj, DBTypeEnum.LiveVideo);
					break;
				case MediaType.REPLAY_VIDEO: // 回播id
					clickLiveVideoOnBanner(preObj, DBTypeEnum.REPLAY_VIDEO);
					break;
				}
			}
		}
	};
	
	/**
	 * Ignores entities that are not LiveVideoEntity; otherwise opens the page by id, then records
	 * the id with the given type in the local history.
	 */
	private void clickLiveVideoOnBanner(BaseNewsEntity newsEntity, DBTypeEnum typeEnum){
		if (newsEntity instanceof LiveVideoEntity) {
			LiveVideoEntity tempEntity = (LiveVideoEntity) newsEntity;
			SchemaUtil.startLiveVideoPageActivity(context, String.valueOf(tempEntity.id));
			// 加入本地浏览历史记录
			HistoryCache.getInstance().addHistory(tempEntity.id, typeEnum.value());
		}
	}
	/**
	 * 栏目页点击的接口定义
	 */
	public interface BannerClickListener {
		/**
		 * Called once for each handled click, with the page-view type, the banner position and the
		 * entity actually used, which is the unwrapped one for ads.
		 */
		public void onBannerPvClick(int pvtype, int position, BaseNewsEntity entity);
	}

	/**
	 * Only PAGE_TYPE_ORIGINAL yields 16. Every other value yields 1, including page types 5 and 6,
	 * which have no case of their own.
	 */
	private int getVideoFrom(int pageType) {
		int from = 1;// pageType:1：首页智能版；2：首页普通版；3.原创区域；4：AUTO_SHOW
		switch (pageType) {
		case PAGE_TYPE_FIRST_INTELLIGENT:
			from = 1;
			break;
		case PAGE_TYPE_FIRST_COMMON:
			from = 1;
			break;
		case PAGE_TYPE_ORIGINAL:
			from = 16;
			break;
		case PAGE_TYPE_AUTO_SHOW:
			from = 1;
			break;
		default:
			from = 1;
			break;
		}
		return from;
	}

	/**
	 * Maps the page type to a source string; for example, PAGE_TYPE_FIRSTINTELL_BANNER (5) gives
	 * "20018". FIRST_COMMON and ORIGINAL share "20006", and unknown values fall back to the same
	 * "20005" as the intelligent first page.
	 */
	private String getCheJiaHaoFrom(int pageType) {
		String from = "20005";
		switch (pageType) {
		case PAGE_TYPE_FIRST_INTELLIGENT:
			from = "20005";
			break;
		case PAGE_TYPE_FIRST_COMMON:
			from = "20006";
			break;
		case PAGE_TYPE_ORIGINAL:
			from = "20006";
			break;
		case PAGE_TYPE_AUTO_SHOW:
			from = "20007";
			break;
		case PAGE_TYPE_FIRSTINTELL_BANNER:
			from = "20018";
			break;
		case PAGE_TYPE_FIRST_BANNER:
			from = "20019";
			break;
		default:
			from = "20005";
			break;
		}
		return from;
	}
}
