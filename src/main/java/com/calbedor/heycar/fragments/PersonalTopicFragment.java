/*
 * Shows one user's topic posts in a paged, pull-to-refresh list, in either own-profile or
 * other-user mode depending on whether the uid argument matches the logged-in user. Page 1 is
 * requested from initData, on resume, on pull-down, on retry from the error layout and when a
 * local refresh broadcast arrives, and reaching the list end requests the next page. Every request
 * goes through loadData, whose callback hands the result to loadDataResult to replace or append
 * adapter data and to switch between the list, no-data and error views. Item clicks open topic
 * detail, and forward clicks build share parameters that go to the host activity.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.PublishImageAndTextActivity;
import com.calbedor.heycar.adapters.PersonalTopicAdapter;
import com.calbedor.heycar.commonbase.component.IBaseFragment;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.events.FoldRefreshEvents;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.interfaces.OnItemActionsListener;
import com.calbedor.heycar.servant.GetMyTopicsServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class PersonalTopicFragment extends IBaseFragment implements OnItemActionsListener {
     private static final String TAG = "PersonalTopicFragment:";
     /**
      * Used both as the request size and as the threshold for deciding whether another page may
      * exist.
      */
     public static final int PAGE_SIZE = 20;

     private RefreshableRecyclerView mRecyclerView;
     private AHErrorLayout mAHErrorLayout;
     private LinearLayout mNoDataLayout;
     private TextView mNoDataTv;
     private TextView mOthersNoDataTv;

     /**
      * Read from the "uid" argument in initBundle and sent with every topic request.
      */
     private int mUserId;
     /**
      * True unless the logged-in user's id equals mUserId; it picks the empty-state text, whether
      * the empty text opens the publish screen, and the mode flag sent to the server.
      */
     private boolean mIsOther;
     /**
      * The page most recently requested; load-more asks for this value plus one.
      */
     private int mCurrentPageIndex = 0;
     /**
      * While true, every onResume reloads page 1. Once either detail-opening click path clears it,
      * later resumes skip that reload.
      */
     private boolean isRefresh = true;

     private GetMyTopicsServant mGetMyTopicsServant;

     private PersonalTopicAdapter personalTopicAdapter;

     private OnForwardActionsListener forwardListeners;

     private RefreshReceiver mRefreshReceiver;

     /**
      * Factory that stores the user id under "uid", where initBundle later reads it.
      */
     public static PersonalTopicFragment get(int uid) {
          PersonalTopicFragment fragment = new PersonalTopicFragment();
          Bundle bundle = new Bundle();
          bundle.putInt("uid", uid);
          fragment.setArguments(bundle);
          return fragment;
     }

     /**
      * The host activity must implement OnForwardActionsListener, or attaching throws; the cast
      * reference is what onForwardClickListener shares through.
      */
     @Override
     public void onAttach(Activity activity) {
          super.onAttach(activity);
          if (!(activity instanceof OnForwardActionsListener)) {
               throw new IllegalArgumentException("activity must implements FragmentInteraction");
          }
          forwardListeners = (OnForwardActionsListener)activity;
     }

     /**
      * Drops the activity reference so a detached fragment does not hold it.
      */
     @Override
     public void onDetach() {
          super.onDetach();
          forwardListeners = null;
     }

     /**
      * EventBus and the local refresh receiver are registered here and unregistered in onDestroy,
      * so each registration lives exactly from create to destroy.
      */
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          EventBus.getDefault().register(this);
          registerMessageReceiver();
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          EventBus.getDefault().unregister(this);

          LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
     }

     /**
      * Reloads page 1 each time the fragment becomes visible, unless a detail screen was opened
      * from this list.
      */
     @Override
     public void onResume() {
          super.onResume();

          if (isRefresh) {
               loadData(true, 1, PAGE_SIZE);
          }
     }

     /**
      * Fold events from EventBus adjust the refresh and empty-state layout.
      */
     @Subscribe
     public void onEvent(FoldRefreshEvents event){
          setLayoutParams(event.isFold);
     }

     public void onEventMainThread(FoldRefreshEvents event){
          setLayoutParams(event.isFold);
     }

     /**
      * Pull-to-refresh is enabled only while folded. The no-data layout's top margin is 80 * 2 =
      * 160 pixels when folded and 80 * 2 * 2 = 320 pixels when unfolded, built on a copy of its
      * current params.
      */
     private void setLayoutParams(boolean isFold){
          if (mRecyclerView != null) {
               mRecyclerView.setPullRefreshEnabled(isFold);
          }
          if (mNoDataLayout != null && mAHErrorLayout != null) {
               if (isFold) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mNoDataLayout.getLayoutParams());
                    lp.setMargins(0, 80 * 2, 0, 0);
                    mNoDataLayout.setLayoutParams(lp);
               } else {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mNoDataLayout.getLayoutParams());
                    lp.setMargins(0, 80 * 2 * 2, 0, 0);
                    mNoDataLayout.setLayoutParams(lp);
               }
          }
     }

     /**
      * Binds the views, starts in the loading state, and attaches the adapter, which gets this
      * fragment as its item-actions listener and a one-column grid layout manager.
      */
     @Override
     public void initView(View view) {
          mRecyclerView = (RefreshableRecyclerView)view.findViewById(R.id.ahrefreshablerecyclerview);
          mAHErrorLayout = (AHErrorLayout)view.findViewById(R.id.aherrorlayout);
          mNoDataLayout = (LinearLayout)view.findViewById(R.id.layout_no_data);
          mNoDataLayout = (LinearLayout)view.findViewById(R.id.layout_no_data);
          mNoDataTv = (TextView)view.findViewById(R.id.tv_nodata);
          mOthersNoDataTv = (TextView)view.findViewById(R.id.tv_others_nodata);

          mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_f8f8f8));
          // New rows appear without an add animation, and moves take 100 ms.
          RecyclerView.ItemAnimator animator = mRecyclerView.getListView().getItemAnimator();
          if (animator != null) {
               animator.setAddDuration(0);
               animator.setMoveDuration(100);
          }


          mErrorLayout = (AHErrorLayout)view.findViewById(R.id.aherrorlayout);
          mErrorLayout.setVisibility(View.VISIBLE);
          mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
          personalTopicAdapter = new PersonalTopicAdapter(getActivity(), onItemClickListener, this);
          LoadMoreGridLayoutManager mLayoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
          mRecyclerView.setLayoutManager(mLayoutManager);
          mRecyclerView.triggerLoadMore();

          personalTopicAdapter.setVisibleStatisticsTag("个人帖子");
          mRecyclerView.setAdapter(personalTopicAdapter);
          initListener();
     }

     /**
      * Wires the four ways a load or navigation starts from the UI.
      */
     private void initListener() {
          mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
               @Override
               public boolean onPullToRefresh(boolean isUserManual) {
                    loadData(true, 1, PAGE_SIZE);
                    return false;
               }
          });

          mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
               @Override
               public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    // Requests the page after the last one requested. For example, after page 1
                    // this asks for page 2.
                    loadData(false, mCurrentPageIndex + 1, PAGE_SIZE);
               }
          });

          // Retry from the failure screen restarts from page 1; the no-data action does nothing.
          mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
               @Override
               public void onFailStatusAction(View view) {
                    loadData(true, 1, PAGE_SIZE);
               }

               @Override
               public void onNoDataStatusAction(View view) {

               }
          });

          // Only the owner's empty-state text is clickable, opening the screen for publishing a
          // new post.
          if (!mIsOther) {
               mNoDataTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         Intent intent = new Intent(getActivity(),PublishImageAndTextActivity.class);
                         startActivity(intent);
                    }
               });
          }
     }

     /**
      * Decides own-profile versus other-user mode. If no user is logged in, the profile is treated
      * as another user's; if there are no arguments, mUserId stays 0 and mIsOther stays false.
      */
     @Override
     public void initBundle() {
          super.initBundle();
          Bundle bundle = getArguments();
          if (bundle != null) {
               mUserId = bundle.getInt("uid");
               UserInfo loginUserInfo = HeyCarUserHelper.getInstance().getUserInfo();
               if (loginUserInfo != null && loginUserInfo.userid == mUserId) {
                   mIsOther = false;
               } else {
                   mIsOther = true;
               }
          }
     }

     /**
      * Loads page 1 only when the adapter reports at most one item, so existing data is not
      * reloaded here.
      */
     @Override
     public void initData() {
          if(personalTopicAdapter.getAdapterItemCount()<=1){
               loadData(true, 1, PAGE_SIZE);
          }
     }

     /**
      * The page index is recorded as soon as a request is issued, and again in loadDataResult on
      * success, so the next load-more follows on from it.
      */
     private void loadData(boolean isRefreshData, int pageIndex, int pageSize) {
          mCurrentPageIndex = pageIndex;
          // The servant is created lazily once and reused for every later request.
          if (mGetMyTopicsServant == null) {
               mGetMyTopicsServant = new GetMyTopicsServant();
          }

          // The mode argument is 0 when viewing another user and 1 for the logged-in user's own
          // topics.
          mGetMyTopicsServant.getData(mUserId, pageIndex, pageSize, mIsOther == true ? 0 : 1, new ResponseListener<UserTopicListEntity>() {
               @Override
               public void onReceiveData(UserTopicListEntity userTopicListEntity,
                                         EDataFrom eDataFrom, Object o) {
                    // Only a non-null response with return code 0 counts as success; any other
                    // response is handled as an error by loadDataResult.
                    if (userTopicListEntity != null && userTopicListEntity.getReturncode() == 0) {
                         mRecyclerView.setVisibility(View.VISIBLE);
                         UserTopicListEntity.ResultBean resultBean = userTopicListEntity.getResult();
                         // A full page (20 or more items) keeps the footer loading indicator so
                         // more can be fetched. A shorter or null list, for example 15 items,
                         // hides it and ends paging.
                         if (resultBean.getList() != null && resultBean.getList().size() >= PAGE_SIZE) {
                              setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING); // 是否在footerView显示正在加载
                         } else {
                              setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_HIDE);
                         }

                         loadDataResult(true, isRefreshData, pageIndex, resultBean);
                    } else {
                         loadDataResult(false, isRefreshData, pageIndex, null);
                    }
               }

               @Override
               public void onFailure(AHError ahError, Object o) {
                    super.onFailure(ahError, o);
                    mRecyclerView.onRefreshComplete();
                    mRecyclerView.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.GONE);
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    mAHErrorLayout.setVisibility(View.VISIBLE);
               }
          });
     }

     /**
      * flag says whether the request succeeded, and isDropDown says whether the page replaces the
      * adapter data (refresh) or is appended (load-more).
      */
     private void loadDataResult(boolean flag, boolean isDropDown, int currentIndex,
                                 UserTopicListEntity.ResultBean contentList) {
          if (flag) {
               mCurrentPageIndex = currentIndex;

               if (isDropDown) {
                    mRecyclerView.onRefreshComplete();
                    personalTopicAdapter.setData(contentList.getList());
               } else {
                    personalTopicAdapter.addData(contentList.getList());
               }

               // An empty result after merging shows the no-data layout, with the other-user text
               // or the owner's clickable text depending on mIsOther.
               if (personalTopicAdapter.getAllData().size() == 0) {
                    mAHErrorLayout.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mOthersNoDataTv.setVisibility(mIsOther ? View.VISIBLE : View.GONE);
                    mNoDataTv.setVisibility(!mIsOther ? View.VISIBLE : View.GONE);
               } else {
                    mNoDataLayout.setVisibility(View.GONE);
                    mOthersNoDataTv.setVisibility(View.GONE);
                    mNoDataTv.setVisibility(View.GONE);
                    mOthersNoDataTv.setVisibility(View.GONE);
                    mAHErrorLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
               }


          } else { // 请求出错情况的处理
               // After a failed request the failure screen appears only when nothing is loaded
               // yet; otherwise the existing rows stay visible.
               if (personalTopicAdapter.getAllData().size() == 0) {
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    mNoDataLayout.setVisibility(View.GONE);
                    mOthersNoDataTv.setVisibility(View.GONE);
                    mNoDataTv.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
               } else {
                    mAHErrorLayout.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.GONE);
                    mOthersNoDataTv.setVisibility(View.GONE);
                    mNoDataTv.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
               }
          }
     }

     @Override
     protected int getLayoutId() {
          return R.layout.personal_topic_fragment;
     }

     /*当前footerView是否显示正在加载*/
     public void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS status) {
          mRecyclerView.getListView().setLoadMoreStatus(status);
     }

     /**
      * The like, avatar and reply callbacks are required by OnItemActionsListener and do nothing
      * here.
      */
     @Override
     public void onLikeClickListener(int topicId, int replyId, int position) {
     }

     @Override
     public void onAvaterClickListener(int userId, int position) {
     }

     @Override
     public void onReplyClickListener(int topicId, int postMemberid, int replyId, int position) {
     }

     /**
      * Builds share parameters from the post at this adapter position and hands them to the host
      * activity's onShare.
      */
     @Override
     public void onForwardClickListener(int topicId, int replyId, int position) {
          UserTopicListEntity.ResultBean.PicTextEntity bean = personalTopicAdapter.getAllData().get(position);

          ShareParams shareParams = new ShareParams();
          shareParams.source = 1;
          shareParams.title = bean.getTitle();
          shareParams.content = bean.getSummary();
          // The shared link adds an isshare=1 query to the topic's share URL, while
          // carFriendParams below gets the same URL without it.
          shareParams.shareUrl = StringUtil.getYoungShareUrl(bean.getTopicid(), 1) + "?isshare=1";

          // The topic images are a comma-separated string, and the first entry serves as both logo
          // and image; an empty string falls back to a fixed default image URL.
          if (!TextUtils.isEmpty(bean.getTopicimgs())) {
               String[] strs = bean.getTopicimgs().split(",");
               shareParams.logoUrl = strs != null ? strs[0] : "https://static.example/images/180-180.png";
               shareParams.imageUrl = strs != null ? strs[0] : "https://static.example/images/180-180.png";
          } else {
               shareParams.logoUrl = "https://static.example/images/180-180.png";
               shareParams.imageUrl = "https://static.example/images/180-180.png";
          }
          String text = "点击查看帖子详情";
          shareParams.carFriendParams = ShareParams.CarFriendParams.generatePvParams("1", String.valueOf(bean.getTopicid()),
                  StringUtil.getYoungShareUrl(bean.getTopicid(), 1), text);

          forwardListeners.onShare(shareParams);
     }

     /**
      * A position beyond the loaded data shows a plain-text toast instead of navigating. Otherwise
      * the topic detail opens with the poster's member id and the topic id, and isRefresh is
      * cleared so returning does not reload the list.
      */
     @Override
     public void onFullTextClickListener(int position) {
          if (personalTopicAdapter.getAllData().size() > position) {
               isRefresh = false;
               UserTopicListEntity.ResultBean.PicTextEntity entity = personalTopicAdapter.getItem(position);
               SchemeUtil.invokeTopicDetailActivity(getActivity(), entity.getPost_memberid(), entity.getTopicid(), 1);
          } else {
               AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "跳转错误").show();
          }
     }

     /**
      * Listens on the local broadcast manager for the topic refresh action, so only broadcasts
      * sent inside this app reach it.
      */
     public void registerMessageReceiver() {
          mRefreshReceiver = new RefreshReceiver();
          IntentFilter filter = new IntentFilter();
          filter.setPriority(1000);
          filter.addAction("com.calbedor.heycar.topic.refresh");
          LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver, filter);
     }

     /**
      * Inner, non-static receiver, so it can call loadData on the owning fragment.
      */
     public class RefreshReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
               String action = intent.getAction();
               // A matching broadcast reloads from page 1, replacing the current list.
               if(action.equals("com.calbedor.heycar.topic.refresh") ) {
                    loadData(true, 1, PAGE_SIZE);
               }
          }
     }

     /**
      * Row clicks follow the same rule as the full-text click: bounds-check the position, clear
      * isRefresh, then open topic detail.
      */
     private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new
             BaseHeaderFooterAdapter.OnItemClickListener() {
                  @Override
                  public void onItemClicked(View view, int position) {
                       if (personalTopicAdapter.getAllData().size() > position) {
                            isRefresh = false;
                            UserTopicListEntity.ResultBean.PicTextEntity picTextEntity = personalTopicAdapter.getItem(position);
                            SchemeUtil.invokeTopicDetailActivity(getActivity(), picTextEntity.getPost_memberid(), picTextEntity.getTopicid(), 1);
                       } else {
                            AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "跳转错误").show();
                       }
                  }
             };
}
