/*
 * Shows one user's image-and-text posts in a single-column refreshable recycler list, twelve per
 * page, fetched through MyTopicPresenter. get stores the user id in the arguments, and initBundle
 * compares it with the signed-in user to set mIsOther, which goes to the adapter and the request
 * and gates avatar navigation. onResume starts the first load and reloads after the publish
 * screen. Load-more and pull-to-refresh both go through getMyTopicList, which tracks mPageIndex
 * and passes lists to initResultData. Like and reply events from EventBus bump counts on loaded
 * items, and item actions open detail, the image browser or sharing through the hosting activity.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.PublishImageAndTextActivity;
import com.calbedor.heycar.adapters.my.PersonalPicTextAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.presenter.MyTopicPresenter;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.MultiStateView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

public class PersonalPicTextFragment extends HCBaseFragment implements OnMyItemActionListener {

    private PersonalPicTextAdapter mAdapter;
    /**
     * Set in onAttach and cleared in onDetach. onForwardClickListener sends share requests to it.
     */
    private OnForwardActionsListener forwardListeners;
    private int mUserId;
    /**
     * Created with the fragment, used for both list and like requests, and cancelled in onDestroy.
     */
    private MyTopicPresenter myTopicPresenter = new MyTopicPresenter();
    private RefreshableRecyclerView mRecyclerView;
    private int mPageSize = 12;
    /**
     * The page last requested. It is 0 before any request, so the first request asks for page 1.
     */
    private int mPageIndex;
    /**
     * True when no user is signed in or the signed-in user's id differs from mUserId.
     */
    private boolean mIsOther;
    /**
     * Starts true so the first onResume loads data. onPostContentListener sets it again to force a
     * reload.
     */
    private boolean isRefresh = true;
    private MultiStateView multiStateView;
    private Button btnRetry;

    /**
     * Stores the user id under "uid", the key initBundle reads back.
     */
    public static PersonalPicTextFragment get(int uid) {
        PersonalPicTextFragment fragment = new PersonalPicTextFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnForwardActionsListener. Any other host makes attach
        // throw IllegalArgumentException.
        if (activity instanceof OnForwardActionsListener) {
            forwardListeners = (OnForwardActionsListener) activity;
        } else {
            throw new IllegalArgumentException(
                    "activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        forwardListeners = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(EventButEvents event) {
        eventTransfer(event);
    }

    /**
     * Forwards to eventTransfer in the same way as onEvent.
     */
    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    /**
     * Every loaded item whose topic id equals the event's post id is updated. Type 0 adds one like
     * and type 2 adds one reply, and any other type changes nothing. For example, a like count of
     * 5 becomes 6. Nothing happens while the adapter is empty or the event has no topic action.
     */
    private void eventTransfer(EventButEvents event) {
        if (mAdapter != null && mAdapter.getAllData().size() > 0 && event.getTopicAction() != null) {
            if (mAdapter != null && mAdapter.getAllData().size() != 0) {
                EventButEvents.TopicAction action = event.getTopicAction();
                for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                    if (mAdapter.getAllData().get(i).getTopicid() == action.getPostId()) {
                        if (action.getType() == 0) {
                            int likeCount = mAdapter.getAllData().get(i).getZanCount();
                            mAdapter.getAllData().get(i).setZanCount(likeCount + 1);
                            mAdapter.notifyItemChanged(i);
                        } else if (action.getType() == 2) {
                            int replyCount = mAdapter.getAllData().get(i).getReplycount();
                            mAdapter.getAllData().get(i).setReplycount(replyCount + 1);
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
                // After the loop the whole list is rebound, whether or not any item matched.
                mAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.personal_pictext_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 when the flag is set or the list is empty. The flag is cleared before the
        // request, so later resumes reload only while the list stays empty. isAdded keeps a
        // detached fragment from requesting.
        if (isRefresh || mAdapter.getAllData().size() == 0) {
            if (isAdded()) {
                isRefresh = false;
                getMyTopicList(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (myTopicPresenter != null) {
            myTopicPresenter.cancel();
        }
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        // Without arguments, mUserId stays 0 and mIsOther keeps its default of false.
        if (bundle != null) {
            mUserId = bundle.getInt("uid");
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo != null && userInfo.userid == mUserId) {
                mIsOther = false;
            } else {
                mIsOther = true;
            }
        }
    }

    @Override
    public void initView(View fragRootView) {
        mRecyclerView = (RefreshableRecyclerView) fragRootView.findViewById(R.id.ahrefreshablerecyclerview);
        RecyclerView.ItemAnimator animator = mRecyclerView.getListView().getItemAnimator();
        if (animator != null) {
            // Added items appear with no animation, and moves animate over 100 ms.
            animator.setAddDuration(0);
            animator.setMoveDuration(100);
        }
        mAdapter = new PersonalPicTextAdapter(getContext(), onItemClickListener, onImgClickListener, this, mIsOther);
        // A span count of 1 gives a single column.
        final LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);

        multiStateView = (MultiStateView) this.fragRootView.findViewById(R.id.multiStateView);
        btnRetry = (Button) this.fragRootView.findViewById(R.id.btnRetry);
        // View state 3 is also what both retry buttons set before reloading.
        multiStateView.setViewState(3);
    }

    @Override
    public void initListener() {
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getMyTopicList(true);
            }
        });
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                getMyTopicList(false);
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * A refresh resets the index to 0 and then increments it, so it always asks for page 1. A
     * load-more only increments, so after pages 1 and 2 it asks for page 3. With no network a
     * toast is shown, but the request is still sent.
     */
    private void getMyTopicList(final boolean isLoadMore) {
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.young_setting_network_not_available));
        }
        if (!isLoadMore) {
            mPageIndex = 0;
        }
        mPageIndex +=1;
        // The flag argument is 1 when showing another user's posts and 0 for the signed-in user's
        // own posts.
        myTopicPresenter.requestPicTextList(mUserId, mPageIndex, mPageSize, mIsOther ? 1 : 0, new ResponseListener<UserTopicListEntity>() {
            @Override
            public void onReceiveData(UserTopicListEntity entity,EDataFrom eDataFrom, Object o) {
                // Return code 0 sets view state 0. Any other code sets state 1 and binds the retry
                // button to reload page 1.
                if(entity.getReturncode() == 0){
                    multiStateView.setViewState(0);
                }else{
                    multiStateView.setViewState(1);
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            multiStateView.setViewState(3);
                            getMyTopicList(false);
                        }
                    });
                    if (entity.getResult() == null) {
                        refreshOrLoadMoreError(isLoadMore);
                        return;
                    }
                }
                // Runs for nonzero return codes as well, as long as a result is present.
                initResultData(entity.getResult().getList(), isLoadMore);
            }

            @Override
            public void onFailure(AHError error, Object obj) {
                super.onFailure(error, obj);
                multiStateView.setViewState(1);
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        multiStateView.setViewState(3);
                        getMyTopicList(false);
                    }
                });
                // A failed load-more steps the index back, so the next load-more asks for the same
                // page: page 3 fails, the index drops to 2, and the retry asks for 3 again. Page 1
                // is never stepped back.
                if (isLoadMore && mPageIndex > 1) {
                    mPageIndex = mPageIndex - 1;
                }
                refreshOrLoadMoreError(isLoadMore);
            }
        });


    }

    /**
     * A null list or one shorter than twelve items marks no more pages, and a full page keeps
     * load-more active. A load-more appends the list, and a refresh replaces the adapter data.
     */
    private void initResultData(List<UserTopicListEntity.ResultBean.PicTextEntity> topiclist, boolean isLoadMore) {
        if (topiclist == null || topiclist.size() < mPageSize) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        } else {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        }
        if (isLoadMore) {
            mAdapter.addData(topiclist);
        } else {
            mAdapter.setData(topiclist);
        }

        // An empty list overrides the status set above with the no-data status and a white
        // background.
        if (mAdapter.getAllData().size() == 0) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
        } else {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_f8f8f8));
        }

    }


    /**
     * Only a failed load-more shows the list's error status. A failed refresh changes only the
     * multi-state view.
     */
    private void refreshOrLoadMoreError(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        }
    }

    /**
     * Opens the topic detail for the tapped post, passing its list position and the constant 7. A
     * reply click uses the same call with the boolean set to true.
     */
    private final BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {

        @Override
        public void onItemClicked(View view, int position) {
            UserTopicListEntity.ResultBean.PicTextEntity bean = mAdapter.getItem(position);
            if (bean != null) {
                SchemeUtil.invokeTopicDetailActivity2(getActivity(), bean.getPost_memberid(), bean.getTopicid(), 1, 0, false, position, 7);
            }
        }
    };
    /**
     * Passes the tapped grid's image list and the tapped index to the picture browser.
     */
    private final NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {

        @Override
        public void onImgClick(NineGridlayout2 view, View avterView, int position) {
            PictureBrowserController.getInstance().borwser((ArrayList) view.getImgs(), position, getActivity());
        }
    };

    @Override
    public void onLikeClickListener(int position) {
        UserTopicListEntity.ResultBean.PicTextEntity bean = mAdapter.getItem(position);
        if (bean != null) {
            // Does nothing when no user is signed in. The response body is not used.
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            int usrId = userInfo.userid;
            // Sends the signed-in user's id, the topic id and the author's member id. Counts are
            // not changed here. They change only through eventTransfer.
            myTopicPresenter.requestLike(usrId, bean.getTopicid(), bean.getPost_memberid(), new ResponseListener<String>() {
                @Override
                public void onReceiveData(String string,EDataFrom eDataFrom, Object o) {

                }
            });
        }
    }

    @Override
    public void onAvaterClickListener(int userId) {
        // Opens the other-user page through a URI carrying the uid. Avatar taps do nothing when
        // showing the signed-in user's own posts.
        if (mIsOther) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter" + "?uid=" + userId));
            startActivity(intent);
        }
    }

    @Override
    public void onReplyClickListener(int position) {
        UserTopicListEntity.ResultBean.PicTextEntity bean = mAdapter.getItem(position);
        if (bean != null) {
            SchemeUtil.invokeTopicDetailActivity2(getActivity(), bean.getPost_memberid(), bean.getTopicid(), 1, 0, true, position, 7);
        }
    }

    /**
     * Builds share parameters from the post at this position, with source 39 and the share URL
     * suffixed with isshare=1. A video post uses its cover image, with the prefix added, when that
     * image is non-empty. Any other post uses the first comma-separated entry of topicimgs, so
     * "a.jpg,b.jpg" gives a.jpg. Otherwise it falls back to the fixed default image.
     */
    @Override
    public void onForwardClickListener(int position) {
        UserTopicListEntity.ResultBean.PicTextEntity bean = mAdapter.getAllData().get(position);
        ShareParams shareParams = new ShareParams();
        shareParams.source = 39;
        shareParams.title = bean.getTitle();
        shareParams.content = bean.getSummary();
        shareParams.shareUrl = StringUtil.getYoungShareUrl(bean.getTopicid(), 1) + "?isshare=1";
        shareParams.nickName = bean.getPost_membername();
        String imageUrl;
        if (bean.getIsvideo() == 1) {
            if (!TextUtils.isEmpty(bean.getVideo().getVideoimg())) {
                imageUrl = StringUtil.addPrefixForUrl(bean.getVideo().getVideoimg());
            } else {
                imageUrl = "https://s.autoimg.cn/club/heycar/images/180-180.png";
            }
        } else {
            if (!TextUtils.isEmpty(bean.getTopicimgs())) {
                String[] topicimgs = bean.getTopicimgs().split(",");
                if (topicimgs != null) {
                    imageUrl = topicimgs[0];
                } else {
                    imageUrl = "https://s.autoimg.cn/club/heycar/images/180-180.png";
                }
            } else {
                imageUrl = "https://s.autoimg.cn/club/heycar/images/180-180.png";
            }
        }
        shareParams.logoUrl = imageUrl;
        shareParams.imageUrl = imageUrl;
        forwardListeners.onShare(shareParams);
    }

    @Override
    public void onTopicClickListener(int position) {

    }

    @Override
    public void onTopicContentListener(int position) {
        UserTopicListEntity.ResultBean.PicTextEntity bean = mAdapter.getItem(position);
        if (bean != null) {
            SchemeUtil.invokeTopicDetailActivity2(getActivity(), bean.getPost_memberid(), bean.getTopicid(), 1, 0, false, position, 7);
        }
    }

    @Override
    public void onPostContentListener() {
        // Set before opening the publish screen, so the onResume that follows its return reloads
        // page 1.
        isRefresh = true;
        Intent intent = new Intent(getActivity(), PublishImageAndTextActivity.class);
        startActivity(intent);
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView.getListView();
    }

    /**
     * Does nothing before initView has created the list and adapter.
     */
    public void  scrollToTop(){
        if (mRecyclerView != null && mAdapter != null){
            ((LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(0);
        }
    }

    /**
     * Returns true only when item 0 is the first visible item and its top edge sits at 0 px.
     */
    public boolean isReadyForPullAction() {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = mLayoutManager.findViewByPosition(firstVisibleItem);
        if (firstVisibleItem == 0 && firstVisiableChildView.getTop() == 0) {
            return true;
        } else {
            return false;
        }
    }

}
