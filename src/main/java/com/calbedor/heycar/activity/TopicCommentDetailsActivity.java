/*
 * Shows one comment of a topic together with its paged replies, and lets the user like, reply to,
 * or add a picture to a reply. A load first fetches the comment detail, which becomes the list
 * header, then fetches the first reply page. When the screen opens on a specific reply, the server
 * may return a later page; a "view more" row then pulls earlier pages in above it, and the screen
 * scrolls to and briefly highlights that reply. Posting goes through the comment dialog, an
 * optional camera or album picture, an image upload, and then a reply request whose result is
 * inserted locally without reloading.
 */
package com.calbedor.heycar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ClubPhotoOptionAdapter;
import com.calbedor.heycar.adapters.commend.CommentCardAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.beans.ReplySuccessBean;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.dialog.CommentDialog2;
import com.calbedor.heycar.entity.CommentReplyEntity;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.TopicCommentDetailEntity;
import com.calbedor.heycar.entity.UploadImageResult;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.interfaces.OnCommentItemActionListener;
import com.calbedor.heycar.interfaces.OnViewMoreReplies;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.servant.AddTopicCoomentOrReplySeravnt;
import com.calbedor.heycar.servant.GetCommentReplyServant;
import com.calbedor.heycar.servant.HCUploadImageServant;
import com.calbedor.heycar.servant.ReplyLikeServant;
import com.calbedor.heycar.servant.TopicCommendDetailServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.AHPhotoUpDrawer;
import com.calbedor.heycar.views.ProgressDialog;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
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
 * Acts as its own listener for the adapter's comment and reply callbacks, for the "view more" row
 * and for header clicks. Much of the state below is shared between the paging callbacks and the
 * posting flow.
 */
