/*
 * Sends share requests to the WeChat client through its open SDK: text, pictures, web pages, music
 * and mini programs. share picks one builder from the bean's type and URLs, and each builder fills
 * a SendMessageToWX.Req whose scene is the caller's share type. Thumbnails come from a bundled
 * logo, a local file or an ImageLoader download, then one of the sendShare or sendAppShare
 * overloads posts the request to the main thread. The callback and share type are static so that
 * onWechatShare, which gets no instance, can report the outcome of the most recent share.
 */
package com.calbedor.ahshare.wechart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.R;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.ThreadManager;
import com.calbedor.ahshare.impl.IShareManager;
import com.calbedor.ahshare.util.Util;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONObject;

public class WechatShareManager implements IShareManager {
    private static final String TAG = "Wechat3rd";
    private final static int THUMB_SIZE = 116;
    /**
     * Static and overwritten by every share call, so with several instances or overlapping shares
     * the last call decides which platform onWechatShare reports.
     */
    private static int mShareType;
    /**
     * Set in share before any request is built and never cleared, so any later response still
     * reaches the last callback given.
     */
    private static AHBaseShareDrawer.ShareCallback mShareCallback;
    private Context mContext;
    /**
     * Stays null when no app id is configured; isInstalled and share both rely on that null check.
     */
    private IWXAPI mIWXAPI;

    /**
     * Requested size for every ImageLoader download here, created only in initWeixinShare.
     */
    private ImageSize mImageSize;


    /**
     * These three values are passed unchanged as req.scene; getSharePlatform maps only the first
     * two to a platform.
     */
    public final static int WEIXIN_SHARE_TYPE_TALK = 0;//好友
    public final static int WEIXIN_SHARE_TYPE_FRIENDS = 1;//朋友圈
    public final static int WEIXIN_SHARE_TYPE_FAVORITE = 2;//收藏

    private String mWeChatAppId;

    /**
     * Without an app id from ShareBlock no SDK handle is created, so isInstalled returns false and
     * share stops after its toast.
     */
    public WechatShareManager(Context context) {
        mContext = context;
        mWeChatAppId = ShareBlock.getInstance().getWechatAppId();
        if (!TextUtils.isEmpty(mWeChatAppId)) {
            initWeixinShare(context);
        }
    }

    /**
     * registerApp runs only when the client is installed; the handle and image size are set up
     * either way.
     */
    private void initWeixinShare(Context context) {
        mIWXAPI = WXAPIFactory.createWXAPI(context, mWeChatAppId);
        if (mIWXAPI.isWXAppInstalled()) {
            mIWXAPI.registerApp(mWeChatAppId);
        }
        mImageSize = new ImageSize(560, 480);
    }

    @Override
    public boolean isInstalled() {
        return mIWXAPI != null && mIWXAPI.isWXAppInstalled();
    }

    @Override
    public void share(ShareInfoBean shareInfoBean, int shareType, AHBaseShareDrawer.ShareCallback shareCallback) {
        if (shareInfoBean == null || shareCallback == null) {
            Log.e(TAG, "Wechat share failed, shareInfoBean or shareCallback is null");
            return;
        }

        // Only a toast is shown; the share still proceeds when the client is not installed but an
        // app id is configured.
        if (!isInstalled()) {
            AHCustomToast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            if (mIWXAPI == null) {
                return;
            }
        }

        LogUtil.i(TAG, "shareType:" + shareType + " " + shareInfoBean.toString());

        // Both statics must be set before dispatch, because the image and response callbacks read
        // them later.
        mShareCallback = shareCallback;
        mShareType = shareType;

        // Dispatch example: type 1 sends desc as text; type 4 with contentUrl set goes to
        // shareMusic; type 3 with empty contentUrl and thumbImg "a.jpg" fails the second test and
        // goes to sharePicture; type 2 always reaches sharePicture whatever contentUrl holds.
        if (shareInfoBean.type == 1) {
            shareText(shareType, shareInfoBean.desc);
        } else if (shareInfoBean.type != 2 &&
                        (!TextUtils.isEmpty(shareInfoBean.contentUrl) || TextUtils.isEmpty(shareInfoBean.thumbImg))) {
            if (shareInfoBean.type == 4) {
                shareMusic(shareType, shareInfoBean);
            } else if (shareInfoBean.type == 6) {
                //小程序分享
                shareApp(shareType, shareInfoBean);
            } else {
                shareWebPage(shareType, shareInfoBean);
            }
        } else {
            sharePicture(shareType, shareInfoBean.thumbImg);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "WechatShareManager >> onActivityResult");
    }

