/*
 * Sets up the app's shared services at process start. The native library loads with the class, and
 * MultiDex is installed when the base context attaches. onCreate then configures A/B testing,
 * networking, maps, React Native, the WebView cache, the media player, the log system, adverts and
 * Fresco in the order written. When LogUtil reports debug, anti-hijack, HTTP DNS and reverse proxy
 * are switched off and React Native bundle updates start. Other components take AHClientConfig's
 * debug flag directly.
 */
package com.calbedor.main.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertlib.common.sdk.util.AdvertSDKUtil;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.common.reactnative.preload.manager.AHRNManagerConfig;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.core.PluginSkinHelper;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.stroage.InitDataHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.antihijack.AntiHijackConfigs;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheConfig;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;
import com.baidu.mapapi.SDKInitializer;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class ArticleApplication extends AHBaseApplication {
    static {
        // Runs once when the class is first loaded, before onCreate; System.loadLibrary throws
        // UnsatisfiedLinkError if libsk is not packaged for the device ABI.
        System.loadLibrary("sk");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initABTest();
        AHABTesting.get().requestConfig();

        if (LogUtil.isDebug()) {
            AntiHijackConfigs.getInstance().setEnableAntiHijack(false);
            AHNetConfigs.getInstance().enableDebugLog(false);
            //关闭反劫持
            AHNetConfigs.getInstance().setAntiHijackEnable(false);
            //关闭httpdns
            AHNetConfigs.getInstance().setHttpDNSEnable(false);
            //关闭反向代理
            AHNetConfigs.getInstance().setReverseProxyEnable(false);
            AHNetConfigs.getInstance().enableRuntimeLog(false);
            UmsAnalytics.setDebug(true);
        }
        //初始化地图服务
        SDKInitializer.initialize(PluginContext.getInstance().getContext());
        //初始化网络框架
        AHNetConfigs.getInstance().regist(getContext());
        // Runs for every build and replaces the false runtime-log and debug-log settings from the
        // debug block above with AHClientConfig's debug flag.
        AHNetConfigs.getInstance().enableRuntimeLog(AHClientConfig.getInstance().isDebug());
        AHNetConfigs.getInstance().enableDebugLog(AHClientConfig.getInstance().isDebug());
        
        InitDataHelper.getInstance().initCache();
        //rn bundle
        if (LogUtil.isDebug()) {
            // React Native bundle updates and preloading are set up only in debug: one preloaded
            // instance, none launched early for business, and up to two cached business instances.
            RNBundleUpdateManager.getInstance().startUpdateBundle();
            // 是否允许开发模式的reactNative
            AHRNManagerConfig.getInstance().setCanDebug(AHClientConfig.getInstance().isDebug())
                    .setMaxPreloadInstanceCount(1)
                    .setMaxLaunchedPreloadCountForBusiness(0).setMaxCacheBusinessInstanceCount(2);
            AHRNInstanceManager.getInstance().init(this);
        }

        // The WebView cache is switched off, yet a cache path is still chosen: the SD card cache
        // directory if it exists, otherwise the root cache directory.
        WebViewConfig config = new WebViewConfig();
        //文件缓存所在的目录
        File path = DiskUtil.SaveDir.getSDCARDVcloudCache();
        //关闭缓存开关
        config.setmCacheEnable(false)
                //设置缓存的过滤器
                .setmCacheFilter(null);
        if (path != null && path.exists()) {
            config.setmCachePath(path.getAbsolutePath());
        } else {
            config.setmCachePath(DiskUtil.SaveDir.getROOTVcloudCache().getAbsolutePath());
        }

        config.setShouldOverLoadingURL(false).setUseCustomView(false);

        WebViewCacheManager.getInstence().init(config);

        // WebView.setWebContentsDebuggingEnabled exists only from API 19, so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(AHClientConfig.getInstance().isDebug());
        }

        if (PluginSkinHelper.isNightMode(getApplicationContext())) {
            ResUtil.setNightMode(getApplicationContext(), 1);
        }
        // 1024L * 1024 * 1024 = 1,073,741,824 bytes, a 1 GiB cap; the L keeps the product in long
        // arithmetic.
        VideoCacheConfig videoCacheConfig = new VideoCacheConfig.Builder(this)
                .maxCacheSize(1024L * 1024 * 1024)
                .build();
        AHMediaPlayerConfig.getInstance().debug(AHClientConfig.getInstance().isDebug())
                .enableMediaCodec(false)
                .setCacheConfig(videoCacheConfig);
        String channel = "PVLog";
        String imei = CommonUtil.getDeviceID(this);
        String ProvinceIdValue = LocationHelper.getInstance().getCurrentProvinceId(false);
        // A null or empty province or city ID becomes "0", so the log system always receives a
        // value.
        if (TextUtils.isEmpty(ProvinceIdValue)) {
            ProvinceIdValue = "0";
        }
        String CityIdValue = LocationHelper.getInstance().getCurrentCityId(false);
        if (TextUtils.isEmpty(CityIdValue)) {
            CityIdValue = "0";
        }
        // The single-argument URLEncoder.encode uses the platform default charset.
        AHLogSystem.getInstance().init(getApplicationContext(),
                channel,
                URLEncoder.encode(NetConstant.USER_AGENT),
                imei,
                ProvinceIdValue,
                CityIdValue,
                "0",
                2,
                null,
                "2");

        AdvertSDKUtil.initAdvertSDK(this);

        Fresco.initialize(this);

    }

    private void initABTest() {
        ABTestConfig config = new ABTestConfig.Builder(getContext())
                .setAppKey("auto_android") // appkey
                .setParamsGetter(AHParamsGetter.create()) // 参数获取器
                .setNetworkClient(AHABNetworkClient.create()) // 网络请求
                .setLogReporterFactory(AHABLogReporterFactory.create()) // 日志上报
                .setDebug(AHClientConfig.getInstance().isDebug())
                .build();
        AHABTesting.get().init(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so that secondary dex classes can be loaded before
        // onCreate and the rest of startup.
        MultiDex.install(this);
    }
}