public class TopicCommentDetailsActivity extends HCBaseActivity implements OnCommentItemActionListener,
        OnViewMoreReplies, View.OnClickListener {

    private TextView titleTv;
    private ImageView backIv, selectPicIv;
    private TextView inputCommentTv;
    private AHErrorLayout mAHErrorLayout;
    private AHPhotoUpDrawer mOptionDrawer;
    private ClubPhotoOptionAdapter mPhotoOptionAdapter;
    private RefreshableRecyclerView mRecyclerView;
    private CommentCardAdapter mAdapter;
    /**
     * Id of the comment whose details and replies this screen shows. It is read once from the
     * intent and defaults to 0.
     */
    private int replyId;
    private CommentDialog2 commentDialog;
    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    private final int REQUEST_OPEN_PHOTO_ALBUM = 2021;
    private String mImagePath; // 照片的绝对路径
    /**
     * mPageIndex is the last reply page requested or loaded, and it is synced to the server's page
     * after each response. Each page holds up to 12 replies.
     */
    private int mPageIndex = 1, mPageSize = 12;
    private TopicCommendDetailServant mTopicCommendDetailServant;
    private GetCommentReplyServant mGetCommentReplyServant;
    private AddTopicCoomentOrReplySeravnt mAddTopicCoomentOrReplySeravnt;
    private ReplyLikeServant mReplyLikeServant;
    private ProgressDialog mProgressDialog;
    /**
     * Comment detail from the server. It stays null until the first detail response, so reply()
     * and the other actions that read it depend on that response having arrived.
     */
    private TopicCommentDetailEntity.ResultBean mSubRbReplyInfoBean;
    /**
     * Id of the reply to jump to on first load. initResultData clears it after the first reply
     * list, so later requests no longer ask for that reply's page.
     */
    private int positionReplyId;
    /**
     * True while a jump to positionReplyId is still pending; anchorPosition flips it so the jump
     * happens once.
     */
    private boolean isShowFloor;
    /**
     * Adapter position of the anchored reply, shared with the delayed runnable that clears its
     * highlight.
     */
    private int floor;
    private boolean isBack;
    private Handler mHandler = new Handler();
    /**
     * Next earlier page that "view more" will request, counting up from 1 toward
     * mCurrentPageIndex.
     */
    private int beforePageIndex = 1;  // 获取上面评论的当前页
    /**
     * Page on which the anchored reply was found; earlier pages are fetched until beforePageIndex
     * reaches it.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Earlier pages gathered by "view more", kept in page order, shown above the "view more" row.
     */
    private List<CommentReplyEntity.ResultBean.ListBean> currentCommentReplyLists = new ArrayList<>();
    /**
     * Replies from the anchored page onward, kept only while the "view more" row is shown, so
     * earlier pages can be put in front of them.
     */
    private List<CommentReplyEntity.ResultBean.ListBean> afterCommentReplyLists = new ArrayList<>();
    /**
     * Scratch list rebuilt on each "view more" response from the earlier and later lists and
     * handed to the adapter.
     */
    private List<CommentReplyEntity.ResultBean.ListBean> beforeCommentReplyLists = new ArrayList<>();
    /**
     * Replies posted on this screen while the "view more" row is shown, kept so each list rebuild
     * puts them first.
     */
    private List<CommentReplyEntity.ResultBean.ListBean> newlyAddCommentReplyLists = new ArrayList<>();

    @Override
    public void initBundle() {
        // The intent extras decide which comment to show, whether "view original" should simply
        // finish, and which reply (0 for none) to scroll to.
        replyId = getIntent().getIntExtra("replyId", 0);
        isBack = getIntent().getBooleanExtra("isBack", false);
        positionReplyId = getIntent().getIntExtra("positionReplyId", 0);
        // A non-zero positionReplyId means the first reply list must be scrolled to and highlight
        // that reply.
        isShowFloor = positionReplyId != 0;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ffef7f), 0);
        titleTv = (TextView) findViewById(R.id.tv_title);
        backIv = (ImageView) findViewById(R.id.img_left);
        selectPicIv = (ImageView) findViewById(R.id.select_pic_iv);
        inputCommentTv = (TextView) findViewById(R.id.input_comment_tv);
        mAHErrorLayout = (AHErrorLayout) findViewById(R.id.aherrorlayout);
        mOptionDrawer = (AHPhotoUpDrawer) findViewById(R.id.club_option_drawer);
        mRecyclerView = (RefreshableRecyclerView) findViewById(R.id.comment_recyclerview);
        // The adapter is built before any detail response exists, so the header entity reaches it
        // later through setEntity in getCommendDetail.
        mAdapter = new CommentCardAdapter(this, mSubRbReplyInfoBean, onItemClickListener, onImgClickListener, this, this);
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.triggerLoadMore();
        // Gives the adapter the reply id to highlight; a pull to refresh resets it to 0.
        mAdapter.setPositionReplyId(positionReplyId);
        mRecyclerView.setAdapter(mAdapter);

        titleTv.setText(R.string.comment_details_title);
        // The error layout starts in loading state and covers the list until initResultData hides
        // it or a failure switches it to load-fail.
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);  // 设置加载状态
        initUpOptionDrawer(this);
        commentDialog = new CommentDialog2(this);
        initListeners();
    }

    private void initListeners() {
        backIv.setOnClickListener(this);
        selectPicIv.setOnClickListener(this);
        inputCommentTv.setOnClickListener(this);
        // pulltorefresh
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // A manual refresh drops the highlight and reloads the detail and the first reply
                // page; positionReplyId is usually already 0 here, so no jump happens.
                mAdapter.setPositionReplyId(0);
                getCommendDetail(false);
                return false;
            }
        });

        // Scrolling to the end fetches only the next reply page and skips the detail request.
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                getCommendDetail(true);
            }
        });

        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retry after a failure repeats the full load, detail first.
                getCommendDetail(false);
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        getCommendDetail(false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.topic_comment_details_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:  // 返回
                finish();
                break;
            // The input bar and the picture button both open the comment dialog aimed at the main
            // comment.
            case R.id.input_comment_tv:  // 输入评论
                reply();
                break;
            case R.id.select_pic_iv:  // 添加照片
                reply();
                break;
        }
    }

    /**
     * comment
     */
    private void reply() {
        // Without a logged-in user the login screen opens. Before the detail has loaded, nothing
        // happens.
        UserInfo userInfo1 = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo1 == null) {
            Intent intent = new Intent(this, FastLoginActivity.class);
            startActivity(intent);
        } else if (mSubRbReplyInfoBean != null) {
            // A member id of 0 and a null nick name mark the reply as aimed at the main comment;
            // startUpPicAndContent relies on this.
            comment(mSubRbReplyInfoBean.getReplyId(), null, 0, null);
        }
    }

    /**
     * comment detail
     */
    private void getCommendDetail(boolean isLoadMore) {
        if (!isLoadMore) {
            if (mTopicCommendDetailServant == null) {
                mTopicCommendDetailServant = new TopicCommendDetailServant();
            }
            // Logged-out users are sent as user id 0.
            int userId = 0;
            if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
                userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            }

            mTopicCommendDetailServant.getCommentDetail(userId, replyId, new ResponseListener<TopicCommentDetailEntity>() {
                @Override
                public void onReceiveData(TopicCommentDetailEntity topicCommentDetailEntity, EDataFrom eDataFrom, Object o) {
                    mSubRbReplyInfoBean = topicCommentDetailEntity.getResult();
                    mAdapter.setEntity(mSubRbReplyInfoBean);
                    // The reply list can only be requested after the detail arrives, because
                    // getReplyList reads the reply id from mSubRbReplyInfoBean.
                    getReplyList(isLoadMore);
                    // umsParams
                    young_find_ht_comment_detail(mSubRbReplyInfoBean.getTopicId(), true);
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    mRecyclerView.onRefreshComplete();
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);  // 设置加载失败
                }
            });
        } else {
            getReplyList(isLoadMore);
        }
        // umsParams
        endCurrentDataBeginPv(umsParams);
    }

    /**
     * Works out the page to request from mPageIndex. A refresh resets it to 0, so page 1 is asked
     * for; a load more after page 2 asks for page 3. mPageIndex is advanced before the response
     * arrives.
     */
    private void getReplyList(boolean isLoadMore) {
        if (mGetCommentReplyServant == null) {
            mGetCommentReplyServant = new GetCommentReplyServant();
        }
        if (!isLoadMore) {
            mPageIndex = 0;
        }
        int pageIndex = mPageIndex + 1;
        mPageIndex = pageIndex;
        // While positionReplyId is non-zero it goes with the request, and the response's pageindex
        // can then differ from the page requested; initResultData compares the two.
        mGetCommentReplyServant.getCommentReplyList(mSubRbReplyInfoBean.getReplyId(), pageIndex, mPageSize
                , positionReplyId, new ResponseListener<CommentReplyEntity>() {
            @Override
            public void onReceiveData(CommentReplyEntity commentReplyEntity, EDataFrom eDataFrom, Object o) {
                initResultData(commentReplyEntity, commentReplyEntity.getResult().getList(), isLoadMore);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                mRecyclerView.onRefreshComplete();
                if (isLoadMore) {  // 加载更多失败

                    // Rolls back the advance from this request so a retry asks for the same page
                    // again. For example, a failed request for page 3 puts mPageIndex back to 2,
                    // and the next load more asks for 3. The guard keeps it at least 1.
                    if (mPageIndex > 1) {
                        mPageIndex -= 1;
                    }
                    ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);//加载失败
                } else {  // 加载失败
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);  // 设置加载失败
                }
            }
        });
    }

    private void initResultData(CommentReplyEntity commentReplyEntity,
                                List<CommentReplyEntity.ResultBean.ListBean> list, boolean isLoadMore) {
        mAHErrorLayout.setVisibility(View.GONE);
        // On refresh, a response page other than the one requested means the list starts after the
        // first page. With a non-empty list and a non-zero page, the "view more" row is put at
        // position 0 so earlier pages can be fetched. If the list is empty or the page is 0, the
        // row's state is left as it was.
        if (!isLoadMore && mPageIndex != commentReplyEntity.getResult().getPageindex()) {
            if (list.size() != 0 && commentReplyEntity.getResult().getPageindex() != 0) {
                mAdapter.setShowAddCommentPage(true);
                mAdapter.setAddCommentPagePosition(0);
            }
        } else if (!isLoadMore && mPageIndex == commentReplyEntity.getResult().getPageindex()) {
            mAdapter.setShowAddCommentPage(false);
        }
        // Consumed once: the anchor id is cleared so later pages are fetched normally, and the
        // anchored reply's page is kept as the upper bound for "view more".
        if (positionReplyId != 0) {  // 针对回复用户的评论
            positionReplyId = 0;
            mCurrentPageIndex = commentReplyEntity.getResult().getPageindex();
        }

        // Continues paging from the server's page. For example, an anchored response for page 3 of
        // 5 makes the next load more request page 4, and page 5 of 5 stops further loading.
        mPageIndex = commentReplyEntity.getResult().getPageindex();  // 当前页
        if (mPageIndex >= commentReplyEntity.getResult().getPagecount()) { // 已经加载完所有评论
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        } else {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        }
        if (isLoadMore) {  // 加载更多的评论
            mAdapter.addData(list);
            // While the "view more" row is shown, each later page is also copied into
            // afterCommentReplyLists so list rebuilds keep it.
            if (mAdapter.isShowAddCommentPage()) {
                afterCommentReplyLists.addAll(list);
            }
        } else {
            if (mAdapter.isShowAddCommentPage()) {
                // A refresh replaces that copy with the first page returned.
                afterCommentReplyLists.clear();
                afterCommentReplyLists.addAll(list);
            }
            mRecyclerView.onRefreshComplete();
            mAdapter.setData(list);  // 下拉刷新的评论
        }
        // An empty list shows the no-data footer; otherwise the pending jump, if any, is made.
        if (mAdapter.getAllData().size() == 0) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
        } else {  // 定位到你要回复的评论
            anchorPosition();
        }
    }

    /**
     * 定位到要回复的评论
     */
    private void anchorPosition() {
        if (isShowFloor) {
            isShowFloor = !isShowFloor;
            floor = 0;
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                if (mAdapter.getPositionReplyId() == mAdapter.getAllData().get(i).getReply_id()) {
                    floor = i + 1;  // 找到了要评论的位置
                    if (mAdapter.isShowAddCommentPage()) {
                        floor = (floor > mAdapter.getAddCommentPagePosition() ? floor + 1 : floor);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            ((LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(floor, 0);
            // After 3 seconds the highlight id is cleared and only that row is redrawn, and only
            // if floor is within the adapter's item count.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setPositionReplyId(0);
                    if (floor <= mAdapter.getAdapterItemCount())
                        mAdapter.notifyItemChanged(floor);
                }
            }, 3000);
        }
    }

    /**
     * Likes the main comment, sending the current user, the comment id and the comment owner's
     * member id.
     */
    @Override
    public void onCommentLikeClickListener() {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo == null) {
            Intent intent = new Intent(this, FastLoginActivity.class);
            startActivity(intent);
        } else {
            int usrId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            int otherUserId = mSubRbReplyInfoBean.getMemberId();
            addLike(usrId, mSubRbReplyInfoBean.getReplyId(), otherUserId);
        }
    }

    @Override
    public void onCommentAvaterClickListener(int userId) {
        skipPersonalPage(userId);
    }

    @Override
    public void onReplyLikeClickListener(int position) {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo == null) {
            Intent intent = new Intent(this, FastLoginActivity.class);
            startActivity(intent);
        } else {
            // getItem can return null for a position without a reply, in which case the tap does
            // nothing.
            CommentReplyEntity.ResultBean.ListBean bean = mAdapter.getItem(position);
            if (bean != null) {
                int usrId = HeyCarUserHelper.getInstance().getUserInfo().userid;
                int otherUserId = bean.getMemberid();
                addLike(usrId, bean.getReply_id(), otherUserId);
            }
        }
    }

    /**
     * 查看回复评论用户个人资料
     */
    @Override
    public void onReplyAvaterClickListener(int userId) {
        skipPersonalPage(userId);
    }

    @Override
    public void onReplyPicClickListener(List<String> list) {
        browseSinglePic(list);
    }

    /**
     * 查看原话题内容
     */
    @Override
    public void onBrowseOriginalContentClickListener() {
        // With isBack set, finishing returns to the previous screen instead of opening the topic
        // page again.
        if (isBack) {
            finish();
        } else {
            SchemeUtil.invokeTopicCardDetailActivity(this, mSubRbReplyInfoBean.getTopicId(), mSubRbReplyInfoBean.getMemberId(), false);
        }
    }

    /**
     * 回复评论
     */
    @Override
    public void onReplyContentClickListener(int position) {
        replyCommentary(position);
    }

    @Override
    public void onRepliedPersonalInfoClickListener(int userId, int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("heycar://othercenter?uid=" + userId));
        startActivity(intent);
    }

    /**
     * Replies to a listed reply. The hint names its author, and the non-zero member id makes the
     * reply target that reply rather than the main comment.
     */
    private void replyCommentary(int position) {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo == null) {
            Intent intent = new Intent(this, FastLoginActivity.class);
            startActivity(intent);
        } else {
            CommentReplyEntity.ResultBean.ListBean bean = mAdapter.getItem(position);
            String hint = "回复 " + bean.getNick_name() + "：";
            comment(bean.getReply_id(), hint, bean.getMemberid(), bean.getNick_name());
        }
    }

    /**
     * Opens the user's profile through a deep link built from the user id.
     */
    private void skipPersonalPage(int userId) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("heycar://othercenter?uid=" + userId));
        startActivity(intent);
    }

    private void browseSinglePic(List<String> list) {
        // The cast requires the list to be an ArrayList at runtime.
        PictureBrowserController.getInstance().borwser((ArrayList<String>) list, 0, this);
    }

    /**
     * 赞
     */
    private void addLike(int memberid, int replyid, int blikeid) {
        if (mReplyLikeServant == null) {
            mReplyLikeServant = new ReplyLikeServant();
        }
        mReplyLikeServant.like(memberid, replyid, blikeid, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
            }
        });
    }


    /**
     * Reuses one dialog and clears its image and text on each open. A null hint is passed when
     * replying to the main comment.
     */
    public void comment(final int replyId, String contentHint, final int memberid, final String nickName) {
        if (commentDialog == null) {
            commentDialog = new CommentDialog2(this);
        }
        commentDialog.setImg("");
        commentDialog.setText("");
        commentDialog.setTextHint(contentHint);

        commentDialog.setOnButtonClickListener(new CommentDialog2.OnButtonClickListener() {
            @Override
            public void onSendButtonClick(String inputContent) {
                // The text is read again from the dialog, and the send is refused unless there is
                // either text or a picture.
                String content = commentDialog.getInputContent();
                String img = commentDialog.getImg();
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(img)) {
                    AHToastUtil.makeText(TopicCommentDetailsActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入内容或添加图片").show();
                } else {
                    commentDialog.dismiss();
                    addReply(commentDialog.getImg(), inputContent, replyId, memberid, nickName);
                }
            }

            @Override
            public void onCancelButtonClick() {
                commentDialog.dismiss();
                // Cancelling clears the "imgfile" preference.
                SPUtil.commitString("imgfile", "");
            }

            @Override
            public void getPublishPic(ImageView iv, ImageButton ib, RelativeLayout rl) {
                // The dialog is hidden while the picture source is chosen; onActivityResult shows
                // it again with the picture set.
                commentDialog.dismiss();
                openDrawer();
            }
        });

        commentDialog.show();
    }

    public void openDrawer() {
        // The order of these two entries must match the positions handled in initUpOptionDrawer: 0
        // is the camera and 1 is the album.
        LinkedList<String> mOptionPhotoList = new LinkedList<String>();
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
                switch (position) {
                    case 0: {//拍照 taking photo
                        takePhoto();
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {//打开相册 open the photo gallery
                        // The album result comes back under REQUEST_OPEN_PHOTO_ALBUM.
                        AlbumActivity.show(TopicCommentDetailsActivity.this, 1, 2, REQUEST_OPEN_PHOTO_ALBUM);
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void takePhoto() {
        // Needs mounted external storage, because the photo is written to the DCIM/Camera folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断内存卡是否可用
            String cameraPath = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Camera";
            // A timestamped name gives each capture its own file.
            File mCurrentPhotoFile = new File(cameraPath, "head_" + System.currentTimeMillis() + ".jpg");
            // The camera app writes to EXTRA_OUTPUT and returns no path, so the path is kept here
            // for onActivityResult under request code 18.
            mImagePath = mCurrentPhotoFile.getAbsolutePath();
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(photoIntent, 18);
        } else {
            AHCustomToast.makeTextShow(TopicCommentDetailsActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "没有检测到内存卡, 无法启动相机");
        }
    }

    private void choosePhoto() {
        // Asks SelectDirectoryActivity for one image with cropping, under request code 17.
        Intent intent = new Intent();
        intent.setClass(this, SelectDirectoryActivity.class);
        intent.putExtra("maxSelectNum", 1);
        intent.putExtra("crop_single_image", 1);
        startActivityForResult(intent, 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the dialog stays hidden.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 18: {  // 拍照
                    // Registers the new photo with the media database, then reopens the dialog
                    // with it attached.
                    ImageUtils.updatePhotoAblumDB(this, mImagePath);
                    if (commentDialog != null) {
                        commentDialog.setImg(mImagePath);
                        commentDialog.show();
                    }
                    break;
                }
                case REQUEST_OPEN_PHOTO_ALBUM: {  // 照片
                    // The album picker returns one image under "extra_mode_single_path". An empty
                    // or null path leaves the dialog closed.
                    IImageItem info = (IImageItem) data.getParcelableExtra("extra_mode_single_path");
                    String path = info.getFilePath();
                    if (path != null && !path.isEmpty()) {
                        commentDialog.setImg(path);
                        commentDialog.show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * commented
     */
    public void addReply(String localImg, final String content, final int replyId, final int memberid, final String nickName) {
        // A picture is uploaded first and the reply is posted only after the upload returns a URL.
        // Without a picture, the reply is posted at once with an empty URL.
        if (localImg != null && localImg.length() > 0) {
            HCUploadImageServant hcUploadImageServant = new HCUploadImageServant();
            hcUploadImageServant.uploadImage(localImg, new ResponseListener<NetModel<UploadImageResult>>() {
                @Override
                public void onStart(Object tag) {
                    super.onStart(tag);
                    mProgressDialog = com.calbedor.heycar.views.ProgressDialog.show(TopicCommentDetailsActivity.this,
                            R.layout.progress_upload_pic_dialog, false);
                }

                @Override
                public void onReceiveData(NetModel<UploadImageResult> uploadImageResultNetModel, EDataFrom eDataFrom, Object o) {
                    String url = null;
                    // A URL counts only when the response exists and its return code is 0.
                    // Otherwise the user is told the upload failed and no reply is posted.
                    if (uploadImageResultNetModel != null && uploadImageResultNetModel.getReturnCode() == 0) {
                        url = uploadImageResultNetModel.getResult().getUrl();
                    }
                    if (url != null) {
                        startUpPicAndContent(url, content, replyId, memberid, nickName);
                    } else {
                        AHToastUtil.makeText(TopicCommentDetailsActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片上传失败，请重新发送！").show();
                    }
                    // The progress dialog opened in onStart is closed on both success and failure.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    AHToastUtil.makeText(TopicCommentDetailsActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片上传失败，请重新发送！").show();
                }
            });

        } else {
            startUpPicAndContent("", content, replyId, memberid, nickName);
        }
    }


    /**
     * Expects a logged-in user; the login-checking paths here are the ones that open the comment
     * dialog.
     */
    private void startUpPicAndContent(String url, final String content, int replyId, final int memberid, final String nickName) {

        if (mAddTopicCoomentOrReplySeravnt == null) {
            mAddTopicCoomentOrReplySeravnt = new AddTopicCoomentOrReplySeravnt();
        }

        final int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        final String myNickName = HeyCarUserHelper.getInstance().getUserInfo().NickName;
        // The type sent with every reply from this screen is 2.
        int ttype = 2;
        final int topic_id = mSubRbReplyInfoBean.getTopicId();
        final int parent_reply_id = mSubRbReplyInfoBean.getReplyId();
        final int target_reply_id;
        // The parent is always the main comment. The target is the main comment when memberid is
        // 0, otherwise the tapped reply. For example, replying to reply 88 sends target 88 with
        // the main comment as parent.
        if (memberid == 0) {
            target_reply_id = mSubRbReplyInfoBean.getReplyId();
        } else {
            target_reply_id = replyId;
        }

        mAddTopicCoomentOrReplySeravnt.addReply(userId, myNickName, topic_id, ttype,
                target_reply_id, parent_reply_id, content, url, new ResponseListener<ReplySuccessBean>() {
                    @Override
                    public void onReceiveData(ReplySuccessBean replySuccessBean, EDataFrom eDataFrom, Object o) {
                        AHCustomToast.makeTextShow(TopicCommentDetailsActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, "回复成功", 3000);
                        // Posts topic action 2 so other screens can react to the new reply.
                        likeAndDelete(2);
                        // The count comes from the replies loaded here plus one, not from the
                        // server.
                        int replyCount = mAdapter.getAllData().size() + 1;
                        mAdapter.getEntity().setReplyCount(replyCount);
                        // The new reply is built locally from the current user and the server's
                        // reply id, so the list updates without a reload.
                        CommentReplyEntity.ResultBean.ListBean bean = new CommentReplyEntity.ResultBean.ListBean();
                        bean.setMemberid(HeyCarUserHelper.getInstance().getUserInfo().userid);
                        bean.setNick_name(HeyCarUserHelper.getInstance().getUserInfo().NickName);
                        bean.setReply_id(replySuccessBean.getResult().getReplyid());  // 评论id
                        bean.setTarget_reply_id(target_reply_id);
                        bean.setLike_count(0);
                        bean.setIslike(0);
                        bean.setReply_count(0);
                        bean.setHead_pic(HeyCarUserHelper.getInstance().getUserInfo().Minpic);
                        bean.setIsgodreply(0);
                        try {
                            bean.setReply_date(DateTimeUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        List<String> imgs = new ArrayList<>();
                        if (!TextUtils.isEmpty(url)) {
                            imgs.add(url);
                        }
                        bean.setReply_imgs(imgs);
                        bean.setTcontent(content);
                        // Stores the time stamp in seconds.
                        bean.setTime_stamp((int) (System.currentTimeMillis() / 1000));
                        bean.setTopic_id(mSubRbReplyInfoBean.getTopicId());

                        // Target member and nick name are set only for replies to a reply.
                        if (memberid != 0 && nickName != null) {
                            bean.setTarget_memberid(memberid);  // 被回复人的id
                            bean.setTarget_nickname(nickName);  // 被回复人的昵称
                        }
                        // While the "view more" row is shown, the list is rebuilt as all replies
                        // posted here followed by the earlier and anchored pages, and the row moves down one
                        // position for each new reply.
                        if (mAdapter.isShowAddCommentPage()) {
                            // Each new reply moves the row down one position. For example, with
                            // the row at 0, one new reply puts it at 1.
                            List<CommentReplyEntity.ResultBean.ListBean> list = new ArrayList<>();
                            int moreReplies = mAdapter.getAddCommentPagePosition() + 1;
                            mAdapter.setAddCommentPagePosition(moreReplies);
                            newlyAddCommentReplyLists.add(bean);
                            list.addAll(newlyAddCommentReplyLists);
                            list.addAll(currentCommentReplyLists);
                            list.addAll(afterCommentReplyLists);
                            mAdapter.setData(list);
                        } else {
                            mAdapter.addCommentToTop(bean);
                        }

                        // With 12 or more replies loaded, further loading stays enabled; below
                        // that, the footer shows that all replies are loaded.
                        if (mAdapter.getAllData().size() == 0) {
                            ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
                        } else if (mAdapter.getAllData().size() >= mPageSize) {
                            ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);//点击加载更多
                        } else {
                            ((LoadMoreRecyclerView) mRecyclerView.getListView()).setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);//已加载全部
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        AHCustomToast.makeTextShow(TopicCommentDetailsActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "回复失败", 3000);
                    }
                });

    }

    // um event tracking
    HCUmsParam umsParams = new HCUmsParam();

    /**
     * Records the user id (0 when logged out) and the topic id, sets the page label, and starts
     * the page view when beginPv is true, as it is at the one call here.
     */
    private void young_find_ht_comment_detail(int topicid, boolean beginPv) {
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        int topicId = topicid;
        umsParams.put("user_id", String.valueOf(userId), 1);
        umsParams.put("object_id", String.valueOf(topicId), 2);
        setPvLabel("young_find_ht_comment_detail");
        if (beginPv) {
            beginPv(umsParams);
        }
    }

    @Override
    public void onClickViewMoreReplies() {
        // Without a network connection, only a toast is shown and beforePageIndex is left
        // unchanged.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
        } else {
            requestCommentList(beforePageIndex);
        }
    }

    /**
     * positionReplyId is already 0 by now, because the "view more" row only appears after
     * initResultData has cleared it.
     */
    private void requestCommentList(int pageIndex) {
        if (mGetCommentReplyServant == null) {
            mGetCommentReplyServant = new GetCommentReplyServant();
        }
        mGetCommentReplyServant.getCommentReplyList(mSubRbReplyInfoBean.getReplyId(), pageIndex, mPageSize
                , positionReplyId, new ResponseListener<CommentReplyEntity>() {
            @Override
            public void onReceiveData(CommentReplyEntity commentReplyEntity, EDataFrom eDataFrom, Object o) {
                // Earlier pages are appended in order and the list is rebuilt as earlier pages
                // followed by the anchored pages, with the row placed between them.
                currentCommentReplyLists.addAll(commentReplyEntity.getResult().getList());
                beforeCommentReplyLists.clear();
                beforeCommentReplyLists.addAll(currentCommentReplyLists);
                beforeCommentReplyLists.addAll(afterCommentReplyLists);
                mAdapter.setData(beforeCommentReplyLists);
                mAdapter.setAddCommentPagePosition(currentCommentReplyLists.size());
                beforePageIndex++;

                // Hides the row once the page before the anchored one has been fetched. For
                // example, with the anchor on page 3, the first tap loads page 1 and the row
                // stays; the second loads page 2, beforePageIndex becomes 3, and the row goes.
                if (beforePageIndex >= mCurrentPageIndex) {
                    mAdapter.setShowAddCommentPage(false);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                AHToastUtil.makeText(TopicCommentDetailsActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "加载失败,请稍后重试！").show();
            }
        });
    }

    /**
     * Posts a topic action event for the current topic.
     */
    private void likeAndDelete(int type) {
        EventButEvents events = new EventButEvents();
        events.setTopicAction(new EventButEvents.TopicAction(type, mSubRbReplyInfoBean.getTopicId()));
        EventBus.getDefault().post(events);
    }

    /** 评论item点击事件 **/
    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            // Tapping a reply row starts a reply to it, the same as tapping its content.
            replyCommentary(position);
        }
    };

    /** 多张图片的点击事件 **/
    private NineGridlayout2.OnImgClickListener onImgClickListener = new NineGridlayout2.OnImgClickListener() {
        @Override
        public void onImgClick(NineGridlayout2 nineGridlayout, View view, int position) {
            // Opens the picture browser at the tapped image; the cast requires the grid's image
            // list to be an ArrayList.
            PictureBrowserController.getInstance().borwser((ArrayList<String>) nineGridlayout.getImgs(), position, TopicCommentDetailsActivity.this);
        }
    };
}
