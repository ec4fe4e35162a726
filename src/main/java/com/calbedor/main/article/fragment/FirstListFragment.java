/*
 * Shows the home news feed as a pull-to-refresh list with a focus-banner header, an advert
 * creative header and SDK-inserted adverts, and opens the matching detail page when a row is
 * tapped. All list requests go through requestNewsList: a cache-only read in onCreateView, a
 * network refresh on pull or tab reselect, and paged load-more keyed by mLastId. Each successful
 * response is posted to the main-thread mHandler as MSG_REQUEST_SUCCESS, with arg1 marking refresh
 * or load-more and arg2 marking cache or network. The handler then fills the adapter, strips
 * repeated headlines, refreshes the banner, starts page-data download and kicks first-screen video
 * autoplay. Visibility changes from setUserVisibleHint, onResume and onPause drive video playback,
 * banner auto-scroll and paired page-view start/end reports, with pvPreType keeping those reports
 * alternating.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.advertsdk.business.view.creative.AdvertCreativeLayoutHolder;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.advert.holder.AdvertCreativeVideoViewHolder;
import com.calbedor.main.article.advert.holder.AdvertFocusImgInnerHolder;
import com.calbedor.main.article.advert.model.AdvertFirstListModel;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.ShuoKeEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.inteface.TabRefreshView;
import com.calbedor.main.article.listener.PanoramaOnScrollListener;
import com.calbedor.main.article.listener.ScrollStateObserable;
import com.calbedor.main.article.listener.UIStateObserable;
import com.calbedor.main.article.listener.UIStateObserver;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.play.listener.MutePlayOnScrollListener;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.pvpoint.PVType;
import com.calbedor.main.article.servant.FirstNewsServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.PageCacheUtil;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.VideoPreloadUtils;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.video.immersive.ImmersiveAnimHelper;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.ParallaxImageView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.main.article.view.PullLoadAdvertListView;
import com.calbedor.main.article.view.banner.ArticleBannerWrapper;
import com.calbedor.main.article.view.banner.ArticleFocusBanner;
import com.calbedor.main.article.view.cardview.ParallaxImageCardView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.AHOperateCardBox;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card17View;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资讯首页
 */
