/*
 * Shows a pull-to-refresh list of topic items. For some channel values it mixes in info-stream
 * adverts, and when hosted by the home or game news activity it adds a navigation grid as the list
 * header. All data comes through one TopicListServant. The first load reads only the cache.
 * Pull-to-refresh and error-layout retries read the network and write the cache, and load-more
 * pages forward from mLastId. Each load installs a fresh response listener on that servant, and
 * callbacks are dropped once the fragment is detached or the major key no longer matches.
 * Page-view timing is kept paired through pvPreType across onResume, onPause and
 * setUserVisibleHint, and PK card exposures are counted once per list position until the records
 * are cleared.
 */
package com.calbedor.main.article.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.activitys.GameNewsActivity;
import com.calbedor.main.article.adapter.TopicListAdapter;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.advert.model.AdvertCommonListModel;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CardEntity;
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
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.servant.TopicListServant;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.view.MagicRefreshableListView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题Fragment
 */

public class TopicListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback, RefreshableTopViewHolder {

    public static final int TOPIC_VOTE_LOGIN_REQUEST_CODE = 256;

    /**
     * Used as the page size for both the first page and every load-more request.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Cursor taken from the latest response and sent by load-more; the first-page request sends an
     * empty string instead of this value.
     */
    private String mLastId = "0";
    /**
     * Set once a response carries a non-null list, saved and restored with instance state, and
     * cleared only through resetRefreshedState.
     */
    private boolean isRefreshed = false;

    private TopicListAdapter mAdapter;
    private TopicListServant mServant;
    private ParallaxListView vAHRefreshableListView;
    private AHErrorLayout vAHErrorLayout;
    private RefreshableTopView vRefreshableTopView;
    /**
     * Channel value. It picks the cache key and the servant, and the values "0", "1" and "2" also
     * turn on the advert wrapper.
     */
    private String mValue;
    private String mBarABVersion;
    private BaseFragmentActivity mActivity;

    /*页面时长*/
    private final int PV_TYPE_BEGIN = 1;
    /**
     * pvPreType holds whichever PV call was made last. It starts at END so the first visible
     * moment begins a page view and begin/end calls always alternate.
     */
    private final int PV_TYPE_END = 2;
    private int pvPreType = PV_TYPE_END;

    /**
     * True from the first-visible auto refresh until a non-cache response arrives while visible.
     * While it is set, responses neither restart the PV timer nor clear PK exposure records.
     */
    private boolean mIsAutoRefresh = false;

    private int entryType;
    private NavigationRequest mNavRequest = null;
    private NavEntranceAdapter mNavAdapter;
    private boolean isInFirstNavigation = false;
    private AdvertCommonListModel mInfoStreamModel;
    /**
     * Mirrors the last setUserVisibleHint value and gates PK exposure recording during scrolling.
     */
    private boolean isFragmentVisible = false;
    /**
     * List positions, not item ids, of PK cards whose exposure has already been recorded.
     */
    private List<Integer> pvPkCardShowList = new ArrayList();
    boolean fromSub=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        mBarABVersion = ABTestManager.getVersion("android_article_navigation_test");
        if (b != null) {
            // Falls back to "0" when the argument key is missing.
            mValue = b.getString("value", "0");
            fromSub=b.getBoolean("fromSub",false);
            entryType = b.getInt("entryType");
        }
        // 恢复数据
        if (savedInstanceState != null) {
            // Saved state overrides the arguments for these three values. fromSub is not saved, so
            // it keeps the value from the arguments.
            isRefreshed = savedInstanceState.getBoolean("isRefreshed");
            mValue = savedInstanceState.getString("value", "0");
            entryType = savedInstanceState.getInt("entryType");
        }
        // Outside a sub-channel the value is forced to "0", overriding both arguments and saved
        // state. For example, value "5" with fromSub false becomes "0", which uses the "0" cache
        // key and enables adverts.
        if(!fromSub){
            mValue="0";
        }

