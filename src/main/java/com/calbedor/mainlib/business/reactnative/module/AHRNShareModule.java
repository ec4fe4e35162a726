/*
 * Bridges sharing from React Native either through a share drawer activity or straight to one
 * named platform, answering JavaScript through a Promise. In the drawer path, openShareDrawer
 * stores drawerPromise, packs its arguments into Intent extras and starts AHRNShareActivity for a
 * result; onActivityResult then settles that promise after a one-second delay. In the direct path,
 * directShare builds a ShareInfoBean and a fresh AHShare wired to callback, then on the UI thread
 * signs the URL and calls the matching share method; callback settles directPromise. Both paths
 * resolve with an object, never reject, and host resume and pause are forwarded to the latest
 * AHShare.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.IAPApi;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.reactnative.AHRNShareActivity;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

/**
 * ReactNative分享模块
 */
public class AHRNShareModule extends ReactContextBaseJavaModule implements LifecycleEventListener, ActivityEventListener {

    /**
     * Bound to the main looper, so every delayed promise resolution below runs on the main thread
     * once its 1000 or 500 ms delay has passed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by openShareDrawer and cleared after it is resolved; a later openShareDrawer call
     * replaces it.
     */
    public Promise drawerPromise;
    /**
     * Set by each directShare call and resolved from callback; it is not cleared after resolving.
     */
    public Promise directPromise;

    /**
     * Sent as the "share_from" extra, so it reaches the drawer only if setShareFrom ran before
     * openShareDrawer; otherwise the extra is null.
     */
    private String from;// 来源

    private AHShareDrawer drawer;
    private Context context;
    /**
     * Replaced on every directShare call; getSignedUrl and the resume and pause hooks work on
     * whichever instance was created last.
     */
    private AHShare share;

    /**
     * onActivityResult ignores any result whose request code is not this value.
     */
    public static final int SHARE_REQUEST_CODE = 101;

    /**
     * Registering both listeners lets drawer results and host resume and pause reach this module.
     */
    public AHRNShareModule(ReactApplicationContext reactContext) {
        super(reactContext);

        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "AHRNShareModule";
    }

    @ReactMethod
    public void setShareFrom(String from) {
        this.from = from;
    }

    @ReactMethod
    public void openShareDrawer(@Nullable ReadableArray shareItems, String url, String title, String content, String intentUrl, String image, Promise promise) {
        // The promise is only stored here; it is settled later from onActivityResult.
        drawerPromise = promise;

        // Copied into a String[] so the list can travel as an Intent extra. A null or empty array
        // gives an empty platform list.
        int length = shareItems == null ? 0 : shareItems.size();
        String[] array = new String[length];
        for (int i = 0; i < length; i++) {
            array[i] = shareItems.getString(i);
        }

        // The extras put on the Intent below are the whole hand-off to AHRNShareActivity; it
        // receives no other copy of the arguments.
        Intent intent = new Intent(getCurrentActivity(), AHRNShareActivity.class);
        intent.putExtra("share_platforms", array);
        intent.putExtra("share_from", from);
        intent.putExtra("share_title", title);
        intent.putExtra("share_content", content);
        intent.putExtra("share_url", url);
        intent.putExtra("intent_url", intentUrl);
        intent.putExtra("share_image", image);

        getCurrentActivity().startActivityForResult(intent, SHARE_REQUEST_CODE);
    }


