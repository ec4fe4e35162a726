/*
 * Shows a pull-to-refresh list of news items for the channel named by the "value" argument. It can
 * add a focus banner and a navigation-entry grid as list headers when hosted by the home or
 * game-news activity. onCreateView builds the views, creates the list servant and asks it for the
 * cached page. Pull-to-refresh and load-more then request network pages. Servant results arrive in
 * onResponse, which posts a message; handleMessage merges the hot topic, drops repeated headlines,
 * places the editor recommendation and hands the rows to the adapter. Visibility callbacks and
 * lifecycle methods share pvPreType so that each begin-PV call is matched by one end-PV call.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.activitys.GameNewsActivity;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.advert.holder.AdvertFocusImgInnerHolder;
import com.calbedor.main.article.advert.model.AdvertCommonListModel;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.RadioEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.ListDataResult;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.navigation.NavHelper;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.adapter.GridSpacingItemDecoration;
import com.calbedor.main.article.navigation.adapter.NavEntranceAdapter;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.play.listener.MutePlayOnScrollListener;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.pvpoint.PVType;
import com.calbedor.main.article.servant.OriginalListServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.PageCacheUtil;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.video.immersive.ImmersiveAnimHelper;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.MagicRefreshableListView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.main.article.view.banner.ArticleBannerWrapper;
import com.calbedor.main.article.view.banner.ArticleFocusBanner;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own list click, refresh, load-more, servant response, banner click, handler,
 * back-press and advert callback, so every event path in the screen ends in a method of this one
 * object.
 */
