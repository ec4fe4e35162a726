/*
 * Shows a share drawer for a caller that passes the share content and allowed platforms as intent
 * extras, then reports the outcome back as an activity result. onCreate reads the extras, wires
 * cancel, intercept and callback listeners on the drawer, narrows the platform list and opens the
 * drawer. The intercept step tags the content URL and sets flags that onStart later reads to close
 * the screen for platforms that do not report back. onCreate hands its body to PvTracer through an
 * AroundClosure, onResume calls the tracing aspects before its own body, and lifecycle events are
 * forwarded to the drawer whenever it exists.
 */
package com.calbedor.mainlib.business.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.SHARE_MEDIA;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.util.Util;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.uianalysis.AHUIInjector;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.HashMap;
import java.util.HashSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AHRNShareActivity extends Activity implements DefaultHardwareBackBtnHandler {

    /**
     * Static join point descriptions for onCreate and onResume. ajc$preClinit fills them once in
     * the static initializer, before any instance passes them to makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    private AHShareDrawer shareDrawer;

    /**
     * Filled in onCreate from the launching intent's extras, under the KEY_ constants below.
     */
    public String[] platforms;
    public String from;
    public String title;
    public String content;
    public String url;
    public String intentUrl;
    public String image;

    /**
     * Extra names the caller uses to pass the share data; each one feeds the public field of the
     * same meaning.
     */
    public static final String KEY_PLATFORMS = "share_platforms";
    public static final String KEY_FROM = "share_from";
    public static final String KEY_TITLE = "share_title";
    public static final String KEY_CONTENT = "share_content";
    public static final String KEY_URL = "share_url";
    public static final String KEY_INTENTURL = "intent_url";
    public static final String KEY_IMAGE = "share_image";

    /**
     * SHARE_RESULT_SUCCESS and SHARE_RESULT_FAIL are set by the share callback, together with a
     * "platform" extra.
     */
    public static final int SHARE_RESULT_SUCCESS = 100;
    public static final int SHARE_RESULT_FAIL = 101;
    public static final int SHARE_RESULT_CANCLE = 102;

    /**
     * This handler adds nothing to message handling; finishActivity uses it only to post a delayed
     * finish.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    static {
        ajc$preClinit();
    }

    // AspectJ join point descriptions for the traced lifecycle methods
    private static void ajc$preClinit() {
        Factory factory = new Factory("AHRNShareActivity.java", AHRNShareActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.reactnative.AHRNShareActivity",
                "android.os.Bundle", "bundle", "", "void"), 72);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.calbedor.mainlib.business.reactnative.AHRNShareActivity",
                "", "", "", "void"), 228);
    }

    /**
     * The closure calls this static method, and a static method cannot use super, so the framework
     * onCreate is reached through super$onCreate. That call has to come before setContentView.
     */
    static final void onCreate_aroundBody0(final AHRNShareActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.react_demo_layout);

        // The drawer comes from react_demo_layout, and every listener below is attached to it.
        activity.shareDrawer = (AHShareDrawer) activity.findViewById(R.id.share_drawer);
        activity.platforms = activity.getIntent().getStringArrayExtra(KEY_PLATFORMS);
        activity.from = activity.getIntent().getStringExtra(KEY_FROM);
        activity.title = activity.getIntent().getStringExtra(KEY_TITLE);
        activity.content = activity.getIntent().getStringExtra(KEY_CONTENT);
        activity.url = activity.getIntent().getStringExtra(KEY_URL);
        activity.intentUrl = activity.getIntent().getStringExtra(KEY_INTENTURL);
        activity.image = activity.getIntent().getStringExtra(KEY_IMAGE);

        // 设置取消键的点击事件
        activity.shareDrawer.findViewById(R.id.canceloption)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });

        // Tapping the drawer itself also closes the screen, without setting a result.
        activity.shareDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // 分享按钮的点击事件
        activity.shareDrawer
                .setShareClickInteceptor(new AHBaseShareDrawer.ShareClickInteceptor() {

                    @Override
                    public void intercept(AHBaseShareDrawer.SharePlatform platform,
                                          ShareInfoBean shareInfo) {

                        // These checks run before the URL is changed. A missing QQ, WeChat or
                        // Alipay app schedules a finish one second later and returns, leaving
                        // shareInfo untouched. A missing Weibo app only sets a flag and lets
                        // sharing go on.
                        if (platform == AHBaseShareDrawer.SharePlatform.QQ || platform == AHBaseShareDrawer.SharePlatform.QQzone) {
                            if (!Util.isInstalled(activity, SHARE_MEDIA.QQ)) { // 检查用户是否安装了QQ
                                activity.finishActivity();
                                return;
                            }
                        }
                        if (platform == AHBaseShareDrawer.SharePlatform.Wechat || platform == AHBaseShareDrawer.SharePlatform.Wechatfriends) {
                            if (!Util.isInstalled(activity, SHARE_MEDIA.WEIXIN)) { // 检查用户是否安装了微信
                                activity.finishActivity();
                                return;
                            }
                        }
                        // 检查用户是否安装了新浪微博
                        if (platform == AHBaseShareDrawer.SharePlatform.Sina && !Util.isInstalled(activity, SHARE_MEDIA.SINA)) {
                            // onStart reads this flag and finishes the activity once it becomes
                            // visible again.
                            activity.ifSinaUninstallAndShareSina = true;
                        }
                        if (platform == AHBaseShareDrawer.SharePlatform.Alipay && !Util.isInstalled(activity, SHARE_MEDIA.ALIPAY)) {
                            activity.finishActivity();
                            return;
                        }

                        // 为分享的链接添加参数
                        HashMap<String, String> map = new HashMap<String, String>();
                        switch (platform) {
                            case QQ:
                                map.put("go", AHBaseShareDrawer.SharePlatform.QQ.value() + "");
                                break;
                            case QQzone:
                                map.put("go", AHBaseShareDrawer.SharePlatform.QQzone.value() + "");
                                break;
                            case Wechat:
                                map.put("go", AHBaseShareDrawer.SharePlatform.Wechat.value() + "");
                                // WeChat shares leave the app without a callback, so this flag
                                // lets onStart close the screen on return.
                                activity.noCallbackPlatformFlag = true;
                                break;
                            case Wechatfriends:
                                map.put("go", AHBaseShareDrawer.SharePlatform.Wechatfriends.value() + "");
                                activity.noCallbackPlatformFlag = true;
                                break;
                            case Sina:
                                map.put("go", AHBaseShareDrawer.SharePlatform.Sina.value() + "");
                                break;
                            case Alipay:
                                map.put("go", AHBaseShareDrawer.SharePlatform.Alipay.value() + "");

                                break;
                        }
                        map.put("cont", "51");
                        AHShare share = new AHShare(activity);
                        String contentUrl = share.generateUrl(shareInfo.contentUrl,
                                map);
                        shareInfo.contentUrl = contentUrl;

                        // 对于车友圈这种情况,要去掉intentUrl的scheme
                        if (!TextUtils.isEmpty(activity.intentUrl)
                                && activity.intentUrl.startsWith("autohome://carfriend/ownercarfriendlistshare?")) {
                            int index = activity.intentUrl.indexOf("?");
                            shareInfo.intentUrl = activity.intentUrl.substring(index + 1);
                        } else {
                            shareInfo.intentUrl = activity.intentUrl;
                        }

                        // These platforms also give no callback, so the same onStart flag is set
                        // once the share info is ready.
                        if (platform == AHBaseShareDrawer.SharePlatform.Sina
                                || platform == AHBaseShareDrawer.SharePlatform.Alipay || platform == AHBaseShareDrawer.SharePlatform.CarFriend) {
                            activity.noCallbackPlatformFlag = true;
                        }
                    }
                });

        // 设置分享回调
        activity.shareDrawer.setShareCallback(new AHBaseShareDrawer.ShareCallback() {

            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform platform) {
            }

            @Override
            public void onError(AHBaseShareDrawer.SharePlatform platform, Throwable t) {
                // The platform name is added to the launching intent, which then becomes the
                // result data for the caller.
                Intent i = activity.getIntent();
                i.putExtra("platform", getPlatformStr(platform));
                activity.setResult(SHARE_RESULT_FAIL, i);
                activity.finish();
            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform platform) {
                Intent i = activity.getIntent();
                i.putExtra("platform", getPlatformStr(platform));
                activity.setResult(SHARE_RESULT_SUCCESS, i);
                activity.finish();
            }

            @Override
            public void onCancel(AHBaseShareDrawer.SharePlatform platform) {
                // Cancel finishes without setResult, so the caller gets whatever result was set
                // before, RESULT_CANCELED if none.
                activity.finish();
            }
        });

        // 设置分享的平台
        int length = activity.platforms.length;
        // Entries are copied until "all" is met. For example, ["weixin","qq"] copies both and
        // restricts the drawer to Wechat and QQ. ["qq","all"] sets showAll and skips setPlatforms,
        // and so does an empty array.
        String[] strings = new String[length];
        boolean showAll = false;
        int i = 0;
        while (i < length) {
            if ("all".equals(activity.platforms[i])) {
                showAll = true;
                break;
            }
            strings[i] = activity.platforms[i];
            i++;
        }

        if (!showAll && length != 0) {
            activity.shareDrawer.setPlatforms(activity.getPlatforms(strings));
        }

        // 设置分享内容的信息
        ShareInfoBean shareInfo = new ShareInfoBean(activity.title, activity.content, activity.url, activity.image);
        // The share info is built from the raw extras; the URL parameters are added later, per
        // platform, in the interceptor.
        activity.shareDrawer.setShareInfo(shareInfo);
        // 打开分享对话框
        activity.shareDrawer.openDrawer();
    }

    // The body runs inside the PV tracing aspect
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the join point, lets VisitPathTracer record the visit, then passes the packed
        // state to PvTracer, which runs the real body through the closure. The array order must
        // match what AHRNShareActivity$AjcClosure1 unpacks.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            Object[] os = {this, savedInstanceState, point};
            tracer.Pointcut_onCreate(new AHRNShareActivity$AjcClosure1(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ uses an erased generic cast to rethrow any Throwable, checked ones
            // included, without wrapping; it never actually returns.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Forwarded so the drawer sees intents delivered to this activity while it is already
        // running.
        if (shareDrawer != null) {
            shareDrawer.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        // Both tracing aspects run before super.onResume, and the drawer is resumed afterwards if
        // onCreate has created it.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(point);
            AHUIInjector.aspectOf().onOtherActivityOnResumeBefore(point);
            super.onResume();

            if (shareDrawer != null) {
                shareDrawer.onResume();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Set by the interceptor for WeChat, WeChat Moments, Weibo, Alipay and CarFriend.
     */
    public boolean noCallbackPlatformFlag = false;

    /**
     * 部分分享平台,比如 微信 微信朋友圈 跳转到第三方activity , 不会触发回调
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Either flag means the share left the app with no callback to come, so coming back to
        // this activity closes it without a result.
        if (noCallbackPlatformFlag || ifSinaUninstallAndShareSina) {
            finish();
        }
    }

    /**
     * Set only when Weibo is picked but not installed.
     */
    public boolean ifSinaUninstallAndShareSina = false;

    @Override
    protected void onPause() {
        super.onPause();

        if (shareDrawer != null) {
            shareDrawer.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareDrawer != null) {
            // Every result is forwarded to the drawer, together with this activity.
            shareDrawer.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Maps each name to a platform. A name that matches none of the listed strings leaves platform
     * null, and that null is still added; duplicates collapse in the set.
     */
    private HashSet<AHBaseShareDrawer.SharePlatform> getPlatforms(String[] pStrings) {
        HashSet<AHBaseShareDrawer.SharePlatform> platforms = new HashSet<>();
        for (int i = 0; i < pStrings.length; i++) {
            String pStr = pStrings[i];
            AHBaseShareDrawer.SharePlatform platform = null;
            if (pStr.equals("weixin")) {
                platform = AHBaseShareDrawer.SharePlatform.Wechat;
            } else if (pStr.equals("weixincircle")) {
                platform = AHBaseShareDrawer.SharePlatform.Wechatfriends;
            } else if (pStr.equals("qq")) {
                platform = AHBaseShareDrawer.SharePlatform.QQ;
            } else if (pStr.equals("qqzone")) {
                platform = AHBaseShareDrawer.SharePlatform.QQzone;
            } else if (pStr.equals("weibo")) {
                platform = AHBaseShareDrawer.SharePlatform.Sina;
            } else if (pStr.equals("zhifubao")) {
                platform = AHBaseShareDrawer.SharePlatform.Alipay;
            } else if (pStr.equals("carfriend")) {
                platform = AHBaseShareDrawer.SharePlatform.CarFriend;
            }
            platforms.add(platform);
        }
        return platforms;
    }

    /**
     * Finishes after a 1000 ms delay on the handler instead of at once; the interceptor calls it
     * when the needed app is missing.
     */
    public void finishActivity() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AHRNShareActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * The reverse of getPlatforms, matched by value() rather than by enum identity. Any other
     * platform, CarFriend included, yields null, and that null is then put into the result extra.
     */
    public static String getPlatformStr(AHBaseShareDrawer.SharePlatform platform) {
        String platformStr = null;
        if (platform.value() == AHBaseShareDrawer.SharePlatform.Wechat.value()) {
            platformStr = "weixin";
        } else if (platform.value() == AHBaseShareDrawer.SharePlatform.Wechatfriends.value()) {
            platformStr = "weixincircle";
        } else if (platform.value() == AHBaseShareDrawer.SharePlatform.QQ.value()) {
            platformStr = "qq";
        } else if (platform.value() == AHBaseShareDrawer.SharePlatform.QQzone.value()) {
            platformStr = "qqzone";
        } else if (platform.value() == AHBaseShareDrawer.SharePlatform.Sina.value()) {
            platformStr = "weibo";
        } else if (platform.value() == AHBaseShareDrawer.SharePlatform.Alipay.value()) {
            platformStr = "zhifubao";
        }
        return platformStr;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreate body reach Activity.onCreate, which it cannot call through super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
