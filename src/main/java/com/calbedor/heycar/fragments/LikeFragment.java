/*
 * Lists the posts and replies the signed-in user has liked, in a paged list with pull-to-refresh,
 * calling the like-list servant directly because initPresenter returns no presenter. initView
 * builds the list and sends an up-read request whose result is ignored. initListener routes
 * refresh, load-more and the error layout's retry to requestLikeData, and initData loads page 1.
 * requestLikeData owns mPageIndex: it advances the index before each request, winds it back on
 * some failures, and passes results to initResultData, which appends or replaces the adapter data.
 * A tap on an item opens a topic or a comment detail screen, chosen by the like type.
 */
package com.calbedor.heycar.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.TopicCommentDetailsActivity;
import com.calbedor.heycar.adapters.my.MyLikeAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.my.MyLikeListEntity;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.UpReadSeravnt;
import com.calbedor.heycar.servant.msg.GetMyLikeListServant;
import com.calbedor.heycar.servant.square.UpReadEntity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.List;

public class LikeFragment extends HCBaseFragment {
    private RefreshableRecyclerView mRecyclerView;
    private GetMyLikeListServant mGetMyLikeListServant;
    private MyLikeAdapter mAdapter;
    /**
     * A reply with this many items (30) counts as a full page, meaning more may follow.
     */
    private int mPageSize = 30;
    /**
     * Holds the last page requested; it is 0 before the first request, so the first page sent is
     * 1.
     */
    private int mPageIndex;
    private AHErrorLayout mAHErrorLayout;
    private RelativeLayout statusError;
    private Button btnRetry;
    /**
     * Only upRead sets this; requestLikeData reads the user id again into its own local.
     */
    private int userId = 0;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_like;
    }

    @Override
    public void initView(View view) {
        mAHErrorLayout = (AHErrorLayout) view.findViewById(R.id.aherrorlayout);
        mRecyclerView = (RefreshableRecyclerView) view.findViewById(R.id.like_refreshview);
        statusError = (RelativeLayout) view.findViewById(R.id.status_error);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        // The loading state stays until the first reply or failure dismisses it.
        mAHErrorLayout.show();
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        RecyclerView.ItemAnimator animator = mRecyclerView.getListView().getItemAnimator();
        if (null != animator) {
            animator.setAddDuration(0);
            animator.setMoveDuration(100);
        }
        // onItemClickListener is a field initializer, so it is already set when initView runs.
        mAdapter = new MyLikeAdapter(getContext(), onItemClickListener);
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);
        // Sends the up-read request once each time the view is built.
        upRead();
    }

    private void upRead() {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // The request is skipped when the user id is 0.
        userId = userInfo.userid;
        if (userId != 0) {
            UpReadSeravnt upReadSeravnt = new UpReadSeravnt();
            upReadSeravnt.start(userId, new ResponseListener<UpReadEntity>() {
                @Override
                public void onReceiveData(UpReadEntity data, EDataFrom from, Object requestTag) {
                    //不处理结果
                }
            });
        }
    }

    @Override
    public void initListener() {
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isByUserManual) {
                // A pull restarts from page 1 and replaces the list.
                requestLikeData(false);
                return false;
            }
        });
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int lastVisiblePosition, int itemCount) {
                requestLikeData(true);
            }
        });
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // The error layout's failure action reloads page 1.
                requestLikeData(false);
            }

            @Override
            public void onNoDataStatusAction(View view) {
            }
        });
    }

    @Override
    public void initData() {
        requestLikeData(false);
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter; all network work for this screen is done in this class.
        return null;
    }

    private void requestLikeData(final boolean isLoadMore) {
        // The toast only warns; the request is still sent.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
        }

        // The servant is created on first use and reused for later pages.
        if (mGetMyLikeListServant == null) {
            mGetMyLikeListServant = new GetMyLikeListServant();
        }

        // Kept so a failed refresh can put back the index of the pages still shown.
        final int previousPageIndex = mPageIndex;
        // A refresh gives 0 + 1 = 1; a load-more after page 2 gives 3. The index moves before the
        // outcome is known.
        if (!isLoadMore) {
            mPageIndex = 0;
        }
        mPageIndex = mPageIndex + 1;
        int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;

        mGetMyLikeListServant.getMyLikeList(userId, mPageIndex, mPageSize, new ResponseListener<MyLikeListEntity>() {
            @Override
            public void onReceiveData(MyLikeListEntity data, EDataFrom from, Object requestTag) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mAHErrorLayout.dismiss();
                // E.g. 30 items sets LOADING, while 12 items or a null list sets LOADING_NO_MORE.
                if ((data.getResult().getList() != null) && (data.getResult().getList().size() >= mPageSize)) {
                    ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                } else {
                    ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
                }
                initResultData(data.getResult().getList(), isLoadMore);
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                mAHErrorLayout.dismiss();
                // With nothing on screen, the retry panel replaces the list; its retry goes
                // through the refresh path, which resets mPageIndex to 1, so the index is left as
                // it is.
                if (mAdapter == null || mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    statusError.setVisibility(View.VISIBLE);
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            statusError.setVisibility(View.GONE);
                            mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                            requestLikeData(false);
                        }
                    });
                } else {
                    if (mAHErrorLayout.getVisibility() == View.VISIBLE) {
                        mAHErrorLayout.dismiss();
                    }
                    // Undoes the advance, e.g. 3 back to 2, so the next load-more asks for page 3
                    // again.
                    if (isLoadMore && mPageIndex > 1) {
                        mPageIndex--;
                    }
                    // A failed refresh keeps the shown pages, so their index is kept too.
                    if (!isLoadMore) {
                        mPageIndex = previousPageIndex;
                    }
                    // Marks the load-more footer as failed, or just stops the refresh spinner.
                    refreshOrLoadMoreError(isLoadMore);
                }
            }
        });
    }

    private void initResultData(List<MyLikeListEntity.ResultBean.ListBean> list, boolean isLoadMore) {
        if (isLoadMore) {
            mAdapter.addData(list);
        } else {
            mRecyclerView.onRefreshComplete();
            mAdapter.setData(list);
        }

        // Checks the whole adapter after the update, so the no-data footer replaces the status set
        // earlier only when nothing is listed at all.
        if (mAdapter.getAllData().size() == 0) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
        }
    }


    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            MyLikeListEntity.ResultBean.ListBean listBean = mAdapter.getItem(position);
            // Nothing happens when the adapter has no item for the clicked position.
            if (listBean == null) {
                return;
            }
            // Type 1 opens the topic card; type 2 opens its own reply; any other type opens the
            // target reply, and for type 3 only its own reply id goes in positionReplyId, else 0.
            if (listBean.getLikeType() == 1) {//帖子
                SchemeUtil.invokeTopicCardDetailActivity(getActivity(), listBean.getTopicId(), listBean.getMemberId(), false);
            } else {//回复、楼中楼
                Intent intent = new Intent(getActivity(), TopicCommentDetailsActivity.class);
                intent.putExtra("replyId",
                        listBean.getLikeType() == 2 ? listBean.getReplyId() : listBean.getTargetReplyId());
                intent.putExtra("isBack", false);
                intent.putExtra("positionReplyId",
                        listBean.getLikeType() == 3 ? listBean.getReplyId() : 0);
                getActivity().startActivity(intent);
            }
        }
    };

    private void refreshOrLoadMoreError(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        } else {
            mRecyclerView.onRefreshComplete();
        }
    }

    public void scrollToTop() {
        // Guards against being called before initView has created the list and adapter; the cast
        // relies on the layout manager set in initView.
        if (mRecyclerView != null && mAdapter != null) {
            ((LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(0);
        }
    }
}
