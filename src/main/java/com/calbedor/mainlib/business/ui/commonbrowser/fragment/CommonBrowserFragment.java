/*
 * Shows a JavaScript-enabled WebView for the common browser, with an error layer that retries on
 * tap and an optional background layer. Setters feed initWebView, so the user agent inputs and
 * listeners must be set before onCreateView. onActivityCreated then loads mLoadUrl with cookies
 * and an optional Referer header. Page callbacks update mCurrentPageUrl and mLoadFinished, push
 * titles to ExpandFunction and drive the view's progress helper. Black-listed hosts are refused on
 * load, reload and in-page navigation. Each login or image-picker result answers one pending JS
 * callback.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JsCallJavaProtocolV1;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.pay.CarMallPayHelper;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用浏览器的内容：一个带 JSBridge 的 WebView，加载失败时的重试层和可选的背景层。
 * 页面标题、分享和城市按钮经 ExpandFunction 交给宿主 CommBrowserActivity；
 * 打开的地址在黑名单里时不加载。
 */
public class CommonBrowserFragment extends BaseFragment {

    private static final String TAG = "CommonBrowserFragment";
    /**
     * Version token that getUAString adds to the user agent.
     */
    private static final String UA_VERSION = "5.0";

    /**
     * onActivityResult treats REQUEST_SELECT_IMAGE as an album pick and REQUEST_CAMERA_IMAGE as a
     * camera capture. loginActivityResult consumes only REQUEST_LOGIN.
     */
    public static final int REQUEST_SELECT_IMAGE = 2001;
    public static final int REQUEST_CAMERA_IMAGE = 0x1b1;
    public static final int REQUEST_LOGIN = 0x1b2;

    /**
     * 当前页面的身份，关闭页面时据此出栈
     */
    public enum PAGE_IDENTY {
        /**
         * getCurrentPageIdenty can return PAY_SUCCESS or MALL_CASHIER from the payment state.
         * Other values come only from setCurrentPageIdenty.
         */
        NORMAL, MALL_CASHIER, PAY_SUCCESS, HELP_FEED, GENERAL
    }

    /**
     * 宿主导航栏上的功能
     */
    public interface ExpandFunction {
        /**
         * Called from both onReceivedTitle and onPageFinished.
         */
        void setTitle(String txt);

        void setShare(boolean isShow);

        void setArea(boolean isShow, String txt);
    }

    /**
     * UA 里 appinfo 的加密方式
     */
    public interface SecretInterface {
        /**
         * initWebView passes this, together with the WebView's default user agent, to
         * CommonBrowserUtils.getUAString. So it must be set before onCreateView.
         */
        String secret(String originValue);
    }

    /**
     * 页面自带的分享内容
     */
    public static class ShareInfo {
        private final String sharetitle;
        private final String shareurl;
        private final String shareicon;

        public ShareInfo(String sharetitle, String shareurl, String shareicon) {
            this.sharetitle = sharetitle;
            this.shareurl = shareurl;
            this.shareicon = shareicon;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getShareicon() {
            return shareicon;
        }
    }

    /**
     * Main-thread handler exposed through getHander. onDestroyView drops everything still posted
     * to it, so nothing queued runs against a destroyed view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CommonBrowserWebView mWebView;
    private AHErrorLayout mErrorLayout;
    private View mBgView;
    /**
     * Container for full-screen HTML5 content. mCustomView remembers the view that was added, so
     * onHideCustomView removes exactly that view.
     */
    private FrameLayout mFullScreenLayout;
    private View mCustomView;

    private BrowserWebViewListener mBrowserWebViewListener;
    private BrowserLoadListener mBrowserLoadListener;
    /**
     * False from onPageStarted until onPageFinished. Read through isLoadFinished.
     */
    private boolean mLoadFinished;
    private CommBrowserActivity mBrowserActivity;
    private ExpandFunction mExpandFunction;
    private SecretInterface mSecretImpl;
    private AHShare mAHShare;
    private CarMallPayHelper mCarMallPayHelper;
    private ShareInfo mShareInfo;

