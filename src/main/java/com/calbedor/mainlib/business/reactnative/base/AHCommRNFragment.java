/*
 * Hosts a React Native page inside a fragment. onCreate turns the arguments, or an rnUrl string
 * inside them, into a module, file, component and launch options, which also drive screen
 * orientation and fullscreen. onCreateView calls loadBundle: it asks RNBundleUpdateManager to find
 * or install the module's bundle, then initReactRootView builds a ReactInstanceManager and, on the
 * main thread, mounts an AHReactRootView running the component. Loading and error states are
 * messages to mHandler that toggle AHErrorLayout, whose refresh action reruns loadBundle.
 * Lifecycle changes reach the JS side through mToRMessager and mSurfaceStatusNotifier, and
 * onRNCallback ends the activity with JSON result data.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.constant.AHCommConst;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.business.reactnative.base.core.AHRNBaseFragment;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactInstanceManagerBuilder;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.heycar.reactpackages.HCReactPackage;
import com.calbedor.mainlib.business.reactnative.module.AHRNCallback;
import com.calbedor.mainlib.business.reactnative.module.AHRNCallbackManager;
import com.calbedor.mainlib.business.reactnative.module.BundleJSONConverter;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.calbedor.mainlib.business.reactnative.module.message.AHRToNMessager;
import com.calbedor.mainlib.business.reactnative.utils.RNLogReporter;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusNotifier;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.MemoryUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.listeners.RNExceptionType;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RN容器Fragment
 */
public class AHCommRNFragment extends AHRNBaseFragment implements AHRNCallback, AHRToNMessager, AHCommConst {
    /**
     * Intent extra key under which onRNCallback stores the JSON string form of the data it returns
     * to the caller activity.
     */
    public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";
    public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";
    /**
     * mHandler message codes: the first shows AHErrorLayout with msg.arg1 as its type, the second
     * hides it and the close button.
     */
    private final static int UI_SHOW_LOADING = 0x5a;
    private final static int UI_DISMISS_LOADING = 0x64;
    /**
     * Starts as an empty Bundle, so initReactRootView can add its callback and module keys even
     * when no launch options were given. parseParams replaces it when the arguments carry
     * launchOptions.
     */
    private Bundle mLaunchOptions = new Bundle();
    private int mScreenOrientation; //屏幕方向
    private int isHideStatusBar; //是否全屏
    private int isHideNavigation; //是否隐藏导航栏
    /**
     * Passed to AHRNPropertyManager in parseParams and reset to 0 there in onDestroy.
     */
    private int isCloseGoBack; //统一的关闭跳转
    /**
     * Comes from the "module" argument or the host of a non-http rnUrl. Debug http URLs never set
     * it, so those loads skip the bundle install step.
     */
    String mModuleName;
    /**
     * When only the module is given, it defaults to module + ".jsbundle", e.g. "car" becomes
     * "car.jsbundle".
     */
    String mFileName;
    /**
     * Set from the "filePath" argument, or built by createDebugRNBundle for http/https URLs.
     */
    private String mFilePath;
    private String mComponentName;
    private String mJSMainModulePath;
    /**
     * Key under which this fragment is registered in AHRNCallbackManager. Each initReactRootView
     * replaces it, and onDestroy removes it.
     */
    private String mRNCallbackKey;
    /**
     * RN消息中心
     */
    private AHNToRMessager mToRMessager;
    /**
     * Rebuilt on every initReactRootView. It hands this fragment, the messenger, the status
     * notifier, the launch options and the back handler to the instance builder.
     */
    private Bundle mCustomOptions;
    private ReactInstanceManager mInstanceManager;
    private AHReactRootView mReactRootView;
    /**
     * Recreated on every instance build. Its onDestroy clears pending mHandler messages.
     */
    private MyNativeModuleCallExceptionHandler myNativeModuleCallExceptionHandler;
    /**
     * Set just before the bundle install starts. The gap to the first content appearing is
     * reported as load time.
     */
    private long mLoadStartTime; //加载启动时间
    private String mProcessId;
    /**
     * 关闭容器按钮
     */
    private ImageView mCloseImageView;
    private FrameLayout mReactContainerLayout;
    AHErrorLayout mAHErrorLayout;
    /**
     * Defaults to true, so the close button stays hidden unless setHideCloseImageView(false) is
     * called. It also decides whether the error state reveals the button.
     */
    boolean isHideCloseImageView = true;
    /**
     * Index 0 holds available memory before the instance build and index 1 holds it at first
     * content. Both go to RNLogReporter.postCPUPv.
     */
    public String[] mCupRamInfos = new String[2];
    /**
     * Forwards resume, pause and first-content events to the JS side. The same object is passed in
     * the custom options, so both sides share it.
     */
    private AHRNSurfaceStatusNotifier mSurfaceStatusNotifier = new AHRNSurfaceStatusNotifier();

