/*
 * Presenter for the author page. It pages through the author's works or questions, reads and
 * changes the follow state, and starts the ask-a-question flow. Each request's key is stored in a
 * field, and onResponse and onFailed route a callback by comparing its key with those fields.
 * mLastId drives paging and tells the first page apart. mBlogId, taken from the first page, feeds
 * the ask screen. mUserInfo arrives asynchronously and is needed before an asked question can be
 * inserted locally.
 */
package com.calbedor.main.article.author.mvp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.main.article.ask.ArticleAskActivity;
import com.calbedor.main.article.author.bean.AttentionAddResult;
import com.calbedor.main.article.author.bean.AttentionCancelResult;
import com.calbedor.main.article.author.bean.AttentionStateResult;
import com.calbedor.main.article.author.bean.QuestionEntity;
import com.calbedor.main.article.author.bean.WorkListResult;
import com.calbedor.main.article.bean.owner.UserInfo;
import com.calbedor.main.article.bean.result.ListDataResult;
import com.calbedor.main.article.comment.UserInfoServant;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.PageCacheUtil;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 作者详情-列表数据.
 */
public class AuthorPresenterImpl extends AuthorContract.AuthorPresenter implements AbsBaseServant.NetResponseListener {

    /**
     * User id sent with every detail request.
     */
    private String mUid = "";
    /**
     * Null until the first response, so the first page is the one found empty in onResponse. After
     * that, it holds the lastid of the latest page for the next request.
     */
    private String mLastId;
    /**
     * Stays empty until the first page arrives. If the ask screen is opened before then, it
     * receives an empty id.
     */
    private String mBlogId = "";
    /**
     * Used for the follow-state, follow and unfollow requests and for the follow broadcast.
     */
    private String mAuthorUserId = "";
    private int mFromType = 0;//0：作品; 1:问答
    /**
     * The key of the latest request of each kind. A newer request replaces the stored key, so only
     * its callbacks match.
     */
    private int authorMajorKey;
    private int stateMajorKey;
    private int addMajorKey;
    private int cancelMajorKey;

    /**
     * Set by requestUserInfo's callback, and null until that callback arrives.
     */
    private UserInfo mUserInfo;

    public AuthorPresenterImpl(String uid, String authorUserId, int fromType) {
        this.mUid = uid;
        this.mAuthorUserId = authorUserId;
        this.mFromType = fromType;
    }

    @Override
    public AuthorContract.AuthorModel createModel() {
        return new AuthorModelImpl();
    }

    @Override
    public void loadDetailData() {
        // mFromType 0 or 1 is copied as-is. Any other value sends typeid 0, while autype still
        // receives the raw value; for example, 2 sends typeid 0 and autype 2.
        int typeid = 0;
        if (mFromType == 0) {
            //作品
            typeid = 0;
        } else if (mFromType == 1) {
            //问答
            typeid = 1;
        }
        authorMajorKey = getModel().loadDetailData(mUid, mLastId, typeid, mFromType, this);
    }

    @Override
    public void loadAttentionState() {
        stateMajorKey = getModel().loadAttentionState(mAuthorUserId, this);
    }

    @Override
    public void gotoAskActivity(Activity activity) {
        if (activity != null) {
            // A user who is not logged in is sent to login with request code 18, and the result
            // returns to the activity.
            if (!UserHelper.isLogin()) {
                //去登录
                ActivityUtils.startLoginActivityForResult(activity, 18);
            } else {
                //去问答
                if (UserHelper.getPhoneAuth()) {

                    // Starts loading the user info that dealAskContent needs. The request is not
                    // awaited, so the ask screen opens before it finishes.
                    requestUserInfo();

                    Intent intent = new Intent(activity, ArticleAskActivity.class);
                    intent.putExtra("key_master_id", mBlogId);
                    intent.putExtra("key_master_type", "27");
                    activity.startActivityForResult(intent, 17);
                } else {
                    UserHelper.invokeBindPhone();
                }
            }
        }
    }

    @Override
    public void dealAskContent(String content) {
        // Nothing is inserted until the user info has arrived.
        if (mUserInfo != null) {
            QuestionEntity questionEntity = new QuestionEntity();
            questionEntity.name = mUserInfo.name;
            questionEntity.rcontent = content;
            questionEntity.rheadimg = mUserInfo.minpic;
            questionEntity.rid = mUserInfo.userid;
            // Formats today as year-month-day with zero-padded fields, so the third month prints
            // as 03.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date d = new Date();
            String dateStr = df.format(d);
            questionEntity.rdate = dateStr;
            // Adds the entry to the view only. No request is made here.
            getView().insert(questionEntity);
        }
    }

