/*
 * Shares a ShareInfoBean to Weibo. The constructor reads the app id, redirect URL and scope from
 * ShareBlock and installs the SDK only when an app id is set, then builds a WbShareHandler from
 * the context, which must be an Activity. share stores the caller's callback and picks image, text
 * or web-page sharing; remote images go through ImageLoader first, so the message may be sent
 * later from a loader callback. The host forwards its new intent to onNewIntent, where the SDK
 * result comes back through the WbShareCallback methods into the stored callback.
 */
package com.calbedor.ahshare.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.ahshare.util.Util;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * 微博分享管理类
 */
public class WeiboShareManager implements IShareManager, WbShareCallback {

    private final String TAG = "WeiboShareManager";

    /**
     * Fallbacks used in the constructor when ShareBlock returns an empty redirect URL or scope.
     */
    public static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String DEFAULT_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog, invitation_write";
    public static final int WEIBO_SHARE_TYPE = 0;

    /**
     * Created once in the constructor and used by every share path; the null check in share only
     * matters if this is never assigned.
     */
    private WbShareHandler shareHandler;
    private Context mContext;

    private String mWeiboAppId;
    private String mRedirectUrl;
    private String mScope;

    /**
     * 图片加载尺寸 560x480
     */
    private final ImageSize mImageSize;

    /**
     * Replaced on each share call and read by the loader failure handlers and the SDK result
     * callbacks, so results always go to the most recent caller's callback.
     */
    private AHBaseShareDrawer.ShareCallback mShareCallback;

    /**
     * Limits passed to Util.compressBitmap: MAX_IMAGE_SIZE for the full image and MAX_THUMB_SIZE
     * for the web-page thumbnail.
     */
    private static final int MAX_IMAGE_SIZE = 2000;
    private static final int MAX_THUMB_SIZE = 30;

    /**
     * The context is cast to Activity for the share handler, so passing any other Context throws
     * ClassCastException.
     */
    public WeiboShareManager(Context context) {
        mContext = context;

        // 获取微博分享参数
        mWeiboAppId = ShareBlock.getInstance().getWeiboAppId();
        mRedirectUrl = ShareBlock.getInstance().getWeiboRedirectUrl();
        mScope = ShareBlock.getInstance().getWeiboScope();

        // Without an app id the SDK is not installed, but the share handler below is still created
        // and registered.
        if (!TextUtils.isEmpty(mWeiboAppId)) {
            String redirectUrl = !TextUtils.isEmpty(mRedirectUrl) ? mRedirectUrl : DEFAULT_REDIRECT_URL;
            String scope = !TextUtils.isEmpty(mScope) ? mScope : DEFAULT_SCOPE;

            // 初始化微博 SDK
            WbSdk.install(context, new AuthInfo(context, mWeiboAppId, redirectUrl, scope));
        }

        mImageSize = new ImageSize(560, 480);

        // 初始化微博分享处理器
        shareHandler = new WbShareHandler((Activity) context);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
    }