    /**
     * Makes the request transaction id by appending the current millisecond time to the prefix, so
     * "img" yields "img" followed by that number; a null prefix yields the number alone.
     */
    public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Static entry point that receives WeChat's response. ERR_OK, ERR_USER_CANCEL and
     * ERR_SENT_FAILED map to onComplete, onCancel and onError. Any other code is only logged, and
     * the stored callback gets nothing.
     */
    public static void onWechatShare(BaseResp resp) {
        Log.e(TAG, "WechatShareManager >> onWechatShare()");
        if (resp == null || mShareCallback == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i(TAG, "onWechatShare: ERR_OK");
                // For the favorite scene getSharePlatform returns null, so the callback gets a
                // null platform.
                mShareCallback.onComplete(getSharePlatform(mShareType));
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i(TAG, "onWechatShare: ERR_USER_CANCEL");
                mShareCallback.onCancel(getSharePlatform(mShareType));
                return;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Log.e(TAG, "onWechatShare: ERR_SENT_FAILED");
                mShareCallback.onError(getSharePlatform(mShareType),
                        new Throwable(resp.errStr));
                return;
            default:
                Log.e(TAG, "onWechatShare unknown error!");
        }
    }


    /**
     * Text goes out without a thumbnail and without the main-thread post used by the image paths;
     * the same string fills both the text object and the description.
     */
    private void shareText(int shareType, String content) {
        String text = content;
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = shareType;
        mIWXAPI.sendReq(req);

        // Completion is signalled later from onWechatShare.
    }

    /**
     * Shares one image. A URL starting with "http" is downloaded first, while any other string is
     * treated as a local file path. In both cases the same bitmap also becomes the thumbnail.
     */
    private void sharePicture(final int shareType, final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            Log.e(TAG, "sharePicture imageUrl is null");
            return;
        }

        LogUtil.i(TAG, "sharePicture imageUrl " + imageUrl);
        final WXImageObject imgObj = new WXImageObject();
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");

