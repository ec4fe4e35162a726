/*
 * Shows a scrolling feed of news cards with a banner header, an advert header, pull-to-refresh and
 * load-more, and routes every tap to the matching detail page while reporting click and exposure
 * statistics. The list is driven by an IntellArticlePresenterImpl that reads the local database or
 * the network and calls back into updateListUIByNet, LoadLocalDB2ArticleList or updateListError.
 * Those callbacks merge each page into mNewsList, which the adapter holds by reference, then
 * re-insert the position-8 entity, the BU card and the car show entity. Countdown timers started
 * on pause or tab hide poll the server for a new-item count and set a flag that the next onResume
 * or setUserVisibleHint turns into a list refresh. A main-thread Handler queues the steps that
 * store visible items, flush them as an exposure report and show or remove a full-screen advert
 * image.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.advertsdk.business.view.creative.AdvertCreativeLayoutHolder;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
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
import com.calbedor.main.article.bean.CarShowEntity;
import com.calbedor.main.article.bean.KouBeiScoreEntity;
import com.calbedor.main.article.bean.NewsPosition;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.VRVideoEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.BuEntity;
import com.calbedor.main.article.bean.news.BuItemEntity;
import com.calbedor.main.article.bean.news.BuItemGroupEntity;
import com.calbedor.main.article.bean.news.CarPkEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.news.GroupPurchase;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.MaintainServiceEntity;
import com.calbedor.main.article.bean.news.OwnerPriceEntity;
import com.calbedor.main.article.bean.news.OwnerServiceEntity;
import com.calbedor.main.article.bean.news.PromotionArticleEntity;
import com.calbedor.main.article.bean.news.QuestionNaireEntity;
import com.calbedor.main.article.bean.news.ShuoKeEntity;
import com.calbedor.main.article.bean.news.ThirdPartyEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TravelEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.UsedCarArticleEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.news.WeChatShuoKeEntity;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.main.article.bean.news.expand.CommonInnerPoint;
import com.calbedor.main.article.bean.news.expand.TravelWriterEntity;
import com.calbedor.main.article.bean.news.expand.TravelWriterInnerPoint;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.homepage.ArticleHomePageCountDownTimer;
import com.calbedor.main.article.homepage.BackgroundCountDownTimer;
import com.calbedor.main.article.homepage.CountDownTimerObserver;
import com.calbedor.main.article.homepage.FirstIntellListCountDownTimer;
import com.calbedor.main.article.homepage.FirstListPositionUtil;
import com.calbedor.main.article.homepage.IntellDataProcessUtils;
import com.calbedor.main.article.homepage.SystemDialogMonitor;
import com.calbedor.main.article.homepage.TabBarCountDownTimer;
import com.calbedor.main.article.inteface.IIntellView;
import com.calbedor.main.article.inteface.IntellArticlePresenterImpl;
import com.calbedor.main.article.inteface.TabRefreshView;
import com.calbedor.main.article.listener.ArticleContract;
import com.calbedor.main.article.listener.CommonCallListener;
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
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.IntellArticleDBUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.MultiImageSingleViewClickUtils;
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
import com.calbedor.main.article.view.cardview.MultiItemCardView;
import com.calbedor.main.article.view.cardview.ParallaxImageCardView;
import com.calbedor.main.article.view.carshow.CarShowCardView;
import com.calbedor.main.article.view.feedbackwindow.AutomaticPointerWindow;
import com.calbedor.main.article.view.feedbackwindow.NonFeedTagWindow;
import com.calbedor.main.article.view.scrollObservable.FloatingActionFuncView;
import com.calbedor.mainlib.business.cardbox.AHOperateCardBox;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card17View;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements many callback interfaces so that the list view, the presenter, the advert model, the
 * countdown timers, the banner and the individual card views all call back into this one object.
 * They all read or change the same mNewsList and the same refresh state fields (mAction,
 * mRefreshType, the pass-back parameters), so a change to one callback can alter how the others
 * behave.
 */
public class FirstIntellListFragment extends BaseFragment implements IIntellView, AdapterView.OnItemClickListener, RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback, BindCardViewUtils.BindCardViewCallBackListener, TabRefreshView, CountDownTimerObserver, AdvertFirstListModel.ISDKViewCallBack, ArticleBannerWrapper.BannerClickListener, OnBackPressedListener, AdvertInfoStreamSDKAdapter.ParallaxViewCallBack, MultiImageSingleViewClickUtils.MultiImageSingleViewClickListener, CarShowCardView.CarShowCardViewListener, RefreshableTopViewHolder, AdvertFocusImgInnerHolder.AdvertViewClickListener, MultiItemCardView.OnItemClickListener {
    private static final String TAG = FirstIntellListFragment.class.getSimpleName();
    // 预阅量最小值
    private static final int MIN_PRE_READ_INDEX = 10;
    // 预阅量无效值
    private static final int INVALID_PRE_READ_INDEX = -1;
    // 普通模式
    public static int NORMAL_MODE = 1;

    /**
     * Used as mRefreshCount when a page comes from the local database, because a database page
     * carries no server update count.
     */
    private final int LOAD_MORE_COUNT = 30;
    // 刷新标志
    public static final int ACTION_FRESH = 1;
    // 第一次取数据操作标示
    private static final int ACTION_INIT = 0;
    // 加载更多操作标示
    private static final int ACTION_LOADMORE = 2;
    //从本地数据库拿数据
    private static final int ACTION_MLOCAL_DB = 3;
    // 用户主动下拉刷新
    private static final int ACTION_MANUALREFRESH = 4;
    // 不允许显示banner
    private static final int NOT_ALLOW_SHOW_BANNBER = 0;
    /**
     * onCreate seeds the cache under this key through CacheHelper whenever reading it returns an
     * empty string.
     */
    private static final String CACHE_KEY = "homerecommend";
    private static final int RESTART = 1;
    private static final int NOT_RESTART = 0;
    /**
     * Cap for mTabBarRefreshTipsCount; once two successful count tips have been shown,
     * updateNewsNum stops counting and the pre-read check in onScroll stops asking for counts,
     * until resetTabBarRefreshCount sets the counter back to zero.
     */
    private static final int TABBAR_REFRESH_TIPS_LIMIT = 2;
    // 定义操作标识
    private int mAction = ACTION_INIT;
    // 预阅量
    private int mPreReadIndex = INVALID_PRE_READ_INDEX;
    /**
     * Server pass-back value stored by holdPassBackParameters; when it is not NORMAL_MODE, a
     * refresh replaces the adapter data instead of prepending to mNewsList.
     */
    private int mMode = NORMAL_MODE;
    /**
     * Server pass-back string echoed unchanged in every news request.
     */
    private String mBsdata = "";
    /**
     * Server pass-back ratio echoed in every news request; -1 until the first response arrives.
     */
    private int mRatio = -1;
    /**
     * Last id from the server, sent with init, timer and load-more requests; a manual refresh
     * sends "0" instead, and a blank id in a response leaves the old value in place.
     */
    private String mLasttime = "";
    /**
     * The one list behind the feed; the adapter gets this same reference through setList, so
     * mutating it and then calling setList or notifyDataSetChanged is how the screen updates.
     * onDestroy clears it and sets it to null.
     */
    private List<BaseNewsEntity> mNewsList = new ArrayList<BaseNewsEntity>();// 新闻对象列表
    /**
     * Update count of the last response (or LOAD_MORE_COUNT after a database load), passed again
     * when a PV session restarts in setUserVisibleHint or onResume.
     */
    private int mRefreshCount = 0;
    /**
     * Sent as the second argument of a manual refresh request; 1 after an init response and 0
     * after any refresh response.
     */
    private int mCurrentResetState = 1;  //默认为1，如果是下拉刷新，可能为0
    /**
     * Created lazily by triggerCountDownTimer and set to null by cancelCountDownTimer, so each
     * trigger after a cancel starts a fresh instance.
     */
    private FirstIntellListCountDownTimer mFirstIntellRefreshTimer;
    /**
     * Same life cycle as mFirstIntellRefreshTimer, but only started when isNeedStartTabBarTimer
     * allows it.
     */
    private TabBarCountDownTimer mTabBarRefreshTimer;
    /**
     * Counts new-item badges shown after a successful count request; compared against
     * TABBAR_REFRESH_TIPS_LIMIT.
     */
    private int mTabBarRefreshTipsCount = 0;

    /**
     * Custom pull-to-refresh wrapper; its inner ListView is reached through getListView for
     * positions, footers and the selector.
     */
    private PullLoadAdvertListView vListView;
    private FirstListAdapter mListAdapter;
    /**
     * Holds only the entry for key 38 copied by refreshPosition8Map; insertPosition8Card(true)
     * reads it once and then clears it.
     */
    private Map<Integer, BaseNewsEntity> mPosition8Map;// 第8位广告
    private RelativeLayout vLayout;// 列表容器布局
    private String mCurrentVersion = "";
    /**
     * False only between requestInitNetData and the init response; together with mAction ==
     * ACTION_INIT it selects the init request in onPullToRefresh.
     */
    private boolean isUserFresh = true;
    /**
     * Tracks whether the tab is both visible and resumed; onScroll, showBlueToast and
     * updateNewsNum read it before doing visible-only work.
     */
    private boolean isVisibleFragment = true;
    /**
     * True from onCreate until the first setUserVisibleHint call ends, so that first call and
     * onResume before it skip PV start/end and exposure storage.
     */
    private boolean isFirstVisible;
    private IntellArticlePresenterImpl mIntellImpl;
    private boolean isPullToRefreshMode = true;
    /**
     * Set by refreshFirstIntellList when the list timer fires; startRefreshListByTimer turns it
     * into a refresh and clears it.
     */
    private boolean isNeedRefreshList = false; //是否需要刷新列表
    /**
     * The banner container; its visibility is the single source for isShowBanner, so hiding it
     * also switches banner requests and banner PV off.
     */
    private View vHeaderRootView;
    //是否有第四个推广区域广告
    private boolean isHaveFourthAreaAdvert = false;
    /**
     * Started and stopped as the tab, the resume state and the first list row change; hideBanner
     * also closes its pager.
     */
    private ArticleFocusBanner vBannerView;
    private static final int SHOW_FOCUSIMG = 1;

    /**
     * PV id of the current list, used to start PV sessions and to open picture and review pages.
     */
    private String mNewsListPvid;
    /**
     * Kept only for the tag-based feedback window so that new data, errors and onDestroy can
     * dismiss it if it is still showing.
     */
    private AutomaticPointerWindow vNegativeFeedBackWindow;

    /**
     * Created in initView; supplies the adapter set on the list and the merged banner list, and is
     * cancelled and set to null in releaseReference.
     */
    private AdvertFirstListModel mAdvertModel = null;
    /**
     * Created at the end of initView; loads the pull advert on each refresh and is cancelled in
     * onDestroy.
     */
    private PullLoadAdvertWrapper mPullLoadAdvertWrapper;
    /**
     * Created with the fragment so the banner and play checks in setUserVisibleHint can call it
     * before the view exists; set to null in releaseReference.
     */
    private ListScrollListener pListScrollListener = new ListScrollListener();
    private AdvertInfoStreamSDKAdapter pAdvertAdapter;
    private FloatingActionFuncView vCarCenterView;
    private TextView vCarCenterTagView;
    /**
     * One-shot flag for playFirstScreenVideo, so the first-screen autoplay check runs only once
     * per fragment.
     */
    private boolean isFirstScreen = true;
    /**
     * Receives the visibility and life cycle events and the continued-play flag used when a
     * playing video opens its detail page.
     */
    private PlayListController mPlayController = new PlayListController();
    // 点击全屏imageview
    private ImageView vFullScreenImageView;
    /**
     * The activity window's decor view; the full-screen parallax image is added to and removed
     * from it.
     */
    private ViewGroup vDecorView;
    /**
     * The position-8 entity currently inserted into mNewsList, remembered so that
     * insertPosition8Card can remove it before inserting again and never leaves two copies.
     */
    private BaseNewsEntity m8PositionEntity;
    /**
     * The transparent padding footer last added by addFooterView; removeFooterView removes this
     * instance.
     */
    private LinearLayout vFooter;
    /**
     * Batch of visible items stored by storeVisibleList; the MSG_REPORT_LIGHT handler reports it
     * and then clears it.
     */
    private List<NewsPosition> reportList = new ArrayList<NewsPosition>();
    private static final int MSG_REPORT_LIGHT = 100;
    private static final int MSG_STORE_VISIBLE = 101;
    private static final int MSG_INVOKE_ADPAGE = 102;
    private static final int MSG_REMOVE_ADVERT = 444;
    /**
     * Placeholder layout shown by setFooterHeightByItems when no list child has any height, and
     * hidden again on the next successful response.
     */
    private View vEmptyView;
    /**
     * Pending tip text; showSnackBar shows it and sets it to null, and onResume tries it again
     * after 800 ms so a tip produced while hidden appears on return.
     */
    private String toastmsg = "";
    /**
     * Created in onCreate; its key, screen-off and lock flags decide whether the tab bar timer may
     * start.
     */
    private SystemDialogMonitor mDialogMonitor;
    private SystemDialogMonitor.EntityKeyPressedReceiver mEntityKeyPressedReceiver;
    private Activity mActivity;
    private AdvertView vCreativeView;
    /**
     * Read once when the fragment is built, so a changed setting only takes effect for a new
     * fragment.
     */
    private final boolean isSupportImmersive = SPUtil.getIsImmersedVideo() == 1;
    /**
     * Refresh source sent with statistics: 1 for init, timer and auto refresh, 2 for a manual
     * pull, 3 for a tab tap, 5 for load more, and 4 replaces it for a history refresh;
     * reportFirstRequestPV and updateListError set it back to 1.
     */
    private int mRefreshType = 1;
    /**
     * Set to false by onTabRefresh so the following onPullToRefresh keeps refresh type 3 instead
     * of overwriting it with 2; set back to true after reporting or on error.
     */
    private boolean isUserManualPullRefresh = true;

