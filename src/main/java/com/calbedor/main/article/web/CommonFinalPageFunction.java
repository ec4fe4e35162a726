/*
 * Drives a WebView-based article detail page for a host Activity: it builds and configures the
 * WebView, injects signed app cookies, loads the page URL, and turns the page's JavaScript reports
 * and custom-scheme links into native actions such as opening screens, sharing, dialing, vote
 * toasts and PV analytics. initWebView must run first, because setUrl, refreshPage and setCookies
 * all need the WebView it creates. The JS bridge reports page metadata to jsListener, which parses
 * it into a PageJSEntity that link and share handling later read. Link navigation goes either
 * through mHandler or straight to the Activity, and fullscreen video toggles flow from the chrome
 * client back into orientation changes on the Activity.
 */
package com.calbedor.main.article.web;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.calbedor.advertlib.common.util.AdvertWebViewBindMethod;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.activitys.ArticlePictureTextActivity;
import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.main.article.bean.PageJSEntity;
import com.calbedor.main.article.bean.SeriesEntity;
import com.calbedor.main.article.fragment.ArticlePageFragment;
import com.calbedor.main.article.fragment.VideoDetailFragment;
import com.calbedor.main.article.inteface.ToggledFullscreenCallback;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.storage.bean.TopicVotedEntity;
import com.calbedor.main.article.storage.disposer.cache.TopicVotedCache;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ArticleSetUtil;
import com.calbedor.main.article.util.DeviceUtil;
import com.calbedor.main.article.util.FullScreenVideoPlayUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.view.pairscrollview.AutoScrollView;
import com.calbedor.main.article.view.pairscrollview.AutoWebView;
import com.calbedor.main.article.web.preload.PreloadParams;
import com.calbedor.main.article.web.preload.PreloadPresenter;
import com.calbedor.main.article.web.preload.PreloadPresenterImpl;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.view.branddrawer.bean.SpecEntity;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.listener.WebViewInsidebrowserListener;
import com.calbedor.webview.listener.WebViewJSListener;
import com.calbedor.webview.listener.WebViewLoginListener;
import com.calbedor.webview.listener.WebViewPayListener;
import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebView;
import com.calbedor.webview.view.AHWebViewClient;
import com.calbedor.webview.view.JavaScriptObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single listener for its own WebView: JS reports, in-app browser and login links, pay
 * events and fullscreen toggles all arrive here once initWebView has wired the clients to this
 * object.
 */
