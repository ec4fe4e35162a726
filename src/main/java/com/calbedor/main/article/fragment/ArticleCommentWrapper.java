/*
 * Loads and shows a paged comment list for one item in a RefreshPinnedHeaderListView, together
 * with a footer, an empty view and an error layout. onCreateView inflates those views, builds the
 * adapter and calls loadData. loadCommentList picks a request URL by media type and registers this
 * object as the response listener, so each page arrives in onReceiveData or onFailure. Those
 * callbacks feed the adapter, then update the paging cursor (mLastId), the load-more flag and the
 * footer. setNewsId, setMediaType and initAdvertForCommList must run before onCreateView, because
 * the adapter, the advert wrapper and the first request read their values there.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.CommonArticleCommentListAdapter;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.result.CommentResult;
import com.calbedor.main.article.inteface.ArtcleCommentWrapperInterface;
import com.calbedor.main.article.servant.CommentListServant;
import com.calbedor.main.article.smallvideo.SmallVideoPvUtils;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.view.PinnedHeaderListView;
import com.calbedor.main.article.view.pairscrollview.RefreshPinnedHeaderListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;

public class ArticleCommentWrapper extends ResponseListener<CommentResult> {
    private Activity mActivity;
    public CommonArticleCommentListAdapter mListAdapter;
    /**
     * Passed as the page size to every request URL builder in loadCommentList.
     */
    public static final int PAGE_SIZE = 20;// 默认20条评论
    /**
     * Selects the request URL in loadCommentList and the pv label in createPvParams. Adverts are
     * created only for types 1 and 26.
     */
    private int mMediaType = 1;
    private int mNewsId;
    private CommentListServant mServant;
    private String mAreaIds;
    /**
     * Holds the latest response, which may be a later page rather than the first. When it is null,
     * loadData requests the first page and setMenuVisibility shows the error layout.
     */
    private CommentResult mResult;
    /**
     * Set only in onLoadMoreListData and cleared on every callback path, so only one load-more
     * request runs at a time.
     */
    private boolean isLoadingMoreData = false;
    /**
     * 起始页面
     */
    private String mLastId;
    /**
     * isInit records whether the current request is for the first page, which decides between
     * initData and loadMoreData. isLoadMore is the server's flag that more pages exist.
     */
    private boolean isLoadMore, isInit = true;
    /**
     * Stays true while a first-page request is in flight. onFailure uses it to show the failure
     * layout even when an older mResult exists.
     */
    private boolean isRequestInit = false; // 判断是否是第一次拉去评论信息用
    /**
     * Set to -1 when the server sends an empty count string. In that case the footer is left as it
     * was.
     */
    private int mCommentCount;
    private String pvLabel;
    /**
     * 获取userId用于pv统计
     */
    private int userId;
    private ArtcleCommentWrapperInterface mWrapperInterface;
    private RelativeLayout vFootview, vEmptyView, vFootViewParent;
    public RefreshPinnedHeaderListView vListView;
    protected AHErrorLayout vErrorLayout;
    private FrameLayout vErrorContinerLayout;
    CommentInfoAdvertWrapper mCommentInfoAdvertWrapper;
    /**
     * An int field that starts at 0, so addPv and the short-video background in changBGMode apply
     * until setVideoType sets another value.
     */
    private int videoType; //如果等于0 表示短视频

    public ArticleCommentWrapper(Activity activity, ArtcleCommentWrapperInterface fragment) {
        mActivity = activity;
        mWrapperInterface = fragment;
    }

    public boolean isRequestInit() {
        return this.isRequestInit;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public RelativeLayout getvFootViewParent() {
        return vFootViewParent;
    }

    public PinnedHeaderListView getListView() {
        return vListView;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public ArticleCommentWrapper setNewsId(int newsId) {
        mNewsId = newsId;
        return this;
    }

    public ArticleCommentWrapper setMediaType(int mediatype) {
        mMediaType = mediatype;
        return this;
    }

    public void initAdvertForCommList(String areaIds) {
        mAreaIds = areaIds;
    }

    public void cancelSDKAdvert() {
        if (mCommentInfoAdvertWrapper != null)
            mCommentInfoAdvertWrapper.cancelLoadAdvert();
    }

    /**
     * The order matters here. vListView must be set before initCommentListAdapter calls
     * setAdapter, and the error views must be inflated before loadData and bindViews touch them.
     */
    public void onCreateView(RefreshPinnedHeaderListView listView) {
        vListView = listView;
        vListView.setPinHeaders(true);
        vListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        vListView.setOnRefreshListener(new RefreshPinnedHeaderListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // A page is requested only when the server reported more pages and the list is not
                // showing its empty view. Otherwise the loading footer is hidden.
                if (isLoadMore && !vListView.isEmptyView()) {
                    onLoadMoreListData();
                } else {
                    showListFootView(vListView, 0);
                }
            }
        });
        // When onCreateView runs again, the footer from the previous call is removed so it is not
        // added twice.
        if (vFootViewParent != null && vListView != null){
            vListView.removeFooterView(vFootViewParent);// 解决重复添加 java.lang.IllegalStateException: Cannot add group header 问题
        }
        vFootViewParent = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.f_item_list, null);
        vFootViewParent.setBackgroundColor(0);
        vFootview = (RelativeLayout) vFootViewParent.findViewById(R.id.f_item_list_footer_content_container);
        // The footer content stays hidden until showListFootView is called with a status other
        // than 0.
        vFootview.setVisibility(View.GONE);
        vListView.addFooterView(vFootViewParent);
        vErrorContinerLayout = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_and_error, null);
        vErrorLayout = (AHErrorLayout) vErrorContinerLayout.findViewById(R.id.article_comment_aherrorlayout);
        vEmptyView = (RelativeLayout) vErrorContinerLayout.findViewById(R.id.layout_empty);
        initCommentListAdapter();
        loadData();
        bindViews();
        changBGMode();
        userId = UmsAnalytics.getUserId();
    }

    /**
     * Clears the adapter, removes the footer and releases both the adapter's servant and the last
     * request servant created by loadCommentList.
     */
    public void onDestroyView() {
        if (vListView != null) {
            vListView.setAdapter(null);
            vListView.removeFooterView(vFootViewParent); // 避免 java.lang.IllegalStateException: Cannot add group header 问题
        }
        if(mListAdapter != null){
            mListAdapter.releaseServant();
        }
        RequestUtil.releaseRequest(mServant);
    }

    /**
     * Every media type gets the color09 list background. Only videoType 0 also recolors the empty
     * view.
     */
    public void changBGMode() {
        //对于视频
        vListView.setBackgroundColor(mActivity.getResources().getColor(R.color.color09));
        if (videoType == 0){
            vEmptyView.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_bgcolor01"));
        }
    }

    private void bindViews() {
        vErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("devuser1", "vErrorLayout----click");
                // Clearing mResult makes loadData request the first page again instead of
                // redrawing the cached result.
                mResult = null;
                loadData();
                //重新加载相关
                if (mWrapperInterface != null) {
                    mWrapperInterface.loadRelatedRecommendContent();
                }
            }
        });
        vEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWrapperInterface != null) {
                    //查看更多吐槽
                    mWrapperInterface.postComment(10, true, false, null);
                }
            }
        });
    }

    /**
     * Records a pv every time the view becomes visible. The error layout is then hidden when a
     * result is cached and shown when none is.
     */
    public void setMenuVisibility(boolean menuVisible) {
        if (menuVisible) {
            addPv();
            if (mListAdapter != null && vErrorLayout != null) {
                if (mResult != null) {//防止大图滑动多屏后回到文章页文章内容及评论消息直接显示异常
                    vErrorLayout.setVisibility(View.GONE);
                } else {
                    vErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        LogUtil.d("AUTOHOME", "ArticleCommentFragment------显示-----setMenuVisibility");
    }


    public void clearCommentResult() {
        mResult = null;
    }

    /**
     * Requests the first page when nothing is cached or the cached group list is empty. Otherwise
     * it restores the cursor, the load-more flag and the footer from mResult without a network
     * call.
     */
    public void loadData() {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        int userid = 0;
        if (userInfo != null) {
            userid = userInfo.userid;
        }
        SmallVideoPvUtils.HeyCarSmallVideoCommendPv(userid + "", mNewsId + "");
        if (mResult == null || mResult.getGroupList().size() <= 0) {
            loadCommentList(true);
        } else {
            //加载相关广告
            if (mCommentInfoAdvertWrapper != null)
                mCommentInfoAdvertWrapper.loadAdvert();
            vListView.setPinHeaders(true);
            mLastId = mResult.getPageid();
            isLoadMore = mResult.isIsloadmore();
            // For example, "35" gives 35 and "" gives -1. Any other non-numeric text makes
            // Integer.parseInt throw NumberFormatException.
            mCommentCount = TextUtils.isEmpty(mResult.getCommentCount()) ? -1 : Integer.parseInt(mResult.getCommentCount());
            // With a count above 0, the footer shows when more pages exist and hides when none do.
            // A count of 0 or -1 leaves the footer untouched.
            if (mCommentCount > 0 && isLoadMore) {
                showListFootView(vListView, 1);
            } else if (mCommentCount > 0 && !isLoadMore) {
                showListFootView(vListView, 0);
            }
            if (mListAdapter != null)
                mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored while a load-more request is pending. It shows the loading footer, records a pv,
     * then requests the next page from mLastId.
     */
    public void onLoadMoreListData() {
        if (!isLoadingMoreData) {
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            int userid = 0;
            if (userInfo != null) {
                userid = userInfo.userid;
            }
            SmallVideoPvUtils.HeyCarSmallVideoCommendPv(userid + "", mNewsId + "");
            showListFootView(vListView, 1);
            isLoadingMoreData = true;
            addPv();
            loadCommentList(false);
        }
    }

    /**
     * The wrapper is created at most once and only for media types 1 and 26. mListAdapter is
     * passed for both constructor arguments.
     */
    public void initCommentInfoAdvertWrapper() {
        if (mMediaType == 1 || mMediaType == 26) {
            if (mCommentInfoAdvertWrapper == null) {// 资讯和话题详情页才有广告接入
                mCommentInfoAdvertWrapper = new CommentInfoAdvertWrapper(mAreaIds, mListAdapter,
                        mListAdapter);
            }
        }
    }

    public void initCommentListAdapter() {
        // The interface object is cast to Fragment, so the host passed to the constructor must be
        // a Fragment or this throws ClassCastException.
        mListAdapter = new CommonArticleCommentListAdapter(mActivity, (Fragment) mWrapperInterface);
        mListAdapter.setArticleType(mMediaType);
        mListAdapter.setObjecteId(mNewsId);
        vListView.setAdapter(mListAdapter);
        initCommentInfoAdvertWrapper();
    }

    /**
     * Returns the adapter's result, or false when no adapter exists. Setting the adapter again
     * after the insert makes the list rebuild.
     */
    public boolean insertSpecPositionData(CommentEntity item) {
        boolean isSucceed = false;
        if (mListAdapter != null) {
            isSucceed = mListAdapter.insertSpecPositionData(item);
            vListView.setAdapter(mListAdapter);
        }
        return isSucceed;
    }

    /**
     * With init true, this loads adverts, resets the cursor to "0" and marks a first-page request.
     * With init false, it continues from the mLastId of the last response.
     */
    public void loadCommentList(boolean init) {
        if(init && mCommentInfoAdvertWrapper != null){
            mCommentInfoAdvertWrapper.loadAdvert();
        }
        isInit = init;
        if (isInit) {
            mLastId = "0";
            isRequestInit = true;
        }
        // A new servant is created for each call, and mServant keeps only the newest, which is the
        // one onDestroyView releases.
        mServant = new CommentListServant();
        // Types 1 and 64 share the article URL, and type 68 also passes videoType. Every URL
        // receives the same cursor and PAGE_SIZE.
        switch (mMediaType) {
            case 1:
            case 64:
                //重构HeaderUrl，请求资讯详情
                mServant.initArticleCommentRequestUrl(mNewsId, mLastId, PAGE_SIZE, 0);
                break;
            case 3:
                mServant.initVideoCommentRequestUrl(mNewsId, mLastId, PAGE_SIZE, 0);
                break;
            case 16:
                mServant.initThirdPartyCommentRequestUrl(mNewsId, mLastId, PAGE_SIZE, 0);
                break;

            case 26:
                mServant.initTopicCommentRequestUrl(mNewsId, mLastId, PAGE_SIZE, 0);
                break;

            case 22:
                mServant.initWeChatShuoKeCommentRequestUrl(mNewsId, mLastId, PAGE_SIZE, 0);
                break;
            case 2:
                mServant.initPersuaderCommentRequestUrl(mNewsId, mLastId, PAGE_SIZE, 0);
                break;
            case 68:
                mServant.initSmallVideoCommentRequestUrl(mNewsId, videoType, mLastId, PAGE_SIZE, 0);
                break;
        }
        mServant.setResponseListener(this);
        mServant.requestData();
        // The loading state is shown only for first-page requests, after the request has been
        // sent.
        if (isInit && vErrorLayout != null) { // 第一次调用的时候loading动画
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
            showEmptyOrError(false);
        }
    }


    @Override
    public void onReceiveData(CommentResult result, EDataFrom dataFrom, Object tag) {
        mResult = result;
        if (mActivity == null) {
            isLoadingMoreData = false;
            return;
        }
        if (isInit) {
            isRequestInit = false;
            mListAdapter.initData(result.getGroupList());
            if (mWrapperInterface != null) {
                mWrapperInterface.setReplyCount(result.getCommentCount());//第一次进入页面，设置悬浮布局的评论数量
            }
            // An empty first page switches the container to the empty view. The adapter is still
            // notified below.
            if (result.getCommentListCount() == 0) {
                showEmptyOrError(true);
            }
        } else {
            mListAdapter.loadMoreData(result.getGroupList());
        }
        // A first page with comments sets the adapter again to rebuild the list; for a later page
        // or none, a notify is enough.
        if (result.getCommentListCount() == 0 || !isInit) {
            mListAdapter.notifyDataSetChanged();
        } else {
            vListView.setAdapter(mListAdapter);// 设置列表的适配器
        }
        // These fields advance the cursor for the next onLoadMoreListData call, using the same
        // count parsing and footer rules as loadData.
        mLastId = result.getPageid();
        isLoadMore = result.isIsloadmore();
        mCommentCount = TextUtils.isEmpty(result.getCommentCount()) ? -1 : Integer.parseInt(result.getCommentCount());
        if (mCommentCount > 0 && isLoadMore) {
            showListFootView(vListView, 1);
        } else if (mCommentCount > 0 && !isLoadMore) {
            showListFootView(vListView, 0);
        }

        isLoadingMoreData = false;
    }

    @Override
    public void onFailure(AHError error, Object tag) {
        if (mActivity == null) {
            isLoadingMoreData = false;
            return;
        }

        // The failure layout replaces the list only when nothing has loaded yet or a first-page
        // request failed. A failed later page keeps the loaded comments.
        if ((mResult == null || isRequestInit) && vErrorLayout != null) {   //评论请求失败,而且是第一次请求失败，说明没有内容
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            showEmptyOrError(false);
        }

        if (isInit)
            isRequestInit = false;
        showListFootView(vListView, 0);
        // For network, server, unknown and timeout errors, a generic toast appears only when both
        // this wrapper and the host return true from isErrorLayoutVisible. Any other error type
        // toasts error.errorMsg directly.
        if (error.errorType == EErrorType.NET_NATIVE_NETWORK_ERROR
                || error.errorType == EErrorType.NET_SERVER_ERROR
                || error.errorType == EErrorType.NET_UNKNOWN_ERROR
                || error.errorType == EErrorType.NET_NATIVE_TIMEOUT_ERROR) {
            // 标题已显示对应错误,调用错误toast时,需要判断是否在加载
            boolean flagContent = false;
            if (mWrapperInterface != null)
                flagContent = mWrapperInterface.isErrorLayoutVisible();
            boolean flagComment = isErrorLayoutVisible();
            if (flagContent && flagComment) {
                makeTextShow(0, mActivity.getResources().getString(R.string.network_error_info));
            }
        } else {
            makeTextShow(0, error.errorMsg);
        }
        isLoadingMoreData = false;
    }

    /**
     * 显示空页面或错误页面
     */
    private void showEmptyOrError(boolean isShowEmpty) {
        vEmptyView.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
        vErrorLayout.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
        vListView.setEmptyView(vErrorContinerLayout);
    }

    /**
     * Returns false only when the error layout exists, is visible and is not in the loading state,
     * such as a load-failure display. In every other case it returns true.
     */
    public boolean isErrorLayoutVisible() {
        return vErrorLayout == null || !(vErrorLayout.getVisibility() == View.VISIBLE && !vErrorLayout.isLoading());
    }

    /**
     * 显示footview
     */
    private void showListFootView(PinnedHeaderListView lv, int status) {
        TextView loadview = (TextView) vFootview.findViewById(R.id.loadstate);
        loadview.setText("加载中...");
        if (status == 0) {
            vFootview.setVisibility(View.GONE);
        } else {
            if (lv.getFooterViewsCount() > 0) {
                vFootview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 添加评论pv
     */
    public void addPv() {
        if (videoType == 0 && mWrapperInterface != null) {
            UmsParams mPvParams = createPvParams();
            BaseFragment fragment = ((BaseFragment) mWrapperInterface);
            fragment.endPv();
            fragment.setPvLabel(pvLabel);
            fragment.endCurrentDataBeginPv(mPvParams);
        }
    }

    /**
     * For media types without a case here, such as 64 and 68, the params are empty and pvLabel
     * keeps its previous value, which is null if never set. Type 26 puts userid first and objectid
     * second.
     */
    private UmsParams createPvParams() {
        ArticleUmsParam umsparams = new ArticleUmsParam();
        switch (mMediaType) {

            case 1:
                umsparams.put("objectid", String.valueOf(mNewsId), 1);
                umsparams.put("userid", String.valueOf(userId), 2);
                pvLabel = "aritlce_comment_page";
                break;
            case 3:
                umsparams.put("objectid", String.valueOf(mNewsId), 1);
                umsparams.put("userid", String.valueOf(userId), 2);
                pvLabel = "video_comment_page";
                break;
            case 16:
                umsparams.put("objectid", String.valueOf(mNewsId), 1);
                umsparams.put("userid", String.valueOf(userId), 2);
                pvLabel = "the_third_article_comment_page";
                break;

            case 26:
                umsparams.put("userid", String.valueOf(userId), 1);
                umsparams.put("objectid", String.valueOf(mNewsId), 2);
                pvLabel = "topic_detail_comment_page";
                break;

            case 22:
                umsparams.put("objectid", String.valueOf(mNewsId), 1);
                umsparams.put("userid", String.valueOf(userId), 2);
                pvLabel = "persuader_comment_page";
                break;
            case 2:
                umsparams.put("objectid", String.valueOf(mNewsId), 1);
                umsparams.put("userid", String.valueOf(userId), 2);
                pvLabel = "persuader_comment_page";
                break;
        }
        return umsparams;
    }

    private void makeTextShow(int toastType, String message) {
        if (mWrapperInterface != null) {
            mWrapperInterface.makeTextShow(toastType, message);
        }
    }
}
