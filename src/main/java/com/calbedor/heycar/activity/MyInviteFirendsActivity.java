/*
 * Shows the friends the signed-in user has invited as a load-more list of twelve per page, and
 * offers a share action when the list is empty. initData asks InviteFriendsPresenter for the page
 * after lastId, and the presenter answers through loadSuccess or loadFail. Each successful page is
 * appended to the adapter, and lastId moves to the last item's id so the next load-more request
 * continues from there. An empty adapter switches to the empty view and requests share info.
 * getShareInfo keeps that info and reveals the share button, whose tap builds ShareParams and
 * opens the share drawer.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.MyInivteFriendsAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.constant.HCUMSConstant;
import com.calbedor.heycar.entity.LuckDrawShareEntity;
import com.calbedor.heycar.mvp.contact.activity.invitefriends.InviteFriendsModel;
import com.calbedor.heycar.mvp.contact.activity.invitefriends.InviteFriendsPresenter;
import com.calbedor.heycar.mvp.contact.activity.invitefriends.InviteFriendsView;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.view.AHErrorLayout;

/**
 * Implements InviteFriendsView so the presenter can report page results and share info back to
 * this screen, and can hide the share button.
 */
public class MyInviteFirendsActivity  extends HCBaseActivity<InviteFriendsPresenter> implements InviteFriendsView {

    /**
     * Serves both as the requested page size and as the threshold in loadSuccess: a page of at
     * least 12 items means more may follow.
     */
    private static final int PAGE_SIZE = 12;

    /**
     * Paging cursor sent with every request. It starts at 0 for the first page and is replaced by
     * the last adapter item's getLastid() after each successful page. loadFail uses 0 to tell a
     * first-page failure from a load-more failure.
     */
    private int lastId = 0;

    private RefreshableRecyclerView mRecyclerView;
    private MyInivteFriendsAdapter mAdapter;
    private AHErrorLayout mAHErrorLayout;
    private TextView titleTv;
    private ViewGroup notDataView;
    private AHShareDrawer vShareDrawr;
    private ImageButton shareBtn;

