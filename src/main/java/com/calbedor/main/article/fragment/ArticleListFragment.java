/*
 * Shows one news channel's article list, chosen by the "value" argument, in a pull-to-refresh list
 * whose adapter is wrapped by an advert model. All data arrives through loadData. The first page
 * is read from cache in onActivityCreated. Pull-to-refresh, which also starts the first time the
 * page becomes visible, fetches page 1 from the network. Load-more requests the next page with the
 * cursor from the last result. The cursor passed in decides whether a response replaces or extends
 * the list. Page-view begin and end calls alternate through pvPreType across visibility, resume
 * and pause, and video is released or paused as the page hides, scrolls or reloads.
 */
package com.calbedor.main.article.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.ArticleListAdapter;
import com.calbedor.main.article.advert.model.AdvertLazyLoadInfoStremModel;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.homepage.SystemDialogMonitor;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.servant.NewsServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.PageCacheUtil;
import com.calbedor.main.article.util.SysUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Serves as its own list click, scroll, refresh and load-more callback, and hands out the top tip
 * view as a RefreshableTopViewHolder.
 */
public class ArticleListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback, RefreshableTopViewHolder {

    private final static String TAG = ArticleListFragment.class.getSimpleName();

    private AHErrorLayout vAHErrorLayout;
    private ParallaxListView vAHRefreshableListView;
    private RefreshableTopView vRefreshableTopView;
    private ArticleListAdapter mAdapter;
    /**
     * Last page shown. It is reset to 1 on refresh and raised only after a non-empty append, so
     * load-more always asks for mPage + 1.
     */
    private int mPage = 1;// 加载数据的起始页码
    /**
     * Sent as the page size in every request.
     */
    private int PAGE_SIZE = 30;// 每页的条数

    private BaseFragmentActivity mActivity;
    /**
     * Extra listeners that get every scroll event forwarded from the list. The list is null until
     * the first registration and is emptied in onDestroy.
     */
    private ArrayList<AbsListView.OnScrollListener> mScrollListeners;//转播给别人用的

    private String mType;
    private String mValue;

    /**
     * Set when a pull-to-refresh runs and kept in the saved state. While true,
     * reFreshTheLatestData does nothing until resetRefreshedState clears it.
     */
    private boolean isRefreshed = false; // 是否执行了下拉刷新
    /**
     * Last visibility given to setUserVisibleHint, so video is released only on a
     * visible-to-hidden change.
     */
    private boolean isFragmentVisible = false;

    private AdvertLazyLoadInfoStremModel mInfoStremModel; // 广告模块

