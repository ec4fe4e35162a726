/*
 * Shows a paged list of the users who follow a member, each row with a follow or unfollow button.
 * initBundle picks the member to list: either another user from the intent or the signed-in user.
 * initView wires the views, adapter and load-more, and initData requests the first page. getData
 * asks GetFansServant for page pageIndex and appends each non-empty result, advancing pageIndex,
 * so each load-more fetches the next page. Follow-state events from EventBus update matching rows
 * in place, and the title string chooses both the empty-list text and the page-view label.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ConcernedAdapter;
import com.calbedor.heycar.adapters.viewholder.FansAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.topic.FansEntity;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.presenter.RecommendTagPresenter;
import com.calbedor.heycar.servant.GetFansServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.MultiStateView;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
 * 粉丝列表界面
 */
public class FansActivity extends HCBaseActivity implements ConcernedAdapter.OnBtnIsAttentionClickListener, GlobalDialog.OnButtonClickListener, View.OnClickListener{
    public RefreshableRecyclerView rvConcerned;
    public String title;
    private LoadMoreGridLayoutManager layoutManager;
    public FansAdapter mAdapter;
    public GlobalDialog globalDialog;
    private MultiStateView multiStateView;
    public TextView tvTitle;
    public ImageView ivNull;
    public TextView tvNullDes;

    public ImageView imgLeft;
    public int myMemberId;//我的ID
    public int hisMemberId;//他的ID
    /**
     * Next page to request, starting at 1; getData increments it only after a non-empty page is
     * appended, so an empty or failed response leaves the same page to be asked for again.
     */
    public int pageIndex = 1;//页码
    /**
     * Sent as the page size with each request and also used as the threshold for more pages: a
     * response with 24 or more items keeps load-more active, fewer ends it.
     */
    public final int PAGE_SIZE = 24;//上限
    /**
     * Compared with the intent title to tell the own-fans screen from another user's; the match
     * picks the empty-state image and text and the page-view label.
     */
    public String MINE_FANS = "这么多人关注了你";
    public String OTHER_FANS = "他的粉丝";

    @Override
    protected void initData() {
        // The first request is not a load-more, so an empty or failed result switches to the empty
        // or error state instead of keeping the list.
        getData(false);
    }