    /**
     * Share content from the presenter. It stays null until getShareInfo runs, and shareDetails
     * does nothing while it or its result is null.
     */
    private LuckDrawShareEntity mShareInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_invite_friends;
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        titleTv = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RefreshableRecyclerView)findViewById(R.id.invite_friends_rv);
        mAHErrorLayout = (AHErrorLayout) findViewById(R.id.aherrorlayout);
        notDataView = (ViewGroup) findViewById(R.id.not_data_view);
        vShareDrawr = (AHShareDrawer) findViewById(R.id.share_drawer);
        shareBtn = (ImageButton) findViewById(R.id.not_data_btn);

        // Items are added with no animation, so an appended page shows at once, while moves still
        // animate briefly. The null check covers a list whose animator was removed.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getListView().getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(100);
        }

        // The error layout starts in its loading state and covers the screen until the first
        // loadSuccess dismisses it or a failure switches it to the fail state.
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);

        mAdapter = new MyInivteFriendsAdapter(this);
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(this ,1 );
        // Pull-to-refresh is off, so the list only grows through load-more and lastId never has to
        // be reset.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);

        titleTv.setText("我邀请的好友");

        initListener();
    }

    @Override
    public InviteFriendsPresenter initPresenter() {
        return new InviteFriendsPresenter(this);
    }

    @Override
    protected void initData() {
        // Requests the page after lastId. Because this is also the fail state's retry action, a
        // retry resumes from the current cursor instead of starting over.
        getPresenter().getFriends(lastId , PAGE_SIZE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_left).setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        // Each time the list reaches its end it asks for the next page from lastId, and the answer
        // comes back through loadSuccess or loadFail.
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getPresenter().getFriends(lastId, PAGE_SIZE);
            }
        });

        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View v) {

            }

            @Override
            public void onFailStatusAction(View v) {
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.not_data_btn:
                // Sharing needs a signed-in user because shareDetails puts the user's id and
                // ticket into the link. Without one, the login screen opens instead.
                if(HeyCarUserHelper.getInstance().getUserInfo() != null) {
                    HCUMSConstant.MyPrizeAndFriendsPV.myInviteFriendsClick();
                    shareDetails();
                } else {
                    startActivity(new Intent(this, FastLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadSuccess(InviteFriendsModel model) {
        mAHErrorLayout.dismiss();

        // A non-zero return code or a missing result counts as a failure and shows the full fail
        // state, even if earlier pages already loaded.
        if (model.getReturncode() == 0 && model.getResult() != null) {
            // Example: a page of 12 items keeps load-more active, while a page of 7 items, or a
            // null list, sets LOADING_NO_MORE.
            if (model.getResult().getList() != null && model.getResult().getList().size() >= PAGE_SIZE) {
                mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
            } else {
                mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
            }
            mAdapter.addData(model.getResult().getList());
            // lastId is taken from the adapter's last item rather than from the page, so an empty
            // page leaves it at the same value.
            if (mAdapter.getAllData().size() != 0) {
                int lastIndex = mAdapter.getAllData().size() - 1;
                lastId = mAdapter.getAllData().get(lastIndex).getLastid();
            }
            refreshDataView();
        } else {
            mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            mAHErrorLayout.show();
        }
    }

    /**
     * Shows either the list or the empty view depending on whether the adapter holds any item.
     * Only when it is empty does it ask the presenter for share info, which then arrives in
     * getShareInfo or hideShareBtn.
     */
    private void refreshDataView() {
        mRecyclerView.setVisibility(mAdapter.getAllData().size() ==0 ? View.GONE : View.VISIBLE);
        notDataView.setVisibility(mAdapter.getAllData().size() !=0 ? View.GONE : View.VISIBLE);
        //获取分享信息
        if (mAdapter.getAllData().size() == 0) {
            getPresenter().getShareInfo();
        }
    }

    @Override
    public void loadFail() {
        // While lastId is still 0, as before any page has loaded, the whole screen shows the fail
        // state, whose action retries through initData. Later failures only mark the list footer
        // as failed.
        if (lastId == 0) {
            mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            mAHErrorLayout.show();
        } else {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        }
    }

    @Override
    public void getShareInfo(LuckDrawShareEntity response) {
        shareBtn.setVisibility(View.VISIBLE);
        mShareInfo = response;
    }

    @Override
    public void hideShareBtn() {
        shareBtn.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new page-view record every time the screen resumes.
        createPvParamsForUser(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareUtil.notifyOnPause(vShareDrawr);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is cancelled first, then the share drawer is told the activity is being
        // destroyed.
        getPresenter().cancel();
        ShareUtil.notifyOnDestroy(vShareDrawr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first closes an open share drawer and consumes the key. Otherwise back finishes the
        // activity before the key is passed on to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK && vShareDrawr.getVisibility() == View.VISIBLE) {
            vShareDrawr.closeDrawer();
            result = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Callers must make sure a user is signed in, because the link is built from the current
     * user's id and ticket without a null check here. onClick does that check.
     */
    private void shareDetails() {
        // Without a network a toast is shown and the drawer does not open.
        if (!NetUtil.CheckNetState()) {
            AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
            return;
        }
        if(mShareInfo != null && mShareInfo.getResult() != null) {
            ShareParams shareParams = new ShareParams();
            shareParams.source = 39;
            shareParams.title = mShareInfo.getResult().getTitle();
            shareParams.content = mShareInfo.getResult().getDescribe();

            String url = mShareInfo.getResult().getJumplink();
            // The suffix starts with & when the jump link already has a query, and with ?
            // otherwise. Example: a?x=1 becomes
            // a?x=1&prize=1&memberid=<userid>&uc_ticket=<PcpopClub>, while a becomes
            // a?prize=1&memberid=<userid>&uc_ticket=<PcpopClub>.
            String uRl = (url != null && url.contains("?") ? "&" : "?") + "prize=1&memberid=%1$s&uc_ticket=%2$s";
            url = url + String.format(uRl, HeyCarUserHelper.getInstance().getUserInfo().userid,
                    HeyCarUserHelper.getInstance().getUserInfo().PcpopClub);
            shareParams.shareUrl = url;

            String logoUrl = mShareInfo.getResult().getImgurl();
            // An empty image URL falls back to a fixed default image, for the logo here and for
            // the picture just below.
            shareParams.logoUrl = TextUtils.isEmpty(logoUrl) ? "https://images.example/club/heycar/images/180-180.png" : logoUrl;

            String imageUrl = mShareInfo.getResult().getImgurl();
            imageUrl = TextUtils.isEmpty(imageUrl) ? "https://images.example/club/heycar/images/180-180.png" : imageUrl;

            shareParams.imageUrl = imageUrl;

            // The drawer opens, the share click is recorded with the params' pvParams, and then
            // the params are bound to the drawer.
            ShareUtil.openWithCarFriend(vShareDrawr);
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawr, shareParams);
        }
    }

    /**
     * Adds user_id only when a user is signed in, sets this screen's page-view label, and starts
     * the page view only when isPV is true.
     */
    private void createPvParamsForUser(boolean isPV) {
        HCUmsParam userParam = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userParam.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }

        setPvLabel("heicar_event_newuser_friendlist_page");
        if (isPV) {
            beginPv(userParam);
        }
    }
}