    /**
     * parseParams must run first, because setScreenOrientation and setStatusBar read the fields it
     * fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseParams();
        setScreenOrientation();
        setStatusBar();
    }


    /**
     * Builds cookies for the current province and city through CommonBrowserUtils and writes them
     * to the WebView cookie store. onResume calls it every time, so location changes reach later
     * web requests.
     */
    private void refreshCookie() {
        String provinceId = LocationHelper.getInstance().getCurrentProvinceId();
        String cityId = LocationHelper.getInstance().getCurrentCityId();
        Map<String, String> cookie = CommonBrowserUtils.getCookie(provinceId, cityId, CommonBrowserFragment.PAGE_IDENTY.HELP_FEED, null, null);
        setCookie(cookie);
    }

    /**
     * A null map does nothing. Each entry is written to two cookie domains. An empty or null value
     * is written as "key=", so the key stays present with an empty value.
     */
    public void setCookie(Map<String, String> cookie) {
        if (cookie != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            Iterator<String> cookieKeyIt = cookie.keySet().iterator();
            String cookieKey;
            String cookieVal;
            while (cookieKeyIt.hasNext()) {
                cookieKey = cookieKeyIt.next();
                cookieVal = cookie.get(cookieKey);
                if (!TextUtils.isEmpty(cookieVal)) {
                    cookieManager.setCookie(".mainsite.example", cookieKey + "=" + cookieVal);
                    cookieManager.setCookie(".usedcar.example", cookieKey + "=" + cookieVal);
                } else {
                    cookieManager.setCookie(".mainsite.example", cookieKey + "=");
                    cookieManager.setCookie(".usedcar.example", cookieKey + "=");
                }
            }
        }
    }

