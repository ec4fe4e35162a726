/*
 * Shows the signed-in user's own replies as a paged list, and lets them answer any listed reply
 * with text, an image, or both. Pages come from GetMyReplyListServant: a refresh restarts at page
 * 1 and replaces the adapter data, while load-more asks for the next page and appends it.
 * mPageIndex tracks the page across these calls and is rolled back when a request fails. Replying
 * runs CommentDialog2, then the photo drawer, then the camera or album, and then onActivityResult,
 * which puts the chosen path back into the same dialog. Sending uploads any image first and only
 * then posts the reply with the returned URL.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.AlbumActivity;
import com.calbedor.heycar.activity.TopicCardDetailActivity;
import com.calbedor.heycar.activity.TopicCommentDetailsActivity;
import com.calbedor.heycar.adapters.ClubPhotoOptionAdapter;
import com.calbedor.heycar.adapters.my.MyReplyAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.beans.ReplySuccessBean;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.dialog.CommentDialog2;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.UploadImageResult;
import com.calbedor.heycar.entity.my.MyReplyListEntity;
import com.calbedor.heycar.interfaces.OnReplyItemActionListener;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.AddTopicCoomentOrReplySeravnt;
import com.calbedor.heycar.servant.HCUploadImageServant;
import com.calbedor.heycar.servant.msg.GetMyReplyListServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.AHPhotoUpDrawer;
import com.calbedor.heycar.views.ProgressDialog;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * des: 我的-回复
 */

public class ReplyFragment extends HCBaseFragment implements OnReplyItemActionListener {

    private static final String TAG = ReplyFragment.class.getSimpleName();

    private AHErrorLayout mAHErrorLayout;
    private RelativeLayout statusError;
    private Button btnRetry;
    private RefreshableRecyclerView mRecyclerView;
    private MyReplyAdapter mAdapter;
    private ProgressDialog mProgressDialog;

