/*
 * Shows a paged list of videos for one car spec, with pull-to-refresh, automatic load-more and an
 * advert stream mixed in. Arguments read in onCreate give the series and spec ids;
 * onActivityCreated starts the first-page request, and fillVideoList turns the result into the
 * list, an empty state or a load-failure state. Refresh and load-more each build a fresh
 * SpecVideoServant and share mPageIndex as the paging cursor: a refresh always asks for page "1",
 * and each response replaces the cursor with its getLastId(). Every successful fill or append ends
 * with a page-view report.
 */
package com.calbedor.main.article.car.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.car.ArticleVideoAdapter;
import com.calbedor.main.article.car.PVSeriesOverViewUtils;
import com.calbedor.main.article.car.SpecVideoServant;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.List;

/**
 * Registers itself as the list's item-click, refresh/load-more and scroll listener, and as the
 * holder that exposes the top tip view.
 */
public class SpecVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshableView.OnRefreshListener,
        AbsListView.OnScrollListener, RefreshableTopViewHolder {
    private static final String TAG = "SpecVideoFragment";
    private AdvertInfoStreamModel mInfoStreamModel;
    private RefreshableTopView vRefreshableTopView;
    private ParallaxListView vAhRefreshableListView;
    private AHErrorLayout vAhErrorLayout;
    private ArticleVideoAdapter mArticleVideoAdapter;
    /**
     * Holds only the first-page result from loadSpecVideo; refresh and load-more results are
     * applied directly and are not stored here.
     */
    private NewsDataResult mSpecVideoListEntity;
    private final int PAGE_SIZE = 20;
    /**
     * Paging cursor sent to the next load-more. It starts at "1" and after each response takes
     * that response's last id, so it is not a simple page counter.
     */
    private String mPageIndex = "1";
    private int isexitseriesvideo = 0;
    private int mUserId = 0;
    private int mSpecId;
    private int mSeriesId;
    private String mSeriesName;
    private View mainView;
    /**
     * Always the most recent request; onDestroy releases only this one.
     */
    private SpecVideoServant mSpecVideoServant = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing "seriesid" or "specid" yields 0.
        mSeriesId = getArguments().getInt("seriesid");
        mSeriesName = getArguments().getString("seriesname");
        mSpecId = getArguments().getInt("specid", 0);
        mUserId = UmsAnalytics.getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.spec_video_list, null);
        // Reset to false before the views are built; the field belongs to BaseFragment.
        openThread = false;
        // initView must run before setListener, because setListener attaches handlers to the views
        // that initView looks up.
        initView();
        setListener();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after the views exist. The response handler writes into
        // mArticleVideoAdapter, so fillStaticUIData must have created the adapter before a result
        // arrives.
        loadSpecVideo();
    }

    private void initView() {
        vRefreshableTopView = (RefreshableTopView) mainView.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        vAhRefreshableListView = (ParallaxListView) mainView.findViewById(R.id.spec_article_video_listview);
        vAhErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.spec_article_errorlayout);

        // Starting a pull hides any network-error tip that is still showing.
        vAhRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {

            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(SpecVideoFragment.this);
            }
        });

        vAhRefreshableListView.setOnScrollListener(this);

    }

    private void setListener() {
        vAhRefreshableListView.setOnItemClickListener(this);
        vAhRefreshableListView.setOnRefreshListener(this);
        vAhErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // The retry action on the failure layout repeats the full first-page load.
                loadSpecVideo();
            }

            @Override
            public void onNoDataStatusAction(View v) {
                /**记录pv*/
                PVSeriesOverViewUtils.recordVideoClickPV(mSeriesId, mUserId, 2);
                SchemaUtil.startSeriesVideoListActivity(getActivity(), mSeriesId, mSeriesName);
            }
        });
    }

    @Override
    public void fillStaticUIData() {
        vAhErrorLayout.setNoDataContent(getResources().getString(R.string.spec_video_list_no_data));
        mArticleVideoAdapter = new ArticleVideoAdapter(getActivity());
        vAhRefreshableListView.getListView().setDividerHeight(1);
        // This adapter is replaced below by the advert model's adapter, which wraps
        // mArticleVideoAdapter. Data is still pushed into mArticleVideoAdapter through initData
        // and loadMoreData.
        vAhRefreshableListView.setAdapter(mArticleVideoAdapter);
        vAhRefreshableListView.showFooter(false);
        vAhRefreshableListView.setAutoLoadMore(true);
        // 广告初始化
        mInfoStreamModel = new AdvertInfoStreamModel(
                new AdvertInfoStreamSDKAdapter(mArticleVideoAdapter, getActivity()), "车系视频");
        vAhRefreshableListView.setAdapter(mInfoStreamModel.getAdvertVisFuncAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after fillStaticUIData, so it can be null here. When it exists,
        // its rows are redrawn each time the fragment resumes.
        if (mArticleVideoAdapter != null) {

            mArticleVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mInfoStreamModel) {
            // Cancels the SDK advert and drops the model so that it is not reused after destroy.
            mInfoStreamModel.cancelSDKAdvert();
            mInfoStreamModel = null;
        }
        RequestUtil.releaseRequest(mSpecVideoServant);
    }

    @Override
    public void onSkinChangedFragment() {

    }

    private void loadAdvert() {
        if (null != mInfoStreamModel) {

        }
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return vAhErrorLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= parent.getAdapter().getCount()) {
            Object obj = parent.getAdapter().getItem(position);
            // Items that are not BaseNewsEntity are ignored. For the rest, mediatype picks the
            // target screen.
            if (obj instanceof BaseNewsEntity) {
                BaseNewsEntity item = (BaseNewsEntity) obj;
                // Each case casts to a concrete subclass (3 to VideoEntity, 14 to UVideoEntity),
                // so an item whose mediatype does not match its class throws ClassCastException.
                // Any other mediatype does nothing.
                switch (item.mediatype) {
                    case 3:
                        String videofrom = "10";
                        String pvid = "";
                        boolean scrollToComment = false;
                        // 历史记录
                        HistoryCache.getInstance().addHistory(((VideoEntity) obj).id, DBTypeEnum.Video.value());
                        SchemaUtil.startVideoPageActivity(getActivity(), item.id + "", "", mSeriesId + "", videofrom, pvid,
                                scrollToComment);
                        break;
                    case 14:
                        // 历史记录
                        HistoryCache.getInstance().addHistory(((UVideoEntity) obj).id, DBTypeEnum.PlatForm.value());
                        UVideoEntity uvideoentity = (UVideoEntity) item;
                        ActivityUtils.startUchuangPageActivity(getContext(), uvideoentity,
                                "20017", false, 0);
                        break;

                }
            }

        }
    }

    /**
     * 下拉刷新方法
     */
    @Override
    public void onRefresh() {
        loadAdvert();
        // A refresh always requests page "1", whatever mPageIndex held, and then resets the cursor
        // from the response.
        mSpecVideoServant = new SpecVideoServant(getActivity(), mSeriesId, mSpecId + "", "1", PAGE_SIZE);
        mSpecVideoServant.getSpecVideoList(new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult specVideoListEntity, EDataFrom eDataFrom, Object object) {
                // The response can arrive after the fragment is detached. Touching views or
                // resources then would fail, so the callback returns early.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (specVideoListEntity != null) {
                    mPageIndex = specVideoListEntity.getLastId();
                    isexitseriesvideo = specVideoListEntity.isexitseriesvideo;
                }
                // A null result still completes the refresh below, so the spinner stops. The list
                // is left unchanged.
                onRefreshComplete(specVideoListEntity);
                // Must be called on both success and failure, or the pull header stays in its
                // refreshing state.
                vAhRefreshableListView.onRefreshComplete();
            }
            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error, object);
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LogUtil.d(TAG,"load spec video list fail");
                showSnackBar();
                vAhRefreshableListView.onRefreshComplete();
            }
        });
    }

    public void onRefreshComplete(NewsDataResult articleListBean) {
        // Connectivity is checked before the result is used. Offline, a tip is shown and the list
        // is left unchanged even if a result was delivered.
        if (!NetUtils.isAvailable()) {
            showSnackBar();
        } else if (articleListBean != null) {
            // A non-zero return code shows the server message as a toast and leaves the list as it
            // was.
            if (articleListBean.getReturnCode() != 0) {
                AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                        articleListBean.getMessage());
            } else {
                // The isLoadMore flag decides whether the footer is shown for further paging.
                if (articleListBean.isLoadMore) {
                    vAhRefreshableListView.showFooter(true);
                } else {
                    vAhRefreshableListView.showFooter(false);
                }
                List<BaseNewsEntity> mLists = articleListBean.newlist.getResourceList();
                // initData is used here, unlike loadMoreData in the load-more path, so a refresh
                // replaces the list instead of appending to it.
                mArticleVideoAdapter.initData(mLists);
            }
        }
    }

    /**
     * 加载更多方法
     */
    @Override
    public void onLoadMore() {
        // Continues from the cursor left by the previous response. For example, if the last
        // response's getLastId() gave "abc", this request is sent with "abc".
        mSpecVideoServant = new SpecVideoServant(getActivity(), mSeriesId, mSpecId + "", mPageIndex, PAGE_SIZE);
        mSpecVideoServant.getSpecVideoList(new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult specVideoListEntity, EDataFrom eDataFrom, Object object) {
                if (getActivity() == null) {
                    return;
                }
                if (specVideoListEntity != null) {
                    mPageIndex = specVideoListEntity.getLastId();
                    isexitseriesvideo = specVideoListEntity.isexitseriesvideo;
                }
                onLoadMoreComplete(specVideoListEntity);
                // Ends the footer's loading state, which must happen on both success and failure.
                vAhRefreshableListView.onLoadMoreComplete();
            }
            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error, object);
                if (getActivity() == null) {
                    return;
                }
                showSnackBar();
                vAhRefreshableListView.onLoadMoreComplete();
            }
        });
    }

    public void onLoadMoreComplete(NewsDataResult articleListBean) {
        if (!NetUtils.isAvailable()) {
            showSnackBar();

        } else if (articleListBean == null) {
            // A null result returns before the page-view report. Every other branch, including
            // offline and error-code results, still reaches pvReportPV at the end.
            return;
        } else if (articleListBean.getReturnCode() != 0) {
            AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                    articleListBean.getMessage());
        } else {
            if (articleListBean.isLoadMore) {
                vAhRefreshableListView.showFooter(true);
            } else {
                vAhRefreshableListView.showFooter(false);
            }
            List<BaseNewsEntity> mLists = articleListBean.newlist.getResourceList();

            // Appends the new page to the rows already in the adapter.
            mArticleVideoAdapter.loadMoreData(mLists);

        }
        pvReportPV();
    }

    /**
     * 填充视频页面
     */
    private void fillVideoList() {
        // Only called from the first-page success callback, which already checks attachment; the
        // check guards the resource and view access below.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // A null result or a non-zero return code counts as a load failure.
        if (mSpecVideoListEntity == null || mSpecVideoListEntity.getReturnCode() != 0) {
            vAhErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
        } else if (mSpecVideoListEntity.newlist.getResourceList().size() == 0) {
            vAhErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
            // A non-zero isexitseriesvideo means the series has videos elsewhere. The empty state
            // then becomes an action state whose button text points there, and
            // onNoDataStatusAction handles the click.
            if (mSpecVideoListEntity.isexitseriesvideo != 0) {
                vAhErrorLayout.setNoDataActionContent(getResources().getString(
                        R.string.spec_video_list_jump_to_series_video));
                vAhErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
            }
            vAhErrorLayout.setVisibility(View.VISIBLE);
        } else {
            // With rows present, the error layout is hidden and the adapter is filled from the
            // first page.
            vAhErrorLayout.setVisibility(View.GONE);
            mArticleVideoAdapter.initData(mSpecVideoListEntity.newlist.getResourceList());
            if (mSpecVideoListEntity.isLoadMore) {
                vAhRefreshableListView.showFooter(true);
            } else {
                vAhRefreshableListView.showFooter(false);
            }
        }
        /**记录pv*/
        pvReportPV();
    }

    /**
     * 加载车型视频列表
     */
    private void loadSpecVideo() {
        loadAdvert();
        mSpecVideoServant = new SpecVideoServant(getActivity(), mSeriesId, mSpecId + "", "1", PAGE_SIZE);
        mSpecVideoServant.getSpecVideoList(new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult specVideoListEntity, EDataFrom eDataFrom, Object object) {
                // A null response is ignored, which leaves the error layout in whatever state it
                // already had.
                if (getActivity() == null || !isAdded() || specVideoListEntity == null) {
                    return;
                }
                mSpecVideoListEntity = specVideoListEntity;
                isexitseriesvideo = specVideoListEntity.isexitseriesvideo;
                fillVideoList();
            }
            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error, object);
                // A transport failure shows the failure state, whose retry action calls this
                // method again.
                vAhErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                vAhErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 记录当前页PV
     */
    private void pvReportPV() {
        ArticleUmsParam params = new ArticleUmsParam();
        // The spec, user and series ids are sent as strings. The third argument gives each value's
        // position, 1 to 3.
        params.put("specid", mSpecId + "", 1);
        params.put("userid", mUserId + "", 2);
        params.put("seriesid", mSeriesId + "", 3);
        mPvParams = params;
        // The label is set before endCurrentDataBeginPv so the report that call starts carries
        // this page's label.
        setPvLabel("car_spec_channel_spec_video_list");
        endCurrentDataBeginPv(mPvParams);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling passes the first visible row so ViewUtils can decide whether to hide the
        // network-error tip.
        ViewUtils.snackBarHide(this, view, firstVisibleItem);
    }

    private void showSnackBar() {
        // Shows the network-error tip for 2000 ms. This fragment is passed as the holder, so the
        // tip reaches the top view through getRefreshableTopView.
        TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000L);

    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }
}
