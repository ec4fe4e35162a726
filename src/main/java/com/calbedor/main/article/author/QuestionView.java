/*
 * Shows one author's question list inside a FrameLayout, loading it page by page, and lets the
 * user reply to or delete entries. The first page is requested the first time setUserVisibleHint
 * reports the view as visible. Later pages are requested through the list's load-more callback,
 * using the last id returned by the previous page. Responses come back through onResponse and
 * onFailed, which fill the adapter and switch the error layout between loading, no-data and
 * load-fail states. setActivity must run before any request completes, because it creates the
 * adapter those callbacks use. Replies go through the comment drawer and deletions go through a
 * separate servant; both report results to the optional NetResultCall.
 */
package com.calbedor.main.article.author;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.BaseFinalFragmentActivity;
import com.calbedor.main.article.ask.AskServant;
import com.calbedor.main.article.author.adapter.QuestionListAdapter;
import com.calbedor.main.article.author.bean.QuestionEntity;
import com.calbedor.main.article.author.bean.QuestionListResult;
import com.calbedor.main.article.author.bean.WorkListResult;
import com.calbedor.main.article.author.mvp.AuthorContract;
import com.calbedor.main.article.author.servant.AuthorQuestionServant;
import com.calbedor.main.article.author.servant.QuestionDeleteServant;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant.NetResponseListener;
import com.calbedor.main.article.util.DateUtil;
import com.calbedor.main.article.util.InputUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;

import java.util.ArrayList;

/**
 * 问答列表
 */
public class QuestionView extends FrameLayout implements RefreshableView.LoadMoreCallback, AbsBaseServant.NetResponseListener, AuthorContract.ReplayAction {

    /**
     * 列表
     */
    private AHRefreshableListView vRefreshableView;

    /**
     * 列表适配器
     */
    private QuestionListAdapter mAdapter;

    /**
     * 错误状态布局
     */
    private AHErrorLayout vErrorLayout;

    /**
     * 是否第一次加载
     */
    private boolean isFirst = true;

    /**
     * 上一个项的主ID
     */
    private String mLastId;

    /**
     * 博客ID
     */
    private String mBlogId = "";

    /**
     * 回答类型
     */
    private int ansType = 0;

    /**
     * 请求主键值
     */
    private int curMajorKey;

    /**
     * 加载请求
     */
    private AuthorQuestionServant mServant;

    /**
     * 删除
     */
    private QuestionDeleteServant mDeleteServant;

    /**
     * 回复
     */
    private AskServant mAskServant;

    /**
     * 是否当前可见
     */
    private boolean isVisibleToUser;

    /**
     * Activity的引用
     */
    private Activity mActivity;

    /**
     * 加载数据类型
     */
    private int mFromType = 0;

    /**
     * 网络数据回调
     */
    private AuthorContract.NetResultCall mNetResultCall;

    /**
     * 评论弹窗
     */
    private ArticleEditDrawer vCommentDrawer;

    /**
     * 当前回复的项
     */
    private QuestionEntity mReplayIngEntity;

    /**
     * 进度弹窗
     */
    private AHCustomProgressDialog vProgressDialog;

    /**
     * 临时内容
     */
    private String tempContent;

    /**
     * Used only as the source of the author name that setUserVisibleHint passes to the adapter.
     */
    private WorkListResult result;

    public void setResult(WorkListResult result) {
        this.result = result;
    }

    public void setNetResultCall(AuthorContract.NetResultCall mNetResultCall) {
        this.mNetResultCall = mNetResultCall;
    }

    /**
     * Set this before setActivity, since the adapter's showAction flag is read from ansType only
     * there. Its value is also sent as a string with every list request.
     */
    public void setAnsType(int ansType) {
        this.ansType = ansType;
    }

    public int getAnsType() {
        return ansType;
    }

    public QuestionListAdapter getAdapter() {
        return mAdapter;
    }

    public QuestionView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each call builds a new adapter over an empty list and replaces the one on the list view.
     * Actions are shown only when ansType equals 2 at the time of this call.
     */
    public void setActivity(BaseFinalFragmentActivity activity) {
        mActivity = activity;
        mAdapter = new QuestionListAdapter(mActivity);
        mAdapter.setShowAction(ansType == 2);
        mAdapter.setReplayAction(this);
        mAdapter.setList(new ArrayList());
        vRefreshableView.setAdapter(mAdapter);
    }

