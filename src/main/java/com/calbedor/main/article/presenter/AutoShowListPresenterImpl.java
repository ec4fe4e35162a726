/*
 * Loads and pages a list of auto-show news items for a view, and routes item clicks to the
 * matching detail screen. The constructor reads the show and channel ids from the intent and binds
 * itself to the view. start, pullDownToRefresh and pullUpToLoadMore all go through
 * requestAutoShowList, which fetches a page and hands the result to the view tagged with its
 * RefreshType. Each page's last id becomes the cursor for the next load-more, and releaseReference
 * drops the view so later callbacks do nothing.
 */
package com.calbedor.main.article.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.ThirdPartyEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.contract.AutoShowListContract;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.servant.AutoShowServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

public class AutoShowListPresenterImpl implements AutoShowListContract.AutoShowListPresenter {

	/**
	 * Marks a missing intent extra; requestAutoShowList sends no request if either id equals it.
	 */
	private static final int AUTOSHOWVALUE = -1;
	
	/** 切换车市页展开车市id */
	private int mAutoShowId = 0;
	/** 切换车市页展开车市频道id */
	private int mAutoShowChannelId = 0;
	/**
	 * Paging cursor, set from each response's last id and sent by pullUpToLoadMore, while a
	 * refresh always asks for page "0".
	 */
	private String mPageId = "";

	private AutoShowListContract.AutoShowView mAutoShowView;
	private Context mContext;

	public AutoShowListPresenterImpl(Context context, Intent intent, AutoShowListContract.AutoShowView view) {
		if(intent == null || view == null)
			throw new NullPointerException("auto show view reference can't be null!");
		resolveAutoShowIntent(intent);
		mAutoShowView = view;
		mContext = context;
		mAutoShowView.setPresenter(this);
	}

	private void resolveAutoShowIntent(Intent intent) {
		if (intent != null) {
			// A missing extra yields -1. For example, an intent carrying only auto_show_id leaves
			// mAutoShowChannelId at -1, and no list request is ever sent.
			mAutoShowId = intent.getIntExtra("auto_show_id", AUTOSHOWVALUE);
			mAutoShowChannelId = intent.getIntExtra("auto_show_channel_id", AUTOSHOWVALUE);
		}
	}

	@Override
	public void start() {
		// With no network the list is read from cache only, and the result is still delivered as a
		// pull-down refresh of the first page.
		requestAutoShowList(!NetUtil.CheckNetState(), "0", RefreshType.PULL_DOWN_REFRESH);
	}