public class FirstListFragment extends BaseFragment implements RefreshableView.PullToRefreshCallback
        , AdapterView.OnItemClickListener, RefreshableView.OnRefreshListener, TabRefreshView
        , AdvertFirstListModel.ISDKViewCallBack, OnBackPressedListener, AdvertInfoStreamSDKAdapter.ParallaxViewCallBack
        , ArticleBannerWrapper.BannerClickListener
        , RefreshableTopViewHolder, AdvertFocusImgInnerHolder.AdvertViewClickListener {

    public static final String TAG = FirstListFragment.class.getSimpleName();

    /**
     * Set by casting the attaching activity in onAttach, so the host must be a
     * BaseFragmentActivity; used to launch pages, send scroll broadcasts and build the header
     * views.
     */
    private BaseFragmentActivity mActivity;

    /**
     * 列表控件
     */
    private PullLoadAdvertListView vListView;

    /**
     * 首页列表专用适配器
     */
    private FirstListAdapter mListAdapter;

    /**
     * 顶部广告控件Wrapper
     */
    private PullLoadAdvertWrapper mPullLoadAdvertWrapper;

    /**
     * Passed as the second argument to every PVHomeUtil.pvFirstStart call in this class.
     */
    private static final int REFRESHNUMBER = 30;

    /**
     * 资讯列表翻页
     */
    private String mLastId = "0";
    /**
     * 判断是否已经下拉刷新
     */
    private boolean mRefreshed = false;
    /**
     * TabBar是否自动刷新
     */
    private boolean mIsAutoRefresh = false;
    /**
     * 是否为下拉刷新
     */
    private boolean mPullToRefresh = true;
    /**
     * 请求头条接口的对象
     */
    private FirstNewsServant mFirstNewsServant;
    /**
     * AB测试版本
     */
    private String mBarABVersion;

    /**
     * Receives the fragment's resume, pause, visibility and destroy callbacks, and is told to
     * continue playback when a video tap hands the running player over to a detail or immersive
     * page.
     */
    private PlayListController mPlayController = new PlayListController();
    /**
     * 当前使用的客户端版本
     */
    private String mCurrentVersion = "";
    /**
     * Fragment是否可见
     */
    private boolean isVisibleFragment = true;

    /**
     * 广告服务加载组件
     */
    private AdvertFirstListModel mAdvertModel = null;

    /**
     * Cleared by the first playFirstScreenVideo call, so the delayed autoplay kick runs at most
     * once per fragment instance.
     */
    private boolean isFirstScreen = true;

    /**
     * 列表滚动监听
     */
    private ListScrollListener pListScrollListener = new ListScrollListener();

    /**
     * Gets scroll events only while isVisibleFragment is true, plus its own resume, pause and
     * visibility callbacks.
     */
    private PanoramaOnScrollListener mPanoramaOnScrollListener = new PanoramaOnScrollListener();

    /**
     * The two "what" codes used by the full-screen parallax advert: one opens the advert link, the
     * other removes the overlay image.
     */
    private final int MSG_INVOKE_ADPAGE = 102;
    private final int MSG_REMOVE_ADVERT = 444;
    /**
     * Latest result handed over by the handler; downloadNewsPageData reads it, so it always refers
     * to the most recent page, whether refresh or load-more.
     */
    private volatile NewsDataResult mNewsDataResult;

    /**
     * "what" code for a successful list response; the two ARG_ values go in arg1 and the two DATA_
     * values go in arg2 of the same message.
     */
    private final int MSG_REQUEST_SUCCESS = 0x1001;
    private final int MSG_START_REFRESH = 0x1010;
    private final int ARG_REFRESH = 0x1004;
    private final int ARG_LOADMORE = 0x1008;
    private final int DATA_CACHE = 0x1002;
    private final int DATA_NET = 0x1003;

    /**
     * Header view for the advert creative; it is added below the banner header and bound in
     * showCreativeView.
     */
    private AdvertView vCreativeView;
    private AdvertInfoStreamSDKAdapter pAdvertAdapter;

    /**
     * Returned by getErrorLayout so the base fragment can show its error state here.
     */
    private AHErrorLayout vAHErrorLayout;

    /**
     * Focus banner taken from ArticleBannerWrapper; its auto-scroll runs only while the list's
     * first position is on screen and the fragment is visible.
     */
    private ArticleFocusBanner vBannerView;

    /**
     * Pending tip text: set on failure, on missing network and for the recommendation count, and
     * shown again in onResume. showSnackBar sets it to null once it shows a tip or finds the
     * fragment unable to show one.
     */
    private String toastmsg = "";

    /**
     * Read once when the fragment is constructed. When true, video rows with cardtype 10400 or
     * 10600 open the immersive list page, and the flag is also passed to the adapter and to every
     * page-view report.
     */
    private boolean isSupportImmersive = SPUtil.getIsImmersedVideo() == 1;

    /**
     * 全屏广告图片的父View
     */
    private ViewGroup vDecorView;

    /**
     * Full-screen copy of the parallax advert image; onParallaxImageClick adds it to the decor
     * view and MSG_REMOVE_ADVERT takes it off again.
     */
    private ImageView vFullScreenImageView;
    /**
     * Supplied through setParallaxImageCardViewHolder; its image is the source of the full-screen
     * bitmap, and onScroll moves its parallax offset.
     */
    private ParallaxImageCardView parallaxImageCardView;

    /**
     * Bound to the main looper, so a response listener that posts here always updates views on the
     * UI thread, whatever thread the servant calls back on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has gone or started finishing are dropped,
            // because the views they touch may no longer be usable.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_REMOVE_ADVERT:
                    // Only set once the parallax image has been clicked; before that there is
                    // nothing to remove.
                    if (vFullScreenImageView != null) {
                        vDecorView.removeView(vFullScreenImageView);
                    }
                    break;
                case MSG_INVOKE_ADPAGE:
                    // Runs after the overlay fade-in plus a one-second delay; the advert link
                    // opens first and the overlay is removed 400 ms later through
                    // MSG_REMOVE_ADVERT.
                    AdvertAHSchemaParser.clickAction(mActivity, (String) msg.obj);
                    removeDecoreImageView();

                    break;
                case MSG_START_REFRESH:
                    LogUtil.i(TAG, "------>自动下拉刷新");
                    if (vListView != null) {
                        // Tags this refresh as type 1 for the pvRefreshTypeClick report that
                        // requestNewsList sends with the response.
                        mRefreshType = 1;
                        vListView.startRefreshing();
                    }
                    break;
                case MSG_REQUEST_SUCCESS:
                    NewsDataResult newsDataResult = (NewsDataResult) msg.obj;
                    // Stored before the views are updated so downloadNewsPageData, called later in
                    // this branch, sees the same result.
                    mNewsDataResult = newsDataResult;
                    // Called for both refresh and load-more; the load-more branch also hides the
                    // footer in onLoadMoreListDataComplete.
                    vListView.onRefreshComplete();

                    if (msg.arg1 == ARG_REFRESH) {//下拉刷新
                        // requestNewsList only posts non-null results, so this check matters only
                        // for messages built elsewhere.
                        if (newsDataResult == null) {
                            return;
                        }
                        // The banner is rebuilt only when the response carries at least one banner
                        // and the advert model exists; otherwise the current banner pages stay.
                        if (newsDataResult.bannerList != null && newsDataResult.bannerList.size() > 0
                                && mAdvertModel != null) {//焦点图刷新
                            mAdvertModel.setBannerList(newsDataResult.bannerList);
                            resetFocusLists();
                        }

                        // A playing video is released only when this fragment is on screen, so a
                        // background refresh does not stop playback elsewhere.
                        if (getUserVisibleHint()) {
                            VideoUtils.releaseVideo();
                        }

                        //当下拉刷新时新闻列表数据新增加头条时，需要将列表中原来有的头条进行消除
                        if (newsDataResult.newlist != null) {
                            showTipUpdeteCount(newsDataResult);

                            // Passing the new page as both arguments finds a headline among its
                            // first two rows and removes later rows with the same id from that
                            // page. Example: [H7, B, H7, C] becomes [H7, B, C].
                            inhideHeadLineInList(newsDataResult.newlist.resourceList,
                                    newsDataResult.newlist.resourceList);
                            if (mListAdapter != null) {
                                // initData replaces the whole adapter list, so a refresh drops
                                // everything loaded by earlier load-more calls.
                                mListAdapter.initData(newsDataResult.newlist.resourceList);
                            }
                        }
                        // Cache results skip the page-data download; only network results trigger
                        // it.
                        onRefreshListDataComplete(msg.arg2 == DATA_CACHE);
                        // Autoplay is kicked only for network data, so the cache fill in
                        // onCreateView never starts a video.
                        if (msg.arg2 != DATA_CACHE) {
                            playFirstScreenVideo();
                        }
                    } else if (msg.arg1 == ARG_LOADMORE && newsDataResult.newlist != null) {//向上加载
                        // For load-more, the headline is searched in the first two rows of the
                        // list already shown, and the new page is scanned from its row 0 before
                        // being appended.
                        inhideHeadLineInList(mListAdapter.getList(),
                                newsDataResult.newlist.resourceList);
                        if (mListAdapter != null) {
                            mListAdapter.loadMoreData(newsDataResult.newlist.resourceList);
                        }
                        onLoadMoreListDataComplete(msg.arg2 == DATA_CACHE);
                    }
                    // The preload receives the rows of the page just received, or null when the
                    // response has no newlist.
                    if (VideoPreloadUtils.isPreload()) {
                        VideoPreloadUtils.preloadLowQuality(
                                newsDataResult == null || newsDataResult.newlist == null ? null
                                        : newsDataResult.newlist.resourceList
                        );
                    }
                    LogUtil.i(TAG, "------>数据加载完成");
                    break;
            }
        }
    };
    /**
     * Refresh kind sent by pvRefreshTypeClick when a response succeeds: the auto refresh sets 1,
     * onTabRefresh sets 3 and onLoadMore sets 5. Every response or failure sets it back to 1.
     */
    private int mRefreshType = 0x01; // 默认一刷
    /**
     * Set to false by onTabRefresh and back to true after every response or failure.
     */
    private boolean isUserManualPullRefresh = true;
    /**
     * Taken from newslistpvid of each successful response and passed to pvFirstStart, so a
     * page-view session started after a response carries that response's id.
     */
    private String mPvid;

    /**
     * Removes repeated copies of a headline from list. Only the first two rows of originList are
     * searched; the first row marked isheadline supplies the id. Example: originList [A, H7], list
     * [X, H7, Y] gives list [X, Y]. An empty list returns at once, and an originList with no
     * headline in its first two rows leaves list unchanged.
     */
    private void inhideHeadLineInList(List<BaseNewsEntity> originList,
                                      List<BaseNewsEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        int headLineId = -1;
        int index = 0;
        // Caps the search at two rows; an empty originList gives 0, so no headline is found and
        // nothing is removed.
        int N = Math.min(2, originList.size());
        for (int i = 0; i < N; i++) {
            BaseNewsEntity entity = originList.get(i);
            if (entity.isheadline) {
                headLineId = entity.id;
                index = i;
                break;
            }
        }

        // -1 means no headline was found in the searched rows.
        if (headLineId != -1) {
            // When both arguments are the same list, start after the headline found so it is not
            // removed as its own duplicate. Otherwise the scan of list starts at its row 0.
            if (originList == list)
                index = index + 1;
            else
                index = 0;
            // The index advances only when nothing is removed, because remove shifts the following
            // rows down into the current slot.
            for (int i = index; i < list.size(); ) {
                BaseNewsEntity item = list.get(i);
                if (item.isheadline && item.id == headLineId) {
                    list.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i(TAG, "----->FirstListFragment--->onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "----->FirstListFragment--->onCreate()");
        super.onCreate(savedInstanceState);

        // The AB version is read once per fragment creation.
        mBarABVersion = ABTestManager.getVersion("android_article_navigation_test");
        String key = "home";
        String cacheUrl = AHCache.readCache(key);
        // Initialises the "home" cache entry only when none is stored yet.
        if (TextUtils.isEmpty(cacheUrl)) {
            CacheHelper.initCacheByKey(key);
        }

        // Restoring mRefreshed makes the first refresh after recreation count as a pull-down, not
        // an initial load, in refreshListData.
        if (savedInstanceState != null) {
            mRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }

        // Compared with the running client version in startUserGuideAnimation to decide whether
        // the guide animation should play.
        mCurrentVersion = SPUtil.getCurrentVersion();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so refreshListData can tell an initial load from a pull-down after the fragment is
        // recreated.
        outState.putBoolean("isRefreshed", mRefreshed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "----->FirstListFragment--->onCrateView()");
        View view = inflater.inflate(R.layout.article_pull_advert_list, null);

        /**
         * 顶部视图初始化
         */
        vRefreshableTopView = (RefreshableTopView) view.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        vListView = (PullLoadAdvertListView) view.findViewById(R.id.article_list_ahpullview);

        //初始化下拉刷新控件

        vListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(FirstListFragment.this);
            }
        });

        vListView.setMagic(true);
        vListView.getRefreshAdvertViewHeader().setPullStatusIndictorText(getString(R.string.pull_to_refresh_pull_label));
        vListView.getRefreshAdvertViewHeader().setReleaseStatusIndictorText(getString(R.string.pull_to_refresh_release_label));
        vListView.getRefreshAdvertViewHeader().setRefreshingStatusIndictorText(getString(R.string.pull_to_refresh_refreshing_label));
        // Makes onPullToRefresh fire during a pull, which starts the pull advert through
        // mPullLoadAdvertWrapper.
        vListView.setPullToRefreshCallback(this);
        vListView.setDivider(new ColorDrawable(ResUtil.getColor(getActivity(), "ahlib_bgcolor04")));
        vListView.setDividerHeight(1);
        // A transparent selector hides the default row highlight on tap.
        vListView.getListView().setSelector(new ColorDrawable(getActivity().getResources().getColor(android.R.color.transparent)));

        vAHErrorLayout = (AHErrorLayout) view.findViewById(R.id.article_list_aherrorlayout);

         /* for operate card list view, init card box */
        AHOperateCardBox.init();

        // Starts a cache-only read right away; its result comes back through the handler as a
        // refresh with DATA_CACHE, so it fills the list without page download or autoplay.
        loadCacheListData();
        //全屏广告View需放在contentview最顶层，这里我们使用decorView
        vDecorView = (ViewGroup) getActivity().getWindow().getDecorView();

        // The wrapper handles the advert shown during pull-to-refresh; onDestroy cancels it.
        mPullLoadAdvertWrapper = new PullLoadAdvertWrapper(this, vListView);
        return view;
    }

    /**
     * 用于延时移除最底层的背景View
     */
    private void removeDecoreImageView() {
        // Removal waits 400 ms instead of happening at once when the advert link is opened.
        Message mSendMsg = Message.obtain();
        mSendMsg.what = MSG_REMOVE_ADVERT;
        mHandler.sendMessageDelayed(mSendMsg, 400);

    }

    @Override
    public void onResume() {
        LogUtil.i(TAG, "----->FirstListFragment--->onResume() -->getUserVisibleHint:" + getUserVisibleHint());
        // The play controller and panorama listener are resumed before any visibility check, and
        // the pending tip from toastmsg is offered again.
        mPlayController.onResume(getContext(), getUserVisibleHint());
        mPanoramaOnScrollListener.onResume();
        showSnackBar(toastmsg);

        // A full-screen pull advert left open while the fragment was away is closed on return.
        if (vListView != null && vListView.isShowFullAdvertStatused()) {
            vListView.closeCall();
        }
        // Only the visible tab re-enables adapter visibility, ends any immersive exit animation
        // and restarts the banner, and the banner only when the first row is on screen.
        if (getUserVisibleHint()) {
            //退出沉浸式视频动画
            ImmersiveAnimHelper.getInstance().performFinishAnim(getActivity(), null);
            isVisibleFragment = true;
            if (mListAdapter != null) {
                mListAdapter.setVisibleToUser(true);
                mListAdapter.notifyDataSetChanged();
            }
            if (vBannerView != null && pListScrollListener.isFirstVisibleItemVisible()) {
                vBannerView.startScroll();
            }
        }

        if (getUserVisibleHint()) {
            // pvPreType keeps begin and end reports alternating across onResume, onPause and
            // setUserVisibleHint. Example: a visible onResume sends begin and stores
            // PV_TYPE_BEGIN, so a following setUserVisibleHint(true) sends nothing.
            if (pvPreType != PV_TYPE_BEGIN) {
                PVHomeUtil.pvFirstStart(mPvid, REFRESHNUMBER, isSupportImmersive);
                pvPreType = PV_TYPE_BEGIN;
            }

        }

        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i(TAG, "----->FirstListFragment--->onPause()-->getUserVisibleHint:" + getUserVisibleHint());
        // Pause handling mirrors onResume: play controller and panorama listener first, then the
        // visible-only steps.
        mPlayController.onPause(getContext(), getUserVisibleHint());
        mPanoramaOnScrollListener.onPause();

        // Only the visible tab marks itself hidden, stops the banner and broadcasts the ONDESTORY
        // UI state to observers.
        if (getUserVisibleHint()) {
            isVisibleFragment = false;
            mListAdapter.setVisibleToUser(false);
            if (vBannerView != null) {
                vBannerView.stopScroll();
            }
            UIStateObserable.getInstance().notifyUISateChange(UIStateObserver.UIStateType.ONDESTORY);
        }

        // Closing the full-screen advert is deferred one second and checked again inside the
        // runnable, so it is skipped if the advert has closed by then.
        if (vListView != null && vListView.isShowFullAdvertStatused()) {
            vListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vListView != null && vListView.isShowFullAdvertStatused()) {
                        vListView.closeCall();
                    }
                }
            }, 1000);

        }

        if (getUserVisibleHint()) {
            // Sends the end report only if the last report sent was a begin.
            if (pvPreType != PV_TYPE_END) {
                PVHomeUtil.pvFirstEnd();
                pvPreType = PV_TYPE_END;
            }
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Mirrors the hint so ListScrollListener forwards scroll events to the mute and panorama
        // listeners only for the tab on screen.
        isVisibleFragment = isVisibleToUser;

        mPlayController.setUserVisibleHint(getActivity(), isVisibleToUser);

        mPanoramaOnScrollListener.setUserVisibleHint(isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

        // The first time the fragment becomes visible after it is added, a single auto refresh is
        // queued 500 ms later; hasMessages stops a second one being queued, and mIsAutoRefresh
        // tells onRefresh to skip its page-view restart once.
        if (isAdded() && isFirstVisible() && isVisibleToUser) {
            mIsAutoRefresh = true;
            if (!mHandler.hasMessages(MSG_START_REFRESH)) {
                mHandler.sendEmptyMessageDelayed(MSG_START_REFRESH, 500);
            }
        }

        // Becoming visible sends a begin report and becoming hidden sends an end report, each only
        // when it differs from the last one sent.
        if (isAdded()) {
            if (isVisibleToUser) {
                if (pvPreType != PV_TYPE_BEGIN) {
                    PVHomeUtil.pvFirstStart(mPvid, REFRESHNUMBER, isSupportImmersive);
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else {
                if (pvPreType != PV_TYPE_END) {
                    PVHomeUtil.pvFirstEnd();
                    pvPreType = PV_TYPE_END;
                }
            }
        }

        // The banner runs only while visible, page views are enabled in the base fragment, and the
        // first row is on screen; any other case stops it.
        if (isVisibleToUser && isPvEnabled()) {
            if (vBannerView != null && pListScrollListener.isFirstVisibleItemVisible()) {
                vBannerView.startScroll();
            }
        } else {
            if (vBannerView != null) {
                vBannerView.stopScroll();
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "----->FirstListFragment--->onDestroy()");
        // Pending handler messages are dropped before super.onDestroy, so a delayed refresh,
        // advert link or overlay removal cannot run after destruction.
        VideoUtils.releaseVideo();
        mPlayController.onDestroy(getContext());
        mHandler.removeCallbacksAndMessages(null);
        mPullLoadAdvertWrapper.cancelPullAdvert();

        super.onDestroy();
        // Reference release runs after super.onDestroy and detaches the adapter and scroll
        // listener.
        releaseReference();
    }

    /**
     * 释放相关对象引用
     */
    public void releaseReference() {
        // Detaching the adapter and the scroll listener, then nulling them, leaves the delayed
        // runnables and the pull callback, which check pListScrollListener and mListAdapter for
        // null, with nothing to act on.
        vListView.setAdapter(null);
        mListAdapter = null;

        vListView.setOnScrollListener(null);
        pListScrollListener = null;

        // Pending SDK advert loads are cancelled before the model is dropped.
        if (mAdvertModel != null) {
            mAdvertModel.cancelSDKAdvert();
            mAdvertModel = null;
        }

        vBannerView.closeFocusPager();
    }

    /**
     * 列表头部下拉刷新
     */
    @Override
    public void onRefresh() {
        // Called both for a user pull and for startRefreshing from the auto refresh or tab
        // refresh.
        LogUtil.i(TAG, "----->FirstListFragment--->onRefresh()");
        // Without network the tip is stored and the exception view shown, but the request below is
        // still sent.
        if (!NetUtils.isAvailable()) {//无网络
            toastmsg = "当前网络不可用，请检查网络设置";
            showException();
        }

        mPullToRefresh = true;
        if (mListAdapter != null) {
            mListAdapter.setRefresh(mPullToRefresh);
        }

        // A manual refresh ends the current page-view session and starts a new one; an auto
        // refresh skips this once and clears the flag.
        if (!mIsAutoRefresh) {
            PVHomeUtil.pvFirstEnd();
            PVHomeUtil.pvFirstStart(mPvid, REFRESHNUMBER, isSupportImmersive);
        } else {
            mIsAutoRefresh = false;
        }

        // Adverts and list data are requested together, so both arrive for the same refresh.
        if (mAdvertModel != null) {
            mAdvertModel.loadAdvert();
        }
        refreshListData();
        // After the first refresh the base fragment no longer treats this tab as first-visible, so
        // setUserVisibleHint stops queuing auto refreshes.
        if (isFirstVisible()) {
            setFirstVisible(false);
        }
    }

    /**
     * 列表尾部加载更多
     */
    @Override
    public void onLoadMore() {
        // Marks the next response as load-more for the adapter and tags it as refresh type 5 for
        // reporting.
        mPullToRefresh = false;
        mRefreshType = 5;

        if (mListAdapter != null) {
            mListAdapter.setRefresh(mPullToRefresh);
        }

        if (mAdvertModel != null) {
            mAdvertModel.loadMoreAdvert();
        }
        // Load-more is requested only when the adapter already has rows, inside loadMoreListData.
        loadMoreListData();
        PVHomeUtil.pvRefreshUpClick();
    }

    /**
     * 加载资讯列表缓存数据
     */
    private void loadCacheListData() {
        // An empty lastId makes requestNewsList send the city id and "0" as paging id; the cache
        // is read only and not written.
        requestNewsList("", AHBaseServant.ReadCachePolicy.ReadCacheOnly, false, "", false);
    }

    /**
     * 资讯列表新资讯刷新
     */
    public void refreshListData() {
        // The first refresh since creation or restore is RefreshInit and every later one is
        // RefreshPullDown; showTipUpdeteCount shows the recommendation count only for
        // RefreshPullDown.
        if (mRefreshed) {
            mRefreshEnum = RefreshOperationEnum.RefreshPullDown;
        } else {
            mRefreshEnum = RefreshOperationEnum.RefreshInit;
        }
        mRefreshed = true;
        // Network-only with addCache true, so a successful refresh also refreshes the cache read
        // next time by loadCacheListData.
        requestNewsList("", AHBaseServant.ReadCachePolicy.ReadNetOnly, true, "", false);
    }

    /**
     * 加载更多资讯列表数据
     */
    private void loadMoreListData() {
        // Does nothing on an empty or null adapter list, so a load-more before any data has loaded
        // sends no request.
        List<BaseNewsEntity> list = mListAdapter.getList();
        if (!ListUtils.equalsNull(list)) {
            mRefreshEnum = RefreshOperationEnum.RefreshPullUp;
            // Pages with mLastId from the last successful response; isLoadMore true routes the
            // result to the handler's ARG_LOADMORE branch.
            requestNewsList(mLastId, AHBaseServant.ReadCachePolicy.ReadNetOnly, false, "", true);
        }
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return vAHErrorLayout;
    }

    @Override
    public void fillStaticUIData() {
        LogUtil.i(TAG, "----->FirstListFragment--->fillStaticUIData()");


        // The banner header is added before the creative header, so the banner sits at list
        // position 0, which ListScrollListener uses to start and stop its scrolling.
        ArticleBannerWrapper mBannerWrapper = new ArticleBannerWrapper(mActivity, this);
        mBannerWrapper.setPageType(6);
        vBannerView = mBannerWrapper.getBannerView();
        vBannerView.setAdvertViewClickListener(this);
        View bannerLayout = mBannerWrapper.getContentView();
        vListView.addHeaderView(bannerLayout);
        /**
         * 初始化资讯列表适配器
         */
        mListAdapter = new FirstListAdapter(mActivity);
        mListAdapter.setPVType(256);

        mListAdapter.setSupportImmersive(isSupportImmersive);
        // The adapter starts empty; the first response fills it through initData.
        mListAdapter.setList(new ArrayList<BaseNewsEntity>());

        vCreativeView = new AdvertView(mActivity);
        vCreativeView.setVisibleStatisticsTag("首页头条");
        //设置广告创意布局
        AdvertCreativeLayoutHolder holder = new AdvertCreativeLayoutHolder(mActivity);
        AdvertCreativeVideoViewHolder videoHolder = new AdvertCreativeVideoViewHolder(mActivity);
        holder.setAdvertVideoView(videoHolder);
        holder.setOnCloseListener(videoHolder);
        vCreativeView.setViewHolder(holder);

        vListView.addHeaderView(vCreativeView);

        //创建AdvertInfoStreamSDKAdapter 用于封装SDK资讯类别（创意、资讯、焦点、浮层）这些类型
        pAdvertAdapter = new AdvertInfoStreamSDKAdapter(mListAdapter, mActivity);
        pAdvertAdapter.setIntelligent(false);
        pAdvertAdapter.setParallaxCallBack(this);

        //广告逻辑处理器创建
        mAdvertModel = new AdvertFirstListModel(this, pAdvertAdapter, "首页信息流");

        vListView.setAdapter(mAdvertModel.getAdvertVisFuncAdapter2());
        // Starts at the top, with the banner header visible.
        vListView.setSelection(0);
        vListView.setOnItemClickListener(this);
        vListView.setOnRefreshListener(this);
        vListView.setOnScrollListener(pListScrollListener);
        // Replaces the pull callback set in onCreateView; it also lets the scroll listener start
        // its animation on a pull.
        vListView.setPullActionCall(new ParallaxListView.PullActionCall() {

            @Override
            public void performPullAction() {
                if (pListScrollListener != null) {
                    pListScrollListener.notifyPerformAnim(true);
                }
                ViewUtils.snackBarHide(FirstListFragment.this, null, 0);
            }
        });
    }

    /**
     * Only network results start the page-data download; cached results reuse what is already
     * stored.
     */
    public void onRefreshListDataComplete(boolean isCache) {
        if (!isCache) {
            downloadNewsPageData();
        }

    }

    /**
     * After each network load-more the page-view session is ended and started again with the new
     * mPvid, and the footer is hidden.
     */
    public void onLoadMoreListDataComplete(boolean isCache) {
        if (!isCache) {
            downloadNewsPageData();
        }
        PVHomeUtil.pvFirstEnd();
        PVHomeUtil.pvFirstStart(mPvid, REFRESHNUMBER, isSupportImmersive);

        vListView.showFooter(false);
    }

    @Override
    public void onSkinChangedFragment() {
        // Skin changes need only a redraw, since the rows read colours when they bind.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long longid) {
        // Rapid repeat taps are ignored, so one tap cannot open two pages.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Header views, adverts and card entities are not BaseNewsEntity rows, or are filtered out
        // right after, so tapping them does nothing here.
        Object entity = parent.getAdapter().getItem(position);
        if (entity instanceof CardEntity) {
            return;
        }

        if (!(entity instanceof BaseNewsEntity)) {
            return;
        }

        BaseNewsEntity item = (BaseNewsEntity) entity;
        // The raw list position is handed to onClickOfVideo; the page-view reports use
        // getAdjustedPVPosition instead.
        int pvPosition = position;

        //打开内置浏览器
        if (item.jumptype == 2) {
            SchemaUtil.startInsideBrowserActivity(mActivity, item.jumpurl, false);
        } else if (item.jumptype == 1) {//创意
            String url = item.jumpurl;
            ArticleUmsParam umsParams = new ArticleUmsParam();
            // The advert event carries the item id as material id and empty pvid and splash id.
            umsParams.put("adtype", "5", 1);
            umsParams.put("materialid", "" + item.id, 2);
            umsParams.put("pvid", "", 3);
            umsParams.put("splashid", "", 4);
            UmsAnalytics.postEventWithParams("ad_infolist", umsParams);

            SchemaUtil.startInsideBrowserActivity(mActivity, url, false);
        } else {
            // All other jump types are handled by media type, unless the item carries a scheme.
            int mediatype = item.mediatype;
            int pvtype = PVType.mediaTypeToPvType(item.mediatype);

            /**
             *  如果有直播的子项，父项就不上报资讯列表点击
             */
            if (mediatype != 21 && mediatype != 20) {
                int postion = getAdjustedPVPosition(item);
                PVHomeUtil.pvListItemClick(item, pvtype, item.id, String.valueOf(postion), item.jumpurl, false,
                        isSupportImmersive, "");
            }
            if (item.isheadline) {
                PVHomeUtil.pvHeadlineItemClick(item.id, mediatype);
            }
            final String schema = item.scheme;
            // A non-empty scheme takes precedence over the media-type switch and is opened as an
            // ACTION_VIEW intent.
            if (!TextUtils.isEmpty(schema)) {//处理跳转Schema
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(schema));
                IntentHelper.startActivity(mActivity, intent);

            } else {
                // Several cases cast the item to its subclass without an instanceof check, so the
                // media type must match the entity class the parser created.
                switch (item.mediatype) {
                    case 1://综述 1
                        ArticleEntity articleEntity = (ArticleEntity) item;
                        ActivityUtils.startArticlePageActivity(mActivity, articleEntity, "1");
                        break;
                    case 2: {//说客 2
                        ShuoKeEntity shuoKeEntity = (ShuoKeEntity) item;
                        ActivityUtils.startShuokePageAcitivty(mActivity, shuoKeEntity, "1");
                    }
                    break;
                    case 3: {// 3 视频
                        // Immersive-capable video cards with cardtype 10400 or 10600 open the
                        // immersive list instead of the video page.
                        if (isSupportImmersive
                                && (item.cardtype == 10400 ||
                                item.cardtype == 10600)) {
                            startImmersiveListPage(view, item);

                        } else {
                            if (item instanceof VideoEntity) {
                                VideoEntity videoEntity = (VideoEntity) item;
                                AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                                ContinuedPlayUtils.tryReleaseSmallPlayer(item);
                                // When the shared player is active (UI state not 0) and playing
                                // the clicked vid, playback continues: a screenshot of screen
                                // width by 9/16 of it is saved, e.g. 1080 px wide gives 1080*9/16
                                // = 607 px high, and the video page opens with the running video;
                                // the break leaves the switch.
                                if (ahVideoBizView != null &&
                                        ahVideoBizView.getCurrentUIState() != 0) {
                                    entity = (VideoEntity) entity;
                                    if (((VideoEntity) entity).vid != null
                                            && ((VideoEntity) entity).vid.equals(ahVideoBizView.getContentMediaInfo().mVId)) {

                                        mPlayController.setContinuedPlay(true);
                                        int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                                        ContinuedPlayUtils.saveScreenshot(ahVideoBizView, windowsWidth, windowsWidth * 9 / 16);
                                        ActivityUtils.startVideoPageActivityWithVideo(mActivity, videoEntity, 2, false);
                                        break;
                                    }
                                }
                                // Otherwise the video page opens normally.
                                ActivityUtils.startVideoPageActivity(mActivity, videoEntity, 2, false);
                            }
                        }
                    }
                    break;
                    case 5: { //帖子（贴吧话题）5
                        if (item instanceof TieziEntity) {
                            TieziEntity tieziEntity = (TieziEntity) item;
                            SchemaUtil.startTieziPageActivity(mActivity, tieziEntity, "6");
                        }
                    }
                    break;
                    case 6: {//图库 //跳转到图库 6
                        TuKuEntity tukuEntity = (TuKuEntity) item;
                        String indexdetail = tukuEntity.carinfo;
                        if (!TextUtils.isEmpty(indexdetail)) {
                            // carinfo is split on a separator character; history is saved even
                            // when fewer than two parts exist, but the picture page opens only
                            // when a series id and a spec id are both present.
                            String[] data = indexdetail.split("\u32a3");
                            //保存历史记录
                            ProviderUtil.insertHistoryData(DBTypeEnum.Picture.value() + "", tukuEntity.id + "", tukuEntity.title);

                            if (data.length >= 2) {
                                String seriesid = data[0];
                                String specid = data[1];
                                SchemaUtil.startCarPictureViewActivity(getContext(), tukuEntity.title, seriesid, specid, tukuEntity.id + "");
                            }
                        }
                    }
                    break;
                    case 7: //快报 7
                        KuaiBaoEntity kuaiBaoEntity = (KuaiBaoEntity) item;
                        ActivityUtils.startBulletinPageActivity(mActivity, kuaiBaoEntity.id, kuaiBaoEntity.state, "");
                        break;
                    case 10: { //图文 10
                        TuWenEntity entity1 = (TuWenEntity) item;
                        ActivityUtils.startPictureActivity(mActivity, entity1, "");
                    }
                    break;
                    case 11: {//口碑 11
                        KouBeiEntity koubeiEntity = (KouBeiEntity) item;
                        ActivityUtils.startKoubeiDetailActivity(mActivity, koubeiEntity);
                    }
                    break;
                    case 12:
                    case 13:
                    case 15:
                    case 23: {
                        // All four media types open the same page with play type 0.
                        ActivityUtils.startUchuangPageActivity(mActivity, item, "20006", false, 0);
                        break;
                    }
                    case 14:
                        // Same immersive check as case 3.
                        if (isSupportImmersive
                                && (item.cardtype == 10400 ||
                                item.cardtype == 10600)) {
                            startImmersiveListPage(view, item);
                        } else {
                            AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();

                            ContinuedPlayUtils.tryReleaseSmallPlayer((BaseNewsEntity) entity);

                            int playType = 0;
                            // If the shared player is playing and can be moved to the single play
                            // manager, playType 3 makes the opened page take over that player.
                            if (ContinuedPlayUtils.isPlaying(ahVideoBizView)) {
                                boolean isMoved = ArticlePlayManager.getInstance().moveToSinglePlayManager(item);
                                if (isMoved) playType = 3;
                            }

                            UVideoEntity uvideoentity = (UVideoEntity) entity;
                            ActivityUtils.startUchuangPageActivity(mActivity, uvideoentity, "20006", false, playType);
                            // With a handed-over player, a stop-click report is recorded and the
                            // player's state listener is told to stop.
                            if (playType == 3) {
                                PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(
                                        String.valueOf(uvideoentity.id),
                                        uvideoentity.sessionid,
                                        1,
                                        0,
                                        uvideoentity.pvid,
                                        0,
                                        0,
                                        false);
                                // 停止播单页面播放.
                                IPlayStateListener listener = ahVideoBizView.getAHVideoPlayBizStateListener();
                                if (listener != null) {
                                    listener.onStop();
                                }
                            }
                        }
                        break;
                    case 20: {//点击直播视频
                        onClickOfVideo(view, item, DBTypeEnum.LiveVideo, pvPosition);
                    }
                    break;
                    case 21: {//点击录播视频
                        onClickOfVideo(view, item, DBTypeEnum.REPLAY_VIDEO, pvPosition);
                    }
                    break;
                    case 24: {//平台话题
                        SchemaUtil.startPlatformTopicPageActivity(mActivity, String.valueOf(item.id));
                        break;
                    }
                    case 26:// 26
                        // Marks the article as media type 26 before opening, records it in history
                        // and redraws the list so the row shows as read.
                        ArticleEntity topic = (ArticleEntity) item;
                        topic.newstype = 26;
                        ActivityUtils.startArticlePageActivity(mActivity, topic, "1");
                        HistoryCache.getInstance().addHistory(topic.id, DBTypeEnum.ARTICLE_TOPIC.value());
                        mListAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Acts only on LiveVideoEntity; the DBTypeEnum argument picks the history category, live for
     * type 20 and replay for type 21.
     */
    private void onClickOfVideo(View view, BaseNewsEntity entity, DBTypeEnum LiveVideo, int pvPosition) {
        if (entity instanceof LiveVideoEntity) {
            LiveVideoEntity tempEntity = (LiveVideoEntity) entity;
            SchemaUtil.startLiveVideoPageActivity(mActivity, String.valueOf(tempEntity.id));
            HistoryCache.getInstance().addHistory(tempEntity.id, LiveVideo.value());

            // The row's image card is marked read at once, without waiting for a list redraw.
            if (view instanceof FirstItemView) {
                BaseCardView baseCardView = ((FirstItemView) view).mBaseCardView;
                if (baseCardView instanceof ImageCardView) {
                    ((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
                }
            }
            // The list-click report uses the position among non-card rows, not the raw list
            // position.
            PVHomeUtil.pvListItemClick(tempEntity, PVType.mediaTypeToPvType(tempEntity.mediatype),
                    tempEntity.id,
                    String.valueOf(getAdjustedPVPosition(tempEntity)),
                    tempEntity.jumpurl, false, isSupportImmersive, "");
        }
    }

    /**
     * 下载资讯列表页面缓存数据
     */
    public void downloadNewsPageData() {
        // Uses the most recent result stored by the handler.
        PageCacheUtil.downloadNewsPageData(mNewsDataResult, "1");
    }


    /**
     * 资讯焦点图重置焦点图列表数据
     */
    private void resetFocusLists() {
        // The pager is closed before its source is replaced, then the merged banner list from the
        // advert model is set and auto-scroll restarted.
        if (vBannerView != null && mAdvertModel != null) {
            vBannerView.closeFocusPager();
            vBannerView.setSource(mAdvertModel.getMergedBannerList());
            vBannerView.startScroll();
        }
    }

    private void showTipUpdeteCount(NewsDataResult newsDataResult) {
        // The count tip shows only when intelligent recommendation is 1, the count is above 0 and
        // the refresh was a pull-down. Example: a count of 8 builds a tip with 8 in it, stores it
        // in toastmsg and shows it.
        int isIntelligent = SpHelper.getIntelligentRecommendation();
        if (isIntelligent == 1 && newsDataResult.newslistupcount > 0
                && mRefreshEnum == RefreshOperationEnum.RefreshPullDown) {
            String tips = String.format("为您推荐%s条内容", newsDataResult.newslistupcount);
            toastmsg = tips;
            showSnackBar(tips);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = (BaseFragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Observers get the ONDESTORY UI state when the view is torn down, as in onPause for the
        // visible tab.
        UIStateObserable.getInstance().notifyUISateChange(UIStateObserver.UIStateType.ONDESTORY);
        super.onDestroyView();
    }

    @Override
    public void onBannerPvClick(int pvtype, int position, BaseNewsEntity entity) {
        //点击了直播轮播图
        if (entity instanceof TieziEntity && ((TieziEntity) entity).liveid > 0) {
            // Banner items that are posts with a live id are reported as type 24 with that live
            // id; positions are reported one-based, so the first banner page reports 1.
            PVHomeUtil.pvBannerClick(24,
                    String.valueOf(((TieziEntity) entity).liveid), position + 1, entity.jumpurl);
        } else {
            PVHomeUtil.pvBannerClick(pvtype, String.valueOf(entity.id), position + 1, entity.jumpurl);
        }
    }

    @Override
    public void advertClick(AdvertItemBean bean, int position) {
        // Advert banners report type 6 with an empty id and the bean's land link; a null bean
        // sends nothing.
        if (bean != null) {
            PVHomeUtil.pvBannerClick(6, "", position + 1, bean.land);
        }
    }

    /**
     * 请求新闻列表
     *
     * @param lastId
     * @param readCache
     * @param addCache
     * @param subjectIds
     * @param isLoadMore
     */
    private void requestNewsList(String lastId, AHBaseServant.ReadCachePolicy readCache, boolean addCache, String subjectIds, final boolean isLoadMore) {
        // The servant calls this listener back; success is handed to mHandler, and every outcome
        // resets mRefreshType to 1 for the next request.
        ResponseListener<NewsDataResult> listResponseListener = new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult newsDataResult, EDataFrom eDataFrom, Object tag) {
                // Only a non-null result with return code 0 counts as success. Anything else posts
                // no message; it only ends the refresh state and resets mRefreshType.
                if (newsDataResult != null && newsDataResult.getReturnCode() == 0) {

                    // Reported before the type is reset below, so it carries the kind of request
                    // that produced this response.
                    PVHomeUtil.pvRefreshTypeClick(mRefreshType);
                    Message messge = Message.obtain(mHandler);
                    messge.what = MSG_REQUEST_SUCCESS;
                    if (isLoadMore) {
                        messge.arg1 = ARG_LOADMORE;
                    } else {
                        messge.arg1 = ARG_REFRESH;
                    }
                    // arg2 records whether the data came from cache or network, which decides
                    // download and autoplay in the handler.
                    messge.arg2 = eDataFrom == EDataFrom.FromCache ? DATA_CACHE : DATA_NET;
                    messge.obj = newsDataResult;

                    // Paging id and pvid are updated from cache responses as well, so the first
                    // load-more after a cache fill pages from the cached list.
                    mLastId = newsDataResult.getLastId();
                    mPvid = newsDataResult.newslistpvid;
                    if (mHandler != null) {
                        mHandler.sendMessage(messge);
                    }
                    // Page-view reports and the user-guide animation happen only for requests
                    // allowed to use the network, not for the cache-only fill.
                    if (readCache != AHBaseServant.ReadCachePolicy.ReadCacheOnly) {
                        //PVFirst请求展示
                        PVHomeUtil.pvFirstRequestShow(0, "", mRefreshType, newsDataResult.newlist == null
                                ? new ArrayList<BaseNewsEntity>() : newsDataResult.newlist.getResourceList(), isSupportImmersive);
                        //PVFirstBanner展示
                        PVHomeUtil.pvFirstBannerShow("0");

                        startUserGuideAnimation();
                    }
                    mRefreshType = 1;
                    isUserManualPullRefresh = true;
                } else {
                    // A response that is null or has a non-zero return code only ends the pull or
                    // footer state; the list is unchanged.
                    if (vListView != null) {
                        if (isLoadMore) {
                            vListView.onLoadMoreComplete();
                        } else {
                            vListView.onRefreshComplete();
                        }
                    }
                    mRefreshType = 1;
                    isUserManualPullRefresh = true;
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                // Failure ends the matching refresh or load-more state so the list can be pulled
                // again.
                if (vListView != null) {
                    if (isLoadMore) {
                        vListView.onLoadMoreComplete();
                    } else {
                        vListView.onRefreshComplete();
                    }
                }

                String message = "数据加载失败,请重试";
                if (!NetUtils.isAvailable()) {
                    message = "当前网络不可用，请检查网络设置";
                }
                // A failed cache-only read stays silent; network failures store and show the
                // message.
                if (readCache != AHBaseServant.ReadCachePolicy.ReadCacheOnly) {
                    toastmsg = message;
                    showSnackBar(message);
                }
                // A network error still kicks first-screen autoplay once, for rows already filled
                // from cache.
                if (ahError.errorFrom == EErrorFrom.NET_ERROR) {
                    playFirstScreenVideo();
                }
                mRefreshType = 1;
                isUserManualPullRefresh = true;
            }
        };

        // A new servant is built for every request with that request's cache policy and
        // cache-write flag.
        mFirstNewsServant = new FirstNewsServant(getActivity(), readCache, addCache);
        //定位获取城市id，默认为0
        String tempCityId = LocationHelper.getInstance().getCurrentCityId(false);
        // An empty city id falls back to "0".
        tempCityId = TextUtils.isEmpty(tempCityId) ? "0" : tempCityId;
        // Paging requests send "0" for "c" and the last id for "l"; refreshes send the city id and
        // "0". Example: load-more with mLastId "12345" sends c=0, l=12345.
        mFirstNewsServant.addParams("c", !TextUtils.isEmpty(lastId) ? "0" : tempCityId);
        mFirstNewsServant.addParams("l", TextUtils.isEmpty(lastId) ? "0" : lastId);
        mFirstNewsServant.addParams("sd", subjectIds);
        mFirstNewsServant.setResponseListener(listResponseListener);
        mFirstNewsServant.requestNewsList();
    }

    /**
     * Each pull starts the pull advert with the manual flag; returning false is the answer to the
     * pull callback.
     */
    @Override
    public boolean onPullToRefresh(boolean isUserManual) {
        mPullLoadAdvertWrapper.loadPullAdvert(isUserManual);
        return false;
    }

    @Override
    public void onTabRefresh() {
        // Ignored while a refresh is in progress; otherwise it tags the refresh as type 3, scrolls
        // to the top and starts the same refresh as a user pull.
        if (vListView != null && !vListView.isDataRefreshing()) {
            mRefreshType = 3;
            isUserManualPullRefresh = false;
            vListView.setSelection(0);
            vListView.startRefreshing();
        }
    }

    @Override
    public void showCreativeView(AdvertItemBean creativeBean) {
        // The creative is bound only while attached; a playing video is released only when this
        // tab is on screen.
        if (isAdded()) {
            //只有当Fragment可见的时候，才对视频播放进行相应的处理
            if (getUserVisibleHint()) {
                VideoUtils.releaseVideo(true);
            }
            vCreativeView.bindData(creativeBean);
        }
    }

    @Override
    public void showListInfoAdvert(List<AdvertItemBean> list) {
    }

    @Override
    public void showFocusView() {
        // Rebuilds the banner from the advert model's merged list once banner adverts arrive, only
        // while attached.
        if (isAdded()) {
            resetFocusLists();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only a full-screen player consumes back, returning from full screen; otherwise the
        // activity handles it.
        boolean isHandled = false;
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (ahVideoBizView != null && ahVideoBizView.isFullScreen()) {
            ahVideoBizView.goBack();
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * The guide plays at most once per client version: after 500 ms, if the stored version differs
     * and a Card17 holder exists, the new version is stored and the guide started. If no Card17
     * row exists yet the version is not stored, so a later response can still start it.
     */
    public void startUserGuideAnimation() {

        final String version = AHClientConfig.getInstance().getAhClientVersion();
        final boolean noOverlayInstall = mCurrentVersion.equals(version);

        vListView.getListView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListAdapter != null && vListView != null && !noOverlayInstall &&
                        mListAdapter.getCard17ViewHolder() != null) {
                    SPUtil.setCurrentVersion(version);
                    ((Card17View) mListAdapter.getCard17ViewHolder()).startUserGuide();
                }
            }
        }, 500);

    }

    /**
     * ListView 沉浸式动画
     *
     * @param itemView
     * @param entity
     */
    private void startImmersiveListPage(View itemView, BaseNewsEntity entity) {
        // If the tapped row's player is playing the same vid, a 16:9 screenshot is saved and
        // continued playback is flagged for the controller and the list, so the immersive page
        // takes over the video; the animation is prepared either way before the page opens for a
        // result.
        AHVideoBizView videoView = FirstItemView.tryObtainVideoView(itemView);
        //加判断，播放器和缩略图一起消失
        String vid = ContinuedPlayUtils.obtainVid(entity);
        if (videoView != null && videoView.getCurrentUIState() != 0 &&
                vid != null && vid.equals(videoView.getContentMediaInfo().mVId)) {
            int windowsWidth = ScreenUtils.getScreenWidth(getContext());
            ContinuedPlayUtils.saveScreenshot(videoView, windowsWidth, windowsWidth * 9 / 16);
            mPlayController.setContinuedPlay(true);
            ContinuedPlayUtils.setContinuedToList(true);
        }
        ImmersiveAnimHelper.getInstance().initPreLayoutInfo(videoView);
        ImmersiveAnimHelper.getInstance().generateAnimView(videoView);
        ActivityUtils.startImmersiveVideoListForResult(this, entity, 1, 100);
    }

    @Override
    public void setParallaxImageCardViewHolder(ParallaxImageCardView view) {
        parallaxImageCardView = view;
    }


    @Override
    public void onParallaxImageClick(final String url) {
        // The current parallax bitmap is copied into a full-screen ImageView on the decor view
        // that consumes every touch, then faded in. About 1 s of fade plus a 1 s delay later the
        // advert link opens, and 400 ms after that the overlay is removed.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        ParallaxImageView parallaxImageView = parallaxImageCardView.getViewHolder().vParallaxImageView;
        BitmapDrawable bmpDrawable = (BitmapDrawable) parallaxImageView.getDrawable();
        // No drawable means nothing has loaded yet, so the click is ignored.
        if (bmpDrawable == null) {
            return;
        }

        //拿到当前的图片
        Bitmap bm = ((BitmapDrawable) parallaxImageView.getDrawable()).getBitmap();
        vFullScreenImageView = new ImageView(mActivity);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        vFullScreenImageView.setLayoutParams(layoutParams);
        vFullScreenImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        vFullScreenImageView.setImageBitmap(bm);
        vFullScreenImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        vDecorView.addView(vFullScreenImageView);
        changeAlpha(url, vFullScreenImageView, false);
    }

    @Override
    public void onParallaxImageViewLoadFaild(AdvertItemBean bean) {
        // A failed parallax image switches the bean to viewstyle 23 and redraws the advert adapter
        // so the row is laid out again with that style.
        bean.viewstyle = 23;
        mAdvertModel.getAdvertVisFuncAdapter2().notifyDataSetChanged();
    }

    /**
     * Both branches fade the view from transparent to opaque over one second and keep the end
     * state; only the false branch schedules MSG_INVOKE_ADPAGE one second after the fade ends.
     */
    public void changeAlpha(final String url, View view, boolean isZeroForTo) {
        if (isZeroForTo) {
            AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
            view.startAnimation(animation1);
            animation1.setFillAfter(true);
            animation1.setDuration(1000);
        } else {
            AlphaAnimation animation1 = new AlphaAnimation(0.0F, 1.0F);
            view.startAnimation(animation1);
            animation1.setFillAfter(true);
            animation1.setDuration(1000);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Message mSendMsg = Message.obtain();
                    mSendMsg.obj = url;
                    mSendMsg.what = MSG_INVOKE_ADPAGE;
                    mHandler.sendMessageDelayed(mSendMsg, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 需要展示头提示的view
     */
    private RefreshableTopView vRefreshableTopView;

    /**
     * Set by refreshListData and loadMoreListData before each network request and read by
     * showTipUpdeteCount when the response arrives.
     */
    private RefreshOperationEnum mRefreshEnum;

    /**
     * 列表滚动监听
     */
    private class ListScrollListener extends AnimOnScrollListener {
        int firstItem = -1;

        /**
         * Tracks whether list position 0, the banner header, is the first visible row; it changes
         * only on transitions, so the banner is started or stopped once per change.
         */
        private boolean isFirstVisibleItemVisible = false;

        /**
         * Drives muted autoplay from scroll events; playFirstScreenVideo also calls it directly
         * with an idle state.
         */
        private MutePlayOnScrollListener muteListener = new MutePlayOnScrollListener();

        public boolean isFirstVisibleItemVisible() {
            return isFirstVisibleItemVisible;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch-scroll start and idle each send a broadcast with type 0 for the top tab bar,
            // whether or not this tab is visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                LogUtil.i("ScrollLayout", "------>SCROLL_STATE_TOUCH_SCROLL --->隐藏");
                //广播顶部tab的滚动事件
                Intent intent = new Intent("com.miravex.autohome.ACTION_FIRST_LIST_SCROLL_START");
                intent.putExtra("type", 0);
                mActivity.sendBroadcast(intent);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                LogUtil.i("ScrollLayout", "------>SCROLL_STATE_IDLE--->展现\n               ");
                //广播顶部tab的滚动事件
                Intent intent = new Intent("com.miravex.autohome.ACTION_FIRST_LIST_SCROLL_END");
                intent.putExtra("type", 0);
                mActivity.sendBroadcast(intent);
            }
            // Video and panorama handling follow scrolls only for the tab on screen.
            if (isVisibleFragment) {
                muteListener.onScrollStateChanged(view, scrollState);
                mPanoramaOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // The parent's scroll handling, which drives the animations, runs only for the visible
            // tab.
            if (getUserVisibleHint()) {
                //如果两个fragment使用同一份数据的话，会出现非显示页面的数据监听，造成顶部条控件的曝光
                //我们将该方法只让显示页面的Fragment调用,自己可以保留自己的逻辑处理
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            if (isVisibleFragment) {
                muteListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                mPanoramaOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // The parallax offset is recomputed from the card's top relative to the list height on
            // every scroll.
            if (parallaxImageCardView != null) {
                ParallaxImageView parallaxImageView =
                        parallaxImageCardView.getViewHolder().vParallaxImageView;
                parallaxImageView.setParallaxPercent(parallaxImageCardView.getTop(), view.getHeight(), 0);
            }

            ScrollStateObserable.getInstance().notifyOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Example: if the flag is false and firstVisibleItem becomes 0, it turns true and the
            // banner starts; scrolling on to 3 flips it back and stops the banner.
            if (isFirstVisibleItemVisible != (firstVisibleItem == 0)) {
                isFirstVisibleItemVisible = !isFirstVisibleItemVisible;
                if (vBannerView != null) {
                    if (isFirstVisibleItemVisible) {
                        vBannerView.startScroll();
                    } else {
                        vBannerView.stopScroll();
                    }
                }
            }

            ViewUtils.snackBarHide(FirstListFragment.this, view, firstVisibleItem);

        }
    }

    /**
     * Starts as END so the first visible resume or visibility change sends a begin report.
     */
    private int pvPreType = PV_TYPE_END;

    private static final int PV_TYPE_BEGIN = 1;
    private static final int PV_TYPE_END = 2;

    /**
     * 按照全部数据源过滤card 筛选得到对应真实的pv位置信息
     */
    public int getAdjustedPVPosition(BaseNewsEntity entity) {
        // Returns a one-based position among non-card rows: -1 for an empty or null adapter list,
        // and 0 when the entity is absent because indexOf gives -1. Example: [Card, A, B] gives 2
        // for B.
        if (CollectionUtils.isEmpty(mListAdapter.getList())) {
            return -1;
        }
        List<BaseNewsEntity> list = removeCardEntity(mListAdapter.getList());
        return list.indexOf(entity) + 1;
    }

    /**
     * Works on a copy, so the adapter's own list keeps its card rows.
     */
    private List<BaseNewsEntity> removeCardEntity(List<BaseNewsEntity> list) {
        List<BaseNewsEntity> tempList = new ArrayList<>();
        tempList.addAll(list);
        Iterator<BaseNewsEntity> iterator = tempList.iterator();
        while (iterator.hasNext()) {
            BaseNewsEntity entity = iterator.next();
            if (entity instanceof CardEntity) {
                iterator.remove();
            }
        }
        return tempList;
    }

    /**
     * 头条首屏播放操作
     */
    private void playFirstScreenVideo() {
        // The flag is cleared before the null check, so even a call with no list view uses up the
        // single autoplay kick.
        if (isFirstScreen) {
            isFirstScreen = false;
            if (vListView == null) {
                return;
            }
            // After 200 ms the mute listener is fed an idle scroll state, as if the user had just
            // stopped scrolling, so it can start the visible video.
            vListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pListScrollListener != null && pListScrollListener.muteListener != null && vListView != null) {
                        pListScrollListener.muteListener.onScrollStateChanged(vListView.getListView(),
                                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    }
                }
            }, 200);
        }
    }

    /**
     * A tip shows only when attached, not being removed, visible, hosted by ArticleHomeActivity
     * and not finishing. While a full-screen advert is open, toastmsg is kept for onResume; in
     * every other case toastmsg is set to null, even when nothing is shown.
     */
    public void showSnackBar(String tips) {
        if (isAdded() && !isRemoving() && getUserVisibleHint()
                && mActivity != null && mActivity instanceof ArticleHomeActivity
                && !mActivity.isFinishing()) {
            if (vListView == null || !vListView.isShowFullAdvertStatused()) {
                if (!TextUtils.isEmpty(tips)) {
                    TipViewController.showTip(FirstListFragment.this, tips, 2000);
                }
                toastmsg = null;
            }
        } else {
            toastmsg = null;
        }

    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        // Gives TipViewController the top view that showSnackBar's tips appear in.
        return vRefreshableTopView;
    }

}