    /**
     * 直接分享
     */
    @ReactMethod
    public void directShare(@Nullable String platform, String url, String title, String content, String image, Promise promise) {

        // Each branch below does nothing when there is no current activity.
        final Activity activity = getCurrentActivity();
        directPromise = promise;
        // The bean's contentUrl starts as the raw url and is overwritten with the signed form in
        // each signing branch before sharing.
        final ShareInfoBean shareInfoBean = new ShareInfoBean(title, content, url, image);
        // A new AHShare is built before any branch runs, so getSignedUrl finds share non-null and
        // signs rather than returning the url unchanged.
        share = new AHShare(getCurrentActivity());
        share.setShareCallback(callback);
        // platform is compared with the SharePlatform strings; null, "all" or any unknown value
        // matches no branch, so nothing is shared.
        if (SharePlatform.WEIXIN.equals(platform)) {
            if (null != activity) {
                // The share calls are moved onto the activity's UI thread because React methods
                // are not invoked on it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            // Signing adds "go" set to this platform's numeric value and "cont"
                            // set to 51 as URL extras.
                            String signUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.Wechat.value());
                            shareInfoBean.contentUrl = signUrl;
                        }
                        share.shareToWechat(shareInfoBean);

                    }
                });
            }
        } else if (SharePlatform.WEIXINCIRCLE.equals(platform)) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            String signUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.Wechatfriends.value());
                            shareInfoBean.contentUrl = signUrl;
                        }
                        share.shareToWechatFriends(shareInfoBean);
                    }
                });
            }
        } else if (SharePlatform.QQ.equals(platform)) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            String signUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.QQ.value());
                            shareInfoBean.contentUrl = signUrl;
                        }
                        share.shareToQQ(shareInfoBean);
                    }
                });
            }

        } else if (SharePlatform.QQZONE.equals(platform)) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            String signUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.QQzone.value());
                            shareInfoBean.contentUrl = signUrl;
                        }
                        share.shareToQzone(shareInfoBean);
                    }
                });
            }

        } else if (SharePlatform.WEIBO.equals(platform)) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            String signUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.Sina.value());
                            shareInfoBean.contentUrl = signUrl;
                        }
                        share.shareToSina(shareInfoBean);
                    }
                });
            }

        } else if (SharePlatform.ZHIFUBAO.equals(platform)) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IAPApi zfbAPI = APAPIFactory.createZFBApi(AHRNShareModule.this.getCurrentActivity(), "2015111800830639",
                                false);
                        // Only when the app is installed is the URL signed and shared; otherwise a
                        // plain-text toast is shown and no share is started.
                        if (zfbAPI.isZFBAppInstalled()) {
                            if (null != shareInfoBean) {
                                String signUrl = getSignedUrl(shareInfoBean.contentUrl, AHBaseShareDrawer.SharePlatform.Alipay.value());
                                shareInfoBean.contentUrl = signUrl;
                            }
                            share.shareToAlipay(shareInfoBean);
                        } else {
                            AHToastUtil.makeText(getCurrentActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "未安装支付宝", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        } else if (SharePlatform.CARFRIEND.equals(platform)) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != shareInfoBean) {
                            // 车友圈链接只保留"?"之后的参数部分
                            if (!TextUtils.isEmpty(url) && url.startsWith("autohome://carfriend/ownercarfriendlistshare?")) {
                                int index = url.indexOf("?");
                                String cfUrl = url.substring(index + 1);
                                shareInfoBean.intentUrl = cfUrl;
                            } else {
                                shareInfoBean.intentUrl = url;
                            }
                            Log.i("860rn", "------->>>" + shareInfoBean.intentUrl);
                        }

                        share.shareToCarFriend(shareInfoBean);
                    }
                });
            }
        }
    }

    @Override
    public void onHostResume() {
        // Before the first directShare call share is null and the hooks do nothing.
        if (share != null) {
            share.onResume();
        }
    }

    @Override
    public void onHostPause() {
        if (share != null) {
            share.onPause();
        }
    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Log.d("875rn", "share onActivityResult");
        if (requestCode == SHARE_REQUEST_CODE) {

            // A new AHShare, not the share field, receives the forwarded activity result.
            AHShare share = new AHShare(getCurrentActivity());
            share.onActivityResult(activity, requestCode, resultCode, data);

            // With no result data or no pending drawer promise, nothing is resolved.
            if(data == null || drawerPromise == null) {
                return;
            }
            String platform = data.getStringExtra("platform");
            // Result codes other than the two handled ones, such as a cancel, resolve nothing and
            // leave drawerPromise pending.
            if (resultCode == AHRNShareActivity.SHARE_RESULT_SUCCESS) {
                try {
                    WritableMap result = Arguments.createMap();
                    result.putString("platform", platform);
                    onShareSuccess(result);
                } catch (Exception e) {
                        e.printStackTrace();
                }

            } else if (resultCode == AHRNShareActivity.SHARE_RESULT_FAIL) {
                onShareFail("share fail");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        //do nothing
    }

    /**
     * Resolves drawerPromise with {platform} after 1000 ms and clears it; if resolving throws,
     * onShareFail schedules a failure answer one second later still.
     */
    private void onShareSuccess(final WritableMap result) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    drawerPromise.resolve(result);
                    drawerPromise = null;
                } catch (Exception e1) {
                    onShareFail("result unknow");
                }
            }
        }, 1000);
    }

    /**
     * Failure resolves rather than rejects, with code "-1" and the message, so JavaScript must
     * check code to tell it from success.
     */
    private void onShareFail(final String result) {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WritableMap errObj = Arguments.createMap();
                    errObj.putString("code", "-1");
                    errObj.putString("message", result);
                    drawerPromise.resolve(errObj);
                    drawerPromise = null;
                }
            }, 1000);
        } catch (Exception e1) {
        }
    }

    /**
     * Drives the direct path: onStart and onCancel do nothing, so a cancelled direct share never
     * settles directPromise.
     */
    public AHBaseShareDrawer.ShareCallback callback = new AHBaseShareDrawer.ShareCallback() {

        @Override
        public void onStart(AHBaseShareDrawer.SharePlatform platform) {
        }

        // Resolves directPromise after 1000 ms with the same {code "-1", message "share fail"}
        // shape the drawer path uses.
        @Override
        public void onError(AHBaseShareDrawer.SharePlatform platform, Throwable error) {
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap errObj = Arguments.createMap();
                        errObj.putString("code", "-1");
                        errObj.putString("message", "share fail");
                        directPromise.resolve(errObj);
                    }
                }, 1000);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


        // Resolves after 500 ms with the platform turned back into its JavaScript string by
        // getPlatformStr.
        @Override
        public void onComplete(final AHBaseShareDrawer.SharePlatform platform) {
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap result = Arguments.createMap();
                        result.putString("platform", getPlatformStr(platform));
                        directPromise.resolve(result);
                    }
                }, 500);
            } catch (Exception e) {
                onShareFail("result unknow");
            }
        }

        @Override
        public void onCancel(AHBaseShareDrawer.SharePlatform platform) {
        }
    };

    /**
     * String values JavaScript passes as directShare's platform and gets back in success results;
     * ALL is matched by no branch of directShare.
     */
    public static final class SharePlatform {
        public static final String WEIXIN = "weixin";
        public static final String WEIXINCIRCLE = "weixincircle";
        public static final String QQZONE = "qqzone";
        public static final String QQ = "qq";
        public static final String WEIBO = "weibo";
        public static final String ZHIFUBAO = "zhifubao";
        public static final String CARFRIEND = "carfriend";
        public static final String ALL = "all";
    }

    /**
     * Without an AHShare the url comes back as is; with one, e.g. platform value p, generateUrl
     * receives extras {"go": "p", "cont": "51"}.
     */
    public String getSignedUrl(String url, int platform) {
        if (null != share) {
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("go", String.valueOf(platform));
            extra.put("cont", String.valueOf(51));
            String formatUrl = share.generateUrl(url, extra);
            return formatUrl;
        }
        return url;
    }

    /**
     * Maps a platform back to its string by comparing value() results; any platform not listed,
     * the car-friend share among them, gives null, so that result's "platform" is null.
     */
    public static String getPlatformStr(AHBaseShareDrawer.SharePlatform sharePlatform) {
        int platform = sharePlatform.value();
        String platformToSource = null;
        if(platform == AHBaseShareDrawer.SharePlatform.Wechat.value()){
            platformToSource = SharePlatform.WEIXIN;
        }else if(platform == AHBaseShareDrawer.SharePlatform.Wechatfriends.value()){
            platformToSource = SharePlatform.WEIXINCIRCLE;
        }else if(platform == AHBaseShareDrawer.SharePlatform.QQ.value()){
            platformToSource = SharePlatform.QQ;
        }else if(platform == AHBaseShareDrawer.SharePlatform.QQzone.value()){
            platformToSource = SharePlatform.QQZONE;
        }else if(platform == AHBaseShareDrawer.SharePlatform.Sina.value()){
            platformToSource = SharePlatform.WEIBO;
        }else if(platform == AHBaseShareDrawer.SharePlatform.Alipay.value()){
            platformToSource = SharePlatform.ZHIFUBAO;
        }
        return platformToSource;
    }
}