        String cachekey = CacheHelper.getTopicTransfromKey(mValue);
        // The cache is initialised only when reading it returns empty, so existing cached topics
        // survive.
        if(TextUtils.isEmpty(AHCache.readCache(cachekey))){//缓存为空时初始化
            CacheHelper.initCacheByKey(cachekey);
        }
        // Assumes the host is a BaseFragmentActivity; any other host makes this cast throw.
        mActivity = (BaseFragmentActivity) getActivity();
        // One servant per fragment, bound to the final channel value and cache key; every later
        // load reuses it.
        mServant = new TopicListServant(mValue,cachekey);
        mServant.setClearListener(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.article_list, null);
        vRefreshableTopView = (RefreshableTopView) root.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        vAHRefreshableListView = (ParallaxListView) root.findViewById(R.id.article_list_ahpullview);
        // A pull triggers the scroll listener's animation and hides any visible tip.
        vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                if(mTopicListOnScrollListener != null) {
                    mTopicListOnScrollListener.notifyPerformAnim(true);
                }
                ViewUtils.snackBarHide(TopicListFragment.this);
            }
        });

        // Magic mode is switched on only when the view is actually the MagicRefreshableListView
        // subclass.
        if(vAHRefreshableListView instanceof MagicRefreshableListView){
            vAHRefreshableListView.setMagic(true);
        }
        vAHRefreshableListView.setDividerHeight(1);
        // Load-more stays off until checkData sees a result whose isLoadMore is true.
        vAHRefreshableListView.setLoadMoreEnabled(false);

        vAHErrorLayout = (AHErrorLayout) root.findViewById(R.id.article_list_aherrorlayout);
        // Both retry actions reload adverts and fetch page one from the network, writing the
        // result to the cache.
        vAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onFailStatusAction(View view) {
                loadAdvert();
                loadTopicListData(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
            }

            @Override
            public void onNoDataStatusAction(View view) {
                loadAdvert();
                loadTopicListData(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
            }

        });

        // 判断当前Fragment是否属于第一bottom界面
        isInFirstNavigation = (getActivity() instanceof ArticleHomeActivity)
                || (getActivity() instanceof GameNewsActivity);
        // The navigation header exists only in these two hosts. The same flag later decides
        // whether navigation data is reloaded.
        if (isInFirstNavigation) {
            addNavView();
        }

        return root;
    }

    /**
     * Runs from onCreateView, so the header is in place before onActivityCreated sets the list
     * adapter.
     */
    private void addNavView() {
        RecyclerView navEntrance = new RecyclerView(getActivity());
        navEntrance.setBackgroundColor(getActivity().getResources().getColor(R.color.color09));
        int padding = ScreenUtils.dpToPxInt(getActivity(), 5);
        navEntrance.setPadding(padding, padding, padding, padding);
        int rowCount = 2;
        // The adapter gets a fixed two rows, and the column count comes from NavHelper for this
        // screen.
        int columnCount = NavHelper.obtainNavEntranceColumnCount(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        navEntrance.setLayoutManager(layoutManager);
        navEntrance.addItemDecoration(new GridSpacingItemDecoration(columnCount, ScreenUtils.dpToPxInt(getActivity(), 10), true));
        mNavAdapter = new NavEntranceAdapter(rowCount, columnCount);
        // Nav type 6 matches the request type used in initNavigationData.
        mNavAdapter.setNavType(6);
        mNavAdapter.setEntryType(entryType);
        navEntrance.setAdapter(mNavAdapter);
        vAHRefreshableListView.addHeaderView(navEntrance);

        initNavigationData();
    }

    /**
     * Builds a new request on every call: once from addNavView, then on each resume or visibility
     * change while visible. Each response replaces the adapter's data with the tab list.
     */
    private void initNavigationData() {
        mNavRequest = new NavigationRequest();
        mNavRequest.type = 6;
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created here, after onCreateView, so the list view it attaches to already
        // exists.
        mAdapter = new TopicListAdapter(getContext());
        // For channels "0", "1" and "2" the list shows the advert wrapper around the topic
        // adapter. Other channels show the plain adapter and leave mInfoStreamModel null, which
        // makes loadAdvert and cancelAdvert do nothing.
        if(mValue.equals("0") || mValue.equals("1") || mValue.equals("2")){
            AdvertInfoStreamSDKAdapter pAdvertAdapter = new AdvertInfoStreamSDKAdapter(mAdapter, getActivity());
            mInfoStreamModel = new AdvertCommonListModel(pAdvertAdapter, "话题频道");
            vAHRefreshableListView.setAdapter(mInfoStreamModel.getAdvertVisFuncAdapter2());
        }else{
            vAHRefreshableListView.setAdapter(mAdapter);
        }

        vAHRefreshableListView.setOnItemClickListener(this);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);

        // The loading state stays visible until a response dismisses it or a non-cache failure
        // replaces it.
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vAHErrorLayout.setVisibility(View.VISIBLE);
        vAHRefreshableListView.setOnScrollListener(mTopicListOnScrollListener);
        // The first load reads only the cache and does not write it; fresh network data comes from
        // the first-visible auto refresh or a user pull.
        loadTopicListData(AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
    }

    private void loadAdvert() {
        if(mInfoStreamModel != null){
            // Area ids are set again before every advert load.
            mInfoStreamModel.setListAreaIds("3660,3661,3662");
            mInfoStreamModel.LoadAdvert();
        }
    }

    private void cancelAdvert() {
        if(mInfoStreamModel != null)
            mInfoStreamModel.cancelSDKAdvert();
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks that land too soon after the previous one.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        // Items come from the list's own adapter, which covers header and advert rows, so the raw
        // position can be used as is.
        Object item = parent.getAdapter().getItem(position);
        // Card entities and anything that is not a news entity do nothing on click.
        if (item instanceof CardEntity) {
            return;
        }
        if (!(item instanceof BaseNewsEntity)) {
            return;
        }

        BaseNewsEntity tempEntity = (BaseNewsEntity) item;
        if (tempEntity == null) {
            return;
        }
        // Only article entities open a page, and each is marked read in the topic adapter first.
        if (tempEntity instanceof ArticleEntity) {
            mAdapter.setReadState(tempEntity);
            ArticleEntity entity = (ArticleEntity) tempEntity;
            // newstype is derived from mediatype just before launch: mediatype 1 gives 0, and any
            // other value gives 26.
            if (entity.mediatype == 1) {
                entity.newstype = 0;
            } else {
                entity.newstype = 26;
            }

            // Card type 10700 topic entities also record a PK click PV with their id.
            if (entity.cardtype==10700 && entity instanceof ArticleTopicEntity) {
                PVArticleListUtil.recordTopicListPkCardClickPV(((ArticleTopicEntity) entity).id + "");
            }

            // entryType is passed only when positive: 3 becomes "3", while 0 or a negative value
            // becomes null.
            ActivityUtils.startArticlePageActivity(getContext(), entity, "8",
                    entryType > 0 ? String.valueOf(entryType) : null);
        }
    }

    @Override
    public boolean onLoadMore(boolean isUserManual) {
        // Returning true reports that the load-more request was started.
        loadMoreTopicListData();
        return true;
    }

    @Override
    public boolean onPullToRefresh(boolean isUserManual) {
        // A pull reloads adverts and page one from the network, writing the result to the cache.
        loadAdvert();
        loadTopicListData(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are the three values onCreate restores.
        outState.putBoolean("isRefreshed", isRefreshed);
        outState.putString("value", mValue);
        outState.putInt("entryType", entryType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the servant's listener, then requests the first page (empty cursor) with the given
     * cache policy and cache-write flag.
     */
    private void loadTopicListData(AHBaseServant.ReadCachePolicy readCachePolicy, boolean addCache) {

        mServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object data, EDataFrom from, Object tag) {
                // Callbacks that arrive after the fragment left its activity are dropped.
                if (!isAdded() || isRemoving() || isDetached()) {
                    return;
                }
                // Null data and responses for another major key are ignored.
                if (data != null && majorKey == mServant.getMojorKey()) {
                    // A user or retry refresh brings new rows, so old PK exposure records are
                    // dropped; an auto refresh keeps them.
                    if(!mIsAutoRefresh){
                        pvPkCardShowList.clear();//界面刷新，新数据加载显示，移除pk显示记录
                    }
                    // 请求成功后，记录当前页面pv和下次请求的页面id

                    if (!mIsAutoRefresh && getUserVisibleHint() && EDataFrom.FromCache != from) {
                        PVHomeUtil.endTopicListFragmentPV();
                        PVHomeUtil.beginTopicListFragmentPV();
                    }
                    // The auto flag clears only on a visible network response, so a cache hit
                    // during auto refresh keeps it set.
                    if (getUserVisibleHint() && mIsAutoRefresh && EDataFrom.FromCache != from) {
                        mIsAutoRefresh = false;
                    }

                    vAHErrorLayout.dismiss();
                    NewsDataResult bean = (NewsDataResult) data;

                    // A non-null list replaces the adapter contents, scrolls to the top and
                    // updates the cursor; an empty list then shows the no-data layout with its
                    // retry action.
                    if (bean.newlist.resourceList != null) {
                        isRefreshed = true;

                        mAdapter.setList(bean.newlist.resourceList);
                        vAHRefreshableListView.setSelection(0);
                        mLastId = bean.getLastId();

                        if (bean.newlist.resourceList.isEmpty()) {
                            vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
                            vAHErrorLayout.setNoDataActionContent("点击重试");
                            vAHErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    vAHRefreshableListView.onRefreshComplete();
                    // Footer and auto load-more follow the response's isLoadMore flag.
                    checkData(bean);
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                // Stale keys and detached states are ignored, as in onResponse.
                if (majorKey != mServant.getMojorKey() || !isAdded() || isRemoving() || isDetached()) {
                    return;
                }

                vAHRefreshableListView.onRefreshComplete();

                // With nothing shown, a cache error leaves the current layout in place (for
                // example, the loading state from onActivityCreated), while any other error shows
                // the failure layout.
                if (mAdapter.getCount() == 0) {
                    if (error.errorFrom != EErrorFrom.CACHE_ERROR) {
                        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                        vAHErrorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With rows already on screen, a tip is shown instead of the error layout.
                    onLoadDataFailed();
                }
            }
        });

        mServant.getDataList("", PAGE_SIZE, readCachePolicy, addCache);
    }

    /**
     * Fetches the page after mLastId from the network only, without writing the cache.
     */
    private void loadMoreTopicListData() {
        mServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object data, EDataFrom from, Object tag) {
                if (!isAdded() || isRemoving() || isDetached()) {
                    return;
                }
                if (data != null && majorKey == mServant.getMojorKey()) {
                    NewsDataResult bean = (NewsDataResult) data;
                    if (bean != null) {
                        // 加载更多成功后，记录当前页面pv和下次请求的页面id
                        PVHomeUtil.endTopicListFragmentPV();
                        PVHomeUtil.beginTopicListFragmentPV();

                        // New rows are appended, and the cursor moves to this page's last id.
                        mAdapter.addMoreData(bean.newlist.resourceList);
                        mLastId = bean.getLastId();
                    }
                    vAHRefreshableListView.onLoadMoreComplete();
                    checkData(bean);
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                if (majorKey != mServant.getMojorKey() || !isAdded() || isRemoving() || isDetached()) {
                    return;
                }

                vAHRefreshableListView.onLoadMoreComplete();
                onLoadDataFailed();
            }

        });
        mServant.getDataList(mLastId, PAGE_SIZE, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
    }

    /**
     * A null result or one without isLoadMore disables the footer and load-more. Otherwise all
     * three are switched on.
     */
    private void checkData(NewsDataResult result) {
        if (result != null && result.isLoadMore) {
            vAHRefreshableListView.showFooter(true);
            vAHRefreshableListView.setAutoLoadMore(true);
            vAHRefreshableListView.setLoadMoreEnabled(true);
        } else {
            vAHRefreshableListView.setAutoLoadMore(false);
            vAHRefreshableListView.setLoadMoreEnabled(false);
            vAHRefreshableListView.showFooter(false);
        }
    }

    private void onLoadDataFailed() {
        // The generic error message is replaced by the network message when no network is
        // available.
        String message = getString(R.string.data_request_error);
        if (!NetUtils.isAvailable()) {
            message = getString(R.string.network_error_info);
        }

        // Failures on a cache-only read stay silent, so a missing cache on first load shows no
        // tip.
        if (mServant.getReadPolicy() != AHBaseServant.ReadCachePolicy.ReadCacheOnly) {
            showSnackBar(message);
        }

    }

    public void resetRefreshedState() {
        isRefreshed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All resume work runs only while the fragment is the visible page.
        if (getUserVisibleHint()) {
            if (mAdapter != null) {
                // Redraws rows so read states set by item clicks show after returning.
                mAdapter.notifyDataSetChanged();
            }

            if (pvPreType != PV_TYPE_BEGIN) {
                PVHomeUtil.beginTopicListFragmentPV();
                pvPreType = PV_TYPE_BEGIN;
            }
            if (isInFirstNavigation) {
                initNavigationData();
            }

            // Clearing lets PK cards on screen be counted again for this visit.
            pvPkCardShowList.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the PV only when a begin was the last call, keeping the pair balanced.
        if (getUserVisibleHint() && pvPreType != PV_TYPE_END) {
            PVHomeUtil.endTopicListFragmentPV();
            pvPreType = PV_TYPE_END;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        // This can be called before the fragment is attached, so list work waits for isAdded.
        if (isAdded() && isVisibleToUser) {
            // The first visible moment starts a refresh 500 ms later and marks the fragment as no
            // longer first-visible. Later visits only clear the PK records.
            if(isFirstVisible()) {
                mIsAutoRefresh = true;
                // 首次可见时自动刷新
                vAHRefreshableListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vAHRefreshableListView.startRefreshing();
                    }
                },500);
                setFirstVisible(false);
            }else {
                pvPkCardShowList.clear();
            }
            if (isInFirstNavigation) {
                initNavigationData();
            }
        }

        // Mirrors onResume and onPause: the PV begins when the fragment becomes visible and ends
        // when it is hidden, each only if the opposite call came last.
        if (isAdded()) {
            if (isVisibleToUser) {
                if (pvPreType != PV_TYPE_BEGIN) {
                    PVHomeUtil.beginTopicListFragmentPV();
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else {
                if (pvPreType != PV_TYPE_END) {
                    PVHomeUtil.endTopicListFragmentPV();
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the pending request and detaches the listener before dropping the servant, then
        // cancels adverts.
        RequestUtil.releaseRequest(mServant);
        mServant.setNetResponseListener(null);
        mServant = null;
        cancelAdvert();

    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    /**
     * Initialised at declaration, so it already exists when onCreateView's pull action and
     * onActivityCreated use it.
     */
    private TopicListOnScrollListener mTopicListOnScrollListener = new TopicListOnScrollListener();

    /**
     * Drives the parent scroll animation only while visible inside ArticleHomeActivity. It also
     * records PK exposures and hides tips.
     */
    private class TopicListOnScrollListener extends AnimOnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if(getUserVisibleHint() && getActivity() instanceof ArticleHomeActivity) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // 记录可见范围内PK卡片的曝光
            int lastVisibleItemPos = firstVisibleItem + visibleItemCount;
            // Positions from firstVisibleItem up to, but not including, firstVisibleItem +
            // visibleItemCount are checked.
            if(isFragmentVisible) {
                recordPkCardShow(view, firstVisibleItem, lastVisibleItemPos);
            }

            // 列表滑动时隐藏提示
            ViewUtils.snackBarHide(TopicListFragment.this, view, firstVisibleItem);

        }
    }


    private void showSnackBar(String tips) {
        // Shows the tip for 2000 ms, only while attached, visible, not being removed and with a
        // non-empty message.
        if (isAdded() && !isRemoving() && getUserVisibleHint() && mActivity != null) {
            if(!TextUtils.isEmpty(tips)) {
                TipViewController.showTip(this, tips, 2000L);
            }
        }
    }

    /**
     * Walks positions pos to pos2 - 1 of the list's adapter. For example, first visible 4 with 3
     * visible checks positions 4, 5 and 6, and a card type 10700 at position 5 is recorded once,
     * until the list is cleared.
     */
    private void recordPkCardShow(AbsListView view, int pos, int pos2) {
        for (int i = pos; i < pos2; i++) {
            Object obj = view.getAdapter().getItem(i);
            if (obj != null && obj instanceof BaseNewsEntity) {
                BaseNewsEntity entity = (BaseNewsEntity) obj;
                if (entity.cardtype == 10700 && !pvPkCardShowList.contains(i)) {
                    pvPkCardShowList.add(i);
                    PVArticleListUtil.recordTopicListPkCardShowPV();
                }
            }
        }
    }

}
