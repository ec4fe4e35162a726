/*
 * Shows a paged list of one user's posts, fetched through GetMyTopicsServant in pages of PAGE_SIZE
 * rows with pull-to-refresh and load-more. initBundle reads the user id and decides whether the
 * list belongs to someone other than the signed-in user. initView binds the views, and initData
 * wires the refresh, load-more and retry callbacks before requesting page 1. Every request goes
 * through loadData, whose callback passes the outcome to loadDataResult, which fills or extends
 * the adapter and switches between the list, the loading or failure layout and the no-data layout.
 * Share and detail taps from the adapter come back here, and shares are handed to the hosting
 * activity.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.PublishImageAndTextActivity;
import com.calbedor.heycar.adapters.UserTopicListAdapter;
import com.calbedor.heycar.commonbase.component.IBaseFragment;
import com.calbedor.heycar.commonbase.component.UpdateUserInfoPresenter;
import com.calbedor.heycar.commonbase.interfaces.IupdateUserInfo;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.servant.GetMyTopicsServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.taglayout.CircleTagLayout;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
 * Description: #GetMyTopicsServant 我的-》我的帖子
 */
public class UserTopicListFragment extends IBaseFragment implements IupdateUserInfo, UserTopicListAdapter.OnForwardClickListener, UserTopicListAdapter.onFullTextClickListener {
    /**
     * Number of the last page that came back successfully; load-more asks for the page after it,
     * so after page 2 succeeds the next load-more requests page 3.
     */
    private int mCurrentPageIndex = 0;
    private GetMyTopicsServant mGetMyTopicsServant;
    private AHErrorLayout mErrorLayout;
    private AHRefreshableListView mAHRefreshableListView;
    private UserTopicListAdapter mUserTopicListAdapter;
    /**
     * Rows asked for per request; a page shorter than this turns auto load-more off.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Set whenever a load leaves the adapter empty, and checked by onResume to fetch page 1 again.
     */
    private boolean mIsNoData = false;
    /**
     * True when the id differs from the signed-in user's id or no one is signed in; it picks the
     * request flag in loadData and which no-data text appears.
     */
    private boolean mIsOther;
    private int mUserId;
    /**
     * Set in onDestroy so that responses arriving later are dropped instead of touching views.
     */
    private boolean mDestroy = false;
    private LinearLayout mNoDataLayout;
    public CircleTagLayout myTagsLayout;
    /**
     * The hosting activity, set in onAttach and cleared in onDetach; onShare passes share
     * parameters to it.
     */
    private OnForwardActionsListener forwardListeners;
    private TextView mNoDataTv;
    private TextView mOthersNoDataTv;