    /**
     * Last car show data reported by the card view; its list position is the outer part of click
     * positions for items inside that card.
     */
    private CarShowEntity mCarShowEntity;
    private PanoramaOnScrollListener mPanoramaOnScrollListener=new PanoramaOnScrollListener();
    /**
     * Created during construction, so its default constructor binds it to the looper of the thread
     * that builds the fragment; every message below runs there, one at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT_LIGHT:
                    // Reports first and clears afterwards because the same list object is passed
                    // in; clearing earlier would report nothing.
                    reportVisibleList(reportList);
                    reportList.clear();
                    break;
                case MSG_STORE_VISIBLE:
                    storeVisibleList();
                    break;
                case MSG_INVOKE_ADPAGE:
                    // The advert target arrives as the message object; after opening it, the
                    // overlay removal is scheduled rather than done at once.
                    AdvertAHSchemaParser.clickAction(mActivity, (String) msg.obj);
                    removeDecoreImageView();
                    break;
                case MSG_REMOVE_ADVERT:
                    // Removes the full-screen image added by onParallaxImageClick, after a null
                    // check on the view.
                    if (null != vFullScreenImageView) {
                        vDecorView.removeView(vFullScreenImageView);
                    }
                    break;
            }
        }
    };

    /**
     * Delays the overlay removal by 400 ms so the image still covers the screen while the advert
     * page is opening.
     */
    private void removeDecoreImageView() {
        Message message = Message.obtain();
        message.what = MSG_REMOVE_ADVERT;
        mHandler.sendMessageDelayed(message, 400);
    }

    /**
     * Order matters: mActivity must be set before the dialog monitor is built, and the monitor
     * must exist before registerEntityKeyPressedReceiver creates its inner receiver; the presenter
     * is built last and is then ready for onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(AHCache.readCache(CACHE_KEY))) {
            CacheHelper.initCacheByKey(CACHE_KEY);
        }
        mBarABVersion = ABTestManager.getVersion("android_article_navigation_test");
        isVisibleFragment = true;
        isFirstVisible = true;
        // Resets the position table that storeVisibleList later reads entities from.
        FirstListPositionUtil.init();
        AHOperateCardBox.init();
        mActivity = getActivity();
        mDialogMonitor = new SystemDialogMonitor(mActivity, this);
        mCurrentVersion = SPUtil.getCurrentVersion();
        //注册负反馈
        BindCardViewUtils.setNegativeFeedbackListener(this);
        // 多图单图点击事件
        MultiImageSingleViewClickUtils.setMultiImageSingleViewClickListener(this);
        registerEntityKeyPressedReceiver();
        mIntellImpl = new IntellArticlePresenterImpl(this);
    }

    /**
     * Builds the view first because every request path below ends in callbacks that use vListView
     * and the adapter. First start or an empty database reads the local cache; stale data with a
     * working network clears the presenter and starts a network init; otherwise the existing
     * database rows are shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 初始化视图
        View view = initView();
        // mAdvertModel is created inside initView, so this call must come after it or it silently
        // does nothing.
        loadAdvert();
        if (SPUtil.isFirstStartIntell(mActivity) || IntellArticleDBUtil.getNewsDbCount() == 0) {
            requestLocalCacheData();
        } else if (isNeedInitNewsList() && NetUtil.CheckNetState()) {
            mIntellImpl.removeAllArticles();
            mIntellImpl.clearMemoryCache();
            // Does not request directly; it starts the refresh animation, whose callback
            // onPullToRefresh sends the init request.
            requestInitNetData();
        } else {// 数据可用
            mIntellImpl.requestLocalDBData();
        }
        return view;
    }

    //请求广告
    private void loadAdvert() {
        if (null != mAdvertModel) {
            mAdvertModel.loadAdvert(isShowBanner());
        }
    }

    /**
     * Sends the current list length so the model can request adverts for the new list size; it
     * runs on every adapter change through the observer added in initView and after a failed
     * request.
     */
    private void loadMoreAdvert() {
        if (null != mAdvertModel) {
            int listLen = (mNewsList == null) ? 0 : mNewsList.size();
            mAdvertModel.loadMoreAdvert(listLen);
        }
    }