    /**
     * 设置回复输入框
     *
     * @param commentDrawer
     */
    public void setCommentDrawer(ArticleEditDrawer commentDrawer) {
        // The drawer is shared with postReplay(QuestionEntity), which opens it and restores any
        // saved draft.
        vCommentDrawer = commentDrawer;
        if (vCommentDrawer != null) {
            vCommentDrawer.setOnCancelClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the unsent text so the next reply opens with that draft already filled
                    // in.
                    tempContent = vCommentDrawer.getEditContent();
                }
            });

            vCommentDrawer.setOnFinishClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, only a toast is shown, so the drawer stays open with its text.
                    // Otherwise the draft is cleared, the reply is sent and the drawer is closed.
                    if(!NetUtils.isAvailable()){
                        AHCustomToast.makeTextShow(mActivity,AHCustomToast.TOAST_TYPE_PLAIN_TEXT,"当前网络不可用，请检查网络连接");
                    } else {
                        tempContent = null;
                        String content = vCommentDrawer.getEditContent();
                        postReplay(content);
                        InputUtil.closeCommentDrawer(vCommentDrawer, true);
                    }
                }
            });
        }
    }

    /**
     * 提交回复
     *
     * @param content
     */
    private void postReplay(final String content) {
        // A new AskServant is made for each reply and replaces the field, so onDestroy releases
        // only the most recent one.
        showDialog("正在回复...");
        mAskServant = new AskServant();
        mAskServant.setNetResponseListener(new NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
                hideDialog();
                // The success toast is shown for every response, before the return code is
                // checked.
                AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_SUCCESS, "回复成功", 3000);
                Result result = (Result) data;
                // Only return code 0 removes the answered entry from this list and shows the
                // no-data state if the list is now empty.
                if (result.returncode == 0) {
                    mAdapter.getList().remove(mReplayIngEntity);
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.getCount() == 0) {
                        vErrorLayout.show();
                        vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                    }

                    // The removed entity gets today's date in yyyy-MM-dd form and the sent text,
                    // and is then passed to replayAsk.
                    if (mNetResultCall != null) {
                        String date = DateUtil.getCurrentDate("yyyy-MM-dd");
                        mReplayIngEntity.ranswerdate = date;
                        mReplayIngEntity.acontent = content;
                        mNetResultCall.replayAsk(mReplayIngEntity);
                    }
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                hideDialog();
            }
        });
        // The reply target comes from mReplayIngEntity, which postReplay(QuestionEntity) sets
        // before opening the drawer. Its replyid is sent as a string.
        mAskServant.ask(mBlogId, 27, content, true, String.valueOf(mReplayIngEntity.replyid), mReplayIngEntity.sourceid);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflates the layout straight into this FrameLayout, so findViewById below searches it.
        inflate(context, R.layout.question_view_lay, this);
        vRefreshableView = (AHRefreshableListView) findViewById(R.id.author_question_list_all);
        // Pull-to-refresh stays off. Load-more starts off and is turned on only by
        // resetListViewState, once a page reports more data.
        vRefreshableView.setPullRefreshEnabled(false);
        vRefreshableView.setLoadMoreEnabled(false);
        vRefreshableView.setLoadMoreCallback(this);
        vErrorLayout = (AHErrorLayout) findViewById(R.id.author_work_list_error);
        vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        // The retry action reloads from the current mLastId. Before any page has arrived that
        // value is still null, so the first page is requested again.
        vErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                vErrorLayout.show();
                loadData(mBlogId, mLastId, String.valueOf(ansType));
            }

            @Override
            public void onNoDataStatusAction(View v) {

            }
        });

    }

    /**
     * 设置用户可见提示
     *
     * @param isVisibleToUser
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The author name is refreshed on every call once both the adapter and result are set,
        // whatever the visibility.
        if (mAdapter != null && result != null) {
            mAdapter.setAuthorName(result.name);
        }

        this.isVisibleToUser = isVisibleToUser;
        // isFirst makes the first load happen only once, on the first visible call. Hiding and
        // showing the view again does not reload it. The stored flag also controls page-view
        // tracking in onResponse.
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            initData();
        }
    }

    /**
     * 设置从哪里加载数据
     *
     * @param fromType
     */
    public void setFromType(int fromType) {
        mFromType = fromType;
    }

    /**
     * 设置博客ID
     *
     * @param blogId
     */
    public void setBlogId(String blogId) {
        mBlogId = blogId;
    }

    /**
     * 加载更多
     */
    @Override
    public boolean onLoadMore(boolean isUserManual) {
        // When offline, the snackbar is shown only if the host activity is an
        // AuthorDetailActivity. The footer is completed either way so it does not stay in its
        // loading state. Returns false on both paths.
        if (!NetUtils.isAvailable()) {
            if (mActivity != null && mActivity instanceof AuthorDetailActivity) {
                ((AuthorDetailActivity) mActivity).showNetErrorSnackBar();
            }
            vRefreshableView.onLoadMoreComplete();
        } else {
            loadData(mBlogId, mLastId, String.valueOf(ansType));
        }
        return false;
    }

    @Override
    public void onResponse(int majorKey, Object data, EDataFrom from, Object tag) {
        // loadData overwrites curMajorKey on every request, so only the response to the latest
        // request is handled and earlier ones are dropped.
        if (curMajorKey == majorKey) {
            vErrorLayout.setVisibility(View.GONE);
            vRefreshableView.onLoadMoreComplete();
            if (data instanceof QuestionListResult) {
                QuestionListResult listDataResult = (QuestionListResult) data;
                // An empty adapter means this is the first page, which replaces the contents;
                // otherwise the page is appended. For example, a first page of 10 items goes to
                // initData, and the next 10 go to loadMoreData.
                if (mAdapter.isEmpty()) {
                    if (listDataResult.resourceList.isEmpty()) {
                        vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        vErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        vErrorLayout.setVisibility(View.GONE);
                        mAdapter.initData(listDataResult.resourceList);
                    }
                } else {
                    mAdapter.loadMoreData(listDataResult.resourceList);
                    vRefreshableView.onLoadMoreComplete();

                    // Page-view tracking is restarted after each appended page, but only while the
                    // view is visible.
                    if (isVisibleToUser) {
                        PVAuthorUtil.pvAuthorEnd();
                        PVAuthorUtil.pvAuthorStart(true);
                    }
                }
                // The returned last id becomes the cursor for the next load-more request, and
                // isLoadMore decides whether loading more stays enabled.
                mLastId = listDataResult.getLastid();
                resetListViewState(listDataResult.isLoadMore);

                if (mNetResultCall != null) {
                    // The count is capped at 99: 150 is reported as 99 and 5 as 5. Zero or
                    // negative counts are not reported.
                    if (listDataResult.newquestionnum > 0) {
                        int count = listDataResult.newquestionnum;
                        count = count > 99 ? 99 : count;
                        mNetResultCall.returnNewQuestionCount(count);
                    }

                    if (!TextUtils.isEmpty(listDataResult.lastreqtime)) {
                        mNetResultCall.returnLastUpdateTime(listDataResult.lastreqtime);
                    }
                }

                Log.i("Question", "onResponse: isLoadMore=>" + listDataResult.isLoadMore + ",size=>" + listDataResult.resourceList.size());

            }
        }
    }

    @Override
    public void onFailed(int majorKey, AHError error, Object tag) {
        // Unlike onResponse, the majorKey is not checked here. With nothing shown, the load-fail
        // layout appears and its action retries. With items already shown, the list stays visible
        // and only the footer is completed.
        if (mAdapter.isEmpty()) {
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            vErrorLayout.setVisibility(View.VISIBLE);
        } else {
            vErrorLayout.setVisibility(View.GONE);
            vRefreshableView.onLoadMoreComplete();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With fromType 1 and no blog id, the no-data state is shown and no request is made.
        if (TextUtils.isEmpty(mBlogId) && mFromType == 1) {
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
            vErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vErrorLayout.setVisibility(View.VISIBLE);

        loadData(mBlogId, mLastId, String.valueOf(ansType));
    }

    /**
     * 加载数据
     *
     * @param blogId
     * @param lastId
     * @param anstype
     */
    private void loadData(String blogId, String lastId, String anstype) {
        // A new servant is created for each page. The last request time comes from
        // SharedPreferences, defaulting to an empty string. The servant's key is read after the
        // request starts and saved for matching in onResponse.
        mServant = new AuthorQuestionServant();
        mServant.setNetResponseListener(this);
        String lrt = SPUtil.getString("author_unreplay_response_time", "");
        mServant.loadQuestionData(blogId, lastId, anstype, lrt);
        curMajorKey = mServant.getMojorKey();
    }

    /**
     * 重置状态
     *
     * @param isLoadMore
     */
    private void resetListViewState(boolean isLoadMore) {
        // When there are no more pages, the footer shows no-more and both auto and manual
        // load-more are turned off. When there are more, both are turned back on.
        if (!isLoadMore) {
            vRefreshableView.showFooterInfoNoMore();
            vRefreshableView.setAutoLoadMore(false);
            vRefreshableView.setLoadMoreEnabled(false);
        } else {
            vRefreshableView.showFooter(false);
            vRefreshableView.setAutoLoadMore(true);
            vRefreshableView.setLoadMoreEnabled(true);
        }
    }

    /**
     * Passes through to the adapter, so setActivity must have run first.
     */
    public void insertItem(int position, QuestionEntity entity) {
        mAdapter.insertDataAtPosition(position, entity);
    }

    @Override
    public void postReplay(QuestionEntity entity) {
        // Saves the entry the reply is for, used later by postReplay(String). Closing the drawer
        // before opening it resets its state. Screen rotation is turned off while the drawer is
        // up.
        mReplayIngEntity = entity;
        InputUtil.closeCommentDrawer(vCommentDrawer);
        InputUtil.openCommentDrawer(vCommentDrawer);
        ScreenOrientationManager.getInstance(mActivity).disable();

        // Restores the saved draft with the cursor at the end of the text.
        if (!TextUtils.isEmpty(tempContent)) {
            if (vCommentDrawer.getEdit() != null) {
                vCommentDrawer.getEdit().setText(tempContent);
                vCommentDrawer.getEdit().setSelection(tempContent.length());
            }
        }
    }

    /**
     * 删除评论
     *
     * @param entity
     */
    @Override
    public void deleteComment(final QuestionEntity entity) {
        // Offline, only a toast is shown. Online, a new delete servant replaces the field and a
        // non-cancelable dialog covers the request.
        if(!NetUtils.isAvailable()){
            AHCustomToast.makeTextShow(mActivity,AHCustomToast.TOAST_TYPE_PLAIN_TEXT,"当前网络不可用，请检查网络连接");
        } else {
            showDialog("正在删除...");
            mDeleteServant = new QuestionDeleteServant();
            mDeleteServant.setNetResponseListener(new NetResponseListener() {
                @Override
                public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
                    hideDialog();
                    // The toast text depends on the return code, and only code 0 removes the entry
                    // and notifies deleteAsk.
                    AHCustomToast.makeTextShow(mActivity,AHCustomToast.TOAST_TYPE_SUCCESS,((BaseResult) data).getReturncode() == 0 ? "删除成功" : "删除失败",3000);
                    BaseResult result = (BaseResult) data;
                    if (result.getReturncode() == 0) {
                        mAdapter.getList().remove(entity);
                        mAdapter.notifyDataSetChanged();
                        // Removing the last entry brings back the no-data state.
                        if (mAdapter.getCount() == 0) {
                            vErrorLayout.show();
                            vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        }

                        if (mNetResultCall != null) {
                            mNetResultCall.deleteAsk(entity);
                        }
                    }
                }

                @Override
                public void onFailed(int majorKey, AHError error, Object tag) {
                    hideDialog();
                    AHCustomToast.makeTextShow(mActivity,AHCustomToast.TOAST_TYPE_SUCCESS,"删除失败",Toast.LENGTH_SHORT);
                }
            });
            // The entry is identified to the server by its replyid as a string.
            mDeleteServant.postData(String.valueOf(entity.replyid));
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog(String msg) {
        // The dialog is created once, on first use, and then reused. It cannot be dismissed by the
        // user, so it stays up until hideDialog runs in a response or failure callback. The
        // message is replaced on every call.
        if (vProgressDialog == null) {
            vProgressDialog = new AHCustomProgressDialog(mActivity);
            vProgressDialog.setCancelable(false);
            vProgressDialog.setCanceledOnTouchOutside(false);
        }

        vProgressDialog.setMessage(msg);
        vProgressDialog.show();
    }

    /**
     * 隐藏
     */
    private void hideDialog() {
        // Safe to call before any dialog exists, because it does nothing then.
        if (vProgressDialog != null) {
            vProgressDialog.dismiss();
        }
    }

    public AHRefreshableListView getRefreshableView() {
        return vRefreshableView;
    }

    /**
     * Releases the latest servant of each kind. Earlier ones were already dropped when the fields
     * were replaced.
     */
    public void onDestroy() {
        RequestUtil.releaseRequest(mServant);
        RequestUtil.releaseRequest(mDeleteServant);
        RequestUtil.releaseRequest(mAskServant);
    }


}