    private String mFrom;
    private String mApkName;
    private String mScheme;
    private String mLoadUrl;
    /**
     * Last URL reported by onPageStarted or onPageFinished. It is null before the first callback,
     * so readers fall back to mLoadUrl.
     */
    private String mCurrentPageUrl;
    private PAGE_IDENTY mPageIdenty = PAGE_IDENTY.NORMAL;
    private String mReferrer;
    private String mCurrentCityId;
    private String mCurrentProvinceId;
    private String mCurrentCityName;
    /**
     * Style 1 hides the host navigation bar in setHideShowNavigationBar. The default 0 hides it
     * only in landscape.
     */
    private int mNavigationBarStyle;
    /**
     * Last configuration passed to setHideShowNavigationBar.
     */
    private Configuration mCurrConfig;
    private String mNavigationBarColor;
    private String mNavigationBarTitleColor;
    /**
     * Icon styles sent to the host by changeNavigationBar. Both default to 1.
     */
    private int mNavigationBarShareStyle = 1;
    private int mNavigationBarCloseStyle = 1;
    /**
     * Areas given by onScrollConflict. This is never null, because a null argument is stored as an
     * empty list.
     */
    private List<Integer[]> mScrollConflictAreas = new ArrayList<>();

    /**
     * Each pending callback is held as Object so either protocol version fits. A new request
     * replaces the old one, so only the newest request is answered.
     */
    private Object mLoginCallback;
    private Object mSelectImageCallback;
    /**
     * Target file of the latest camera capture. onActivityResult reads it back to report the photo
     * path.
     */
    private File mCameraFile;

    // ---- set up by the host before the fragment is attached ----

    public void setBrowserWebViewListener(BrowserWebViewListener listener) {
        mBrowserWebViewListener = listener;
    }