    private SystemDialogMonitor mDialogMonitor;
    /**
     * True after the home key or while the screen is off. onPause then pauses video instead of
     * releasing it, and clears the flag.
     */
    private boolean isAutoPlay = false;
    private SystemDialogMonitor.EntityKeyPressedReceiver mEntityKeyPressedReceiver;
    /**
     * Cursor sent with each request. "0" marks a first-page load whose result replaces the list,
     * and any other value appends. It takes the value from each non-null result.
     */
    private String mLastId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString("type");
            mValue = bundle.getString("value");
            entryType = bundle.getInt("entryType", 0);
        }

        // Saved state, when present, overrides the arguments and also restores isRefreshed.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("type");
            entryType = savedInstanceState.getInt("entryType", 0);
            mValue = savedInstanceState.getString("value");
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }

        //first init cache
        String cachekey = CacheHelper.getOriginalTransformKey(mValue, false);
        // Seeds the channel's cache entry only when reading it gives null or an empty string. This
        // happens before the cache-only first load reads the same key built from mValue.
        if (TextUtils.isEmpty(AHCache.readCache(cachekey))) {
            CacheHelper.initCacheByKey(cachekey);
        }

        // Created here, before onCreateView, because initView wraps the adapter with it and
        // initAdData configures it.
        mInfoStremModel = new AdvertLazyLoadInfoStremModel(getActivity());
        mInfoStremModel.registerUI(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i(TAG, "------>BaseListFragment -->onCreateView()");
        // The host must be a BaseFragmentActivity, or this cast throws ClassCastException.
        mActivity = (BaseFragmentActivity) getActivity();
        View view = inflater.inflate(R.layout.article_list, container, false);
        initView(view);
        initAdData();
        listenKeyAction();

        return view;
    }

    /**
     * Creates the monitor and registers its key receiver only once, because mDialogMonitor is
     * non-null afterwards. Later calls only refresh isAutoPlay from the screen state, unless the
     * home key already set it.
     */
    private void listenKeyAction() {
        if (mDialogMonitor == null) {
            mDialogMonitor = new SystemDialogMonitor(mActivity, null);
            mDialogMonitor.setKeyListenCall(new SystemDialogMonitor.KeyListenCall() {
                @Override
                public void homeKeyCall() {
                    isAutoPlay = true;
                }
            });
            mEntityKeyPressedReceiver = mDialogMonitor.newEntityKeyPressedReceiver();
            SysUtil.registerEntityKeyPressedReceiver(mActivity, mEntityKeyPressedReceiver);
        }

        if (!isAutoPlay) {
            isAutoPlay = mDialogMonitor.isScreenOff();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Then shows the first page from cache only, without writing back to cache. The cursor "0"
        // makes the result replace the list.
        super.onActivityCreated(savedInstanceState);
        // 请求第一页数据
        loadData(mValue, PAGE_SIZE, "1", AHBaseServant.ReadCachePolicy.ReadCacheOnly, false, mLastId);
    }


    private void initView(View view) {
        vRefreshableTopView = (RefreshableTopView) view.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        vAHRefreshableListView = (ParallaxListView) view.findViewById(R.id.article_list_ahpullview);
        vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(ArticleListFragment.this);
            }
        });
        vAHRefreshableListView.setDividerHeight(1);
        // Load-more starts off, and resetListViewState turns it on only when a result reports
        // isLoadMore.
        vAHRefreshableListView.setLoadMoreEnabled(false);
        mAdapter = new ArticleListAdapter(mActivity);
        mAdapter.setTypeValue(mValue);

        // The list gets the advert model's wrapper around mAdapter, so onItemClick reads items
        // through the wrapper and acts only on BaseNewsEntity items.
        vAHRefreshableListView.setAdapter(mInfoStremModel.getWrappedAdapter(mAdapter));
        vAHRefreshableListView.setOnItemClickListener(this);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);
        vAHRefreshableListView.setOnScrollListener(this);

        vAHErrorLayout = (AHErrorLayout) view.findViewById(R.id.article_list_aherrorlayout);
        // The loading state stays until a non-null result hides the layout, or a failure on an
        // empty list turns it into the load-fail state.
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vAHErrorLayout.setVisibility(View.VISIBLE);
    }

    private void initAdData() {
        LogUtil.i("ad_pv", "------>value:" + mValue + "type:" + mType);
        if (null != mInfoStremModel) {
            // Each listed channel value picks its advert area ids and statistics tag, and "97" and
            // "97107" share one setup. Any other value sets neither, yet adverts are still loaded
            // below.
            switch (mValue) {
                case "1":
                    //新闻页
                    mInfoStremModel.setAdvertAreaID("1785,2581,2546");
                    mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("新闻");
                    break;
                case "3":
                    //测评
                    mInfoStremModel.setAdvertAreaID("2071,2579,2548");
                    mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("测评");
                    break;
                case "60":
                    //导购
                    mInfoStremModel.setAdvertAreaID("2072,2578,2549");
                    mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("导购");
                    break;
                case "82":
                    //用车
                    mInfoStremModel.setAdvertAreaID("2588,2589,2542");
                    mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("用车");
                    break;
                case "102":
                    //技术
                    mInfoStremModel.setAdvertAreaID("2587,2586,2543");
                    mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("技术");
                    break;
                case "97":
                    //文化
                    mInfoStremModel.setAdvertAreaID("2585,2584,2544");
                    mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("文化");
                    break;
                case "97107":
                    //文化
                    mInfoStremModel.setAdvertAreaID("2585,2584,2544");
                    mInfoStremModel.getAdvertVisFuncAdapter().setVisibleStatisticsTag("文化");
                    break;
            }
            mInfoStremModel.loadSDKAdvert();//加载广告
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Releases video only when the page goes from visible to hidden, not on repeated hidden
        // calls.
        if (!isVisibleToUser && this.isFragmentVisible) {
            VideoUtils.releaseVideo();
        }

        this.isFragmentVisible = isVisibleToUser;

        // The first time the attached fragment is shown, it starts a pull-to-refresh and clears
        // the first-visible flag, so later showings keep the current list.
        if (isAdded() && isVisibleToUser && isFirstVisible()) {//第一次显示自动刷新
            reFreshTheLatestData();
            setFirstVisible(false);
        }

        if (isAdded()) {
            if (isVisibleToUser) {
                // pvPreType keeps begin and end alternating, so repeated hints with the same
                // visibility send no duplicate page-view events.
                if (pvPreType != PV_TYPE_BEGIN) {
                    PVHomeUtil.beginPvArticleListFragmentPV(mValue);
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else {
                if (pvPreType != PV_TYPE_END) {
                    PVHomeUtil.endPvArticleListFragmentPV(mValue);
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        VideoUtils.releaseVideo();
        if (mScrollListeners != null) {
            mScrollListeners.clear();
            mScrollListeners = null;
        }

        // Detaches the adapter before dropping the references. The null checks in
        // reFreshTheLatestData and resetListViewState cover the list field being null afterwards.
        vAHRefreshableListView.setAdapter(null);
        vAHRefreshableListView = null;
        mAdapter = null;

        if (mInfoStremModel != null) {
            mInfoStremModel.cancelSDKAdvert();
            mInfoStremModel = null;
        }

        // Undoes the registration made in listenKeyAction.
        SysUtil.unregisterEntityKeyPressedReceiver(mActivity, mEntityKeyPressedReceiver);

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("type", mType);
        outState.putString("value", mValue);
        outState.putInt("entryType", entryType);

        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    @Override
    public AHErrorLayout getErrorLayout() {
        return vAHErrorLayout;
    }

    @Override
    public void onSkinChangedFragment() {

    }


    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    /**
     * Starts as ended, so the first visible or resumed state sends a begin.
     */
    private int pvPreType = PV_TYPE_END;//初始状态是结束页

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible page with rows restarts video, begins a page-view if not already begun,
        // and redraws its rows. Redrawing is skipped before the first visible refresh.
        if (getUserVisibleHint() && !isEmptyPage()) {
            VideoUtils.restartVideo();
            if (pvPreType != PV_TYPE_BEGIN) {
                PVHomeUtil.beginPvArticleListFragmentPV(mValue);
                pvPreType = PV_TYPE_BEGIN;
            }
            if (!isFirstVisible() && null != mAdapter) {//取消首次进来不刷新Item操作
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isEmptyPage() {
        return null == mAdapter || mAdapter.isEmpty();
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint() && pvPreType != PV_TYPE_END) {
            PVHomeUtil.endPvArticleListFragmentPV(mValue);
            pvPreType = PV_TYPE_END;
        }

        // listenKeyAction re-reads the screen state first. After the home key or with the screen
        // off, video is paused and the flag reset; otherwise it is released.
        if (getUserVisibleHint()) {
            listenKeyAction();
            if (!isAutoPlay) {
                VideoUtils.releaseVideo();
            } else {
                VideoUtils.pauseVideo();
                isAutoPlay = false;
            }
        }
        super.onPause();
    }

    /**
     * Read from the arguments or saved state, and passed to the article page only when positive.
     */
    private int entryType;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (ClickUtil.isFastDoubleClick())
            return;
        if (position > parent.getAdapter().getCount())
            return;
        Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof BaseNewsEntity) {
            BaseNewsEntity eNewsListEntity = (BaseNewsEntity) obj;
            // Type 10 needs a TuWenEntity, and every other type needs an ArticleEntity, or the
            // cast throws. Type 26 also records an article-topic history entry and forces newstype
            // 26 before opening.
            if (eNewsListEntity.mediatype == 10) {
                // 10--图文
                ActivityUtils.startPictureActivity(getContext(), (TuWenEntity) eNewsListEntity, "");
            } else if (eNewsListEntity.mediatype == 26) {
                // 26--单贴
                ArticleEntity item = (ArticleEntity) eNewsListEntity;
                HistoryCache.getInstance().addHistory(item.id, DBTypeEnum.ARTICLE_TOPIC.value());
                item.newstype = 26;
                ActivityUtils.startArticlePageActivity(getContext(), item, "3");
            } else {
                ActivityUtils.startArticlePageActivity(getContext(), (ArticleEntity) eNewsListEntity, "3", entryType > 0 ? String.valueOf(entryType) : null);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult");
        // Redraws rows on return from a launched page, so state changed there shows in the list.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the next reFreshTheLatestData call start a refresh again.
     */
    public void resetRefreshedState() {
        isRefreshed = false;
    }


    public void reFreshTheLatestData() {
        // Refreshes only when the list exists, is visible, and no pull-to-refresh has run since
        // the last reset.
        if (null != vAHRefreshableListView && !isRefreshed && vAHRefreshableListView.getVisibility() == View.VISIBLE) {
            vAHRefreshableListView.startRefreshing();
        }
    }

    public void registerOnScrollListener(AbsListView.OnScrollListener l) {
        if (null == mScrollListeners) {
            mScrollListeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice gets each event twice.
        mScrollListeners.add(l);
    }

    public boolean unRegisterOnScrollListener(AbsListView.OnScrollListener l) {
        boolean result = false;
        if (null != mScrollListeners) {
            // Removes one occurrence. It returns false if the listener was never added or nothing
            // was ever registered.
            result = mScrollListeners.remove(l);
        }
        return result;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != mScrollListeners) {
            for (AbsListView.OnScrollListener scrollListener : mScrollListeners) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != mScrollListeners) {
            for (AbsListView.OnScrollListener scrollListener : mScrollListeners) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        // While visible, releases video whose row scrolled out of the visible range. The snackbar
        // helper runs on every scroll event.
        if (getUserVisibleHint()) {
            VideoUtils.relaseVideoWhenScrollOut((ListView) view, firstVisibleItem, visibleItemCount);
        }
        ViewUtils.snackBarHide(this, view, firstVisibleItem);
    }

    @Override
    public boolean onPullToRefresh(boolean isPullUpManual) {
        LogUtil.i("ArticleListFragment", "------>onRefresh()");
        // A programmatic refresh sets isAutoRefreshPv, which stops onRefreshListDataComplete from
        // restarting the page-view. Only manual pulls reload adverts.
        isAutoRefreshPv = !isPullUpManual;
        if (isPullUpManual && null != mInfoStremModel) {
            mInfoStremModel.loadSDKAdvert();
        }
        isRefreshed = true;
        // Resetting the cursor to "0" makes the response replace the list. This network-only
        // result is also written to cache.
        mLastId = "0";
        loadData(mValue, PAGE_SIZE, "1", AHBaseServant.ReadCachePolicy.ReadNetOnly, true, mLastId);
        return true;
    }

    @Override
    public boolean onLoadMore(boolean isPullUpManual) {
        // Asks for the next page from the network only, without caching. For example, after a
        // refresh mPage is 1, so "2" is requested, and mPage becomes 2 once rows are appended.
        loadData(mValue, PAGE_SIZE, String.valueOf(mPage + 1), AHBaseServant.ReadCachePolicy.ReadNetOnly, false, mLastId);
        return true;
    }

    /**
     * readCacheOnly carries whatever cache policy is passed, isAddCache says whether the result is
     * cached, and lastId goes into the request and also picks the completion path.
     */
    public void loadData(String newsType, int pageSize, String pageIndex, AHBaseServant.ReadCachePolicy readCacheOnly, final boolean isAddCache, final String lastId) {
        String cacheKey = CacheHelper.getOriginalTransformKey(newsType, false);
        NewsServant servant = new NewsServant(cacheKey, "0", newsType, String.valueOf(pageSize), pageIndex, readCacheOnly, isAddCache, lastId);
        String subjectId = "0";
        servant.getNewsList(subjectId, new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult result, EDataFrom eDataFrom, Object tag) {
                LogUtil.d(TAG, "getNewsList success:" + result);
                // Drops responses that arrive after the fragment is detached or while it is being
                // removed, since the handlers touch its views.
                if (!isAdded() || isRemoving()) {
                    return;
                }
                resetListViewState(result);

                // Uses the lastId captured for this request, not the current mLastId, to choose
                // replace or append.
                if ("0".equals(lastId))
                    onRefreshListDataComplete(result);
                else
                    onLoadMoreListDataComplete(result);
                // A null result keeps the old cursor, so the next load-more sends the same one.
                mLastId = result == null ? mLastId : result.getLastId();
                if (result != null)
                    vAHErrorLayout.setVisibility(View.GONE);
                // Only results from the network go to the page-data downloader; cached results do
                // not.
                if (eDataFrom == EDataFrom.FromNet) {
                    PageCacheUtil.downloadNewsPageData(result, "3");
                }
            }


            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                LogUtil.e(TAG, "getNewsList error:" + error);
                if (!isAdded() || isRemoving()) {
                    return;
                }
                resetListViewState(null);
                // A list with rows keeps its content and shows a tip, and an empty list switches
                // the error layout to load fail.
                if (null != mAdapter && mAdapter.getCount() > 0) {
                    showNetErrorSnackBar();
                } else {
                    vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                }
            }

            // Ends both the refresh and load-more indicators whichever one ran. Only a non-null
            // result changes the footer and the load-more setting.
            private void resetListViewState(NewsDataResult result) {
                if (null != vAHRefreshableListView) {
                    vAHRefreshableListView.onLoadMoreComplete();
                    vAHRefreshableListView.onRefreshComplete();
                    if (null != result) {
                        if (result.isLoadMore) {
                            vAHRefreshableListView.showFooter(false);
                            vAHRefreshableListView.setAutoLoadMore(true);
                            vAHRefreshableListView.setLoadMoreEnabled(true);
                        } else {
                            vAHRefreshableListView.showFooterInfoNoMore();
                            vAHRefreshableListView.setAutoLoadMore(false);
                            vAHRefreshableListView.setLoadMoreEnabled(false);
                        }
                    }
                }
            }
        });
    }

    private void onRefreshListDataComplete(NewsDataResult result) {
        if (result == null) {
            showNetErrorSnackBar();
            return;
        }
        // Paging resets before the list check, so even an empty refresh result sets mPage back to
        // 1.
        mPage = 1;//初始化

        // For a manual pull on a visible page, ends and restarts the page-view.
        if (!isAutoRefreshPv && getUserVisibleHint()) {
            PVHomeUtil.endPvArticleListFragmentPV(mValue);
            PVHomeUtil.beginPvArticleListFragmentPV(mValue);
        }

        LinkedList<BaseNewsEntity> newlist = result.newlist == null ? null : result.newlist.resourceList;
        // An absent or empty list leaves the old rows in place.
        if (ListUtils.equalsNull(newlist))
            return;

        if (getUserVisibleHint()) {
            VideoUtils.releaseVideo();
        }

        // Replaces all rows and scrolls back to the top.
        mAdapter.setList(newlist);
        mAdapter.notifyDataSetChanged();
        vAHRefreshableListView.setSelection(0);

    }

    private void onLoadMoreListDataComplete(NewsDataResult result) {
        if (result == null) {
            return;
        }
        LinkedList<BaseNewsEntity> resourceList = (result == null || result.newlist == null) ? null
                : result.newlist.resourceList;
        if (ListUtils.equalsNull(resourceList))
            return;
        ((ArticleListAdapter) mAdapter).mList.addAll(resourceList);
        mAdapter.notifyDataSetChanged();

        // Each non-empty append restarts page-view timing and only then advances mPage, so an
        // empty page is requested again next time.
        PVHomeUtil.endPvArticleListFragmentPV(mValue);
        PVHomeUtil.beginPvArticleListFragmentPV(mValue);
        mPage++;
    }


    /**
     * 网络错误处理
     */
    private void showNetErrorSnackBar() {
        // A list with rows gets a short tip, and an empty list gets the full-page load-fail
        // layout.
        if (null != mAdapter && !mAdapter.isEmpty()) {
            showActivityNetErrorSnackBar();
        } else {
            vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            vAHErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showActivityNetErrorSnackBar() {
        // Shows the tip for 2000 ms, and only while attached, not being removed, visible, and
        // holding an activity.
        if (isAdded() && !isRemoving() && getUserVisibleHint() && null != mActivity) {
            TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000L);
        }
    }


    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

}