    /**
     * May run before onCreateView, so every view access below is null-checked. Becoming visible
     * cancels the timers and may auto refresh; becoming hidden starts the timers. Each visibility
     * change also consumes a pending timer refresh, updates the badge, starts or stops the banner,
     * and opens or closes the PV and exposure windows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mPlayController.setUserVisibleHint(getActivity(), isVisibleToUser);
        mPanoramaOnScrollListener.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
        if (mIntellImpl != null) {
            mIntellImpl.isCurrentFragmentVisible = isVisibleToUser;
        }
        if (isVisibleToUser) {
            // Only refreshes when isNeedPerformAutoRefresh allows it, so most tab switches do
            // nothing here.
            startAutoRefresh();
        }
        openTimerByTab(isVisibleToUser); //切换Tab
        // 切换Tab时，看看是否需要刷新列表
        startRefreshListByTimer();
        // Passes false as the success flag, so this badge update never increases
        // mTabBarRefreshTipsCount; the badge shows only when visible with a count above zero.
        int newsNum = mIntellImpl != null ? mIntellImpl.getNewsNum() : 0;
        boolean isShowNewsNum = isVisibleToUser && newsNum > 0;
        updateNewsNum(isShowNewsNum, newsNum, false);
        if (isVisibleToUser) {
            if (vBannerView != null && pListScrollListener.isFirstVisibleItemVisible() && isShowBanner()) {
                vBannerView.startScroll();
            }
        } else if (vBannerView != null) {
            vBannerView.stopScroll();
        }
        LogUtil.i("b364", "====userVisibleHint存储可见曝光数据====");
        // Skipped on the first call; visible stores the items on screen now, hidden flushes
        // reportList unless a flush is already queued and drops any pending store so nothing is
        // stored while hidden.
        if (SPUtil.isFirstSightReport() && !isFirstVisible) {
            if (isVisibleToUser) {
                Message.obtain(mHandler, MSG_STORE_VISIBLE).sendToTarget();
            } else {
                if (!mHandler.hasMessages(MSG_REPORT_LIGHT)) {
                    Message.obtain(mHandler, MSG_REPORT_LIGHT).sendToTarget();
                }
                if (mHandler.hasMessages(MSG_STORE_VISIBLE)) {
                    mHandler.removeMessages(MSG_STORE_VISIBLE);
                }
            }
        }
        // Needs a list PV id from a response; on the first call the PV start comes from the data
        // callbacks instead.
        if (!TextUtils.isEmpty(mNewsListPvid) && !isFirstVisible) {
            if (isVisibleToUser) {
                LogUtil.i("FirstPV", "====setUserVisible PV start====");
                PVHomeUtil.pvFirstIntellStart(mNewsListPvid, mRefreshCount, isSupportImmersive);
            } else {
                LogUtil.i("FirstPV", "====setUserVisible PV end====");
                PVHomeUtil.pvFirstIntellEnd();
            }
        }
        // Records the status once per visible period; becoming hidden clears the flag so the next
        // showing records it again.
        if (isVisibleToUser && !isMyCarAbUserStatusRecorded) {
            PVArticleVideoUtils.MyCarABUserStatus("0");
            isMyCarAbUserStatusRecorded = true;
        }
        if (!isVisibleToUser) {
            isMyCarAbUserStatusRecorded = false;
        }
        // Cleared last so the guards above treat this whole call as the first one.
        isFirstVisible = false;
    }

    /**
     * Restores playback and panorama state, and closes the full-screen advert if it is still
     * showing. When this tab is the visible one it cancels the background timers, consumes a
     * pending timer refresh, marks the adapter visible, resumes the banner and restarts the PV
     * session and exposure storage.
     */
    @Override
    public void onResume() {
        super.onResume();
        isVisibleFragment = true;
        mPlayController.onResume(getContext(), getUserVisibleHint());
        mPanoramaOnScrollListener.onResume();
        if (null != vListView && vListView.isShowFullAdvertStatused()) {
            vListView.closeCall();
        }
        //onResume情况下 在主Tab可见时 自动刷新的再开启
        if (getUserVisibleHint()) {
            ImmersiveAnimHelper.getInstance().performFinishAnim(getActivity(), null); //防止动画不回正
            // Timers only run while the fragment is in the background, so they are cancelled here
            // before checking whether one of them already asked for a refresh.
            cancelCountDownTimer();
            startRefreshListByTimer();
            if (mListAdapter != null) {
                mListAdapter.setVisibleToUser(true);
                mListAdapter.notifyDataSetChanged();
            }
            if (vBannerView != null && pListScrollListener.isFirstVisibleItemVisible() && isShowBanner()) {
                vBannerView.startScroll();
            }
        }
        if (getUserVisibleHint() && !TextUtils.isEmpty(mNewsListPvid) && !isFirstVisible) {
            LogUtil.i("FirstPV", "====onResume PV start====");
            PVHomeUtil.pvFirstIntellStart(mNewsListPvid, mRefreshCount, isSupportImmersive);
        }
        LogUtil.i("b364", "====onResume存储可见曝光数据====");
        if (SPUtil.isFirstSightReport() && !isFirstVisible) {
            Message.obtain(mHandler, MSG_STORE_VISIBLE).sendToTarget();
        }
        // Shows a tip that was saved while hidden; vListView is expected to exist here because
        // onCreateView has run before any onResume.
        vListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSnackBar(toastmsg);
            }
        }, 800);
        if (getUserVisibleHint() && !isMyCarAbUserStatusRecorded) {
            PVArticleVideoUtils.MyCarABUserStatus("0");
            isMyCarAbUserStatusRecorded = true;
        }
    }

    /**
     * Marks the tab hidden and, if it was the visible one, starts the background timers, stops the
     * banner and ends the PV session. Stored exposure items are flushed, and a full-screen advert
     * still showing is closed after one second.
     */
    @Override
    public void onPause() {
        super.onPause();
        isVisibleFragment = false;
        mPlayController.onPause(getContext(), getUserVisibleHint());
        mPanoramaOnScrollListener.onPause();
        if (getUserVisibleHint()) {
            mListAdapter.setVisibleToUser(false);
            //最终触发tab倒计时刷新tab
            triggerCountDownTimer();
            if (vBannerView != null && isShowBanner()) {
                vBannerView.stopScroll();
            }
            UIStateObserable.getInstance().notifyUISateChange(UIStateObserver.UIStateType.ONDESTORY);
        }
        if (getUserVisibleHint() && !TextUtils.isEmpty(mNewsListPvid)) {
            LogUtil.i("FirstPV", "---->onPause PV end<----");
            PVHomeUtil.pvFirstIntellEnd();
        }
        // Queues one flush only, and drops a pending store so items seen after pausing are not
        // reported.
        if (SPUtil.isFirstSightReport()) {
            if (!mHandler.hasMessages(MSG_REPORT_LIGHT)) {
                Message.obtain(mHandler, MSG_REPORT_LIGHT).sendToTarget();
            }
            if (mHandler.hasMessages(MSG_STORE_VISIBLE)) {
                mHandler.removeMessages(MSG_STORE_VISIBLE);
            }
        }
        // Checks again inside the delayed task because the advert may already be closed, or the
        // view gone, after one second.
        if (null != vListView && vListView.isShowFullAdvertStatused()) {
            vListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != vListView && vListView.isShowFullAdvertStatused()) {
                        vListView.closeCall();
                    }
                }
            }, 1000);
        }
        if (getUserVisibleHint()) {
            isMyCarAbUserStatusRecorded = false;
        }
    }

    // 获取当前可见,与默认不可见的视图
    private void storeVisibleList() {
        ListView mListView = vListView.getListView();
        int headerViewCount = mListView.getHeaderViewsCount();
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        LogUtil.i("b364", "ListView===>first:" + firstVisiblePosition + " last:" + lastVisiblePosition + " headerCount:" + headerViewCount);
        int firstVisible = 0;
        int lastVisible = 0;
        if (headerViewCount <= firstVisiblePosition) {
            firstVisible = firstVisiblePosition - headerViewCount;
        }
        lastVisible = lastVisiblePosition - headerViewCount;
        for (int position = firstVisible; position <= lastVisible; position++) {
            if (position < 0) {
                continue;
            }
            BaseNewsEntity baseNewsEntity = FirstListPositionUtil.getEntityByPosition(position);
            if (baseNewsEntity != null) {
                if (baseNewsEntity instanceof CardEntity) {
                    BaseCardEntity baseCardEntity = ((CardEntity) baseNewsEntity).baseCardEntity;
                    LogUtil.i("b364", "去除运营卡片>position:" + (position + 1) + "  type:" + baseCardEntity.cardtype);
                } else {
                    LogUtil.i("b364", "存储===>position:" + (position + 1) + "  title:" + baseNewsEntity.title + " id:" + baseNewsEntity.id);
                    NewsPosition newsPosition = new NewsPosition();
                    newsPosition.entity = baseNewsEntity;
                    newsPosition.postion = getAdjustedPvPosition(baseNewsEntity);
                    reportList.add(newsPosition);
                }
            } else {
                LogUtil.i("b364", "不能存储的数据===>position:" + (position + 1));
            }
        }
        //存储区域大于50 的上传
        if (reportList.size() >= 50) {
            Message.obtain(mHandler, MSG_REPORT_LIGHT).sendToTarget();
        }
    }

    // 上报可视化列表
    private void reportVisibleList(List<NewsPosition> list) {
        if (list != null && list.size() != 0) {
            for (int index = 0; index < list.size(); index++) {
                NewsPosition newsPosition = list.get(index);
                int position = newsPosition.postion;
                if (newsPosition.entity.isCache) {
                    newsPosition.entity.pvid = "MORENSHUJUMORENSHUJUMORENSHUJUMO";
                }
                if (newsPosition.entity instanceof CardEntity) {
                    BaseCardEntity baseCardEntity = ((CardEntity) newsPosition.entity).baseCardEntity;
                    LogUtil.i("b364", "----->" + "index:" + index + " position:" + position + " title:" + baseCardEntity.title + " id:" + baseCardEntity.cardid);
                } else {
                    LogUtil.i("b364", "----->" + "index:" + index + " position:" + position + " title:" + newsPosition.entity.title + " id:" + newsPosition.entity.id);
                }
            }
            // The whole batch is sent in one call; the caller clears the list afterwards.
            PVHomeUtil.pvFirstVisibleShow(4, list, isSupportImmersive);
        }
    }

    /**
     * Pending handler messages are removed first so no queued store, report or overlay step runs
     * against released views. Timers, the key receiver, the static click listeners and the
     * feedback window are released before super.onDestroy, and releaseReference detaches the
     * adapter and scroll listener afterwards.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (null != mIntellImpl) {
            mIntellImpl.release();
        }
        VideoUtils.releaseVideo();
        cancelCountDownTimer();
        mActivity.unregisterReceiver(mEntityKeyPressedReceiver);
        mPlayController.onDestroy(getContext());
        BindCardViewUtils.removeNegativeFeedBackListener();
        MultiImageSingleViewClickUtils.removeMultiImageSingleViewClickListener();
        dismissNegativeFeedBackWindow();
        if (mNewsList != null) {
            // The list is cleared before being set to null, so the adapter, which holds the same
            // reference, also sees it empty.
            mNewsList.clear();
            mNewsList = null;
        }
        mPullLoadAdvertWrapper.cancelPullAdvert();
        registerCarCenterNumOnChange(false);
        addCarCenterViewControlWhenPull(false);
        super.onDestroy();
        releaseReference();
    }

    @Override
    public void onDestroyView() {
        // Tells UI state observers the view is going away before the view hierarchy is torn down.
        UIStateObserable.getInstance().notifyUISateChange(UIStateObserver.UIStateType.ONDESTORY);
        super.onDestroyView();
    }

    @Override
    public void onSkinChangedFragment() {
        if (null != mListAdapter) {
            mListAdapter.onSkinChanged();
        }
    }

    /**
     * Queries the favourite count asynchronously; a count above zero shows the badge with that
     * number, zero or less hides it, and null data changes nothing.
     */
    private void updateCarCenterTagView() {
        ProviderUtil.queryCarHubNumMyFavorite(getContext(), new CommonCallListener() {
            @Override
            public void call(Object data) {
                if (data != null) {
                    int num = (int) data;
                    if (vCarCenterTagView != null) {
                        if (num > 0) {
                            vCarCenterTagView.setVisibility(View.VISIBLE);
                            vCarCenterTagView.setText(String.valueOf(num));
                        } else {
                            vCarCenterTagView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers and unregisters under the class simple name, so both calls use the same key for
     * the content observer; a change notification re-runs the badge query.
     */
    private void registerCarCenterNumOnChange(boolean isRegister) {
        if (isRegister) {
            ProviderUtil.registerCarHubNumOnChange(getContext(), getClass().getSimpleName(), new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    Log.i(TAG, "onChange: registerCarCenterNumOnChange");
                    updateCarCenterTagView();
                }
            });

        } else {
            ProviderUtil.unRegisterCarHubNumOnChange(getContext(), getClass().getSimpleName());
        }
    }

    /**
     * Works only when hosted by ArticleHomeActivity; adds the floating view to the activity's pull
     * list at most once and removes it on destroy.
     */
    private void addCarCenterViewControlWhenPull(boolean isAdd) {
        if (mActivity instanceof ArticleHomeActivity) {
            List<View> list = ((ArticleHomeActivity) mActivity).getNeedShowViewsForPull();
            if (list != null && vCarCenterView != null) {
                if (isAdd) {
                    if (!list.contains(vCarCenterView)) {
                        list.add(vCarCenterView);
                    }
                } else {
                    list.remove(vCarCenterView);
                }
            }
        }
    }

    /**
     * Builds the list and its adapter chain: FirstListAdapter wraps mNewsList,
     * AdvertInfoStreamSDKAdapter wraps that, and the advert model's adapter is what the list
     * shows. The banner wrapper content and then the creative advert view are added as headers
     * before setAdapter, which gives the two headers that storeVisibleList subtracts.
     */
    private View initView() {
        // 初始化父视图
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View vRootView = mInflater.inflate(R.layout.intell_article_list_latest, null);
        vRefreshableTopView = (RefreshableTopView) vRootView.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        // Saved once so the full-screen parallax image can later be placed over the whole window.
        vDecorView = (ViewGroup) getActivity().getWindow().getDecorView();
        //悬浮车中心
        vCarCenterView = (FloatingActionFuncView) vRootView.findViewById(R.id.car_center_view);
        vCarCenterTagView = (TextView) vRootView.findViewById(R.id.car_center_view_tip);
        updateCarCenterTagView();
        registerCarCenterNumOnChange(true);
        // With the car hub entry turned off the floating view stays in the layout but hidden, and
        // is not added to the pull list.
        if (!ABTestManager.isShowCarHubEntryVersion()) {
            vCarCenterView.setVisibility(View.GONE);
        } else {
            addCarCenterViewControlWhenPull(true);
        }

        vLayout = (RelativeLayout) vRootView.findViewById(R.id.layout);
        // 没数据时，显示的占位布局
        vEmptyView = vRootView.findViewById(R.id.empty_view);
        vEmptyView.setVisibility(View.GONE);
        // 找到ListView
        vListView = (PullLoadAdvertListView) vRootView.findViewById(R.id.article_list_ahpullview_intell);
        vListView.setMagic(true);
        // 设置分隔线
        vListView.setDivider(getResources().getDrawable(R.drawable.article_list_item_divider));
        // 设置分隔线高度
        vListView.setDividerHeight(1);
        // A transparent selector keeps rows from showing a pressed highlight.
        vListView.getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        vListView.setOnItemClickListener(this);
        // 设置刷新接口监听，上拉和下拉
        vListView.setPullToRefreshCallback(this);
        vListView.setLoadMoreCallback(this);
        // 设置滑动监听
        vListView.setOnScrollListener(pListScrollListener);
        // On a pull gesture the scroll listener is asked to animate and any tip bar is hidden.
        vListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                if (pListScrollListener != null) {
                    pListScrollListener.notifyPerformAnim(true);
                }
                ViewUtils.snackBarHide(FirstIntellListFragment.this, null, 0);
            }
        });
        //设置描边
        ViewUtils.setCarCenterTxtStroke(vCarCenterView, vCarCenterTagView);
        vCarCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("xxc", "vCarCenterView: onClick");
                PVArticleVideoUtils.MyCarABUserClick("0");
                SchemaUtil.handleSchemaInvoke(getContext(), "autohome://interesting/eightygarage");
            }
        });
        // Links the floating car center view to the list so it can react to the list's scrolling.
        vCarCenterView.attachToParallaxListView(vListView, null, null);
        ArticleBannerWrapper articleBannerWrapper = new ArticleBannerWrapper(mActivity, this);
        articleBannerWrapper.setPageType(5);
        vBannerView = articleBannerWrapper.getBannerView();
        //对banner广告位的点击加广告统计
        vBannerView.setAdvertViewClickListener(this);
        View headerView = articleBannerWrapper.getContentView();
        vHeaderRootView = articleBannerWrapper.getBannerParentsView();
        vListView.addHeaderView(headerView);
        // 初始化数据集
        mListAdapter = new FirstListAdapter(mActivity);
        mListAdapter.setMultiItemClickListener(this);
        mListAdapter.setCarShowCardViewListener(this);
        mListAdapter.setSupportImmersive(isSupportImmersive);
        // Every data change, including each setList call, asks the advert model for adverts sized
        // to the new list length.
        mListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loadMoreAdvert();
            }
        });
        mListAdapter.setPVType(0);
        mListAdapter.setIsIntell(true);
        // Shares the fragment's list object with the adapter instead of copying it.
        mListAdapter.setList(mNewsList);

        // The creative advert header uses a layout holder with a video holder that also handles
        // closing.
        vCreativeView = new AdvertView(mActivity);
        vCreativeView.setVisibleStatisticsTag("首页头条");
        AdvertCreativeLayoutHolder headerHolder = new AdvertCreativeLayoutHolder(mActivity);
        AdvertCreativeVideoViewHolder advertCreativeViewHolder = new AdvertCreativeVideoViewHolder(mActivity);
        headerHolder.setAdvertVideoView(advertCreativeViewHolder);
        headerHolder.setOnCloseListener(advertCreativeViewHolder);
        vCreativeView.setViewHolder(headerHolder);
        vListView.addHeaderView(vCreativeView);
        pAdvertAdapter = new AdvertInfoStreamSDKAdapter(mListAdapter, mActivity);
        pAdvertAdapter.setParallaxCallBack(this);
        pAdvertAdapter.setIntelligent(true);
        mAdvertModel = new AdvertFirstListModel(this, pAdvertAdapter, "首页信息流");
        // The advert model's adapter is set last, after all headers, so the list shows headers,
        // feed items and inserted advert slots together.
        vListView.setAdapter(mAdvertModel.getAdvertVisFuncAdapter2());
        vListView.setSelection(0);
        onSkinChangedFragment();
        // Created after the list exists because the wrapper needs the list to attach the pull
        // advert.
        mPullLoadAdvertWrapper = new PullLoadAdvertWrapper(this, vListView);
        return vRootView;
    }

    /**
     * 请求本地缓存数据
     */
    private void requestLocalCacheData() {
        LogUtil.d(TAG, "requestLocalCacheData");
        mIntellImpl.requestNewsData(0, 0, "", true, mBsdata, mRatio, 1, mMode, mLasttime);
    }

    /**
     * 数据不可用，需要从网络获取首页数据(包含Banner)
     */
    private void requestInitNetData() {
        LogUtil.d(TAG, "requestInitNetData");
        isUserFresh = false;
        mAction = ACTION_INIT;
        mRefreshType = 1;
        vListView.startRefreshing();
    }

    /**
     * 触发定时器：按需启动tabBar刷新定时器，并启动首页列表刷新定时器
     */
    private void triggerCountDownTimer() {
        if (mTabBarRefreshTimer == null) {
            mTabBarRefreshTimer = new TabBarCountDownTimer(this);
        }
        if (mFirstIntellRefreshTimer == null) {
            mFirstIntellRefreshTimer = new FirstIntellListCountDownTimer(this);
        }
        if (isNeedStartTabBarTimer()) {
            mTabBarRefreshTimer.cancel();
            mTabBarRefreshTimer.start();
        }
        resetStartTimerFlag();
        mFirstIntellRefreshTimer.cancel();
        mFirstIntellRefreshTimer.start();
    }

    /**
     * Blocks the tab bar timer once a new-item count is already known, or while a physical key
     * press, screen off or lock screen has been detected.
     */
    private boolean isNeedStartTabBarTimer() {
        //判断1 数据更新小于1条
        //判断2 非实体键按下、非灭屏、非锁屏状况下
        return mIntellImpl != null
                && mIntellImpl.getNewsNum() < 1
                && !mDialogMonitor.isEntityKeyPressed
                && !mDialogMonitor.isScreenOff()
                && !mDialogMonitor.isLockScreenOn();
    }

    private void resetStartTimerFlag() {
        if (mDialogMonitor != null) {
            mDialogMonitor.isEntityKeyPressed = false;
        }
    }

    // 取消定时器
    private void cancelCountDownTimer() {
        if (mFirstIntellRefreshTimer != null) {
            mFirstIntellRefreshTimer.cancel();
            mFirstIntellRefreshTimer = null;
        }
        if (mTabBarRefreshTimer != null) {
            mTabBarRefreshTimer.cancel();
            mTabBarRefreshTimer = null;
        }
        if (mResetCountTimer != null) {
            mResetCountTimer.cancel();
            mResetCountTimer = null;
        }
    }

    /**
     * Timer callback; asks the presenter for the new-item count, which comes back through
     * updateNewsNum.
     */
    @Override
    public void refreshTabBar() {
        mIntellImpl.requestNewsNum(false, mBsdata);
    }

    @Override
    public void resetTabBarRefreshCount() {
        mTabBarRefreshTipsCount = 0;
    }

    /**
     * Only sets a flag; the refresh happens the next time startRefreshListByTimer runs from
     * onResume or setUserVisibleHint.
     */
    @Override
    public void refreshFirstIntellList() {
        isNeedRefreshList = true;
    }

    private ArticleHomePageCountDownTimer mResetCountTimer;

    /**
     * Reuses one background timer instance and restarts it from the beginning on every call.
     */
    @Override
    public void startBackGroundTimer() {
        if (mResetCountTimer == null) {
            mResetCountTimer = new BackgroundCountDownTimer(this);
        }
        mResetCountTimer.cancel();
        mResetCountTimer.start();
    }

    /**
     * Does nothing until both the list and the banner header exist, and then clears the flag
     * whether or not it was set. A pending refresh shows the banner header again, so the refresh
     * request asks for banners, scrolls to the top and starts refreshing.
     */
    public void startRefreshListByTimer() {
        if (vListView != null && vHeaderRootView != null) {
            if (isNeedRefreshList) {
                vHeaderRootView.setVisibility(View.VISIBLE);
                mAction = ACTION_FRESH;
                mRefreshType = 1;
                scrollToTopPosition();
                vListView.startRefreshing(false);
            }
            isNeedRefreshList = false;
        }
    }

    /**
     * Runs after 400 ms so the refresh has started before the list jumps to its first row.
     */
    private void scrollToTopPosition() {
        vListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                vListView.requestFocusFromTouch();
                vListView.setSelection(0);
            }
        }, 400);
    }

    /**
     * 处理点击沉浸式视频流的逻辑
     */
    private void startImmersiveListPage(View view, BaseNewsEntity baseNewsEntity) {
        AHVideoBizView videoView = FirstItemView.tryObtainVideoView(view);
        String vid = ContinuedPlayUtils.obtainVid(baseNewsEntity);
        if (videoView != null && videoView.getCurrentUIState() != 0) {
            if (vid != null && vid.equals(videoView.getContentMediaInfo().mVId)) {
                int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                ContinuedPlayUtils.saveScreenshot(videoView, windowsWidth, windowsWidth * 9 / 16);
                mPlayController.setContinuedPlay(true);
                ContinuedPlayUtils.setContinuedToList(true);
            }
        }
        ImmersiveAnimHelper.getInstance().initPreLayoutInfo(videoView);
        ImmersiveAnimHelper.getInstance().generateAnimView(videoView);
        ActivityUtils.startImmersiveVideoListForResult(this, baseNewsEntity, 1, REQUEST_IMMERSIVE_LIST);
    }

    @Override
    public void close(BaseNewsEntity entity) {
    }

    @Override
    public void moreClick(CarShowEntity entity) {
    }

    /**
     * First tries to open the tab with id 30 inside the home activity; if that tab is missing,
     * asks for a forced switch, and only when the switch fails does it open the entity's scheme.
     * The click is reported with the list position of the stored mCarShowEntity.
     */
    @Override
    public void bottomClick(final CarShowEntity entity) {
        if (mActivity instanceof ArticleHomeActivity) {
            ArticleHomeActivity activity = (ArticleHomeActivity) mActivity;
            boolean haveFragment = activity.goFragment(String.valueOf(30), null);
            if (!haveFragment) {
                activity.tryForcePositionTargetTab(30, new ArticleContract.CommonResponse() {
                    @Override
                    public void onResponse(boolean isSwitchSuccess) {
                        if (!isSwitchSuccess) {
                            String schema = ((CarShowEntity) entity).scheme;
                            if (!TextUtils.isEmpty(schema)) {
                                handleSchemaInvoke(schema);
                            }
                        }
                    }
                });
            }
        }
        //上报点击埋点
        int pvPosition = getAdjustedPvPosition(mCarShowEntity);
        String autoShowPvPosition = pvPosition + "";
        PVHomeUtil.pvListItemClick(entity, 44, entity.id, autoShowPvPosition, entity.url, true, isSupportImmersive, "");
    }

    /**
     * Keeps the newest car show data for click positions; the card view is updated directly only
     * in the 4x3 gray test group and only when the card view exists.
     */
    @Override
    public void autoShowCardUpdated(CarShowEntity carShowEntity) {
        if (carShowEntity != null) {
            mCarShowEntity = carShowEntity;
            if (ABTestManager.is4x3ByGray()&&mListAdapter!=null&&mListAdapter.getCarShowCardView()!=null){
                Log.i(TAG, "autoShowCardUpdated  xxc updateData");
                mListAdapter.getCarShowCardView().updateData(mCarShowEntity);
            }
        }
    }

    @Override
    public void onItemClick(BaseNewsEntity entity, int position, View view) {
        onItemClickFunc(entity, position, view, mCarShowEntity);
    }

    /**
     * 注册系统对话框关闭事件监听（实体键按下）
     */
    private void registerEntityKeyPressedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mEntityKeyPressedReceiver = mDialogMonitor.new EntityKeyPressedReceiver();
        mActivity.registerReceiver(mEntityKeyPressedReceiver, filter);
    }

    /**
     * Prepares the old list before new items are prepended: removes every operation card, marks
     * the first remaining item as the refresh divider (isVisibleFreshView 1) and clears the mark
     * everywhere else. Example: [Card A, B, Card C, D(marked)] becomes [B(marked), D] and B is
     * returned for calculatePreReadIndex. An empty refresh list returns null and leaves the list
     * unchanged.
     */
    private BaseNewsEntity addRefreshToNewsList(List<BaseNewsEntity> refreshList) {
        BaseNewsEntity baseNewsEntity = null;
        if (refreshList.size() <= 0) {
            return baseNewsEntity;
        }
        int refreshIndex = -1;
        int index = 0;
        while (index < mNewsList.size()) {
            BaseNewsEntity temp = mNewsList.get(index);
            if (!(temp instanceof CardEntity) && refreshIndex == -1) {
                refreshIndex = index;
                temp.isVisibleFreshView = 1;
                baseNewsEntity = temp;
            }
            if (temp.isVisibleFreshView == 1 && index != refreshIndex) {
                temp.isVisibleFreshView = 0;
            }
            if (temp instanceof CardEntity) {
                // 移除后下一项移到当前索引，不自增
                mNewsList.remove(temp);
                continue;
            }
            index++;
        }
        return baseNewsEntity;
    }

    // 启动自动刷新
    private void startAutoRefresh() {
        if (vListView != null && isNeedPerformAutoRefresh()) {
            mAction = ACTION_FRESH;
            mRefreshType = 1;
            vListView.startRefreshing();
        }
    }

    /**
     * Requires the fragment to be attached and first visible, fewer than 90 rows in the local
     * database and a list that already has items.
     */
    private boolean isNeedPerformAutoRefresh() {
        return isAdded() && isFirstVisible() && mIntellImpl != null && mIntellImpl.getLocalDBCount() < 90 && mNewsList.size() > 0;
    }

    /**
     * Visible means cancel the background timers; hidden means start them.
     */
    private void openTimerByTab(boolean open) {
        if (open) {
            cancelCountDownTimer();
        } else {
            triggerCountDownTimer();
        }
    }

    /**
     * 记录访问痕迹
     */
    private void addHistoryCache(View view, BaseNewsEntity baseNewsEntity) {
        switch (baseNewsEntity.mediatype) {
            case 25:
                HistoryCache.getInstance().addHistory(((TravelEntity) baseNewsEntity).id, DBTypeEnum.Travel.value());
                break;
            case 27:
                HistoryCache.getInstance().addHistory(((OwnerServiceEntity) baseNewsEntity).id, DBTypeEnum.OWNER_SERVICE.value());
                setReadState(view);
                break;
            case 28:
                HistoryCache.getInstance().addHistory(((MaintainServiceEntity) baseNewsEntity).id, DBTypeEnum.MAINTAIN_SERVICE.value());
                setReadState(view);
                break;
            case 29:
                HistoryCache.getInstance().addHistory(((PromotionArticleEntity) baseNewsEntity).id, DBTypeEnum.PROMOTION_ARTICLE.value());
                setReadState(view);
                break;
            case 30:
                HistoryCache.getInstance().addHistory(((GroupPurchase) baseNewsEntity).id, DBTypeEnum.GROUP_PURCHASE.value());
                setReadState(view);
                break;
            case 31:
                HistoryCache.getInstance().addHistory(((UsedCarArticleEntity) baseNewsEntity).id, DBTypeEnum.USEDCAR_ARTICLE.value());
                setReadState(view);
                break;
            case 35:
                HistoryCache.getInstance().addHistory(((VRCarEntity) baseNewsEntity).id, DBTypeEnum.VR_CAR.value());
                setReadState(view);
                break;
            case 36:
                HistoryCache.getInstance().addHistory(((OwnerPriceEntity) baseNewsEntity).id, DBTypeEnum.OWNER_PRICE.value());
                setReadState(view);
                break;
            case 38:
                HistoryCache.getInstance().addHistory(((QuestionNaireEntity) baseNewsEntity).id, DBTypeEnum.QUESTIONNAIRE.value());
                setReadState(view);
                break;
            case 43:
                HistoryCache.getInstance().addHistory(((KouBeiScoreEntity) baseNewsEntity).id, DBTypeEnum.KOUBEI_SCORE.value());
                setReadState(view);
                break;
            case 47:
                HistoryCache.getInstance().addHistory(((CarPkEntity) baseNewsEntity).id, DBTypeEnum.CAR_PK.value());
                setReadState(view);
                break;
            case 51:
            case 59:
            case 62:
            case 63:
            case 68:
            case 69:
                HistoryCache.getInstance().addHistory(baseNewsEntity.id, DBTypeEnum.DEFAULT.value());
                setReadState(view);
                break;
            default:
                break;
        }
    }

    // 下拉刷新数据
    @Override
    public boolean onPullToRefresh(boolean isManualTrigger) {
        Log.i(TAG, "onPullToRefresh: isUserManual=>" + isManualTrigger);
        if (isManualTrigger) {
            if (mHandler.hasMessages(MSG_STORE_VISIBLE)) {
                mHandler.removeMessages(MSG_STORE_VISIBLE);
            }
            // 下拉时，如果Banner已经显示，就不再显示Banner了
            hideBanner();
            loadAdvert();
            mAction = ACTION_MANUALREFRESH;
            // Keeps refresh type 3 when onTabRefresh started this refresh, and type 4 is added
            // later for a history refresh.
            if (isUserManualPullRefresh && !PVHomeUtil.RefreshType.isHistoryRefresh) {
                mRefreshType = 2;
            }
        }
        if (isFirstVisible()) {
            setFirstVisible(false);
        }
        isPullToRefreshMode = true;

        if (null != mListAdapter) {
            mListAdapter.setRefresh(true);
        }
        //如果网络可用，拿数据
        if (NetUtils.isAvailable()) {
            // Both isUserFresh false and ACTION_INIT are set only by requestInitNetData, so only
            // that path sends the init request.
            if (!isUserFresh && mAction == ACTION_INIT) {
                mIntellImpl.requestNewsData(0, 0, "", false, mBsdata, mRatio, isShowBanner(), mMode, mLasttime);
            } else if (ACTION_MANUALREFRESH == mAction) {
                mIntellImpl.requestNewsData(1, mCurrentResetState, "", false, mBsdata, mRatio, NOT_ALLOW_SHOW_BANNBER, mMode, "0");
            } else {
                mIntellImpl.requestNewsData(1, 1, "", false, mBsdata, mRatio, 1, mMode, mLasttime);
            }
        } else {
            toastmsg = "当前网络不可用，请检查网络设置";
            showSnackBar(toastmsg);
            vListView.onRefreshComplete();
            playFirstScreenVideo();
        }
        // The pull advert is loaded on every refresh, with or without network.
        mPullLoadAdvertWrapper.loadPullAdvert(isManualTrigger);
        return false;
    }

    /**
     * Reports the pull-up, then loads the next page from the local database when the presenter
     * says more rows exist, otherwise from the network.
     */
    @Override
    public boolean onLoadMore(boolean isUserManual) {
        LogUtil.d("b364", "========>onLoadMore()");
        //上拉触发加载
        PVHomeUtil.pvRefreshUpClick();
        mRefreshType = 5;
        isPullToRefreshMode = false;
        if (mListAdapter != null) {
            mListAdapter.setRefresh(false);
        }
        // 如果数据库有更多数据，先加载数据库中的数据，否则拉取网络数据
        if (this.mIntellImpl.moreLocalDataExist) {
            LogUtil.d("b364", "------>load more for db ");
            mAction = ACTION_MLOCAL_DB;
            this.mIntellImpl.getMoreCache();
        } else {
            loadMoreDataByNet();
        }
        return false;
    }

    /**
     * Requests the next network page; the response arrives in updateListUIByNet with the load-more
     * action.
     */
    private void loadMoreDataByNet() {
        LogUtil.d("b364", "------>load more for net ");
        mAction = ACTION_LOADMORE;
        mIntellImpl.requestNewsData(2, 0, "0", false, mBsdata, mRatio, isShowBanner(), mMode, mLasttime);
    }

    /**
     * 从缓存中获取数据，刷新列表，执行加载更多操作
     *
     * @param listInfo 本地数据库数据
     */
    @Override
    public void LoadLocalDB2ArticleList(NewsDataResult listInfo) {
        if (this.getActivity() != null) {
            LogUtil.d("b364", "----------->update from local DB !");
            vListView.onRefreshComplete();
            vListView.onLoadMoreComplete();
            if (listInfo != null && !listInfo.newlist.resourceList.isEmpty()) {
                mAction = ACTION_MLOCAL_DB;
                //过滤重复卡片后加入列表
                filterDuplicatedCardEntity(listInfo);
                //更新首页广告
                refreshPosition8Map(listInfo.newlist.position8Map);
                insertPosition8Card(true);
                // 更新数据，加载更多数据，刷新适配器
                mListAdapter.setList(mNewsList);
                mNewsListPvid = listInfo.newslistpvid;
                mRefreshCount = LOAD_MORE_COUNT;
                if (!TextUtils.isEmpty(mNewsListPvid)) {
                    LogUtil.i("FirstPV", "====load db PV start====");
                    PVHomeUtil.pvFirstIntellStart(listInfo.newslistpvid, listInfo.newslistupcount, isSupportImmersive);
                }
                // Passes false so these banners are shown but not written back to the database.
                updateBannerList(listInfo, false);
            } else {
                // 加载网络数据
                loadMoreDataByNet();
            }
            if (VideoPreloadUtils.isPreload()) {
                VideoPreloadUtils.preload(null != listInfo && null != listInfo.newlist ? listInfo.newlist.resourceList : null);
            }
        }

    }

    /**
     * 判断是否需要数据初始化：仅在首次可见时，距上次启动超过24小时或本地数据不少于90条时需要
     *
     * @return 是否需要初始化
     */
    private boolean isNeedInitNewsList() {
        boolean inValid = true;
        long currStartTime = TimeStampHelper.getCurrStartupTime();
        long lastStartTime = TimeStampHelper.getLastStartupTime();
        long interval = currStartTime - lastStartTime;
        int dbcount = mIntellImpl.getLocalDBCount();
        boolean isInTimeLimit = LogUtil.isDebug() ? (60 * interval / (60 * 60 * 1000L) < (60 * 60 * 1000L)) : (interval / (60 * 60 * 1000L)) < 24L;
        if ((isInTimeLimit && dbcount < 90) || !isFirstVisible()) {
            inValid = false;
        }
        LogUtil.d("b364", "---------->inValid:" + inValid);
        return inValid;
    }

    /**
     * When mNewsList is empty, operation cards are kept but a repeated card id is dropped (the
     * first one wins); when the list already has items, every operation card is dropped. Other
     * entities are always appended. Example: empty list plus [Card x, A, Card x] gives [Card x,
     * A].
     */
    private void filterDuplicatedCardEntity(NewsDataResult listInfo) {
        boolean isFirstInject = mNewsList.size() == 0;
        HashSet<String> cardIdHashSet = new HashSet<>();
        for (BaseNewsEntity baseNewsEntity : listInfo.newlist.resourceList) {
            if (isFirstInject && baseNewsEntity instanceof CardEntity) {
                boolean isInjectable = cardIdHashSet.add(((CardEntity) baseNewsEntity).baseCardEntity.cardid);
                if (!isInjectable) {
                    LogUtil.i(TAG, "过滤掉了重复的卡片Id:" + ((CardEntity) baseNewsEntity).baseCardEntity.cardid);
                    continue;
                }
            }
            if (!isFirstInject && baseNewsEntity instanceof CardEntity) {
                continue;
            }
            mNewsList.add(baseNewsEntity);
        }
    }

    /**
     * 获取网络数据后，刷新列表
     *
     * @param listInfo handle news data info
     */
    @Override
    public void updateListUIByNet(NewsDataResult listInfo, boolean isReadDefaultData, int actionType) {
        // 判断Ui索引是否存在，不存在就直接退出方法
        LogUtil.d("7830", "updateListUIByNet");
        if (null != this.getActivity() && !isRemoving()) {
            if (listInfo == null) {
                return;
            }
            processDateRequestSuccess(listInfo);
            if (ACTION_INIT == actionType) {// 首页数据加载
                vListView.onRefreshComplete();
                isUserFresh = true;
                mCurrentResetState = 1;
                mNewsListPvid = listInfo.newslistpvid;
                mRefreshCount = listInfo.newslistupcount;
                //这里判断一下banner广告数据，如果为空就使用默认的数据
                if (null == listInfo.bannerList || listInfo.bannerList.size() == 0) {
                    List<BaseNewsEntity> defaultBannerList = IntellArticleDBUtil.getBannerList();
                    if (defaultBannerList != null && !defaultBannerList.isEmpty()) {
                        if (listInfo.bannerList == null) {
                            listInfo.bannerList = new ArrayList<>();
                        }
                        listInfo.bannerList.addAll(defaultBannerList);
                    }
                }
                updateBannerList(listInfo, true);
                if (!mNewsList.isEmpty()) {
                    mNewsList.clear();
                }
                // Runs before addAll so the car show entity is already in place in the page being
                // added.
                adjustCarShowPosition(listInfo.newlist.getResourceList());

                mNewsList.addAll(listInfo.newlist.getResourceList());
                //更新首页广告
                refreshPosition8Map(listInfo.newlist.position8Map);
                insertPosition8Card(true);
                insertBuCard(mNewsList, listInfo);
                mListAdapter.setList(mNewsList);
                // 默认新闻列表展示数据
                if (isReadDefaultData) {
                    setDefaultPVID(mNewsList);
                    if (SPUtil.isFirstStartIntell(mActivity)) {
                        requestInitNetData();
                    }
                    mNewsListPvid = listInfo.newslistpvid;
                    PVHomeUtil.pvFirstIntellStart(mNewsListPvid, listInfo.newslistupcount, isSupportImmersive);
                } else {
                    LogUtil.i("FirstPV", "====init PV start====");
                    PVHomeUtil.pvFirstIntellStart(mNewsListPvid, listInfo.newslistupcount, isSupportImmersive);
                    //首次安装进入启动动画
                    startUserGuideAnimation();
                    IntellArticleDBUtil.getInstance().removeAllNews();
                    insertInitData(listInfo);// 插入首次数据
                    downloadPage(isReadDefaultData, listInfo);
                }
                //初始化刷新埋点
                PVHomeUtil.pvIntellRefreshTypeClick(listInfo.newslistupcount, 1);
                // Default data is not stored for exposure, so cached items are only stored after
                // scrolling or a tab change.
                if (SPUtil.isFirstSightReport() && !isReadDefaultData) {
                    LogUtil.i("b364", "====初始化存储可见曝光数据====");
                    Message.obtain(mHandler, MSG_STORE_VISIBLE).sendToTarget();
                }
            } else if (ACTION_FRESH == actionType || ACTION_MANUALREFRESH == actionType) {// 更新动作-访问网络顶部刷新
                vListView.onRefreshComplete();
                mCurrentResetState = 0;
                //普通模式下没有新数据时只提示
                if (listInfo.newslistupcount > 0 || listInfo.mode != NORMAL_MODE) {
                    if (getUserVisibleHint()) {
                        VideoUtils.releaseVideo();
                    }
                    updateBannerList(listInfo, false); //加载banner数据
                } else {
                    showBlueToast(listInfo);
                    return;
                }
                List<BaseNewsEntity> refreshList = listInfo.newlist.getResourceList();
                // Must run before the new items are prepended, so the divider marks the old top
                // item and old operation cards are removed.
                BaseNewsEntity temp = addRefreshToNewsList(refreshList);
                IntellDataProcessUtils.findRepeatItemAndReport(mNewsList, refreshList, true);
                //如果最新里面的有大图，则需要删除刷新前的头条数据
                deletePreHeadlineInfo(listInfo.newlist.getResourceList());
                adjustCarShowPosition(refreshList);
                // Outside normal mode the adapter is given only the new page and the pre-read
                // index is turned off, so onScroll stops asking for counts.
                if (listInfo.mode != NORMAL_MODE) {// 非普通模式刷新列表
                    mPreReadIndex = INVALID_PRE_READ_INDEX;
                    mListAdapter.initData(refreshList);
                } else {
                    mNewsList.addAll(0, refreshList);
                    //更新首页广告
                    refreshPosition8Map(listInfo.newlist.position8Map);
                    insertPosition8Card(true);
                    // 普通模式下拉刷新后，把数据追加到列表上面
                    mListAdapter.setList(mNewsList);
                    // Finds the old top item's adapter index so onScroll can ask for a new count
                    // when the user scrolls back to it.
                    calculatePreReadIndex(temp);
                }
                insertBuCard(mNewsList, listInfo);
                if (SPUtil.isFirstSightReport()) {
                    LogUtil.i("b364", "====下拉刷新存储可见曝光数据====");
                    Message.obtain(mHandler, MSG_STORE_VISIBLE).sendToTarget();
                }
                // New rows are stored at the top of the database in the same mode the server
                // returned.
                IntellArticleDBUtil.getInstance().addArticleListDB_top(refreshList, listInfo.mode);
                // 显示刷新数量
                showBlueToast(listInfo);
                downloadPage(isReadDefaultData, listInfo);
                reportRefreshType(listInfo.newslistupcount);
            } else if (actionType == ACTION_LOADMORE) {// 加载更多
                vListView.onLoadMoreComplete();

                List<BaseNewsEntity> loadMoreList = listInfo.newlist.getResourceList();
                // Car show entities are removed from a load-more page so the card appears only
                // once, near the top.
                deleteCarShowPosition(loadMoreList);

                IntellDataProcessUtils.findRepeatItemAndReport(mNewsList, loadMoreList, false);
                vListView.onLoadMoreComplete();
                mNewsList.addAll(loadMoreList);
                refreshPosition8Map(listInfo.newlist.position8Map);
                insertPosition8Card(true);
                insertBuCard(mNewsList, listInfo);
                mListAdapter.setList(mNewsList);
                IntellArticleDBUtil.getInstance().insertNewsList(listInfo.newlist.getResourceList(), listInfo.mode);
                downloadPage(isReadDefaultData, listInfo);
            }
            // Updated for every action, including load more, so later PV sessions use the newest
            // list id.
            mNewsListPvid = listInfo.newslistpvid;
            mRefreshCount = listInfo.newslistupcount;
            // Uses mAction, not actionType, to decide whether the PV session restarts for this
            // response.
            if (mAction == ACTION_LOADMORE || mAction == ACTION_MANUALREFRESH) {
                LogUtil.i("FirstPV", "---->记载、下拉刷新 PV end<----");
                PVHomeUtil.pvFirstIntellEnd();
                LogUtil.i("FirstPV", "====加载、下拉刷新 PV start====");
                PVHomeUtil.pvFirstIntellStart(mNewsListPvid, listInfo.newslistupcount, isSupportImmersive);
            }
            reportFirstRequestPV(isReadDefaultData, listInfo);
            if (!isReadDefaultData) {
                playFirstScreenVideo();
            }
            if (VideoPreloadUtils.isPreload()) {
                VideoPreloadUtils.preload(null != listInfo && null != listInfo.newlist ? listInfo.newlist.resourceList : null);
            }
        }
    }

    /**
     * The A/B value "B" selects buPkEntity, any other value selects buEntity; if the selected card
     * is null or the list is empty nothing changes. The first non-card index is found, old BU
     * cards (BuEntity or expandable entities of mediatype 10002) are removed, and the new card is
     * inserted there. Example: [Card, Card, A] gets it at index 2; a list of only cards gets it at
     * the end.
     */
    private void insertBuCard(List<BaseNewsEntity> allList, NewsDataResult listInfo) {
        String versionStatus = AHABTesting.get().getTestVersionWithVariableSync("android_bucard_status");
        boolean isB = "B".equals(versionStatus);
        if (CollectionUtils.isEmpty(allList) || null == listInfo || (isB && listInfo.buPkEntity == null) || (!isB && listInfo.buEntity == null)) {
            return;
        }
        int fistPosition = -1;
        int count = allList.size();
        BaseNewsEntity baseNewsEntity;
        // 找到第一条非运营位卡片的位置
        for (int i = 0; i < count; ++i) {
            baseNewsEntity = allList.get(i);
            if (baseNewsEntity instanceof CardEntity) {//跳过运营位卡片
                continue;
            }
            fistPosition = i;
            break;
        }
        // 移除旧的Bu卡
        Iterator<BaseNewsEntity> iterator = allList.iterator();
        while (iterator.hasNext()) {
            baseNewsEntity = iterator.next();
            if ((baseNewsEntity instanceof BuEntity) || (baseNewsEntity instanceof CommonExpandableNewsEntity && baseNewsEntity.mediatype == 10002)) {
                iterator.remove();
            }
        }
        fistPosition = (fistPosition != -1 ? fistPosition : allList.size());
        allList.add(fistPosition, isB ? listInfo.buPkEntity : listInfo.buEntity);
    }

    /**
     * Marks entities as cache so reportVisibleList replaces their pvid before reporting.
     */
    private void setDefaultPVID(List<BaseNewsEntity> list) {
        for (BaseNewsEntity baseNewsEntity : list) {
            if (baseNewsEntity != null) {
                baseNewsEntity.isCache = true;
            }
        }
    }

    /**
     * Load more (type 5) is never reported here; a history refresh reports type 4 instead of the
     * stored type.
     */
    private void reportRefreshType(int newslistupcount) {
        if (mRefreshType != 5) {
            if (PVHomeUtil.RefreshType.isHistoryRefresh) {
                PVHomeUtil.pvIntellRefreshTypeClick(newslistupcount, 4);
            } else {
                PVHomeUtil.pvIntellRefreshTypeClick(newslistupcount, mRefreshType);
            }
        }
    }

    /**
     * Runs once per client version: after 800 ms, if the stored version differs from the running
     * one and a Card17 holder exists, it saves the current version and starts the guide, so later
     * calls skip it.
     */
    public void startUserGuideAnimation() {
        final String version = AHClientConfig.getInstance().getAhClientVersion();
        final boolean noOverlayInstall = mCurrentVersion.equals(version);
        vListView.getListView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListAdapter != null) {
                    if (vListView == null || noOverlayInstall)
                        return;
                    if (mListAdapter.getCard17ViewHolder() != null) {
                        SPUtil.setCurrentVersion(version);
                        ((Card17View) mListAdapter.getCard17ViewHolder()).startUserGuide();
                    }
                }
            }
        }, 800);
    }

    /**
     * Builds a copy of the page with the position-8 entity and the BU card inserted the same way
     * as in the visible list, so the reported positions match the screen. Afterwards the refresh
     * type, the history flag and the manual-pull flag are reset for the next refresh; default data
     * skips all of this.
     */
    private void reportFirstRequestPV(boolean isReadDefaultData, NewsDataResult listInfo) {
        //如果是默认数据展现，则不进行下面的PV点上报
        if (!isReadDefaultData) {
            List<BaseNewsEntity> newPVList = new ArrayList<>();

            newPVList.addAll(listInfo.newlist.getResourceList());
            // 此处加入第8位广告的PV
            BaseNewsEntity entity = listInfo.newlist.position8Map.get(38);
            if (entity != null) {
                IntellDataProcessUtils.insertPosition8Entity(entity, newPVList);
            }
            insertBuCard(newPVList, listInfo);
            mRefreshType = PVHomeUtil.RefreshType.isHistoryRefresh ? 4 : mRefreshType;
            PVHomeUtil.pvFirstRequestShow(4, mNewsListPvid, mRefreshType, newPVList, isSupportImmersive);
            if (!CollectionUtils.isEmpty(listInfo.bannerList) && isShowBanner()) {
                PVHomeUtil.pvFirstBannerShow("1");
            }
            mRefreshType = 1;
            PVHomeUtil.RefreshType.isHistoryRefresh = false;
            isUserManualPullRefresh = true;
        }
    }

    /**
     * 插入首页初始化数据
     *
     * @param listInfo 数据源
     */
    private void insertInitData(NewsDataResult listInfo) {
        if (!CollectionUtils.isEmpty(mNewsList)) {
            SPUtil.setFirstStartIntellFinish(mActivity);
            IntellArticleDBUtil.getInstance().insertNewsList(mNewsList, listInfo.mode);
            showBlueToast(listInfo);
        }
    }

    /**
     * Shared clean-up for every successful response: drops the padding footer, closes the feedback
     * window, hides the empty view and stores the pass-back parameters.
     */
    private void processDateRequestSuccess(NewsDataResult listInfo) {
        removeFooterView();
        dismissNegativeFeedBackWindow();//关闭不感兴趣窗口
        hideEmptyView();
        holdPassBackParameters(listInfo);
    }

    /**
     * Walks backwards so removing an item does not skip the one after it; deleteEntity is called
     * with false so advert positions are not shifted for these removals.
     */
    private void deletePreHeadlineInfo(List<BaseNewsEntity> list) {
        boolean isHaveHeadLineNewData = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isheadline) {
                isHaveHeadLineNewData = true;
            }
        }

        for (int j = mNewsList.size() - 1; j >= 0; j--) {
            if (mNewsList.get(j).isheadline && isHaveHeadLineNewData) {
                deleteEntity(mNewsList.get(j), false);
            }
        }
    }

    private void hideEmptyView() {
        if (vEmptyView.getVisibility() == View.VISIBLE) {
            vEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Mode, bsdata and ratio are always replaced, but the last id is kept when the server sends a
     * blank one.
     */
    private void holdPassBackParameters(NewsDataResult listInfo) {
        mMode = listInfo.mode;
        mBsdata = listInfo.bsdata;
        mRatio = listInfo.ratio;
        if (!TextUtils.isEmpty(listInfo.getLastId().trim())) {
            mLasttime = listInfo.getLastId();
        }
    }

    // 下拉刷新时，如果已经显示了Banner，就不再显示了
    private void hideBanner() {
        if (vBannerView != null) {
            vBannerView.stopScroll();
            vBannerView.closeFocusPager();
        }
        if (vHeaderRootView != null) {
            vHeaderRootView.setVisibility(View.GONE);
        }
        if (mNewsList.size() == 0) {
            removeFooterView();// 当没有数据时，底部会显示一截
        }
        setFooterHeightByItems(vListView.getListView());
    }

    private boolean isShowBanner() {
        return vHeaderRootView != null && vHeaderRootView.getVisibility() == View.VISIBLE;
    }

    // 请求失败时结束刷新状态，并在列表有数据时提示
    @Override
    public void updateListError(AHError error, Object paramObject) {
        if (null != getActivity()) {
            vListView.onRefreshComplete();
            vListView.onLoadMoreComplete();
            dismissNegativeFeedBackWindow();
            if (!CollectionUtils.isEmpty(mListAdapter.getList())) {
                if (!(mActivity instanceof ArticleHomeActivity)) {
                    return;
                }
                String msg = "数据加载失败,请重试";
                if (!NetUtils.isAvailable()) {
                    msg = "当前网络不可用，请检查网络设置";
                }
                toastmsg = msg;
                showSnackBar(toastmsg);
            }
            if (error.errorFrom == EErrorFrom.NET_ERROR) {
                playFirstScreenVideo();
            }
            loadMoreAdvert();

            // 重置刷新类型
            mRefreshType = 1;
            PVHomeUtil.RefreshType.isHistoryRefresh = false;
            isUserManualPullRefresh = true;
        }
    }

    /**
     * Detaches the adapter and scroll listener and cancels SDK adverts so the views and adverts no
     * longer call back into the fragment.
     */
    private void releaseReference() {
        vListView.setAdapter(null);
        mListAdapter = null;
        pAdvertAdapter = null;
        vListView.setOnScrollListener(null);
        pListScrollListener = null;
        if (mAdvertModel != null) {
            mAdvertModel.cancelSDKAdvert();
            mAdvertModel = null;
        }
    }

    /**
     * Does nothing while the banner header is hidden; only the first update of a list saves the
     * banners to the database, then the model and the banner view get the new list.
     */
    private void updateBannerList(NewsDataResult listInfo, boolean isFirstUpdate) {
        if (this.isShowBanner()) {
            //网络获取的Banner数据存入数据库
            if (isFirstUpdate) {
                IntellArticleDBUtil.getInstance().insertBannerList(listInfo.bannerList, listInfo.mode);
            }
            if (null != mAdvertModel) {
                mAdvertModel.setBannerList(listInfo.bannerList);
            }
            resetBannerList();
        }
    }

    /**
     * 重新设置BannerList
     */
    private void resetBannerList() {
        if (null != mAdvertModel && null != vBannerView && isShowBanner()) {
            vBannerView.setSource(mAdvertModel.getMergedBannerList());
            vBannerView.startScroll();
        }
    }

    // 计算预读位置
    private void calculatePreReadIndex(BaseNewsEntity temp) {
        this.mPreReadIndex = INVALID_PRE_READ_INDEX;
        Adapter mAdapter = this.vListView.getAdapter();
        if (temp == null || mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Object cur = mAdapter.getItem(i);
            if (temp == cur) {
                this.mPreReadIndex = i;
                return;
            }
        }
    }

    /**
     * Questionnaire cards are reported and deleted at once with no window; other cards open a
     * feedback window chosen by whether they have feedback tags.
     */
    @Override
    public void showNegativeFeedbackWindow(BaseCardViewHolder holder, BaseNewsEntity entity) {
        if (entity == null || this.mListAdapter == null) {
            return;
        }
        if (entity instanceof QuestionNaireEntity) {
            PVHomeUtil.pvNegativeFeedBack(entity, PVType.mediaTypeToPvType(entity.mediatype), entity.id, getAdjustedPvPosition(entity), entity.jumpurl, true, "", isSupportImmersive);
            deleteEntity(entity, true);
        } else {
            showFeedBackWindowByFeedNag(holder, entity);
        }
    }

    @Override
    public void onTopicPKOppositeButtonClick(BaseCardViewHolder holder, BaseNewsEntity entity) {
        int pvPosition = getAdjustedPvPosition(entity);
        int pvType = PVType.mediaTypeToPvType(entity.mediatype);
        PVHomeUtil.pvListItemClick(entity, pvType, entity.id, String.valueOf(pvPosition), entity.jumpurl, true, isSupportImmersive, "");
    }

    @Override
    public void onKoubeiLabelClick(KouBeiScoreEntity entity) {
        int pvPosition = getAdjustedPvPosition(entity);
        int pvType = PVType.mediaTypeToPvType(entity.mediatype);
        PVHomeUtil.pvListItemClick(entity, pvType, entity.id, String.valueOf(pvPosition), entity.jumpurl, true, isSupportImmersive, "2");
    }

    private void showFeedBackWindowByFeedNag(BaseCardViewHolder holder, BaseNewsEntity entity) {
        if (CollectionUtils.isEmpty(entity.mFeedBackTagList)) {
            showNonFeedTagWindow(holder, entity);
        } else {
            showFeedTagWindow(holder, entity);
        }
    }

    /**
     * The reported position is the raw 1-based index in mNewsList, including operation cards,
     * unlike the tag window, which uses getAdjustedPvPosition. The window dims the screen to 0.7
     * and the dismiss listener restores full opacity.
     */
    private void showNonFeedTagWindow(final BaseCardViewHolder holder, final BaseNewsEntity entity) {
        final NonFeedTagWindow window = new NonFeedTagWindow(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int position = mNewsList.indexOf(entity) + 1;
        window.showAtAnchorViewLeft(holder.getMore());
        changeBackgroundAlpha(0.7f);
        window.getContentView().findViewById(R.id.non_tag_not_interested).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除item 同时删除视频
                if (holder instanceof VideoBizCardView.VideoCardViewHolder) {
                    ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
                }
                deleteEntity(entity, true);
                window.onItemDelete(entity, position);
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Stores the window in vNegativeFeedBackWindow so other code can dismiss it; the position is
     * taken before deletion so the report uses the item's original place.
     */
    private void showFeedTagWindow(final BaseCardViewHolder holder, final BaseNewsEntity entity) {
        vNegativeFeedBackWindow = new AutomaticPointerWindow(getActivity(), ScreenUtils.getScreenWidth(getActivity()), entity);
        final int position = getAdjustedPvPosition(entity);
        View contentView = View.inflate(getActivity(), R.layout.content_view, null);
        vNegativeFeedBackWindow.setContentView(contentView);
        vNegativeFeedBackWindow.setPointerImageRes(R.drawable.top_corner);
        vNegativeFeedBackWindow.setMarginScreen(-26);
        vNegativeFeedBackWindow.showAsPointer(holder.getMore());
        vNegativeFeedBackWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeBackgroundAlpha(1.0f);
            }
        });
        changeBackgroundAlpha(0.7f);
        vNegativeFeedBackWindow.getContentView().findViewById(R.id.not_interested).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除item 同时删除视频
                if (holder instanceof VideoBizCardView.VideoCardViewHolder) {
                    ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
                }
                deleteEntity(entity, true);
                vNegativeFeedBackWindow.onItemDelete(position, isSupportImmersive);
                vNegativeFeedBackWindow.dismiss();
            }
        });
    }


    /**
     * 删除一条item的数据
     *
     * @param entity 要删除的数据
     */
    private void deleteEntity(BaseNewsEntity entity, boolean needAdjustAdPosition) {
        // 数据库删除成功或数据库中不存在时，才从列表中删除
        if (IntellArticleDBUtil.getInstance().deleteEntityFromDB(entity)) {
            deleteEntityFromList(entity, needAdjustAdPosition);
        } else if (!IntellArticleDBUtil.getInstance().findEntityFromDB(entity)) {
            deleteEntityFromList(entity, needAdjustAdPosition);
        }
    }

    /**
     * The index is read before removal so the refresh divider and the advert slots can be adjusted
     * for the removed item's old position, and the footer is re-measured afterwards.
     */
    private void deleteEntityFromList(BaseNewsEntity entity, boolean needAdjustAdPosition) {
        removeFooterView();
        int pos = mNewsList.indexOf(entity);
        updateFirstNewItemPosition(entity, pos);

        mNewsList.remove(entity);
        mListAdapter.notifyDataSetChanged();
        setFooterHeightByItems(vListView.getListView());
        if (mAdvertModel != null && needAdjustAdPosition) {
            mAdvertModel.adjustAdvertPosition(pos);/*调整广告有效坑方法*/
        }

    }

    /**
     * Keeps the refresh divider on a real item: if the removed item carried it, it moves to the
     * next item. If an unmarked first item is removed while the second is marked, the second loses
     * the mark because it becomes the top item.
     */
    private void updateFirstNewItemPosition(BaseNewsEntity entity, int pos) {
        if (pos == 0 && entity.isVisibleFreshView == 0 && pos + 1 < mNewsList.size()) {
            if (checkNextEntityIsVisibleFreshView(pos)) {
                mNewsList.get(pos + 1).isVisibleFreshView = 0;
            }
        }
        if (entity.isVisibleFreshView == 1 && pos + 1 < mNewsList.size()) {
            entity.isVisibleFreshView = 0;
            BaseNewsEntity ne = mNewsList.get(pos + 1);
            ne.isVisibleFreshView = 1;
        }

    }

    private boolean checkNextEntityIsVisibleFreshView(int pos) {
        return mNewsList.get(pos + 1).isVisibleFreshView == 1;
    }

    // 点击了Tab可视区以内，列表滚动到顶部位置
    @Override
    public void onTabRefresh() {
        if (vListView != null && !vListView.isDataRefreshing()) {
            mRefreshType = 3;
            isUserManualPullRefresh = false;
            mAction = ACTION_MANUALREFRESH;
            vListView.setSelection(0);
            vListView.startRefreshing(true);
        }
    }

    // 更新小红点更新数量
    @Override
    public void updateNewsNum(boolean isShow, int num, boolean isSuccess) {
        if (mActivity != null) {
            if (isSuccess && isShow && num > 0 && refreshTipsCountLessLimit() && this.isVisibleFragment) {
                this.mTabBarRefreshTipsCount++;
            }
            Intent intent = new Intent("com.miravex.autohome.ACTION_MAIN_TAB_REFRESH");
            intent.putExtra("refreshtype", isShow ? 1 : 0);
            intent.putExtra("count", num);
            mActivity.sendBroadcast(intent);
        }
    }

    @Override
    public void startNextTabBarTimer() {
        LogUtil.i("TabBarCountDownTimer", "request number fail!");
        if (mTabBarRefreshTimer != null) {
            mTabBarRefreshTimer.cancel();
            mTabBarRefreshTimer.start();
        }
    }

    // 多条目卡片内部子项点击
    @Override
    public void onItemClick(int tag, Object obj, Object item, int... positions) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (obj instanceof CommonExpandableNewsEntity && item instanceof CommonInnerPoint) {
            CommonExpandableNewsEntity expandableEntity = (CommonExpandableNewsEntity) obj;
            CommonInnerPoint innerPoint = (CommonInnerPoint) item;
            int pvType = PVType.mediaTypeToPvType(expandableEntity.mediatype);
            int pvPosition = getAdjustedPvPosition(expandableEntity);
            String pvPositionStr = PVHomeUtil.generateMultiInnerItemCardViewPvPosition(pvPosition, positions);
            String classId = expandableEntity.mediatype == 10002 ? String.valueOf(innerPoint.id) : "10000";
            PVHomeUtil.pvListItemClick(expandableEntity, pvType, expandableEntity.mediatype == 10002 ? expandableEntity.id : innerPoint.id, pvPositionStr, expandableEntity.jumpurl, true, isSupportImmersive, classId);
            SchemaUtil.startActivity(getActivity(), innerPoint.scheme);
        } else if (obj instanceof BuEntity && item instanceof BuItemEntity) {
            BuEntity buEntity = (BuEntity) obj;
            BuItemEntity buItemEntity = (BuItemEntity) item;
            int pvPosition = getAdjustedPvPosition(buEntity);
            String pvPositionStr = PVHomeUtil.generateMultiInnerItemCardViewPvPosition(pvPosition, positions);
            BuItemGroupEntity itemGroupEntity = obtain(buEntity, positions);
            String id = new StringBuilder().append(itemGroupEntity != null ? itemGroupEntity.type + "-" : "").append(buItemEntity.id).toString();
            PVHomeUtil.pvListItemClick(buEntity, 10000, id, pvPositionStr, buEntity.jumpurl, true, isSupportImmersive, "10000");
            SchemaUtil.startActivity(getActivity(), buItemEntity.scheme);
        } else if (obj instanceof TravelWriterEntity && item instanceof TravelWriterInnerPoint) {
            TravelWriterEntity writerEntity = (TravelWriterEntity) obj;
            TravelWriterInnerPoint writerPoint = (TravelWriterInnerPoint) item;
            int pvType = PVType.mediaTypeToPvType(writerEntity.mediatype);
            int pvPosition = getAdjustedPvPosition(writerEntity);
            String pvPositionStr = PVHomeUtil.generateMultiInnerItemCardViewPvPosition(pvPosition, positions);
            PVHomeUtil.pvListItemClick(writerEntity, pvType, writerPoint.id, pvPositionStr, writerEntity.jumpurl, true, isSupportImmersive, "");
            if (tag == 1) {
                SchemaUtil.startActivity(getActivity(), writerPoint.scheme);
            } else if (tag == 2) {
                ActivityUtils.startUserInfoActivty(getActivity(), String.valueOf(writerPoint.authorid), writerPoint.authorName, "21");
            }
        }
    }

    // 根据子项位置取得Bu卡分组
    private BuItemGroupEntity obtain(BuEntity buEntity, int... positions) {
        if (buEntity == null || positions == null) {
            return null;
        }
        int dataSize = buEntity.itemGroupEntities != null ? buEntity.itemGroupEntities.size() : 0;
        int position = positions.length > 0 ? positions[0] : -1;
        return position >= 0 && position < dataSize && dataSize != 0 ? buEntity.itemGroupEntities.get(position) : null;
    }

    /**
     * Stores the server tip even while hidden so onResume can show it later; a blank tip is
     * ignored.
     */
    private void showBlueToast(NewsDataResult listInfo) {
        if (listInfo != null && !TextUtils.isEmpty(listInfo.toastmsg.trim())) {
            toastmsg = listInfo.toastmsg;
            if (isVisibleFragment) {
                showSnackBar(toastmsg);
            }
        }
    }

    /**
     * Only network data is prefetched; default data skips it.
     */
    public void downloadPage(final boolean isReadDefaultData, final NewsDataResult listInfo) {
        if (!isReadDefaultData) {
            PageCacheUtil.downloadNewsPageData(listInfo, "2");
        }
    }

    /**
     * When the activity is embedded in a parent, the parent's window is dimmed so the whole screen
     * changes.
     */
    public void changeBackgroundAlpha(float bgAlpha) {
        Activity activity = getActivity();
        if (activity != null) {
            Activity parent = activity.getParent();
            if (parent != null) {
                activity = parent;
            }
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * After 500 ms, adds up the measured heights of the list's current children (headers
     * included). If they are shorter than the container, a footer fills the gap, for example a
     * 1800 px container with 1200 px of rows gets a 600 px footer; a total of zero shows the empty
     * view instead.
     */
    private void setFooterHeightByItems(final ListView listView) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int itemsHeight = 0;
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View listItem = listView.getChildAt(i);
                    itemsHeight += listItem.getMeasuredHeight();
                }
                int footerHeight = vLayout.getMeasuredHeight();
                if (itemsHeight < footerHeight && itemsHeight != 0) {
                    addFooterView(footerHeight - itemsHeight);
                }
                if (itemsHeight == 0) {
                    vEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }, 500);

    }

    // 由于ListView高度不够一屏占满，需要添加Footer使得ListView高度为一屏高，且Footer背景透明
    private void addFooterView( int height) {
        vFooter = new LinearLayout(mActivity);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        vFooter.setLayoutParams(param);
        vFooter.setBackgroundColor(Color.TRANSPARENT);
        vListView.getListView().setFooterDividersEnabled(false);// 不显示footer分隔线
        vListView.addFooterView(vFooter);
    }

    private void removeFooterView() {
        if (vListView.getListView().getFooterViewsCount() > 0 && null != vFooter) {
            vListView.removeFooterView(vFooter);
        }
    }

    private void dismissNegativeFeedBackWindow() {
        if (vNegativeFeedBackWindow != null && vNegativeFeedBackWindow.isShowing()) {
            vNegativeFeedBackWindow.dismiss();
        }
    }

    /**
     * 对链接进行URL解码
     *
     * @param urlFrom 需要解码的链接
     * @return 解码后的url
     */
    private String getUrlDecode(String urlFrom) {
        String rel = "";
        try {
            rel = URLDecoder.decode(urlFrom, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rel;
    }


    private boolean refreshTipsCountLessLimit() {
        return mTabBarRefreshTipsCount < TABBAR_REFRESH_TIPS_LIMIT;
    }

    /*
     * 当前页面可见时显示蓝条提示，显示后清空提示内容
     */
    public void showSnackBar(String toastmsg) {
        if (!isAdded() || isRemoving() || !getUserVisibleHint() || mActivity == null || !(mActivity instanceof ArticleHomeActivity) || mActivity.isFinishing()) {
            this.toastmsg = null;
            return;
        }
        //全屏广告展现的时候，不再弹出蓝条提示
        if ((vListView != null && vListView.isShowFullAdvertStatused())) {
            return;
        }
        if (!TextUtils.isEmpty(toastmsg)) {
            TipViewController.showTip(this, toastmsg, 2000);
        }
        this.toastmsg = null;
    }

    /**
     * Operation cards and items that are not news entities, such as adverts or headers, are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!ClickUtil.isFastDoubleClick()) {
            Object entity = adapterView.getAdapter().getItem(i);
            if (entity instanceof CardEntity) {
                return;
            }
            if (entity instanceof BaseNewsEntity) {
                BaseNewsEntity baseNewsEntity = (BaseNewsEntity) entity;
                onItemClickFunc(baseNewsEntity, i, view, null);
            }
        }
    }

    /**
     * Reports the click, then navigates: a non-empty scheme always wins and also records history,
     * otherwise the mediatype chooses the page. A non-null carShowEntity means the tap came from
     * inside the car show card, so the position is "outer,inner", for example card at 4 and item
     * index 2 give "4,3".
     */
    private void onItemClickFunc(final BaseNewsEntity baseNewsEntity, int i, View view, CarShowEntity carShowEntity) {
        int pvType = PVType.mediaTypeToPvType(baseNewsEntity.mediatype);
        String classid = pvType == 46 ? "1" : "";
        if (baseNewsEntity.mediatype == 62) {
            classid = "5";
        }
        if (carShowEntity != null) {
            int pvPosition = getAdjustedPvPosition(carShowEntity);
            String autoShowPvPosition = pvPosition + "," + (i + 1);
            PVHomeUtil.pvListItemClick(baseNewsEntity, 43, baseNewsEntity.id, autoShowPvPosition, baseNewsEntity.jumpurl, true, isSupportImmersive, pvType + "");
        } else {
            int pvPosition = getAdjustedPvPosition(baseNewsEntity);
            PVHomeUtil.pvListItemClick(baseNewsEntity, pvType, baseNewsEntity.id, String.valueOf(pvPosition), baseNewsEntity.jumpurl, true, isSupportImmersive, classid);
        }
        String schema = baseNewsEntity.scheme;
        if (!TextUtils.isEmpty(schema)) {
            handleSchemaInvoke(schema);
            addHistoryCache(view, baseNewsEntity);
        } else {
            switch (baseNewsEntity.mediatype) {
                case 6:// 图库
                    final TuKuEntity tukuEntity = (TuKuEntity) baseNewsEntity;
                    String indexdetail = tukuEntity.carinfo;
                    if (!TextUtils.isEmpty(indexdetail)) {
                        // Splits the car info on a separator character; the first two parts are
                        // used as the series and spec ids, and fewer than two parts records
                        // history but opens nothing.
                        String[] carinfo = indexdetail.split("\u32a3");
                        ProviderUtil.insertHistoryData(DBTypeEnum.Picture.value() + "", tukuEntity.id + "", tukuEntity.title);
                        // 跳转图库列表
                        if (carinfo.length >= 2) {
                            String pseriesid = carinfo[0];
                            String pspecid = carinfo[1];
                            SchemaUtil.startCarPictureViewActivity(getContext(), tukuEntity.title, pseriesid, pspecid, tukuEntity.id + "");
                        }
                    }
                    break;
                case 10:
                    ActivityUtils.startPictureActivity(mActivity, (TuWenEntity) baseNewsEntity, mNewsListPvid);
                    break;
                case 3: // 视频
                    //沉浸式视频卡片进入沉浸式视频流
                    if (isSupportImmersive && (baseNewsEntity.cardtype == 10400 || baseNewsEntity.cardtype == 10600)) {
                        startImmersiveListPage(view, baseNewsEntity);
                        break;
                    }
                    if (baseNewsEntity instanceof VideoEntity) {
                        VideoEntity videoEntity = (VideoEntity) baseNewsEntity;
                        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                        ContinuedPlayUtils.tryReleaseSmallPlayer(baseNewsEntity);
                        // Continued play is used only when the shared player is active and shows
                        // the same video id; otherwise the video page starts from scratch.
                        if (ahVideoBizView != null
                                && ahVideoBizView.getCurrentUIState() != 0
                                && ((VideoEntity) baseNewsEntity).vid != null
                                && ahVideoBizView.getContentMediaInfo() != null
                                && ((VideoEntity) baseNewsEntity).vid.equals(ahVideoBizView.getContentMediaInfo().mVId)) {
                            mPlayController.setContinuedPlay(true);
                            int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                            ContinuedPlayUtils.saveScreenshot(ahVideoBizView, windowsWidth, windowsWidth * 9 / 16);
                            ActivityUtils.startVideoPageActivityWithVideo(mActivity, videoEntity, 2, false);
                        } else {
                            ActivityUtils.startVideoPageActivity(mActivity, videoEntity, 2, false);
                        }
                    }
                    break;
                case 5: // 贴子
                    SchemaUtil.startTieziPageActivity(mActivity, (TieziEntity) baseNewsEntity, "6");
                    break;
                case 7: // 快报
                    ActivityUtils.startBulletinPageActivity(mActivity, (KuaiBaoEntity) baseNewsEntity);
                    break;
                case 12:
                case 13:
                case 15:
                case 23:
                    ActivityUtils.startUchuangPageActivity(mActivity, baseNewsEntity, "20005", false, 0);
                    break;
                case 14: {
                    if (isSupportImmersive && (baseNewsEntity.cardtype == 10400 || baseNewsEntity.cardtype == 10600)) {
                        startImmersiveListPage(view, baseNewsEntity);
                        break;
                    }
                    AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                    ContinuedPlayUtils.tryReleaseSmallPlayer(baseNewsEntity);
                    boolean isPlaying = ContinuedPlayUtils.isPlaying(ahVideoBizView);
                    // 正在播放且移交给单播放器成功时续播
                    int playType = isPlaying && ArticlePlayManager.getInstance().moveToSinglePlayManager(baseNewsEntity) ? 3 : 0;
                    UVideoEntity uVideoEntity = (UVideoEntity) baseNewsEntity;
                    ActivityUtils.startUchuangPageActivity(mActivity, uVideoEntity, "20005", false, playType);
                    if (playType == 3) {
                        PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(uVideoEntity.id), uVideoEntity.sessionid, 1, 1, uVideoEntity.pvid, 0, 0, false);
                        IPlayStateListener listener = ahVideoBizView.getAHVideoPlayBizStateListener();
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                    break;
                }
                case 1: // 文章
                    ActivityUtils.startArticlePageActivity(mActivity, (ArticleEntity) baseNewsEntity, "2");
                    break;
                case 20:
                    this.onClickOfVideo(view, baseNewsEntity, DBTypeEnum.LiveVideo);
                    break;
                case 21:
                    this.onClickOfVideo(view, baseNewsEntity, DBTypeEnum.REPLAY_VIDEO);
                    break;
                case 2: // 说客
                    ActivityUtils.startShuokePageAcitivty(mActivity, (ShuoKeEntity) baseNewsEntity,
                            "2");
                    break;
                case 11: // 口碑
                    ActivityUtils.startKoubeiDetailActivity(mActivity, (KouBeiEntity) baseNewsEntity, mNewsListPvid);
                    break;
                case 16: // 三方文章
                    ActivityUtils.startThirdPartyPageActivity(mActivity, (ThirdPartyEntity) baseNewsEntity,
                            "2");
                    break;
                case 22: // 微说客
                    ActivityUtils.startWeChatShuokePageAcitivty(mActivity, (WeChatShuoKeEntity) baseNewsEntity,
                            "2");
                    break;
                //跳转话题页面
                case 24:
                    SchemaUtil.startPlatformTopicPageActivity(mActivity, String.valueOf(baseNewsEntity.id));
                    break;
                case 26://跳转文章页面
                    // Sets newstype before opening so the article page treats the entity as type
                    // 26.
                    ArticleTopicEntity entity = (ArticleTopicEntity) baseNewsEntity;
                    entity.newstype = 26;
                    ActivityUtils.startArticlePageActivity(mActivity, entity, "2");
                    HistoryCache.getInstance().addHistory(entity.id, DBTypeEnum.ARTICLE_TOPIC.value());
                    setReadState(view);
                    break;
                case 67:  //VR视频
                    VRVideoEntity vrVideoEntity = (VRVideoEntity) baseNewsEntity;
                    SchemaUtil.startVRVideoActivity(vrVideoEntity, getActivity());
                    HistoryCache.getInstance().addHistory(baseNewsEntity.id, DBTypeEnum.VR_VIDEO.value());
                    setReadState(view);
                    break;
                case 68:
                    // Both branches open the same page; the difference is that an active player on
                    // the same video URL sets continued play first.
                    if (baseNewsEntity instanceof SmallVideoEntity) {
                        SmallVideoEntity smallVideoEntity = (SmallVideoEntity) baseNewsEntity;
                        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                        ContinuedPlayUtils.tryReleaseSmallPlayer(baseNewsEntity);
                        if (ahVideoBizView != null
                                && ahVideoBizView.getCurrentUIState() != 0
                                && ContinuedPlayUtils.isEqualData(smallVideoEntity.videourl, ahVideoBizView.getCurrentVideoInfo())
                                ) {
                            mPlayController.setContinuedPlay(true);
                            ActivityUtils.startSmallVideoPlayPage(mActivity, 7, smallVideoEntity);
                        } else {
                            ActivityUtils.startSmallVideoPlayPage(mActivity, 7, smallVideoEntity);
                        }
                        addHistoryCache(view, baseNewsEntity);
                    }
                    break;
            }
        }
    }


    /**
     * Reports taps on images inside multi-image cards. Items in the main list use their card-free
     * position; items inside the car show card use "outer,inner" as in onItemClickFunc, and an
     * item not found in the card counts as inner position 1.
     */
    @Override
    public void onMultiImageSingleViewClick(BaseNewsEntity baseNewsEntity) {
        if (baseNewsEntity != null) {
            // 该列表中是否包含有这个实体类
            if (mNewsList.contains(baseNewsEntity)) {
                int pvPosition = getAdjustedPvPosition(baseNewsEntity);
                int pvType = PVType.mediaTypeToPvType(baseNewsEntity.mediatype);
                PVHomeUtil.pvListItemClick(baseNewsEntity, pvType, baseNewsEntity.id, String.valueOf(pvPosition), baseNewsEntity.jumpurl, true, isSupportImmersive, "");
            } else {
                int pvType = PVType.mediaTypeToPvType(baseNewsEntity.mediatype);
                if (mCarShowEntity != null) {
                    int pvPosition = getAdjustedPvPosition(mCarShowEntity);
                    int carShowPosition = 0;
                    if (mCarShowEntity.list.contains(baseNewsEntity)) {
                        carShowPosition = mCarShowEntity.list.indexOf(baseNewsEntity);
                    }
                    String autoShowPvPosition = pvPosition + "," + (carShowPosition + 1);
                    PVHomeUtil.pvListItemClick(baseNewsEntity, pvType, baseNewsEntity.id, autoShowPvPosition, baseNewsEntity.jumpurl, true, isSupportImmersive, "");
                }
            }
        }
    }

    /**
     * Schemes starting with "insidebrowser" have that prefix and colon removed and are
     * URL-decoded, then opened in the in-app browser; any other scheme is opened with an
     * ACTION_VIEW intent.
     */
    private void handleSchemaInvoke(String schema) {
        if (schema.startsWith("insidebrowser")) {
            String url = schema.replace("insidebrowser:", "");
            url = getUrlDecode(url);
            if (!TextUtils.isEmpty(url)) {
                CommBrowserActivity.invoke(mActivity, url);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(schema));
            IntentHelper.startActivity(mActivity, intent);
        }
    }

    /**
     * Only live video entities are handled: the live page opens, history is recorded and an image
     * card is marked read.
     */
    private void onClickOfVideo(View view, BaseNewsEntity baseNewsEntity, DBTypeEnum typeEnum) {
        if (baseNewsEntity instanceof LiveVideoEntity) {
            LiveVideoEntity liveVideo = (LiveVideoEntity) baseNewsEntity;
            SchemaUtil.startLiveVideoPageActivity(mActivity, String.valueOf(liveVideo.id));
            HistoryCache.getInstance().addHistory(liveVideo.id, typeEnum.value());
            if (null != view && view instanceof FirstItemView) {
                BaseCardView baseCardView = ((FirstItemView) view).mBaseCardView;
                if (baseCardView instanceof ImageCardView) {
                    ((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
                }
            }

        }
    }

    // 设置运营卡的阅读状态
    private void setReadState(View view) {
        if (view != null && view instanceof FirstItemView) {
            BaseCardView baseCardView = ((FirstItemView) view).mBaseCardView;
            if (baseCardView instanceof ICardViewHolder) {
                ICardViewHolder iCardViewHolder = (ICardViewHolder) baseCardView;
                BaseCardViewHolder cardViewHolder = iCardViewHolder.getViewHolder();
                if (cardViewHolder != null) {
                    cardViewHolder.setReadedState(true);
                }
            }
        }
    }

    //这里拷贝一份避免底层List不同步的问题
    public List<BaseNewsEntity> removeCardForPVPos(List<BaseNewsEntity> pNews) {
        List<BaseNewsEntity> temp = new ArrayList<BaseNewsEntity>();
        temp.addAll(pNews);
        Iterator<BaseNewsEntity> iterator = temp.iterator();
        BaseNewsEntity item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item instanceof CardEntity) {
                iterator.remove(); //移除运营卡
            }
        }
        return temp;
    }

    /**
     * Returns the 1-based position among items that are not operation cards: for [Card, A, B], B
     * gives 2. An item that is not in the list gives 0, and an empty or null list gives -1.
     */
    public int getAdjustedPvPosition(BaseNewsEntity baseNewsEntity) {
        if (CollectionUtils.isEmpty(mNewsList)) {
            return -1;
        }
        return removeCardForPVPos(mNewsList).indexOf(baseNewsEntity) + 1;
    }

    /**
     * Releases list video when visible before binding the new creative into the header advert
     * view.
     */
    @Override
    public void showCreativeView(AdvertItemBean creativeBean) {
        if (isAdded()) {
            if (getUserVisibleHint()) {
                VideoUtils.releaseVideo(true);
            }
            vCreativeView.bindData(creativeBean);
        }
    }

    /**
     * For the matching area id, records whether that slot has advert data and moves the existing
     * position-8 entity accordingly (isRefresh false keeps the same entity). An empty list is left
     * untouched.
     */
    @Override
    public void showListInfoAdvert(List<AdvertItemBean> listInfoAdvert) {
        if (listInfoAdvert != null && !listInfoAdvert.isEmpty()) {
            for (AdvertItemBean itemBean : listInfoAdvert) {
                //第四个推广位区域广告
                if (!TextUtils.isEmpty(itemBean.areaid) && itemBean.areaid.equals("2596")) {
                    isHaveFourthAreaAdvert = itemBean.addata != null;
                    Log.i(TAG, "funcQuestionNaire showListInfoAdvert: isHaveFourthAreaAdvert=>" + isHaveFourthAreaAdvert);
                    //如果数据为空，就不再重新设置列表
                    if (!mNewsList.isEmpty()) {
                        insertPosition8Card(false);
                        mListAdapter.setList(mNewsList);
                    }
                }

            }
        }
    }

    @Override
    public void showFocusView() {
        if (isAdded()) {
            LogUtil.i("AdvertTest", "showFocusView");
            resetBannerList();
        }

    }

    /**
     * Consumes back only when the shared player is full screen, leaving full screen instead.
     */
    @Override
    public boolean onBackPressed() {
        boolean isFullScreen = false;
        Log.i("xxc", "onBackPressed: ");
        AHVideoBizView videoView = ArticlePlayManager.getInstance().getVideoView();
        if (videoView != null && videoView.isFullScreen()) {
            videoView.goBack();
            isFullScreen = true;
        }
        return isFullScreen;
    }

    /**
     * Runs once: after 200 ms, sends an idle scroll state to the mute-play listener so it checks
     * the first screen as if scrolling had just stopped.
     */
    private void playFirstScreenVideo() {
        if (isFirstScreen) {
            isFirstScreen = false;
            if (vListView != null) {
                vListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pListScrollListener != null && pListScrollListener.muteListener != null && vListView != null) {
                            pListScrollListener.muteListener.onScrollStateChanged(vListView.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                        }
                    }
                }, 200);
            }
        }
    }

    private ParallaxImageCardView parallaxImageCardView;

    /**
     * The card view registers itself here; onScroll updates its parallax offset and
     * onParallaxImageClick copies its bitmap.
     */
    @Override
    public void setParallaxImageCardViewHolder(ParallaxImageCardView parallaxImageCardView) {
        this.parallaxImageCardView = parallaxImageCardView;
    }

    /**
     * Copies the card's bitmap into a full-screen ImageView on the decor view that absorbs all
     * touches and fades in over one second. When the fade ends, the advert page opens 800 ms later
     * and the overlay is removed 400 ms after that.
     */
    @Override
    public void onParallaxImageClick(final String url) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (parallaxImageCardView != null && parallaxImageCardView.getViewHolder() != null) {
            final ParallaxImageView parallaxImageView = parallaxImageCardView.getViewHolder().vParallaxImageView;
            BitmapDrawable bitmapDrawable = (BitmapDrawable) parallaxImageView.getDrawable();
            if (bitmapDrawable != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                vFullScreenImageView = new ImageView(mActivity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                vFullScreenImageView.setLayoutParams(lp);
                vFullScreenImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                vFullScreenImageView.setImageBitmap(bitmap);
                vFullScreenImageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                vDecorView.addView(vFullScreenImageView);
                changeAlpha(url, vFullScreenImageView, false);
            }
        }
    }

    /**
     * Switches the advert item to viewstyle 23 and refreshes the advert adapter so the failed card
     * is drawn differently.
     */
    @Override
    public void onParallaxImageViewLoadFaild(AdvertItemBean bean) {
        bean.viewstyle = 23;
        mAdvertModel.getAdvertVisFuncAdapter2().notifyDataSetChanged();
    }

    /**
     * 改变透明度，渐变显示
     */
    public void changeAlpha(final String url, final View view, boolean isReduce) {
        if (isReduce) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            view.startAnimation(alphaAnimation);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(1000);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            view.startAnimation(alphaAnimation);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Message message = Message.obtain();
                    message.obj = url;
                    message.what = MSG_INVOKE_ADPAGE;
                    mHandler.sendMessageDelayed(message, 800);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * A post with a live id above zero is reported with type 24 and the live id instead of its own
     * type and id; positions are sent 1-based.
     */
    @Override
    public void onBannerPvClick(int pvType, int position, BaseNewsEntity baseNewsEntity) {
        if (baseNewsEntity instanceof TieziEntity && ((TieziEntity) baseNewsEntity).liveid > 0) {
            PVHomeUtil.pvBannerClick(24, String.valueOf(((TieziEntity) baseNewsEntity).liveid), position + 1, baseNewsEntity.jumpurl);
        } else {
            PVHomeUtil.pvBannerClick(pvType, String.valueOf(baseNewsEntity.id), position + 1, baseNewsEntity.jumpurl);
        }
    }

    /**
     * Banner adverts are reported with type 6, an empty id and the 1-based position.
     */
    @Override
    public void advertClick(AdvertItemBean listItemAd, int pvPos) {
        if (null != listItemAd) {
            PVHomeUtil.pvBannerClick(6, "", pvPos + 1, listItemAd.land);
        }
    }

    /**
     * Request code passed when the immersive video list is started for a result.
     */
    private final static int REQUEST_IMMERSIVE_LIST = 100;
    private String mBarABVersion;
    /**
     * Ensures the car status is recorded once per visible period; pause or hide clears it.
     */
    private boolean isMyCarAbUserStatusRecorded = false;

    // 更新第8位广告
    private void refreshPosition8Map(Map<Integer, BaseNewsEntity> position8Map) {
        if (position8Map != null) {
            if (mPosition8Map == null) {
                mPosition8Map = new HashMap<>();
            }
            BaseNewsEntity entity8 = position8Map.get(38);
            mPosition8Map.put(38, entity8);
        }
    }

    /**
     * Removes the previously inserted entity first so it is never in the list twice. A refresh
     * takes a new entity from the map once and clears the map; otherwise the old entity is
     * reinserted. It goes to index 7 (the eighth slot), or 6 when the fourth-area advert exists,
     * and only if that index is below the list size, so a 7-item list accepts index 6 but not 7.
     */
    private synchronized void insertPosition8Card(boolean isRefresh) {
        if (CollectionUtils.isEmpty(mNewsList)) {
            return;
        }
        if (m8PositionEntity != null) {
            mNewsList.remove(m8PositionEntity);//先去掉
        }
        if (isRefresh) {
            m8PositionEntity = null;//重置
            if (mPosition8Map == null || mPosition8Map.size() == 0) {
                return;
            }
            BaseNewsEntity entity = mPosition8Map.get(38);
            // 取出后清空，只使用一次
            mPosition8Map.clear();
            if (entity == null) {
                return;
            }
            m8PositionEntity = entity;
        }
        if (null != m8PositionEntity) {
            int positionIndex = 7;
            if (isHaveFourthAreaAdvert) {
                positionIndex = 6;
            }
            if (positionIndex < mNewsList.size() && positionIndex >= 0) {
                mNewsList.add(positionIndex, m8PositionEntity);
            }
        }
    }

    /**
     * Moves the first car show entity of the incoming page to the first item that is neither an
     * operation card nor a headline, and removes older ones from mNewsList. Example: [Card, A,
     * CarShow] becomes [Card, CarShow, A] with topIsCardEntity set because a card sits above it;
     * if no item qualifies, it goes to index 0.
     */
    private void adjustCarShowPosition(List<BaseNewsEntity> refreshList) {
        if (refreshList == null || refreshList.size() == 0) {
            return;
        }

        CarShowEntity carShowEntity = null;
        for (BaseNewsEntity en : refreshList) {
            if (en instanceof CarShowEntity) {
                carShowEntity = (CarShowEntity) en;
                break;
            }
        }
        if (carShowEntity != null) {
            deleteCarShowPosition(mNewsList);
            refreshList.remove(carShowEntity);
            int position = 0;
            for (int i = 0; i < refreshList.size(); i++) {
                BaseNewsEntity en = refreshList.get(i);
                if (!(en instanceof CardEntity) && !en.isheadline) {
                    position = i;
                    break;
                }
            }
            if (position - 1 >= 0) {
                if (refreshList.get(position - 1) instanceof CardEntity) {
                    carShowEntity.topIsCardEntity = true;
                }
            }
            Log.i(TAG, "autoshow  update: position=>" + position);
            refreshList.add(position, carShowEntity);
        }
    }

    /**
     * Collects first and removes afterwards so the list is not changed while it is being iterated.
     */
    private void deleteCarShowPosition(List<BaseNewsEntity> list) {
        if (list != null) {
            List<BaseNewsEntity> tempList = new ArrayList<>();
            for (BaseNewsEntity en : list) {
                if (en instanceof CarShowEntity) {
                    tempList.add(en);
                }
            }
            list.removeAll(tempList);
        }
    }

    /**
     * Found in initView and returned to the tip controller that places the tips.
     */
    private RefreshableTopView vRefreshableTopView;

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    /**
     * Scroll listener shared by the whole list: drives autoplay and panorama, exposure storage,
     * the pre-read count request, parallax, the global scroll observers and banner auto-scroll.
     */
    private class ListScrollListener extends AnimOnScrollListener {
        /**
         * Tracks whether the first row is the top visible row; onScroll toggles it and the banner
         * start or stop follows it.
         */
        private boolean isFirstVisibleItemVisible = false;

        public boolean isFirstVisibleItemVisible() {
            return isFirstVisibleItemVisible;
        }

        private MutePlayOnScrollListener muteListener = new MutePlayOnScrollListener();

        /**
         * Broadcasts scroll start and end, forwards the state to the play listeners only while
         * visible, and cancels any pending store on each change; only an idle state queues a new
         * store after one second, so continuous scrolling stores nothing.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                LogUtil.d("ScrollLayout", "------>SCROLL_STATE_TOUCH_SCROLL--->隐藏");
                Intent intent = new Intent("com.miravex.autohome.ACTION_FIRST_LIST_SCROLL_START");
                intent.putExtra("type", 0);
                mActivity.sendBroadcast(intent);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                LogUtil.d("ScrollLayout", "------>SCROLL_STATE_IDLE--->展现\n               ");
                Intent intent = new Intent("com.miravex.autohome.ACTION_FIRST_LIST_SCROLL_END");
                intent.putExtra("type", 0);
                mActivity.sendBroadcast(intent);
            }
            if (isVisibleFragment) {
                muteListener.onScrollStateChanged(view, scrollState);
                mPanoramaOnScrollListener.onScrollStateChanged(view,scrollState);
            }
            if (SPUtil.isFirstSightReport()) {
                if (mHandler.hasMessages(MSG_STORE_VISIBLE)) {
                    mHandler.removeMessages(MSG_STORE_VISIBLE);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    LogUtil.i("b364", "====滑动存储可见曝光数据====");
                    mHandler.sendEmptyMessageDelayed(MSG_STORE_VISIBLE, 1000);
                }
            }
        }

        /**
         * In the pre-read check the start row is at least 10; with pre-read index 4 the start is
         * 10, and rows 6 to 11 on screen (10 above 6 and not above 11) trigger a count request.
         * Once the first visible row reaches the start, no more requests are made.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (getUserVisibleHint()) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                // 当在预读范围内，每次滚动时去问消息数量
                if (mPreReadIndex != INVALID_PRE_READ_INDEX) {
                    int start = mPreReadIndex < MIN_PRE_READ_INDEX ? MIN_PRE_READ_INDEX : mPreReadIndex;
                    if (start > firstVisibleItem && start <= lastVisibleItem && mIntellImpl.getNewsNum() < 1 && refreshTipsCountLessLimit() && FirstIntellListFragment.this.isVisibleFragment) {// 判断是否在预读区间内
                        mIntellImpl.requestNewsNum(false, mBsdata);
                    }
                }
                if (FirstIntellListFragment.this.isVisibleFragment) {
                    muteListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    mPanoramaOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
            // Updates the parallax offset from the card's top and the list height on every scroll,
            // visible or not.
            if (null != parallaxImageCardView) {
                ParallaxImageView parallaxImageView = parallaxImageCardView.getViewHolder().vParallaxImageView;
                parallaxImageView.setParallaxPercent(parallaxImageCardView.getTop(), view.getHeight(), 0);
            }

            //全局滚动监听View滚动的接口
            ScrollStateObserable.getInstance().notifyOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // The condition is true when the flag disagrees with whether row 0 is the top row, so
            // the flag ends up equal to firstVisibleItem == 0 and the banner scrolls only while it
            // is at the top.
            if (null != vBannerView && isShowBanner() && this.isFirstVisibleItemVisible == (0 != firstVisibleItem)) {
                this.isFirstVisibleItemVisible = !this.isFirstVisibleItemVisible;
                if (this.isFirstVisibleItemVisible) {
                    vBannerView.startScroll();
                } else {
                    vBannerView.stopScroll();
                }
            }
            ViewUtils.snackBarHide(FirstIntellListFragment.this, view, firstVisibleItem);
        }
    }
}
