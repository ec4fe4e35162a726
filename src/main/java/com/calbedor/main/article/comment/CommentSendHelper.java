/*
 * Publishes a comment from an Activity. It shows a progress dialog that cannot be cancelled, posts
 * through PublishCommentServant, and on returncode 0 either reports success at once or first loads
 * the user's profile through UserInfoServant and then reports success with it. Each outcome
 * reaches the caller through OnSendListener and a toast, and a success also sends a usergrowth
 * broadcast with from=3. The Activity and listener live in fields that release() clears, so
 * callbacks that arrive later show no toast and reach no listener.
 */
package com.calbedor.main.article.comment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;

/**
 * 发送评论助手
 */
public class CommentSendHelper {
    /** 类标识 */
    private static final String TAG = "CommentSendHelper";

    /** 进度提示框 */
    private AHCustomProgressDialog vProgressDialog = null;
    
    /**
     * Set on each send and cleared by release; every toast and broadcast checks it for null first.
     */
    private Activity mActivity = null;
    private OnSendListener mListener = null;
    /**
     * Both servants are kept so release() can hand in-flight requests to RequestUtil.
     */
    private PublishCommentServant mUpCommentServant = null;
    private UserInfoServant mInfoServant = null;

    /**
     * Read inside the publish callback, so setPageFromTushuo takes effect as long as it is called
     * before the response arrives.
     */
    private boolean mPageFromTushuo = false;

    /**
     * 发送评论内容
     * @param activity
     * @param objId
     * @param content
     * @param targetId 回复那一条评论的id
     * @param listener
     */
    public void sendComment(Activity activity,int appId,final String objId, final String content,
            String targetId,String imgUrl,final boolean isRequestUserInfo, final OnSendListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        
        // The dialog is dismissed in both callbacks of the publish request, before any profile
        // request starts.
        vProgressDialog = AHCustomProgressDialog.show(activity, "正在发表...");
        vProgressDialog.setCancelable(false);
        vProgressDialog.setCanceledOnTouchOutside(false);
        mUpCommentServant = new PublishCommentServant();
        Log.d("CommentDebug", "点击了发送评论 app id = " + appId);
        // The arguments are stored by PublishCommentServant and read back when it builds its POST
        // form.
        mUpCommentServant.getUpCommentData(appId, objId, content, targetId,imgUrl,
                new ResponseListener<PublishCommentResult>() {
                    @Override
                    public void onReceiveData(PublishCommentResult info,
                                              EDataFrom cacheTerget, Object tag) {
                        dismissProgressDialog();
                        // A null result or a nonzero returncode shows the server's message (or a
                        // generic one) and calls onFailure on the listener.
                        if (info != null && info.success == 0) {
                            // Default success text; the Tushuo flag swaps it for a string
                            // resource.
                            String content = "评论成功";
                            if(isPageFromTushuo()){
                                content =  mActivity.getResources().getString(R.string.article_comment_comment_success);
                            }
                            // With isRequestUserInfo set, the toast, broadcast and success
                            // callback wait for the profile request, and a failed profile request
                            // reports onFailure even though the comment was already published.
                            if (isRequestUserInfo) {
                                requestUserInfo(info, content);
                            } else {
                                makeTextShow(content);

                                if (mActivity != null) {
                                    // Same broadcast action and extra as in requestUserInfo, so
                                    // both success paths notify the same receiver.
                                    Intent mIntent = new Intent("com.calbedor.plugin.usergrowth.usergrowthinit");
                                    mIntent.putExtra("from", 3);
                                    mActivity.sendBroadcast(mIntent);
                                }

                                onSuccess(info);
                            }

                        } else {
                            CommentSendHelper.this.onFailure();
                            makeTextShow(info == null || TextUtils.isEmpty(info.message) ? "评论失败" : info.message);
                        }
                        LogUtil.d(TAG, "send comment success !");
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        CommentSendHelper.this.onFailure();
                        dismissProgressDialog();
                        // These four error types share one fixed network message; any other type
                        // shows the error's own message.
                        if (error.errorType == EErrorType.NET_NATIVE_NETWORK_ERROR
                                || error.errorType == EErrorType.NET_SERVER_ERROR
                                || error.errorType == EErrorType.NET_UNKNOWN_ERROR
                                || error.errorType == EErrorType.NET_NATIVE_TIMEOUT_ERROR) {
                            makeTextShow("当前网络不可用,请检查网络设置");
                        } else {
                            makeTextShow(error.errorMsg);
                        }
                        LogUtil.d(TAG, "send comment fail : " + error.errorMsg);
                    }
                }
        );
    }

