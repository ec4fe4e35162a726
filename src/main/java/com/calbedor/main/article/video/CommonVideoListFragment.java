/*
 * Shows one channel's video feed in a pull-to-refresh list, with ad items wrapped around the list
 * adapter, an optional navigation grid header, inline or muted autoplay, and page-view start/end
 * reports. The first page is read from cache in onActivityCreated; later pages and refreshes come
 * from the network through loadData, whose callback either replaces or appends rows depending on
 * whether the requested lastId was "0". mLastId carries the paging cursor between requests, and
 * pvPreType keeps the start and end reports paired across resume, pause, visibility changes and
 * refreshes. Scroll events from the list are fanned out by VideoScrollListener to every listener
 * in mScrollListeners, and clicks hand playback over to detail or immersive pages through
 * ArticlePlayManager and ContinuedPlayUtils.
 */
package com.calbedor.main.article.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.model.AdvertLazyLoadInfoStremModel;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.adapter.GridSpacingItemDecoration;
import com.calbedor.main.article.navigation.adapter.NavEntranceAdapter;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.play.listener.VideoListMutePlayOnScrollListener;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.servant.VideoServant;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.immersive.ImmersiveAnimHelper;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.video.smallvideo.VideoListSmallOnScrollListener;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.MagicRefreshableListView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the list's item click, pull-to-refresh and load-more callback, the
 * adapter's comment click listener, the activity's back-press listener and the holder of the tip
 * view used for network error tips.
 */