    /**
     * Only the value 1 turns on fullscreen, and the flag is never cleared here. The call is
     * skipped while the fragment has no activity.
     */
    private void setStatusBar() {
        LogUtil.i(AHCommRNActivity.TAG, "isHideStatusBar : " + String.valueOf(isHideStatusBar));
        if (getActivity() != null && isHideStatusBar == 1) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 1 requests sensor landscape and 2 requests user orientation. Any other value, including the
     * default 0, leaves the activity's orientation as it is. The equality checks avoid requesting
     * an orientation that is already set.
     */
    private void setScreenOrientation() {
        LogUtil.i(AHCommRNActivity.TAG, "screenOrientation : " + String.valueOf(mScreenOrientation));
        if (getActivity() != null) {
            if (mScreenOrientation == 1) {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else if (mScreenOrientation == 2) {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        }
    }

    /**
     * Only logs the new orientation. The layout is not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtil.d(AHCommRNActivity.TAG, "orientation : ORIENTATION_PORTRAIT");
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.d(AHCommRNActivity.TAG, "orientation : ORIENTATION_LANDSCAPE");
            }
        }
    }

    /**
     * 将rn地址解析为启动参数；http/https地址按调试地址解析
     *
     * @return
     */
    public Bundle createRNBundle(String rnUrl) {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(rnUrl)) {
            Uri rnUri = Uri.parse(rnUrl);
            // http/https URLs are treated as debug server addresses. Their "options" are copied to
            // "launchOptions", so parseParams reads the same key for both URL forms.
            if ("http".equals(rnUri.getScheme()) || "https".equals(rnUri.getScheme())) {
                bundle = createDebugRNBundle(rnUrl);
                if (bundle.containsKey("options")) {
                    bundle.putBundle("launchOptions", bundle.getBundle("options"));
                }
            } else {
                bundle = new Bundle();
                bundle.putString("module", rnUri.getHost());
                bundle.putString("jsMainModulePath", rnUri.getHost());

                //component
                String path = rnUri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    String[] pathItems = path.split("/");
                    // Splitting "/Detail" yields ["", "Detail"], so length 2 means exactly one
                    // path segment. Two segments ("/a/b", length 3) set a component only in
                    // performance test mode.
                    if (pathItems.length == 2) {
                        bundle.putString("component", pathItems[1]);
                    } else if (AHClientConfig.getInstance().isPerformanceTest() && pathItems.length == 3) {
                        bundle.putString("component", pathItems[1]);
                    }
                }

                //options
                Set<String> queryNames = rnUri.getQueryParameterNames();
                // With no query, no launchOptions key is added, and mLaunchOptions later stays the
                // empty default.
                if (queryNames.size() > 0) {
                    Bundle launchOptions = new Bundle();
                    for (String queryName : queryNames) {
                        String queryValue = rnUri.getQueryParameter(queryName);
                        launchOptions.putString(queryName, queryValue);
                    }
                    bundle.putBundle("launchOptions", launchOptions);
                }
            }
        }
        return bundle;
    }

    private Bundle createDebugRNBundle(String rnUrl) {
        Bundle bundle = new Bundle();

        try {
            URI rnUri = new URI(rnUrl);
            if (rnUri != null) {
                /**
                 * filePath
                 */
                StringBuilder filePathBuilder = new StringBuilder();
                String scheme = rnUri.getScheme();
                int port = rnUri.getPort();
                // getPort returns -1 when no port is written, so it falls back to 80 for http and
                // to 443 for anything else.
                if (port == -1) {
                    if ("http".equals(scheme)) {
                        port = 80;
                    } else {
                        port = 443;
                    }
                }
                filePathBuilder.append(scheme).
                        append(":").
                        append("//").
                        append(rnUri.getHost()).
                        append(":").
                        append(port);

                /**
                 * jsMainModulePath
                 */
                String module = "index";
                String rnUriPath = rnUri.getPath();
                // A path not ending in ".bundle" leaves the module as "index". Otherwise the name
                // between the last "/" and ".bundle" is taken.
                if (!TextUtils.isEmpty(rnUriPath) && rnUriPath.endsWith(".bundle")) {
                    module = rnUriPath.substring(rnUriPath.lastIndexOf("/") + 1, rnUriPath.lastIndexOf(".bundle"));
                }
                bundle.putString("jsMainModulePath", module);

                filePathBuilder.append(rnUriPath);

                /**
                 * options
                 */
                String component = "App";
                Bundle options = new Bundle();
                StringBuilder filePathQueryBuilder = new StringBuilder();
                Map<String, String> filePathQueryItems = new HashMap<>();
                // The raw query is used, so percent-encoded values stay encoded in both filePath
                // and options. An item gets a value only when splitting on "=" gives exactly two
                // parts; "flag" and "a=b=c" both get "".
                String rnUriQuery = rnUri.getRawQuery();
                if (!TextUtils.isEmpty(rnUriQuery)) {
                    String[] queryItems = rnUriQuery.split("&");
                    for (String queryItem : queryItems) {
                        String[] queryItemKeyVal = queryItem.split("=");
                        String queryItemKey = queryItemKeyVal[0];
                        String queryItemVal = "";
                        if (queryItemKeyVal.length == 2) {
                            queryItemVal = queryItemKeyVal[1];
                        }

                        if ("component".equals(queryItemKey)) {
                            component = queryItemVal;
                        }

                        // The query is rebuilt item by item so that default parameters can be
                        // appended after it.
                        if (filePathQueryBuilder.length() == 0) {
                            filePathQueryBuilder.append(queryItemKey).append("=").append(queryItemVal);
                        } else {
                            filePathQueryBuilder.append("&").append(queryItemKey).append("=").append(queryItemVal);
                        }

                        // With a duplicate key, the later value wins in the map and options, while
                        // the rebuilt query keeps both.
                        filePathQueryItems.put(queryItemKey, queryItemVal);
                        options.putString(queryItemKey, queryItemVal);
                    }
                }
                bundle.putBundle("options", options);
                bundle.putString("component", component);

                /**
                 * filePath\component
                 */
                if (!filePathQueryItems.containsKey("component")) {
                    // If no component was given, component=App is appended, matching the default
                    // component put into the bundle.
                    if (filePathQueryBuilder.length() == 0) {
                        filePathQueryBuilder.append("component").append("=").append("App");
                    } else {
                        filePathQueryBuilder.append("&").append("component").append("=").append("App");
                    }
                }

                // platform, dev and minify are appended only when absent. They always start with
                // "&", because the component step guarantees a preceding item.
                if (!filePathQueryItems.containsKey("platform")) {
                    filePathQueryBuilder.append("&").append("platform").append("=").append("android");
                }

                if (!filePathQueryItems.containsKey("dev")) {
                    filePathQueryBuilder.append("&").append("dev").append("=").append("true");
                }

                if (!filePathQueryItems.containsKey("minify")) {
                    filePathQueryBuilder.append("&").append("minify").append("=").append("false");
                }

                filePathBuilder.append("?").append(filePathQueryBuilder.toString());

                // Put last, so a parse exception leaves a bundle without filePath and possibly
                // without options. createRNBundle's containsKey check copes with the missing
                // options.
                bundle.putString("filePath", filePathBuilder.toString());
            }
        } catch (Exception e) {
            //地址无法解析时返回已填充的部分
        }

        return bundle;
    }

    private void parseParams() {
        // With no arguments at all, every name stays null, and addRNView goes straight to
        // initReactRootView.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A non-empty rnUrl replaces the whole argument bundle, so other argument keys are
            // ignored in that case.
            if (bundle.containsKey("rnUrl")) {
                String rnUrl = bundle.getString("rnUrl");
                if (!TextUtils.isEmpty(rnUrl)) {
                    bundle = createRNBundle(rnUrl);
                }
            }

            mModuleName = bundle.getString("module");
            mFileName = bundle.getString("file");

            if (!TextUtils.isEmpty(mModuleName) && TextUtils.isEmpty(mFileName)) {
                mFileName = mModuleName + ".jsbundle";
            }

            mFilePath = bundle.getString("filePath");
            mComponentName = bundle.getString("component");
            mJSMainModulePath = bundle.getString("jsMainModulePath");

            //RN初始化参数
            Bundle launchOptions = bundle.getBundle("launchOptions");
            if (launchOptions != null) {
                // Each flag is read as a string and parsed by parseString. A missing key reads
                // "0", and a non-numeric value also ends as 0.
                mScreenOrientation = (parseString(launchOptions.getString("screenOrientation", "0")));
                isHideStatusBar = parseString(launchOptions.getString("hideStatusBar", "0"));
                isHideNavigation = parseString(launchOptions.getString("hideNavigation", "0"));
                isCloseGoBack = parseString(launchOptions.getString("closeGoBack", "0"));
                mProcessId = launchOptions.getString("processid", "0");

                // This same Bundle later receives the callback, module and activity keys in
                // initReactRootView.
                mLaunchOptions = launchOptions;
            }

            /**
             * 把统一关闭的标记和进程号传递给管理器
             */
            AHRNPropertyManager.get().setCloseSchemeJump(isCloseGoBack);
            AHRNPropertyManager.get().setProcessId(mProcessId);

            RNLogReporter.reportJsBundleStartup(mModuleName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view is attached by the fragment machinery.
        View layout = inflater.inflate(R.layout.ahlib_common_react_native_page, null);
        mReactContainerLayout = (FrameLayout) layout.findViewById(R.id.ahlib_common_rn_container_layout);

        /**
         * 关闭容器按钮
         */
        mCloseImageView = (ImageView) layout.findViewById(R.id.ahlib_close_activity);
        // The close button finishes the host activity, not just this fragment.
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
            }
        });