    /**
     * Stores the id under "uid", the key initBundle reads back.
     */
    public static UserTopicListFragment get(int userID) {
        UserTopicListFragment fragment = new UserTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", userID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement OnForwardActionsListener fails here
        // with IllegalArgumentException.
        if (!(activity instanceof OnForwardActionsListener))
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        forwardListeners = (OnForwardActionsListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        forwardListeners = null;
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getInt("uid");
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            // A null userInfo means no one is signed in, so the list counts as another user's;
            // without arguments mUserId stays 0 and mIsOther keeps its default false.
            if (userInfo != null && userInfo.userid == mUserId) {
                mIsOther = false;
            } else {
                mIsOther = true;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_topic;
    }

    @Override
    public void initView(View view) {
        // Registers this fragment with the presenter, which can then call updateUserInfoList to
        // reload page 1.
        UpdateUserInfoPresenter.getInstance().setUpdateUserPresenter(this);
        mAHRefreshableListView = (AHRefreshableListView) view.findViewById(R.id.ahrefreshablelistview);
        mAHRefreshableListView.setDividerHeight(0);
        mAHRefreshableListView.getListView().setFooterDividersEnabled(false);

        mAHRefreshableListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the adapter's count shows an error toast instead of opening a
                // detail screen.
                if (mUserTopicListAdapter.getCount() > position) {
                    UserTopicListEntity.ResultBean.PicTextEntity topicInfoEntity = mUserTopicListAdapter.getItem(position);
                    SchemeUtil.invokeTopicDetailActivity(getActivity(), topicInfoEntity.getPost_memberid(), topicInfoEntity.getTopicid(), 1);
                } else {
                    AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "跳转错误").show();
                }
            }
        });
        mErrorLayout = (AHErrorLayout) view.findViewById(R.id.aherrorlayout);
        // The loading state stays visible until loadDataResult hides it after the first response.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        myTagsLayout = (CircleTagLayout) view.findViewById(R.id.my_tags_layout);
        mNoDataLayout = (LinearLayout) view.findViewById(R.id.layout_no_data);
        mNoDataTv = (TextView) view.findViewById(R.id.tv_nodata);
        mOthersNoDataTv = (TextView) view.findViewById(R.id.tv_others_nodata);
    }

    /**
     * 初始化加载更多的列表数据.
     */
    @Override
    public void initData() {
        mAHRefreshableListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // Refresh requests page 1 with isRefreshData true, so the adapter's rows are
                // replaced rather than appended.
                loadData(true, 1, PAGE_SIZE);
                return false;
            }
        });

        mAHRefreshableListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isUserManual) {
                // Requests the page after the last successful one, and its rows are appended.
                loadData(false, mCurrentPageIndex + 1, PAGE_SIZE);
                return false;
            }
        });
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View refreshView) {
                // Retry reloads page 1 with isRefreshData false, so the rows that come back are
                // appended to the adapter's current contents.
                loadData(false, 1, PAGE_SIZE);
            }

            @Override
            public void onNoDataStatusAction(View noDataView) {
                loadData(false, 1, PAGE_SIZE);
            }
        });
        // Only the owner's no-data text opens the publishing screen; other users' lists get no
        // click handler.
        if (!mIsOther) {
            mNoDataTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PublishImageAndTextActivity.class);
                    startActivity(intent);
                }
            });
        }
        mUserTopicListAdapter = new UserTopicListAdapter(getActivity(), this, this);
        mAHRefreshableListView.setAdapter(mUserTopicListAdapter);
        // First request: page 1, appended to the still empty adapter.
        loadData(false, 1, PAGE_SIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list left empty by the last load is fetched again, as a refresh, each time the
        // fragment resumes.
        if (mIsNoData) {
            loadData(true, 1, PAGE_SIZE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroy = true;
    }

    /**
     * 加载数据 .
     */
    private void loadData(final boolean isRefreshData, final int pageIndex, final int pageSize) {

        // The servant is created on first use and reused for every later request.
        if (mGetMyTopicsServant == null) {
            mGetMyTopicsServant = new GetMyTopicsServant();
        }
        // The fourth argument is 0 for another user's list and 1 for the signed-in user's own
        // list.
        mGetMyTopicsServant.getData(mUserId, pageIndex, pageSize, mIsOther ? 0 : 1, new ResponseListener<UserTopicListEntity>() {
            @Override
            public void onReceiveData(UserTopicListEntity resultEntity, EDataFrom eDataFrom, Object o) {
                // Skips all handling once onDestroy has run.
                if (!mDestroy) {
                    // The page index moves to the requested page only on a successful response.
                    // After one with no entity or a nonzero return code the next load-more asks for
                    // that page again.
                    if (resultEntity != null && resultEntity.getReturncode() == 0) {
                        mCurrentPageIndex = pageIndex;
                        UserTopicListEntity.ResultBean resultBean = resultEntity.getResult();
                        loadDataResult(true, isRefreshData, pageIndex, resultBean);
                    } else {
                        loadDataResult(false, isRefreshData, pageIndex, null);
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // Also needs a non-null context, which the toast below uses.
                if (!mDestroy && getContext() != null) {
                    loadDataResult(false, isRefreshData, pageIndex, null);
                    AHToastUtil.makeText(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用,请检查网络设置").show();
                }
            }
        });

    }

    /**
     * 根据条件更新数据.
     */
    private void loadDataResult(final boolean resultData, final boolean isRefreshData, final int pageIndex, final UserTopicListEntity.ResultBean resultEntity) {
        // Both progress indicators are stopped first, whatever the outcome.
        mAHRefreshableListView.onRefreshComplete();
        mAHRefreshableListView.onLoadMoreComplete();
        if (resultData) {// 如果获取数据成功,不显示不可用界面
            if (resultEntity != null && resultEntity.getList() != null) {
                // An empty page changes neither the adapter nor the load-more settings; only the
                // visibility checks below react to it.
                if (resultEntity.getList().size() > 0) {
                    mCurrentPageIndex = pageIndex;
                    if (isRefreshData) {
                        mUserTopicListAdapter.setData(resultEntity.getList());
                        mAHRefreshableListView.onRefreshComplete();

                    } else {
                        mUserTopicListAdapter.addData(resultEntity.getList());
                        mAHRefreshableListView.onLoadMoreComplete();
                    }
                    // For example, 20 rows keep auto load-more on, while 13 rows mark the last
                    // page and turn it off; pull-to-refresh stays enabled in both cases.
                    if (resultEntity.getList().size() < PAGE_SIZE) {
                        mAHRefreshableListView.setPullRefreshEnabled(true);
                        mAHRefreshableListView.setAutoLoadMore(false);
                    } else {
                        mAHRefreshableListView.setPullRefreshEnabled(true);
                        mAHRefreshableListView.setAutoLoadMore(true);
                    }
                }

            }

            // 如果是第一页,没有数据,显示查看更多/发布动弹按钮
            if (mUserTopicListAdapter.getCount() == 0) {
                mIsNoData = true;
                mErrorLayout.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
                mOthersNoDataTv.setVisibility(mIsOther ? View.VISIBLE : View.GONE);
                mNoDataTv.setVisibility(mIsOther ? View.GONE : View.VISIBLE);
            } else {
                mIsNoData = false;
                mNoDataLayout.setVisibility(View.GONE);
                mOthersNoDataTv.setVisibility(View.GONE);
                mNoDataTv.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {// 请求失败,当前没有数据才提示不可用界面
            // A failure with rows already listed keeps them on screen and hides every status view;
            // only an empty list shows the TYPE_LOAD_FAIL layout.
            if (mUserTopicListAdapter.getCount() == 0) {
                mIsNoData = true;
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                mNoDataLayout.setVisibility(View.GONE);
                mOthersNoDataTv.setVisibility(View.GONE);
                mNoDataTv.setVisibility(View.GONE);
            } else {
                mIsNoData = false;
                mErrorLayout.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
                mOthersNoDataTv.setVisibility(View.GONE);
                mNoDataTv.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void updateUserInfoList() {
        // Reached through the presenter registered in initView; page 1 is reloaded and replaces
        // the current rows.
        loadData(true, 1, PAGE_SIZE);
    }

    @Override
    public void onShare(int position) {
        // Looks up the row in the adapter's full data by the position the adapter reported.
        UserTopicListEntity.ResultBean.PicTextEntity topicInfoEntity = (UserTopicListEntity.ResultBean.PicTextEntity) mUserTopicListAdapter.getAllData().get(position);
        ShareParams shareParams = new ShareParams();
        shareParams.source = 1;
        shareParams.title = topicInfoEntity.getTitle();
        shareParams.content = topicInfoEntity.getSummary();
        // The topic id and type 1 build the share link, with "?isshare=1" appended; the car-friend
        // parameters below reuse the same link without that suffix.
        shareParams.shareUrl = StringUtil.getYoungShareUrl(topicInfoEntity.getTopicid(), 1) + "?isshare=1";
        if (!TextUtils.isEmpty(topicInfoEntity.getTopicimgs())) {
            // The first entry of the comma-separated image list becomes both the logo and the
            // image, so "a.jpg,b.jpg" gives "a.jpg"; a null or empty list uses the fixed default
            // image instead.
            String[] topicimgs = topicInfoEntity.getTopicimgs().split(",");
            shareParams.logoUrl = topicimgs != null ? topicimgs[0] : "https://cdn.example/images/180-180.png";
            shareParams.imageUrl = topicimgs != null ? topicimgs[0] : "https://cdn.example/images/180-180.png";
        } else {
            shareParams.logoUrl = "https://cdn.example/images/180-180.png";
            shareParams.imageUrl = "https://cdn.example/images/180-180.png";
        }
        String bottomTips = "点击查看帖子详情";
        shareParams.carFriendParams = ShareParams.CarFriendParams.generatePvParams("1",
                String.valueOf(topicInfoEntity.getTopicid()), StringUtil.getYoungShareUrl(topicInfoEntity.getTopicid(), 1), bottomTips);
        // Passes the assembled parameters to the activity that was stored in onAttach.
        forwardListeners.onShare(shareParams);
    }

    @Override
    public void onOpenDetails(int position) {
        // Uses the same range check as the list's item click, showing a toast for a position past
        // the adapter's count.
        if (mUserTopicListAdapter.getCount() > position) {
            UserTopicListEntity.ResultBean.PicTextEntity picTextEntity = mUserTopicListAdapter.getItem(position);
            SchemeUtil.invokeTopicDetailActivity(getActivity(), picTextEntity.getPost_memberid(), picTextEntity.getTopicid(), 1);
        } else {
            AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "跳转错误").show();
        }
    }
}