    public boolean isPageFromTushuo() {
        return mPageFromTushuo;
    }


    public void setPageFromTushuo(boolean pageFromTushuo) {
        this.mPageFromTushuo = pageFromTushuo;
    }


    /**
     * Loads the poster's profile after a successful publish. With no logged-in user it sends user
     * id 0 and an empty authorization; tid 0, page 1 and page size 4 are fixed.
     */
    private void requestUserInfo(final PublishCommentResult result, final String content) {
        UserInfo mInfo = HeyCarUserHelper.getInstance().getUserInfo();
        int userid = mInfo != null ? mInfo.userid : 0;
        String mAuthorization = mInfo != null ? mInfo.PcpopClub : "";
        mInfoServant = new UserInfoServant();
        mInfoServant.getUserInfo(userid, 0, mAuthorization, 1, 4,
                new ResponseListener<com.calbedor.main.article.bean.owner.UserInfo>() {

                    @Override
                    public void onReceiveData(com.calbedor.main.article.bean.owner.UserInfo info, EDataFrom cacheTerget,
                            Object tag) {
                        makeTextShow(content);

                        if(mActivity!=null){
                            Intent mIntent = new Intent("com.calbedor.plugin.usergrowth.usergrowthinit");
                            mIntent.putExtra("from", 3);
                            mActivity.sendBroadcast(mIntent);
                        }

                        // The two-argument onSuccess is used here, so a listener sees exactly one
                        // of the two overloads per successful send.
                        onSuccess(result,info);
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        // Unlike a failed publish, a non-network error here shows no toast, only a
                        // log line.
                        CommentSendHelper.this.onFailure();
                        dismissProgressDialog();
                        if (error.errorType == EErrorType.NET_NATIVE_NETWORK_ERROR
                                || error.errorType == EErrorType.NET_SERVER_ERROR
                                || error.errorType == EErrorType.NET_UNKNOWN_ERROR
                                || error.errorType == EErrorType.NET_NATIVE_TIMEOUT_ERROR) {
                            makeTextShow("当前网络不可用,请检查网络设置");
                        }
                        LogUtil.d(TAG, "get user info fail : " + error);
                    }
                });
    }

    /**
     * 释放资源
     */
    public void release() {
        // 释放请求
        RequestUtil.releaseRequest(mUpCommentServant);
        // Dismissing here as well covers release() being called while the publish request is still
        // pending.
        RequestUtil.releaseRequest(mInfoServant);
        dismissProgressDialog();
        mActivity = null;
        mListener = null;
    }

    /**
     * Toasts are dropped once release() has cleared the Activity.
     */
    private void makeTextShow(String  content) {
        if (mActivity != null) {
            AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, content);
        }
    }

    private void onSuccess(PublishCommentResult result,
            com.calbedor.main.article.bean.owner.UserInfo info) {
        if (mListener != null) {
            mListener.onSuccess(result,info);
        }
    }

    private void onSuccess(PublishCommentResult result) {
        if (mListener != null) {
            mListener.onSuccess(result);
        }
    }

    private void onFailure() {
        if (mListener != null) {
            mListener.onFailure();
        }
    }

    /**
     * 取消进度提示框
     */
    private void dismissProgressDialog() {
        // Clearing the reference makes later calls no-ops, since several paths call this more than
        // once.
        if (vProgressDialog != null) {
            vProgressDialog.dismiss();
            vProgressDialog = null;
        }
    }

    /**
     * Every method has an empty body, so a caller overrides only what it needs; which onSuccess
     * overload runs depends on isRequestUserInfo.
     */
    public static abstract class OnSendListener {
        public void onSuccess(PublishCommentResult result,
                com.calbedor.main.article.bean.owner.UserInfo info) {
        }

        public void onSuccess(PublishCommentResult result) {
        }

        public void onFailure() {
        }
    }
}