    @Override
    public void initBundle() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A missing extra yields 0, which the check below treats as no other user given.
        hisMemberId = intent.getIntExtra("otherUserId", 0);
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo != null) {
            myMemberId = userInfo.userid;
        }

        // Falls back to the signed-in user's own fans; if nobody is signed in, both IDs stay 0.
        if (hisMemberId == 0) {
            hisMemberId = myMemberId;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_and_other_concerned;
    }

    private Button btnRetry;
    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so follow events reach refreshCardState
        // only while the activity exists.
        EventBus.getDefault().register(this);
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setOnClickListener(this);
        tvTitle.setText(title);
        ivNull = (ImageView) findViewById(R.id.iv_null);
        tvNullDes = (TextView) findViewById(R.id.tv_null_des);

        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        btnRetry = (Button) findViewById(R.id.btnRetry);


        // The same state is set again before a retry request in showFirstLoadError; each later
        // response replaces it with 0, 1 or 2.
        multiStateView.setViewState(3);


        rvConcerned = (RefreshableRecyclerView) findViewById(R.id.rv_concerned);
        // Only load-more paging is used; pulling the list never re-requests page 1.
        rvConcerned.setPullRefreshEnabled(false);
        RecyclerView.ItemAnimator animator = rvConcerned.getListView().getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setMoveDuration(100);
        }


        mAdapter = new FansAdapter(this);
        layoutManager = new LoadMoreGridLayoutManager(this,1);
        rvConcerned.setLayoutManager(layoutManager);
        // 设置刷新出来的数据
        rvConcerned.triggerLoadMore();
        rvConcerned.setAdapter(mAdapter);

        rvConcerned.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Each trigger requests page pageIndex; because it only advances on a non-empty
                // page, a repeat after a failure asks for the same page.
                getData(true);


            }
        });

        mAdapter.setOnItemClickListener(new FansAdapter.OnItemClickListener() {
            @Override
            public void onBtnClick(FansEntity.ResultBean.ListBean listBean) {
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo != null) {
                    // Read at click time so the request uses the currently signed-in user; if
                    // none, userid keeps its previous value, 0 at first.
                    userid = userInfo.userid;
                }
                switch (listBean.getIsFollow()) {
                    // 未关注 点击关注
                    case 0:
                        FollowController.getInstance().followUser(userid, listBean.getUserId(), FansActivity.this);
                        break;
                    // 已关注 点击取消关注
                    case 1:
                        FollowController.getInstance().showUnsubscribeFollowDialog(userid, listBean.getUserId(), FansActivity.this);
                        break;
                    // State 2 gets the same follow request as 0, and 3 the same unfollow dialog as
                    // 1; any other value does nothing.
                    case 2:
                        FollowController.getInstance().followUser(userid, listBean.getUserId(), FansActivity.this);
                        break;
                    case 3:
                        FollowController.getInstance().showUnsubscribeFollowDialog(userid, listBean.getUserId(), FansActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
        }
    }

    @Override
    public void onButtonClick() {}

    @Override
    public void onConfirmButtonClick() {}

    @Override
    public void onCancelButtonClick() {
        globalDialog.cancel();
    }

    public void getData(final boolean isLoadMore){
        if(!NetUtil.CheckNetState()){
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));

        }
        GetFansServant getFanServant = null;
        if (getFanServant == null) {
            getFanServant = new GetFansServant();
        }
        getFanServant.get(myMemberId, hisMemberId, pageIndex, PAGE_SIZE, new ResponseListener<FansEntity>() {
            @Override
            public void onReceiveData(FansEntity concernedEntity, EDataFrom eDataFrom, Object extra) {
                // On a load-more, a null body or a non-zero return code changes nothing, not even
                // the load-more status.
                if (concernedEntity != null && concernedEntity.getReturncode() == 0) {
                    // Example: a first page of 24 items shows the list, appends them and moves
                    // pageIndex from 1 to 2; an empty first page instead hides the list and shows
                    // the empty state chosen by title.
                    if (concernedEntity.getResult() != null && concernedEntity.getResult().getList().size() > 0) {
                        multiStateView.setViewState(0);

                        mAdapter.addData(concernedEntity.getResult().getList());
                        pageIndex++;
                    } else if (!isLoadMore) {
                        rvConcerned.setVisibility(View.GONE);
                        multiStateView.setViewState(2);

                        // A title matching neither constant leaves the placeholder image and text
                        // from the layout.
                        if (MINE_FANS.equals(title)) {
                            ivNull.setBackgroundResource(R.drawable.me_myfans_nofans_placeholder_img);
                            tvNullDes.setText("还没有任何人关注你，快去发个动态吧~");
                        } else if (OTHER_FANS.equals(title)) {
                            ivNull.setBackgroundResource(R.drawable.his_hisfans_nofans_placeholder_img);
                            tvNullDes.setText("然而并没有人关注Ta…");
                        }


                    }

                    //加载更多状态 ，加载到最后一页状态改变
                    if (concernedEntity.getResult() != null && concernedEntity.getResult().getList().size() >= PAGE_SIZE) {
                        // With PAGE_SIZE 24, a page of 24 keeps load-more LOADING so scrolling
                        // asks for the next page; a page of 10, or an empty one, sets
                        // LOADING_NO_MORE.
                        rvConcerned.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                    } else {
                        rvConcerned.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
                    }
                } else if (!isLoadMore) {
                    showFirstLoadError();
                }
            }

            @Override
            public void onFailure(AHError error, Object extra) {
                super.onFailure(error, extra);
                // A failed load-more keeps the rows already shown; only a failed first load
                // switches to the error view.
                if (isLoadMore) {
                    multiStateView.setViewState(0);
                } else {
                    showFirstLoadError();
                }
            }
        });
    }

    private void showFirstLoadError() {
        multiStateView.setViewState(1);
        // The retry handler is attached each time the error view is shown; it reloads from
        // pageIndex, still the first page because nothing was appended.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(3);
                getData(false);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking starts on every resume, carrying the signed-in user's ID when there
        // is one.
        createPvParamsForConcerned(true);
    }

    private void createPvParamsForConcerned(boolean isBegin) {
        HCUmsParam params = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            params.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        // Any title other than MINE_FANS, including null, is labelled as another user's fans list.
        if (MINE_FANS.equals(title)) {
            setPvLabel("heicar_owner_fans_page");
        } else {
            setPvLabel("heicar_other_fans_list");
        }

        if(isBegin){
            beginPv(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventButEvents event){
       eventTransfer(event);

    }

    public void onEventMainThread(EventButEvents event) {
       eventTransfer(event);
    }

    /**
     * 回传事件的集合
     * @param event
     */
    private void eventTransfer(EventButEvents event){
        // Events without a follow state are ignored.
        if(event.getFollowState() != null){
            refreshCardState(event.getFollowState().state, event.getFollowState().getFmemberId());
        }
    }

    private int userid = 0;
    private int eventRequestCode = 0;
    private void refreshCardState(int isFollow, int ownerId){
        // Updates every row whose user ID matches, not just the first, and redraws the whole list
        // once for each match.
        for(int i = 0; i < mAdapter.getAllData().size();i++){
            if(ownerId == mAdapter.getAllData().get(i).getUserId()){
                mAdapter.getAllData().get(i).setIsFollow(isFollow);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private RecommendTagPresenter mRecommendTagPresenter = new RecommendTagPresenter();

}