        if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
            try {
                // Download failures reach onLoadingFailed. Exceptions thrown while starting the
                // load are caught below and also reported through the callback.
                ImageLoader.getInstance().loadImage(imageUrl, mImageSize, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        LogUtil.i(TAG, "loadImage onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        LogUtil.e(TAG, "loadImage onLoadingFailed " + failReason.getCause());
                        if (mShareCallback != null) {
                            mShareCallback.onError(getSharePlatform(shareType), failReason.getCause());
                        }
                        AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片加载错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        LogUtil.i(TAG, s + " loadImage onLoadingComplete");
                        // A null bitmap ends the share quietly, with no callback.
                        if (bitmap == null) {
                            return;
                        }
                        // WXImageObject here gets a file path, not raw bytes, so the downloaded
                        // bitmap is first written to a cache file through Util.saveCacheForRaw.
                        String path = Util.saveCacheForRaw(bitmap);
                        imgObj.setImagePath(path);
                        req.message = msg;
                        req.scene = shareType;
                        sendShare(bitmap, req);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        LogUtil.i(TAG, "loadImage onLoadingCancelled");
                    }
                });
            } catch (Exception e) {
                LogUtil.e(TAG, "loadImage exception " + e.getMessage());
                if (mShareCallback != null) {
                    mShareCallback.onError(getSharePlatform(shareType), new Throwable(e.getMessage()));
                }
            }
        } else {
            File file = new File(imageUrl);
            // A missing local file is reported as an error before any request is built.
            if (!file.exists()) {
                if (mShareCallback != null) {
                    mShareCallback.onError(getSharePlatform(shareType), new Throwable("需要分享的图片不存在"));
                }
                return;
            }
            imgObj.setImagePath(imageUrl);
            req.message = msg;
            req.scene = shareType;
            // decodeFile may return null for an unreadable file, and sendShare then returns
            // without sending or calling back.
            Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
            sendShare(bmp, req);
        }
    }

    /**
     * Builds a web page message from contentUrl, title and desc. The thumbnail source is chosen in
     * this order: bundled logo when thumbImg is empty, decoded local file when thumbImg is a
     * non-http path, otherwise a download.
     */
    private void shareWebPage(int shareType, ShareInfoBean shareInfoBean) {
        if (!TextUtils.isEmpty(shareInfoBean.contentUrl)) {
            WXWebpageObject webPageObject = new WXWebpageObject();
            webPageObject.webpageUrl = shareInfoBean.contentUrl;
            WXMediaMessage msg = new WXMediaMessage(webPageObject);
            msg.title = shareInfoBean.title;
            msg.description = shareInfoBean.desc;

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = shareType;
            Bitmap bmp = null;
            if (TextUtils.isEmpty(shareInfoBean.thumbImg)) {
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ahlib_logo_180_180);
            } else if (!shareInfoBean.thumbImg.startsWith("http") && !shareInfoBean.thumbImg.startsWith("https")) {
                bmp = BitmapFactory.decodeFile(shareInfoBean.thumbImg);
            }

            // A null bmp means either an http thumbImg or a local file that failed to decode. Both
            // go to the URL overload, which tries to load the string through ImageLoader.
            if (bmp != null) {
                sendShare(bmp, req);
            } else {
                sendShare(shareInfoBean.thumbImg, req);
            }
        } else {
            // Only logged; no callback is made when contentUrl is empty.
            LogUtil.e(TAG, "shareWebPage contentUrl is null");
        }
    }

    /**
     * Mini program messages are built only for the friend chat scene with a non-empty contentUrl.
     * Otherwise nothing is sent and the callback is not called.
     */
    private void shareApp(int shareType, ShareInfoBean shareInfoBean) {
        if (!TextUtils.isEmpty(shareInfoBean.contentUrl) && shareType == WEIXIN_SHARE_TYPE_TALK) {
            // intentUrl must be a JSON object holding both keys, for example
            // {"userName":"x","path":"pages/index"}.
            if (TextUtils.isEmpty(shareInfoBean.intentUrl)) {
                LogUtil.e(TAG, "小程序分享未配置参数,请传入原始Id和页面路径的json字符串");
                return;
            }

            String userName = null;
            String path = null;

            // getString throws if a key is missing or the text is not JSON. The exception is
            // swallowed, the fields stay null, and the emptiness check below rejects the share.
            try {
                JSONObject jsonObject = new JSONObject(shareInfoBean.intentUrl);
                userName = jsonObject.getString("userName");
                path = jsonObject.getString("path");
            } catch (Exception e) {
                Log.e(TAG, "解析小程序参数配置失败");
            }
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path)) {
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.webpageUrl = shareInfoBean.contentUrl;
                miniProgramObject.userName = userName;     // 小程序原始id
                miniProgramObject.path = path;            //小程序页面路径
                WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                msg.title = shareInfoBean.title;                    // 小程序消息title
                msg.description = shareInfoBean.desc;               // 小程序消息desc
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = shareType;
                Bitmap bmp = null;
                if (TextUtils.isEmpty(shareInfoBean.thumbImg)) {
                    bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ahlib_logo_180_180);
                } else if (!shareInfoBean.thumbImg.startsWith("http") && !shareInfoBean.thumbImg.startsWith("https")) {
                    bmp = BitmapFactory.decodeFile(shareInfoBean.thumbImg);
                }

                // Same thumbnail selection as shareWebPage, but routed through sendAppShare, which
                // allows a larger byte budget for the thumbnail.
                if (bmp != null) {
                    sendAppShare(bmp, req);
                } else {
                    sendAppShare(shareInfoBean.thumbImg, req);
                }
            } else {
                Log.e(TAG, "小程序参数配置失败");
            }
        } else {
            LogUtil.e(TAG, "请检查跳转url设置及分享类型");

        }

    }


    /**
     * Music is always shared through a thumbnail download, so an empty thumbImg makes sendShare
     * return before anything is sent.
     */
    private void shareMusic(int shareType, ShareInfoBean shareInfoBean) {
        WXMusicObject music = new WXMusicObject();
        // Concatenates the two URLs around a fragment marker. contentUrl "P" and intentUrl "M"
        // give "P#wechat_music_url=M"; a null field shows up as the text "null".
        music.musicUrl = shareInfoBean.contentUrl + "#wechat_music_url=" + shareInfoBean.intentUrl;
        WXMediaMessage msg = new WXMediaMessage(music);
        msg.title = shareInfoBean.title;
        msg.description = shareInfoBean.desc;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = shareType;

        sendShare(shareInfoBean.thumbImg, req);
    }

    /**
     * Maps the scene to the platform value reported to the callback. Any scene other than friend
     * chat or timeline, including favorite, yields null.
     */
    private static AHBaseShareDrawer.SharePlatform getSharePlatform(int shareType) {
        if (shareType == WEIXIN_SHARE_TYPE_TALK) {
            return AHBaseShareDrawer.SharePlatform.Wechat;
        } else if (shareType == WEIXIN_SHARE_TYPE_FRIENDS) {
            return AHBaseShareDrawer.SharePlatform.Wechatfriends;
        }
        return null;
    }


    /**
     * Downloads the thumbnail at mImageSize and hands the bitmap to sendShare(Bitmap, Req). An
     * empty URL, a null bitmap or a cancelled load ends without sending; only a load failure calls
     * back.
     */
    private void sendShare(String imageUrl, final SendMessageToWX.Req req) {

        if (TextUtils.isEmpty(imageUrl)) {
            Log.e(TAG, "sendShare imageUrl is null");
            return;
        }

        ImageLoader.getInstance().loadImage(imageUrl, mImageSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                LogUtil.e(TAG, "loadImage onLoadingFailed " + failReason.getCause());
                AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片加载错误", Toast.LENGTH_SHORT).show();
                if (mShareCallback != null) {
                    // This uses the static mShareType rather than a captured value, so a newer
                    // share started during the download changes the reported platform.
                    mShareCallback.onError(getSharePlatform(mShareType), failReason.getCause());
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                LogUtil.i(TAG, s + " loadImage onLoadingComplete");
                if (bitmap == null) {
                    return;
                }
                sendShare(bitmap, req);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                LogUtil.i(TAG, "loadImage onLoadingCancelled");
            }
        });
    }

    /**
     * Runs on the main thread through ThreadManager's handler. It sets the thumbnail and sends the
     * request, with a 120 KB budget for the compressed bitmap instead of sendShare's 30.
     */
    private void sendAppShare(final Bitmap bitmap, final SendMessageToWX.Req req) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap == null) {
                        return;
                    }
                    // Bitmaps 1080 wide or wider, or taller than 5000, skip compression and go
                    // straight to Util.getWechatThumb.
                    if (bitmap.getWidth() < 1080 && bitmap.getHeight() <= 5000) {
                        int maxSize = 120;
                        byte[] bytes = Util.bitmap2Bytes(bitmap, maxSize);
                        // Integer division by 1024 truncates, so 123,903 bytes count as 120 KB and
                        // are kept, while 123,904 bytes count as 121 KB and fall back to
                        // getWechatThumb.
                        int thumbSize = bytes.length / 1024;
                        if (thumbSize > maxSize) {
                            req.message.thumbData = Util.getWechatThumb(bitmap);
                        } else {
                            req.message.thumbData = bytes;
                        }
                    } else {
                        req.message.thumbData = Util.getWechatThumb(bitmap);
                    }

                    // The bitmap is recycled once thumbData holds its bytes, so callers must not
                    // touch it after handing it over.
                    Util.recycleBitmap(bitmap);

                    boolean shareRet = mIWXAPI.sendReq(req);
                    LogUtil.e(TAG, "sendAppShare shareRet " + shareRet);
                    // sendReq returning false is reported as an error with a fixed message about
                    // the image size; a true return only means the request was handed to the
                    // client.
                    if (!shareRet && mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType),
                                new Throwable("分享的图片过大"));
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "sendShare Exception " + e.getMessage());
                    if (mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType),
                                e);
                    }
                }
            }
        });

    }

    /**
     * Same download flow as the URL overload of sendShare, ending in sendAppShare(Bitmap, Req) so
     * the mini program thumbnail budget applies.
     */
    private void sendAppShare(String imageUrl, final SendMessageToWX.Req req) {
        if (TextUtils.isEmpty(imageUrl)) {
            Log.e(TAG, "sendAppShare imageUrl is null");
            return;
        }

        ImageLoader.getInstance().loadImage(imageUrl, mImageSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                LogUtil.e(TAG, "sendAppShare loadImage onLoadingFailed " + failReason.getCause());
                AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片加载错误", Toast.LENGTH_SHORT).show();
                if (mShareCallback != null) {
                    mShareCallback.onError(getSharePlatform(mShareType), failReason.getCause());
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                LogUtil.i(TAG, s + " loadImage onLoadingComplete");
                if (bitmap == null) {
                    return;
                }
                sendAppShare(bitmap, req);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                LogUtil.i(TAG, "sendAppShare loadImage onLoadingCancelled");
            }
        });
    }

    /**
     * Posts the request to the main thread with no thumbnail. Exceptions from sendReq go to the
     * callback, and a false return is not checked.
     */
    private void sendShare(final SendMessageToWX.Req req) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    mIWXAPI.sendReq(req);
                } catch (Throwable e) {
                    if (mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType),
                                e);
                    }
                }
            }
        });

    }

    /**
     * Sets the thumbnail, recycles the bitmap and sends the request on the main thread. A null
     * bitmap returns before anything is sent or reported.
     */
    private void sendShare(final Bitmap bitmap, final SendMessageToWX.Req req) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap == null) {
                        return;
                    }

                    // A bitmap narrower than 1080 and at most 5000 high is first compressed with a
                    // limit of 30; larger ones go straight to Util.getWechatThumb.
                    if (bitmap.getWidth() < 1080 && bitmap.getHeight() <= 5000) {
                        int maxSize = 30;
                        byte[] bytes = Util.bitmap2Bytes(bitmap, maxSize);
                        // Truncating division by 1024: 31,743 bytes count as 30 KB and are used as
                        // is, while 31,744 bytes count as 31 KB and are replaced by
                        // getWechatThumb's output.
                        int thumbSize = bytes.length / 1024;
                        if (thumbSize > maxSize) {
                            req.message.thumbData = Util.getWechatThumb(bitmap);
                        } else {
                            req.message.thumbData = bytes;
                        }
                    } else {
                        req.message.thumbData = Util.getWechatThumb(bitmap);
                    }

                    Util.recycleBitmap(bitmap);

                    boolean shareRet = mIWXAPI.sendReq(req);
                    LogUtil.e(TAG, "sendShare shareRet " + shareRet);
                    if (!shareRet && mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType),
                                new Throwable("分享的图片过大"));
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "sendShare Exception " + e.getMessage());
                    if (mShareCallback != null) {
                        mShareCallback.onError(getSharePlatform(mShareType),
                                e);
                    }
                }
            }
        });

    }

}
