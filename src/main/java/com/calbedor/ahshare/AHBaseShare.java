/*
 * Entry point for sharing. It routes each platform to its share manager or handles Alipay,
 * car-friend and report itself, and it forwards activity events to the managers. init must run
 * first; until it does, the Wechat, QQ, Qzone and Sina methods return without any callback. Every
 * share path that proceeds sends onStart first through the optional ShareCallback.
 */
package com.calbedor.ahshare;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.calbedor.ahshare.qq.QQShareManager;
import com.calbedor.ahshare.sina.WeiboShareManager;
import com.calbedor.ahshare.util.Util;
import com.calbedor.ahshare.wechart.WechatShareManager;
import com.calbedor.commonlib.view.alert.AHCustomToast;

/**
 * 分享入口：按平台交给微信、QQ、微博的分享实现，并转发页面生命周期与回调。
 * 车友圈与举报不离开应用，只把开始、完成通知给回调，由使用方（拦截器、回调）处理。
 */
public class AHBaseShare {

    /**
     * The activity builds the managers and serves the Alipay install check and toast.
     */
    private final Activity mActivity;
    /**
     * This may be null. Calls made here check it first, but the managers receive it as it is.
     */
    private AHBaseShareDrawer.ShareCallback mShareCallback;
    private WechatShareManager mWechatShareManager;
    private QQShareManager mQQShareManager;
    private WeiboShareManager mWeiboShareManager;

    public AHBaseShare(Activity activity) {
        mActivity = activity;
    }

    /**
     * 创建各平台的分享实现，平台参数取自 ShareBlock
     */
    public void init() {
        // Each call builds new managers and replaces any earlier ones.
        mWechatShareManager = new WechatShareManager(mActivity);
        mQQShareManager = new QQShareManager(mActivity);
        mWeiboShareManager = new WeiboShareManager(mActivity);
    }

    public void setShareCallback(AHBaseShareDrawer.ShareCallback callback) {
        mShareCallback = callback;
    }

    public void shareToWechat(ShareInfoBean entity) {
        shareToWechat(entity, WechatShareManager.WEIXIN_SHARE_TYPE_TALK, AHBaseShareDrawer.SharePlatform.Wechat);
    }

    public void shareToWechatFriends(ShareInfoBean entity) {
        shareToWechat(entity, WechatShareManager.WEIXIN_SHARE_TYPE_FRIENDS, AHBaseShareDrawer.SharePlatform.Wechatfriends);
    }

    public void shareToWechatFavorite(ShareInfoBean entity) {
        shareToWechat(entity, WechatShareManager.WEIXIN_SHARE_TYPE_FAVORITE, AHBaseShareDrawer.SharePlatform.WechatFavorite);
    }

    /**
     * All three Wechat entries use this: type selects the scene passed to the manager, and
     * platform is the value reported in onStart.
     */
    private void shareToWechat(ShareInfoBean entity, int type, AHBaseShareDrawer.SharePlatform platform) {
        if (mWechatShareManager == null) {
            return;
        }
        // onStart is sent before the manager's share, so the callback sees start before any result
        // the manager reports.
        notifyStart(platform);
        mWechatShareManager.share(entity, type, mShareCallback);
    }

    public void shareToQQ(ShareInfoBean entity) {
        if (mQQShareManager == null) {
            return;
        }
        notifyStart(AHBaseShareDrawer.SharePlatform.QQ);
        mQQShareManager.share(entity, QQShareManager.QQ_SHARE_TYPE, mShareCallback);
    }

    public void shareToQzone(ShareInfoBean entity) {
        if (mQQShareManager == null) {
            return;
        }
        notifyStart(AHBaseShareDrawer.SharePlatform.QQzone);
        mQQShareManager.share(entity, QQShareManager.QZONE_SHARE_TYPE, mShareCallback);
    }

    public void shareToSina(ShareInfoBean entity) {
        if (mWeiboShareManager == null) {
            return;
        }
        notifyStart(AHBaseShareDrawer.SharePlatform.Sina);
        mWeiboShareManager.share(entity, WeiboShareManager.WEIBO_SHARE_TYPE, mShareCallback);
    }

    /**
     * 支付宝客户端不在时提示安装并回调失败
     */
    public void shareToAlipay(ShareInfoBean entity) {
        // onStart comes before the install check, so a failed check still shows start followed by
        // onError.
        notifyStart(AHBaseShareDrawer.SharePlatform.Alipay);
        // The check looks up the client's package name. If it is missing, a toast is shown and the
        // call ends with onError instead of onComplete.
        if (!Util.isInstalled(mActivity, SHARE_MEDIA.ALIPAY)) {
            AHCustomToast.makeText(mActivity, "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
            if (mShareCallback != null) {
                mShareCallback.onError(AHBaseShareDrawer.SharePlatform.Alipay, new Throwable("alipay not installed"));
            }
            return;
        }
        if (mShareCallback != null) {
            mShareCallback.onComplete(AHBaseShareDrawer.SharePlatform.Alipay);
        }
    }

    /**
     * This only signals start and then completion; any further car-friend handling is left to the
     * callback.
     */
    public void shareToCarFriend(ShareInfoBean entity) {
        notifyStart(AHBaseShareDrawer.SharePlatform.CarFriend);
        if (mShareCallback != null) {
            mShareCallback.onComplete(AHBaseShareDrawer.SharePlatform.CarFriend);
        }
    }

    /**
     * Like car-friend, this never leaves the app and completes right away.
     */
    public void shareToReport(ShareInfoBean entity) {
        notifyStart(AHBaseShareDrawer.SharePlatform.Report);
        if (mShareCallback != null) {
            mShareCallback.onComplete(AHBaseShareDrawer.SharePlatform.Report);
        }
    }

    private void notifyStart(AHBaseShareDrawer.SharePlatform platform) {
        if (mShareCallback != null) {
            mShareCallback.onStart(platform);
        }
    }

    public void dismissLoadingDialog() {
    }

    /**
     * Of the three managers, only the Weibo manager receives new intents.
     */
    public void onNewIntent(Intent intent) {
        if (mWeiboShareManager != null) {
            mWeiboShareManager.onNewIntent(intent);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Of the three managers, only the QQ manager is told that the activity is being destroyed.
     */
    public void onDestroy() {
        if (mQQShareManager != null) {
            mQQShareManager.onDestroy();
        }
    }

    /**
     * Each existing manager receives every result, in QQ, Weibo, Wechat order.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mQQShareManager != null) {
            mQQShareManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mWeiboShareManager != null) {
            mWeiboShareManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mWechatShareManager != null) {
            mWechatShareManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
