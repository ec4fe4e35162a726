/*
 * Shows one channel's news list in a pull-to-refresh list whose adapter is wrapped by an advert
 * stream model, and opens a detail screen for each tapped item according to its media type. The
 * arguments read in onCreate pick the channel and create the advert model before onCreateView
 * builds the list from it; onActivityCreated then reads the cache, and the first visible hint
 * after the view exists starts a network refresh. Every request goes through requestArticleList,
 * whose callback updates the footer, the adapter, the error layout and the mPageId cursor that
 * load-more sends back. Visibility, resume, pause and scroll events are forwarded to the play
 * controller and the mute listener so inline video follows what the user sees.
 */
package com.calbedor.main.article.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.model.AdvertLazyLoadInfoStremModel;
import com.calbedor.main.article.bean.CarProductEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.play.listener.MutePlayOnScrollListener;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.servant.NewEnergyArticleListServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.MultiImageSingleViewClickUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.main.article.view.scrollview.ScrollableHelper;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.LinkedList;
import java.util.List;

/**
 * 新能源tab频道
 */
public class NewEnergyArticleListFragment extends BaseScrollFragment implements RefreshableTopViewHolder,
        AdapterView.OnItemClickListener, RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback,
        MultiImageSingleViewClickUtils.MultiImageSingleViewClickListener, OnBackPressedListener, ScrollableHelper.ScrollableContainer {
    /**
     * Id of the last item in the most recent response, used as the cursor for the next load-more;
     * refreshes always restart from "0".
     */
    private String mPageId;
    private String mType = "-1";
    private String mValue;
    private BaseFragmentActivity mContext;
    private FirstListAdapter mAdapter;
    private static final String TAG = "newenergy";
    private RefreshableTopView vRefreshableTopView;
    private ParallaxListView vAHRefreshableListView;
    private NewEnergyArticleListServant mServant;
    private AdvertLazyLoadInfoStremModel mInfoStremModel;
    private AHErrorLayout vAHErrorLayout;
    private int entryType;
    private static final int READ_CACHE = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int PULL_TO_LOADMORE = 3;
    /**
     * Created eagerly because initView attaches it to the list; onDestroy sets it to null, which
     * the delayed first-screen task checks.
     */
    private ListScrollListener mScrollListener = new ListScrollListener();
    private String mBarABVersion;
    /**
     * Mirrors the latest visibility hint so scroll callbacks can skip playback work while the
     * channel is hidden.
     */
    private boolean isVisibleFragment = true;
    private PlayListController mPlayController = new PlayListController();
    /**
     * isFirstScreen makes the first-screen video kick run once per instance; isFirstNewEnergy is
     * true when hosted in ArticleHomeActivity and selects the adapter's PV type.
     */
    private boolean isFirstScreen = true, isFirstNewEnergy = false;
    /**
     * Set only when data comes from the network and kept across recreation, so the automatic
     * first-visibility refresh runs at most once while the list has items; a cache hit leaves it false.
     */
    private boolean isRefreshed;
    /**
     * Replaced by each response's resource list, so after a load-more it holds only that page, not
     * the whole list; it is only tested for emptiness.
     */
    private List<BaseNewsEntity> entities = new LinkedList<BaseNewsEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBarABVersion = ABTestManager.getVersion("android_article_navigation_test");
        Bundle bundle = getArguments();
        // Arguments give the initial channel values; a saved state read afterwards overrides them,
        // so a recreated fragment keeps what onSaveInstanceState wrote.
        if (bundle != null) {
            mType = bundle.getString("type");
            mValue = bundle.getString("value");
            // Defaults to 0, which later means no entry type is passed when opening an article.
            entryType = bundle.getInt("entryType",0);

        }
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("type");
            mValue = savedInstanceState.getString("value");
            entryType = savedInstanceState.getInt("entryType");
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }
        // The click listener is a static registration, so it is replaced by whichever fragment
        // registered last and removed in onDestroy.
        MultiImageSingleViewClickUtils.setMultiImageSingleViewClickListener(this);
        if (getActivity() != null) {
            isFirstNewEnergy = getActivity() instanceof ArticleHomeActivity;
        }
        // Must exist before onCreateView, because initView wraps the adapter through it and
        // initAdData configures it.
        mInfoStremModel = new AdvertLazyLoadInfoStremModel(getActivity());
        mInfoStremModel.registerUI(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.article_list, container, false);
        // Kept as the activity used for starting detail screens, registering the back-press
        // listener and gating the error tip.
        mContext = (BaseFragmentActivity) getActivity();
        initView(rootView);
        initAdData();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The channel whose value is "1" skips the cache read and waits for the network refresh on
        // first visibility; it is also the only one whose adverts load in initAdData.
        if (!mValue.equals("1")) {
            requestArticleList(READ_CACHE, "0");
        }
    }

    /**
     * 刷新或者滚动刷新
     */
    private void requestArticleList(final int actionType, final String pageId) {
        // The default policy is replaced in every case below; each action type pairs a read policy
        // with whether the response is written to cache.
        AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
        boolean isAddCache = false;
        switch (actionType) {
            case READ_CACHE:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheOnly;
                isAddCache = false;
                break;
            // Only a refresh writes the cache, so the cache holds the first page and a later cache
            // read never shows load-more pages.
            case PULL_TO_REFRESH:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                isAddCache = true;
                break;
            case PULL_TO_LOADMORE:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                isAddCache = false;
                break;
        }

        // A new servant per request replaces the field, so onDestroy releases only the most recent
        // request.
        mServant = new NewEnergyArticleListServant(readCachePolicy, isAddCache);

        mServant.requestNewEnergyArticleList(pageId, mValue, new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult data, EDataFrom eDataFrom, Object reserved) {
                // Drops responses once the fragment is being removed, since the views below may no
                // longer be usable.
                if (data != null && !isRemoving()) {
                    entities = data.newlist.getResourceList();
                    if (eDataFrom == EDataFrom.FromNet) {
                        // Only network data marks the list as refreshed; a cache hit leaves the
                        // automatic first-visibility refresh free to run.
                        isRefreshed = true;
                    }
                    mPageId = data.getLastId();
                    // Footer and spinners are reset before the adapter changes so the load-more
                    // state matches this response's isLoadMore flag.
                    resetListViewState(data);
                    if (actionType == PULL_TO_LOADMORE)
                        onLoadMoreListDataComplete(data);
                    else
                        onRefreshListDataComplete(data);
                    // The loading or error layout is hidden only when the adapter ends up with
                    // items; an empty cache read keeps the loading state visible.
                    if (!isEmptyPage()) {
                        vAHErrorLayout.setVisibility(View.GONE);
                    }
                    if (eDataFrom == EDataFrom.FromNet) {
                        playFirstScreenVideo();
                    }
                }

            }

            @Override
            public void onFailure(AHError error, Object reserved) {
                super.onFailure(error, reserved);
                // Checks attachment before touching views because a failure may arrive after the
                // view is torn down.
                if (isAdded() && !isRemoving() && !isDetached()) {
                    // Passing null stops both spinners but leaves the footer and auto-load mode as
                    // they were.
                    resetListViewState(null);
                    // A cache miss is expected on the first cached read, so only network failures
                    // show the tip or the load-failed page.
                    if (error.errorFrom != EErrorFrom.CACHE_ERROR) {
                        showNetErrorSnackBar(true);
                    }
                    LogUtil.e(TAG, "loadData error:" + error);
                }
            }
        });
    }

    /**
     * 加载更多回来的数据
     * @param data
     */
    private void onLoadMoreListDataComplete(NewsDataResult data) {
        // An empty page appends nothing and sends no broadcast, so listeners hear only about
        // load-mores that added items.
        if (!CollectionUtils.isEmpty(data.newlist.resourceList)) {
            if (mAdapter != null) {
                mAdapter.loadMoreData(data.newlist.resourceList);
                sendSubFragmentLoadMoreCompleteReceiver();
            }
        }
    }

    /**
     * 发送加载更多完成的本地广播
     */
    private void sendSubFragmentLoadMoreCompleteReceiver() {
        // Sent through the local broadcast manager with the action string "load_more_complete", so
        // only receivers in this app that register for it are notified.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("load_more_complete"));
    }

    private void resetListViewState(NewsDataResult data) {
        // Both completion calls run on every response, so whichever gesture started the request,
        // its indicator stops.
        vAHRefreshableListView.onLoadMoreComplete();
        vAHRefreshableListView.onRefreshComplete();
        if (data != null) {
            // isLoadMore from the server decides whether scrolling to the end keeps fetching; when
            // false the footer shows the no-more state and load-more is disabled.
            if (data.isLoadMore) {
                // 需要显示为正在加载
                vAHRefreshableListView.showFooter(false);
                // 设置滚动监听为自动加载模式
                vAHRefreshableListView.setAutoLoadMore(true);
                vAHRefreshableListView.setLoadMoreEnabled(true);
            } else {
                vAHRefreshableListView.showFooterInfoNoMore();
                // 关闭滚动监听自动加载模式
                vAHRefreshableListView.setAutoLoadMore(false);
                vAHRefreshableListView.setLoadMoreEnabled(false);
            }
        }
    }

    /**
     * 更新刷新数据
     *
     * @param data
     */

    private void onRefreshListDataComplete(NewsDataResult data) {
        // Callers in this class pass non-null data, so the load-failed branch runs only if another
        // caller passes null.
        if (data == null) {//刷新失败
            showNetErrorSnackBar(true);
        } else {
            // An empty result keeps the previous rows rather than clearing them; if the adapter is
            // still empty the no-data page is shown instead.
            if (!CollectionUtils.isEmpty(data.newlist.resourceList) && mAdapter != null) {
                mAdapter.initData(data.newlist.resourceList);
            }
            if (mAdapter != null && mAdapter.isEmpty()) {
                showNetErrorSnackBar(false);
            }
            // Playback is stopped when the visible list is replaced, since the playing row may no
            // longer be there.
            if (getUserVisibleHint()) {
                VideoUtils.releaseVideo();
            }
        }

    }

    /**
     * @param isNetError
     * @function <p>
     * 请求不成功处理，列表有数据则在顶部显示提示，没有则显示缺省页。
     */
    private void showNetErrorSnackBar(boolean isNetError) {
        // With rows on screen the error is a short tip at the top; only an empty list switches to
        // the full-page error layout.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            showActivityNetErrorSnackBar();
        } else {
            // true shows the load-failed page, whose retry action triggers a manual refresh; false
            // shows the no-data page, whose action is empty.
            if (isNetError) {
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            } else {
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
            }
            vAHErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @function <p>
     * 显示顶部提示网络错误
     */
    private void showActivityNetErrorSnackBar() {
        // The tip is shown for 2000 ms, and only while this channel is attached and visible, so
        // background channels stay silent.
        if (isAdded() && !isRemoving() && getUserVisibleHint() && mContext != null) {
            TipViewController.showTip(NewEnergyArticleListFragment.this, getResources().getString(R.string.network_error_info), 2000L);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
        // Forwarded before the checks below so playback reacts to every visibility change, even
        // before the view exists.
        mPlayController.setUserVisibleHint(getActivity(), isVisibleToUser);
        if (isAdded() && isVisibleToUser) {
            if (!TextUtils.isEmpty(mValue)) {
                // The first-visible flag is cleared only when the list exists, so a visibility
                // hint before onCreateView does not use up the first refresh.
                if (isFirstVisible() && vAHRefreshableListView != null) {
                    setFirstVisible(false);
                    //首次请求数据
                    refreshLatestData();
                }
                if (mContext != null) {
                    // Each visible channel installs itself as the back handler so a full-screen
                    // video can be exited with back.
                    mContext.setOnBackPressedListener(this);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayController.onResume(getContext(), getUserVisibleHint());
        // Rebinds rows when returning to a visible, non-empty list.
        if (getUserVisibleHint() && !isEmptyPage() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        mPlayController.onPause(getContext(), getUserVisibleHint());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are released first so late callbacks do not run against the views released
        // below.
        RequestUtil.releaseRequest(mServant);
        MultiImageSingleViewClickUtils.removeMultiImageSingleViewClickListener();
        mServant = null;
        VideoUtils.releaseVideo();
        // Detaching the adapter before nulling the field lets the list drop its reference to the
        // wrapped adapter; isEmptyPage then reports empty.
        vAHRefreshableListView.setAdapter(null);
        mAdapter = null;
        VideoUtils.releaseVideo();
        mPlayController.onDestroy(getContext());
        vAHRefreshableListView.setOnScrollListener(null);
        // Nulling the listener stops the delayed first-screen task from forwarding a fake idle
        // state after destruction.
        mScrollListener = null;

        // Cancels any advert loading still in progress and drops the model, which registered this
        // fragment as its UI.
        if (mInfoStremModel != null) {
            mInfoStremModel.cancelSDKAdvert();
            mInfoStremModel = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onCreate, including isRefreshed so recreation does not repeat
        // the automatic refresh once network data was shown.
        outState.putString("type", mType);
        outState.putString("value", mValue);
        outState.putInt("entryType", entryType);
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    private void initView(View rootView) {
        vRefreshableTopView = (RefreshableTopView) rootView.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        vAHRefreshableListView = (ParallaxListView) rootView.findViewById(R.id.article_list_ahpullview);
        vAHRefreshableListView.setDividerHeight(1);
        // The pull gesture is disabled, so refreshes come only from first visibility,
        // refreshLatestData, onDataRefresh or the retry action.
        vAHRefreshableListView.setPullRefreshEnabled(false);
        mAdapter = new FirstListAdapter(mContext);
        mAdapter.setSupportImmersive(false);
        mAdapter.setIsIntell(false);
        // isFirstNewEnergy selects 261 when hosted in ArticleHomeActivity and 262 otherwise.
        mAdapter.setPVType(isFirstNewEnergy ? 261 : 262);

        // The list gets the advert-wrapped adapter, so list positions include advert rows;
        // onItemClick therefore reads items through the parent's adapter.
        vAHRefreshableListView.setAdapter(mInfoStremModel.getWrappedAdapter(mAdapter));

        vAHRefreshableListView.setOnItemClickListener(this);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);
        vAHRefreshableListView.setOnScrollListener(mScrollListener);
        vAHErrorLayout = (AHErrorLayout) rootView.findViewById(R.id.article_list_aherrorlayout);
        // The page starts in the loading state and stays there until a response brings rows or a
        // network failure replaces it.
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);//显示正在加载
        vAHErrorLayout.setVisibility(View.VISIBLE);
        vAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retry counts as a manual refresh, which also reloads adverts and restarts from
                // page "0".
                onPullToRefresh(true);
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    private void initAdData() {
        // Adverts are configured only for the channel whose value is "1", the same channel that
        // skips the cache read.
        if (mInfoStremModel != null && mValue.equals("1")) {
            // Concatenating the strings and the comma chars yields the single string
            // "2583,2582,2545".
            mInfoStremModel.setAdvertAreaID(String.valueOf("2583" + ',' + "2582" + ',' + "2545"));
            mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("\u65b0\u80fd\u6e90");
            mInfoStremModel.loadSDKAdvert();
        }
    }

    /**
     * 刷新最新数据
     */
    public void refreshLatestData() {
        // Skipped once network data arrived unless the list is empty, while the list is hidden or
        // while a refresh is already running.
        if (vAHRefreshableListView != null && (!isRefreshed || isEmptyPage()) && vAHRefreshableListView.getVisibility() == View.VISIBLE && !vAHRefreshableListView.isDataRefreshing()) {//如果在刷新，则跳过不刷新。
            // Existing rows stay on screen during an automatic refresh; only an empty list
            // switches back to the loading page.
            if (isEmptyPage()) {//如果列表没有数据则，显示正在加载(loading)
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                vAHErrorLayout.setVisibility(View.VISIBLE);
            }
            // false marks the refresh as automatic, so adverts are not reloaded and the refresh PV
            // flag is set.
            onPullToRefresh(false);
        }
    }

    /**
     * @param data        刷新请求网络得到的数据集
     * @param capacity    最后一条数据的id，作为下一页的请求参数
     * @param readpolicy  请求策略
     * @function 刷新顶部请求回来的数据, 不需要考虑滚动刷新，
     */
    public void onDataRefresh(NewsDataResult data, String capacity, AHBaseServant.ReadCachePolicy readpolicy) {
        // Receives a refresh result fetched by another caller; unlike requestArticleList it
        // neither sets isRefreshed nor starts first-screen playback.
        if (data != null) {
            if (data.newlist != null) {
                entities = data.newlist.getResourceList();
                // Adverts reload only for a network-only refresh of the channel whose value is
                // "1", so a cached result does not trigger a new advert request.
                if (readpolicy == AHBaseServant.ReadCachePolicy.ReadNetOnly && mValue.equals("1")) {
                    if (mInfoStremModel != null) {
                        mInfoStremModel.loadSDKAdvert();
                    }
                }
                resetListViewState(data);//重置状态
                if (!CollectionUtils.isEmpty(data.newlist.resourceList) && mAdapter != null) {
                    mAdapter.initData(data.newlist.resourceList);
                }
                // The caller supplies the load-more cursor instead of it being read from the
                // result.
                mPageId = capacity;
                if (!isEmptyPage()) {
                    vAHErrorLayout.setVisibility(View.GONE);
                }
                if (getUserVisibleHint()) {
                    VideoUtils.releaseVideo();
                }
            }
        }
    }

    private boolean isEmptyPage() {
        // A missing adapter counts as empty, so after onDestroy every check treats the page as
        // empty.
        return mAdapter == null || mAdapter.isEmpty();
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeated taps are ignored so one tap does not open two screens.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Object obj = parent.getAdapter().getItem(position);
        // Card entries open nothing when tapped.
        if (obj instanceof CardEntity) {
        } else if (obj instanceof BaseNewsEntity) {
            BaseNewsEntity newsEntity = (BaseNewsEntity) obj;
            // Position is 1-based within the news list without advert rows, computed by identity
            // lookup in the adapter's list.
            PVArticleListUtil.recordArticleEnergyArticleListItemClick(newsEntity, mAdapter.getList().indexOf(newsEntity) + 1, mValue);
            String scheme = newsEntity.scheme;
            // Entries without a scheme are opened natively by media type; media types not listed
            // in the switch do nothing.
            if (TextUtils.isEmpty(scheme)) {
                switch (newsEntity.mediatype) {
                    case 1:
                        ArticleEntity enti = (ArticleEntity) newsEntity;
                        // The entry type is passed as a string only when positive; 0 from missing
                        // arguments passes null.
                        ActivityUtils.startArticlePageActivity(mContext, enti, "2", entryType > 0 ? String.valueOf(entryType) : null);
                        break;
                    case 3:
                        if (newsEntity instanceof VideoEntity) {
                            VideoEntity item = (VideoEntity) newsEntity;
                            AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                            ContinuedPlayUtils.tryReleaseSmallPlayer(newsEntity);
                            // When the shared player is in a non-zero UI state showing the same
                            // vid, playback continues on the video page instead of restarting.
                            if (ahVideoBizView != null && ahVideoBizView.getCurrentUIState() != 0 && ((VideoEntity) newsEntity).vid != null && ((VideoEntity) newsEntity).vid.equals(ahVideoBizView.getContentMediaInfo().mVId)) {
                                mPlayController.setContinuedPlay(true);
                                int screenWidth = ScreenUtils.getScreenWidth(getContext());
                                // The screenshot is 16:9 at full screen width: a 1080 px wide
                                // screen gives 1080 * 9 / 16 = 607 px high, the fraction dropped
                                // by integer division.
                                ContinuedPlayUtils.saveScreenshot(ahVideoBizView, screenWidth, screenWidth * 9 / 16);
                                ActivityUtils.startVideoPageActivityWithVideo(mContext, item, 2, false);
                            } else {
                                ActivityUtils.startVideoPageActivity(mContext, item, 2, false);
                            }
                        }
                        break;
                    case 5:
                        TieziEntity tiezi = (TieziEntity) newsEntity;
                        SchemaUtil.startTieziPageActivity(getContext(), tiezi, "6");
                        break;
                    case 6:
                        TuKuEntity tuKuEntity = (TuKuEntity) newsEntity;
                        List<CarProductEntity> carProductEntity = tuKuEntity.carProductList;
                        // Opens the gallery only with at least two car products, using the first
                        // one's series, spec and picture ids; otherwise the tap does nothing.
                        if (carProductEntity.size() >= 2) {
                            // History is recorded before launching, with the picture type and id
                            // converted to strings.
                            ProviderUtil.insertHistoryData("" + DBTypeEnum.Picture.value(), "" + tuKuEntity.id, tuKuEntity.title);
                            String seriesid = "" + carProductEntity.get(0).seriesid;
                            String specid = "" + carProductEntity.get(0).specid;
                            SchemaUtil.startCarPictureViewActivity(getContext(), tuKuEntity.title, seriesid, specid, carProductEntity.get(0).picid + "");
                        }
                        break;
                    case 10:
                        ActivityUtils.startPictureActivity(mContext, (TuWenEntity) newsEntity, newsEntity.pvid);
                        break;
                    case 11:
                        KouBeiEntity kouBeiEntity = (KouBeiEntity) newsEntity;
                        ActivityUtils.startKoubeiDetailActivity(mContext, kouBeiEntity);
                        break;
                    case 26:
                        ArticleTopicEntity entity = (ArticleTopicEntity) newsEntity;
                        // The topic is tagged with type 26 before launch, then recorded in history
                        // and its row drawn as read.
                        entity.newstype = 26;
                        ActivityUtils.startArticlePageActivity(getContext(), entity, "2");
                        HistoryCache.getInstance().addHistory(entity.id, DBTypeEnum.ARTICLE_TOPIC.value());
                        setReadState(view);
                        break;
                }
            } else {// h5
                // An entry with a scheme opens as a VIEW intent on that URI; only VR car entries,
                // media type 35, are recorded in history afterwards.
                handleSchemaInvoke(scheme);
                addHistoryCache(view, newsEntity);
            }
        }

    }


    private void handleSchemaInvoke(String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(data));
        IntentHelper.startActivity(getActivity(), intent);

    }

    private void addHistoryCache(View view, BaseNewsEntity entity) {
        switch (entity.mediatype) {
            case 35:
                HistoryCache.getInstance().addHistory(((VRCarEntity) entity).id, DBTypeEnum.VR_CAR.value());
                setReadState(view);
                break;
        }
    }

    private void setReadState(View view) {
        // Only article and image cards inside a FirstItemView have a read state; other rows are
        // left unchanged.
        if (view != null && view instanceof FirstItemView) {
            BaseCardView baseCardView = ((FirstItemView) view).mBaseCardView;
            if (baseCardView instanceof ArticleCardView) {
                ((ArticleCardView) baseCardView).getViewHolder().setReadedState(true);
            } else if (baseCardView instanceof ImageCardView) {
                ((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
            }
        }
    }

    @Override
    public boolean onLoadMore(boolean isUserManual) {
        // Sends the cursor from the last response so the server returns the following page.
        requestArticleList(PULL_TO_LOADMORE, mPageId);
        // Returning false mirrors onPullToRefresh's true, which signals the refresh was handled.
        return false;
    }

    @Override
    public boolean onPullToRefresh(boolean isUserManual) {
        // Only a user-started refresh reloads adverts; automatic ones from first visibility or
        // refreshLatestData do not.
        if (isUserManual && mInfoStremModel != null) {
            mInfoStremModel.loadSDKAdvert();
        }
        PVArticleListUtil.recordAritlceEnergyArticleListRefresh();
        isAutoRefreshPv = !isUserManual;
        // A refresh always restarts from page "0" and, through PULL_TO_REFRESH, rewrites the
        // cache.
        requestArticleList(PULL_TO_REFRESH, "0");
        return true;//表示响应刷新了
    }

    /**
     * Splits scroll events between the inherited header animation and the mute-play listener that
     * drives inline playback.
     */
    private class ListScrollListener extends AnimOnScrollListener {
        private MutePlayOnScrollListener muteListener = new MutePlayOnScrollListener();

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isVisibleFragment) {
                muteListener.onScrollStateChanged(view, scrollState);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The inherited animation runs only while visible, inside ArticleHomeActivity, and
            // when the navigation test version is "C".
            if (getUserVisibleHint() && getActivity() instanceof ArticleHomeActivity && mBarABVersion.equals("C")) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (isVisibleFragment) {
                muteListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
    /**
     * Runs at most once per fragment instance, on the first network response, so later refreshes
     * do not restart playback.
     */
    private void playFirstScreenVideo() {
        if (isFirstScreen) {
            isFirstScreen = false;
            if (vAHRefreshableListView != null) {
                // The 200 ms delay lets the list lay out new rows before a fake idle scroll state
                // is sent, so playback decides on the first screen without the user scrolling.
                vAHRefreshableListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mScrollListener != null && mScrollListener.muteListener != null && vAHRefreshableListView != null) {
                            mScrollListener.muteListener.onScrollStateChanged(vAHRefreshableListView.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                        }
                    }
                }, 200);

            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to leave full-screen video; otherwise false lets the host handle
        // it.
        boolean hasBackTask = false;
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (ahVideoBizView != null) {
            //回到正常播放界面
            if (ahVideoBizView.isFullScreen()) {
                ahVideoBizView.goBack();
                hasBackTask = true;
            }
        }
        return hasBackTask;

    }

    @Override
    public View getScrollableView() {
        return vAHRefreshableListView;
    }

    @Override
    public void onMultiImageSingleViewClick(BaseNewsEntity entity) {
        // Records the click only while the list has data; an entity not found in the adapter list
        // gives indexOf -1, so position 0 is recorded.
        if (entity != null && !CollectionUtils.isEmpty(entities)) {
            PVArticleListUtil.recordArticleEnergyArticleListItemClick(entity, mAdapter.getList().indexOf(entity) + 1, mValue);
        }
    }
}