    public void setBrowserLoadListener(BrowserLoadListener listener) {
        mBrowserLoadListener = listener;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setApkName(String apkName) {
        mApkName = apkName;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public String getScheme() {
        return mScheme;
    }

    public void setBrowserActivity(CommBrowserActivity activity) {
        mBrowserActivity = activity;
    }

    public void setAHShare(AHShare share) {
        mAHShare = share;
    }

    public void setLoadUrl(String url) {
        mLoadUrl = url;
    }

    public String getLoadUrl() {
        return mLoadUrl;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    public CommonBrowserFragment setmCurrentCityId(String cityId) {
        mCurrentCityId = cityId;
        return this;
    }

    public CommonBrowserFragment setmCurrentProvinceId(String provinceId) {
        mCurrentProvinceId = provinceId;
        return this;
    }

    public CommonBrowserFragment setmCurrentCityName(String cityName) {
        mCurrentCityName = cityName;
        return this;
    }

    public CommonBrowserFragment setmExpandFunction(ExpandFunction expandFunction) {
        mExpandFunction = expandFunction;
        return this;
    }

    public void setSecretImpl(SecretInterface secretImpl) {
        mSecretImpl = secretImpl;
    }

    public void setFullScreenLayout(FrameLayout fullScreenLayout) {
        mFullScreenLayout = fullScreenLayout;
    }

    /**
     * Created on first call. setCookies and getCurrentPageIdenty read the field directly, so they
     * see null until this method has run once.
     */
    public CarMallPayHelper getCarMallPayHelper() {
        if (mCarMallPayHelper == null) {
            mCarMallPayHelper = new CarMallPayHelper(this);
        }
        return mCarMallPayHelper;
    }

    // ---- view ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ahlib_common_browser_fragment, container, false);
        mWebView = (CommonBrowserWebView) root.findViewById(R.id.ahlib_common_browser_webview);
        mErrorLayout = (AHErrorLayout) root.findViewById(R.id.ahlib_common_browser_error);
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
        mErrorLayout.setErrorMessage(getString(R.string.business_browser_load_failed));
        mBgView = root.findViewById(R.id.ahlib_common_browser_bg);
        // Tapping the error layer retries through reloadPage, which hides the layer before
        // loading.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
        // Must run before onActivityCreated loads anything, because the clients installed here do
        // the black-list check and the error handling.
        initWebView();
        return root;
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The user agent is the WebView default, extended by getUAString with the version, the
        // province and city ids, and mSecretImpl. The ids are read only once here, so later setter
        // calls do not change the user agent.
        mWebView.getSettings().setUserAgentString(CommonBrowserUtils.getUAString(mSecretImpl,
                mWebView.getSettings().getUserAgentString(), UA_VERSION, mCurrentProvinceId, mCurrentCityId));
        mWebView.setWebViewClient(new AHJsBridgeWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels navigation, so a black-listed link leaves the current
                // page in place.
                if (isBlackListed(url)) {
                    return true;
                }
                // Web and file URLs load in this WebView as usual.
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
                    return false;
                }
                // tel: links go to callTel only while the fragment is attached. Otherwise they
                // fall through to the generic intent below.
                if (url.startsWith("tel:") && getActivity() != null) {
                    CommonBrowserUtils.callTel(getActivity(), url);
                    return true;
                }
                // 其他 scheme 交给系统打开
                try {
                    // If no app handles the URL, startActivity throws. The error is only logged,
                    // and navigation is still cancelled because the method returns true.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load clears the finished flag and hides any error layer left from an
                // earlier failure.
                mCurrentPageUrl = url;
                mLoadFinished = false;
                mErrorLayout.setVisibility(View.GONE);
                // Both the custom WebView and its progress helper are told about the new load.
                CommonBrowserFragment.this.mWebView.onPageStarted(view, url, favicon);
                CommonBrowserFragment.this.mWebView.getWebLoadProgressHelper().onPageStarted(url, false, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mCurrentPageUrl = url;
                // The document title replaces the host title only when it is not empty. An empty
                // title keeps the one set by onReceivedTitle.
                if (mExpandFunction != null && !TextUtils.isEmpty(view.getTitle())) {
                    mExpandFunction.setTitle(view.getTitle());
                }
                mLoadFinished = true;
                CommonBrowserFragment.this.mWebView.getWebLoadProgressHelper().onPageFinished(null);
                if (mBrowserLoadListener != null) {
                    mBrowserLoadListener.onBrowserLoad(CommonBrowserFragment.this.mWebView, true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error layer. A failed image or subframe leaves
                // the page visible. A null request is treated as a main-frame failure.
                if (request == null || request.isForMainFrame()) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    CommonBrowserFragment.this.mWebView.getWebLoadProgressHelper().onReceivedError();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                CommonBrowserFragment.this.mWebView.getWebLoadProgressHelper().onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mExpandFunction != null) {
                    mExpandFunction.setTitle(title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If the host never set a full-screen container, the request is ignored.
                if (mFullScreenLayout != null) {
                    mCustomView = view;
                    mFullScreenLayout.addView(view);
                    mFullScreenLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHideCustomView() {
                // Does nothing unless a view was added by onShowCustomView.
                if (mFullScreenLayout != null && mCustomView != null) {
                    mFullScreenLayout.removeView(mCustomView);
                    mFullScreenLayout.setVisibility(View.GONE);
                    mCustomView = null;
                }
            }
        });
        // The fragment is linked to the view before the host listener receives it.
        mWebView.setCommonBrowserFragment(this);
        if (mBrowserWebViewListener != null) {
            mBrowserWebViewListener.onInitWebView(mWebView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load waits until the view exists and the fragment is attached to its activity.
        loadPage();
    }

    private void loadPage() {
        // An empty or black-listed address shows the error layer instead of loading. Tapping the
        // layer with an empty address goes through reloadPage, which finds no WebView URL, comes
        // back here and shows the layer again.
        if (TextUtils.isEmpty(mLoadUrl) || isBlackListed(mLoadUrl)) {
            mErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Cookies are written before loadUrl so that the first request already carries them.
        setCookies(mLoadUrl);
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(mReferrer)) {
            headers.put("Referer", mReferrer);
        }
        mWebView.loadUrl(mLoadUrl, headers);
    }

    /**
     * Sets each name=value pair from getCookie on the given URL. Any failure is only logged, and
     * the page loads without those cookies.
     */
    private void setCookies(String url) {
        try {
            Map<String, String> cookies = CommonBrowserUtils.getCookie(mCurrentProvinceId, mCurrentCityId,
                    getCurrentPageIdenty(), mCarMallPayHelper, mFrom);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                cookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setCookies", e);
        }
    }

    public void reloadPage() {
        // Stays silent when the view is gone or the current page is black-listed. A WebView with
        // no URL yet passes the check, because an empty URL is never black.
        if (mWebView == null || isBlackListed(mWebView.getUrl())) {
            return;
        }
        mErrorLayout.setVisibility(View.GONE);
        // If nothing has loaded yet, the first load runs. Otherwise the cookies are refreshed and
        // the current page reloads.
        if (TextUtils.isEmpty(mWebView.getUrl())) {
            loadPage();
        } else {
            setCookies(mWebView.getUrl());
            mWebView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending posts are dropped before the view is torn down.
        mHandler.removeCallbacksAndMessages(null);
        mWebView.getWebLoadProgressHelper().onDestory();
        super.onDestroyView();
    }

    @Override
    public void onSkinChangedFragment() {
        // 页面由网页自己绘制，没有要换肤的控件
    }

    public boolean isLoadFinished() {
        return mLoadFinished;
    }

    public CommonBrowserWebView getBrowserWebView() {
        return mWebView;
    }

    public Handler getHander() {
        return mHandler;
    }

    /** How far the page scrolls before its container takes over; none by default. */
    public int getScrollOffsexY() {
        return 0;
    }

    public AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    public String getmCurrentPageUrl() {
        return mCurrentPageUrl;
    }

    // ---- black and white lists ----

    /**
     * 黑白名单到了以后，若当前页面在黑名单里就停下
     */
    public void setBlackWhiteLists() {
        // Checks the page shown now, or the requested address if the WebView has no URL yet. Until
        // the lists arrive, isBlackListed returns false, so earlier loads pass unchecked.
        if (mWebView != null && isBlackListed(mWebView.getUrl() != null ? mWebView.getUrl() : mLoadUrl)) {
            mWebView.stopLoading();
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isBlackListed(String url) {
        // With no lists loaded in the application, nothing counts as black.
        BlackWhitleListEntity entity = AHBaseApplication.getInstance().getmBlackWhiteEntity();
        return entity != null && entity.isBlack(url);
    }

    // ---- page identity, share ----

    public PAGE_IDENTY getCurrentPageIdenty() {
        // Before the first page callback, mLoadUrl is used as the current page.
        String url = mCurrentPageUrl != null ? mCurrentPageUrl : mLoadUrl;
        // A URL starting with successUrl is the payment success page, and this check wins over the
        // cashier check. An empty successUrl turns the check off.
        if (!TextUtils.isEmpty(CarMallPayHelper.successUrl) && url != null && url.startsWith(CarMallPayHelper.successUrl)) {
            return PAGE_IDENTY.PAY_SUCCESS;
        }
        // The cashier identity needs both a helper created through getCarMallPayHelper and at
        // least one entry in ORDER_MAP.
        if (mCarMallPayHelper != null && CarMallPayHelper.ORDER_MAP != null && !CarMallPayHelper.ORDER_MAP.isEmpty()) {
            return PAGE_IDENTY.MALL_CASHIER;
        }
        return mPageIdenty;
    }

    /** What the page is, when its host knows it (e.g. the help and feedback page). */
    public void setCurrentPageIdenty(PAGE_IDENTY pageIdenty) {
        mPageIdenty = pageIdenty;
    }

    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    /**
     * 页面经 JS 给出分享内容后分享：指定了平台时直接分享到该平台，否则打开分享面板
     */
    public void setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom shareFrom, String platform, ShareInfoBean shareInfoBean) {
        if (shareInfoBean == null) {
            return;
        }
        // The platform strings match those getPlatformStr produces for five platforms, so such a
        // value goes straight to that sharer. "zhifubao", "carfriend", any other value, or a
        // missing AHShare opens the host's full share panel.
        if (!TextUtils.isEmpty(platform) && mAHShare != null) {
            if ("weixin".equals(platform)) {
                mAHShare.shareToWechat(shareInfoBean);
                return;
            } else if ("weixincircle".equals(platform)) {
                mAHShare.shareToWechatFriends(shareInfoBean);
                return;
            } else if ("qq".equals(platform)) {
                mAHShare.shareToQQ(shareInfoBean);
                return;
            } else if ("qqzone".equals(platform)) {
                mAHShare.shareToQzone(shareInfoBean);
                return;
            } else if ("weibo".equals(platform)) {
                mAHShare.shareToSina(shareInfoBean);
                return;
            }
        }
        // Without a host activity, no share happens.
        if (mBrowserActivity != null) {
            mBrowserActivity.shareToAllPlatform(shareFrom, shareInfoBean);
        }
    }

    public static int getPlatformInt(AHBaseShareDrawer.SharePlatform platform) {
        // Returns -1 for a missing platform, otherwise the enum's own value().
        return platform == null ? -1 : platform.value();
    }

    public static String getPlatformStr(AHBaseShareDrawer.SharePlatform platform) {
        if (platform == null) {
            return "";
        }
        switch (platform) {
            case Wechat:
                return "weixin";
            case Wechatfriends:
                return "weixincircle";
            case QQ:
                return "qq";
            case QQzone:
                return "qqzone";
            case Sina:
                return "weibo";
            case Alipay:
                return "zhifubao";
            case CarFriend:
                return "carfriend";
            default:
                // Constants not listed above fall back to their enum name in lower case.
                return platform.name().toLowerCase();
        }
    }

    public void postWebSharePV(String url) {
        postShareEvent("web_share_click", url, null);
    }

    public void postWebSharePlatformPV(String url, String platform) {
        postShareEvent("web_share_platform", url, platform);
    }

    public void postWebShareSuccessPV(String url, String platform) {
        postShareEvent("web_share_success", url, platform);
    }

    /**
     * Sends url on every event, as an empty string when null. platform is sent only when not null,
     * so the click event never carries it.
     */
    private void postShareEvent(String event, String url, String platform) {
        UmsParams params = new UmsParams();
        params.put("url", url == null ? "" : url, 1);
        if (platform != null) {
            params.put("platform", platform, 2);
        }
        UmsAnalytics.postEventWithParams(event, params);
    }

    // ---- navigation bar ----

    public void setNavigationBarStyle(int style) {
        mNavigationBarStyle = style;
    }

    public Configuration getCurrConfig() {
        return mCurrConfig;
    }

    /**
     * 导航栏样式 1 或横屏时隐藏宿主导航栏
     */
    public void setHideShowNavigationBar(Configuration config) {
        mCurrConfig = config;
        // Example: style 0 in portrait keeps the bar. Style 0 in landscape, or style 1 in any
        // orientation, hides it. The close button image follows the same flag.
        boolean hide = mNavigationBarStyle == 1
                || (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (mBrowserActivity != null) {
            mBrowserActivity.setHideNavigationBar(hide);
            mBrowserActivity.setCloseViewImage(hide);
        }
    }

    public void setNavigationBarColor(String color) {
        mNavigationBarColor = color;
    }

    public void setNavigationBarTitleColor(String color) {
        mNavigationBarTitleColor = color;
    }

    public void setNavigationBarShareStyle(int style) {
        mNavigationBarShareStyle = style;
    }

    public void setNavigationBarCloseStyle(int style) {
        mNavigationBarCloseStyle = style;
    }

    /**
     * 把页面给的导航栏颜色和图标样式用到宿主上
     */
    public void changeNavigationBar() {
        if (mBrowserActivity == null) {
            return;
        }
        // A colour is sent only when the page gave one. The icon styles are always sent, each 1
        // unless the page changed it.
        if (!TextUtils.isEmpty(mNavigationBarColor)) {
            mBrowserActivity.setNavigationBarColor(mNavigationBarColor);
        }
        if (!TextUtils.isEmpty(mNavigationBarTitleColor)) {
            mBrowserActivity.setNavigationBarTitleColor(mNavigationBarTitleColor);
        }
        mBrowserActivity.setNavigationBarIconImage(mNavigationBarShareStyle, mNavigationBarCloseStyle);
    }

    /**
     * 显示宿主 Intent 里 bg_color 给的背景层
     */
    public void showBgView(boolean show) {
        if (mBgView == null) {
            return;
        }
        if (show && getActivity() != null) {
            // The colour comes from the host intent extra and is parsed by Color.parseColor. An
            // unparseable colour is logged, and the layer is still shown with its previous
            // background.
            String color = getActivity().getIntent().getStringExtra(CommBrowserActivity.M_BG_COLOR);
            try {
                if (!TextUtils.isEmpty(color)) {
                    mBgView.setBackgroundColor(Color.parseColor(color));
                }
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "showBgView", e);
            }
        }
        mBgView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 页面里自己处理横向滑动的区域 {x, y, width, height}
     */
    public void onScrollConflict(List<Integer[]> areaInfos) {
        mScrollConflictAreas = areaInfos == null ? new ArrayList<Integer[]>() : areaInfos;
    }

    // ---- login and image picking for the JS protocols ----

    public void setLoginSuccessCallback(JsCallJavaProtocolV1.LoginResultCallback callback) {
        mLoginCallback = callback;
    }

    public void setLoginSuccessCallback(JsCallJavaProtocolV2.LoginResultCallback callback) {
        mLoginCallback = callback;
    }

    /**
     * 登录页返回后把结果交给页面等着的回调，并刷新页面带上登录态
     */
    public boolean loginActivityResult(int requestCode) {
        // Returns whether this request code was consumed.
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        // The callback is taken and cleared before it is called, so it fires at most once per
        // login.
        Object callback = mLoginCallback;
        mLoginCallback = null;
        // The callback always gets true, because this method receives only the request code and
        // not the result. The reload that follows sends fresh cookies.
        if (callback instanceof JsCallJavaProtocolV1.LoginResultCallback) {
            ((JsCallJavaProtocolV1.LoginResultCallback) callback).onLoginResult(true);
        } else if (callback instanceof JsCallJavaProtocolV2.LoginResultCallback) {
            ((JsCallJavaProtocolV2.LoginResultCallback) callback).onLoginResult(true);
        }
        reloadPage();
        return true;
    }

    /**
     * Both protocol versions of selectImage take the album route.
     */
    public void selectImage(JsCallJavaProtocolV1.SelectImageCallback callback) {
        selectImageDirectFromAlbum(callback);
    }

    public void selectImage(JsCallJavaProtocolV2.SelectImageCallback callback) {
        selectImageDirectFromAlbum(callback);
    }

    public void selectImageDirectFromAlbum(JsCallJavaProtocolV1.SelectImageCallback callback) {
        // Replaces any pending callback, so only the newest image request is answered.
        mSelectImageCallback = callback;
        SelectDirectoryActivity.invoke(this);
    }

    public void selectImageDirectFromAlbum(JsCallJavaProtocolV2.SelectImageCallback callback) {
        mSelectImageCallback = callback;
        SelectDirectoryActivity.invoke(this);
    }

    public void selectImageDirectFromCamera(JsCallJavaProtocolV1.SelectImageCallback callback) {
        mSelectImageCallback = callback;
        startCamera();
    }

    public void selectImageDirectFromCamera(JsCallJavaProtocolV2.SelectImageCallback callback) {
        mSelectImageCallback = callback;
        startCamera();
    }

    private void startCamera() {
        Activity activity = getActivity();
        if (activity == null) {
            // With no activity, the waiting page still gets an answer: an empty list.
            deliverImages(null);
            return;
        }
        // A time-stamped name in the external cache directory gives each capture its own file.
        mCameraFile = new File(activity.getExternalCacheDir(), "browser_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // from Android 7 a file: link that leaves the app throws; the camera writes through the app's provider
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mCameraFile) : Uri.fromFile(mCameraFile));
        // If no camera app can take the intent, the page is answered with an empty list.
        try {
            startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
        } catch (Exception e) {
            deliverImages(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_IMAGE) {
            // An album pick counts only with RESULT_OK and non-null data. Any other result answers
            // the page with an empty list.
            ArrayList<String> images = resultCode == Activity.RESULT_OK && data != null
                    ? data.getStringArrayListExtra(SelectDirectoryActivity.SELECTED_IMAGE_LIST) : null;
            deliverImages(images);
        } else if (requestCode == REQUEST_CAMERA_IMAGE) {
            ArrayList<String> images = new ArrayList<>();
            // Success is judged by RESULT_OK and by the target file existing, not by the returned
            // intent.
            if (resultCode == Activity.RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
                images.add(mCameraFile.getAbsolutePath());
            }
            deliverImages(images);
        }
    }

    private void deliverImages(List<String> images) {
        // Null becomes an empty list, so the callbacks never receive null. The callback is cleared
        // before it is called, so a later result cannot reach it again.
        List<String> result = images == null ? new ArrayList<String>() : images;
        Object callback = mSelectImageCallback;
        mSelectImageCallback = null;
        if (callback instanceof JsCallJavaProtocolV1.SelectImageCallback) {
            ((JsCallJavaProtocolV1.SelectImageCallback) callback).onSelectImage(result);
        } else if (callback instanceof JsCallJavaProtocolV2.SelectImageCallback) {
            ((JsCallJavaProtocolV2.SelectImageCallback) callback).onSelectImage(result);
        }
    }
}