    /**
     * Page number of the last request, counting from 1; it stays 0 until the first request is
     * made.
     */
    private int mPageIndex;
    private GetMyReplyListServant mGetMyReplyListServant;
    private AddTopicCoomentOrReplySeravnt mAddTopicCoomentOrReplySeravnt;
    private ClubPhotoOptionAdapter mPhotoOptionAdapter;
    private AHPhotoUpDrawer mOptionDrawer;
    /**
     * Camera output path, set by takePhoto before the camera starts and read back in
     * onActivityResult, because the camera writes to this file instead of returning it in the
     * result intent.
     */
    private String mImagePath;;
    /**
     * Album result code; the camera request uses the literal 18, so the two cases in
     * onActivityResult stay apart.
     */
    private final int REQUEST_OPEN_PHOTO_ALBUM = 2029;
    /**
     * One dialog is reused for every reply, so its listener and image always belong to the latest
     * comment() call.
     */
    private CommentDialog2 commentDialog;
    //分页大小
    private int mPageSize = 30;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reply;
    }

    @Override
    public void initView(View view) {
        // The loading layout is shown at once and stays up until the first response arrives,
        // whether it succeeds or fails.
        mAHErrorLayout = (AHErrorLayout) view.findViewById(R.id.aherrorlayout);
        mOptionDrawer = (AHPhotoUpDrawer) view.findViewById(R.id.club_option_drawer);
        mRecyclerView = (RefreshableRecyclerView) view.findViewById(R.id.reply_refreshview);
        mAHErrorLayout.show();
        statusError = (RelativeLayout) view.findViewById(R.id.status_error);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        // Items added to the list appear with no add animation, and moves take 100
        // (setMoveDuration uses milliseconds).
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getListView().getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(100);
        }
        mAdapter = new MyReplyAdapter(getContext(), onItemClickListener, this);
        // A span count of 1 lays the grid out as a single-column list.
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.triggerLoadMore();
        mRecyclerView.setAdapter(mAdapter);
        initUpOptionDrawer(getActivity());
        commentDialog = new CommentDialog2(getActivity());
    }

    @Override
    public void initListener() {
        // Each of the three triggers below ends in requestReplyData: pull-to-refresh and the error
        // layout's retry reload page 1, and scrolling to the end asks for the next page.
        mRecyclerView.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {

            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                requestReplyData(false);
                return false;
            }
        });
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                requestReplyData(true);
            }
        });
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                requestReplyData(false);
            }

            // An empty list offers no action here.
            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    @Override
    public void initData() {
        requestReplyData(false);
    }

    @Override
    public BasePresenter initPresenter() {
        // This fragment uses no presenter.
        return null;
    }

    /**
     * 网络请求回复数据
     *
     * @param isLoadMore
     */
    private void requestReplyData(final boolean isLoadMore) {
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
        }
        if (mGetMyReplyListServant == null) {
            mGetMyReplyListServant = new GetMyReplyListServant();
        }
        // The index is saved before it changes, so a failed refresh can restore the pages already
        // shown.
        final int previousPageIndex = mPageIndex;
        if (!isLoadMore) {
            mPageIndex = 0;
        }
        // A refresh goes 0 to 1, and a load-more after page 2 asks for page 3.
        mPageIndex++;
        int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        mGetMyReplyListServant.getMyReplyList(userId, mPageIndex, mPageSize, new ResponseListener<MyReplyListEntity>() {
            @Override
            public void onReceiveData(MyReplyListEntity bean, EDataFrom eDataFrom, Object tag) {
                mAHErrorLayout.dismiss();
                mRecyclerView.setVisibility(View.VISIBLE);
                statusError.setVisibility(View.GONE);
                // A page with fewer than mPageSize items is taken as the last one. With mPageSize
                // 30, a page of 12 items shows "no more", while a full page of 30 keeps load-more
                // armed for another request. A null list also counts as the last page.
                if (bean.getResult().getList() == null || bean.getResult().getList().size() < mPageSize) {
                    ((LoadMoreRecyclerView) mRecyclerView.getListView())
                            .setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
                } else {
                    ((LoadMoreRecyclerView) mRecyclerView.getListView())
                            .setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                }
                initResultData(bean.getResult().getList(), isLoadMore);
            }

            @Override
            public void onFailure(AHError ahError, Object tag) {
                super.onFailure(ahError, tag);
                mAHErrorLayout.dismiss();
                // With nothing on screen, a failure swaps the list for the full-screen error view.
                // Its retry button shows the loading layout again and does a refresh, which resets
                // the page to 1.
                if (mAdapter == null || mAdapter.getAdapterItemCount() == 0) {
                    statusError.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAHErrorLayout.setVisibility(View.VISIBLE);
                            statusError.setVisibility(View.GONE);
                            mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                            requestReplyData(false);
                        }
                    });
                } else {
                    if  (mAHErrorLayout.getVisibility() == View.VISIBLE) {
                        mAHErrorLayout.dismiss();
                    }
                    // A failed load-more undoes its increment: a failed request for page 3 leaves
                    // the index at 2, so the next scroll asks for page 3 again.
                    if (isLoadMore && mPageIndex > 1) {
                        mPageIndex = mPageIndex - 1;
                    }
                    // A failed refresh keeps the shown pages, so their index is kept too.
                    if (!isLoadMore) {
                        mPageIndex = previousPageIndex;
                    }
                    // The list's footer or refresh indicator is updated only when some items are
                    // already shown.
                    refreshOrLoadMoreError(isLoadMore);
                }
            }
        });
    }

    /**
     * 处理成功回调
     *
     * @param ListBeanList
     * @param isLoadMore
     */
    private void initResultData(List<MyReplyListEntity.ResultBean.ListBean> ListBeanList, boolean isLoadMore) {
        // A load-more result is appended, while a refresh result replaces the whole adapter data
        // and first closes the pull-to-refresh indicator.
        if (isLoadMore) {
            mAdapter.addData(ListBeanList);
        } else {
            mRecyclerView.onRefreshComplete();
            mAdapter.setData(ListBeanList);
        }
        // The empty state is checked against the full adapter data, not the page just received, so
        // an empty load-more page after earlier pages does not show it.
        if (mAdapter.getAllData().size() == 0) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
        }
    }

    /**
     * 处理加载数据失败
     *
     * @param isLoadMore
     */
    private void refreshOrLoadMoreError(boolean isLoadMore) {
        // A failed load-more marks the footer as failed, while a failed refresh only stops the
        // refresh indicator and keeps the current items.
        if (isLoadMore) {
            mRecyclerView.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        } else {
            mRecyclerView.onRefreshComplete();
        }

    }

    @Override
    public void onAvaterClickListener(int mMemberId) {
        // The member id is passed to the scheme helper as a string.
        SchemeUtil.invokeUserCenterActivity(getActivity(), mMemberId + "");
    }

    @Override
    public void onReplyBtnClickListener(int position) {
        // The position indexes the adapter's full data list, and the reply goes to that item's
        // target reply inside its topic.
        MyReplyListEntity.ResultBean.ListBean remindModel = (MyReplyListEntity.ResultBean.ListBean) mAdapter.getAllData().get(position);
        if (remindModel != null) {
            comment(remindModel.getTopic_id(), remindModel.getTarget_reply_id());
        }
    }

    /**
     * 评论回复
     * @param topicId
     * @param targetReplyId
     */
    public void comment(final int topicId, final int targetReplyId) {
        if (commentDialog == null) {
            commentDialog = new CommentDialog2(getActivity());
        }
        // The image and text are cleared on every call, so a new reply never starts with the
        // previous one's content.
        commentDialog.setImg("");
        commentDialog.setText("");
        commentDialog.setOnButtonClickListener(new CommentDialog2.OnButtonClickListener() {
            @Override
            public void onCancelButtonClick() {
                commentDialog.dismiss();
                // Cancelling also empties the "imgfile" preference.
                SPUtil.commitString("imgfile", "");
            }

            @Override
            public void onSendButtonClick(String text) {
                String content = commentDialog.getInputContent();
                String img = commentDialog.getImg();
                // A send needs at least text or an image; otherwise a toast asks for one and the
                // dialog stays open.
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(img)) {
                    AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入内容或添加图片").show();
                } else {
                    commentDialog.dismiss();
                    // The image path is read from the dialog, and it may be a path set by
                    // onActivityResult after the drawer was used.
                    addReply(commentDialog.getImg(), text, topicId, targetReplyId);
                }
            }

            @Override
            public void getPublishPic(ImageView iv, ImageButton ib, RelativeLayout rl) {
                // The dialog is hidden while the photo source is picked, and onActivityResult
                // shows it again with the picked image set.
                commentDialog.dismiss();
                openDrawer();
            }

        });
        commentDialog.show();

    }

    @Override
    public void onReplyImageClickListener(List<String> imageList) {
        PictureBrowserController.getInstance().borwser((ArrayList) imageList, 0, mActivity);
    }

    public void openDrawer() {
        // The order of the options matters: index 0 must be the camera entry and index 1 the album
        // entry, matching the switch in initUpOptionDrawer.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Both cases close and hide the drawer after starting their activity; any other
                // position is ignored.
                switch (position) {
                    case 0:
                        takePhoto();
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    case 1:
                        AlbumActivity.show(getActivity(), 1, 2, REQUEST_OPEN_PHOTO_ALBUM);
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void takePhoto() {
        // Determine Uri of camera image to  save.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The photo goes in the external DCIM/Camera folder under a name built from the
            // current time, such as head_<millis>.jpg, so each shot gets a new file.
            String cameraPath = Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_DCIM + File.separator + "Camera";
            File mCurrentPhotoFile = new File(cameraPath, "head_" + System.currentTimeMillis() + ".jpg");
            mImagePath = mCurrentPhotoFile.getAbsolutePath();
            final Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(mIntent, 18);
        } else {
            // Without mounted external storage there is nowhere to write the photo, so only a
            // toast is shown and the dialog is not reopened.
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "没有检测到内存卡, 无法启动相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is ignored, and the comment dialog then stays hidden.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 18:
                    // The camera path is passed to ImageUtils.updatePhotoAblumDB before being
                    // attached to the dialog.
                    ImageUtils.updatePhotoAblumDB(getActivity(), mImagePath);
                    if (commentDialog != null) {
                        commentDialog.setImg(mImagePath);
                        commentDialog.show();
                    }
                    break;
                case REQUEST_OPEN_PHOTO_ALBUM:
                    // The album returns the chosen item as a parcelable under
                    // "extra_mode_single_path"; an empty path leaves the dialog closed.
                    IImageItem mImageItem = (IImageItem) data.getParcelableExtra("extra_mode_single_path");
                    String path = mImageItem.getFilePath();
                    if (path != null && !path.isEmpty()) {
                        commentDialog.setImg(path);
                        commentDialog.show();
                    }
                    break;
            }
        }
    }

    public void addReply(String imgPath, final String content, final int topicId, final int targetReplyId) {
        // A non-empty path means the image must be uploaded first, because the reply request takes
        // only the uploaded URL.
        if (imgPath != null && imgPath.length() > 0) {
            HCUploadImageServant mHCUploadImageServant = new HCUploadImageServant();
            mHCUploadImageServant.uploadImage(imgPath, new ResponseListener<NetModel<UploadImageResult>>() {
                @Override
                public void onStart(Object tag) {
                    super.onStart(tag);
                    // The progress dialog is opened when the upload starts and dismissed in both
                    // the success and failure callbacks.
                    mProgressDialog = ProgressDialog.show(getActivity(), R.layout.progress_upload_pic_dialog, false);
                }

                @Override
                public void onReceiveData(NetModel<UploadImageResult> uploadImageResultNetModel, EDataFrom eDataFrom, Object o) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // A null model or a non-zero return code counts as a failed upload, and no
                    // reply is posted.
                    if(uploadImageResultNetModel == null || uploadImageResultNetModel.getReturnCode() != 0){
                        AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片上传失败，请重新发送！").show();
                        return;
                    }
                    if (uploadImageResultNetModel.getReturnCode() == 0) {
                        String url = uploadImageResultNetModel.getResult().getUrl();
                        // A null URL ends the flow without posting the reply and without a toast.
                        if (url != null) {
                            startUpPicAndContent(url, content, topicId, targetReplyId);
                        }
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object tag) {
                    super.onFailure(ahError, tag);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片上传失败，请重新发送！").show();
                }
            });

        } else {
            // A text-only reply is posted at once with an empty URL.
            startUpPicAndContent("", content, topicId, targetReplyId);
        }
    }

    private void startUpPicAndContent(String url, String content, int topicId, int targetReplyId) {
        // The reply servant is created on first use and reused after that.
        if (mAddTopicCoomentOrReplySeravnt == null) {
            mAddTopicCoomentOrReplySeravnt = new AddTopicCoomentOrReplySeravnt();
        }
        int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        String nickName = HeyCarUserHelper.getInstance().getUserInfo().NickName;
        // Every reply sent from this screen uses type 2 and targets targetReplyId inside topicId.
        int ttype = 2;
        mAddTopicCoomentOrReplySeravnt.addReply(userId, nickName, topicId,
                ttype, targetReplyId, 0,
                content, url, new ResponseListener<ReplySuccessBean>() {
                    @Override
                    public void onReceiveData(ReplySuccessBean bean, EDataFrom eDataFrom, Object tag) {
                        AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_SUCCESS, "回复成功", 3000);
                    }

                    @Override
                    public void onFailure(AHError ahError, Object tag) {
                        super.onFailure(ahError, tag);
                        // The error message is shown only when an error object is given; otherwise
                        // the failure is silent.
                        if (ahError != null) {
                            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_FAIL, ahError.errorMsg, 3000);
                        }
                    }
                });
    }

    //item点击事件
    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener = new BaseHeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {
            // Items are looked up by adapter position in the full data list, the same way the
            // reply button does it.
            MyReplyListEntity.ResultBean.ListBean remindModel = (MyReplyListEntity.ResultBean.ListBean) mAdapter.getAllData().get(position);
            if (remindModel != null) {
                // A type-1 item opens the topic detail and scrolls to the item's own reply.
                if (remindModel.getTType() == 1) {//如果是1说明评论的是帖子
                    Intent intent = new Intent(getActivity(), TopicCardDetailActivity.class);
                    intent.putExtra("topicId", remindModel.getTopic_id());
                    intent.putExtra("memberId", remindModel.getMember_id());
                    intent.putExtra("isScrollGodArea", false);
                    intent.putExtra("positionReplyId", remindModel.getReply_id());
                    startActivity(intent);
                } else {//评论的其他的回复
                    //进入评论页面，
                    Intent intent = new Intent(getActivity(), TopicCommentDetailsActivity.class);
                    // In this branch the type is never 1, so replyId is always the target reply id
                    // and positionReplyId is always the item's own reply id. For example, a reply
                    // 50 to reply 40 opens reply 40's comment page, positioned at 50.
                    intent.putExtra("replyId", remindModel.getTType() == 1 ? remindModel.getReply_id() : remindModel.getTarget_reply_id());
                    intent.putExtra("isBack", false);
                    int postionId = remindModel.getTType() != 1 ? remindModel.getReply_id() : 0;
                    intent.putExtra("positionReplyId", postionId);
                    getActivity().startActivity(intent);
                }
            }
        }
    };

    /**
     * 滚动至空间顶部
     */
    public void scrollToTop() {
        // The checks allow the call before initView has created the list or the adapter.
        if (mRecyclerView != null && mAdapter != null) {
            ((LoadMoreGridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(0);
        }
    }

}