@SuppressWarnings("deprecation")
public class CommonFinalPageFunction implements WebViewJSListener,
        WebViewInsidebrowserListener, WebViewLoginListener, WebViewPayListener,
        ToggledFullscreenCallback {

    /**
     * Static, so the value is shared by every instance and outlives this page; loginOperal sets it
     * to true right before opening the login screen, and nothing in this class resets it.
     */
    public static boolean LOGIN_FROM_H5 = false;
    /**
     * Source codes passed to the share PV helpers, picked by mMediaType in responseShareInWeb:
     * type 1 uses SHARE_SOURCE_ARTICLE, 3 the video code, 16 the third-part code and 26 the topic
     * code.
     */
    private static final String SHARE_SOURCE_ARTICLE = "18";
    private static final String SHARE_SOURCE_ARTICLE_VIDEO = "20";
    private static final String SHARE_SOURCE_ARTICLE_THIRD_PART = "33";
    private static final String SHARE_SOURCE_ARTICLE_TOPIC_ARTICLE = "39";
    /**
     * Passed as the origin argument when a specconfig link opens the spec configuration screen.
     */
    private static final String PAGE_TO_SPECCONFIG_FROM = "3";
    private static final String TAG = "AUTOHOME";
    /**
     * Message codes for mHandler; shouldOverrideUrlLoading posts the two news codes and the
     * refresh code, while ERROR_URL_REQUEST loads whatever URL string is carried in msg.obj.
     */
    private static final int NEWS_URL_REQUEST = 7;
    private static final int NEWS_SHUOKE_URL_REQUEST = 8;
    private static final int ERROR_URL_REQUEST = 4;
    private static final int ERROR_REFRESH_URL_REQUEST = 5;
    private AHShare ahShare;
    /**
     * Page index parsed from the last news: link by startActivityForNews; reset to 1 when a link
     * carries none.
     */
    protected int pageIndex = 1;
    /**
     * Marker searched for in news: links; all text after it, up to the end of the link, is parsed
     * as the page index.
     */
    protected final static String PAGEINDEX_INFO = "pageIndex=";
    private Activity mActivity;
    /**
     * Turns true once loading reaches 60 percent and is never set back to false in this class.
     */
    protected boolean isShow = false;
    /**
     * Page URL accepted by setUrl and rewritten by refreshPage before each load; request
     * interception, onPageFinished, preload setup and the refresh message all compare against or
     * reload this value.
     */
    private String mUrl = "";
    /**
     * PV label forwarded to the picture viewer when a targetimg: link is opened.
     */
    private String pvLabelReadPicForArticle = null;
    private int mNewsId;
    private String mIntellPvid;
    private String mUpdateTime;
    private String mSerializeOrders;
    private String mFromType;
    /**
     * Content type code that steers many branches: share source and cont parameter, preload news
     * type, login request code, picture viewer type, whether preload is used and whether the ad
     * script loads at full progress.
     */
    private int mMediaType;
    private AHWebView mWebView;
    private CommonWebViewChromeClient mCommonWebViewChromeClient;
    private OnWebLoadListener mOnWebLoadListener;
    private OnWebContentHeightChangedListener mContentHeightChangedListener;
    private WebViewLoadStatus mWebViewLoadStatusListener;
    /**
     * True once the ad script has been injected for the current page; onPageStarted resets it so
     * each new page can inject once.
     */
    private boolean isfinish = false;
    /**
     * Follow-state receiver, created only by the two-argument constructor and unregistered in
     * onDestory.
     */
    private BroadcastReceiver mAttentionReciver;
    /**
     * Container that receives the fullscreen video view; with the one-argument constructor it
     * stays null and onShowCustomView ignores every request.
     */
    private FrameLayout mVideoScreenLayout;
    /**
     * Author user id from the latest page report, sent as userId in follow-state broadcasts.
     */
    private String mAuthorId = "";
    private BaseFragment mFragment;
    /**
     * Metadata reported by the page; replaced as a whole on each jsListener call and read by link,
     * share and PV handling. It starts as an empty entity so readers before the first report get
     * default fields instead of null.
     */
    private PageJSEntity pageJsEntity = new PageJSEntity();
    /**
     * Callback name taken from a praise login link and kept public for callers; callBack4Praise
     * itself calls the page's onlogin function.
     */
    public String praiseCallBackMeth;
    /**
     * Set as soon as the page sends any non-empty sendevent event, letting the host know an H5 PV
     * has already been posted.
     */
    public boolean isRecordedH5PV = false;
    /**
     * Share URL as reported in shareinfo, before encoding; generateShareUrl URL-encodes it into
     * the ourl parameter.
     */
    private String unEncodeShareUrl;
    /**
     * Raw imglist JSON string from the page, handed to the picture viewer; when it is empty, image
     * taps on media types 16, 22 and 26 are swallowed.
     */
    private String imageListJSONStr;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds this object; link handling and the JS object use it to run navigation, reloads and
     * window changes there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case ignores a null payload; the refresh case ignores msg.obj and reloads mUrl
            // when it is non-empty.
            switch (msg.what) {
                case NEWS_URL_REQUEST:
                    String urlnews = (String) msg.obj;
                    if (urlnews != null) {
                        startActivityForNews(urlnews);
                    }
                    break;
                case NEWS_SHUOKE_URL_REQUEST:
                    String shuoke = (String) msg.obj;
                    if (shuoke != null) {
                        startActivityForShuokeNews(shuoke);
                    }
                    break;
                case ERROR_URL_REQUEST:
                    String url = (String) msg.obj;
                    if (url != null) {
                        mWebView.loadUrl(url);
                    }
                    break;
                case ERROR_REFRESH_URL_REQUEST:
                    if (!TextUtils.isEmpty(mUrl)) {
                        mWebView.loadUrl(mUrl);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Share texts and images copied out of the last shareinfo block by parseJSRequestData; they
     * stay null until a report contains that block.
     */
    private String mShareTitle;
    private String mShareDesc;
    private String mShareImageUrlLogo;
    private String mShareLogo;
    /**
     * Preload presenter built lazily on the first intercepted request of a page whose media type
     * is not 3; it captures mUrl, id and update time at that moment and is reused afterwards.
     */
    private PreloadPresenter mWebPresenter;

    /**
     * Builds an instance with no fullscreen video container and no follow-state receiver.
     */
    public CommonFinalPageFunction(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Builds an instance that can show fullscreen video in the given layout and registers the
     * follow-state receiver on the Activity immediately, so onDestory has to be called to
     * unregister it.
     */
    public CommonFinalPageFunction(Activity mActivity, FrameLayout mVideoScreenLayout) {
        this.mActivity = mActivity;
        this.mVideoScreenLayout = mVideoScreenLayout;
        regesiterAttentionReciver(mActivity);
    }

    /**
     * Listens for follow-state broadcasts from any page; when another page changes a follow, the
     * page script is asked to re-read it through initConcern. Broadcasts sent by this page carry
     * isforomcurrentpage set to true and are skipped, so the page does not reload state it already
     * shows.
     */
    private void regesiterAttentionReciver(Activity mActivity) {
        String action = "article_authordetail_followstatus";
        IntentFilter intentFilter = new IntentFilter(action);
        mAttentionReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (intent.getBooleanExtra("isforomcurrentpage", false)) {
                    return;
                }
                // Expects initWebView to have run before any broadcast arrives, since the reload
                // goes through mWebView.
                mWebView.loadUrl("javascript:initConcern()");
            }
        };
        mActivity.registerReceiver(mAttentionReciver, intentFilter);
    }

    /**
     * Returns the share helper built by the most recent share link, or null when no share link has
     * been handled yet.
     */
    public AHShare getAhShare() {
        return ahShare;
    }

    /**
     * Accepts only http or https URLs; any other value is ignored and nothing loads. A missing
     * Activity or WebView throws in debug builds and returns silently in release builds, so
     * initWebView must come first.
     */
    public void setUrl(String mUrl) {
        if (mActivity == null) {
            if (LogUtil.isDebug()) {
                throw new NullPointerException("加载当前网页的容器不能为空");
            } else {
                return;
            }
        } else if (mWebView == null) {
            if (LogUtil.isDebug()) {
                throw new NullPointerException("加载的webview不能为空");
            } else {
                return;
            }
        } else if (URLUtil.isHttpsUrl(mUrl) || URLUtil.isHttpUrl(mUrl)) {
            this.mUrl = mUrl;
            refreshPage();
        }
    }

    /**
     * Receives expand and collapse events from contentHeightChange links.
     */
    public void setWebContentHeightChangedListener(OnWebContentHeightChangedListener contentHeightChangedListener) {
        this.mContentHeightChangedListener = contentHeightChangedListener;
    }

    public void setPvLabelReadPicForArticle(String pvLabelReadPicForArticle) {
        this.pvLabelReadPicForArticle = pvLabelReadPicForArticle;
    }

    public void setNewsId(int newsId) {
        this.mNewsId = newsId;
    }

    public void setIntellPvid(String pvid) {
        this.mIntellPvid = pvid;
    }

    /**
     * Returns this so the media type and source setters can be chained.
     */
    public CommonFinalPageFunction setMediaType(int mediatype) {
        this.mMediaType = mediatype;
        return this;
    }

    /**
     * The value is sent as the requestsource header on every refreshPage load, and the exact code
     * 20003 makes author links close the page instead of opening the author screen.
     */
    public CommonFinalPageFunction setFromType(String fromtype) {
        this.mFromType = fromtype;
        return this;
    }

    public void setSerializeOrders(String serializeOrders) {
        this.mSerializeOrders = serializeOrders;
    }

    public void setUpdateStamp(String updateStamp) {
        this.mUpdateTime = updateStamp;
    }

    /**
     * Exposes the chrome client so the host can forward back presses to its onBackPressed.
     */
    public CommonWebViewChromeClient getWebChromeClient() {
        return mCommonWebViewChromeClient;
    }

    public void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Reloads mUrl with fresh cookies; cookies are set first so the request already carries them.
     * The ignore flag is raised so onPageFinished reports nothing until shouldInterceptRequest
     * sees the main URL requested. An empty URL throws in debug builds and returns in release
     * builds.
     */
    public void refreshPage() {
        setCookies();
        if (TextUtils.isEmpty(mUrl)) {
            if (LogUtil.isDebug()) {
                throw new NullPointerException("当前页面加载的URL不能为空");
            } else {
                return;
            }
        }
        isNeedIgnorePageFinished = true;
        // The URL is passed through the HTTP/HTTPS manager and the result stored back, so later
        // equality checks against mUrl in the web client use the rewritten form.
        mUrl = HttpHttpsManager.getInstance().getCurH5Url(mUrl);
        Map<String, String> headers = new HashMap<>();
        // mFromType can be null if setFromType was never called; the header map then carries that
        // null value.
        headers.put("requestsource", mFromType);
        mWebView.loadUrl(mUrl, headers);
    }

    /**
     * Pushes the current user and settings into the WebView cookies without reloading the page.
     */
    public void updateCookies() {
        setCookies();
    }

    /**
     * Builds the cookie map handed to the WebView. When nobody is logged in, app_userid becomes
     * "1" and the token is empty. Unlike the other checks in this class, a missing WebView throws
     * here in every build.
     */
    private void setCookies() {
        if (mWebView == null) {
            throw new NullPointerException("加载的webview不能为空");
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_userid", UserHelper.getUser() != null ? String
                .valueOf(UserHelper.getUser().getUserId()) : "1");
        map.put("app_key", "auto_android");
        map.put("app_platform", "android");
        map.put("app_ver", AHClientConfig.getInstance().getAhClientVersion());
        map.put("app_deviceid", DeviceUtil.getIMEI());
        String userToken = "";
        if (UserHelper.getUser() != null) {
            userToken = UserHelper.getUser().getUserToken();
        }
        try {
            // Model and OS version are encoded with the same UTF-8 encoder here and in the
            // signature text below, so the signed values match the cookie values byte for byte.
            map.put("app_devicename", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
            map.put("app_sysver", URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8"));
            // 签名
            StringBuilder signBuilder = new StringBuilder();
            signBuilder.append("app_deviceid").append(DeviceUtil.getIMEI());
            signBuilder.append("app_devicename").append(URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
            signBuilder.append("app_key").append("auto_android");
            signBuilder.append("app_platform").append("android");
            signBuilder.append("app_sysver").append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
            signBuilder.append("app_userid").append(
                    UserHelper.getUser() != null ? UserHelper.getUser().getUserId() : 0);
            signBuilder.append("app_ver").append(AHClientConfig.getInstance().getAhClientVersion());
            String originalSign = signBuilder.toString();
            // SignHelper turns the concatenated text into the app_sign value; the token is stored
            // under pcpopclub afterwards.
            String appSign = SignHelper.getStringSign(originalSign);
            map.put("app_sign", appSign);
            map.put("pcpopclub", userToken);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Arguments in the exact order of the %s placeholders below: version, picture mode, night
        // mode, font size, screen width, device id, token, network name, network provider, IMSI,
        // longitude, latitude. A new field has to be added at the same position in both the array
        // and the format string.
        Object[] args = {AHClientConfig.getInstance().getAhClientVersion(),
                ArticleSetUtil.getPicMode(),
                ArticleSetUtil.getSkinMode(),
                ArticleSetUtil.getFontSize(), DataCache.getScreenWidthForPage(), DeviceUtil.getIMEI(),
                userToken, NetUtils
                .getNetWorkName(), DeviceUtil.getNetProvider(), DeviceUtil.getIMSI(),
                SpHelper.getLocalLo(), SpHelper.getLocalLa()};
        // The newsinfo value is a JSON-like string followed by a domain attribute; picture mode,
        // night mode, font size and screen width are inserted without quotes, so they must format
        // as plain numbers for the page to parse them.
        String cookie = String
                .format(
                        "{\"appid\":2,\"pm\":2,\"version\":\"%s\",\"smallpicmodule\":%s,\"nightmodule\":%s,\"fountsize\":%s,\"screenwidth\":%s, \"deviceid\":\"%s\",\"au\":\"%s\",\"network\":\"%s\",\"netprovider\":\"%s\",\"imsi\":\"%s\",\"lng\":\"%s\",\"lat\":\"%s\"}\"; domain=autohome.com.cn",
                        args);
        // 不记录cookie内容，其中含有用户令牌
        LogUtil.d(TAG, "cookie=====set");
        map.put("newsinfo", cookie);
        // A/B version of the series recommendation experiment, exposed to the page as its own
        // cookie.
        String articlePageSeriesVersion = ABTestManager.obtainVersion("android_article_detailseries_test");
        map.put("recommendSeriesAB", articlePageSeriesVersion);
        mWebView.setCookies(map);
    }

    /**
     * Creates and configures the WebView; call it before any loading method. isPlatForm selects
     * the AutoWebView subclass. It installs one JS object, one WebViewClient and one chrome
     * client, each reporting back to this object, then binds the bridge methods. Without an
     * Activity it throws in debug builds and returns null in release builds.
     */
    @SuppressLint("NewApi")
    public AHWebView initWebView(boolean isPlatForm) {
        AHWebView view = null;
        if (mActivity == null) {
            if (LogUtil.isDebug()) {
                throw new NullPointerException("初始化webview的容器为null");
            } else {
                return view;
            }
        }
        if (isPlatForm) {
            mWebView = new AutoWebView(mActivity);
        } else {
            mWebView = new AHWebView(mActivity);
        }
        WebSettings webSettings = mWebView.getSettings();
        // The mixed content setting exists from API 21, so on those versions https pages may also
        // load http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        // webView地理位置开启
        webSettings.setDatabaseEnabled(true);
        // Geolocation permission data is kept in a private app directory named database.
        String mDbDir = mActivity.getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setGeolocationDatabasePath(mDbDir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false); // 去除WebView放大缩小工具
        // The second argument turns on the base class's auto-decode mode; page reports reach
        // jsListener through setListener.
        SubJavaScriptObject subJavaScriptObject = new SubJavaScriptObject(
                mActivity, true);
        subJavaScriptObject.setListener(this);
        mWebView.setJSBuiltinObj(subJavaScriptObject);
        // The web client sends login, in-app browser and pay events back to this object, and its
        // link handling calls the outer shouldOverrideUrlLoading.
        CommonWebViewClient commonWebViewClient = new CommonWebViewClient(mWebView);
        commonWebViewClient.setLoginListener(this);
        commonWebViewClient.setInsidebrowserListener(this);
        commonWebViewClient.setPayListener(this);
        mWebView.setWebViewClient(commonWebViewClient);
        // Video fullscreen uses the container from the constructor; the toggle callback is this
        // object, which rotates the screen.
        mCommonWebViewChromeClient = new CommonWebViewChromeClient(mWebView, mVideoScreenLayout);
        mCommonWebViewChromeClient.setOnToggledFullscreen(this);
        mWebView.setWebChromeClient(mCommonWebViewChromeClient);
        // Bridge methods are bound only after mWebView has been assigned and its clients set.
        bindJSMethod();
        return mWebView;
    }

    /**
     * Registers the named bridge calls the page can invoke. Every handler logs and returns when
     * the argument is not a JSONObject, and none of them replies through the callback.
     */
    private void bindJSMethod() {
        mWebView.bindProtocolMethod("sendevent", new AHJsBridgeWebViewClient.Method() {

            @Override
            public void execute(Object args, AHJsBridgeWebViewClient.Callback callback) {
                if (args == null || !(args instanceof JSONObject)) {
                    LogUtil.w(TAG, "sendevent args null");
                    return;
                }
                // The variable holds the event id string; for read-end anchor events with a known
                // pvid it gets &pvid= appended, e.g. article_read_end_anchor?x=1 with pvid 77
                // becomes article_read_end_anchor?x=1&pvid=77.
                String url = ((JSONObject) args).optString("eventid");
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("article_read_end_anchor") &&
                            !TextUtils.isEmpty(mIntellPvid)) {
                        url = url + "&pvid=" + mIntellPvid;
                    }
                    isRecordedH5PV = true;
                    UmsAnalytics.postEventH5(mActivity.getApplicationContext(), url);
                }
            }
        });
        mWebView.bindProtocolMethod("postH5Event", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object args, AHJsBridgeWebViewClient.Callback callback) {
                if (args == null || !(args instanceof JSONObject)) {
                    LogUtil.w(TAG, "postH5Event args null");
                    return;
                }
                JSONObject json = ((JSONObject) args);
                // eventparams arrives as a string holding JSON; if it does not parse, eventParams
                // stays null and the PV is still recorded with the id and scene.
                String eventId = json.optString("eventid");
                String activityName = json.optString("scene");
                String eventParamsStr = json.optString("eventparams");
                JSONObject eventParams = null;
                try {
                    eventParams = new JSONObject(eventParamsStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PVArticlePageUtils.recordH5PvEvent(eventId, activityName, eventParams);

            }
        });
        mWebView.bindProtocolMethod("followfailtoast", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object jsonObject, AHJsBridgeWebViewClient.Callback callback) {
                if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
                    LogUtil.w(TAG, "followfailtoast args null");
                    return;
                }
                String msg = ((JSONObject) jsonObject).optString("msg");
                // An empty message shows nothing.
                if (!TextUtils.isEmpty(msg))
                    AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, msg);
            }
        });
        mWebView.bindProtocolMethod("followstatechanged", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object jsonObject, AHJsBridgeWebViewClient.Callback callback) {
                if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
                    LogUtil.w(TAG, "followstatechanged args null");
                    return;
                }
                // state 1 means followed and any other value unfollowed; a missing state reads as
                // 0.
                int state = ((JSONObject) jsonObject).optInt("state");
                Intent intent = new Intent(
                        "article_authordetail_followstatus");
                intent.putExtra("userId", mAuthorId);
                // Marks the broadcast as sent by this page so this object's own receiver skips it,
                // while other pages listening for the same action refresh.
                intent.putExtra("isforomcurrentpage", true);
                intent.putExtra("isSuccess", true);
                boolean isFollowed = (state == 1) ? true : false;
                intent.putExtra("isFollow", isFollowed);
                mActivity.sendBroadcast(intent);
            }

        });
        mWebView.bindProtocolMethod("onfollowclick", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object jsonObject, AHJsBridgeWebViewClient.Callback callback) {
                if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
                    LogUtil.w(TAG, "onfollowclick args null");
                    return;
                }
                // The click PV is recorded before the network check, so it is logged even offline;
                // an offline tap then only gets a toast.
                int status = ((JSONObject) jsonObject).optInt("status");
                PVArticlePageUtils.pvFinalPageAttentionClick(mNewsId, 0, status == 1 ? true : false);
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用 请检查网络设置");
                    return;
                }
            }

        });

        // 图集投票回调Method
        mWebView.bindProtocolMethod("topicvotesuccess", new AHJsBridgeWebViewClient.Method() {

            @Override
            public void execute(Object args, AHJsBridgeWebViewClient.Callback callback) {
                if (args == null || !(args instanceof JSONObject)) {
                    LogUtil.e(TAG, "topicvotesuccess args null");
                    return;
                }
                // Vote result from the page: status "0" shows the message at once; status "1"
                // caches the vote when pkId is present and shows the message only the first time
                // on this device. Any other status only logs.
                JSONObject json = ((JSONObject) args);

                // 保存投票结果本地缓存

                TopicVotedEntity entity = new TopicVotedEntity();
                // The cached vote belongs to the current user id, or to an empty id when logged
                // out.
                entity.userid = UserHelper.getUser() != null ? String
                        .valueOf(UserHelper.getUser().getUserId()) : "";
                entity.json = json.toString();
                entity.optionids = json.optString("optionids");
                entity.pkId = json.optString("pkId");
                entity.timestamp = System.currentTimeMillis();

                String msg = json.optString("msg");

                String status = json.optString("status");
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("0")) {
                        votedToastTip(msg);
                    }
                    if (status.equals("1")) {
                        if (!TextUtils.isEmpty(entity.pkId)) {
                            // 保存到本地
                            TopicVotedCache.getInstance().addVoted(entity);
                        }
                        //如果是显示默认的来自评论区的toast, 只能显示一次
                        boolean haveTip = SPUtil.getBoolean("topic_voted_go_comment_key", false);
                        if (!haveTip) {
                            SPUtil.commitBoolean("topic_voted_go_comment_key", true);
                            votedToastTip(msg);
                        }
                    }
                }
                Log.i(TAG, "topic_vote topicvotesuccess: json=>" + json.toString());
            }
        });
    }

    /**
     * Parses a comma-separated list of specs, each made of pipe-separated fields, and opens the
     * comparison screen. For "101|A|x|S1,102|B|y|S2" it builds two specs with ids 101 and 102,
     * names A and B and series names S1 and S2; the third field is not read. Each spec needs at
     * least four fields and a numeric first field.
     */
    private void goCarsContrast(final String content) {
        String[] specArr = content.split(",");
        ArrayList<SpecEntity> specList = new ArrayList<SpecEntity>();
        for (String spec : specArr) {
            SpecEntity entity = new SpecEntity();
            String[] specs = spec.split("\\|");
            entity.setId(Integer.valueOf(specs[0]));
            entity.setName(specs[1]);
            entity.setSeriesName(specs[3]);
            specList.add(entity);
        }
        SchemaUtil.startCarsContrastActivity(mActivity, specList);
    }

    /* 掌上汽车链接 */
    private String generateShareUrl(int go) {
        // Builds the share landing link: fixed base, then go, an optional cont code chosen by
        // mMediaType, then the encoded page share URL. For go 5 and media type 16 the tail is
        // &go=5&cont=32&ourl=<encoded url>; other media types add no cont, and an empty share URL
        // adds no ourl.
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("https://comm.app.calbedor.com.cn/comm_v1.0.0/static/sharejump.html?p=1&pm=2");
        stringBuffer.append("&go=").append(go);
        switch (mMediaType) {
            case 1:
                stringBuffer.append("&cont=1");
                break;
            case 3:
                stringBuffer.append("&cont=3");
                break;
            case 16:
                stringBuffer.append("&cont=32");
                break;
            case 26:
                stringBuffer.append("&cont=39");
                break;
        }

        try {
            if (!TextUtils.isEmpty(unEncodeShareUrl)) {
                stringBuffer.append("&ourl=").append(URLEncoder.encode(unEncodeShareUrl, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * 设置屏幕为竖屏
     */
    public void setPortraitScreen() {
        // Switches only when the requested orientation is exactly landscape; values such as
        // unspecified are left as they are.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 设置屏幕为横屏
     */
    public void setLandScapeScreen() {
        // Switches only when the requested orientation is exactly portrait.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 按标记切换横屏全屏(0)或竖屏(1)
     */
    public void setPortraitScreen(int fullScreenFlag) {
        // Flag 0 enters landscape fullscreen and flag 1 returns to portrait; any other value does
        // nothing. Window flags and orientation change only when the current orientation is the
        // opposite one, but the fragment adjustments run every time. A null pointer from a missing
        // fragment view or WebView is caught and logged, leaving later steps undone.
        switch (fullScreenFlag) {
            case 0:
                try {
                    if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        // 隐藏系统时间显示
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // Article pages hide their bars and stop the outer scroll view so touches go
                    // to the fullscreen content; video pages instead tell the page script its new
                    // size as height then width.
                    if (mFragment instanceof ArticlePageFragment) {
                        ArticlePageFragment mArticlePageFragment = (ArticlePageFragment) mFragment;
                        mArticlePageFragment.showTitleBottomBar(false);
                        AutoScrollView mAutoScrollView = mArticlePageFragment.getAutoScrollView();
                        if (null != mAutoScrollView)
                            mAutoScrollView.setEnableScroll(false);
                    } else if (mFragment instanceof VideoDetailFragment) {
                        VideoDetailFragment mVideoPageFragment = (VideoDetailFragment) mFragment;
                        mVideoPageFragment.showTitleBottomBar(false);
                        String jsStr = "javascript:changeSize(" + mVideoPageFragment.getmScreenHeight() + "," + mVideoPageFragment.getmScreenWidth() + ")";
                        mWebView.loadUrl(jsStr);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        // 显示系统时间显示
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    // Reverses the fullscreen adjustments: bars shown again and outer scrolling
                    // re-enabled.
                    if (mFragment instanceof ArticlePageFragment) {
                        ArticlePageFragment mArticlePageFragment = (ArticlePageFragment) mFragment;
                        mArticlePageFragment.showTitleBottomBar(true);
                        AutoScrollView mAutoScrollView = mArticlePageFragment.getAutoScrollView();
                        if (null != mAutoScrollView)
                            mAutoScrollView.setEnableScroll(true);
                    } else if (mFragment instanceof VideoDetailFragment) {
                        VideoDetailFragment mVideoPageFragment = (VideoDetailFragment) mFragment;
                        mVideoPageFragment.showTitleBottomBar(true);
                        // Back in portrait the video page gets the screen width and a fixed height
                        // of 185.
                        String jsStr = "javascript:changeSize(" + mVideoPageFragment.getmScreenWidth() + ",185)";
                        mWebView.loadUrl(jsStr);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Script-facing object; changeValue is called from page JavaScript on a WebView background
     * thread, so it posts to mHandler before changing the window, orientation and views.
     */
    private final class SubJavaScriptObject extends JavaScriptObject {

        public SubJavaScriptObject(Context context, boolean autoDecode) {
            super(context, autoDecode);
        }

        @JavascriptInterface
        public void changeValue(int fullScreenFlag) {
            final int fScreenFlag = fullScreenFlag;
            mHandler.post(new Runnable() {
                public void run() {
                    setPortraitScreen(fScreenFlag);
                }
            });
        }

    }

    /**
     * Raised by refreshPage and cleared when shouldInterceptRequest sees mUrl requested; while
     * raised, onPageFinished reports nothing, which drops finish events from pages that completed
     * before the main URL was requested.
     */
    private boolean isNeedIgnorePageFinished = true;

    /**
     * Parses the report into pageJsEntity before notifying the listener, so the listener already
     * sees the new entity through getPageJsEntity.
     */
    @Override
    public void jsListener(JSONObject mJsonObject) {
        parseJSRequestData(mJsonObject);
        LogUtil.d(TAG, "jsListener-----mJsonObject==" + mJsonObject.toString());
        if (mWebViewLoadStatusListener != null) {
            mWebViewLoadStatusListener.onJsLoadComplete(mJsonObject);
        }
    }

    /**
     * Receives the page report, load completion and load errors for the main URL.
     */
    public void setJSloadStatusListener(WebViewLoadStatus loadStatus) {
        this.mWebViewLoadStatusListener = loadStatus;
    }

    /**
     * Images from the last report's imagelist; cleared and refilled only when a report contains
     * that key, otherwise the previous list is kept.
     */
    public List<ImageEntity> platimageList = new ArrayList<ImageEntity>();

    private void parseJSRequestData(JSONObject obejct) {
        // A fresh entity is filled and swapped in at the end, so keys missing from this report end
        // up as empty strings or defaults instead of keeping earlier values.
        PageJSEntity result = new PageJSEntity();
        JSONObject shareObj = (JSONObject) obejct.opt("shareinfo");
        JSONObject articleObj = (JSONObject) obejct.opt("articleproperty");
        JSONArray platimgArray = (JSONArray) obejct.opt("imagelist");

        result.articleProperty.reporturl = obejct.optString("reporturl");
        result.articleProperty.authorid = obejct.optString("authorid");
        result.articleProperty.thumbIcon = obejct.optString("thumicon");
        // Share fields are written both into the entity and into the fields that
        // responseShareInWeb and generateShareUrl read; without a shareinfo block those fields
        // keep their previous values.
        if (shareObj != null) {
            mShareTitle = result.shareInfo.sharetitle = shareObj
                    .optString("sharetitle");
            mShareDesc = result.shareInfo.sharedesc = shareObj
                    .optString("sharedesc");
            unEncodeShareUrl = result.shareInfo.shareurl = shareObj
                    .optString("shareurl");
            mShareLogo = result.shareInfo.sharelogo = shareObj
                    .optString("sharelogo");
            mShareImageUrlLogo = result.shareInfo.shareicon = shareObj
                    .optString("shareicon");
        }
        if (articleObj != null) {
            result.articleProperty.allowcomment = articleObj
                    .optInt("allowcomment");
            result.articleProperty.allowfavorites = articleObj
                    .optInt("allowfavorites");
            result.articleProperty.pagelist = articleObj.optString("pagelist");
            result.articleProperty.pagenum = articleObj.optString("pagenum");
            result.articleProperty.videourl = articleObj.optString("videourl");
            result.articleProperty.imgurl = articleObj.optString("imgurl");
            // Defaults to -1 when the page sends no pageindex.
            result.articleProperty.pageIndex = articleObj
                    .optInt("pageindex", -1);
            result.articleProperty.viewCount = articleObj
                    .optString("viewcount");
            // publictime is preferred when the key exists, even if empty; otherwise publishtime is
            // read.
            if (articleObj.has("publictime")) {
                result.articleProperty.publishtime = articleObj
                        .optString("publictime");
            } else {
                result.articleProperty.publishtime = articleObj
                        .optString("publishtime");
            }
            result.articleProperty.platfmediatype = articleObj
                    .optString("mediatype");
            result.articleProperty.platfmediaurl = articleObj
                    .optString("mediaurl");
            result.articleProperty.platfmediatime = articleObj
                    .optString("mediatime");
            result.articleProperty.vid = articleObj.optString("mediaid");
            result.articleProperty.title = articleObj.optString("title");
            result.articleProperty.authorPage = articleObj
                    .optString("authorpage");
            String playTimesStr = articleObj.optString("playtimes");
            result.articleProperty.playTimes = StringUtil
                    .formatToTenThousand(playTimesStr);
            result.articleProperty.duration = articleObj.optString("duration");
            result.articleProperty.seriesId = articleObj
                    .optString("seriesids");
            result.articleProperty.sessionId = articleObj
                    .optString("session_id");
            // thirdsource defaults to an empty string when absent.
            result.articleProperty.thirdSource = articleObj.optString("thirdsource", "");
        }
        if (platimgArray != null) {
            platimageList.clear();
            try {
                for (int i = 0; i < platimgArray.length(); i++) {
                    ImageEntity imageEntity = new ImageEntity();
                    JSONObject jsObj = (JSONObject) platimgArray.get(i);
                    imageEntity.setSmallPic(jsObj.optString("imageurl"));
                    imageEntity
                            .setImgDescription(jsObj.optString("description"));
                    platimageList.add(imageEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Related ids keep page order; getArticlePosition turns a tapped id into a 1-based
        // position in this list.
        if (obejct.has("relatedarticles")) {
            JSONObject relatedObj = obejct.optJSONObject("relatedarticles");
            result.articleProperty.relatedPVid = relatedObj.optString("pvid");
            JSONArray relatedList = relatedObj.optJSONArray("articlelist");
            if (null != relatedList) {
                for (int i = 0; i < relatedList.length(); i++) {
                    result.articleProperty.relatedIdList.add(relatedList.optInt(i));
                }
            }

        }
        if(obejct.has("serieslist")){
            JSONArray array = obejct.optJSONArray("serieslist");
            // A bad entry is logged and skipped while the remaining series are still added.
            for(int i=0;i<array.length();i++){
                SeriesEntity entity = new SeriesEntity();
                try {
                    entity.seriesid = array.getJSONObject(i).optInt("seriesid");
                    entity.seriesname = array.getJSONObject(i).optString("seriesname");
                    result.seriesEntities.add(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The raw imglist string is kept separately from the parsed imagelist above and goes to
        // the picture viewer as is.
        imageListJSONStr = obejct.optString("imglist");
        // authorId is read from the key autorid as spelled; authorUserId comes from userid and
        // also becomes mAuthorId for follow broadcasts.
        result.authorId = obejct.optString("autorid");
        result.authorUserId = obejct.optString("userid");
        mAuthorId = result.authorUserId;

        // The swap happens after all parsing, so readers never see a half-filled entity from this
        // report.
        this.setPageJsEntity(result);

    }

    /**
     * Payment events are accepted and ignored.
     */
    @Override
    public void payListener(Map<String, String> mMap, AHWebViewClient.PAY_TYPE mPaytype) {

    }

    /**
     * Marks the login as started from the page and opens the login screen for result with request
     * code 1239.
     */
    @Override
    public void loginOperal(Map<String, String> mMap) {
        LOGIN_FROM_H5 = true;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://login/"));
        IntentHelper.startActivityForResult(mActivity, intent, 1239);
    }

    /**
     * Opens a link in the in-app browser screen, passed as the url extra.
     */
    @Override
    public void transOperal(String mUrl) {
        Intent browerIntent = new Intent();
        browerIntent.setClass(mActivity,
                CommBrowserActivity.class);
        browerIntent.putExtra("url", mUrl);
        mActivity.startActivity(browerIntent);
    }

    /**
     * Shows WebView fullscreen video by hiding the page view and adding the video view to the
     * container, reports progress to the host, and injects the ad script when a page reaches 100
     * percent. It also listens to the media player so a finished video leaves fullscreen.
     */
    public final class CommonWebViewChromeClient extends AHWebChromeClient
            implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

        /**
         * The first view is hidden while video is fullscreen and the second receives the video;
         * the loading view starts as null.
         */
        public CommonWebViewChromeClient(View activityNonVideoView,
                                         ViewGroup activityVideoView) {
            this.activityNonVideoView = activityNonVideoView;
            this.activityVideoView = activityVideoView;
            this.loadingView = null;
            this.isVideoFullscreen = false;
        }

        public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
            this.toggledFullscreenCallback = callback;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Needs a video container and a FrameLayout; otherwise the request is ignored and the
            // WebView callback is not stored.
            if (this.activityVideoView == null || !(view instanceof FrameLayout)) {
                return;
            }
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();
            this.isVideoFullscreen = true;
            this.videoViewContainer = frameLayout;
            this.videoViewCallback = callback;
            this.activityNonVideoView.setVisibility(View.GONE);
            this.activityVideoView.setBackgroundColor(Color.BLACK);
            this.activityVideoView.addView(this.videoViewContainer,
                    new ActionBar.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            this.activityVideoView.setVisibility(View.VISIBLE);
            // When the focused child is a VideoView, its prepared and completion events come back
            // here, so completion leaves fullscreen.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
            }
            // In initWebView the callback is the outer object, whose toggledFullscreen turns the
            // screen to landscape.
            if (this.toggledFullscreenCallback != null) {
                this.toggledFullscreenCallback.toggledFullscreen(true);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     WebChromeClient.CustomViewCallback callback) {
            // The requested orientation is ignored; the two-argument version does all the work.
            onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a fullscreen view is showing, so a completion followed by a back
            // press only hides once.
            if (this.activityVideoView == null || !this.isVideoFullscreen) {
                return;
            }
            this.activityVideoView.setVisibility(View.GONE);
            this.activityVideoView.removeView(this.videoViewContainer);
            this.activityNonVideoView.setVisibility(View.VISIBLE);
            // The WebView is told the custom view is gone before the stored callback is cleared.
            if (this.videoViewCallback != null) {
                this.videoViewCallback.onCustomViewHidden();
            }
            this.isVideoFullscreen = false;
            this.videoViewContainer = null;
            this.videoViewCallback = null;
            if (this.toggledFullscreenCallback != null) {
                this.toggledFullscreenCallback.toggledFullscreen(false);
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Returns the stored loading view when one exists, otherwise the platform default.
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.VISIBLE);
                return this.loadingView;
            } else {
                return super.getVideoLoadingProgressView();
            }
        }

        /**
         * Fullscreen state shared by the show and hide methods; videoViewContainer and
         * videoViewCallback are non-null only while isVideoFullscreen is true.
         */
        private ToggledFullscreenCallback toggledFullscreenCallback;
        private ViewGroup activityVideoView; // 视频播放界面控件
        private View activityNonVideoView; // 无视频播放的界面控件
        private View loadingView;
        private FrameLayout videoViewContainer;
        private WebChromeClient.CustomViewCallback videoViewCallback;
        private boolean isVideoFullscreen; // 是否全屏

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.i(TAG, "---CommonWebViewChromeClient-----------onProgressChanged---------- " + newProgress);
            // The host sees every progress value before the local thresholds are checked.
            if (mOnWebLoadListener != null) {
                mOnWebLoadListener.onProgressChanged(view, newProgress);
            }

            // At 60 percent isShow becomes true for the first page and stays true.
            if (newProgress >= 60
                    && !isfinish) {
                if (!isShow) {
                    isShow = true;
                }
            }
            // At 100 percent the ad script is injected once per page load; for media types 26 and
            // 1 isfinish stays false and nothing is injected.
            if (newProgress >= 100 && !isfinish) {
                if (mMediaType != 26 && mMediaType != 1) {
                    isfinish = true;
                    AdvertWebViewBindMethod.loadAdvertJs(mWebView);
                }
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Hides the loading view once the player is prepared, if one was supplied.
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A finished video leaves fullscreen the same way a system hide request does.
            onHideCustomView();
        }

        /**
         * For the host's back handling: returns true when the press was used to leave fullscreen
         * video and false when the host should handle it.
         */
        public boolean onBackPressed() {
            if (this.isVideoFullscreen) {
                onHideCustomView();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Forwards page events to the outer listeners and sends link clicks through the outer
     * shouldOverrideUrlLoading before the base client.
     */
    private final class CommonWebViewClient extends AHWebViewClient {

        public CommonWebViewClient(WebView webView) {
            super(webView);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clears the ad flag so the new page can inject the ad script once.
            isfinish = false;
            LogUtil.i(TAG, "---CommonWebViewClient---onPageStarted---->-- url ->- " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) { // 错误返回
            // The failed page is replaced by about:blank; onPageFinished skips that blank page so
            // it reports neither success nor a second error.
            view.stopLoading();
            view.loadUrl("about:blank");
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebViewLoadStatusListener != null) {
                mWebViewLoadStatusListener.onLoadError();
                LogUtil.i(TAG, "---CommonWebViewClient---onReceivedError---->-- onLoadError ->- " + failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("url", url);
            // Links the outer handler claims are consumed; all others fall back to the base
            // client's own handling.
            boolean flag = CommonFinalPageFunction.this.shouldOverrideUrlLoading(view, url);
            if (flag) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            LogUtil.i(TAG, "---CommonWebViewClient---shouldInterceptRequest---->---url--- " + url);
            // Called on a WebView background thread for every resource; seeing the main URL
            // requested means later finish events belong to a real load.
            if (!TextUtils.isEmpty(url) && url.equals(mUrl)) {
                isNeedIgnorePageFinished = false;
            }
            WebResourceResponse response;
            // Media type 3 never uses the preload presenter; other types ask it first and fall
            // back to the base client when it returns null.
            if (mMediaType == 3) {
                response = super.shouldInterceptRequest(view, url);
            } else {
                if (mWebPresenter == null) {
                    createWebPresenter();
                }
                response = mWebPresenter
                        .shouldInterceptRequest(view, url);
                if (response == null) {
                    response = super.shouldInterceptRequest(view, url);
                }
            }
            return response;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Finish events are ignored until the main URL has been requested, as tracked in
            // shouldInterceptRequest.
            if (isNeedIgnorePageFinished) {
                return;
            }
            String title = view.getTitle();
            // Blank pages, including the one loaded after an error, produce no callback.
            if ("about:blank".equals(url) || "about:blank".equals(title)) {
                return;
            }
            // Only the main URL decides the outcome: an empty title or one of the listed not-found
            // titles counts as an error; otherwise, if the title differs from the URL, the load is
            // complete. When the title equals the URL neither callback fires.
            if (!TextUtils.isEmpty(url) && url.equals(mUrl)) {
                if (TextUtils.isEmpty(title) || title.contains("网页无法打开") || title.contains("未找到页面") || title.contains("找不到网页") || title.contains("404 Not Found")) {
                    if (mWebViewLoadStatusListener != null) {
                        mWebViewLoadStatusListener.onLoadError();
                        LogUtil.i(TAG, "---CommonWebViewClient---onPageFinished---->-- onLoadError ->- title --- " + title + " ---url--- " + url);
                    }
                } else {
                    if (!TextUtils.isEmpty(url) && !url.equals(title)) {
                        if (mWebViewLoadStatusListener != null) {
                            mWebViewLoadStatusListener.onLoadComplete();
                            LogUtil.i(TAG, "---CommonWebViewClient---onPageFinished---->-- onLoadComplete ->- title --- " + title + " ---url--- " + url);
                        }
                    }
                }
            }

        }
    }

    /**
     * Host-side callbacks: onJsLoadComplete after each page report, onLoadComplete from the main
     * page load, and onLoadError from both onReceivedError and a not-found title.
     */
    public static interface WebViewLoadStatus {
        public void onJsLoadComplete(JSONObject jsonobject);

        public void onLoadComplete();

        public void onLoadError();
    }

    /**
     * Receives every progress value from the chrome client.
     */
    public interface OnWebLoadListener {
        public static final int threshold = 30;

        public void onProgressChanged(WebView view, int newProgress);

    }

    public void setOnWebLoadListener(OnWebLoadListener l) {
        this.mOnWebLoadListener = l;
    }

    /**
     * Parses a news: link and opens that article. With a page index, e.g. news:123&pageIndex=2,
     * the id is the text from after news: to the first & (123) and the index is everything after
     * pageIndex= (2), so the index must come last. Without one, news:456 gives id 456 and index 1.
     * Any parse or start failure falls back to a VIEW intent on the raw link.
     */
    private void startActivityForNews(String url) {
        try {
            int newsId = 0;
            if (url != null && url.contains(PAGEINDEX_INFO)) {
                int intpos = url.indexOf(PAGEINDEX_INFO);
                pageIndex = Integer.parseInt(url.substring(intpos
                        + PAGEINDEX_INFO.length()));
                int newsIdEndLength = url.indexOf("&");
                newsId = Integer.parseInt(url.substring(
                        "news:".length(), newsIdEndLength));
            } else {
                if (url != null) {
                    newsId = Integer.parseInt(url.replace("news:", ""));
                }
                pageIndex = 1;
            }
            // The parsed page index is stored in pageIndex but not passed to the article screen.
            ActivityUtils.startArticlePageActivity(mActivity, newsId,
                    "10");
        } catch (Exception e) {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(it);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        }
    }

    /**
     * Same pattern for shuoke: links: shuoke:789 opens article 789 with source 10, and a
     * non-numeric id falls back to a VIEW intent on the raw link.
     */
    private void startActivityForShuokeNews(String url) {
        try {
            int i = 0;
            if (url != null) {
                i = Integer.parseInt(url.replace("shuoke:", ""));
            }
            ActivityUtils.startArticlePageActivity(mActivity, i,
                    "10");
        } catch (Exception e) {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(it);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Asks the page script to jump to a page, e.g. 3 runs GetALocation('news',3); does nothing
     * before initWebView.
     */
    public void gotoPgIndex(int pgIndex) {
        if (mWebView != null) {
            mWebView
                    .loadUrl("javascript:GetALocation("
                            + "'"
                            + "news"
                            + "'"
                            + ","
                            + pgIndex
                            + ")");
        }
    }

    /**
     * Returns true when logged in. Otherwise it starts the login screen for result with request
     * code 3 for media type 3, 2 for type 2 and 1 for anything else, and returns false so the
     * caller stops; callBack4Praise and callBack4Attention are public so they can be run later.
     */
    private boolean isLogin() {
        if (!UserHelper.isLogin()) {
            if (mMediaType == 3) {
                ActivityUtils.startLoginActivityForResult(mActivity, 3);
            } else if (mMediaType == 2) {
                ActivityUtils.startLoginActivityForResult(mActivity, 2);
            } else {
                ActivityUtils.startLoginActivityForResult(mActivity, 1);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the callback name, then continues right away only for a logged-in user.
     */
    private void clickPraise(String callback) {
        praiseCallBackMeth = callback;
        if (isLogin()) {
            callBack4Praise();
        }
    }

    /**
     * Passes the user token, or an empty string when logged out, to the page's onlogin function
     * and records the praise click PV.
     */
    public void callBack4Praise() {
        String s = "";
        if (UserHelper.getUser() != null)
            s = UserHelper.getUser().getUserToken();
        mWebView.loadUrl("javascript:onlogin('" + s + "')");
        PVArticlePageUtils.recordArticleDetailPraisePVClick(mNewsId);
    }

    /**
     * Passes token and user id to the page's onlogin_concern function; expects a logged-in user,
     * since the id is read from the current user.
     */
    public void callBack4Attention() {
        String s = "";
        if (UserHelper.getUser() != null)
            s = UserHelper.getUser().getUserToken();
        int userId = UserHelper.getUser().getUserId();
        mWebView.loadUrl("javascript:onlogin_concern('" + s
                + "','" + userId + "')");
    }

    /**
     * Sends the stored picture mode to the page and records which mode was chosen; does nothing
     * before initWebView.
     */
    public void loadChangeImageModeJS() {
        if (mWebView != null) {
            int picMode = ArticleSetUtil.getPicMode();
            String jsStr = "javascript:changeImageMode('" + picMode + "')";
            mWebView.loadUrl(jsStr);
            pvArticleDetailPicModeClick(picMode);
        }
    }

    /**
     * Maps picture mode to a PV code: 1 gives 6 and any other value gives 7.
     */
    private void pvArticleDetailPicModeClick(int picMode) {
        int pvPicMode;
        if (picMode == 1) {
            pvPicMode = 6;
        } else {
            pvPicMode = 7;
        }
        PVArticlePageUtils.pvArticleDetailMoreClick(String.valueOf(mNewsId), String.valueOf(pvPicMode));
    }

    /**
     * Font size 0 maps to normal, 1 to big, 2 to small, and any other value stays normal; night
     * mode is passed as its number. Size 1 with mode 0 runs ChageModel('big','0').
     */
    public void loadChangeModeCommonJS() {
        LogUtil.i(TAG, "--------普通文章最终页------字体改变或者夜间模式改变--------");
        if (mWebView != null) {
            String fontSizeStr = "normal";
            int fontSize = ArticleSetUtil.getFontSize();
            switch (fontSize) {
                case 0:
                    fontSizeStr = "normal";
                    break;
                case 1:
                    fontSizeStr = "big";
                    break;
                case 2:
                    fontSizeStr = "small";
                    break;
            }
            int nightMode = ArticleSetUtil.getSkinMode();
            String jsStr = "javascript:ChageModel('" + fontSizeStr + "','" + nightMode + "')";
            mWebView.loadUrl(jsStr);
        }
    }

    public PageJSEntity getPageJsEntity() {
        return pageJsEntity;
    }

    public void setPageJsEntity(PageJSEntity pageJsEntity) {
        this.pageJsEntity = pageJsEntity;
    }

    /**
     * 视频全屏状态切换回调
     */
    @Override
    public void toggledFullscreen(boolean fullscreen) {
        // Entering video fullscreen turns the screen to landscape and leaving it turns it back to
        // portrait.
        if (fullscreen) {
            setLandScapeScreen();
        } else {
            setPortraitScreen();
        }
    }

    /**
     * Unregisters the follow receiver from the Activity; pairs with the two-argument constructor.
     */
    public void onDestory() {
        mActivity.unregisterReceiver(mAttentionReciver);
    }

    /**
     * Maps mMediaType to the preload news type: 1 gives 0 plus serialize orders, 2 gives 2, 3
     * gives 1, 16 gives 16, 22 gives 17, anything else -1. The presenter keeps the mUrl, id and
     * update time set at this moment.
     */
    private void createWebPresenter() {
        PreloadParams webLoadParams = new PreloadParams();
        webLoadParams.setUrl(mUrl);
        int newsTypeInt = -1;
        switch (mMediaType) {
            case 1:
                newsTypeInt = 0;
                webLoadParams.setSerializeOrders(mSerializeOrders);
                break;
            case 2:
                newsTypeInt = 2;
                break;
            case 3:
                newsTypeInt = 1;
                break;
            case 16:
                newsTypeInt = 16;
                break;
            case 22:
                newsTypeInt = 17;
                break;
        }
        webLoadParams.setNewsType(newsTypeInt);
        webLoadParams.setNewsId(mNewsId);
        webLoadParams.setUpdateTime(mUpdateTime);
        mWebPresenter = new PreloadPresenterImpl(mActivity, webLoadParams);
    }

    /**
     * Public entry for hosts to run a link through the same handling, against this object's
     * WebView.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        return shouldOverrideUrlLoading(mWebView, url);
    }

    /**
     * Routes custom links to native actions. Returns true when the link was handled here and the
     * WebView must not load it, false to let loading go on. Checks run in order and the first
     * matching prefix wins; links with no matching prefix return false.
     */
    private boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // geo: links are left to the default handling.
        if (url.startsWith("geo:")) {
            return false;
        } else if (url.toLowerCase().startsWith("targetimg:")) { // 我们自己的
            // 进入单图浏览
            if (TextUtils.isEmpty(imageListJSONStr)) {
                // Without the imglist JSON, image taps on media types 22, 16 and 26 are consumed
                // and nothing opens.
                if (mMediaType == 22 || mMediaType == 16 || mMediaType == 26) {
                    return true;
                }
            }
            // Opens the picture viewer with the tapped image URL (the text after targetimg:), page
            // title, share URL and the image JSON.
            Intent intent = new Intent(mActivity, ArticlePictureTextActivity.class);
            String s = url.substring("targetimg:".length());
            intent.putExtra("newId", mNewsId);
            intent.putExtra("imageUrl", s);

            intent.putExtra("title", mWebView.getTitle());

            intent.putExtra("shareUrl", pageJsEntity.shareInfo != null ? pageJsEntity.shareInfo.shareurl : "");
            intent.putExtra("key_pic_pv_label", pvLabelReadPicForArticle);
            intent.putExtra("key_pic_json", imageListJSONStr);
            // Viewer type from media type: -1 and 1 give 1, 16 gives 4, 26 gives 6, 64 gives 8,
            // others 0.
            int type = 0;
            switch (mMediaType) {
                case -1:
                case 1:
                    type = 1;
                    break;
                case 16:
                    type = 4;
                    break;
                case 26:
                    type = 6;
                    break;
                case 64:
                    type = 8;
                    break;
            }
            intent.putExtra("key_page_type", type);
            mActivity.startActivity(intent);
            return true;
        } else if (url.startsWith("autohome://articledetail")) {
            // Opens the linked article; newsid must be numeric. With related=1 a related-article
            // PV with the article's 1-based list position is recorded first.
            Uri uri = Uri.parse(url);
            int newsId = Integer.parseInt(uri.getQueryParameter("newsid"));
            String related = uri.getQueryParameter("related");
            if (!TextUtils.isEmpty(related) && related.equals("1")) {
                PVArticlePageUtils.pvRelatedArticlePageClick(getRelatedPVid(), getArticlePosition(newsId) , ""+newsId);
            }
            SchemaUtil.startActivity(mActivity, url);
            return true;
        } else if (url.startsWith("news:")) { // 大图模式文章详情页加载
            // news: and shuoke: links go through mHandler, so the article opens after this method
            // has already returned true.
            Message msg = mHandler.obtainMessage();
            msg.obj = url;
            msg.what = NEWS_URL_REQUEST;
            mHandler.sendMessage(msg);
            return true;
        } else if (url.startsWith("shuoke:")) { // 说客文章详情页加载
            Message msg = mHandler.obtainMessage();
            msg.obj = url;
            msg.what = NEWS_SHUOKE_URL_REQUEST;
            mHandler.sendMessage(msg);
            return true;
        } else if (url.startsWith("browser:")) { // 浏览器（特殊用）
            // Everything after the prefix is opened with an external VIEW intent.
            String myurl = url.replace("browser:", "");
            Intent viewIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(myurl));
            mActivity.startActivity(viewIntent);
            return true;
        } else if (url.startsWith("insidebrowser:")) { // 内置浏览器
            String myurl = url.replace("insidebrowser:", "");

            // The inner link arrives URL-encoded; if decoding fails or yields nothing, false is
            // returned and the WebView handles the original link.
            myurl = getUrlDecode(myurl);
            if (TextUtils.isEmpty(myurl))
                return false;

            CommBrowserActivity.invoke(mActivity, myurl);
            return true;
        } else if (url.startsWith("autohome://insidebrowser?")) { // 作者入口Schema
            // From source 20003 the author link closes this page; otherwise the author id comes
            // from the page report or, failing that, from the link between the first underscore
            // and the last dot, e.g. a link ending _789.html gives 789.
            if ("20003".equals(mFromType)) {
                mActivity.finish();
            } else {
                String uid = pageJsEntity.authorId;
                if (TextUtils.isEmpty(uid)) {
                    int lastpot = url.lastIndexOf(".");
                    uid = url.substring(url.indexOf("_") + 1, lastpot);
                }
                SchemaUtil.startAuthorDetailActivity(mActivity, uid, pageJsEntity.authorUserId, 0);
                PVHomeUtil.articleDetailAuthorOnClick(mNewsId);
            }
            return true;
        } else if (url.startsWith("downloadandroid:")) { // 下载Android客户端
            String myurl = url.replace("downloadandroid:", "");
            Intent viewIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(myurl));
            mActivity.startActivity(viewIntent);
            return true;
        } else if (url.startsWith("dealertel://")) { // 进行拨号操作
            // One event is posted when the dealer phone link is tapped and another when the call
            // is confirmed.
            UmsAnalytics.postEventWithUserIdParams("market_clue_phone_root_article_price");
            String tel = url.replace("dealertel://", "");
            final String callNumber = "tel://" + tel;
            AHCustomDialog.showOKAndCancelDialog(mActivity, "", tel, "呼叫", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Direct calling is tried first; if starting it throws, for instance without
                    // call permission, the dialer opens with the number instead.
                    try {
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        call.setData(Uri.parse(callNumber));
                        mActivity.startActivity(call);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber)));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    UmsAnalytics.postEventWithUserIdParams("market_clue_phone_twice_root_article_price");
                }
            }, "取消", null);
            return true;
        } else if (url.startsWith("tel:")) { // 进行拨号操作
            final String tel = url.replace("tel:", "");
            final String callNumber = "tel://" + tel;
            // Plain tel: links get the same call-then-dial flow in a system dialog, without
            // analytics.
            new AlertDialog.Builder(mActivity)
                    .setMessage(tel)
                    .setPositiveButton("呼叫",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {
                                        Intent call = new Intent(
                                                Intent.ACTION_CALL);
                                        call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        call.setData(Uri.parse(callNumber));
                                        mActivity.startActivity(call);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        try {
                                            mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber)));
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }

                                }
                            }).setNegativeButton("取消", null).show();
            return true;
        } else if (url.startsWith("dealerid:")) {
            // Expects dealerid:<id>,seriesid:<id> with an optional ,specid:<id>;
            // dealerid:5,seriesid:7,specid:9 opens the inquiry for dealer 5, series 7 and spec 9.
            // A link with fewer than two parts is consumed without action.
            String[] content = url.split(",");
            if(content.length<2){
                return true;
            }
            UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_article_price");
            String dealerId = content[0].replace("dealerid:", "");
            String seriesId = content[1].replace("seriesid:", "");
            String specid = "";
            if (content.length == 3) {
                specid = content[2].replace("specid:", "");
            }

            SchemaUtil.startSaleInquiryActivity(mActivity, seriesId, "", ""
                    + specid, "", dealerId, "3", "6");
            return true;
        } else if (url.startsWith("appevent:")) { // 刷新数据
            String refresh = url.replace("appevent:", "");
            // Only appevent:refresh acts: the current load stops, the view is cleared and mHandler
            // reloads mUrl; other values are consumed.
            if (refresh.equals("refresh")) {
                view.stopLoading();
                view.clearView();
                mHandler.sendEmptyMessage(ERROR_REFRESH_URL_REQUEST);
            }
            return true;
        } else if (url.startsWith("mailto:")) {// 邮箱
            String mail = url.replace("mailto:", "");
            // Opens a chooser to send mail to the address after mailto:, with an empty subject and
            // body.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setType("text/html");
            mActivity.startActivity(Intent.createChooser(intent, "请选择"));
            return true;
        } else if (url.toLowerCase().startsWith("targetvidoeplayurl:")) { // 视频的播放
            // Video play links are consumed with no action.
            return true;
        } else if (url.startsWith("tuiguang:")) { // 文章终最页推广页面
            // Everything after the prefix opens in the in-app browser.
            String myurl = url.replace("tuiguang:", "");
            Intent browerIntent = new Intent();
            browerIntent.setClass(mActivity,
                    CommBrowserActivity.class);
            browerIntent.putExtra("url", myurl);
            mActivity.startActivity(browerIntent);
            return true;
        } else if (url.startsWith("actionfrom:advert")) {
            // The decoded link is split on a separator character and the second piece opened in
            // the in-app browser; the link must contain that separator to have a second piece.
            String urlDecode = getUrlDecode(url);
            if (TextUtils.isEmpty(urlDecode))
                return false;

            String[] info = urlDecode.split("\u32a3");

            Intent browerIntent = new Intent();
            browerIntent.setClass(mActivity,
                    CommBrowserActivity.class);
            browerIntent.putExtra("url", info[1]);
            mActivity.startActivity(browerIntent);
            return true;
        } else if (url.startsWith("actionfrom:newsid")) {
            final String urlDecode = getUrlDecode(url);
            if (TextUtils.isEmpty(urlDecode))
                return false;

            // The second piece of the decoded link is the page index to jump to; a non-numeric
            // value is logged and the link is still consumed.
            String[] ss = urlDecode.split("\u32a3");
            try {
                gotoPgIndex(Integer.parseInt(ss[1]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("actionfrom:requestclientlogin")) { // 终最页点赞
            // The callback name is the text after the first = in the query:
            // actionfrom:requestclientlogin?callback=fn gives fn, a query without = gives onlogin,
            // and a link without ? does nothing.
            String[] hrefInfo = url.split("\\?");
            if (hrefInfo.length >= 2) {
                String[] callback = hrefInfo[1].split("=");
                clickPraise(callback.length >= 2 ? callback[1] : "onlogin");
            }
            return true;
        } else if (url.startsWith("actionfrom:requestconcernlogin")) { // 终最页关注
            // An offline tap only shows a toast; an online tap goes through the login check.
            if (!NetUtil.CheckNetState()) {
                AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用 请检查网络设置");
                return true;
            }
            clickAttention();
            return true;
        } else if (url.startsWith("callplayer:")) { // 文章末页点击视频全屏播放
            String urlDecode = getUrlDecode(url);
            if (TextUtils.isEmpty(urlDecode)) {
                return false;
            }

            // Pieces after the first are source, session id and video id; missing ones stay empty,
            // so three pieces give a source and session id but an empty video id.
            String[] info = urlDecode.split("\u32a3");
            String source = "";
            String sessionId = "";
            String vId = "";
            if (info.length > 1) {
                source = info[1];
            }
            if (info.length > 2) {
                sessionId = info[2];
            }
            if (info.length > 3) {
                vId = info[3];
            }

            // The cover image passed to the player is the imgurl from the last page report.
            FullScreenVideoPlayUtil.startVideoFullScreenPlay(mActivity, source, vId, 2, sessionId, pageJsEntity.articleProperty.imgurl);
            return true;
        } else if (url.startsWith("autohome://clientplayvideo")) { // 新版 文章末页点击视频全屏播放

            final Uri uri = Uri.parse(getUrlDecode(url));
            String videoId = uri.getQueryParameter("videoid");
            String sessionId = uri.getQueryParameter("sessionid");
            // The fragment's PV is ended before the full-screen player opens; this needs
            // setFragment to have been called.
            mFragment.endPv();
            FullScreenVideoPlayUtil.startVideoFullScreenPlay(mActivity, "", videoId, 2, sessionId, pageJsEntity.articleProperty.imgurl);
            return true;

        } else if (url.startsWith("autohome://share")) {
            Uri uri = Uri.parse(url);
            // The platform code comes from the shareplateform parameter as spelled.
            String sharePlatform = uri.getQueryParameter("shareplateform");
            responseShareInWeb(sharePlatform);
            return true;
        } else if (url.startsWith("autohome://shuokedetail")) {
            Uri mUri = Uri.parse(url);
            int newsId = Integer
                    .parseInt(mUri.getQueryParameter("newsid"));
            String position = null;
            if (!TextUtils.isEmpty(mUri.getQueryParameter("pageindex"))) {
                position = mUri.getQueryParameter("pageindex");
            }
            String typeId = "1";
            // The PV type is 2 for media type 22 and 1 otherwise; the PV with list position is
            // recorded only for related=1.
            if (22 == mMediaType) {
                typeId = "2";
            }
            String related = mUri.getQueryParameter("related");
            if (!TextUtils.isEmpty(related) && related.equals("1")) {
                PVArticlePageUtils.pvRelatedPersuaderPageClick(getRelatedPVid(), "" + getArticlePosition(newsId), "" + newsId, typeId);
            }
            SchemaUtil.startActivity(mActivity, url);
            return true;
        } else if (url.startsWith("autohome://videodetail")) {
            SchemaUtil.startActivity(mActivity, url);
            return true;
        } else if (url.startsWith("autohome://carscontrast")) {
            Uri uri = Uri.parse(url);
            String spec = uri.getQueryParameter("spec");
            // spec holds the comma and pipe list that goCarsContrast parses.
            goCarsContrast(spec);
            return true;
        } else if (url.startsWith("autohome://car/seriesmain")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Series links are opened as a plain VIEW intent on the same URI.
            IntentHelper.startActivity(mActivity, intent);
            return true;
        } else if (url.startsWith("autohome://specmain")) {
            Uri uri = Uri.parse(url);
            String seriesid = uri.getQueryParameter("seriesid");
            String seriesname = uri.getQueryParameter("seriesname");
            String specid = uri.getQueryParameter("specid");
            String specname = uri.getQueryParameter("specname");
            SchemaUtil
                    .startSpecMainActivity(mActivity, seriesid, seriesname, specid,
                            specname);
            return true;
        } else if (url.startsWith("autohome://specconfig")) {
            Uri uri = Uri.parse(url);
            String seriesid = uri.getQueryParameter("seriesid");
            String seriesname = uri.getQueryParameter("seriesname");
            String specid = uri.getQueryParameter("specid");
            String specname = uri.getQueryParameter("specname");
            SchemaUtil.startSpecConfigActivity(mActivity, seriesid, seriesname,
                    specid, specname, PAGE_TO_SPECCONFIG_FROM);
            return true;
        } else if (url.startsWith("gotoschema://start")) {
            Uri uri = Uri.parse(url);
            String schema = uri.getQueryParameter("schema");
            // An empty schema is consumed. Otherwise a spec PV is recorded with the inner schema's
            // specid before any navigation.
            if (TextUtils.isEmpty(schema)) {
                return true;
            }
            if (!TextUtils.isEmpty(schema)) {
                Uri schemaUri = Uri.parse(schema);
                String specId = "" + schemaUri.getQueryParameter("specid");
                PVArticlePageUtils.pvAritlceAH100SpecPage("" + mNewsId, specId);
            }
            String source = uri.getQueryParameter("source");
            // 汽车VR图
            if ("1".equals(source)) {
                // source 1 needs WebGL; without it a failure toast shows and nothing opens. With
                // it the VR PV is recorded with the reported series id, or an empty id when none
                // was reported.
                if (!SpHelper.isWebGLEnable()) {
                    AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_FAIL, "设备暂不支持，请浏览其他图片");
                    return true;
                }
                //VR图PV统计
                String seriesId = "";
                if (pageJsEntity != null) {
                    seriesId = pageJsEntity.articleProperty.seriesId;
                }
                if (TextUtils.isEmpty(seriesId)) {
                    seriesId = "";
                }
                PVArticlePageUtils.pvArticlePageVRClick(String.valueOf(mNewsId), seriesId);
                invokeScheme(schema);
            } else {
                // Other schemas open first; picture-text detail schemas then only get the
                // related-article PV, while the rest may get a series-click PV from their from
                // parameter and a third-party PV when the outer link has pvdata and source
                // thirdnewspage.
                invokeScheme(schema);
                if (schema.startsWith("autohome://article/pictextdetail")) {
                    recordArticlePicClickPV(schema);
                    return true;
                }
                if (schema.contains("from")) {
                    handlePvForSchemaClick(schema);
                }
                String pvdata = uri.getQueryParameter("pvdata");
                if (!TextUtils.isEmpty(pvdata) && "thirdnewspage".equals(uri.getQueryParameter("source"))) {
                    PVArticlePageUtils.pvTheThirdRelatedClick(pvdata);
                }
            }
            return true;
        } else if (url.startsWith("autohome://votepkclick")) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            // Vote type 0 is reported as 2; other values pass through unchanged.
            if ("0".equals(type)) {
                type = "2";
            }
            PVArticlePageUtils.pvTopicDetailPkOrVoteClick(type);
            return true;
        } else if (url.startsWith("autohome://contentHeightChange")) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            // type 2 means expanded, anything else collapsed.
            boolean expand = "2".equals(type);
            if (mContentHeightChangedListener != null) {
                mContentHeightChangedListener.onHeightChanged(expand);
            }
            return true;
        }
        return false;
    }

    /**
     * Continues with callBack4Attention only for a logged-in user.
     */
    private void clickAttention() {
        if (isLogin()) {
            callBack4Attention();
        }
    }

    /**
     * Told when the page content expands (true) or collapses (false).
     */
    public interface OnWebContentHeightChangedListener {
        void onHeightChanged(boolean isExpand);
    }

    /**
     * Creates a fresh share helper, kept for getAhShare, and shares to the platform for the given
     * code with a URL from generateShareUrl: code 0 uses go 3, code 1 go 5, code 2 go 2, code 3 go
     * 1. An unknown code shares nothing. The selection PV is recorded afterwards in every case,
     * with the share type set by the branch taken, or "0" when none matched.
     */
    private void responseShareInWeb(String sharePlatform) {
        ahShare = new AHShare(mActivity);
        ahShare.setShareCallback(new AHBaseShareDrawer.ShareCallback() {

            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform platform) {

            }

            @Override
            public void onError(AHBaseShareDrawer.SharePlatform platform, Throwable throwable) {

            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform sharePlatform) {
                // On success the PV also carries the reported series id; media types other than 3,
                // 1, 16 and 26 pass null params.
                String seriesId = "";
                if(pageJsEntity != null){
                    seriesId = pageJsEntity.articleProperty.seriesId;
                }
                ShareParams.PVParams pvParams = null;
                if (mMediaType == 3) {
                    pvParams = ShareParams.PVParams.generatePvParams(SHARE_SOURCE_ARTICLE_VIDEO, String.valueOf(mNewsId), seriesId, "", null);
                } else if (mMediaType == 1) {
                    pvParams = ShareParams.PVParams.generatePvParams(SHARE_SOURCE_ARTICLE, String.valueOf(mNewsId), seriesId, "", null);
                } else if (mMediaType == 16) {
                    pvParams = ShareParams.PVParams.generatePvParams(SHARE_SOURCE_ARTICLE_THIRD_PART, String.valueOf(mNewsId), seriesId, "", null);
                } else if (mMediaType == 26) {
                    pvParams = ShareParams.PVParams.generatePvParams(SHARE_SOURCE_ARTICLE_TOPIC_ARTICLE, String.valueOf(mNewsId), seriesId, "", null);
                }
                ShareUtil.addShareType(sharePlatform, pvParams);
                ShareUtil.recordShareSuccessPV(pvParams);
            }

            @Override
            public void onCancel(AHBaseShareDrawer.SharePlatform doAction) {
            }
        });

        String shareType = "0";
        if ("0".equals(sharePlatform)) {
            String shareUrl = generateShareUrl(3);
            // Code 0 uses the title as both title and description and sends no image.
            ShareInfoBean shareInfoBean = new ShareInfoBean(mShareTitle,
                    mShareTitle, TextUtils.isEmpty(shareUrl) ? "http://app.calbedor.com.cn/apps/1.html" : shareUrl, null);
            ahShare.shareToQQ(shareInfoBean);
            shareType = "1";
        } else if ("1".equals(sharePlatform)) {
            String shareUrl = generateShareUrl(5);
            ShareInfoBean shareInfoBean = new ShareInfoBean(mShareTitle,
                    mShareDesc, TextUtils.isEmpty(shareUrl) ? "http://app.calbedor.com.cn/apps/1.html":shareUrl, mShareImageUrlLogo);
            ahShare.shareToSina(shareInfoBean);
            shareType = "0";
        } else if ("2".equals(sharePlatform)) {
            String shareUrl = generateShareUrl(2);
            ShareInfoBean shareInfoBean = new ShareInfoBean(mShareTitle,
                    mShareDesc, TextUtils.isEmpty(shareUrl) ? "http://app.calbedor.com.cn/apps/1.html":shareUrl, mShareLogo);
            ahShare.shareToWechatFriends(shareInfoBean);
            shareType = "3";
        } else if ("3".equals(sharePlatform)) {
            String shareUrl = generateShareUrl(1);
            ShareInfoBean shareInfoBean = new ShareInfoBean(mShareTitle,
                    mShareDesc, shareUrl, mShareLogo);
            ahShare.shareToWechat(shareInfoBean);
            shareType = "2";
        }

        // The selection PV source follows media type as on success, but without a series id; other
        // media types pass null params.
        ShareParams.PVParams pvParams = null;
        switch (mMediaType) {
            case 1:
                pvParams = ShareParams.PVParams.generatePvParams(SHARE_SOURCE_ARTICLE, String.valueOf(mNewsId), "", "", shareType);
                break;
            case 3:
                pvParams = ShareParams.PVParams.generatePvParams(SHARE_SOURCE_ARTICLE_VIDEO, String.valueOf(mNewsId), "", "", shareType);
                break;
            case 16:
                pvParams = ShareParams.PVParams.generatePvParams(SHARE_SOURCE_ARTICLE_THIRD_PART, String.valueOf(mNewsId), "", "", shareType);
                break;
            case 26:
                pvParams = ShareParams.PVParams.generatePvParams(SHARE_SOURCE_ARTICLE_TOPIC_ARTICLE, String.valueOf(mNewsId), "", "", shareType);
                break;
        }
        ShareUtil.recordShareSelectedPV(pvParams);
    }

    /**
     * Reads the related-articles pvid from the last page report.
     */
    private String getRelatedPVid() {
        return getPageJsEntity().articleProperty.relatedPVid;
    }

    /*get position of article*/
    private int getArticlePosition(int newsId) {
        // The position is 1 plus the index of the first matching id: list [11,22,33] with id 22
        // gives 2, and an id not in the list gives 1.
        List<Integer> relatedIdList = getPageJsEntity().articleProperty.relatedIdList;
        int position = 1;
        for (int i = 0; i < relatedIdList.size(); i++) {
            if (newsId == relatedIdList.get(i)) {
                position += i;
                break;
            }
        }
        return position;
    }

    /**
     * 记录相关文章pv
     */
    private void recordArticlePicClickPV(String schema) {
        // A missing or non-numeric newsid is treated as 0, which gives position 1 unless 0 appears
        // in the related list.
        if (!TextUtils.isEmpty(schema)) {
            Uri uri = Uri.parse(schema);
            String newsId = uri.getQueryParameter("newsid");
            int id = 0;
            if (newsId != null) {
                try {
                    id = Integer.valueOf(newsId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            int index = getArticlePosition(id);
            PVArticlePageUtils.pvRelatedArticlePageClick(getRelatedPVid(), index, "" + id);
        }
    }

    /**
     * schema跳转
     */
    private void invokeScheme(String schema) {
        // Opens any schema string as a VIEW intent through IntentHelper.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(schema));
        IntentHelper.startActivity(mActivity, intent);
    }

    /**
     * 点击schema的pv统计
     */
    private void handlePvForSchemaClick(String schema) {
        // Only from values shaped 1-<n> count, and only 1-1 records a series click with position
        // and seriesid from the schema; from=2-1 or from=1 record nothing. A non-numeric second
        // part throws NumberFormatException.
        Uri uri = Uri.parse(schema);
        String from = uri.getQueryParameter("from");
        if (TextUtils.isEmpty(from)) {
            return;
        }
        String fromArr[] = from.split("-");
        if (fromArr != null && fromArr.length == 2 && fromArr[0].equals("1")) {
            int fromSource = Integer.valueOf(fromArr[1]);
            switch (fromSource) {
                case 1:
                    String positon = uri.getQueryParameter("position");
                    String seriesid = uri.getQueryParameter("seriesid");
                    PVArticlePageUtils.pvArticleDetailSeriesClick(String.valueOf(mNewsId), positon, seriesid);
                    break;
            }
        }
    }

    /**
     * Returns the UTF-8 decoded link, or an empty string when decoding throws, which the callers
     * treat as not handled.
     */
    private String getUrlDecode(String urlFrom) {
        String url = "";
        try {
            url = URLDecoder.decode(urlFrom, "UTF-8");
            Log.v("url", url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return url;
    }

    /**
     * Uses the default voted message resource when the page sends no text, and returns the toast's
     * view so it can be shown inside a dialog.
     */
    private View getPlainTextView(String toastStr) {
        AHCustomToast toast = new AHCustomToast(mActivity);
        if (TextUtils.isEmpty(toastStr)) {
            toastStr = mActivity.getResources().getString(R.string.topic_pk_voted_tip);
        }
        toast.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                toastStr);
        return toast.getContentView();
    }

    /**
     * Shows the message view in a dialog that closes on a touch of the view, on an outside touch,
     * or after 3000 ms if the Activity is still running.
     */
    private void votedToastTip(String msgStr) {
        View view = getPlainTextView(msgStr);

        final Dialog dialog = new Dialog(mActivity, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        view.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mActivity != null && !mActivity.isFinishing()) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        }, 3000);
    }
}