	private void requestAutoShowList(boolean cache, String pageId, RefreshType type) {
		if (mAutoShowId != AUTOSHOWVALUE && mAutoShowChannelId != AUTOSHOWVALUE) {
			final AutoShowServant autoShowServant = new AutoShowServant();
			if (cache) {
				autoShowServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
			} else {
				autoShowServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
			}
			autoShowServant.obtainAutoShowData(mAutoShowId, mAutoShowChannelId, pageId);
			autoShowServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
				@Override
				public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
					if (mAutoShowView != null) {
						mAutoShowView.showLoadingIndicator(false);
						// A response with another request key or with no data is ignored, but the
						// loading indicator is hidden either way.
						if (majorKey == autoShowServant.getMojorKey() && data != null) {
							NewsDataResult result = (NewsDataResult) data;
							mPageId = result.getLastId();
							// An empty last id means there is no further page, so load-more is
							// switched off on the result the view receives.
							if (TextUtils.isEmpty(mPageId)) {
								result.setLoadMore(false);
							}
							mAutoShowView.updateAutoShowListByRefreshType(result, type);
						}
					}
				}

				@Override
				public void onFailed(int majorKey, AHError error, Object tag) {
					if (mAutoShowView != null) {
						mAutoShowView.showLoadingContentError();
					}
				}
			});
		}
	}

	@Override
	public void releaseReference() {
		// Both callbacks check mAutoShowView for null, so responses that arrive after release are
		// dropped.
		if (mAutoShowView != null) {
			mAutoShowView = null;
		}
	}

	@Override
	public void pullDownToRefresh() {
		requestAutoShowList(false, "0", RefreshType.PULL_DOWN_REFRESH);
	}

	@Override
	public void pullUpToLoadMore() {
		requestAutoShowList(false, mPageId, RefreshType.PULL_UP_LOAD_MORE);
	}

	@Override
	public void onItemClick(View view, BaseNewsEntity entity) {
		// A non-empty scheme takes priority and is opened as a VIEW intent. Otherwise mediatype
		// picks the screen, and a type not listed does nothing. Each case casts to its entity
		// subclass, so mediatype must match the entity's actual class.
		String schema = entity.scheme;
		if (!TextUtils.isEmpty(schema)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(schema));
			IntentHelper.startActivity(mContext, intent);
		} else {
			switch (entity.mediatype) {
				case 1:
					ArticleEntity mArticle = (ArticleEntity) entity;
					ActivityUtils.startArticlePageActivity(mContext, mArticle, "20005");
					break;
				// 论坛
				case 5:
					SchemaUtil.startTieziPageActivity(mContext, (TieziEntity) entity, "6");
					break;
				case 7:
					ActivityUtils.startBulletinPageActivity(mContext, (KuaiBaoEntity) entity);
					break;
				// 视频
				case 20:
					onClickOfVideo(view, entity, DBTypeEnum.LiveVideo);
					break;
				case 21:
					onClickOfVideo(view, entity, DBTypeEnum.REPLAY_VIDEO);
					break;
				case 12:
				case 13:
				case 15:
				case 23:
					ActivityUtils.startUchuangPageActivity(mContext, entity, "20008", false,0);
					break;
				case 10:
					TuWenEntity mTuwenEntity = (TuWenEntity) entity;
					ActivityUtils.startPictureActivity(mContext, mTuwenEntity, "");
					break;
				// 图库
				case 6:
					TuKuEntity eTuKu = (TuKuEntity) entity;
					String indexdetail = eTuKu.carinfo;
					if (!TextUtils.isEmpty(indexdetail)) {
						// carinfo is split on a separator character. History is recorded whenever
						// carinfo is non-empty, but the picture screen opens only when there are
						// at least two parts: the first is used as the series id and the second as
						// the spec id.
						String[] data = indexdetail.split("\u32a3");
						ProviderUtil.insertHistoryData("" + DBTypeEnum.Picture.value(), "" + eTuKu.id, eTuKu.title);
						if (data.length >= 2) {
							String seriesId = data[0];
							String specId = data[1];
							SchemaUtil.startCarPictureViewActivity(mContext, eTuKu.title, seriesId, specId, "0");
						}
					}
					break;
				case 16:
					ThirdPartyEntity thirdPartyEntity = (ThirdPartyEntity)entity;
					ActivityUtils.startThirdPartyPageActivity(mContext,thirdPartyEntity,"20005");
					break;
			}
		}
	}

	/**
	 * Only LiveVideoEntity items are handled, and the given type is what gets stored in history:
	 * LiveVideo for mediatype 20 and REPLAY_VIDEO for 21. After the page opens and history is
	 * recorded, an image card inside a FirstItemView is marked as read.
	 */
	private void onClickOfVideo(View view, BaseNewsEntity entity, DBTypeEnum liveVideo) {
		if (entity instanceof LiveVideoEntity) {
			LiveVideoEntity tempEntity = (LiveVideoEntity) entity;

			SchemaUtil.startLiveVideoPageActivity(mContext, String.valueOf(tempEntity.id));
			HistoryCache.getInstance().addHistory(tempEntity.id, liveVideo.value());
			if (view != null && view instanceof FirstItemView) {
				BaseCardView baseCardView = ((FirstItemView) view).mBaseCardView;
				if (baseCardView instanceof ImageCardView) {
					((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
				}
			}
		}

	}

	public enum RefreshType {
		PULL_DOWN_REFRESH, PULL_UP_LOAD_MORE
	}
}
