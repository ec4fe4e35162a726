/*
 * Shows a paged list of replies in a pull-to-refresh list, twenty per page, fetched through
 * GetPostsReplyServant. initView sets up the views and shows the loading layout, and initData
 * wires the refresh, load-more, item-click and retry callbacks, creates the adapter and requests
 * page 1. Every request goes through loadData, whose callback hands the outcome to loadDataResult.
 * That method replaces or appends adapter data, switches automatic load-more on or off, and
 * chooses between the list, an empty state and a failure state. The mDestroy flag set in onDestroy
 * turns late responses into no-ops, and heicar_information_list_pv starts a page-view record
 * tagged with the user id.
 */
package com.calbedor.heycar.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.MessageAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.ReplyListEntity;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.GetPostsReplyServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class MessageFragment extends HCBaseFragment {
    private AHRefreshableListView mAHRefreshableListView;
    private TextView title;
    private AHErrorLayout mLoadView;
    private MessageAdapter mMessageAdapter;
    private UserInfo mUserInfo;
    /**
     * Used as the request size and as the threshold in loadDataResult: a page with fewer items
     * than this turns automatic load-more off.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Last page index a successful response arrived for. It starts at 0, so the first load-more
     * asks for page 1.
     */
    private int mCurrentPageIndex = 0;
    /**
     * Set in onDestroy and checked in both response callbacks, so a response that arrives after
     * destruction touches no views.
     */
    private boolean mDestroy = false;
    /**
     * Created lazily by the first loadData call and reused for every later request. onDestroy
     * cancels it and clears the reference.
     */
    private GetPostsReplyServant mGetPostsReplyServant;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView(View fragRootView) {
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.color_ffef7f), 0);
        title = (TextView) fragRootView.findViewById(R.id.tv_title);
        mAHRefreshableListView = (AHRefreshableListView) fragRootView.findViewById(R.id.ahrefreshablelistview);
        mAHRefreshableListView.setDividerHeight(0);
        mAHRefreshableListView.getListView().setFooterDividersEnabled(false);
        mLoadView = (AHErrorLayout) fragRootView.findViewById(R.id.aherrorlayout);
        // The loading state stays visible until the first response. loadDataResult then hides it
        // or switches it to the empty or failure type.
        mLoadView.setVisibility(View.VISIBLE);
        mLoadView.setErrorType(AHErrorLayout.TYPE_LOADING);
        title.setText("消息");

        this.fragRootView.findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        mUserInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // Pull-to-refresh ends the current page-view record and starts a new one. It then reloads
        // page 1 with isRefreshData true, so the adapter's data is replaced rather than appended.
        mAHRefreshableListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                endPv();
                heicar_information_list_pv();
                loadData(true, 1, PAGE_SIZE);
                return false;
            }
        });
        mAHRefreshableListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isUserManual) {
                endPv();
                heicar_information_list_pv();
                // Asks for the page after the last successful one. For example, after page 2
                // succeeded this requests page 3, and its items are appended.
                loadData(false, mCurrentPageIndex + 1, PAGE_SIZE);
                return false;
            }
        });
        mAHRefreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click at a position at or past the adapter's count is ignored.
                if (mMessageAdapter.getCount() > position) {
                    ReplyListEntity.ResultEntity.ReplyEntity replyEntity = mMessageAdapter.getItem(position);
                    // Opens the topic detail at the reply's own page and floor, using the post's
                    // member id and post id.
                    SchemeUtil.invokeTopicDetailActivity(getActivity(), replyEntity.getPostsMemberId(), replyEntity.getPostsId(), replyEntity.getPage(), replyEntity.getFloor());
                }
            }
        });
        // Both retry actions reload page 1 with isRefreshData false. These layouts are only shown
        // while the adapter is empty, so appending and replacing give the same list.
        mLoadView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View btnView) {
                loadData(false, 1, PAGE_SIZE);
            }

            @Override
            public void onNoDataStatusAction(View view) {
                loadData(false, 1, PAGE_SIZE);
            }
        });
        // The adapter must exist before any result arrives, because loadDataResult reads its count
        // in every branch.
        mMessageAdapter = new MessageAdapter(getActivity());
        mAHRefreshableListView.setAdapter(mMessageAdapter);
        loadData(false, 1, PAGE_SIZE);
        heicar_information_list_pv();
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the request is cancelled, so a callback that still runs finds the flag
        // already true.
        mDestroy = true;
        if (mGetPostsReplyServant != null) {
            mGetPostsReplyServant.cancel();
            mGetPostsReplyServant = null;
        }
    }

    /**
     * Sends one request for pageIndex. isRefreshData and pageIndex are captured for the callback
     * so loadDataResult knows whether to replace or append, and which page index to record.
     */
    private void loadData(final boolean isRefreshData, final int pageIndex, int pageSize) {
        if (mGetPostsReplyServant == null) {
            mGetPostsReplyServant = new GetPostsReplyServant();
        }
        mGetPostsReplyServant.getData(pageIndex, pageSize, new ResponseListener<ReplyListEntity>() {
            @Override
            public void onReceiveData(ReplyListEntity replyListEntity, EDataFrom eDataFrom, Object o) {
                if (!mDestroy) {
                    // The index moves forward only on a successful response. After one with no
                    // entity or a nonzero return code the next load-more asks for that page again.
                    if (replyListEntity != null && replyListEntity.getReturncode() == 0) {
                        mCurrentPageIndex = pageIndex;
                        final ReplyListEntity.ResultEntity resultEntity = replyListEntity.getResult();
                        loadDataResult(true, isRefreshData, pageIndex, resultEntity);
                    } else {
                        // A missing entity or a nonzero return code is handled like a network
                        // failure.
                        loadDataResult(false, isRefreshData, pageIndex, null);
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object reponse) {
                super.onFailure(error, reponse);
                if (!mDestroy) {
                    // On failure mCurrentPageIndex is left unchanged, so the next load-more
                    // retries the same page.
                    loadDataResult(false, isRefreshData, pageIndex, null);
                }
            }
        });
    }

    /**
     * resultData is true only for a response with return code 0. resultEntity may be null in that
     * case and is always null otherwise.
     */
    private void loadDataResult(boolean resultData, boolean isRefreshData, int pageIndex, ReplyListEntity.ResultEntity resultEntity) {
        // Both spinners are stopped first, whichever one started this request, so neither keeps
        // running on failure.
        mAHRefreshableListView.onRefreshComplete();
        mAHRefreshableListView.onLoadMoreComplete();
        if (resultData) {
            // An empty or missing page leaves the adapter and the load-more settings untouched.
            // Only the empty-state check below then applies.
            if (resultEntity != null && resultEntity.getList() != null && resultEntity.getList().size() > 0) {
                mCurrentPageIndex = pageIndex;
                if (isRefreshData) {
                    mMessageAdapter.setData(resultEntity.getList());
                    mAHRefreshableListView.onRefreshComplete();
                } else {
                    mMessageAdapter.addData(resultEntity.getList());
                    mAHRefreshableListView.onLoadMoreComplete();
                }
                // For example, a page of 13 items is fewer than 20, so automatic load-more stops.
                // A full page of 20 keeps it on.
                if (resultEntity.getList().size() < PAGE_SIZE) {
                    mAHRefreshableListView.setPullRefreshEnabled(true);
                    mAHRefreshableListView.setAutoLoadMore(false);
                } else {
                    mAHRefreshableListView.setPullRefreshEnabled(true);
                    mAHRefreshableListView.setAutoLoadMore(true);
                }
            }
            // A successful response with nothing to show, on this page or earlier ones, shows the
            // no-data layout.
            if (mMessageAdapter.getCount() == 0) {
                mLoadView.setVisibility(View.VISIBLE);
                mLoadView.setErrorType(AHErrorLayout.TYPE_NO_DATA);
            } else {
                mLoadView.setVisibility(View.GONE);
            }
        } else {
            // After a failure, items that are already loaded stay visible. The failure layout
            // appears only when the list is empty.
            if (mMessageAdapter.getCount() == 0) {
                mLoadView.setVisibility(View.VISIBLE);
                mLoadView.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            } else {
                mLoadView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * mUserInfo is read once in initData, so the user id is 0 when no user was signed in at that
     * time.
     */
    private void heicar_information_list_pv() {
        int userId = 0;
        if (mUserInfo != null) {
            userId = mUserInfo.userid;
        }
        HCUmsParam params = new HCUmsParam();
        params.put("user_id", String.valueOf(userId), 1);
        setPvLabel("heicar_information_list");
        beginPv(params);
    }
}