public class OriginalListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		RefreshableView.PullToRefreshCallback,
		RefreshableView.LoadMoreCallback,
		AbsBaseServant.NetResponseListener,
		ArticleBannerWrapper.BannerClickListener, Handler.Callback,
		OnBackPressedListener, RefreshableTopViewHolder,
		AdvertCommonListModel.ISDKViewCallBack,
		AdvertFocusImgInnerHolder.AdvertViewClickListener {

	public static final String TAG = "OriginalListFragment";

	/**
	 * The message code used to carry a successful servant page from onResponse to handleMessage;
	 * arg1 then holds ARG_REFRESH or ARG_LOADMORE.
	 */
	private final int MSG_REQUEST_SUCCESS = 0x1001;
	private final int ARG_REFRESH = 0x1004;
	private final int ARG_LOADMORE = 0x1008;

	private String mType;
	private String mValue;
	/**
	 * Paging cursor sent with load-more requests; "" asks for the first page. It is replaced from
	 * result.getLastId() only when a returned page has rows.
	 */
	private String mLastId = "";
	/**
	 * Comes from the arguments or the saved state. It is passed to the banner and the navigation
	 * adapter, and to the article page only when it is above zero.
	 */
	private int entryType = 0;
	private Context mContext;
	private FirstListAdapter mListAdapter;
	private NavEntranceAdapter mNavAdapter;
	private NavigationRequest mNavRequest = null;
	private Handler mHandler;
	private OriginalListServant mOriginalListServant;
	/**
	 * Set once an automatic first refresh returns while the fragment is visible, and kept across
	 * recreation, so the automatic refresh in setUserVisibleHint is not started again.
	 */
	private boolean mRefreshed = false;
	/**
	 * Marks a refresh started by setUserVisibleHint; while it is set, onResponse does not restart
	 * the page PV for the network result.
	 */
	private boolean mIsAutoRefresh = false;
	/**
	 * Records whether the last refresh came from the user; updateBannerData only reports a banner
	 * exposure for user refreshes.
	 */
	private boolean mIsUserRefresh = false;
	private AdvertCommonListModel mInfoStreamModel;

	private AHErrorLayout vAHErrorLayout;
	private ParallaxListView vListView;

	/**
	 * True only inside the home or game-news activity; the banner header, the navigation grid and
	 * the navigation reloads depend on it.
	 */
	private boolean isInFirstNavigation = false;
	/**
	 * Set when the fragment became visible while the banner was hidden, so the next
	 * refreshBanner(true, true) can report the missed exposure once.
	 */
	private boolean isNeedPVBannerOnOther = false;
	private final int PV_TYPE_BEGIN = 1;
	private final int PV_TYPE_END = 2;
	/**
	 * Starts at END so the first visible call begins a PV; begin and end are each sent only when
	 * this value changes, which keeps repeated visibility or resume calls from sending duplicates.
	 */
	private int pvPreType = PV_TYPE_END;

	private ArticleFocusBanner vBannerView;
	/**
	 * Holds the last non-empty banner list from the server; it is replaced in place so the same
	 * list object is handed to the advert model.
	 */
	private List<BaseNewsEntity> mBannerList = new java.util.ArrayList<BaseNewsEntity>();
	/**
	 * True while the first list row (the banner header when present) is at the top; the scroll
	 * listener toggles it and banner auto-scroll and exposure follow it.
	 */
	private boolean isFirstVisible = false;
	private boolean isShowBanner = false;

	private boolean isFragmentVisible = false;
	/**
	 * One-shot flag: it is set on becoming visible, on resume and on each refresh result, and it
	 * is cleared when a hot-topic card is first seen, so each such event yields at most one
	 * hot-topic PV.
	 */
	private boolean pvHotTopicShow = false;
	/**
	 * Records that the hot topic is already in the list, so load-more pages do not insert a second
	 * one.
	 */
	private boolean isHaveHotTopic = false;

	private MutePlayOnScrollListener mMuteListener = new MutePlayOnScrollListener();
	private OriginalScrollListener originalScrollListener = new OriginalScrollListener();
	private PlayListController mPlayController = new PlayListController();
	private View vBannerParent;
	/**
	 * Lets playFirstScreenVideo run its delayed autoplay only once in the fragment's life.
	 */
	private boolean isFirstScreen = true;

	/**
	 * Values for Message.arg2 telling handleMessage whether a page came from cache or from the
	 * network.
	 */
	private final int DATA_CACHE = 100;
	private final int DATA_NET = 200;

	@Override
	public void onAttach(Context context) {
		// Kept before super.onAttach so later code (servant, adapters, intents) can use the
		// context without calling getActivity().
		mContext = context;
		super.onAttach(context);
	}

	/**
	 * 重置下拉刷新状态
	 */
	public void resetRefreshedState() {
		// Also passes the flag to the adapter, so both agree that no pull-to-refresh has happened
		// yet.
		mRefreshed = false;
		if (mListAdapter != null) {
			mListAdapter.setRefresh(mRefreshed);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate()");
		// The handler gets this fragment as its Callback, so posted results are handled in
		// handleMessage on the thread that ran onCreate.
		mHandler = new Handler(this);
		initArguments(savedInstanceState);

		// When nothing is cached under this channel's key yet, the cache entry is initialised, so
		// the first cache-only read in onCreateView has an entry to read.
		String cachekey = CacheHelper.getOriginalTransformKey(mValue, true);
		// 检测缓存是否存在
		if (TextUtils.isEmpty(AHCache.readCache(cachekey))) {
			CacheHelper.initCacheByKey(cachekey);
		}
	}

	/**
	 * Saved state is read after the arguments and overrides them; mRefreshed is only ever restored
	 * from saved state.
	 */
	private void initArguments(Bundle savedInstanceState) {
		Bundle b = getArguments();
		if (b != null) {
			mType = b.getString("type");
			mValue = b.getString("value");
			entryType = b.getInt("entryType", 0);
		}
		if (savedInstanceState != null) {
			mType = savedInstanceState.getString("type");
			mValue = savedInstanceState.getString("value");
			entryType = savedInstanceState.getInt("entryType", 0);
			mRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
		}
	}

	/**
	 * 显示或隐藏banner
	 * @param show
	 *            是否显示
	 * @param fromOther
	 *            是否是从其他界面回来
	 */
	public void refreshBanner(boolean show, boolean fromOther) {
		isShowBanner = show;
		if (show) {
			// Showing with no banner data returns early and leaves the view unchanged. A false
			// value records the flag and hides the view.
			if (mBannerList.isEmpty()) {
				return;
			}
			setShowBannerView(show);
			// The deferred exposure is sent only when the banner is shown on return from another
			// screen and becoming visible earlier found it hidden.
			if (isNeedPVBannerOnOther && fromOther) {
				isNeedPVBannerOnOther = false;
				PVHomeUtil.pvOriBannerExposureClick();
			}
		} else {
			setShowBannerView(false);
		}
	}

	/**
	 * 便利贴是否显示
	 */
	private boolean isBannerShow() {
		// Only the stored string "1" turns the banner on; a missing or empty value keeps it off.
		String isShow = SPUtil.getString("show_original_banner");
		return !TextUtils.isEmpty(isShow) && isShow.equals("1");
	}

	/**
	 * 刷新原创列表
	 */
	private void refreshOriginalList() {
		// 先设置便利贴是否显示
		isShowBanner = isBannerShow();
		// The banner visibility is applied before the request, and the same flag goes to the
		// servant; the request reads the network only, asks for the result to be cached and is not
		// a load-more.
		refreshBanner(isShowBanner, false);
		requestNewsList("", AHBaseServant.ReadCachePolicy.ReadNetOnly, true,
				false, isShowBanner);

	}

	/**
	 * 加载更多
	 */
	private void loadMoreListData() {
		// Load-more runs only when the adapter already holds rows; it pages from mLastId and asks
		// for no caching. The adapter must already exist here.
		List<BaseNewsEntity> list = mListAdapter.getList();
		if (!ListUtils.equalsNull(list)) {
			requestNewsList(mLastId, AHBaseServant.ReadCachePolicy.ReadNetOnly,
					false, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View vRootView = inflater.inflate(R.layout.article_list, null);

		vRefreshableTopView = (RefreshableTopView) vRootView
				.findViewById(R.id.article_list_ahpullview_topview);
		// Constant.HIDE_TYPE is passed to the top tip view, which getRefreshableTopView exposes to
		// callers.
		vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
		vListView = (ParallaxListView) vRootView
				.findViewById(R.id.article_list_ahpullview);
		vListView.setPullActionCall(new ParallaxListView.PullActionCall() {
			@Override
			public void performPullAction() {
				if (originalScrollListener != null) {
					originalScrollListener.notifyPerformAnim(true);
				}
				ViewUtils.snackBarHide(OriginalListFragment.this);
			}
		});
		if(vListView instanceof  MagicRefreshableListView) {
			((MagicRefreshableListView)vListView).setMagic(true);
		}
		vAHErrorLayout = (AHErrorLayout) vRootView
				.findViewById(R.id.article_list_aherrorlayout);
		// The loading state stays up until the first servant response, which hides it at the start
		// of onResponse.
		vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
		vAHErrorLayout.setVisibility(View.VISIBLE);
		vListView.setDividerHeight(1);
		vListView
				.getListView()
				.setSelector(
						new ColorDrawable(getActivity().getResources()
								.getColor(android.R.color.transparent)));
		vListView.setOnScrollListener(originalScrollListener);
		vListView.setPullActionCall(new ParallaxListView.PullActionCall() {
			@Override
			public void performPullAction() {
				if (originalScrollListener != null) {
					originalScrollListener.notifyPerformAnim(true);
				}

				ViewUtils.snackBarHide(OriginalListFragment.this, null, 0);
			}
		});

		// The banner and navigation headers are only built inside these two host activities;
		// elsewhere vBannerView and vBannerParent stay null and every banner call is skipped.
		isInFirstNavigation = (getActivity() instanceof ArticleHomeActivity)
				|| (getActivity() instanceof GameNewsActivity);
		if (isInFirstNavigation) {
			ArticleBannerWrapper bannerWrapper = new ArticleBannerWrapper(
					mContext, this);
			bannerWrapper.setEntryType(entryType);
			bannerWrapper.setPageType(3);
			vBannerView = bannerWrapper.getBannerView();
			vBannerView.setAdvertViewClickListener(this);
			// 聚焦banner视图
			View contentView = bannerWrapper.getContentView();
			vBannerParent = bannerWrapper.getBannerParentsView();
			// isShowBanner is still false on a first creation, so the banner parent starts hidden
			// until banner data arrives.
			setShowBannerView(isShowBanner);
			// The banner header is added before the navigation grid, so it is header row 0 and the
			// scroll listener's firstVisibleItem == 0 test tracks it.
			vListView.addHeaderView(contentView);

			// 导航入口
			initNavEntrance();
		}
		vAHErrorLayout = (AHErrorLayout) vRootView
				.findViewById(R.id.article_list_aherrorlayout);
		// The cached page is requested only after the list view exists, because the response path
		// uses vListView.
		loadCacheListData();
		return vRootView;
	}

	private void initNavEntrance() {
		RecyclerView navEntrance = new RecyclerView(getActivity());
		navEntrance.setClipChildren(false);
		navEntrance.setClipToPadding(false);
		navEntrance.setBackgroundColor(getActivity().getResources().getColor(
				R.color.color09));
		// 5dp of padding on each side, with clipping turned off so the item spacing can reach the
		// edges.
		int padding = ScreenUtils.dpToPxInt(getActivity(), 5);
		navEntrance.setPadding(padding, padding, padding, padding);
		// The grid has two rows; the column count comes from NavHelper for this activity, and the
		// same count is given to the layout manager, the spacing decoration and the adapter.
		int rowCount = 2;
		int columnCount = NavHelper.obtainNavEntranceColumnCount(getActivity());
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
				columnCount);
		navEntrance.setLayoutManager(layoutManager);
		// 10dp spacing between cells; the true argument is passed to GridSpacingItemDecoration as
		// its last setting.
		navEntrance.addItemDecoration(new GridSpacingItemDecoration(columnCount,
				ScreenUtils.dpToPxInt(getActivity(), 10), true));
		mNavAdapter = new NavEntranceAdapter(rowCount, columnCount);
		mNavAdapter.setNavType(4);
		mNavAdapter.setEntryType(entryType);
		navEntrance.setAdapter(mNavAdapter);
		vListView.addHeaderView(navEntrance);
		initNavigationData();
	}

	@Override
	public boolean onBackPressed() {
		// Consumes Back only to leave full-screen video; in every other case false is returned so
		// the activity handles the key.
		boolean handled = false;

		AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance()
				.getVideoView();
		if (ahVideoBizView != null && ahVideoBizView.isFullScreen()) {
			ahVideoBizView.goBack();
			handled = true;
		}

		return handled;
	}

	/**
	 * 设置是否显示Banner视图
	 */
	private void setShowBannerView(boolean show) {
		if (vBannerParent != null) {
			vBannerParent.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 获取Banner是否显示的值
	 */
	private boolean isShowBannerView() {
		// Reports true only when the banner parent exists and is VISIBLE, so without the banner
		// header it is always false.
		return vBannerParent != null
				&& vBannerParent.getVisibility() == View.VISIBLE;
	}

	private void initNavigationData() {
		// The request type is set to 4, and the nav adapter receives the tab list when it answers;
		// this also runs each time the fragment becomes visible or resumes, so the grid is
		// refreshed then.
		mNavRequest = new NavigationRequest();
		mNavRequest.type = 4;
		mNavRequest.listener = new NavigationRequest.OnResponseListener() {

			@Override
			public void onResponse(NavigationEntity navigation,
					boolean isEqualPre) {
				if (mNavAdapter != null) {
					mNavAdapter.setData(navigation.getTabList());
				}
			}
		};
		NavigationPresenter.obtainNavigation(mNavRequest);
	}

	@Override
	public void fillStaticUIData() {
		LogUtil.i(TAG, "----->OriginalListFragment--->fillStaticUIData()");

		// Read from the arguments only; it controls whether the adapter shows the "more" entry on
		// the hot-topic card.
		Bundle bundle = getArguments();
		boolean showHotTopicFromArticleHome = false;
		if (bundle != null) {
			showHotTopicFromArticleHome = bundle.getBoolean(
					"showHotTopicFromArticleHome", false);
		}
		mListAdapter = new FirstListAdapter((Activity) mContext);
		mListAdapter.setShowOriginalHotTopicMore(showHotTopicFromArticleHome);
		mListAdapter.setList(new ArrayList<BaseNewsEntity>());

		// Channel "1" uses page type 257 and every other value uses 258; the adapter's page and PV
		// type and the mute listener all get the same number.
		final int pageType;
		if ("1".equals(mValue)) {
			pageType = 257;
		} else {
			pageType = 258;
		}
		mListAdapter.setPageType(pageType);
		mListAdapter.setPVType(pageType);
		mMuteListener.setPageType(pageType);

		// The list adapter is wrapped by the advert adapter, and the list view is given the
		// model's adapter, so parent.getAdapter() in onItemClick is the advert-wrapped adapter.
		AdvertInfoStreamSDKAdapter pAdvertAdapter = new AdvertInfoStreamSDKAdapter(
				mListAdapter, getActivity()); //在这之中，把listviewAdapter代理到advert中去了。
		mInfoStreamModel = new AdvertCommonListModel(pAdvertAdapter, "原创");
		mInfoStreamModel.setCallBack(this);
		vListView.setAdapter(mInfoStreamModel.getAdvertVisFuncAdapter2());

		// The list starts at the top, and this fragment becomes its click, refresh and load-more
		// handler.
		vListView.setSelection(0);
		vListView.setOnItemClickListener(this);
		vListView.setPullToRefreshCallback(this);
		vListView.setLoadMoreCallback(this);
	}

	private void loadCacheListData() {
		// The servant is created once and reused; its cache key is the same key checked in
		// onCreate, and this fragment receives its responses.
		if (mOriginalListServant == null) {
			String cachekey = CacheHelper.getOriginalTransformKey(mValue, true);
			mOriginalListServant = new OriginalListServant(mContext, mValue,
					cachekey);
			mOriginalListServant.setClearListener(false);
			mOriginalListServant.setNetResponseListener(this);
		}
		// Reads the cache only, with no write-back and no banner flag; a failure here shows no
		// snackbar because onFailed checks the read policy.
		requestNewsList("", AHBaseServant.ReadCachePolicy.ReadCacheOnly, false,
				false);
	}

	private void requestNewsList(String lastId,
			AHBaseServant.ReadCachePolicy readCache, boolean addCache,
			boolean isLoadMore) {
		// Overload for callers that send no banner flag; it passes false.
		requestNewsList(lastId, readCache, addCache, isLoadMore, false);
	}

	private void requestNewsList(String lastId,
			AHBaseServant.ReadCachePolicy readCache, boolean addCache,
			boolean isLoadMore, boolean isShowBanner) {
		mOriginalListServant.getDataForList(lastId, readCache, addCache,
				isLoadMore, isShowBanner);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// The keys written here are the ones initArguments reads back, including isRefreshed.
		LogUtil.i(TAG,
				"----->OriginalListFragment--->onSaveInstanceState: "
						+ mType + "." + mValue + "." + mRefreshed);
		bundle.putString("type", mType);
		bundle.putString("value", mValue);
		bundle.putInt("entryType", entryType);
		bundle.putBoolean("isRefreshed", mRefreshed);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.d(TAG, "setUserVisibleHint():" + isVisibleToUser);
		// The play controller is told first, so video state follows visibility even when the
		// fragment is not yet added.
		mPlayController.setUserVisibleHint(getActivity(), isVisibleToUser);
		isFragmentVisible = isVisibleToUser;
		LogUtil.i(TAG,
				"----->OriginalListFragment--->setUserVisibleHint(): "
						+ isVisibleToUser);
		if (isAdded()) {// 解决 Fragment not attached to Activity
			if (isVisibleToUser) {
				// The automatic refresh runs only the first time the base class reports first
				// visibility and only if no refresh has completed; setFirstVisible(false) makes it
				// one-shot.
				if (isFirstVisible() && !mRefreshed) {
					mIsAutoRefresh = true;
					setFirstVisible(false);
					LogUtil.i(TAG, "------>启动下拉刷新");
					if (vListView != null) {
						vListView.startRefreshing(false);
					}
				}
				if (isInFirstNavigation) {
					initNavigationData();
				}
				Activity activity = getActivity();
				// While visible, this fragment becomes the host activity's back-press listener so
				// full-screen video can be closed first.
				if (activity instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) activity)
							.setOnBackPressedListener(this);
				}
			}
		}

		if (isAdded()) {// 解决 Fragment not attached to Activity
			if (isVisibleToUser) {
				// Example: two visible calls in a row send one begin, since the second finds
				// pvPreType already BEGIN; a hidden call afterwards sends one end.
				if (pvPreType != PV_TYPE_BEGIN) {
					PVHomeUtil.beginOriginalFragmentPV(mValue);
					pvPreType = PV_TYPE_BEGIN;

				}
			} else {
				if (pvPreType != PV_TYPE_END) {
					PVHomeUtil.endOriginalFragmentPV(mValue);
					pvPreType = PV_TYPE_END;
				}
			}
		}

		// pv统计
		if (isVisibleToUser && isShowBannerView()) {
			if (isFirstVisible) {
				// exposure
				PVHomeUtil.pvOriBannerExposureClick();
			}
		} else if (isVisibleToUser) {
			isNeedPVBannerOnOther = true;
		}

		// Auto-scroll starts only when visible, isPvEnabled() holds and the banner is at the top;
		// in every other case it is stopped.
		if (isVisibleToUser && isPvEnabled()) {
			if (vBannerView != null && isFirstVisible) {
				vBannerView.startScroll();
			}
		} else {
			if (vBannerView != null) {
				vBannerView.stopScroll();
			}
		}

		// Arms the hot-topic PV so that the next scroll showing the card records it.
		if (isAdded() && isVisibleToUser) {
			pvHotTopicShow = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 判断是否锁屏
	 */
	private boolean isLockScreenOn() {
		// Asks KeyguardManager whether input is restricted by the lock screen; onResume uses this
		// to skip banner exposure while locked.
		KeyguardManager mKeyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	@Override
	public void onResume() {
		LogUtil.d(TAG, "onResume():" + getUserVisibleHint() + ",isLockScreenOn=>" + isLockScreenOn());
		// The play controller gets the resume before any of the checks below.
		mPlayController.onResume(getContext(), getUserVisibleHint());
		// The resume work runs only when visible and the adapter has rows; before any data arrives
		// only the play controller is resumed.
		if (getUserVisibleHint() && !isEmptyPage()) {
			VideoUtils.restartVideo();

			ImmersiveAnimHelper.getInstance().performFinishAnim(getActivity(), null);
			// The rows are redrawn after the base class's first-visible phase, so item state
			// changed on other screens is shown.
			if (!isFirstVisible() && mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
			if (isInFirstNavigation) {
				initNavigationData();
			}
			// 统计PV
			if (pvPreType != PV_TYPE_BEGIN) {
				PVHomeUtil.beginOriginalFragmentPV(mValue);
				pvPreType = PV_TYPE_BEGIN;
			}
			if (vBannerView != null && isFirstVisible) {
				vBannerView.startScroll();
			}
			// Unlike setUserVisibleHint, resume also skips the exposure while the screen is
			// locked.
			if (!isLockScreenOn() && isShowBannerView() && isFirstVisible) {
				// exposure
				PVHomeUtil.pvOriBannerExposureClick();
			}
			pvHotTopicShow = true;
		}
		super.onResume();
	}

	private boolean isEmptyPage() {
		// A missing adapter counts as empty, so resume work is skipped before fillStaticUIData has
		// run.
		return mListAdapter == null || mListAdapter.isEmpty();
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return vAHErrorLayout;
	}

	@Override
	public void onBannerPvClick(int pvtype, int position, BaseNewsEntity entity) {
		// VR car entries are reported by their series ids instead of the entity id; the position
		// is sent 1-based, so banner slot 0 is reported as 1.
		String id = "" + entity.id;
		if (entity instanceof VRCarEntity) {
			VRCarEntity car = (VRCarEntity) entity;
			id = car.seriesids;
		}
		PVHomeUtil.pvBannerClickOnOriginal(String.valueOf(pvtype), id,
				position + 1);
	}

	@Override
	public void advertClick(AdvertItemBean bean, int position) {
		if (bean != null) {
			// Advert banner clicks send empty type and id with the same 1-based position.
			PVHomeUtil.pvBannerClickOnOriginal("", "", position + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, //文章列表的点击事件
			View view, int position, long id) {
		// Quick repeated taps are dropped before any lookup or navigation.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		Object entity = parent.getAdapter().getItem(position);
		// Card entities handle their own taps, so the row click is ignored for them.
		if (entity instanceof CardEntity) {
			return;
		}
		if (entity instanceof BaseNewsEntity) {
			BaseNewsEntity item = (BaseNewsEntity) entity;
			// Header rows are subtracted and 1 is added; with two headers, adapter position 2 is
			// reported as item 1.
			int pvPosition = position - vListView.getHeaderViewsCount() + 1;
			int pvType = PVType.mediaTypeToPvType(item.mediatype);
			PVHomeUtil.pvArticleOriginalChannelListItemClick(pvPosition,
					pvType);
			// Routing order: jumptype 2 opens the in-app browser, then a non-empty scheme is
			// opened as an ACTION_VIEW intent, and only without either does mediatype choose the
			// page.
			if (item.jumptype == 2) { //跳转app内部的webview
				SchemaUtil.startInsideBrowserActivity(mContext, item.jumpurl,
						false);
			} else {
				String schema = item.scheme;
				if (!TextUtils.isEmpty(schema)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(schema));
					IntentHelper.startActivity(mContext, intent);
				} else {
					switch (item.mediatype) {
					case 1:
						ArticleEntity articleEntity = (ArticleEntity) item;
						ActivityUtils.startArticlePageActivity(mContext,
								articleEntity,
								"7",
								entryType > 0 ? String
										.valueOf(entryType) : null);
						break;
					case 2:
						ActivityUtils.startShuokePageAcitivty(mContext, item,
								"7");
						break;
					case 3:
						// 视频
						if (item.cardtype == 10400
								|| item.cardtype == 10600) {
							startImmersiveListPage(view, item);
						} else {
							if (item instanceof VideoEntity) {
								VideoEntity videoEntity = (VideoEntity) item;
								AHVideoBizView ahVideoBizView = ArticlePlayManager
										.getInstance().getVideoView();
								//停止小Activity中的播放
								ContinuedPlayUtils.tryReleaseSmallPlayer(item);
								// A new video page starts unless the shared player is active and
								// already playing this item's vid; in that case a screenshot is
								// saved and playback carries on into the video page.
								if (ahVideoBizView == null
										|| ahVideoBizView.getCurrentUIState() == 0
										|| ((VideoEntity) entity).vid == null
										|| !((VideoEntity) entity).vid.equals(ahVideoBizView.getContentMediaInfo().mVId)) {

									ActivityUtils.startVideoPageActivity(mContext,
											videoEntity, 14, false);
								} else {
									mPlayController.setContinuedPlay(true);
									int windowsWidth = com.calbedor.commontools.android.ScreenUtils.getScreenWidth(getContext());
									// The screenshot height is 9/16 of the screen width using
									// integer division; for width 1080 it is 9720 / 16 = 607.
									ContinuedPlayUtils.saveScreenshot(ahVideoBizView, windowsWidth,windowsWidth*9/16);
									ActivityUtils.startVideoPageActivityWithVideo(mContext,
											videoEntity, 14, false);
								}
							}
						}
						break;
					case 10:
						TuWenEntity tuWenEntity = (TuWenEntity) item;
						ActivityUtils
								.startPictureActivity(mContext, tuWenEntity, "");
						break;
					case 11:
						KouBeiEntity KouBeiEntity = (KouBeiEntity) item;
						ActivityUtils.startKoubeiDetailActivity(mContext,
								KouBeiEntity);
						break;
					case 6:
						TuKuEntity tuKuEntity = (TuKuEntity) item;
						String indexdetail = tuKuEntity.carinfo;
						if (!TextUtils.isEmpty(indexdetail)) {
							// carinfo must split into at least a series id and a spec id for the
							// picture viewer to open; the history row is written whenever carinfo
							// is not empty, even when it has fewer parts.
							String[] data = indexdetail.split("\u32a3"); // 分隔符
							ProviderUtil.insertHistoryData(DBTypeEnum.Picture
									.value() + "", tuKuEntity.id + "",
									tuKuEntity.title);
							if (data.length >= 2) {
								String seriesId = data[0];
								String specId = data[1];
								SchemaUtil.startCarPictureViewActivity(
										getContext(), tuKuEntity.title,
										seriesId, specId, tuKuEntity.id + "");
							}
						}
						break;
					case 7:
						// 快报
						KuaiBaoEntity kuaiBaoEntity = (KuaiBaoEntity) item;
						ActivityUtils.startBulletinPageActivity(mContext,
								kuaiBaoEntity.id, kuaiBaoEntity.state, "");
						break;
					// These four media types all open the same page with the same arguments.
					case 12:
					case 13:
					case 15:
					case 23:
						ActivityUtils.startUchuangPageActivity(mContext, item,
								"20006", false, 0);
						break;
					case 5:
						if (item instanceof TieziEntity) {
							TieziEntity tieziEntity = (TieziEntity) item;
							SchemaUtil.startTieziPageActivity(mContext,
									tieziEntity,
									"6");
						}
						break;
					case 14:
						if (item.cardtype == 10400
								|| item.cardtype == 10600) {
							startImmersiveListPage(view, item);
						}else {
							AHVideoBizView ahVideoBizView = ArticlePlayManager
									.getInstance().getVideoView();

							ContinuedPlayUtils.tryReleaseSmallPlayer((BaseNewsEntity) entity);
							boolean isContinuedPlaying = ContinuedPlayUtils
									.isPlaying(ahVideoBizView);
							// playMode stays 0 unless playback is already running and the shared
							// player can be moved into the single-play manager, which gives 3.
							int playMode = 0;
							if (isContinuedPlaying) {
								boolean moveResult = ArticlePlayManager
										.getInstance().moveToSinglePlayManager(item);
								if (moveResult) {
									playMode = 3;
								}
							}

							UVideoEntity uvideoentity = (UVideoEntity) entity;
							ActivityUtils.startUchuangPageActivity(mContext,
									uvideoentity,
									"20006", false,
									playMode);
						}
						break;
					case 24:  //专题
						SchemaUtil.startPlatformTopicPageActivity(mContext,
								String.valueOf(item.id));
						break;
					case 21:
						// Replay and live items share one handler and differ only in the history
						// type recorded.
						onClickOfVideo(view, item, DBTypeEnum.REPLAY_VIDEO);
						break;
					case 20:
						onClickOfVideo(view, item, DBTypeEnum.LiveVideo);
						break;
					case 17:
						if (item instanceof RadioEntity) {
							RadioEntity tempEntity = (RadioEntity) item;
							SchemaUtil.startRadioProgramListActivity(mContext,
									tempEntity);
							// 加入历史记录
							HistoryCache.getInstance().addHistory(tempEntity.id,
									DBTypeEnum.FeedRadio.value());
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	private void startImmersiveListPage(View view, BaseNewsEntity item) {
		// When the tapped row's own player is active on the same vid, a screenshot is saved and
		// both the controller and ContinuedPlayUtils are marked for continued play, so playback
		// can resume back in the list.
		AHVideoBizView videoView = FirstItemView.tryObtainVideoView(view);
		String vid = ContinuedPlayUtils.obtainVid(item);
		if (!(videoView == null || videoView.getCurrentUIState() == 0
				|| vid == null || !vid.equals(videoView.getContentMediaInfo().mVId))) {
			//设置全局消息，当页面返回时，获取消息进行更小窗处理
			int windowsWidth = com.calbedor.commontools.android.ScreenUtils.getScreenWidth(getContext());
			ContinuedPlayUtils.saveScreenshot(videoView, windowsWidth,windowsWidth*9/16);
			mPlayController.setContinuedPlay(true);
			ContinuedPlayUtils.setContinuedToList(true);
		}

		// The animation helper is prepared from the row's video view before the activity starts,
		// whether or not that view exists.
		ImmersiveAnimHelper.getInstance().initPreLayoutInfo(videoView);
		ImmersiveAnimHelper.getInstance().generateAnimView(videoView);
		// Started for a result with request code 100; channel "1" passes mode 3 and others pass 4.
		// onActivityResult only logs and calls super.
		ActivityUtils.startImmersiveVideoListForResult(this, item,
				"1".equals(mValue) ? 3
						: 4,
				100);
	}

	private void onClickOfVideo(View view, BaseNewsEntity item,
			DBTypeEnum dbTypeEnum) {
		// Only live-video entities are acted on: the page opens, history is recorded under the
		// given type, and an image card row is marked as read at once.
		if (item instanceof LiveVideoEntity) {
			LiveVideoEntity tempEntity = (LiveVideoEntity) item;
			SchemaUtil.startLiveVideoPageActivity(mContext,
					String.valueOf(tempEntity.id));
			// 加入历史记录
			HistoryCache.getInstance()
					.addHistory(tempEntity.id, dbTypeEnum.value());
			if (view instanceof FirstItemView) {
				BaseCardView baseCardView = ((FirstItemView) view).mBaseCardView;
				if (baseCardView instanceof ImageCardView) {
					ImageCardView imageCardView = (ImageCardView) baseCardView;
					imageCardView.getViewHolder().setReadedState(true);
				}
			}
		}
	}

	// 加载更多
	@Override
	public boolean onLoadMore(boolean loadMore) {
		// Returns false once the request is issued; paging state is updated later in
		// handleMessage.
		loadMoreListData();
		return false;
	}

	// 下拉刷新
	@Override
	public boolean onPullToRefresh(boolean userRefresh) {
		// With no network the exception view is shown, but the refresh request is still sent, so
		// its failure can close the refresh indicator.
		mIsUserRefresh = userRefresh;
		if (!NetUtils.isAvailable()) {
			showException();
		}
		if (mListAdapter != null) {
			mListAdapter.setRefresh(true);
		}
		// Adverts are loaded for every channel except "1", before the list request is sent.
		if(!"1".equals(mValue)){ //原创不加载广告
			loadAdvert();
		}
		refreshOriginalList();
		return false;
	}

	private void loadAdvert() {
		if(mInfoStreamModel!=null) {
			// The banner and list advert areas are set just before each load.
			mInfoStreamModel.setBannerAreaIds("3658,3659");
			mInfoStreamModel.setListAreaIds("3068,3069,3071"); //设置列表广告位
			mInfoStreamModel.LoadAdvert();
		}
	}

	@Override
	public void onSkinChangedFragment() {

	}

	@Override
	public void onPause() {
		// The controller is paused first; PV end and banner stop happen only when the fragment is
		// the visible page.
		mPlayController.onPause(getContext(), getUserVisibleHint());
		LogUtil.i(
				TAG,
				"----->OriginalListFragment--->onPause()-->getUserVisibleHint:"
						+ getUserVisibleHint());
		if (getUserVisibleHint() && pvPreType != PV_TYPE_END) {
			PVHomeUtil.endOriginalFragmentPV(mValue);
			pvPreType = PV_TYPE_END;
		}

		if (getUserVisibleHint() && vBannerView != null) {
			vBannerView.stopScroll();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i("b364", "----->OriginalListFragment---->onStop()");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新banner
	 * 
	 */
	public void updateBannerData(List<BaseNewsEntity> list) {
		// A non-empty list may turn the banner on from the stored setting, but never turns it off;
		// an empty list leaves mBannerList as it was.
		if (list != null && !list.isEmpty()) {
			if (!isShowBanner) {
				isShowBanner = isBannerShow();
			}
			if (isShowBanner) {
				if (mIsUserRefresh) {
					PVHomeUtil.pvOriBannerExposureClick();
				}
				setShowBannerView(isShowBanner);
			}
			mBannerList.clear();
			mBannerList.addAll(list);
			if (vBannerView != null) {
				// With the advert model present, the banner shows the model's merged list built
				// from these items; otherwise it shows the items alone.
				if(mInfoStreamModel != null) {
					mInfoStreamModel.setBannerList(mBannerList);
					vBannerView.setSource(mInfoStreamModel.getMergedBannerList());
				}else {
					vBannerView.setSource(mBannerList);
				}
				if (isFragmentVisible) {
					vBannerView.startScroll();
				}
			}
		} else {
			// An empty banner list re-applies the current flag: a true flag keeps whatever banner
			// was last set, a false one hides it.
			refreshBanner(isShowBanner, false);
		}
	}

	/**
	 * 重置banner资源
     */
	private void resetBannerList() {
		// Reloads the merged banner and resumes scrolling, so an advert that is ready afterwards
		// is shown without a new page request.
		if(mInfoStreamModel != null && vBannerView != null) {
			vBannerView.setSource(mInfoStreamModel.getMergedBannerList());
			vBannerView.startScroll();
		}
	}

	@Override
	public void showFocusView() {
		if(isAdded()) {
			resetBannerList();
		}
	}

	@Override
	public void onResponse(int MojorKey, Object data,
			EDataFrom from, Object isLoadMore) {
		// The loading layout is hidden on any response, even one that is then ignored because the
		// fragment is detached.
		vAHErrorLayout.setVisibility(View.GONE);
		if (!isAdded() || isRemoving() || isDetached()) {
			return;
		}
		// Responses whose key is not this servant's key are ignored.
		if (data != null && MojorKey == mOriginalListServant.getMojorKey()) {
			NewsDataResult result = (NewsDataResult) data;
			// An empty resource list posts no message and does not update mLastId. A network
			// refresh still completes.
			if (result.newlist.resourceList.size() > 0) {
				// A network page from a user refresh or load-more restarts the page PV; cache
				// results and the automatic refresh do not.
				if (EDataFrom.FromCache != from && !mIsAutoRefresh) {
					PVHomeUtil.endOriginalFragmentPV(mValue);
					PVHomeUtil.beginOriginalFragmentPV(mValue);
				}
				Message messge = Message.obtain(mHandler);
				messge.what = MSG_REQUEST_SUCCESS;
				// isLoadMore arrives as an Object; null or false is treated as a refresh.
				if (isLoadMore != null && (boolean) isLoadMore) {
					messge.arg1 = ARG_LOADMORE;
				} else {
					messge.arg1 = ARG_REFRESH;
					// The automatic refresh counts as done only if its result arrives while the
					// fragment is visible; otherwise it may run again later.
					if (getUserVisibleHint() && mIsAutoRefresh) {
						mIsAutoRefresh = false;
						mRefreshed = true;
					}
					if (getUserVisibleHint()) {
						VideoUtils.releaseVideo();
					}
					pvHotTopicShow = true;
				}
				messge.arg2 = from == EDataFrom.FromCache ? DATA_CACHE : DATA_NET;
				messge.obj = result;
				// The cursor is updated here, before the message is handled, so a load-more
				// started in between already uses the new page's last id.
				mLastId = result.getLastId();
				if (mHandler != null) {
					mHandler.sendMessage(messge);
				}
				// Every network page ends the refresh indicator and starts PageCacheUtil's page
				// download; load-more footers are reset in handleMessage.
				if (EDataFrom.FromCache != from) {
					vListView.onRefreshComplete();

					PageCacheUtil.downloadNewsPageData(result,
							"7");
				}
			} else if (EDataFrom.FromCache != from
					&& (isLoadMore == null || !(boolean) isLoadMore)) {
				vListView.onRefreshComplete();
			}
		}

	}

	@Override
	public void onFailed(int MojorKey, AHError error, Object isLoadMore) {
		// Failures count only for this servant's key while the fragment is attached; the boxed
		// isLoadMore flag chooses which indicator to end.
		if (MojorKey == mOriginalListServant.getMojorKey() && isAdded()
				&& !isRemoving() && !isDetached()) {

			if (vListView != null) {
				if (isLoadMore != null && (boolean) isLoadMore) {
					vListView.onLoadMoreComplete();
				} else {
					vListView.onRefreshComplete();
				}
			}
			String message = this.getString(R.string.data_request_error);
			if (!NetUtils.isAvailable()) { // 没有网络
				message = this.getString(R.string.network_error_info);
			}
			// Cache-only reads fail without a snackbar; network failures show one, using the
			// network-error text when no connection is available.
			if (mOriginalListServant.getReadPolicy() != AHBaseServant.ReadCachePolicy.ReadCacheOnly) {
				showNetErrorSnackBar(message);
			}

			// After a network error the first-screen autoplay is still tried, so video shown from
			// cached rows can start.
			if(error.errorFrom == EErrorFrom.NET_ERROR) { //网络错误
				playFirstScreenVideo();
			}
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		// Returning false here drops the message when the host is finishing or the fragment is
		// being removed.
		if (getActivity() == null || getActivity().isFinishing()
				|| isRemoving()) { // 解决 Fragment not attached to Activity
			return false;
		}

		switch (message.what) {
		case MSG_REQUEST_SUCCESS:
			NewsDataResult current = (NewsDataResult) message.obj;
			if (current != null && current.newlist != null) {
                List<BaseNewsEntity> list = current.newlist.resourceList;
				
				// Refresh order matters: banner, then hot topic, then removal of repeated
				// headlines within the page, then editor placement, so the editor index counts the
				// inserted hot topic.
				if (message.arg1 == ARG_REFRESH) { // 下拉刷新
					Log.i(TAG, "ARG_REFRESH current.bannerList.isEmpty()=>"
							+ current.bannerList.isEmpty());
                    updateBannerData(current.bannerList);
					isHaveHotTopic = false;
					if (current.newlist.hotTopic != null) {
						insertHotTopic(list, current.newlist.hotTopic);
					}
					inhideHeadLineInList(current.newlist.resourceList,
							current.newlist.resourceList);
					adjustEditorRecommendPosition(list, current.newlist);
					mListAdapter.initData(list);
					// Only network pages start the first-screen autoplay; a cache page leaves it
					// for the network result.
					boolean isCacheData = message.arg2 == DATA_CACHE;
					if(!isCacheData) {
						playFirstScreenVideo();
					}
				} else if (message.arg1 == ARG_LOADMORE) { // 加载更多
					// isHaveHotTopic is cleared on each refresh, so a page that failed to place
					// the hot topic lets a later load-more insert it.
					if (!isHaveHotTopic && current.newlist.hotTopic != null) {
						insertHotTopic(list, current.newlist.hotTopic);
					}
					// The current adapter rows serve as the reference, so a headline shown at the
					// top is removed from the new page.
					inhideHeadLineInList(mListAdapter.getList(),
							current.newlist.resourceList);
					mListAdapter.loadMoreData(list);
					vListView.showFooter(false);

				}

				// The page's isLoadMore flag decides paging: false shows the no-more footer and
				// turns off both automatic and manual load-more.
				if (!current.isLoadMore) { // 分页字段
					vListView.showFooterInfoNoMore();
					vListView.setAutoLoadMore(false);
					vListView.setLoadMoreEnabled(false);
				} else {
					vListView.showFooter(false);
					vListView.setAutoLoadMore(true);
					vListView.setLoadMoreEnabled(true);
				}
				LogUtil.i(TAG, "------>数据加载完成");
			}
			break;
		}
		return false;
	}

	private void adjustEditorRecommendPosition(List<BaseNewsEntity> list,
			ListDataResult<BaseNewsEntity> newlist) {
		// Example: with 5 rows the recommendation goes to index 3 and becomes the fourth row; with
		// 4 or fewer it is appended. Nothing is added when the page is empty or has no
		// recommendation.
		if (!CollectionUtils.isEmpty(newlist.resourceList)
				&& newlist.recommendEditors != null) {
			if (newlist.resourceList.size() > 4) {
				list.add(3, newlist.recommendEditors);
			} else {
				list.add(newlist.recommendEditors);
			}
		}
	}

	private void insertHotTopic(List<BaseNewsEntity> list,
			BaseNewsEntity hotTopic) {
		// Today's month is taken 1-based to match the "M-D" item times; a time of "3-15" gives
		// month 3 and day 15.
		Calendar cal = Calendar.getInstance();
		int cMonth = cal.get(Calendar.MONTH) + 1;
		int cDay = cal.get(Calendar.DAY_OF_MONTH);
		int insertIndex = -1;
		// Scans from the end for the last item dated today. Example: times [3-15, 3-15, 3-14] on
		// March 15 match at index 1, so the topic goes to index 2.
		for (int i = list.size() - 1; i >= 0; i--) {
			BaseNewsEntity entity = list.get(i);
			if ((entity.time == null || entity.time.indexOf("-") == -1)) {
				continue;
			}
			String[] StringList = entity.time.split("-");
			int month = Integer.valueOf(StringList[0]);
			int day = Integer.valueOf(StringList[1]);
			if (cMonth == month && cDay == day) {
				insertIndex = list.indexOf(entity) + 1;// 插入倒数第一条为当天的item位置
				break;
			}
		}
		// With no item dated today, the topic goes to the top. If today's last item is the final
		// row, the index equals the size and nothing is inserted, so isHaveHotTopic stays false.
		if (insertIndex == -1) {
			list.add(0, hotTopic);
			isHaveHotTopic = true;
		} else if (insertIndex < list.size()) {
			list.add(insertIndex, hotTopic);
			isHaveHotTopic = true;
		}
	}

	/**
	 * 
	 * @param originList
	 *            : 用于查询头条ID的列表
	 * @param list
	 *            : 需要进行界面隐藏的列表
	 */
	private void inhideHeadLineInList(List<BaseNewsEntity> originList,
			List<BaseNewsEntity> list) {
		if (CollectionUtils.isEmpty(list) || CollectionUtils.isEmpty(originList))
			return;

		int headLineId = -1;
		int index = 0;// 需要保留的头条项index
		// Only the first two reference rows are checked; the first headline found there is the one
		// kept.
		final int N = Math.min(2, originList.size());
		for (int i = 0; i < N; i++) {
			BaseNewsEntity entity = originList.get(i);
			if (entity.isheadline) {
				headLineId = entity.id;
				index = i;
				break;
			}
		}
		if (headLineId != -1) {
			// On pull-to-refresh both arguments are the same list, so scanning starts just past
			// the headline being kept. Otherwise that headline would match its own id and be
			// removed too. On load-more the lists differ, and scanning starts at row 0 of the new
			// page.
			if (originList == list) {
				index = index + 1;
			} else {
				index = 0;
			}
			// i only advances when nothing is removed, so rows that shift into a removed slot are
			// still checked.
			for (int i = index; i < list.size(); ) {
				BaseNewsEntity item = list.get(i);
				if (item.isheadline) {
					if (item.id == headLineId) {
						list.remove(i);
						continue;
					}
				}
				i++;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Video is released and messages are cleared before the servant is released, so no late
		// result reaches handleMessage.
		VideoUtils.releaseVideo();
		mPlayController.onDestroy(getContext());
		mHandler.removeCallbacksAndMessages(null);
		RequestUtil.releaseRequest(mOriginalListServant);
		if (mNavRequest != null) {
			mNavRequest.cancel();
		}

		// The listener is cleared and the advert model is dropped, so calls that follow
		// destruction find no model.
		mOriginalListServant.setNetResponseListener(null);
		if (mInfoStreamModel != null) {
			mInfoStreamModel.cancelSDKAdvert();
			mInfoStreamModel = null;
		}
		super.onDestroy();
	}

	/**
	 * 判断可见范围内是否有话题卡片
	 *
	 */
	private boolean isTopicEntity(AbsListView view, int pos, int pos2) {

		// Checks rows from pos up to but not including pos2, skipping indexes outside the adapter;
		// a row counts as a topic card when its cardtype is 91000.
		for (int i = pos; i < pos2; i++) {
			int size = view.getAdapter().getCount();
			if (i >= 0 && i < size) {
				Object obj = view.getAdapter().getItem(i);

				if (obj != null && obj instanceof BaseNewsEntity) {
					BaseNewsEntity entity = (BaseNewsEntity) obj;

					if (entity.cardtype == 91000) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 显示网络异常
	 *
	 */
	private void showNetErrorSnackBar(String tips) {
		// The tip is shown for 2000 ms, only while attached, visible and given non-empty text.
		if (isAdded() && !isRemoving() && getUserVisibleHint()
				&& !TextUtils.isEmpty(tips)) {
			TipViewController.showTip(OriginalListFragment.this, tips, 2000L);
		}
	}

	private RefreshableTopView vRefreshableTopView;

	@Override
	public RefreshableTopView getRefreshableTopView() {
		return vRefreshableTopView;
	}

	/**
	 * Drives the header animation, banner auto-scroll, mute autoplay, the hot-topic PV and
	 * snackbar hiding from the list's scroll events.
	 */
	private class OriginalScrollListener extends AnimOnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isFragmentVisible) {
				mMuteListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount) {

			// The base class's animation handling runs only when the fragment is visible inside
			// the home activity.
			if (getUserVisibleHint()
					&& getActivity() instanceof ArticleHomeActivity) {
				super.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
			// Banner scrolling changes only when the top state flips; for example,
			// firstVisibleItem going from 1 to 0 sets the flag and starts scrolling.
			if (isFirstVisible != (firstVisibleItem == 0)) {
				isFirstVisible = !isFirstVisible;
				if (vBannerView != null) {
					if (isFirstVisible) {
						vBannerView.startScroll();
					} else {
						vBannerView.stopScroll();
					}
				}
			}

			if (isFragmentVisible) {
				mMuteListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

			// 话题卡片曝光统计
			final int lastVisiblePos = firstVisibleItem + visibleItemCount;
			// The check is posted to run after the current scroll pass, and it only fires while
			// the one-shot flag is set.
			view.post(new Runnable() {
				@Override
				public void run() {
					if (pvHotTopicShow && isFragmentVisible
							&& isTopicEntity(view, firstVisibleItem, lastVisiblePos)) {
						pvHotTopicShow = false;
						PVArticleListUtil.recordOriginalListHotCardShowPV();
					}
				}
			});

			ViewUtils.snackBarHide(OriginalListFragment.this, view,
					firstVisibleItem);

		}
	}

    /**
     * 首屏视频静音播放
     */
    private void playFirstScreenVideo() {
        // Runs once; after 200 ms it reports an idle scroll state to the mute listener, so the
        // visible video starts as if scrolling had stopped.
        if(isFirstScreen) {
            isFirstScreen = false;
            if (vListView != null) {
                vListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMuteListener != null && vListView != null) {
                            mMuteListener.onScrollStateChanged(vListView.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                        }
                    }
                }, 200);
            }
        }
    }
}
