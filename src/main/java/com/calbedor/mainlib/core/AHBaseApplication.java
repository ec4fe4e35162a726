/*
 * Application base that starts process-wide services and holds shared app state. onCreate records
 * the start time, sets the debug flag from the manifest and publishes the static instance and
 * context. Only in process type 1 does it then start Fresco with a capped bitmap cache, the
 * page-view core and Universal Image Loader. Every process gets the brightness helper and an
 * activity callback that forwards resume and pause to it; onTerminate undoes both. The remaining
 * fields hold login, user, channel, skin, whitelist and notification settings that other code
 * reads and writes through getters and setters.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Environment;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.framework.core.BaseApplication;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.calbedor.mainlib.business.ui.login.bean.OwnerEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.img.AsyncTask;
import com.calbedor.mainlib.common.net.AntiHiJackHelper;
import com.calbedor.mainlib.common.skin.AtSkinObserable;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.statistics.pv.PvCore;
import com.calbedor.videoplayer.utils.VideoScreenBrightnessHelper;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AHBaseApplication extends BaseApplication {


    //Fresco内存缓存设置3M,具体设置参看getConfigureCaches()
    private static int MAX_MEM = 3 * 1024 * 1024;

    /**
     * Set in onCreate only after super.onCreate returns, so getInstance returns null before that
     * point.
     */
    private static AHBaseApplication instance;

    private List<String> whitleList;

    private static Context sContext;

    private AtSkinObserable mAtSkinObserable;

    private ImageLoaderConfiguration mConfig;

    // 界面资源,用于换肤
    private Resources mSkinRes = null;

    // 用户
    private OwnerEntity user;

    private BlackWhitleListEntity mBlackWhiteEntity;

    /**
     * 时间偏移量
     */
    public long mTimeOffset = 0;

    /**
     * 当前进程类型
     */
    protected int mProcessType;

    /**
     * 应用启动时间
     */
    private long mAppStartTime;

    /**
     * 百度地图SDK初始化状态
     */
    private boolean isInitBaiduSDK;

    /**
     * Both channel values start null and stay null until their setters are called.
     */
    private String mChannelValueUMeng = null;

    private String mChannelValueUMS = null;

    /**
     * 随机值
     */
    public String mRandText;

    /**
     * mode_noti_user_msg :通知提示音 0:系统默认，1：仅震动，2：静音
     */
    public int mode_noti_user_msg = 0;

    /**
     * mode_noti_sys_msg :通知提示音 0:系统默认，1：仅震动，2：静音
     */
    public int mode_noti_sys_msg = 0;

    /**
     * 开始时间
     */
    public int noti_start_time;

    /**
     * 结束时间
     */
    public int noti_end_time;

    /**
     * isopenpvmonitor and pvNames are only stored and returned here; nothing in this class reads
     * them.
     */
    private int isopenpvmonitor = 0;
    private String pvNames;

    public int getIsopenpvmonitor() {
        return isopenpvmonitor;
    }

    public void setIsopenpvmonitor(int isopenpvmonitor) {
        this.isopenpvmonitor = isopenpvmonitor;
    }

    public String getPvNames() {
        return pvNames;
    }

    public void setPvNames(String pvNames) {
        this.pvNames = pvNames;
    }

    public long getAppStartTime() {
        return mAppStartTime;
    }

    /**
     * 获取当前Application对象实例
     */
    public synchronized static AHBaseApplication getInstance() {
        return instance;
    }

    private boolean mIsLogin = false;

    @Override
    public void onCreate() {
        // The start time is taken only once. It is taken before super.onCreate, so the base
        // class's startup work counts toward it.
        if (mAppStartTime == 0) {
            mAppStartTime = System.currentTimeMillis();
        }
        super.onCreate();
        // The debug flag follows FLAG_DEBUGGABLE from the manifest.
        AHClientConfig.getInstance().setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        instance = this;
        sContext = getApplicationContext();
        mProcessType = ColdStartupUtil.getProcessType(getApplicationContext());
        mAtSkinObserable = AtSkinObserable.getInstance();
        // 生成随机text
        mRandText = AntiHiJackHelper.randomString();
        refreshUserData();
        // Only process type 1 initialises Fresco, the page-view core and the image loader; other
        // processes skip all three.
        if (1 == mProcessType) {
            Fresco.initialize(this, getConfigureCaches(this));
            PvCore.init(getApplicationContext(), AHClientConfig.getInstance().isDebug());
            initImageSdk(getApplicationContext());
        }
        // Runs in every process and is paired with release in onTerminate.
        VideoScreenBrightnessHelper.getInstance().init(getContext());
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public void initBaiduSDK(Context context) {
        long start = System.currentTimeMillis();
        // Any Throwable, including errors from loading native libraries, is caught and printed,
        // which leaves the init flag false. The elapsed time is logged whether or not the call
        // succeeded.
        try {
            SDKInitializer.initialize(context.getApplicationContext());
            isInitBaiduSDK = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ColdStartupUtil.time("initBaiduSDK", start);
    }

    public synchronized boolean isInitBaiduSDK() {
        return isInitBaiduSDK;
    }

    /**
     * Null until onCreate runs; it then holds the application context, not any activity.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 获取换肤被观察者
     *
     * @return
     */
    public AtSkinObserable getAtSkinObserable() {
        // Re-reads the singleton on each call rather than relying on the field set in onCreate.
        mAtSkinObserable = AtSkinObserable.getInstance();
        return mAtSkinObserable;
    }

    /**
     * 设置换肤资源
     *
     * @param res
     */
    public void setSkinResources(Resources res) {
        this.mSkinRes = res;
    }

    /**
     * 获取换肤资源，未设置时使用默认资源
     */
    public synchronized Resources getSkinResources() {
        // Until setSkinResources supplies resources, and again after it is given null, the
        // application's own resources are used and cached here.
        if (mSkinRes == null) {
            mSkinRes = getContext().getResources();
        }
        return mSkinRes;
    }

    /**
     * 设置是否登录
     *
     * @param isLogin 是否已登录
     */
    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    /**
     * 获取是否已经登录
     *
     * @return 是否已经登录
     */
    public boolean getIsLogin() {
        return mIsLogin;
    }

    /**
     * Empty in this class, but onCreate calls it on every start, so a subclass override runs
     * during application startup.
     */
    public void refreshUserData() {

    }

    /**
     * 获取是否验证过手机号
     */
    public boolean getPhoneAuth() {
        return SpHelper.getPhoneAuth();
    }

    public void setUser(OwnerEntity user) {
        this.user = user;
    }

    public OwnerEntity getUser_2() {
        return user;
    }

    /**
     * 设置数据（验证码专用）
     *
     * @param user
     */
    public void setUserForValideCode(OwnerEntity user) {
        // Has the same effect as setUser: both overwrite the single user field that getUser_2
        // returns.
        this.user = user;
    }

    /**
     * 得到白名单
     *
     * @return List<String>
     */
    public List<String> getWhitleList() {
        // Built once, on the first call, with seven default host entries. The returned list is the
        // stored field itself, so any changes a caller makes to it persist for later callers.
        if (whitleList == null) {
            whitleList = new ArrayList<>();
            String whiteUrl = "calbedor.com.cn";
            whitleList.add(whiteUrl);
            whiteUrl = "qichecdn.com";
            whitleList.add(whiteUrl);
            whiteUrl = "autoimg.cn";
            whitleList.add(whiteUrl);
            whiteUrl = "youku.com";
            whitleList.add(whiteUrl);
            whiteUrl = "ykimg.com";
            whitleList.add(whiteUrl);
            whiteUrl = "about:blank";
            whitleList.add(whiteUrl);
            whiteUrl = "p0y.cn";
            whitleList.add(whiteUrl);
        }
        return whitleList;
    }

    /**
     * 设置白名单
     *
     * @param mWhitleList
     */
    public void setWhitleList(List<String> mWhitleList) {
        // A null or empty list leaves the current whitelist untouched.
        if (mWhitleList == null || mWhitleList.size() == 0)
            return;
        String whiteUrl = "about:blank";
        // The blank-page entry is appended to the caller's own list, which then becomes the stored
        // whitelist. Three entries passed in become four, and the entry is added even if it is
        // already present.
        mWhitleList.add(whiteUrl);
        this.whitleList = mWhitleList;
    }

    public BlackWhitleListEntity getmBlackWhiteEntity() {
        return mBlackWhiteEntity;
    }

    public void setmBlackWhiteEntity(BlackWhitleListEntity mBlackWhiteEntity) {
        this.mBlackWhiteEntity = mBlackWhiteEntity;
    }

    /**
     * 得到当前渠道
     */
    public String getUMengChannelValue() {
        return mChannelValueUMeng;
    }

    /**
     * 设置当前渠道
     */
    public void setUMengChannelValue(String channel) {
        mChannelValueUMeng = channel;
    }

    /**
     * 得到当前渠道
     */
    public String getUMSChannelValue() {
        return mChannelValueUMS;
    }

    /**
     * 设置当前渠道
     */
    public void setUMSChannelValue(String channel) {
        mChannelValueUMS = channel;
    }

    /**
     * @return 是否前台进程
     */
    public boolean isRunningForeground() {
        boolean isForeGround = false;

        // getMyMemoryState fills this object with the state of the calling process only.
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);

        // Only IMPORTANCE_FOREGROUND counts; a visible-but-not-focused or service importance
        // returns false.
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            isForeGround = true;
        }
        return isForeGround;
    }

    public void initImageSdk(Context context) {

        long start = System.currentTimeMillis();

        // 初始化图片加载器
        ImageLoader.getInstance().init(mConfig != null ? mConfig : getImageLoaderConfig(context));

        L.writeLogs(false);

        ColdStartupUtil.time("initImageSdk", start);

    }

    /**
     * 获取ImageLoader的初始化配置
     */
    private ImageLoaderConfiguration getImageLoaderConfig(Context context) {

        // When the library returns no cache directory, falls back to the same sub-path under
        // external storage.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/autohomemain/img");
        if (null == cacheDir) {
            String mImageLoaderDir = Environment.getExternalStorageDirectory().getPath() + "/autohomemain/img";
            cacheDir = new File(mImageLoaderDir);
        }

        // These are the default options for every display call: cache on disk and in memory, and
        // decode the image scaled down by a whole-number factor.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        StorageUtils.getOwnCacheDirectory(context,
                Environment.getDataDirectory().getAbsolutePath() + File.separator + "cacheDir");
        // Network and cached-image tasks both run on the AsyncTask pool and are queued first in,
        // first out. WeakMemoryCache holds weak references, so the garbage collector can reclaim
        // bitmaps. denyCacheImageMultipleSizesInMemory keeps a single decoded size per image URI
        // in memory.
        try {
            // The disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes. On IOException, mConfig
            // keeps its previous value; on a first call it is built with the default disk cache instead.
            mConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5)
                    .taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    .taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
                    .denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                    .diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024))
                    // as the network core's requests: under api.base pictures come from that server
                    .imageDownloader(new AHImageView.ApiBaseImageDownloader(context))
                    .tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(options).writeDebugLogs()
                    .build();
        } catch (IOException e) {
            e.printStackTrace();
            if (mConfig == null) {
                mConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5)
                        .taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        .taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
                        .denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                        .imageDownloader(new AHImageView.ApiBaseImageDownloader(context))
                        .tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(options).writeDebugLogs()
                        .build();
            }
        }
        return mConfig;
    }

    @Override
    public void onTerminate() {
        // Undoes the two registrations made in onCreate before the superclass shuts down.
        VideoScreenBrightnessHelper.getInstance().release();
        unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        super.onTerminate();
    }

    /**
     * fresco设置最大内存3M
     *
     * @param context
     * @return
     */
    private ImagePipelineConfig getConfigureCaches(Context context) {
        // The last three arguments are Integer.MAX_VALUE, so only the two byte limits of 3,145,728
        // bytes each constrain the cache. Entry counts and the size of a single entry are
        // unbounded.
        final MemoryCacheParams bitmapCacheParams =
                new MemoryCacheParams(MAX_MEM, // 总可用内存缓存大小(以字节为单位)
                        Integer.MAX_VALUE, // 内存缓存中条目数量总数
                        MAX_MEM, // 准备清理但是尚未被删除的内存总大小(以字节为单位)
                        Integer.MAX_VALUE, // 准备清楚内存总条目数
                        Integer.MAX_VALUE);// 单个条目的最大大小

        // Returns the same params object on every call, so the cache limits stay fixed for the
        // life of the process.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
        builder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);
        ImagePipelineConfig mImagePipelineConfig = builder.build();
        return mImagePipelineConfig;
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it, and
     * onTerminate unregisters the same object.
     */
    private ActivityLifecycleCallback mActivityLifecycleCallbacks = new ActivityLifecycleCallback() {
        @Override
        public void onActivityResumed(Activity activity) {
            VideoScreenBrightnessHelper.getInstance().onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            VideoScreenBrightnessHelper.getInstance().onActivityPause(activity);
        }
    };
}
