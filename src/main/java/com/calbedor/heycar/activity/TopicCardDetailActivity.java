/*
 * Shows one topic post with its paged reply list, and handles sharing, liking, commenting with an
 * optional photo, following the author and deleting one's own post. Start-up reads the topic id
 * and an optional reply to jump to from the launching intent. initData then sends two independent
 * requests: the post body fills the header through TopicDetailAdapter, and a page of replies fills
 * the list. When the server returns a different reply page than the one requested, the list starts
 * partway through the thread. An "earlier comments" row then pulls older pages in front on demand,
 * and several list fields keep those pieces in order. Likes, comments and deletes are broadcast
 * over EventBus, and this activity also listens for follow-state and topic-action events to
 * refresh its own view.
 */
package com.calbedor.heycar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ClubPhotoOptionAdapter;
import com.calbedor.heycar.adapters.TopicDetailAdapter;
import com.calbedor.heycar.adapters.recyclerDecoration.TopicCardDetailDecoration;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.beans.RbReplyInfoBean;
import com.calbedor.heycar.beans.ReplySuccessBean;
import com.calbedor.heycar.beans.SubRbReplyInfoBean;
import com.calbedor.heycar.beans.TopicDetailCommentBean;
import com.calbedor.heycar.beans.TopicDetailContentBean;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.dialog.CommentDialog2;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.UploadImageResult;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.fragments.UpdateUserInfoFragment;
import com.calbedor.heycar.interfaces.OnFollowActionListener;
import com.calbedor.heycar.interfaces.OnViewMoreReplies;
import com.calbedor.heycar.manager.DetailPlayController;
import com.calbedor.heycar.manager.FollowController;
import com.calbedor.heycar.servant.AddTopicCoomentOrReplySeravnt;
import com.calbedor.heycar.servant.DeleteTopicSeravnt;
import com.calbedor.heycar.servant.HCUploadImageServant;
import com.calbedor.heycar.servant.TopicDetailCommentServant;
import com.calbedor.heycar.servant.TopicDetailServant;
import com.calbedor.heycar.servant.TopicLikeServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHPhotoUpDrawer;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ProgressDialog;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click handler for the title bar and bottom bar, as the callback for loading
 * earlier replies, and as the follow-button listener. initView passes this activity to the
 * adapter's constructor in all three argument slots.
 */