    @Override
    public void addAttention(Activity activity) {
        // A logged-out user is sent to login with code 19. A null activity makes this call do
        // nothing.
        if (!UserHelper.isLogin()) {
            if (activity != null) {
                ActivityUtils.startLoginActivityForResult(activity, 19);
            }
        } else {
            // Checks the network before the progress dialog, so no dialog appears while offline.
            if (!NetUtils.isAvailable()) {
                getView().showToast(0, "当前网络不可用，请检查网络连接");
                return;
            }
            getView().showProgressDialog("关注中...");
            addMajorKey = getModel().addAttention(mAuthorUserId, this);
        }
    }

    @Override
    public void cancelAttention() {
        // Unlike addAttention, this path does not check login.
        if (!NetUtils.isAvailable()) {
            getView().showToast(0, "当前网络不可用，请检查网络连接");
            return;
        }
        getView().showProgressDialog("取消关注中...");
        cancelMajorKey = getModel().cancelAttention(mAuthorUserId, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getModel().onDestroy();
        detachView();
    }

    @Override
    public void onResponse(int majorKey, Object data, EDataFrom eDataFrom, Object from) {

        // Detail page response. Both showDetail and showProduct receive the same result object.
        if (majorKey == authorMajorKey) {
            getView().hideLoding();
            // 加载信息数据
            if (TextUtils.isEmpty(mLastId)) {
                getView().showDetail(data);
                mBlogId = ((WorkListResult) data).blogid;
            }
            // 加载作品数据
            getView().showProduct(data);
            PageCacheUtil.downloadNewsPageDataWithList((ListDataResult) data, "20003");
            // Saves this page's lastid so the next loadDetailData continues from here.
            mLastId = ((WorkListResult) data).lastid;
        } else if (majorKey == stateMajorKey) {
            // Only a state result with state 1 counts as followed. Any other state or data type
            // counts as not followed.
            boolean isAttention = false;
            if (data instanceof AttentionStateResult) {
                AttentionStateResult result = (AttentionStateResult) data;
                if (result.state == 1) {
                    isAttention = true;
                }
            }
            getView().updateAttention(!isAttention);
        } else if (majorKey == addMajorKey) {
            getView().dismissProgressDialog();
            boolean successState = false;
            if (data instanceof AttentionAddResult) {
                AttentionAddResult result = (AttentionAddResult) data;
                // A return code of 0 means success. The toast type is 1 on success and 2 on
                // failure.
                if (result.returnCode == 0) {
                    successState = true;
                }
            }
            getView().showToast(successState ? 1 : 2, successState ? "已关注" : "关注失败");
            if (successState) {
                getView().updateAttention(false);
            }
            // The broadcast is sent on failure too, with its success flag set to false.
            getView().sendAttentionBroadcastReceiver(mAuthorUserId, true, successState);
        } else if (majorKey == cancelMajorKey) {
            getView().dismissProgressDialog();
            boolean successState = false;
            if (data instanceof AttentionCancelResult) {
                AttentionCancelResult result = (AttentionCancelResult) data;
                if (result.returnCode == 0) {
                    successState = true;
                }
            }
            getView().showToast(successState ? 1 : 2, successState ? "已取消关注" : "取消关注失败");
            if (successState) {
                getView().updateAttention(true);
            }
            getView().sendAttentionBroadcastReceiver(mAuthorUserId, false, successState);
        }
    }

    @Override
    public void onFailed(int majorKey, AHError ahError, Object o) {
        if (majorKey == authorMajorKey) {
            getView().loadDataFailed();
        } else if (majorKey == stateMajorKey) {
            // A failed state query is shown the same way as not followed.
            getView().updateAttention(true);
        } else if (majorKey == addMajorKey) {
            getView().dismissProgressDialog();
            getView().showToast(2, "关注失败");
        } else if (majorKey == cancelMajorKey) {
            getView().dismissProgressDialog();
            getView().showToast(2, "取消关注失败");
        }
    }


    /**
     * With no user, this sends uid 0 and an empty token. The remaining numeric arguments are
     * passed as fixed values.
     */
    private void requestUserInfo() {

        UserInfoServant mInfoServant = new UserInfoServant();
        User user = UserHelper.getUser();
        int uid = 0;
        if(user != null){
            uid = user.getUserId();
        }
        mInfoServant.getUserInfo(uid, 0, user == null ? "" : user.getUserToken(), 1, 4, new ResponseListener<UserInfo>() {

            @Override
            public void onReceiveData(UserInfo userInfo, EDataFrom eDataFrom, Object o) {
                mUserInfo = userInfo;
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                // On failure, mUserInfo keeps its previous value, which may still be null.
                super.onFailure(ahError, o);
            }
        });

    }


}
