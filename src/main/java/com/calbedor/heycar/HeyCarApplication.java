package com.calbedor.heycar;

import android.os.Build;

import com.calbedor.advertlib.common.sdk.util.AdvertSDKUtil;
import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.heycar.manager.SharePreferenceManager;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadConfig;
import com.calbedor.mainlib.business.reactnative.utils.RNBundleUpdateManagerHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.net.AHNetConfigs;
import com.huawei.android.hms.agent.HMSAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.android.api.JPushInterface;

/**
 * 嘿car Application: sets up what the app's own code reads from the start: the network core's
 * context, the shared preferences, the A/B test store (its configuration requested at once) that
 * the statistics read on every screen, the statistics upload, the thumbnail thread pool and the
 * push SDK of the device's maker.
 */
public class HeyCarApplication extends AHBaseApplication {

    private static final String AB_APP_KEY = "heicar.android";
    private static final String MI_APP_ID = "heicar.android";
    private static final String MI_APP_KEY = "heicar.android";

    private static HeyCarApplication sInstance;

    private ExecutorService mExecutorService;

    public static HeyCarApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        //初始化网络框架
        AHNetConfigs.getInstance().regist(this);
        SharePreferenceManager.init(this);
        // 统计在页面 onResume 时读取A/B实验分组，须先初始化
        initABTest();
        AHABTesting.get().requestConfig();
        // 统计 SDK：记录即上报
        UmsAnalytics.initAnalytics(this);
        initPush();
        // RN bundle 的安装与更新
        RNBundleUpdateManagerHelper.init(this);
        // 预加载 RN 公共包的实例，每个进程一次
        RNPreloadConfig.getInstance().initRNManagerConfig();
        // 广告 SDK：点击跳转、图片加载
        AdvertSDKUtil.initAdvertSDK(this);
        // 分享平台参数，浏览器等不经 ShareUtil.bindShareLogic 的分享面板也用得到
        ShareUtil.initShareBlock();
    }

    private void initABTest() {
        ABTestConfig config = new ABTestConfig.Builder(getContext())
                .setAppKey(AB_APP_KEY)
                .setParamsGetter(AHParamsGetter.create())
                .setNetworkClient(AHABNetworkClient.create())
                .setLogReporterFactory(AHABLogReporterFactory.create())
                .setDebug(AHClientConfig.getInstance().isDebug())
                .build();
        AHABTesting.get().init(config);
    }

    /**
     * The maker names are the ones LogoActivity matches when it reads the token back: Huawei and
     * Xiaomi use their own push, every other maker JPush.
     */
    private void initPush() {
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            HMSAgent.init(this);
        } else if ("Xiaomi".equals(Build.MANUFACTURER)) {
            MiPushClient.registerPush(this, MI_APP_ID, MI_APP_KEY);
        } else {
            JPushInterface.init(this);
        }
    }

    /**
     * 图片、视频缩略图加载线程池
     */
    public synchronized ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }
        return mExecutorService;
    }
}