public class CommonVideoListFragment extends BaseScrollFragment implements OnCommentClickListener,
        AdapterView.OnItemClickListener, RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback,
        OnBackPressedListener, RefreshableTopViewHolder {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected ParallaxListView vAHRefreshableListView;
    protected FirstListAdapter mAdapter;

    public static final String KEY_SERIESID = "seriesid";
    public static final String KEY_SERIESNAME = "seriesname";
    public static final String KEY_HASNAVI = "hasnavi";
    /**
     * Filled from the arguments in onCreate; a non-empty series name together with an id above
     * zero sets isCurrentFragmentInCar, which keeps the navigation header from being built.
     */
    public int mSeriesId;
    public String mSeriesName;
    public int hasnavi;

    /**
     * Besides identifying the channel, this value derives the cache key and is compared with "0"
     * to detect the first navigation channel and the operation flag in loadData.
     */
    protected String mValue;// 频道的id
    protected String typeid;
    protected String pvid;
    private String mBarABVersion;// 导航栏的ab版本
    protected String articleTitle;
    protected List<BaseNewsEntity> articleList;
    protected BaseFragmentActivity mActivity;
    /**
     * Becomes true only when a first-page response arrives from the network; while it is false,
     * reFreshTheLatestData may start an automatic refresh. It is saved and restored with the
     * instance state and cleared by resetRefreshedState.
     */
    protected boolean isRefreshed = false;
    /**
     * Paging cursor: "0" requests the first page, and after every non-null response it is replaced
     * by result.getLastId(), so the next load-more continues from there.
     */
    protected String mLastId = "0";
    protected int mPageSize = 20;
    protected String type;
    private VideoServant mVideoServant = null;

    private NavEntranceAdapter mNavAdapter;
    private NavigationRequest mNavRequest = null;
    private boolean isInFirstNavigation = false;
    private List<TabEntity> mTabList;
    protected AHErrorLayout vAHErrorLayout;
    private AdvertLazyLoadInfoStremModel mInfoStremModel;
    /**
     * Receives resume, pause, destroy and visibility events, plus the continued-play flag set when
     * a playing video is handed to another page.
     */
    private PlayListController mPlayController = new PlayListController();
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean isFirstScreen = true;
    private RefreshableTopView vRefreshableTopView;
    /**
     * Created lazily by registerOnScrollListener; every listener here receives the events
     * forwarded by VideoScrollListener.
     */
    private ArrayList<AbsListView.OnScrollListener> mScrollListeners;
    /**
     * Installed as the list's only scroll listener; it forwards to mScrollListeners and drives the
     * header animation.
     */
    private VideoScrollListener videoScrollListener = new VideoScrollListener();
    public boolean isCurrentFragmentInCar = false;
    private boolean isShowNav = true;

    /**
     * Read once when the fragment is constructed; it selects the scroll listener type, the item
     * click path, the adapter's immersive support and a flag sent with the page-view reports.
     */
    private boolean isVideoListMutePlay = SPUtil.isVideoListMutePlay();

    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    /**
     * Starts as END, so the first visible resume or visibility gain with a non-empty list may send
     * a start; a start is sent only when the last report was not BEGIN, and an end only when it
     * was not END.
     */
    private int pvPreType = PV_TYPE_END;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        Bundle b = this.getArguments();
        mBarABVersion = ABTestManager.getVersion("android_article_navigation_test");
        if (b != null) {
            type = b.getString("type");
            mValue = b.getString("value");
            articleTitle = b.getString("title");

            // Type "2" with value "0" marks the first navigation channel, which enables the
            // navigation header and its data requests.
            if (String.valueOf(2).equals(type) && "0".equals(mValue)) {
                isInFirstNavigation = true;
            }
        }
        if (b!= null) {
            mSeriesName = b.getString(KEY_SERIESNAME);
            mSeriesId = b.getInt(KEY_SERIESID);
            hasnavi = b.getInt(KEY_HASNAVI);
            if (!TextUtils.isEmpty(mSeriesName) && mSeriesId > 0) {
                isCurrentFragmentInCar = true;
            }

        }
        // A saved state overrides type and value and restores isRefreshed; isInFirstNavigation was
        // already computed from the arguments and is not recomputed here.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
            mValue = savedInstanceState.getString("value");
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }
        //根据频道id判断cache是否创建过
        String cacheKey = CacheHelper.getVideoTransformKey(mValue);
        // The channel's cache entry is initialised only when nothing is stored under its key yet,
        // so an existing cached list survives.
        if (TextUtils.isEmpty(AHCache.readCache(cacheKey))) {
            CacheHelper.initCacheByKey(cacheKey);
        }
        // The ad model must exist before onCreateView, because initView wraps the list adapter
        // with it and reads its visibility adapter.
        mInfoStremModel = new AdvertLazyLoadInfoStremModel(getActivity());
        mInfoStremModel.setAdvertAreaID("1784,3086,3087");
        mInfoStremModel.setAddDivider(true);
        mInfoStremModel.setSupportFullVideoSize(true);
        mInfoStremModel.registerUI(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "------>CommonVideoListFragment -->onCreateView():" + this);
        mActivity = (BaseFragmentActivity) getActivity();
        View rootView = inflater.inflate(R.layout.article_list, container, false);
        //初始化View
        initView(rootView);
        // Only the first navigation channel requests navigation tabs; the magic mode is switched
        // on only when the list is the MagicRefreshableListView subclass.
        if (isInFirstNavigation) {
            initNavigationData();
            if (vAHRefreshableListView instanceof MagicRefreshableListView) {
                ((MagicRefreshableListView) vAHRefreshableListView).setMagic(true);
            }
        }
        // The listener is kept in a field as well as registered, so playFirstScreenVideo can send
        // it a synthetic idle event directly.
        mOnScrollListener = isVideoListMutePlay ?
                new VideoListMutePlayOnScrollListener()
                : new VideoListSmallOnScrollListener();

        registerOnScrollListener(mOnScrollListener);
        if (mInfoStremModel != null) {
            mInfoStremModel.loadSDKAdvert();
        }

        return rootView;
    }

    /**
     * Builds the list, its optional navigation header, the wrapped adapter and the loading layout;
     * it relies on mInfoStremModel having been created in onCreate.
     */
    private void initView(View rootView) {
        vRefreshableTopView = (RefreshableTopView) rootView.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        vAHRefreshableListView = (ParallaxListView) rootView.findViewById(R.id.article_list_ahpullview);
        vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(CommonVideoListFragment.this);
            }
        });
        // 视频中心没有加载更多
        vAHRefreshableListView.setLoadMoreEnabled(false);
        // 首次进入视频TAB才显示导航栏
        if (isInFirstNavigation) {
            // The header is built in code as a grid RecyclerView with 5dp padding and 10dp item
            // spacing; it is skipped when isCurrentFragmentInCar is set, which leaves mNavAdapter
            // null so navigation responses are ignored.
            if (!isCurrentFragmentInCar) {
                RecyclerView navEntrance = new RecyclerView(getActivity());
                navEntrance.setBackgroundColor(getActivity().getResources().getColor(R.color.color09));
                int padding = ScreenUtils.dpToPxInt(getActivity(), 5);
                navEntrance.setPadding(padding, padding, padding, padding);
                // Two rows and a column count taken from NavHelper size both the layout manager
                // and the adapter.
                int rowCount = 2;
                int columnCount = com.calbedor.main.article.navigation.NavHelper.obtainNavEntranceColumnCount(getActivity());
                final GridLayoutManager manager = new GridLayoutManager(getActivity(), columnCount);
                navEntrance.setLayoutManager(manager);
                navEntrance.addItemDecoration(new GridSpacingItemDecoration(columnCount, ScreenUtils.dpToPxInt(getActivity(), 10), true));
                mNavAdapter = new NavEntranceAdapter(rowCount, columnCount);
                mNavAdapter.setNavType(NavigationRequest.TYPE_VIDEO);
                navEntrance.setAdapter(mNavAdapter);
                vAHRefreshableListView.addHeaderView(navEntrance);
            }
        }

        mAdapter = new FirstListAdapter(mActivity);
        mAdapter.setCommentListener(this);
        mAdapter.setVideoLabelId(mValue);
        mAdapter.setPVType(260);
        mAdapter.setSupportImmersive(isVideoListMutePlay);
        // Because the list holds the ad-wrapped adapter, onItemClick sees wrapped positions that
        // can hold ads or headers, which is why it checks each item's type.
        vAHRefreshableListView.setAdapter(mInfoStremModel.getWrappedAdapter(mAdapter));
        mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("视频");
        vAHRefreshableListView.setOnItemClickListener(this);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);
        vAHRefreshableListView.setOnScrollListener(videoScrollListener);
        // On a pull the immersive header animation is told to run and any shown snack bar is
        // hidden.
        vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                if (videoScrollListener != null) {
                    videoScrollListener.notifyPerformAnim(true);
                }
                ViewUtils.snackBarHide(CommonVideoListFragment.this, null, 0);
            }
        });
        vAHErrorLayout = (AHErrorLayout) rootView.findViewById(R.id.article_list_aherrorlayout);
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vAHErrorLayout.setVisibility(View.VISIBLE);
        // The loading layout stays visible until the first response arrives; its retry action on
        // failure runs a manual pull-to-refresh, which also reloads ads, while the no-data action
        // does nothing.
        vAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {
            }

            @Override
            public void onFailStatusAction(View view) {
                onPullToRefresh(true);
            }
        });

    }

    /**
     * Each call builds a new request, and it runs from onCreateView, onResume and every visibility
     * gain, so the tabs are fetched again whenever the first navigation channel comes into view.
     */
    private void initNavigationData() {
        mNavRequest = new NavigationRequest();
        mNavRequest.type = 2;
        mNavRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity navigation, boolean isEqualPre) {
                if (mNavAdapter != null) {
                    mNavAdapter.setData(navigation.getTabList());
                }
            }
        };
        NavigationPresenter.obtainNavigation(mNavRequest);
    }

    /**
     * Fragment所依赖的Activity已创建完成，可以进行加载数据和设置点击事件等操作。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is cache-only with lastId "0", so the callback takes the refresh branch
        // but leaves isRefreshed false; the later network refresh comes from reFreshTheLatestData
        // when the fragment becomes visible.
        loadData(mValue, mPageSize, AHBaseServant.ReadCachePolicy.ReadCacheOnly, false, mLastId);
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        // Passes the visibility flag so the controller can tell whether this page is the one the
        // user sees.
        mPlayController.onResume(getContext(), getUserVisibleHint());
        // Only the visible page finishes the immersive animation, redraws its rows and refetches
        // navigation tabs.
        if (getUserVisibleHint()) {
            ImmersiveAnimHelper.getInstance().performFinishAnim(getActivity(), null);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (isInFirstNavigation) {
                initNavigationData();
            }
        }
        // A start report needs the page to be visible, not already begun and non-empty; an empty
        // list is reported later by onRefreshListDataComplete once data arrives.
        if(getUserVisibleHint() && pvPreType != PV_TYPE_BEGIN && !isEmptyPage()){
            PVArticleVideoUtils.pvVideoListStart(mValue, 0, isVideoListMutePlay);
            pvPreType = PV_TYPE_BEGIN;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        mPlayController.onPause(getContext(), getUserVisibleHint());
        // Mirrors onResume so each start sent while visible is closed by exactly one end.
        if (getUserVisibleHint() && pvPreType != PV_TYPE_END) {
            PVArticleVideoUtils.pvVideoListEnd();
            pvPreType = PV_TYPE_END;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // ArticlePlayManager is a shared singleton, so only the visible page clears its video
        // view, leaving another page's playback untouched.
        if (this.getUserVisibleHint()) {
            ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the running request, cancels the navigation request and ad loading, and drops
        // the lists; loadData callbacks that arrive later return early because the fragment is no
        // longer added.
        unRegisterOnScrollListenerAll();
        RequestUtil.releaseRequest(mVideoServant);
        mPlayController.onDestroy(getContext());
        if (mNavRequest != null) {
            mNavRequest.cancel();
        }
        if (mTabList != null) {
            mTabList.clear();
            mTabList = null;
        }
        if (mInfoStremModel != null) {
            mInfoStremModel.cancelSDKAdvert();
            mInfoStremModel = null;
        }
        if (articleList != null) {
            articleList.clear();
            articleList = null;
        }
        if (mScrollListeners != null) {
            mScrollListeners.clear();
            mScrollListeners = null;
        }
        vAHRefreshableListView.setAdapter(null);
        vAHRefreshableListView = null;
        mAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only type, value and isRefreshed are saved; the list contents and mLastId are reloaded
        // instead.
        outState.putString("type", type);
        outState.putString("value", mValue);
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return this.vAHErrorLayout;
    }

    @Override
    public void onSkinChangedFragment() {
    }

    /**
     * Article评论的 item的点击事件
     *
     * @param entity
     */
    @Override
    public void onCommentClick(BaseNewsEntity entity) {
        // 点击item上的评论列表的埋点
        PVArticleVideoUtils.clickVideoListItemClick(entity, isVideoListMutePlay);
        // When the shared player shows a non-normal UI state for the same vid, the video page
        // continues that playback: the controller is flagged, a screenshot of screen width by 16:9
        // height is saved (1080 wide gives 1080*9/16 = 607 after integer division), and the video
        // is passed along; otherwise the page opens plainly.
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (entity instanceof VideoEntity) {
            ContinuedPlayUtils.tryReleaseSmallPlayer(entity);
            if (ahVideoBizView != null && ahVideoBizView.getCurrentUIState() != AHVideoBizView.UI_STATE_NORMAL
                    && ((VideoEntity) entity).vid != null && ((VideoEntity) entity).vid.equals(ahVideoBizView.getContentMediaInfo().mVId)) {
                mPlayController.setContinuedPlay(true);
                int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                ContinuedPlayUtils.saveScreenshot(ahVideoBizView, windowsWidth, windowsWidth * 9 / 16);
                ActivityUtils.startVideoPageActivityWithVideo(mActivity, (VideoEntity) entity, 11, true);
            } else {
                ActivityUtils.startVideoPageActivity(mActivity, entity, 11, true);
            }

        } else if (entity instanceof UVideoEntity) {
            // shortPlayKey stays 0 unless a video was playing and moving it to the single play
            // manager succeeded, in which case 3 is passed to the opened page.
            ContinuedPlayUtils.tryReleaseSmallPlayer(entity);
            boolean isPlaying = ContinuedPlayUtils.isPlaying(ahVideoBizView);
            int shortPlayKey = 0;
            if (isPlaying) {
                boolean changeVideoViewState = ArticlePlayManager.getInstance().moveToSinglePlayManager((UVideoEntity) entity);
                if (changeVideoViewState) {
                    shortPlayKey = 3;
                }
            }
            UVideoEntity uvideoentity = (UVideoEntity) entity;
            ActivityUtils.startUchuangPageActivity(mActivity, uvideoentity, "20002", true, shortPlayKey);
        }


    }

    /**
     * Article列表 item的点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position check gates the lookup, and items that are not BaseNewsEntity, such as ads
        // from the wrapped adapter, are ignored.
        if ((position <= parent.getAdapter().getCount())) {
            Object object = parent.getAdapter().getItem(position);
            if (object instanceof BaseNewsEntity) {
                BaseNewsEntity entity = (BaseNewsEntity) object;
                // In muted mode every news item goes to the immersive page, whatever its concrete
                // type.
                if (isVideoListMutePlay) {
                    startImmersiveListPage(view, entity);
                } else {
                    AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                    if (object instanceof VideoEntity) {
                        ContinuedPlayUtils.tryReleaseSmallPlayer(entity);
                        if (ahVideoBizView != null && ahVideoBizView.getCurrentUIState() != AHVideoBizView.UI_STATE_NORMAL
                                && ((VideoEntity) entity).vid != null && ((VideoEntity) entity).vid.equals(ahVideoBizView.getContentMediaInfo().mVId)) {
                            mPlayController.setContinuedPlay(true);
                            int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                            ContinuedPlayUtils.saveScreenshot(ahVideoBizView, windowsWidth, windowsWidth * 9 / 16);
                            ActivityUtils.startVideoPageActivityWithVideo(mActivity, (VideoEntity) entity, 11, false);
                        } else {
                            ActivityUtils.startVideoPageActivity(mActivity, (BaseNewsEntity) object, 11, false);
                        }
                    } else if (object instanceof UVideoEntity) {
                        ContinuedPlayUtils.tryReleaseSmallPlayer(entity);
                        boolean isPlaying = ContinuedPlayUtils.isPlaying(ahVideoBizView);
                        // Unlike the comment click path, the current player's state listener is
                        // told to stop before the page opens.
                        if (ahVideoBizView != null) {
                            IPlayStateListener listener = ahVideoBizView.getAHVideoPlayBizStateListener();
                            if (listener != null) {
                                listener.onStop();
                            }
                        }
                        int shortPlayKey = 0;
                        if (isPlaying) {
                            boolean changeVideoViewState = ArticlePlayManager.getInstance().moveToSinglePlayManager((UVideoEntity) entity);
                            if (changeVideoViewState) {
                                shortPlayKey = 3;
                            }
                        }
                        UVideoEntity uvideoentity = (UVideoEntity) object;
                        ActivityUtils.startUchuangPageActivity(mActivity, uvideoentity, "20002", false, shortPlayKey);
                        // The stop-click report is recorded only when playback was actually moved
                        // to the single play manager.
                        if (shortPlayKey == 3) {
                            PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(uvideoentity.id), uvideoentity.sessionid, 1, 0, uvideoentity.pvid, 0, 1, false);
                        }
                    }
                }

            }
        }
    }

    public FirstListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Replaces only the field; the list view keeps the wrapped adapter set in initView.
     */
    public void setAdapter(FirstListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mPlayController.setUserVisibleHint(getActivity(), isVisibleToUser);
        if (isAdded() && isVisibleToUser) {
            // A refresh starts only when the view is already shown; reFreshTheLatestData itself
            // does nothing once isRefreshed is true.
            if (isVisible()) {
                reFreshTheLatestData();
                setFirstVisible(false);
            }
            if (isInFirstNavigation) {
                initNavigationData();
            }

            Activity act = getActivity();
            // The visible page becomes the activity's back-press listener so a full-screen player
            // can be left first.
            if (act instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) act).setOnBackPressedListener(this);
            }

        }
        // Page-view start or end follows the same pairing rule as onResume and onPause, keyed on
        // pvPreType.
        if(isAdded()){
            if (isVisibleToUser) {
                if(pvPreType != PV_TYPE_BEGIN && !isEmptyPage()){
                    PVArticleVideoUtils.pvVideoListStart(mValue, 0,isVideoListMutePlay);
                    pvPreType = PV_TYPE_BEGIN;
                }
            }else{
                if(pvPreType != PV_TYPE_END){
                    PVArticleVideoUtils.pvVideoListEnd();
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice receives every event twice.
     */
    public void registerOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        if (mScrollListeners == null) {
            mScrollListeners = new ArrayList<>();
        }
        mScrollListeners.add(scrollListener);
    }

    /**
     * Returns true whenever a list existed, even an empty one; the list object is kept, so later
     * registrations reuse it.
     */
    public boolean unRegisterOnScrollListenerAll() {
        boolean result = false;
        if (mScrollListeners != null) {
            mScrollListeners.clear();
            result = true;
        }
        return result;
    }


    @Override
    public boolean onLoadMore(boolean isUserManual) {
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        loadData(mValue, mPageSize, AHBaseServant.ReadCachePolicy.ReadNetOnly, false, mLastId);
        return true;
    }

    @Override
    public boolean onPullToRefresh(boolean isUserManual) {
        // isAutoRefreshPv is an inherited flag; when the refresh was not started by the user,
        // onRefreshListDataComplete restarts the page-view report only if the page was empty.
        isAutoRefreshPv = !isUserManual;
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        // 手动下刷新时重新加载广告
        if (isUserManual && mInfoStremModel != null) {
            mInfoStremModel.loadSDKAdvert();
        }
        // Resetting the cursor makes the callback treat the response as a first page and replace
        // the rows.
        mLastId = "0";
        loadData(mValue, mPageSize, AHBaseServant.ReadCachePolicy.ReadNetOnly, true, mLastId);
        return true;
    }

    /**
     * 网络限制的SnackBar
     */
    private void showNetErrorSnackBar() {
        // With no rows the full-page failure layout is shown, whose retry triggers a refresh; with
        // rows kept, only a short tip appears.
        if (mAdapter == null || mAdapter.isEmpty()) {
            vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            vAHErrorLayout.setVisibility(View.VISIBLE);
        } else {
            showActivityNetErrorSnackBar();
        }

    }

    private void showActivityNetErrorSnackBar() {
        // The tip is shown for 2000 ms and only while the fragment is attached, not being removed,
        // visible and bound to an activity.
        if (isAdded() && !isRemoving() && getUserVisibleHint() && mActivity != null) {
            TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean isBacked = false;
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (ahVideoBizView != null) {
            if (ahVideoBizView.isFullScreen()) {
                ahVideoBizView.goBack();
                isBacked = true;
            }
        }
        return isBacked;
    }

    /**
     * The operation flag is requested only for channel "0" inside ArticleHomeActivity and is
     * cleared on every response, so only the first such request carries it. The cache key comes
     * from mValue while the request uses value; every call in this class passes mValue.
     */
    public void loadData(String value, int pageSize, AHBaseServant.ReadCachePolicy policy, final boolean isAddCache, final String lastId) {
        boolean init = false;
        if ("0".equals(value) && getActivity() instanceof ArticleHomeActivity) {
            init = ((ArticleHomeActivity) getActivity()).isShowOperation();
        }
        String cacheKey = CacheHelper.getVideoTransformKey(mValue);
        mVideoServant = new VideoServant(cacheKey, value, String.valueOf(pageSize), lastId, policy, isAddCache, init);
        mVideoServant.getVideoList(new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult result, EDataFrom isCache, Object tag) {
                if (getActivity() instanceof ArticleHomeActivity) {
                    ((ArticleHomeActivity) getActivity()).setShowOperation(false);
                }

                // The operation flag is cleared before this check, so it is reset even if the
                // fragment has gone.
                if (!isAdded() || isRemoving()) {
                    return;
                }
                resetListViewState(result);
                // Branches on the lastId this request was made with, not on mLastId; a refresh
                // passes "0" and replaces the rows, while a load-more passes the cursor from the
                // previous result and appends.
                if ("0".equals(lastId)) {
                    onRefreshListDataComplete(result);
                    // Only network data marks the list as refreshed and may start first-screen
                    // autoplay, so the cache-only first load still allows a later network refresh.
                    if (isCache == EDataFrom.FromNet) {
                        isRefreshed = true;
                        playFirstScreenVideo();
                    }
                } else {
                    onLoadMoreListDataComplete(result);
                }
                if (result != null) {
                    mLastId = result.getLastId();
                }
                vAHErrorLayout.setVisibility(View.GONE);
                reportVideoRequestShow(result);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                if (!isAdded() || isRemoving()) {
                    return;
                }
                resetListViewState(null);
                // Cache read failures are silent; network failures show the error state and still
                // try the one-time first-screen autoplay.
                if (error.errorFrom != EErrorFrom.CACHE_ERROR) {
                    showNetErrorSnackBar();
                    playFirstScreenVideo();
                }
            }

            // Ends both refresh and load-more states; with data, isLoadMore decides between an
            // active footer with automatic load-more or the no-more footer, and on failure (null)
            // load-more is re-enabled so the next page can be retried.
            private void resetListViewState(NewsDataResult data) {
                if (vAHRefreshableListView != null) {
                    vAHRefreshableListView.onLoadMoreComplete();
                    vAHRefreshableListView.onRefreshComplete();
                    if (data != null) {
                        if (data.isLoadMore) {
                            vAHRefreshableListView.showFooter(false);
                            vAHRefreshableListView.setAutoLoadMore(true);
                            vAHRefreshableListView.setLoadMoreEnabled(true);
                        } else {
                            vAHRefreshableListView.showFooterInfoNoMore();
                            vAHRefreshableListView.setAutoLoadMore(false);
                            vAHRefreshableListView.setLoadMoreEnabled(false);
                        }
                    } else {
                        vAHRefreshableListView.showFooter(false);
                        vAHRefreshableListView.setAutoLoadMore(true);
                        vAHRefreshableListView.setLoadMoreEnabled(true);
                    }
                }
            }
        });
        LogUtil.e(TAG, "loadData start:" + policy + "  --URL-- " + mVideoServant.getUrl());
    }

    /**
     * A null result only shows the error state. Otherwise, when the refresh was manual or the page
     * was empty and the page is visible, an open start is ended and a new one sent; for example a
     * manual pull while pvPreType is BEGIN sends end then start. isEmptyPage here still reflects
     * the old rows.
     */
    private void onRefreshListDataComplete(NewsDataResult data) {
        if (data == null) {
            showNetErrorSnackBar();
        } else {
            if ((!isAutoRefreshPv || isEmptyPage()) && getUserVisibleHint()) {
                if (pvPreType == PV_TYPE_BEGIN) {
                    PVArticleVideoUtils.pvVideoListEnd();
                }
                PVArticleVideoUtils.pvVideoListStart(mValue, 0, isVideoListMutePlay);
                pvPreType = PV_TYPE_BEGIN;
            }
            // A null or empty list keeps the current rows; a new list replaces them and scrolls to
            // the top.
            LinkedList<BaseNewsEntity> list = data.newlist == null ? null : data.newlist.resourceList;
            if (!ListUtils.equalsNull(list)) {
                mAdapter.setList(list);
                vAHRefreshableListView.setSelection(0);
            }
        }
    }

    /**
     * Rows are appended straight into the adapter's list before redrawing; if a page-view report
     * is open it is ended and restarted so the new page is counted.
     */
    private void onLoadMoreListDataComplete(NewsDataResult data) {
        LinkedList<BaseNewsEntity> list = data == null || data.newlist == null ? null : data.newlist.resourceList;
        if (!ListUtils.equalsNull(list)) {
            mAdapter.mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            if (pvPreType == PV_TYPE_BEGIN) {
                PVArticleVideoUtils.pvVideoListEnd();
                PVArticleVideoUtils.pvVideoListStart(mValue, 0, isVideoListMutePlay);
            }
        }
    }

    public void reFreshTheLatestData() {
        // Refreshes only when the list exists, is shown, is not already refreshing and no network
        // refresh has happened yet; the loading layout is shown only for an empty page.
        if (vAHRefreshableListView != null && !isRefreshed && vAHRefreshableListView.getVisibility() == View.VISIBLE && !vAHRefreshableListView.isDataRefreshing()) {
            if (isEmptyPage()) {
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                vAHErrorLayout.setVisibility(View.VISIBLE);
            }
            vAHRefreshableListView.startRefreshing();
        }
    }

    public void resetRefreshedState() {
        isRefreshed = false;
    }

    /**
     * A missing adapter counts as empty, which blocks page-view starts before the view exists.
     */
    private boolean isEmptyPage() {
        return mAdapter == null || mAdapter.isEmpty();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ArticlePlayManager.getInstance().getVideoView() != null) {
            ArticlePlayManager.getInstance().getVideoView().onConfigurationChanged(newConfig);
        }
    }

    /**
     * 上报视频列表展示给后台
     *
     * @param data
     */
    private void reportVideoRequestShow(NewsDataResult data) {
        // Reports the count and JSON summary of the received rows only when the response holds a
        // non-empty list.
        if (data != null && data.newlist != null) {
            List<BaseNewsEntity> list = data.newlist.resourceList;
            if (!CollectionUtils.isEmpty(list)) {
                PVArticleVideoUtils.pvShowVideoList(0, "", list.size(), getVideosContent(list));
            }
        }
    }

    /**
     * 上报视频的格式
     *
     * @param videos 视频实体list
     * @return
     */
    private String getVideosContent(List<BaseNewsEntity> videos) {
        // Produces a JSON array such as [{"t":1,"id":5},{"t":2,"id":9}], where t is 1 for
        // MediaType.VIDEO and 2 otherwise; null or empty input gives "", and a JSONException stops
        // the loop but still returns the entries put so far.
        String content = "";
        if (videos != null && videos.size() != 0) {
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < videos.size(); i++) {
                    JSONObject entityObject = new JSONObject();
                    entityObject.put("t", videos.get(i).mediatype == MediaType.VIDEO ? 1 : 2);
                    entityObject.put("id", videos.get(i).id);
                    array.put(entityObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            content = array.toString();
        }
        return content;
    }

    /**
     * State changes go to every registered listener; onScroll runs the inherited animation
     * handling only while visible in ArticleHomeActivity, then forwards the event and lets the
     * snack bar hide based on the first visible item.
     */
    private class VideoScrollListener extends AnimOnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mScrollListeners != null) {
                for (AbsListView.OnScrollListener onScrollListener : mScrollListeners) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (getUserVisibleHint() && getActivity() instanceof ArticleHomeActivity) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            if (mScrollListeners != null) {
                for (AbsListView.OnScrollListener onScrollListener : mScrollListeners) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
            ViewUtils.snackBarHide(CommonVideoListFragment.this, view, firstVisibleItem);
        }
    }

    /**
     * 启动沉浸式的Activity
     */
    private void startImmersiveListPage(View view, BaseNewsEntity baseNewsEntity) {
        // Here the continued-play check uses the player inside the clicked row rather than the
        // shared one; a match saves a 16:9 screenshot and flags both the controller and the list
        // for continued play before the animation view is built and the page is started for a
        // result.
        AHVideoBizView videoView = FirstItemView.tryObtainVideoView(view);
        String vid = ContinuedPlayUtils.obtainVid(baseNewsEntity);
        if (videoView != null && videoView.getCurrentUIState() != AHVideoBizView.UI_STATE_NORMAL
                && vid != null && vid.equals(videoView.getContentMediaInfo().mVId)) {
            int windowsWidth = com.calbedor.commontools.android.
                    ScreenUtils.getScreenWidth(getContext());
            ContinuedPlayUtils.saveScreenshot(videoView, windowsWidth, windowsWidth * 9 / 16);
            mPlayController.setContinuedPlay(true);
            ContinuedPlayUtils.setContinuedToList(true);
        }
        ImmersiveAnimHelper.getInstance().initPreLayoutInfo(videoView);
        ImmersiveAnimHelper.getInstance().generateAnimView(videoView);
        ActivityUtils.startImmersiveVideoListForResult(this, baseNewsEntity, 2,
                100);
    }

    /**
     * 第一屏视频自动播放
     */
    private void playFirstScreenVideo() {
        // Runs once per fragment, on the first network page or first network failure; the 200 ms
        // delay gives the list time to lay out the new rows before a synthetic idle event lets the
        // chosen scroll listener start playback.
        if (isFirstScreen) {
            isFirstScreen = false;
            if (vAHRefreshableListView != null) {
                vAHRefreshableListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnScrollListener != null && vAHRefreshableListView != null) {
                            mOnScrollListener.onScrollStateChanged(vAHRefreshableListView.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                        }
                    }
                }, 200);
            }
        }
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        // Used by TipViewController to show tips such as the network error message above the list.
        return vRefreshableTopView;
    }

    @Override
    public View getScrollableView() {
        // The inner list view is what the scroll layout tracks and what receives the synthetic
        // idle event.
        return vAHRefreshableListView.getListView();
    }

    @Override
    public void onRefresh() {
        onPullToRefresh(true);
    }
}
