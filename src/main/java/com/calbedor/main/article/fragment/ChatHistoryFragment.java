/*
 * Shows a paged list of chat history entries for one comment inside ArticleChatHistoryActivity.
 * The host passes the query values through setChatHistoryData and setPvParams before
 * fillStaticUIData runs. fillStaticUIData builds the adapter, shows a loading state and requests
 * the first page with cursor "0". Each non-empty response either replaces the list (while mLastId
 * is still "0") or appends to it, and stores the server's last id as the cursor for the next page.
 * Reaching the list end calls onLoadMore, which requests another page only while the previous
 * result reported more, and onDestroy releases the servant's requests.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleChatHistoryActivity;
import com.calbedor.main.article.adapter.ChatHistoryAdapter;
import com.calbedor.main.article.bean.ChatHistoryEntity;
import com.calbedor.main.article.bean.result.ChatHistoryResult;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.servant.ChatHistoryServant;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;

public class ChatHistoryFragment extends BaseFragment implements RefreshableView.OnRefreshListener,
        RefreshableTopViewHolder, AbsListView.OnScrollListener {
    private View rootView;
    private ParallaxListView mRefreshListView;
    private AHErrorLayout mErrorLayout;

    private ChatHistoryAdapter mAdapter;

    private RefreshableTopView vRefreshableTopView;//下拉刷新控件

    private boolean mIsLoadMore;
    /**
     * True from fillStaticUIData until the first onLoadMore. While true, a failed request shows
     * the fail layout; once false, an offline device gets a snackbar before the request instead.
     */
    private boolean mInit;

    private ChatHistoryServant mChatHistoryServant;


    /**
     * Sent as the page size with every request.
     */
    private final int PAGE_SIZE = 50;
    /**
     * Paging cursor: "0" means the first page, and it is replaced by the server's last id after
     * each non-empty response.
     */
    private String mLastId = "0";
    private ArticleChatHistoryActivity mActivity;


    private int commentId, commentUserId, sourceUserId, appId;
    private String radioType, objectid, type;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mChatHistoryServant = new ChatHistoryServant();
        // The host activity must be an ArticleChatHistoryActivity, or this cast throws
        // ClassCastException.
        mActivity = (ArticleChatHistoryActivity) activity;
    }

    /**
     * Must run before fillStaticUIData, because the adapter is built with commentId and every
     * request reads the other values.
     */
    public void setChatHistoryData(int comment_id, int uid, int suid, int app_id, String status_type) {
        this.commentId = comment_id;
        this.commentUserId = uid;
        this.sourceUserId = suid;
        this.appId = app_id;
        this.radioType = status_type;
    }

    /**
     * objectid is also sent with each list request, not only with the page-view parameters.
     */
    public void setPvParams(String objectid, String type) {
        this.objectid = objectid;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.article_chat_history_fragment, container, false);
        mRefreshListView = rootView.findViewById(R.id.list_view);
        vRefreshableTopView = rootView
                .findViewById(R.id.article_list_ahpullview_topview);

        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        mRefreshListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                // Starting a pull on the list hides any tip that is showing.
                ViewUtils.snackBarHide(ChatHistoryFragment.this);
            }
        });
        mRefreshListView.setOnScrollListener(this);

        mErrorLayout = rootView.findViewById(R.id.network_error);

        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {

            }

            @Override
            public void onFailStatusAction(View view) {
                // Retry requests the page at the current cursor, which is still "0" unless an
                // earlier page has already loaded.
                loadChatHistoryData(mLastId);
            }
        });

        return rootView;
    }

    @Override
    public void fillStaticUIData() {
        mInit = true;
        mAdapter = new ChatHistoryAdapter(mActivity, commentId);
        mRefreshListView.setAdapter(mAdapter);
        //去掉下拉刷新
        mRefreshListView.setPullRefreshEnabled(false);
        // Pull refresh is off, but the listener is still needed so onLoadMore calls arrive.
        mRefreshListView.setOnRefreshListener(this);
        // The loading state stays until fillUI dismisses it or a failure or empty result replaces
        // it.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        //请求数据
        loadChatHistoryData(mLastId);
        //设置pv统计参数
        createPvParams();
    }

    //网络不好的 snackbar
    private void showSnackBar() {
        String str = getResources().getString(R.string.network_error_info);
        TipViewController.showTip(this, str, 2000);
    }

    /**
     * 获取回复列表数据
     *
     * @param lastid
     */
    private void loadChatHistoryData(final String lastid) {
        // The snackbar only warns the user; the request below is sent whether or not the network
        // is available.
        if (!mInit && !NetUtils.isAvailable()) {
            showSnackBar();
        }
        mChatHistoryServant.getChatHistoryList(appId, lastid, PAGE_SIZE, objectid, commentUserId, sourceUserId, radioType, new ResponseListener<ChatHistoryResult>() {
                    @Override
                    public void onReceiveData(ChatHistoryResult chatHistoryResult, EDataFrom eDataFrom, Object object) {
                        // The response can arrive after the fragment has been detached, and its
                        // views must not be touched then.
                        if (!isAdded() || isRemoving())
                            return;
                        // Both completion calls are made so that whichever indicator started this
                        // request is reset.
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadMoreComplete();
                        fillUI(chatHistoryResult);
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        if (!isAdded() || isRemoving())
                            return;
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadMoreComplete();
                        // A failed later page leaves the loaded list as it is and shows no error
                        // layout.
                        if (mInit) {
                            mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                        }
                    }
                }
        );
    }

    /**
     * 设置页面成功获取数据后的ui展示
     *
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void fillUI(ChatHistoryResult result) {
        ArrayList<ChatHistoryEntity> lst = result.getCommentlist();
        if (lst != null && lst.size() > 0) {
            mErrorLayout.dismiss();
            mIsLoadMore = result.isLoadMore();
            // Once the server reports no further pages, load-more is turned off, and nothing here
            // turns it back on.
            if (!mIsLoadMore) {
                mRefreshListView.setLoadMoreEnabled(false);
            }
            // Example: the first response arrives with mLastId "0" and replaces the contents;
            // after mLastId becomes, say, "123", the next page is appended.
            if ("0".equals(mLastId)) {
                // The adapter has no list until setList is first called, so clear and addAll
                // cannot be used yet.
                if (((ChatHistoryAdapter) mAdapter).mList == null) {
                    mAdapter.setList(lst);
                } else {
                    ((ChatHistoryAdapter) mAdapter).mList.clear();
                    (((ChatHistoryAdapter) mAdapter).mList).addAll(lst);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                (((ChatHistoryAdapter) mAdapter).mList).addAll(lst);
                mAdapter.notifyDataSetChanged();
            }
            // The cursor only advances on a non-empty result, so an empty page keeps the previous
            // cursor.
            mLastId = result.getLastid();
        } else {
            // An empty or null list shows the no-data state and leaves mLastId and mIsLoadMore
            // unchanged.
            mErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
        }
    }

    /**
     * 设置pv统计的参数
     */
    private void createPvParams() {
        // Builds the page-view parameters from the values set by setPvParams and
        // setChatHistoryData, stores them in mPvParams and sets the page label.
        UmsParams params = new ArticleUmsParam();
        params.put("objectid", objectid, 1);
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
        params.put("type", type, 3);
        params.put("userid1", String.valueOf(commentUserId), 4);
        params.put("userid2", String.valueOf(sourceUserId), 5);
        mPvParams = params;
        setPvLabel("owner_chat_comment_history");
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // From here on, failures no longer show the fail layout, and an offline device triggers a
        // snackbar.
        mInit = false;
        if (mIsLoadMore) {
            loadChatHistoryData(mLastId);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the servant's requests once the fragment is destroyed.
        RequestUtil.releaseRequest(mChatHistoryServant);
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling may hide the tip, depending on the first visible item.
        ViewUtils.snackBarHide(this, view, firstVisibleItem);
    }

}
