/*
 * Shares a ShareInfoBean to QQ friends or to QZone through the Tencent SDK, and reports the
 * outcome to an AHBaseShareDrawer.ShareCallback. share() resets the per-share flags and picks a
 * setup method by target. The setup method maps the bean's type to a req_type, fills a Bundle, and
 * may first load a remote image into a local cache file. It then posts an SDK call to the main
 * thread through one of the do* helpers. Each helper stores a fresh QQShareListener in a shared
 * field, and onActivityResult hands results to that listener, so only the most recent share gets
 * its callback.
 */
package com.calbedor.ahshare.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.ThreadManager;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ分享
 */
public class QQShareManager implements IShareManager {

    private final String TAG="QQShareManager";

    /**
     * Values for the type argument of share(); any other value makes share() do nothing and never
     * calls the callback.
     */
    public final static int QZONE_SHARE_TYPE = 0;
    public final static int QQ_SHARE_TYPE = 1;

    /**
     * Stays null when no QQ app id is configured; then isInstalled() returns false and every do*
     * helper skips the SDK call without calling the callback.
     */
    private Tencent mTencent;
    private String mAppId;

    private Context mContext;
    /**
     * Replaced by each do* helper, so onActivityResult always reports to the listener of the last
     * share that was started.
     */
    private QQShareListener mQQShareListener;

    private boolean isARShow=false;//是否AR看车
    private boolean isPanoramicCar=false;//是否全景看车

    /**
     * The context is later cast to Activity in share(), so it must be an Activity for sharing to
     * work.
     */
    public QQShareManager(Context context){
        mAppId = ShareBlock.getInstance().getQQAppId();
        mContext = context;
        if(!TextUtils.isEmpty(mAppId))
            mTencent = Tencent.createInstance(mAppId, context);
    }


    /**
     * 检测QQ 是否安装
     */
    @Override
    public boolean isInstalled() {
        return (mTencent != null && mTencent.isQQInstalled(mContext));
    }

    /**
     * Returns early when the callback is null, so every later path may assume a non-null callback.
     */
    @Override
    public void share(ShareInfoBean infoBean, int type, AHBaseShareDrawer.ShareCallback shareCallback) {
        if(null==shareCallback){
            Log.e(TAG,"shareCallback is null");
            return;
        }
        LogUtil.i(TAG,"shareType:"+type+" "+infoBean.toString());
        // Both flags are cleared here because only setupQZoneShare sets them, and
        // QQShareListener.onCancel reads them when a cancel arrives.
        isARShow=false;
        isPanoramicCar=false;
        switch (type) {
            case QZONE_SHARE_TYPE:
                setupQZoneShare((Activity) mContext, infoBean, shareCallback);
                break;
            case QQ_SHARE_TYPE:
                setupQQShare((Activity) mContext, infoBean, shareCallback);
                break;
        }
    }

    /**
     * Must be forwarded from the host Activity's onActivityResult, or no QQShareListener callback
     * fires.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult requestCode:" + requestCode+" resultCode:"+resultCode);
        // 10103: QQ分享请求, 10104: QQ空间分享请求
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
        }
    }

    /**
     * Needs a prior successful createInstance; with no app id there is nothing to release.
     */
    public void onDestroy() {
        if(mTencent != null)
            mTencent.releaseResource();
    }

    /**
     * Shared by both setup methods and overwritten on every share; the async image callbacks do
     * not read it.
     */
    private int mShareType = QQ_SHARE_TYPE;


