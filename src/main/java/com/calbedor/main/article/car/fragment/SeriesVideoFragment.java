/*
 * Shows a paged list of videos for one car series, with info-stream adverts mixed in. onCreate
 * reads the series id, series name and origin page from the arguments, and onActivityCreated calls
 * loadData. loadData requests the first page through VideoServant, and fillUI then fills the
 * adapter and switches automatic load-more on or off. Pull-to-refresh (onRefresh) and scrolling to
 * the bottom (onLoadMore) send further requests that share the pageIndex field: each response
 * stores its last id there as the cursor for the next page, and a refresh resets it to "1". Every
 * completed fill records page-view parameters through savePV, and onDestroy releases the latest
 * request and cancels the advert load.
 */
package com.calbedor.main.article.car.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.car.ArticleVideoAdapter;
import com.calbedor.main.article.car.VideoServant;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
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
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.HashMap;
import java.util.List;

/**
 * Description：车型视频
 *
 */

public class SeriesVideoFragment extends BaseScrollFragment implements AdapterView.OnItemClickListener,
        RefreshableView.OnRefreshListener, AbsListView.OnScrollListener, RefreshableTopViewHolder {
    /**
     * Value of the "fromtype" argument that marks the game page; fillStaticUIData turns
     * pull-to-refresh off when mFromType equals it.
     */
    public static final int FROMTYPE_GAME = 1001;
    private Activity mActivity;
    private View mainView;
    private ParallaxListView vSeriesVideoListView;
    private ArticleVideoAdapter mArticleVideoAdapter;
    /**
     * Not reassigned in this class, so savePV always reports 0 as the series article type.
     */
    private int mCurArticleTypeId = 0;
    /**
     * Passed to the video adapter before that adapter is wrapped by the advert model.
     */
    private int mClickType = 2;
    private int mSeriesId = 0;
    /**
     * Page size sent with every video request: the first load, refresh and load-more alike.
     */
    private int pageSize = 20;
    /**
     * Paging cursor that starts at "1" and is replaced by each response's getLastId(); onLoadMore
     * sends whatever the previous response left here, and onRefresh resets it to "1".
     */
    private String pageIndex = "1";
    private String mSeiresName;
    private RefreshableTopView vRefreshableTopView;
    private String mCityId;
    private AHErrorLayout mErrorLayout;
    /**
     * Holds the first-load response; fillUI reads its return code and resource list.
     */
    private NewsDataResult mArticleListBean;
    private int mFromType = 0; //来自什么页面。游戏页面有刷新下拉功能不能用
    /**
     * Wraps the video adapter so adverts are inserted; the list view gets the wrapping adapter,
     * not the video adapter. onDestroy sets it to null, after which loadAdvert does nothing.
     */
    private AdvertInfoStreamModel mInfoStreamModel;
    /**
     * Replaced by each new request, so onDestroy releases only the most recent one.
     */
    private VideoServant mVideoServant = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The fragment must be created with an arguments bundle; a missing int key reads as 0 and
        // a missing string as null.
        mSeriesId = getArguments().getInt("seriesid");
        mSeiresName = getArguments().getString("seriesname");
        mFromType = getArguments().getInt("fromtype");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.series_video, null);
        openThread = false;
        isShowErrorLayout = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on every resume; the adapter stays null until fillStaticUIData has
        // created it.
        if (mArticleVideoAdapter != null) {
            mArticleVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fillStaticUIData() {
        mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.series_article_errorlayout);
        // The error layout starts visible in the loading state; fillUI later hides it or switches
        // it to no-data or load-fail.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        mErrorLayout.setNoDataContent(getResources().getString(R.string.series_video_list_no_data));
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View v) {

            }

            @Override
            public void onFailStatusAction(View v) {
                // The load-fail state's action retries through reLoadData.
                reLoadData();
            }
        });
        vRefreshableTopView = (RefreshableTopView) mainView.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        vSeriesVideoListView = (ParallaxListView) mainView.findViewById(R.id.series_article_video_ListView);
        vSeriesVideoListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(SeriesVideoFragment.this);
            }
        });
        vSeriesVideoListView.setOnScrollListener(this);
        vSeriesVideoListView.getListView().setDividerHeight(1);
        vSeriesVideoListView.showFooter(false);
        vSeriesVideoListView.setAutoLoadMore(true);
        vSeriesVideoListView.setOnItemClickListener(this);
        vSeriesVideoListView.setOnRefreshListener(this);
        // Pull-to-refresh is disabled only when the fragment is opened from the game page.
        if (mFromType == FROMTYPE_GAME) { //游戏
            vSeriesVideoListView.setPullRefreshEnabled(false);
        }
        mArticleVideoAdapter = new ArticleVideoAdapter(getActivity());
        mArticleVideoAdapter.setmClickType(mClickType);
        mInfoStreamModel = new AdvertInfoStreamModel(new AdvertInfoStreamSDKAdapter(mArticleVideoAdapter,getActivity()), "车系视频");
        // The list shows the advert model's adapter, so list positions include advert rows as well
        // as videos.
        vSeriesVideoListView.setAdapter(mInfoStreamModel.getAdvertVisFuncAdapter());
        // The city id is turned into a string here and later reported by savePV.
        mCityId = DataCache.getMycityid() + "";

    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    @Override
    public void loadData() {
        // When offline, posts message 1 to the base handler and skips both the advert request and
        // the video request.
        if (NetUtils.isAvailable() == false) {
            _handler.sendEmptyMessage(1);
            return;
        }
        // The advert request is started before the video request and does not wait for it.
        loadAdvert();
        mVideoServant = new VideoServant(getActivity(), mSeriesId + "", pageIndex, pageSize);
        mVideoServant.getVideoList(new ResponseListener<NewsDataResult>(){

            @Override
            public void onReceiveData(NewsDataResult data, EDataFrom dataFrom, Object tag) {
                // Responses that arrive after the fragment is detached are dropped.
                if(getActivity() != null){
                    mArticleListBean = data;
                    // Stores the cursor that the next onLoadMore will send.
                    SeriesVideoFragment.this.pageIndex = data.getLastId();
                    fillUI();
                }
            }

            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error,object);
                // Shows the load-fail state, whose action calls reLoadData.
                mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            }
        });
    }

    private void loadAdvert() {
        if (mInfoStreamModel != null) {
            // Builds the advert SDK parameters from the series id and name, the client version,
            // the device id and the current location.
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("series", String.valueOf(mSeriesId));
            requestParams.put("wdc", "3");
            requestParams.put("wdt", String.valueOf(mSeriesId));
            requestParams.put("wd", mSeiresName);
            requestParams.put("areaid", "2613,2614");
            requestParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
            requestParams.put("deviceid", DeviceHelper.getIMEI());
            requestParams.put("city", "0");
            requestParams.put("lng", LocationHelper.getInstance().getCurrentLongitude());
            requestParams.put("lat", LocationHelper.getInstance().getCurrentLatitude());
            requestParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));

            mInfoStreamModel.loadSDKAdvert(requestParams);
        }
    }

    @Override
    public void fillUI() {
        if (getActivity() != null) {
            // A return code of 0 counts as success; a null result or any other code shows the
            // load-fail state.
            if (mArticleListBean != null && mArticleListBean.getReturnCode() == 0) {
                // An empty list shows the no-data state, leaves the error layout visible and does
                // not touch the adapter.
                if (mArticleListBean.newlist.getResourceList().size() == 0) {
                    mErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                    // initData replaces the adapter's contents with this first page.
                    mArticleVideoAdapter.initData(mArticleListBean.newlist.getResourceList());
                    // isLoadMore decides paging: true keeps auto load-more on, false shows the
                    // no-more footer and disables loading.
                    if (mArticleListBean.isLoadMore) {
                        vSeriesVideoListView.showFooter(false);
                        vSeriesVideoListView.setAutoLoadMore(true);
                        vSeriesVideoListView.setLoadMoreEnabled(true);
                    } else {
                        vSeriesVideoListView.showFooterInfoNoMore();
                        vSeriesVideoListView.setAutoLoadMore(false);
                        vSeriesVideoListView.setLoadMoreEnabled(false);
                    }
                }
            } else {
                mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            }
            // Page views are recorded after every fill, whether it succeeded or failed.
            savePV();
        }
    }

    /**
     * 子行事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are checked against the wrapping adapter, and rows whose item is not a
        // BaseNewsEntity are ignored.
        if (position <= parent.getAdapter().getCount()) {
            final Object item = parent.getAdapter().getItem(position);
            if (item instanceof BaseNewsEntity) {
                BaseNewsEntity entity = (BaseNewsEntity) item;
                // Media type 14 opens a page through ActivityUtils and stores history under
                // PlatForm. Media type 3 opens the video page and stores history under Video. Any
                // other type does nothing. Each case casts to the matching entity subclass, so the
                // entity class must agree with its media type.
                switch (entity.mediatype) {
                    case 14:
                        UVideoEntity uvideoentity = (UVideoEntity) entity;
                        HistoryCache.getInstance().addHistory(((UVideoEntity) item).id, DBTypeEnum.PlatForm.value());
                        ActivityUtils.startUchuangPageActivity(mActivity,uvideoentity,"20012", false, 0);
                        // The page-view flag is false for type 14 and true for type 3.
                        PVArticleListUtil.recordArticleCarSeriesVideoPV(entity.id+"", false);
                        break;
                    case 3://视频
                        // The video page is opened with a fixed source of "10", an empty pvid and
                        // no scroll to the comments.
                        String from = "10";
                        String pvid = "";
                        boolean scrollToComment = false;

                        HistoryCache.getInstance().addHistory(((VideoEntity) item).id,DBTypeEnum.Video.value());
                        SchemaUtil.startVideoPageActivity(getActivity(), entity.id+"", "", mSeriesId+"", from, pvid, scrollToComment);
                        PVArticleListUtil.recordArticleCarSeriesVideoPV(entity.id+"", true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 保存pv参数
     */
    private void savePV() {
        // Four parameters are added with positions 1 to 4, then handed to the base class as
        // mPvParams.
        ArticleUmsParam umsParam = new ArticleUmsParam();
        //CS_Series：车系id
        umsParam.put("seriesid", String.valueOf(mSeriesId), 1);
        //UserId：会员Id
        umsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
        // c_cityId：城市Id",
        umsParam.put("c_cityId", String.valueOf(mCityId), 3);
        //cs_seriesArticleType ：车系资讯列表类型"
        umsParam.put("cs_seriesArticleType",String.valueOf(mCurArticleTypeId), 4);
        mPvParams = umsParam;
        setPvLabel("car_series_channel_series_video_list");
        // Runs after the label is set, so each page view is recorded under the series video list
        // label.
        endCurrentDataBeginPv(mPvParams);

    }


    /**
     * 加载更多方法完成
     *
     * @param result -数据。
     */
    public void onLoadMoreListDataComplete(NewsDataResult result) {
        if (result != null) {
            // A non-zero return code shows the server message as a toast, leaves the footer and
            // the adapter unchanged, and still records page views.
            if (result.getReturnCode() != 0) {
                AHCustomToast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
            } else {
                if (result.isLoadMore) {
                    vSeriesVideoListView.showFooter(false);
                    vSeriesVideoListView.setAutoLoadMore(true);
                    vSeriesVideoListView.setLoadMoreEnabled(true);
                } else {
                    vSeriesVideoListView.showFooterInfoNoMore();
                    vSeriesVideoListView.setAutoLoadMore(false);
                    vSeriesVideoListView.setLoadMoreEnabled(false);
                }
                List<BaseNewsEntity> mLists = result.newlist.getResourceList();
                // loadMoreData appends to the existing rows, whereas refresh calls initData to
                // replace them.
                mArticleVideoAdapter.loadMoreData(mLists);
            }
            savePV();
        }
    }

    /**
     * 刷新方法完成
     *
     * @param result -数据。
     */
    public void onRefreshListDataComplete(NewsDataResult result) {
        // Checked again when the response arrives; if the network is gone, a tip is shown, the
        // response is discarded and no page view is saved.
        if (!NetUtils.isAvailable()) {
            showSnackBar();
            return;
        }
        if (result != null) {
            if (result.getReturnCode() != 0) {
                AHCustomToast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
            } else {
                if (result.isLoadMore) {
                    vSeriesVideoListView.showFooter(false);
                    vSeriesVideoListView.setAutoLoadMore(true);
                    vSeriesVideoListView.setLoadMoreEnabled(true);
                } else {
                    vSeriesVideoListView.showFooterInfoNoMore();
                    vSeriesVideoListView.setAutoLoadMore(false);
                    vSeriesVideoListView.setLoadMoreEnabled(false);
                }

                List<BaseNewsEntity> mLists = result.newlist.getResourceList();
                mArticleVideoAdapter.initData(mLists);
                // Ends the pull animation here; onRefresh's listener also calls onRefreshComplete
                // afterwards.
                vSeriesVideoListView.onRefreshComplete();
            }
            savePV();
        }
    }

    private void showSnackBar() {
        // The network error tip stays up for 2000 ms.
        TipViewController.showTip(SeriesVideoFragment.this, getResources().getString(R.string.network_error_info), 2000L);
    }


    /***
     * 下拉刷新调用
     */
    @Override
    public void onRefresh() {
        // When offline, the refresh animation is ended at once so the spinner does not stay stuck.
        if (!NetUtils.isAvailable()) {
            showSnackBar();
            vSeriesVideoListView.onRefreshComplete();
            return;
        }
        loadAdvert();
        // Resets the cursor so that refresh fetches the first page again.
        pageIndex = "1";
        mVideoServant = new VideoServant(getActivity(), mSeriesId + "", pageIndex, pageSize);
        mVideoServant.getVideoList(new ResponseListener<NewsDataResult>(){

            @Override
            public void onReceiveData(NewsDataResult data, EDataFrom dataFrom, Object tag) {
                if(getActivity() != null){
                    // The cursor is updated before the result is applied, so a load-more started
                    // afterwards continues from this page.
                    SeriesVideoFragment.this.pageIndex = data.getLastId();
                    onRefreshListDataComplete(data);
                    vSeriesVideoListView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error,object);
                if(getActivity() != null){
                    // Failure only ends the spinner and leaves the current rows and error state as
                    // they are.
                    vSeriesVideoListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 下面滑动加载更多
     */
    @Override
    public void onLoadMore() {
        if (!NetUtils.isAvailable()) {
            showSnackBar();
            // When offline, the load-more indicator is ended immediately.
            vSeriesVideoListView.onLoadMoreComplete();
            return;
        }
        // Sends the cursor left by the last response, without resetting it.
        mVideoServant = new VideoServant(getActivity(), mSeriesId + "", pageIndex, pageSize);
        mVideoServant.getVideoList(new ResponseListener<NewsDataResult>(){

            @Override
            public void onReceiveData(NewsDataResult data, EDataFrom dataFrom, Object tag) {
                if(getActivity() != null){
                    SeriesVideoFragment.this.pageIndex = data.getLastId();
                    onLoadMoreListDataComplete(data);
                    // Ends the load-more indicator after the new rows have been appended.
                    vSeriesVideoListView.onLoadMoreComplete();
                }

            }

            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error,object);
                if(getActivity() != null){
                    vSeriesVideoListView.onLoadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases only the latest request, then cancels the advert load and drops the model
        // before the base teardown.
        RequestUtil.releaseRequest(mVideoServant);
        if (mInfoStreamModel != null) {
            mInfoStreamModel.cancelSDKAdvert();
            mInfoStreamModel = null;
        }
        super.onDestroy();
    }


    @Override
    public View getScrollableView() {
        // Returns null until fillStaticUIData has looked up the list view.
        return vSeriesVideoListView;
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // On every scroll, ViewUtils decides from the first visible item whether to hide the tip.
        ViewUtils.snackBarHide(SeriesVideoFragment.this,view,firstVisibleItem);

    }
}
