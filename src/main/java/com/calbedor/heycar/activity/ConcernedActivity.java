/*
 * Shows a paged, one-column list of the users a member follows and lets the viewer follow or
 * unfollow each of them from the list. initBundle decides whose list is shown, initView wires the
 * list, adapter and state view, and getData fetches one page per call, both for the first load and
 * for each load-more from scrolling. pageIndex is the state these share: it names the next page to
 * request and moves forward only after a non-empty page arrives. Follow changes made elsewhere
 * come back as EventBus events that rewrite the follow state of the matching rows. getData needs
 * hisMemberId from initBundle and the views from initView to be set before it runs.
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
import com.calbedor.heycar.adapters.ConcernedAndFansAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.ConcernedEntity;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.servant.GetConcernedServant;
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

public class ConcernedActivity extends HCBaseActivity implements ConcernedAdapter.OnBtnIsAttentionClickListener, GlobalDialog.OnButtonClickListener, View.OnClickListener {

    public ConcernedAndFansAdapter mAdapter;
    public RefreshableRecyclerView rvConcerned;
    private LoadMoreGridLayoutManager layoutManager;
    public GlobalDialog globalDialog;
    public TextView tvTitle;
    public ImageView imgLeft, ivNull;
    public TextView tvNullDes;

    /**
     * hisMemberId is the member whose follow list is loaded; myMemberId is the signed-in viewer
     * and stays 0 when nobody is signed in.
     */
    public int hisMemberId, myMemberId;

    /**
     * One-based number of the next page to request; getData increments it only after a page with
     * at least one item.
     */
    public int pageIndex = 1;
    /**
     * Also the end-of-list test: a page with fewer than 24 items stops further load-more requests.
     */
    public final int PAGE_SIZE = 24;
    public String title;
    /**
     * The incoming title is compared with these two strings to pick the empty-list placeholder and
     * the page-view label.
     */
    public String MINE_ATTENTION = "你关注了这些有趣的人", OTHER_ATTENTION = "他的关注";
    private MultiStateView multiStateView;
    private Button btnRetry;
    /**
     * Refreshed from the signed-in user on every row button click, so the latest session is used
     * when following.
     */
    private int userid;

    @Override
    protected void initData() {

        getData(false);
    }

    @Override
    public void initBundle() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Defaults to 0 when the caller passes no other user.
        hisMemberId = intent.getIntExtra("otherUserId", 0);
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo != null) {
            myMemberId = userInfo.userid;
        }

        // With no other user given, the viewer's own list is shown; if nobody is signed in, both
        // ids stay 0.
        if (hisMemberId == 0) {
            hisMemberId = myMemberId;
        }

    }

    @Override
    protected void initView() {
        // This registration is undone in onDestroy, so the activity is not left registered after
        // it is gone.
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
        // Same state that the retry button sets before it fetches again; it is replaced by 0 once
        // rows arrive, 2 when the list is empty or 1 on a first-load error.
        multiStateView.setViewState(3);
        rvConcerned = (RefreshableRecyclerView) findViewById(R.id.rv_concerned);
        rvConcerned.setPullRefreshEnabled(false);
        RecyclerView.ItemAnimator itemAnimator = rvConcerned.getListView().getItemAnimator();
        if (itemAnimator != null) {
            // A zero add duration makes each appended page appear at once instead of animating in.
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(100);
        }
        mAdapter = new ConcernedAndFansAdapter(this);
        // A span count of 1 gives a single-column grid.
        layoutManager = new LoadMoreGridLayoutManager(this, 1);
        rvConcerned.setLayoutManager(layoutManager);
        rvConcerned.triggerLoadMore();
        rvConcerned.setAdapter(mAdapter);

        // The callback's counts are ignored; the page to fetch comes from pageIndex.
        rvConcerned.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getData(true);
            }
        });
        mAdapter.setOnItemClickListener(new ConcernedAndFansAdapter.OnItemClickListener() {
            @Override
            public void onBtnClick(ConcernedEntity.ResultBean.ListBean item) {

                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo != null) {
                    userid = userInfo.userid;
                }

                // Values 0 and 2 follow the user at once, while 1 and 3 open a dialog to confirm
                // the unfollow; any other value does nothing. The result reaches this screen as an
                // event handled by refreshCardState.
                switch (item.getIsFollow()) {
                    case 0://双方没有关系
                        FollowController.getInstance().followUser(userid, item.getUserId(), ConcernedActivity.this);//关注
                        break;
                    case 1://已关注
                        FollowController.getInstance().showUnsubscribeFollowDialog(userid, item.getUserId(), ConcernedActivity.this);// 弹框 取消关注
                        break;
                    case 2://关注我
                        FollowController.getInstance().followUser(userid, item.getUserId(), ConcernedActivity.this);//关注
                        break;
                    case 3://互相关注
                        FollowController.getInstance().showUnsubscribeFollowDialog(userid, item.getUserId(), ConcernedActivity.this);// 弹框 取消关注
                        break;
                }
            }
        });

    }

    @Override
    protected void initListener() {


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_and_other_concerned;
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is handled: it returns RESULT_OK with an empty intent and closes the
        // screen.
        switch (v.getId()) {
            case R.id.img_left:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }


    @Override
    public void onButtonClick() {

    }


    @Override
    public void onConfirmButtonClick() {

    }

    @Override
    public void onCancelButtonClick() {
        globalDialog.cancel();
    }


    public void getData(final boolean isLoadMore) {

        // The toast only warns the user; the request below is still sent.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(ConcernedActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
        }
        // A new servant is created on each call, so requests share no state.
        GetConcernedServant servant = null;
        if (null == servant) {
            servant = new GetConcernedServant();
        }
        servant.get(hisMemberId, myMemberId, pageIndex, PAGE_SIZE, new ResponseListener<ConcernedEntity>() {
            @Override
            public void onReceiveData(ConcernedEntity data, EDataFrom eDataFrom, Object o) {


                if (data != null && data.getReturncode() == 0) {
                    // A non-empty page is appended and advances the page. For example, when page 1
                    // returns 24 items, pageIndex becomes 2.
                    if (data.getResult() != null && data.getResult().getList().size() > 0) {
                        multiStateView.setViewState(0);
                        rvConcerned.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                        mAdapter.addData(data.getResult().getList());
                        pageIndex++;
                    } else {
                        rvConcerned.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
                        // An empty page during load-more only ends paging; only an empty first
                        // page hides the list and shows the placeholder.
                        if (!isLoadMore) {
                            rvConcerned.setVisibility(View.GONE);
                            multiStateView.setViewState(2);
                            // Any title other than these two keeps the layout's default
                            // placeholder.
                            if (MINE_ATTENTION.equals(title)) {
                                ivNull.setBackgroundResource(R.drawable.me_myfollow_nofollow_placeholder_img);
                                tvNullDes.setText("还没有任何人关注你，快去发个动态吧~");
                            } else if (OTHER_ATTENTION.equals(title)) {
                                ivNull.setBackgroundResource(R.drawable.his_hisfollow_nofollow_placeholder_img);
                                tvNullDes.setText("然而Ta并没有关注任何人…");
                            }
                        }

                    }
                    // This check overrides the status set above. A full page of 24 keeps load-more
                    // active, but a page of 10 marks the end, so no request for page 3 follows.
                    if (data.getResult() != null && data.getResult().getList().size() >= PAGE_SIZE) {
                        rvConcerned.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                    } else {
                        rvConcerned.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
                    }
                } else if (!isLoadMore) {
                    showFirstLoadError();
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // A failed load-more puts the view back to state 0 and keeps the loaded rows;
                // pageIndex is unchanged, so the next load-more asks for the same page again.
                if (isLoadMore) {
                    multiStateView.setViewState(0);
                } else {
                    showFirstLoadError();
                }
            }
        });
    }

    /**
     * Each call sets a new retry listener in place of the old one. A retry asks for the same page,
     * because a failed first load never advances pageIndex.
     */
    private void showFirstLoadError() {
        multiStateView.setViewState(1);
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
        // true is always passed here, so each resume starts a new page-view record.
        createPvParamsForConcerned(true);

    }

    private void createPvParamsForConcerned(boolean isBegin) {
        HCUmsParam pvParams = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            // The user id is added only when someone is signed in.
            pvParams.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        // Any title other than the viewer's own list falls to the other-user label.
        if (MINE_ATTENTION.equals(title)) {

            setPvLabel("heicar_owner_follow_page");
        } else {
            setPvLabel("heicar_other_follow_list");
        }
        if (isBegin) {
            beginPv(pvParams);
        }

    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private int eventRequestCode = 0;

    @Subscribe
    public void onEvent(EventButEvents event) {
        eventTransfer(event);
    }

    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    private void eventTransfer(EventButEvents event) {

        // Events that carry no follow state are ignored.
        if (event.getFollowState() != null) {
            refreshCardState(event.getFollowState().state, event.getFollowState().getFmemberId());
        }

    }

    /**
     * type is the new isFollow value. Every row whose user id matches is updated, and the whole
     * list is redrawn for each match.
     */
    private void refreshCardState(int type, int userId) {

        for (int j = 0; j < mAdapter.getAllData().size(); j++) {

            if (userId == mAdapter.getAllData().get(j).getUserId()) {

                mAdapter.getAllData().get(j).setIsFollow(type);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