    /**
     * Hands the returned intent to the SDK with this object as the callback, which ends in
     * onWbShareSuccess, onWbShareCancel or onWbShareFail.
     */
    public void onNewIntent(Intent intent) {
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * 文本对象
     */
    private TextObject getTextObj(ShareInfoBean shareInfoBean) {
        TextObject textObject = new TextObject();
        textObject.text = shareInfoBean.desc;
        textObject.title = shareInfoBean.title;
        textObject.actionUrl = shareInfoBean.intentUrl;
        return textObject;
    }

    private ImageObject getImageObj(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    /**
     * Treats the string as a local file path; decodeFile gives null when the file cannot be read
     * or decoded.
     */
    private ImageObject getImageObj(String imgUrl) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
        imageObject.setImageObject(Util.compressBitmap(bitmap, MAX_IMAGE_SIZE));
        return imageObject;
    }

    /**
     * 图片集分享,地址以 & 分隔,至少两个地址时才生成图集
     *
     * @return MultiImageObject
     */
    private MultiImageObject getMultiPictureObject(String urls) {
        MultiImageObject multiImageObject = null;
        if (!TextUtils.isEmpty(urls) && urls.indexOf("&") != 0) {
            String[] str = urls.split("&");
            ArrayList<Uri> mImages = new ArrayList<>();
            if (str.length > 1) {
                for (String aStr : str) {
                    if (URLUtil.isValidUrl(aStr)) {
                        mImages.add(Uri.parse(aStr));
                    }
                }
            }
            if (mImages.size() != 0) {
                multiImageObject = new MultiImageObject();
                multiImageObject.setImageList(mImages);
            }
        }
        return multiImageObject;
    }

    /**
     * 视频分享
     */
    private VideoSourceObject getVideoObject() {
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        // Points at a fixed file name under the app's external files directory.
        videoSourceObject.videoPath = Uri.fromFile(new File(mContext.getExternalFilesDir(null) + "/eeee.mp4"));
        return videoSourceObject;
    }

    /**
     * Returns before the thumbnail load finishes, since ImageLoader.loadImage is asynchronous. The
     * caller gets the GUID, title and description at once, while the 116x116 thumbnail, actionUrl
     * and defaultText are set only when the load completes with a bitmap, and never if it fails.
     */
    private WebpageObject getWebPageObj(final ShareInfoBean shareInfoBean) {
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareInfoBean.title;
        mediaObject.description = shareInfoBean.desc;

        ImageLoader.getInstance().loadImage(shareInfoBean.thumbImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e(TAG, "getWebpageObj onLoadingFailed: ");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.d(TAG, "getWebpageObj onLoadingComplete: bitmap is null : " + (loadedImage == null));
                if (loadedImage != null) {
                    Bitmap btp = Bitmap.createScaledBitmap(loadedImage, 116, 116, true);

                    mediaObject.setThumbImage(btp);
                    mediaObject.actionUrl = shareInfoBean.contentUrl;
                    mediaObject.defaultText = shareInfoBean.desc;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return mediaObject;
    }

    @Override
    public boolean isInstalled() {
        return WbSdk.isWbInstall(mContext);
    }

    @Override
    public void share(final ShareInfoBean shareInfoBean, final int shareType, final AHBaseShareDrawer.ShareCallback shareCallback) {
        if (shareHandler == null || shareCallback == null || shareInfoBean == null) {
            Log.e("WeiboShareManager", "share param is null");
            return;
        }
        mShareCallback = shareCallback;

        LogUtil.i(TAG, "shareType:" + shareType + " " + shareInfoBean.toString());

        // type 为 2 时按图片分享
        if (shareInfoBean.type == 2 && !TextUtils.isEmpty(shareInfoBean.thumbImg)) {
            shareImage(shareInfoBean);
        } else if (TextUtils.isEmpty(shareInfoBean.thumbImg)) {
            shareText(shareInfoBean);
        } else {
            shareWebPage(shareInfoBean);
        }
    }

    //文本分享
    private void shareText(final ShareInfoBean shareInfoBean) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        weiboMultiMessage.textObject = getTextObj(shareInfoBean);
        shareHandler.shareMessage(weiboMultiMessage, false);
    }

    /**
     * 图片
     */
    private void shareImage(final ShareInfoBean shareInfoBean) {
        final WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        weiboMultiMessage.textObject = getTextObj(shareInfoBean);
        // A thumbImg with an http prefix is loaded remotely at mImageSize; anything else is read
        // as a local file path.
        if (shareInfoBean.thumbImg.startsWith("http") || shareInfoBean.thumbImg.startsWith("https")) {
            final ImageObject imageObject = new ImageObject();
            ImageLoader.getInstance().loadImage(shareInfoBean.thumbImg, mImageSize, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d(TAG, "onLoadingFailed " + failReason);
                    // On a failed load the user sees a toast, the callback gets the failure cause,
                    // and no message is sent.
                    AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片加载错误", Toast.LENGTH_SHORT).show();
                    if (mShareCallback != null) {
                        mShareCallback.onError(AHBaseShareDrawer.SharePlatform.Sina, failReason.getCause());
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d(TAG, "onLoadingComplete: bitmap is null: " + (loadedImage == null));
                    // A null bitmap still sends the message, but with an ImageObject that has no
                    // image set.
                    if (loadedImage != null) {
                        imageObject.setImageObject(loadedImage);
                    }
                    weiboMultiMessage.imageObject = imageObject;
                    shareHandler.shareMessage(weiboMultiMessage, false);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            // Local path: the image is decoded and compressed on the calling thread, and the
            // message is sent at once.
            ImageObject imageObject = getImageObj(shareInfoBean.thumbImg);
            weiboMultiMessage.imageObject = imageObject;
            shareHandler.shareMessage(weiboMultiMessage, false);
        }


    }

    /**
     * 网页分享
     */
    private void shareWebPage(final ShareInfoBean shareInfoBean) {
        final WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        weiboMultiMessage.textObject = getTextObj(shareInfoBean);

        final ImageObject imageObject = new ImageObject();
        // The image-set URLs come from intentUrl, split on "&", and not from thumbImg.
        MultiImageObject multiImageObject = getMultiPictureObject(shareInfoBean.intentUrl);

        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareInfoBean.title;
        mediaObject.description = shareInfoBean.desc;
        mediaObject.actionUrl = shareInfoBean.contentUrl;
        mediaObject.defaultText = shareInfoBean.desc;
        // A local path whose file fails to decode is not shared here; it falls through to
        // ImageLoader with the same string.
        if (!shareInfoBean.thumbImg.startsWith("http") && !shareInfoBean.thumbImg.startsWith("https")) {
            Bitmap bitmap = BitmapFactory.decodeFile(shareInfoBean.thumbImg);
            if (bitmap != null) {
                // One decoded bitmap feeds both the full image and the thumbnail, each compressed
                // with its own limit.
                ImageObject imgObj = getImageObj(Util.compressBitmap(bitmap, MAX_IMAGE_SIZE));
                mediaObject.setThumbImage(Util.compressBitmap(bitmap, MAX_THUMB_SIZE));

                weiboMultiMessage.imageObject = imgObj;
                if (multiImageObject != null) {
                    weiboMultiMessage.multiImageObject = multiImageObject;
                }
                weiboMultiMessage.mediaObject = mediaObject;
                shareHandler.shareMessage(weiboMultiMessage, false);
                // Returning here keeps the ImageLoader path below from sending a second message.
                return;
            }
        }

        ImageLoader.getInstance().loadImage(shareInfoBean.thumbImg, mImageSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.d(TAG, "onLoadingFailed " + failReason);
                AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片加载错误", Toast.LENGTH_SHORT).show();
                if (mShareCallback != null) {
                    mShareCallback.onError(AHBaseShareDrawer.SharePlatform.Sina, failReason.getCause());
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.d(TAG, "onLoadingComplete: bitmap is null: " + (loadedImage == null));
                if (loadedImage != null) {
                    imageObject.setImageObject(loadedImage);

                    // The thumbnail is compressed from the size-limited loaded bitmap; the full
                    // image is set without further compression.
                    mediaObject.setThumbImage(Util.compressBitmap(loadedImage, MAX_THUMB_SIZE));
                }

                // As in shareImage, a null bitmap still sends the message, with an empty image and
                // no thumbnail.
                weiboMultiMessage.imageObject = imageObject;
                if (multiImageObject != null) {
                    weiboMultiMessage.multiImageObject = multiImageObject;
                }
                weiboMultiMessage.mediaObject = mediaObject;
                shareHandler.shareMessage(weiboMultiMessage, false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Each SDK result is forwarded with the Sina platform; the null check covers results that
     * arrive before any share call has stored a callback.
     */
    @Override
    public void onWbShareSuccess() {
        Log.d(TAG, "onWbShareSuccess");
        if (mShareCallback != null) {
            mShareCallback.onComplete(AHBaseShareDrawer.SharePlatform.Sina);
        }
    }

    @Override
    public void onWbShareCancel() {
        Log.d(TAG, "onWbShareCancel");
        if (mShareCallback != null) {
            mShareCallback.onCancel(AHBaseShareDrawer.SharePlatform.Sina);
        }
    }

    @Override
    public void onWbShareFail() {
        Log.d(TAG, "onWbShareFail");
        if (mShareCallback != null) {
            // The SDK failure callback carries no cause, so a new Throwable is built to fill the
            // onError argument.
            mShareCallback.onError(AHBaseShareDrawer.SharePlatform.Sina, new Throwable("onWbShareFail: Weibo share failed!"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