    //QQ好友分享
    private void setupQQShare(final Activity activity, final ShareInfoBean shareInfoBean, final AHBaseShareDrawer.ShareCallback shareCallback){
        // Maps bean type to req_type: 2 gives 5, 4 gives 2, 6 gives 6, anything else gives 1.
        if (shareInfoBean.type == 2) {
            mShareType = 5;
        } else if (shareInfoBean.type == 4) {
            mShareType = 2;
        }else if(shareInfoBean.type==6) {
            mShareType= 6;
        }
        else{
            mShareType=1;
        }
        //若分享纯图片
        if(TextUtils.isEmpty(shareInfoBean.contentUrl) && !TextUtils.isEmpty(shareInfoBean.thumbImg)) {
            // This check runs after the mapping and overrides it: a bean of type 4 with an empty
            // contentUrl and thumbImg "a.png" ends with req_type 5 and is sent as a local image.
            mShareType = 5;
        }
        //若分享链接且缩略图不存在
        if(!TextUtils.isEmpty(shareInfoBean.contentUrl) && TextUtils.isEmpty(shareInfoBean.thumbImg))
            shareInfoBean.thumbImg="http://img.example/app/logo180.png";
        final Bundle params = new Bundle();
        params.putInt("req_type", mShareType);
        // A pure-image share (req_type 5) sends no title, targetUrl or summary; it carries only
        // the image path.
        if (mShareType != 5) {
            params.putString("title", shareInfoBean.title);
            params.putString("targetUrl", shareInfoBean.contentUrl);
            params.putString("summary", shareInfoBean.desc);
        }
        if (mShareType == 5) {//纯图片
            // Remote images are downloaded and saved to a cache file first, because this request
            // takes only imageLocalUrl; the share is sent from the load callback, not from the end
            // of this method.
            if(shareInfoBean.thumbImg.startsWith("http://") || shareInfoBean.thumbImg.startsWith("https://") ){//网络图片
                try {
                    ImageLoader.getInstance().loadImage(shareInfoBean.thumbImg, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // A null bitmap ends the flow silently: neither doShareToQQ nor any
                            // callback method runs.
                            if (bitmap != null) {
                                String path = ImageUtils.saveCacheForRaw(bitmap);
                                LogUtil.i(TAG,"setupQQShare path:"+path);
                                params.putString("imageLocalUrl", path);
                                doShareToQQ(activity, params,shareCallback);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            LogUtil.e(TAG,"setupQQShare loadImage onLoadingFailed "+failReason.getCause());
                            AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片加载错误", Toast.LENGTH_SHORT).show();
                            // Image load failure is reported as a QQ error after the toast; no
                            // share request is sent.
                            if(shareCallback!=null)shareCallback.onError(AHBaseShareDrawer.SharePlatform.QQ, failReason.getCause());
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }catch(Exception e){
                    // Synchronous failures of loadImage are reported here and stop the method
                    // before any request is built further.
                    LogUtil.e(TAG,"setupQQShare loadImage exception "+e.getMessage());
                    shareCallback.onError(AHBaseShareDrawer.SharePlatform.QQ, new Throwable(e.getMessage()));
                    return;
                }
            }else {//假定直接传本地图片路径
                params.putString("imageLocalUrl", shareInfoBean.thumbImg);
                doShareToQQ(activity, params, shareCallback);
            }
        } else {//链接
            params.putString("imageUrl", shareInfoBean.thumbImg);
        }
        params.putString("appName", "ExampleApp");
        // req_type 2 also sends contentUrl under the audio_url key, so the same URL is both
        // targetUrl and audio_url.
        if (mShareType == 2) {
            params.putString("audio_url", shareInfoBean.contentUrl);
        }
        // req_type 6 passes intentUrl under the ark info key; the request still goes out through
        // shareToQQ below.
        if(mShareType==6){
            params.putString("share_to_qq_ark_info", shareInfoBean.intentUrl);
        }
        //非纯图片
        if(mShareType!=5)
            doShareToQQ(activity, params, shareCallback);
    }

    /**
     * Maps bean type to req_type for QZone: 2 gives 5, 5 gives 4, 6 gives 6, anything else gives
     * 1; unlike setupQQShare, an empty contentUrl does not force a pure-image share.
     */
    private void setupQZoneShare(final Activity activity, final ShareInfoBean shareInfoBean, final AHBaseShareDrawer.ShareCallback shareCallback) {
        if (shareInfoBean.type == 2) {
            mShareType = 5;
        } else if (shareInfoBean.type == 5) {
            mShareType = 4;
        }else if (shareInfoBean.type == 6) {
            mShareType = 6;
        }
        else {
            mShareType = 1;
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", mShareType);
        // Title and summary are added for every QZone req_type, including pure-image shares.
        params.putString("title", shareInfoBean.title);
        params.putString("summary", shareInfoBean.desc);
        // Only link shares get targetUrl and a thumbnail, with the default logo when thumbImg is
        // empty.
        if (mShareType == 1) {
            params.putString("targetUrl", shareInfoBean.contentUrl);
            //若分享链接且缩略图不存在
            if(TextUtils.isEmpty(shareInfoBean.thumbImg))
                shareInfoBean.thumbImg="http://img.example/app/logo180.png";
            ArrayList<String> imgUrlList = new ArrayList<String>();
            imgUrlList.add(shareInfoBean.thumbImg);
            // This request takes imageUrl as a string list rather than a single string, so the
            // thumbnail is wrapped in a one-element list.
            params.putStringArrayList("imageUrl", imgUrlList);
        }
        //判断是否为AR看车
		if(!TextUtils.isEmpty(shareInfoBean.contentUrl) && shareInfoBean.contentUrl.indexOf("ar-share")>0){
			// Once set, this flag stays true until the next share and keeps onCancel from
			// reaching the callback.
			isARShow=true;
		}
        //判断是否为全景看车
        if(!TextUtils.isEmpty(shareInfoBean.title) && shareInfoBean.title.indexOf("全景看车")>0){
            // indexOf must be greater than 0, so a title that starts with this text (index 0)
            // leaves the flag false; when set, onCancel is not passed on to the callback.
            isPanoramicCar=true;
        }
        // Pure-image QZone shares go through doShareToQQ with cflag 1, so their SDK callbacks
        // report platform QQ, and their SDK errors reach the callback instead of being dropped
        // like QZone errors.
        if (mShareType == 5) {//纯图片
            if(shareInfoBean.thumbImg.startsWith("http://") || shareInfoBean.thumbImg.startsWith("https://") ){//网络图片
                try{
                    ImageLoader.getInstance().loadImage(shareInfoBean.thumbImg, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                String path = ImageUtils.saveCacheForRaw(bitmap);
                                LogUtil.i(TAG,"setupQQShare path:"+path);
                                params.putString("imageLocalUrl", path);
                                // cflag 1 is added only to the QZone pure-image request;
                                // setupQQShare never sets it.
                                params.putInt("cflag", 1);
                                doShareToQQ(activity, params,shareCallback);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            LogUtil.e(TAG,"loadImage onLoadingFailed "+failReason.getCause());
                            AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片加载错误", Toast.LENGTH_SHORT).show();
                            // Load failures here report QZone, unlike the SDK result of the same
                            // share, which reports QQ.
                            if(shareCallback!=null)shareCallback.onError(AHBaseShareDrawer.SharePlatform.QQzone, failReason.getCause());
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
                catch(Exception e){
                    LogUtil.e(TAG,"setupQZoneShare loadImage exception "+e.getMessage());
                    shareCallback.onError(AHBaseShareDrawer.SharePlatform.QQzone, new Throwable(e.getMessage()));
                    return;
                }
            }else {//假定传的是本地图片路径
                // Non-http thumbImg values are treated as local file paths, as in setupQQShare.
                params.putString("imageLocalUrl", shareInfoBean.thumbImg);
                params.putInt("cflag", 1);
                doShareToQQ(activity, params, shareCallback);
            }
        }
        if (mShareType == 4) {
            // req_type 4 sends intentUrl as videoPath and is then published with publishToQzone.
            params.putString("videoPath", shareInfoBean.intentUrl);
        }
        // Only link shares (req_type 1) use shareToQzone; pure-image shares (req_type 5) go
        // through shareToQQ above, and every other req_type goes through publishToQzone.
        if(mShareType== 1){
            doShareToQZone(activity, params,shareCallback);
        }else if(mShareType != 5){
            doPublishToQzone(activity, params,shareCallback);
        }
    }


    /**
     * Called from both setup methods and from image-loader callbacks, so the SDK call is posted to
     * the main thread rather than made inline.
     */
    private void doShareToQQ(final Activity activity, final Bundle params, final AHBaseShareDrawer.ShareCallback shareCallback){
        LogUtil.i(TAG, "doShareToQQ params:"+params.toString());
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    // The listener is created inside the posted task, so mQQShareListener is only
                    // replaced when the SDK call is actually made.
                    mQQShareListener = new QQShareListener(AHBaseShareDrawer.SharePlatform.QQ, shareCallback);
                    mTencent.shareToQQ(activity, params, mQQShareListener);
                }
            }
        });
    }

    /**
     * Used only for req_type 1 link shares; results are reported as QZone.
     */
    private void doShareToQZone(final Activity activity, final  Bundle params, final AHBaseShareDrawer.ShareCallback shareCallback){
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mQQShareListener = new QQShareListener(AHBaseShareDrawer.SharePlatform.QQzone, shareCallback);
                    mTencent.shareToQzone(activity, params, mQQShareListener);
                }
            }
        });
    }

    /**
     * Handles every QZone req_type other than 1 and 5, such as 4 and 6; results are reported as
     * QZone.
     */
    private void doPublishToQzone(final Activity activity, final Bundle params, final AHBaseShareDrawer.ShareCallback shareCallback){
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mQQShareListener = new QQShareListener(AHBaseShareDrawer.SharePlatform.QQzone, shareCallback);
                    mTencent.publishToQzone(activity, params, mQQShareListener);
                }
            }
        });
    }




    /**
     * Inner class, so onCancel reads the outer flags as they are when the cancel arrives, not as
     * they were when the share started.
     */
    private class QQShareListener implements IUiListener {

        private AHBaseShareDrawer.SharePlatform platform;
        private AHBaseShareDrawer.ShareCallback shareCallback;

        public QQShareListener(AHBaseShareDrawer.SharePlatform platform, AHBaseShareDrawer.ShareCallback shareCallback) {
            this.platform = platform;
            this.shareCallback = shareCallback;
        }

        @Override
        public void onComplete(Object o) {
            Log.i(TAG, "onComplete " + platform);
            if(shareCallback != null)
                shareCallback.onComplete(platform);
        }

        @Override
        public void onError(UiError uiError) {
            // For QZone errors the callback is never called, so a QZone share that fails this way
            // gets neither onComplete nor onError.
            String errorMsg=uiError.errorMessage;
            Log.i(TAG, "onError " + platform + " " + errorMsg);
            /**
             * QQ空间分享失败时不进行Toast显示，也不回调错误
             */
            if(platform == AHBaseShareDrawer.SharePlatform.QQzone){
                Log.i(TAG, "QQ空间纯图片分享错误忽略不进行Toast显示");
            }else{
                /**
                 * 错误信息包含"低版本"时提示用户
                 */
                if(!TextUtils.isEmpty(errorMsg) && errorMsg.contains("低版本"))
                    AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, errorMsg, Toast.LENGTH_SHORT).show();
                //回调错误信息
                if(shareCallback != null)
                    shareCallback.onError(platform, new Throwable(uiError.errorMessage));
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "onCancel");
            // Cancels are dropped for AR or panoramic shares; since only setupQZoneShare sets
            // those flags, a QQ share always passes its cancel on.
            if(shareCallback != null && !isARShow && !isPanoramicCar)
                shareCallback.onCancel(platform);
        }
    }

}