        // A setHideCloseImageView call made before the view exists is applied here.
        if (isHideCloseImageView) {
            mCloseImageView.setVisibility(View.GONE);
        }

        /**
         * 错误界面
         */
        mAHErrorLayout = (AHErrorLayout) layout.findViewById(R.id.series_dealer_errorlayout);
        // Refresh reruns the full load, which tears down any current root view first.
        mAHErrorLayout.setActionListener(new AHErrorLayout.ActionListener() {
            @Override
            public void onRefresh() {
                loadBundle();
            }
        });

        // Startup reporting needs both names, and its exceptions are swallowed so reporting cannot
        // stop the load below.
        if (!TextUtils.isEmpty(mModuleName) && !TextUtils.isEmpty(mFileName)){
            try {
                RNUpdateBundleEntity rnUpdateBundleEntity = getRnUpdateBundleEntity(mModuleName, mFileName);
                RNLogReporter.postBrowserStartupPv(rnUpdateBundleEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadBundle();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mToRMessager != null) {
            Bundle msg = new Bundle();
            msg.putString("currentState", "onResume");
            mToRMessager.sendMessage(mModuleName, msg, null);
        }

        refreshCookie();

        // The surface resume is sent only when the fragment is also visible, e.g. when a pager
        // keeps hidden pages resumed.
        if (isAdded() && getUserVisibleHint()) {
            mSurfaceStatusNotifier.notifyOnResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && isResumed() && isVisibleToUser) {
            mSurfaceStatusNotifier.notifyOnResume();
        }
        if (isAdded() && !isVisibleToUser) {
            mSurfaceStatusNotifier.notifyOnPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mToRMessager != null) {
            Bundle msg = new Bundle();
            msg.putString("currentState", "onPause");
            mToRMessager.sendMessage(mModuleName, msg, null);
        }

        if (isAdded()) {
            mSurfaceStatusNotifier.notifyOnPause();
        }
    }

    /**
     * 加载，依赖RNBundleUpdateManager的bundle更新
     */
    final void loadBundle() {
        //开启RN的loading
        showLoading(4);

        // On a reload, the previous root view is unmounted and removed first, so two root views
        // never stack in the container.
        if (mReactRootView == null) {
            addRNView();
        } else {
            removeRNView();
            addRNView();
        }
    }

    private void addRNView() {
        // Without a module or file name, as with debug URLs, the bundle manager is skipped and the
        // instance is built directly.
        if (TextUtils.isEmpty(mModuleName) || TextUtils.isEmpty(mFileName)) {
            initReactRootView();
        } else {
            mLoadStartTime = System.currentTimeMillis();
            // The install listener can be called off the main thread, so the build is hopped onto
            // the UI thread. If the fragment is detached by then, the exception is caught and
            // nothing is built.
            RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(mModuleName, new IRNBundleInstallListener() {
                @Override
                public void onBundleInstall(String module, String version) {
                    try {
                        LogUtil.i("AHReactNative", "getOrInstallBundleInfo onBundleInstall");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("AHReactNative", "getOrInstallBundleInfo onBundleInstall post");
                                initReactRootView();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String module, int errorCode, String errorMsg) {
                    // On failure, the error property and failure PV are recorded, then
                    // showLoading(1) switches the error layout to type 1.
                    try {
                        LogUtil.i("AHReactNative", "getOrInstallBundleInfo onError msg:" + errorMsg);

                        /**
                         * 添加错误属性
                         */
                        postErrorProperty(module);

                        LogUtil.i("AHReactNative", "getOrInstallBundleInfo onError");

                        /**
                         * 加载失败PV
                         */
                        postErrorPV(module);

                        showLoading(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void complete() {
                    LogUtil.i("AHReactNative", "getOrInstallBundleInfo complete");
                }
            });
        }
    }

    /**
     * 添加错误属性
     *
     * @param module
     */
    private void postErrorProperty(String module) {
        // The stack trace comes from a freshly made Throwable, so it records this call path rather
        // than a real exception. The Throwable catch keeps reporting from ever breaking the load
        // flow.
        try {
            String moduleVersion = AHRNDirManager.getModuleVersion(module);
            AHRNPropertyManager.get().addError(module,
                    moduleVersion,
                    RNExceptionType.ERROR_TYPE_OTHER.getErrorType(),
                    "RN通用容器-界面加载失败",
                    Log.getStackTraceString(new Throwable("RN通用容器-界面加载失败")));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 加载失败PV
     *
     * @param module
     */
    private void postErrorPV(String module) {
        // The entity uses the given module but always the fragment's mFileName.
        try {
            RNUpdateBundleEntity rnUpdateBundleEntity = getRnUpdateBundleEntity(module, mFileName);
            RNLogReporter.postFailedLoadPv(rnUpdateBundleEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app is unmounted before removal, so the JS app stops. mReactRootView keeps the old
     * reference until the posted runnable assigns a new one.
     */
    private void removeRNView() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactContainerLayout.removeView(mReactRootView);
        }
    }

    private void initReactRootView() {
        /**
         * 注册RN回调，并把回调key等信息放入启动参数
         */
        if (!TextUtils.isEmpty(mRNCallbackKey)) {
            AHRNCallbackManager.getInstance().remRNCallback(mRNCallbackKey);
        }
        // The new key goes into the launch options, so the JS side can address this fragment
        // through AHRNCallbackManager.
        mRNCallbackKey = AHRNCallbackManager.getInstance().addRNCallback(AHCommRNFragment.this);
        mLaunchOptions.putString("CALLBACK_KEY", mRNCallbackKey);
        mLaunchOptions.putString("MODULE_NAME_KEY", mModuleName);
        if (getActivity() != null) {
            // Only added when attached; the string is the activity's hashCode.
            mLaunchOptions.putString("ACTIVITY_HASHCODE_KEY", String.valueOf(getActivity().hashCode()));
        }

        // A fresh messenger is made per build, and onResume and onPause always use the latest one.
        mToRMessager = new AHNToRMessager();

        mCustomOptions = new Bundle();
        mCustomOptions.putString("PARAM_MODULE_NAME", mModuleName);
        mCustomOptions.putString("PARAM_MODULE_VERSION", AHRNDirManager.getModuleVersion(mModuleName));
        // This fragment is passed as the JS-to-native messenger, and its onReceivedRNMessage
        // ignores every message.
        mCustomOptions.putSerializable("PARAM_TO_N_MESSAGER", AHCommRNFragment.this);
        mCustomOptions.putSerializable("PARAM_TO_R_MESSAGER", mToRMessager);
        mCustomOptions.putSerializable("PARAM_STATE_NOTIFIER", mSurfaceStatusNotifier);
        mCustomOptions.putBundle("PARAM_LAUNCH_OPTIONS", mLaunchOptions);

        mCustomOptions.putSerializable("PARAM_BACK_EXIT_HANDLER", getBackExitHandler());

        // The same back handler goes both into the custom options and to the builder as the
        // hardware back handler.
        final AHReactInstanceManagerBuilder builder = new AHReactInstanceManagerBuilder().setCurrentActivity(getActivity()).
                setModuleName(mModuleName).
                setFileName(mFileName).
                setFilePath(mFilePath).
                setJSMainModulePath(mJSMainModulePath).
                addPackages(getReactPackages()).
                setPerformanceTest(true).
                setDefaultHardwareBackBtnHandler(getBackExitHandler()).
                setCustomOptions(mCustomOptions);
        // Wraps mHandler, so exceptions from native module calls turn into the type 1 error
        // layout.
        myNativeModuleCallExceptionHandler = new MyNativeModuleCallExceptionHandler(mHandler);
        builder.setNativeModuleCallExceptionHandler(myNativeModuleCallExceptionHandler);

        // Available memory before the build, paired with index 1 taken at first content.
        mCupRamInfos[0] = String.valueOf(MemoryUtil.getAvailMemory(getContext()));

        try {
            builder.
                    build(new IReactInstanceBuilderListener() {
                        @Override
                        public void onInstanceMangerBuilder(ReactInstanceManager instanceManager) {
                            LogUtil.i("AHReactNative", "IReactInstanceBuilderListener onInstanceMangerBuilder");

                            // A null manager falls to the error branch: error property, failure PV
                            // and error layout type 1.
                            if (instanceManager != null) {
                                mInstanceManager = instanceManager;

                                List<ReactPackage> packages = builder.getReactPackages();

                                if (packages != null) {
                                    for (ReactPackage reactPackage : packages) {
                                        // The double negation means non-null and an
                                        // AHBaseReactPackage. Only those packages receive the
                                        // built manager.
                                        if (!(reactPackage == null || !(reactPackage instanceof AHBaseReactPackage))) {
                                            ((AHBaseReactPackage) reactPackage).setReactInstanceManager(instanceManager);
                                        }
                                    }
                                }

                                // Without a component name there is nothing to start, so this also
                                // takes the error branch.
                                if (!TextUtils.isEmpty(mComponentName)) {
                                    addReactInstanceManger(instanceManager);

                                    // Posted to the main looper because the build callback's
                                    // thread is not guaranteed, and view changes must run on the
                                    // main thread.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            FragmentActivity currentActivity = getActivity();
                                            // If the fragment has been detached, mounting is
                                            // skipped and the loading layout stays.
                                            if (currentActivity != null) {
                                                mReactRootView = new AHReactRootView(currentActivity);
                                                LogUtil.i("AHReactNative", "getOrInstallBundleInfo onBundleInstall post addView");
                                                // Index 0 places the root view first among the
                                                // container's children, so later children draw above
                                                // it.
                                                mReactContainerLayout.addView(mReactRootView,
                                                        0,
                                                        new FrameLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                                ViewGroup.LayoutParams.MATCH_PARENT));
                                                mReactRootView.setAHRootViewStatusListener(new AHReactRootView.AHRootViewStatusListener() {
                                                    @Override
                                                    public void isFirstShouldContentAppeared() {
                                                        if (isResumed() && getUserVisibleHint()) {
                                                            mSurfaceStatusNotifier.notifyOnBootResume();
                                                        }

                                                        try {
                                                            if (!TextUtils.isEmpty(mModuleName) && !TextUtils.isEmpty(mFileName)) {
                                                                try {
                                                                    RNUpdateBundleEntity rnUpdateBundleEntity = getRnUpdateBundleEntity(mModuleName, mFileName);

                                                                    /**
                                                                     * CPU、RAM
                                                                     */
                                                                    mCupRamInfos[1] = String.valueOf(MemoryUtil.getAvailMemory(getContext()));
                                                                    RNLogReporter.postCPUPv(rnUpdateBundleEntity, mCupRamInfos);

                                                                    /**
                                                                     * 成功加载PV
                                                                     */
                                                                    RNLogReporter.postLoadSuccessfullyPv(rnUpdateBundleEntity, System.currentTimeMillis() - mLoadStartTime);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                                // Raises the shared instance's retain count before
                                                // this root view starts using it.
                                                AHRNInstanceManager.getInstance().increaseInstanceRetainCount(instanceManager);
                                                mReactRootView.startReactApplication(instanceManager, mComponentName, mLaunchOptions);

                                                // The loading layout is hidden right after the start
                                                // call, not when content first appears.
                                                dismissLoading();
                                            }
                                        }
                                    });
                                } else {
                                    postErrorProperty(mModuleName);
                                    postErrorPV(mModuleName);
                                    showLoading(1);
                                }
                            } else {
                                postErrorProperty(mModuleName);
                                postErrorPV(mModuleName);
                                showLoading(1);
                            }
                        }

                        @Override
                        public void onError() {
                            LogUtil.i("AHReactNative", "IReactInstanceBuilderListener onError");

                            // The dismiss and show messages are queued in order, so the final
                            // state is error type 1.
                            dismissLoading();

                            postErrorProperty(mModuleName);
                            postErrorPV(mModuleName);
                            showLoading(1);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses can override this to change the package list. The build step gives the built
     * manager to any AHBaseReactPackage in it.
     */
    protected List<ReactPackage> getReactPackages() {
        List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.add(new MainReactPackage());
        reactPackages.add(new AHCommonReactPackage());
        reactPackages.add(new HCReactPackage());
        return reactPackages;
    }

    /**
     * 界面状态提示
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.arg1 carries the layout type: loadBundle sends 4 and the failure paths send 1.
            // Showing also reveals the close button unless it is configured hidden.
            switch (msg.what) {
                case UI_SHOW_LOADING:
                    int loadingType = msg.arg1;
                    if (mAHErrorLayout != null) {
                        mAHErrorLayout.setErrorType(loadingType);
                        mAHErrorLayout.setVisibility(View.VISIBLE);

                        if (!isHideCloseImageView && mCloseImageView != null) {
                            mCloseImageView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Hiding always hides the close button as well, whatever isHideCloseImageView
                // says.
                case UI_DISMISS_LOADING:
                    LogUtil.i("AHReactNative", "activity dismissLoading");
                    if (mAHErrorLayout != null) {
                        mAHErrorLayout.setVisibility(View.GONE);
                    }

                    if (mCloseImageView != null) {
                        mCloseImageView.setVisibility(View.GONE);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Bridges native-module exceptions to the UI: it records an error property and posts the type
     * 1 error message. After its onDestroy, exceptions are only logged and recorded.
     */
    private class MyNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
        private Handler mUIHandler;

        /**
         * Drops pending messages on the shared handler, so none are delivered after the fragment
         * is destroyed.
         */
        public void onDestroy() {
            if (mUIHandler != null) {
                mUIHandler.removeCallbacksAndMessages(null);
            }
            mUIHandler = null;
        }

        public MyNativeModuleCallExceptionHandler(Handler handler) {
            mUIHandler = handler;
        }

        @Override
        public void handleException(final Exception e) {
            e.printStackTrace();
            postErrorProperty(mModuleName);
            if (null != mUIHandler) {
                Message msg = mUIHandler.obtainMessage();
                msg.what = UI_SHOW_LOADING;
                msg.arg1 = 1;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Goes through a message, so it can be called from any thread. It is a no-op once onDestroy
     * has nulled mHandler.
     */
    private void showLoading(int type) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = UI_SHOW_LOADING;
            msg.arg1 = type;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same routing as showLoading: queued on mHandler, and ignored after onDestroy.
     */
    private void dismissLoading() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(UI_DISMISS_LOADING);
        }
    }

    @Override
    public void onDestroy() {
        // Order matters here. postBackPv reads the error layout state before teardown, and
        // mHandler is dropped last, so later show or dismiss calls are ignored.
        super.onDestroy();

        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }

        //恢复默认值
        AHRNPropertyManager.get().setCloseSchemeJump(0);

        // mRNCallbackKey is null if no instance build ever ran.
        AHRNCallbackManager.getInstance().remRNCallback(mRNCallbackKey);

        postBackPv();

        if (null != myNativeModuleCallExceptionHandler) {
            myNativeModuleCallExceptionHandler.onDestroy();
            myNativeModuleCallExceptionHandler = null;
        }

        if (mHandler != null) {
            mHandler = null;
        }
    }

    @Override
    public boolean onRNCallback(Bundle data) {
        try {
            // The data is converted to JSON, returned as RESULT_OK under KEY_OF_NATIVE_ASYNC_DAT,
            // and the activity is finished. Exceptions are swallowed, and the method returns false
            // in every case.
            Intent intent = new Intent();
            intent.putExtra(KEY_OF_NATIVE_ASYNC_DAT, String.valueOf(BundleJSONConverter.convertToJSON(data)));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public boolean onBackPressed() {
        // Leaves back handling entirely to the base fragment.
        return super.onBackPressed();
    }

    public void invokeDefaultOnBackPressed() {
    }

    private void postBackPv() {
        // Return state code: a hidden error layout gives 2, a visible layout with error state 4
        // gives 0, and any other visible state gives 1. For example, leaving while the type 1
        // error shows reports 1.
        if (!TextUtils.isEmpty(mModuleName) && !TextUtils.isEmpty(mFileName)){
            try {
                RNUpdateBundleEntity rnUpdateBundleEntity = getRnUpdateBundleEntity(mModuleName, mFileName);
                RNLogReporter.postBrowserReturnPv(rnUpdateBundleEntity, mAHErrorLayout.getVisibility() == View.GONE ? 2 : mAHErrorLayout.getErrorState() == 4 ? 0 : 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    final RNUpdateBundleEntity getRnUpdateBundleEntity(String mModuleName, String mFileName) {
        // The parameters shadow the fields, so the entity describes the given names. Its size is
        // that of the file in the module's unzip directory joined with "/".
        RNUpdateBundleEntity rnUpdateBundleEntity = new RNUpdateBundleEntity();
        rnUpdateBundleEntity.setModule(mModuleName);
        rnUpdateBundleEntity.setRnVersion(AHRNDirManager.getModuleVersion(mModuleName));
        File file = new File(AHRNDirManager.getRNUNZipDirPath(mModuleName) + "/" + mFileName);
        rnUpdateBundleEntity.setFileSize(FileUtils.getFileSizes(file));
        return rnUpdateBundleEntity;
    }

    @Override
    public void onReceivedRNMessage(String messageTag, Bundle message, Bundle attr) {

    }

    private int parseString(String iStr) {
        // Null or empty input gives 0, and "1" gives 1. A non-numeric "abc" throws inside
        // Integer.valueOf, which is caught, so the result stays 0.
        int res = 0;
        if (!TextUtils.isEmpty(iStr)) {
            try {
                res = Integer.valueOf(iStr);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return res;
    }

    public void setHideCloseImageView(boolean hideCloseImageView) {
        // Before the view exists, only the flag is stored and onCreateView applies it. Afterwards,
        // the button visibility changes at once.
        isHideCloseImageView = hideCloseImageView;
        if (null != mCloseImageView) {
            mCloseImageView.setVisibility(isHideCloseImageView ? View.GONE : View.VISIBLE);
        }
    }
}