public class TopicCardDetailActivity extends HCBaseActivity implements
        View.OnClickListener, OnViewMoreReplies, OnFollowActionListener {

    private final static String TAG = TopicCardDetailActivity.class.getSimpleName();

    /**
     * Replies per page for every comment request. It is also the size threshold that sets the
     * load-more footer after a comment is added locally.
     */
    private static final int PAGE_SIZE = 12;

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivMore;
    private TextView tv_transfer;
    private LinearLayout ll_transfer;
    private TextView tv_comment;
    private LinearLayout ll_comment;
    private TextView tv_like;
    private LinearLayout ll_like;
    private RefreshableRecyclerView rvContent;
    private AHErrorLayout mAHErrorLayout;
    /**
     * Topic to show. It comes from the intent extra and is replaced by a deep link's postid when
     * that parses; it is 0 when neither is given.
     */
    private int topicId;
    /**
     * Sent with both the content request and every comment request; 0 when the intent has no such
     * extra.
     */
    private int memberId;
    private TopicDetailContentBean.ResultBean contentBean;
    private ImageView iv_like;
    private TopicDetailCommentBean.ResultBean commentBean;
    TopicDetailAdapter adapter;
    private CommentDialog2 commentDialog;
    private ClubPhotoOptionAdapter mPhotoOptionAdapter;
    private AHPhotoUpDrawer mOptionDrawer;
    /**
     * Absolute path handed to the camera for its output. It is read back when the capture result
     * arrives under request code 18, because the result itself carries no path here.
     */
    private String mImagePath;
    /**
     * Request code for the album picker, handled in onActivityResult next to the camera's code 18.
     */
    private final int REQUEST_OPEN_PHOTO_ALBUM = 2020;
    private AHShareDrawer vShareDrawr;
    private AddTopicCoomentOrReplySeravnt mAddTopicCoomentOrReplySeravnt;
    private ProgressDialog mProgressDialog;
    /**
     * True only when the activity was opened with a reply to jump to. anchorPosition clears it
     * before its single scroll.
     */
    private boolean isShowFloor;

    /**
     * Reply id to jump to. It is sent with comment requests and handed to the adapter, and
     * initResultData resets it to 0 when the first response arrives, so later page requests no
     * longer carry it.
     */
    private int positionReplyId;
    /**
     * Adapter position of the reply being jumped to; shared between anchorPosition and its delayed
     * reset.
     */
    private int floor;
    /**
     * Last page received for the main reply list. reqestComment pre-increments it for each
     * request, and initResultData overwrites it with the page the server actually returned.
     */
    private int mPageIndex = 1;
    /**
     * 请求之前评论的页码
     */
    private int beforePageIndex = 1;
    /**
     * 当前装配当前评论评论对象集合的分页页码
     */
    private int mCurrentPageIndex = 1;
    /**
     * 当前装载当前评论评论对象集合
     */
    private List<SubRbReplyInfoBean> currentCommentReplyLists = new ArrayList<>();
    private TopicLikeServant mTopicLikeServant = new TopicLikeServant();
    /**
     * When set by the intent, the first non-empty reply load scrolls to position 1 instead of
     * anchoring to a reply; the flag is used once.
     */
    private boolean isScrollGodArea = false;
    private DeleteTopicSeravnt mDeleteTopicSeravnt;
    /**
     * Id of the logged-in user, captured by young_find_ht_detail on each content request and 0
     * until a user is seen. showReportDialog and deleteTopic use this captured value.
     */
    private int userId = 0;

    /**
     * Main-thread handler used only for the delayed highlight reset in anchorPosition.
     */
    private Handler mHandler = new Handler();

    /**
     * Replies from the anchor page onward. It is filled only while the earlier-comments row is
     * shown, and list rebuilds append it after the earlier pages.
     */
    private List<SubRbReplyInfoBean> afterCommentReplyLists = new ArrayList<>();
    /**
     * 已经加载的之前评论的评论对象
     */
    private List<SubRbReplyInfoBean> beforeCommentReplyLists = new ArrayList<>();
    /**
     * Top-level comments posted during this visit while the earlier-comments row is shown; they
     * are placed before everything else when the list is rebuilt.
     */
    private List<SubRbReplyInfoBean> newlyAddCommentReplyLists = new ArrayList<>();
    private DetailPlayController mPlayController = new DetailPlayController();
    /**
     * Page-view statistics parameters filled by young_find_ht_detail and handed to beginPv and
     * endCurrentDataBeginPv.
     */
    HCUmsParam umsParams = new HCUmsParam();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy. From then on onEvent receives
        // follow and topic-action events, including the ones this activity posts itself through
        // likeAndDelete.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initBundle() {
        // Every extra defaults to 0 or false, so a launch without extras requests topic 0 with no
        // jump target.
        memberId = getIntent().getIntExtra("memberId", 0);
        topicId = getIntent().getIntExtra("topicId", 0);
        isScrollGodArea = getIntent().getBooleanExtra("isScrollGodArea", false);
        positionReplyId = getIntent().getIntExtra("positionReplyId", 0);
        // A non-zero positionReplyId turns on the one-time scroll to that reply.
        isShowFloor = positionReplyId != 0 ? true : false;
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // A deep link's numeric "postid" query parameter overrides the topicId extra.
            try {
                topicId = Integer.parseInt(uri.getQueryParameter("postid"));
            } catch (NumberFormatException e) {
                // Integer.parseInt throws NumberFormatException for a missing (null) or
                // non-numeric postid, so topicId keeps the value from the extra.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
        // The content and the first reply page are requested in parallel, and their callbacks may
        // finish in either order. Pull-to-refresh and the error layout's retry both come back
        // through here.
        requestContent();
        reqestComment(false);
    }

    public void requestContent() {
        // Records the page-view parameters before the request is sent. endCurrentDataBeginPv at
        // the end of this method receives the same umsParams object.
        young_find_ht_detail(topicId, true);
        TopicDetailServant servant = new TopicDetailServant();
        servant.getTopicContent(memberId, topicId, new ResponseListener<TopicDetailContentBean>() {
            @Override
            public void onReceiveData(TopicDetailContentBean topicDetailContentBean, EDataFrom eDataFrom, Object o) {
                // A null result is stored too. transfer, like, startUpPicAndContent and
                // showReportDialog then return early until a later load succeeds.
                contentBean = topicDetailContentBean.getResult();
                if (contentBean != null) {
                    // The like state and both counters come from the server copy; islike 1 marks
                    // the topic as liked.
                    iv_like.setSelected(contentBean.getIslike() == 1 ? true : false);
                    adapter.setContent(contentBean);
                    mAHErrorLayout.setVisibility(View.GONE);
                    tv_like.setText(StringUtil.formatLikeOrReplyStr(contentBean.getT_likecount(), 0));
                    tv_comment.setText(StringUtil.formatLikeOrReplyStr(contentBean.getT_replycount(), 1));
                } else {
                    // No result: the pull indicator stops and the error layout switches to its
                    // load-failure type.
                    rvContent.onRefreshComplete();
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                rvContent.onRefreshComplete();
                mAHErrorLayout.setVisibility(View.VISIBLE);
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                // On failure the video player is also paused.
                errorRefresh();
            }
        });
        endCurrentDataBeginPv(umsParams);
    }

    /**
     * @param isLoadMore 是否加载更多
     */
    public void reqestComment(final boolean isLoadMore) {
        TopicDetailCommentServant commentServant = new TopicDetailCommentServant();
        // A fresh load resets the index to 0, so the pre-increment requests page 1. Load-more
        // requests the page after the last one received, e.g. 3 after page 2.
        mPageIndex = !isLoadMore ? 0 : mPageIndex;
        commentServant.getTopicComment(memberId, topicId, ++mPageIndex, PAGE_SIZE, positionReplyId, new ResponseListener<TopicDetailCommentBean>() {
            @Override
            public void onReceiveData(TopicDetailCommentBean topicDetailCommentBean, EDataFrom eDataFrom, Object o) {
                initResultData(topicDetailCommentBean, isLoadMore);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                if (isLoadMore) {
                    // Rolls the index back so the next load-more retries the same page. For
                    // example, a failed request for page 4 leaves the index at 3.
                    if (mPageIndex > 1) {
                        mPageIndex -= 1;
                    }
                    ((LoadMoreRecyclerView) rvContent.getListView())
                            .setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
                } else {
                    rvContent.onRefreshComplete();
                }
            }
        });
    }

    private void initResultData(TopicDetailCommentBean topicDetailCommentBean, boolean isLoadMore) {
        commentBean = topicDetailCommentBean.getResult();
        List<SubRbReplyInfoBean> lists = topicDetailCommentBean.getResult().getReplylist();
        // On a fresh load mPageIndex is still 1 here. If the server returned another page, as can
        // happen when a jump-to reply id was sent, the list starts partway through the thread and
        // an earlier-comments row is placed at adapter position 2. For example, asking for page 1
        // and getting page 3 back shows the row.
        if (!isLoadMore) {
            if (mPageIndex != commentBean.getPageindex()) {

                adapter.setShowAddCommentPage(true);
                adapter.setAddCommentPagePosition(2);
            } else if (mPageIndex == commentBean.getPageindex()) {
                adapter.setShowAddCommentPage(false);
            }
        }
        // Only the first response after launch carries the jump target. Its page becomes
        // mCurrentPageIndex, the limit up to which requestCommentList loads earlier pages.
        if (positionReplyId != 0) {
            positionReplyId = 0;
            mCurrentPageIndex = commentBean.getPageindex();
        }

        // Paging continues from the page actually received, so the next load-more after page 3
        // asks for page 4.
        mPageIndex = commentBean.getPageindex();
        // The footer shows "no more" once the last page has arrived; otherwise it keeps loading.
        if (mPageIndex >= topicDetailCommentBean.getResult().getPagecount()) {
            rvContent.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        } else {
            rvContent.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        }
        // Load-more appends the page. While the earlier-comments row is shown, the same page is
        // also kept in afterCommentReplyLists, so later rebuilds of the list don't drop it.
        if (isLoadMore) {
            adapter.addData(lists);
            if (adapter.isShowAddCommentPage()) {
                afterCommentReplyLists.addAll(lists);
            }
        } else {
            // A fresh load replaces the whole list. When the row is shown, it also restarts
            // afterCommentReplyLists from this page.
            if (adapter.isShowAddCommentPage()) {
                afterCommentReplyLists.clear();
                afterCommentReplyLists.addAll(lists);
            }
            rvContent.onRefreshComplete();
            adapter.setData(lists);
        }
        // An empty list overrides the footer status set above.
        if (adapter.getDataCount() == 0) {
            rvContent.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
        } else {

            // A scroll request from the intent takes precedence over anchoring and is used only
            // once.
            if (isScrollGodArea) {
                isScrollGodArea = false;
                ((LoadMoreGridLayoutManager) rvContent.getLayoutManager()).scrollToPositionWithOffset(1, 0);
            } else {
                anchorPosition();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On any non-landscape change the status bar is restored to the title-bar color. The
        // change is posted through rvContent so it runs on a later main-thread pass rather than
        // inside this callback.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            rvContent.post(new Runnable() {
                @Override
                public void run() {
                    statusBarHelper.fullScreen(true);
                    statusBarHelper.setOver(false);
                    statusBarHelper.setStatusBarColor(getResources().getColor(R.color.title_bar_color));
                }
            });
        }
    }

    private void anchorPosition() {
        // Runs once, because the flag is cleared before the scan.
        if (isShowFloor) {
            isShowFloor = !isShowFloor;
            floor = 0;
            // Scans every reply, so if the id appears more than once the last match wins. The +2
            // places list index i two adapter positions further down; for example, the reply at
            // index 3 lands at position 5.
            for (int i = 0; i < adapter.getAllData().size(); i++) {
                if (adapter.getPositionReplyId() == adapter.getAllData().get(i).getReply_id()) {
                    floor = i + 2;
                    if (adapter.isShowAddCommentPage()) {
                        // The "earlier comments" row pushes later replies down by one. With the
                        // row at 2, a reply at position 5 becomes 6 and a reply at position 2
                        // becomes 3, while a reply below position 2 is not shifted.
                        floor = floor >= adapter.getAddCommentPagePosition() ? floor + 1 : floor;
                    }
                }
            }
            // If no reply matched, floor stays 0 and the scroll goes to the top.
            adapter.notifyDataSetChanged();
            ((LoadMoreGridLayoutManager) rvContent.getLayoutManager()).scrollToPositionWithOffset(floor, 0);
            // After 3 seconds the adapter's jump target is cleared and only that row is redrawn.
            // The bound check skips the redraw if the list now has fewer items than floor.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setPositionReplyId(0);
                    if (floor <= adapter.getAdapterItemCount()) {
                        adapter.notifyItemChanged(floor);
                    }
                }
            }, 3000);
        }
    }


    @Override
    protected void initView() {
        // Color for this page's status bar. After a rotation out of landscape,
        // onConfigurationChanged sets title_bar_color instead.
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.color_ffef7f));
        vShareDrawr = (AHShareDrawer) findViewById(R.id.share_drawer);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("内容详情");
        ivMore.setVisibility(View.VISIBLE);
        rvContent = (RefreshableRecyclerView) findViewById(R.id.rv_content);
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        tv_transfer = (TextView) findViewById(R.id.tv_transfer);
        ll_transfer = (LinearLayout) findViewById(R.id.ll_transfer);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        tv_like = (TextView) findViewById(R.id.tv_like);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        mOptionDrawer = (AHPhotoUpDrawer) findViewById(R.id.club_option_drawer);
        //设置Listener
        ll_transfer.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_like.setOnClickListener(this);

        adapter = new TopicDetailAdapter(this, this, this);
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(this, 1);
        rvContent.setLayoutManager(layoutManager);
        // New rows appear without an add animation and moves take 100 ms. The animator can be
        // null, hence the check.
        RecyclerView.ItemAnimator itemAnimator = rvContent.getListView().getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(100);
        }
        rvContent.addItemDecoration(new TopicCardDetailDecoration());
        rvContent.triggerLoadMore();

        rvContent.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // Pull-to-refresh reruns initData, which reloads the content and restarts reply
                // paging from page 1.
                initData();
                return false;
            }
        });
        rvContent.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Reaching the end of the list requests the next reply page.
                reqestComment(true);
            }
        });

        // The adapter gets the jump target before any data arrives. The row position starts at 0
        // until the first reply page decides whether an earlier-comments row exists.
        adapter.setPositionReplyId(positionReplyId);
        adapter.setAddCommentPagePosition(0);

        rvContent.setAdapter(adapter);
        initUpOptionDrawer(this);
        commentDialog = new CommentDialog2(this);

        mAHErrorLayout = (AHErrorLayout) findViewById(R.id.aherrorlayout);
        // The loading state stays visible until content arrives; requestContent hides it on
        // success.
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);

    }

    @Override
    protected void initListener() {
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // Retrying after a failure reloads both the content and the first reply page.
                initData();
            }
            @Override
            public void onNoDataStatusAction(View v) {

            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_topic_card_detail;
    }

    @Override
    public void onClick(View view) {
        // Comment, like and the more menu each require a logged-in user; without one they open
        // FastLoginActivity and stop. Back and share need no login.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackToHomePage();
                break;
            case R.id.ll_transfer:
                transfer();
                break;
            case R.id.ll_comment:
                //先判断当前是否已经登陆,未登陆跳转登陆界面
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo == null) {
                    startActivity(new Intent(this, FastLoginActivity.class));
                    return;
                }
                // Type 1 with no bean and target 0 posts a top-level comment on the topic.
                comment(null, 1, 0);
                break;
            case R.id.ll_like:
                //先判断当前是否已经登陆,未登陆跳转登陆界面
                UserInfo userInfo1 = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo1 == null) {
                    startActivity(new Intent(this, FastLoginActivity.class));
                    return;
                }
                like();
                break;
            case R.id.iv_more:
                //先判断当前是否已经登陆,未登陆跳转登陆界面
                UserInfo userInfo2 = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo2 == null) {
                    startActivity(new Intent(this, FastLoginActivity.class));
                    return;
                }
                showReportDialog();
                break;
        }
    }

    public void transfer() {

        // Sharing does nothing until content has loaded.
        if (contentBean != null) {
            ShareParams shareParams = new ShareParams();
            shareParams.source = 39;
            shareParams.title = contentBean.getTip_title();
            shareParams.content = contentBean.getT_content();
            shareParams.shareUrl = StringUtil.getYoungShareUrl2(contentBean.getT_topicid());
            shareParams.nickName = contentBean.getT_nickname();
            String logo;
            // Share image: topictype 2 uses the video cover with a URL prefix added, and other
            // types use the first attached image. Both fall back to a fixed default image when
            // theirs is empty.
            if (contentBean.getTopictype() == 2) {
                if (!TextUtils.isEmpty(contentBean.getVideo().getVideoimg())) {
                    logo = StringUtil.addPrefixForUrl(contentBean.getVideo().getVideoimg());
                } else {
                    logo = "https://s.autoimg.cn/club/heycar/images/180-180.png";
                }
            } else {
                if (contentBean.getT_imgurl() != null && contentBean.getT_imgurl().size() != 0) {
                    logo = contentBean.getT_imgurl().get(0);
                } else {
                    logo = "https://s.autoimg.cn/club/heycar/images/180-180.png";
                }
            }
            shareParams.logoUrl = logo;
            shareParams.imageUrl = logo;
            // Opens the share drawer, records a share-click page view, then binds the parameters
            // to the drawer.
            ShareUtil.openWithCarFriend(vShareDrawr);
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawr, shareParams);
        }

    }

    /**
     * Type 1 posts a top-level comment, leaving bean unused and the parent reply at 0. Any other
     * type replies to bean, which must then be non-null because startUpPicAndContent reads its
     * reply id. targetReplyId is passed through unchanged.
     */
    public void comment(final SubRbReplyInfoBean bean, final int type, final int targetReplyId) {
        if (commentDialog == null) {
            commentDialog = new CommentDialog2(this);
        }
        // One dialog is reused, so its text and image are cleared on each open. Its listener is
        // replaced by one that captures this call's bean, type and target.
        commentDialog.setImg("");
        commentDialog.setText("");
        commentDialog.setOnButtonClickListener(new CommentDialog2.OnButtonClickListener() {
            @Override
            public void onCancelButtonClick() {
                commentDialog.dismiss();
                // Cancel also clears the "imgfile" preference string.
                SPUtil.commitString("imgfile", "");
            }

            @Override
            public void onSendButtonClick(String content) {
                // The empty check reads the dialog's input and image. The text actually sent is
                // the content argument that the dialog passes to this callback.
                String text = commentDialog.getInputContent();
                String url = commentDialog.getImg();
                if (TextUtils.isEmpty(text) && TextUtils.isEmpty(url)) {
                    AHToastUtil.makeText(TopicCardDetailActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入内容或添加图片").show();
                    return;
                }
                commentDialog.dismiss();
                // The dialog's image is a local path; addReply uploads it first when one is
                // present.
                addReply(bean, commentDialog.getImg(), content, type, targetReplyId);
            }

            @Override
            public void getPublishPic(ImageView iv, ImageButton ib, RelativeLayout rl) {
                // Picking a photo hides the dialog. onActivityResult shows the same dialog again
                // with the chosen image set.
                commentDialog.dismiss();
                openDrawer();

            }
        });
        commentDialog.show();
    }

    public void openDrawer() {
        // Order matters: index 0 is the camera option and index 1 the album option, matching the
        // cases in initUpOptionDrawer.
        LinkedList<String> mOptionPhotoList = new LinkedList<>();
        mOptionPhotoList.add(getResources().getText(R.string.club_photo_option_item).toString());
        mOptionPhotoList.add(getResources().getText(R.string.club_photo_gallery_option_item).toString());
        mPhotoOptionAdapter.setList(mOptionPhotoList);
        mOptionDrawer.setVisibility(View.VISIBLE);
        mOptionDrawer.openDrawer();
    }

    private void initUpOptionDrawer(Context context) {
        mPhotoOptionAdapter = new ClubPhotoOptionAdapter(context);
        mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each choice starts its picker, then closes and hides the drawer. The album
                // choice reports back under REQUEST_OPEN_PHOTO_ALBUM.
                switch (position) {
                    case 0:
                        takePhoto();
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    case 1:
                        AlbumActivity.show(TopicCardDetailActivity.this, 1, 2, REQUEST_OPEN_PHOTO_ALBUM);
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }


    private void takePhoto() {

        // 检查内存卡是否存在，启动相机，否则提示，然后关闭抽屉
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 指定图片保存的文件
            final String dirPath = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM + File.separator +
                    "Camera";

            // The file name includes the current time in milliseconds, so each capture gets a new
            // file in the camera folder.
            final File mCurrentPhotoFile = new File(dirPath, "head_" + System
                    .currentTimeMillis() + ".jpg");
            // The path is stored before launching the camera, because onActivityResult reads it
            // back under request 18.
            mImagePath = mCurrentPhotoFile.getAbsolutePath();
            // 设置图片的保存路径
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile
                    (mCurrentPhotoFile));
            // 打开相机
            startActivityForResult(photoIntent, 18);
        } else {
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "没有检测到内存卡, 无法启动相机");
        }

    }

    private void choosePhoto() {
        // 打开相册，仅选择一张图片裁剪
        Intent photoIntent = new Intent();
        photoIntent.setClass(this, SelectDirectoryActivity.class);
        photoIntent.putExtra("maxSelectNum", 1);// 最大就选一张图片
        photoIntent.putExtra("crop_single_image", 1);
        startActivityForResult(photoIntent, 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the comment dialog hidden.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 18:
                    // Registers the new photo with the media store before attaching its path to
                    // the comment dialog.
                    ImageUtils.updatePhotoAblumDB(this, mImagePath);
                    if (commentDialog != null) {
                        commentDialog.setImg(mImagePath);
                        commentDialog.show();
                    }
                    break;
                case REQUEST_OPEN_PHOTO_ALBUM:
                    //裁剪单张图片
                    IImageItem mSingleImage = data.getParcelableExtra("extra_mode_single_path");
                    String path = mSingleImage.getFilePath();
                    if (path != null && !path.isEmpty()) {
                        commentDialog.setImg(path);
                        commentDialog.show();

                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void startCropActivity(String path, int position) {
        SchemeUtil.invokeCropPhoto(new UpdateUserInfoFragment(), position + "", path,
                34);
    }

    public void addReply(final SubRbReplyInfoBean bean, String localImg, final String content, final int type, int targetReplyId) {
        // With a local image, the upload runs first and the reply is sent only after a URL comes
        // back. Without one, the reply goes out with an empty URL.
        if (localImg != null && localImg.length() > 0) {
            HCUploadImageServant hcUploadImageServant = new HCUploadImageServant();
            hcUploadImageServant.uploadImage(localImg, new ResponseListener<NetModel<UploadImageResult>>() {
                @Override
                public void onStart(Object o) {
                    // The progress dialog is shown only while the activity is alive. Each later
                    // callback dismisses it if it is showing.
                    if (content != null && !isFinishing()) {
                        mProgressDialog = ProgressDialog.show(TopicCardDetailActivity.this,
                                R.layout.progress_upload_pic_dialog, false);
                    }
                }

                @Override
                public void onReceiveData(NetModel<UploadImageResult> uploadImageResultNetModel, EDataFrom eDataFrom, Object o) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    String imgUrl = null;
                    // A return code of 0 is the only case that yields a URL. Anything else is
                    // reported as an upload failure, and no reply is posted.
                    if (uploadImageResultNetModel != null && uploadImageResultNetModel.getReturnCode() == 0) {
                        imgUrl = uploadImageResultNetModel.getResult().getUrl();
                    }
                    if (imgUrl == null) {
                        AHToastUtil.makeText(TopicCardDetailActivity.this,
                                AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片上传失败，请重新发送！").show();
                    } else if (content != null && !isFinishing()) {
                        startUpPicAndContent(bean, imgUrl, content, type, targetReplyId);
                    }
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    AHToastUtil.makeText(TopicCardDetailActivity.this,
                            AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片上传失败，请重新发送！").show();
                }
            });
        } else {
            startUpPicAndContent(bean, "", content, type, targetReplyId);
        }

    }

    private void startUpPicAndContent(final SubRbReplyInfoBean bean, final String url, final String content, final int type, int targetReplyId) {
        // The servant is created on first use and reused for later replies.
        if (mAddTopicCoomentOrReplySeravnt == null) {
            mAddTopicCoomentOrReplySeravnt = new AddTopicCoomentOrReplySeravnt();
        }
        // Requires a logged-in user; callers reach here only through the login-gated comment
        // action. Nothing is sent until contentBean has loaded.
        if (contentBean == null) {
            return;
        }
        // The author id and nickname come from the current user at send time.
        int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        String nick_name = HeyCarUserHelper.getInstance().getUserInfo().NickName;
        int topic_id = contentBean.getT_topicid();
        // A reply's parent is the comment it answers; a top-level comment (type 1) has parent 0.
        int parentReplyId = type == 1 ? 0 : bean.getReply_id();
        mAddTopicCoomentOrReplySeravnt.addReply(userId, nick_name, topic_id, type, targetReplyId, parentReplyId, content, url, new ResponseListener<ReplySuccessBean>() {
            @Override
            public void onReceiveData(ReplySuccessBean replySuccessBean, EDataFrom eDataFrom, Object o) {
                AHCustomToast.makeTextShow(TopicCardDetailActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, "回复成功", 3000);
                // Broadcasts a comment action (type 2) for this topic. This activity receives it
                // too and reloads the content when replies are listed.
                likeAndDelete(2);
                if (type == 1) {
                    // Counts are raised locally instead of refetched; for example, 9 replies
                    // becomes 10 on both the label and the content bean.
                    int replyCount = adapter.getContent().getT_replycount();
                    tv_comment.setText(StringUtil.formatLikeOrReplyStr(replyCount + 1, 1));
                    adapter.getContent().setT_replycount(replyCount + 1);
                    // Builds a local row for the new comment from the server's reply id and the
                    // current user's profile. It starts with zero likes and replies and the
                    // current time.
                    SubRbReplyInfoBean subRbReplyInfoBean = new SubRbReplyInfoBean();
                    subRbReplyInfoBean.setMemberid(HeyCarUserHelper.getInstance().getUserInfo().userid);
                    subRbReplyInfoBean.setNick_name(HeyCarUserHelper.getInstance().getUserInfo().NickName);
                    subRbReplyInfoBean.setReply_id(replySuccessBean.getResult().getReplyid());
                    subRbReplyInfoBean.setLike_count(0);
                    subRbReplyInfoBean.setIslike(0);
                    subRbReplyInfoBean.setReply_count(0);
                    subRbReplyInfoBean.setHead_pic(HeyCarUserHelper.getInstance().getUserInfo().Minpic);
                    subRbReplyInfoBean.setIsgodreply(0);
                    try {
                        subRbReplyInfoBean.setReply_date(DateTimeUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    List<String> imgs = new ArrayList<String>();
                    if (!TextUtils.isEmpty(url)) {
                        imgs.add(url);
                    }
                    subRbReplyInfoBean.setReply_imgs(imgs);
                    subRbReplyInfoBean.setTcontent(content);
                    // Seconds since the epoch, narrowed to int.
                    subRbReplyInfoBean.setTime_stamp((int) (System.currentTimeMillis() / 1000));
                    subRbReplyInfoBean.setTopic_id(adapter.getContent().getT_topicid());
                    subRbReplyInfoBean.setRb_replyinfo(new ArrayList<RbReplyInfoBean>());
                    // While the earlier-comments row is shown, the list is rebuilt in three parts:
                    // new comments, then the earlier pages loaded so far, then the anchor page
                    // onward. The row moves down one for each new comment, e.g. from 2 to 3.
                    if (adapter.isShowAddCommentPage()) {
                        List<SubRbReplyInfoBean> list = new ArrayList<SubRbReplyInfoBean>();
                        int moreReplies = adapter.getAddCommentPagePosition();
                        adapter.setAddCommentPagePosition(++moreReplies);
                        newlyAddCommentReplyLists.add(subRbReplyInfoBean);
                        list.addAll(newlyAddCommentReplyLists);
                        list.addAll(currentCommentReplyLists);
                        list.addAll(afterCommentReplyLists);
                        adapter.setData(list);

                    } else {
                        // Without the row, the comment is simply inserted at the top.
                        adapter.addCommentToTop(subRbReplyInfoBean);
                    }
                    // The footer status comes from the local list size: empty shows no data, 12
                    // (PAGE_SIZE) or more keeps loading, and fewer shows no more.
                    if (adapter.getAllData().size() == 0) {
                        ((LoadMoreRecyclerView) rvContent.getListView())
                                .setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
                    } else if (adapter.getAllData().size() >= PAGE_SIZE) {
                        ((LoadMoreRecyclerView) rvContent.getListView())
                                .setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                    } else {
                        ((LoadMoreRecyclerView) rvContent.getListView())
                                .setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
                    }

                } else {
                    // A reply to a comment is appended to that comment's nested list, which is
                    // created if absent, and the comment's reply count goes up by one. The whole
                    // list is redrawn because the row's position isn't tracked here.
                    List<RbReplyInfoBean> list = bean.getRb_replyinfo();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    RbReplyInfoBean rbReplyInfoBean = new RbReplyInfoBean();
                    rbReplyInfoBean.setNick_name(HeyCarUserHelper.getInstance().getUserInfo().NickName);
                    rbReplyInfoBean.setTcontent(content);
                    if (url != null && url.length() > 0) {
                        List<String> imgs = new ArrayList<>();
                        imgs.add(url);
                        rbReplyInfoBean.setReply_imgs(imgs);
                    }
                    list.add(rbReplyInfoBean);
                    bean.setRb_replyinfo(list);
                    bean.setReply_count(bean.getReply_count() + 1);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                if (error != null) {
                    // The server's error message, when present, is shown in a toast.
                    AHCustomToast.makeTextShow(TopicCardDetailActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, error.errorMsg, 3000);
                }
            }


        });
    }

    public void like() {
        // Needs loaded content for the topic and author ids; onClick has already checked for a
        // logged-in user.
        if (contentBean == null) {
            return;
        }
        int usrId = HeyCarUserHelper.getInstance().getUserInfo().userid;

        mTopicLikeServant.like(usrId, contentBean.getT_topicid(), contentBean.getT_memberid(), new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                // Broadcasts a like action (type 0). This activity receives it too and reloads the
                // content when replies are listed.
                likeAndDelete(0);
                GoodView goodView = new GoodView(TopicCardDetailActivity.this);
                goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                goodView.show(iv_like);
                iv_like.setSelected(true);
                // The label and bean are set from the count before the like plus one, e.g. 41
                // becomes 42. The bean then goes back to the adapter for the header.
                tv_like.setText(StringUtil.formatLikeOrReplyStr(contentBean.getT_likecount() + 1, 0));
                contentBean.setT_likecount(contentBean.getT_likecount() + 1);
                adapter.setContent(contentBean);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // Failures are only sent to the error log; the like icon and count stay unchanged.
                BuglyUtils.reportErrorLog("内容详情帖子点赞", error);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share drawer and the video player follow the activity lifecycle: resume, pause and
        // destroy are each forwarded to both.
        ShareUtil.notifyOnResume(vShareDrawr);
        mPlayController.onResume(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareUtil.notifyOnPause(vShareDrawr);
        mPlayController.onPause(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtil.notifyOnDestroy(vShareDrawr);
        EventBus.getDefault().unregister(this);
        mPlayController.onDestroy(this);
    }

    /**
     * This annotated method is the handler through which EventBus delivers EventButEvents.
     * onEventMainThread passes events to the same routine.
     */
    @Subscribe
    public void onEvent(EventButEvents event) {
        eventTransfer(event);
    }

    public void onEventMainThread(EventButEvents event) {
        eventTransfer(event);
    }

    private void eventTransfer(EventButEvents events) {

        // Follow change: the author's follow state in the header is updated. adapter.setShow gets
        // true for states 1, 3 and 4 and false for any other state.
        if (events.getFollowState() != null) {
            refreshCardState(events.getFollowState().state, events.getFollowState().getFmemberId());
            if (adapter != null) {
                int state = events.getFollowState().state;
                adapter.setShow(state == 1 || state == 4 || state == 3 ? true : false);
            }
        }

        // Topic actions are handled only when replies are listed and content has loaded. A like
        // (0) or comment (2) on this same topic reloads the content; a delete (1) is not handled
        // here.
        if (events.getTopicAction() != null && adapter != null && adapter.getAllData().size() != 0) {
            if (contentBean == null)
                return;
            EventButEvents.TopicAction mTopicAction = events.getTopicAction();
            if (contentBean.getT_topicid() == mTopicAction.getPostId()) {
                if (mTopicAction.getType() == 2 || mTopicAction.getType() == 0) {
                    requestContent();
                }
            }
        }
    }

    private void refreshCardState(int state, int fmemberId) {
        if (contentBean != null) {
            // Only when the event concerns this topic's author; the header at position 0 is then
            // redrawn.
            if (contentBean.getT_memberid() == fmemberId) {
                contentBean.setIsfollow(state);
                adapter.notifyItemChanged(0);
            }
        }
    }

    //统计
    private void young_find_ht_detail(int topicid, boolean isPageBegin) {
        // When nobody is logged in, userId keeps its previous value, which starts at 0.
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        final int topicId = topicid;
        umsParams.put("user_id", String.valueOf(userId), 1);
        umsParams.put("object_id", String.valueOf(topicId), 2);

        // Sets the page label. beginPv runs only when isPageBegin is true, and requestContent
        // always passes true.
        setPvLabel("young_find_ht_detail");
        if (isPageBegin) {
            beginPv(umsParams);
        }
    }

    /**
     * 帖子举报
     */
    private void showReportDialog() {
        if (contentBean == null) {
            return;
        }
        final GlobalDialog reportDialog = new GlobalDialog(this);
        reportDialog.setConfirmButtonTextColor("#ff6666");

        // The author sees a delete action and other users see a report action. The check uses
        // userId as captured on the last content request.
        if (contentBean.getT_memberid() == userId) {
            reportDialog.setConfirmButtonText("删除");
        } else {
            reportDialog.setConfirmButtonText("举报");
        }

        reportDialog.setOnButtonClickListener(new GlobalDialog.OnButtonClickListener() {
            @Override
            public void onConfirmButtonClick() {
                reportDialog.dismiss();
                // For the author, confirming opens a second prompt before anything is deleted.
                if (contentBean.getT_memberid() == userId) {
                    deleteTopicDialog();
                }
            }

            @Override
            public void onCancelButtonClick() {
                reportDialog.dismiss();
            }
        });
        reportDialog.show();
    }

    private void deleteTopicDialog() {
        DialogUtils.showDialog(this, "删除后无法恢复哟?", "确认", "取消", new DialogUtils.PromptListener() {
            @Override
            public void onClick(DialogUtils.CLICK_LISTENER which) {
                switch (which) {
                    // LEFT is the confirm choice and starts the delete; RIGHT only closes the
                    // prompt.
                    case LEFT:
                        deleteTopic();
                        break;
                    case RIGHT:
                        break;
                }
            }
        });
    }

    @Override
    public void onClickViewMoreReplies() {
        // Earlier pages load one per tap, starting at page 1. Without a network connection a toast
        // is shown instead.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                    getResources().getString(R.string.young_setting_network_not_available));
        } else {
            requestCommentList(beforePageIndex);
        }
    }

    /**
     * 删除帖子
     */
    private void deleteTopic() {
        if (mDeleteTopicSeravnt == null) {
            mDeleteTopicSeravnt = new DeleteTopicSeravnt();
        }
        // Uses the captured userId and the loaded topic id.
        mDeleteTopicSeravnt.deleteTopic(userId, contentBean.getT_topicid(), new ResponseListener<String>() {
            @Override
            public void onReceiveData(String userFocus, EDataFrom eDataFrom, Object o) {
                // On success a delete action (type 1) is broadcast and the activity closes.
                likeAndDelete(1);
                AHToastUtil.makeText(TopicCardDetailActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, "删除成功！").show();
                finish();
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                AHToastUtil.makeText(TopicCardDetailActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "删除失败！").show();
            }

        });
    }

    /**
     * 请求评论列表
     */
    private void requestCommentList(final int pageIndex) {
        TopicDetailCommentServant commentServant = new TopicDetailCommentServant();
        // By now initResultData has reset positionReplyId to 0, so this fetches a plain page.
        commentServant.getTopicComment(memberId, topicId, pageIndex, PAGE_SIZE, positionReplyId, new ResponseListener<TopicDetailCommentBean>() {
            @Override
            public void onReceiveData(TopicDetailCommentBean topicDetailCommentBean, EDataFrom eDataFrom, Object o) {
                // Earlier pages collect in currentCommentReplyLists in page order. The list is
                // rebuilt as the earlier pages followed by the anchor page onward, and the row
                // sits right after the earlier pages; e.g. after one 12-reply page it moves to
                // position 14.
                List<SubRbReplyInfoBean> lists = topicDetailCommentBean.getResult().getReplylist();
                currentCommentReplyLists.addAll(lists);
                beforeCommentReplyLists.clear();
                beforeCommentReplyLists.addAll(currentCommentReplyLists);
                beforeCommentReplyLists.addAll(afterCommentReplyLists);
                adapter.setData(beforeCommentReplyLists);
                adapter.setAddCommentPagePosition(currentCommentReplyLists.size() + 2);
                // With mCurrentPageIndex 3, the tap for page 1 leaves beforePageIndex at 2 and the
                // row visible. The tap for page 2 raises it to 3 and hides the row, so the anchor
                // page isn't fetched again.
                ++beforePageIndex;
                if (beforePageIndex >= mCurrentPageIndex) {
                    adapter.setShowAddCommentPage(false);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);

                // Pauses playback, rolls beforePageIndex back only if it has moved past the
                // requested page, and shows a toast; the list is left unchanged.
                errorRefresh();
                if (beforePageIndex > pageIndex) {
                    beforePageIndex -= 1;
                }
                AHToastUtil.makeText(TopicCardDetailActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "加载失败,请稍后重试！").show();

            }
        });
    }

    @Override
    public void onFollowClickListener(int userId, int status) {
        // Status 0 or 2 sends a follow request; any other status opens the unfollow confirmation.
        if (HeyCarUserHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(this, FastLoginActivity.class));
        } else if ((status == 0 || status == 2)) {
            FollowController.getInstance().followUser(HeyCarUserHelper.getInstance().getUserInfo().userid, userId, this);
        } else {
            FollowController.getInstance().showUnsubscribeFollowDialog(HeyCarUserHelper.getInstance().getUserInfo().userid, userId, this);
        }
    }

    /**
     * @param type
     *  0 点赞   1  删除   2  评论
     */
    private void likeAndDelete(int type) {
        // Relies on contentBean being non-null; each calling path checks it before starting its
        // request.
        EventButEvents events = new EventButEvents();
        events.setTopicAction(new EventButEvents.TopicAction(type, contentBean.getT_topicid()));
        EventBus.getDefault().post(events);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackToHomePage();
    }

    private void errorRefresh() {
        // Called on load failures to pause the video player.
        mPlayController.onPause(this, true);
    }
}
