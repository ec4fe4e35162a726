/*
 * Pools React Native runtimes for the whole process. It preloads a shared common JS bundle into
 * ReactInstanceManagers ahead of time. On request it takes one from the pool, loads a business
 * bundle script into that instance's running CatalystInstance, and caches the result by bundle
 * key. A request that arrives while no preloaded instance is ready is parked in a single pending
 * slot and served from the main thread once a preload finishes. Memory-pressure callbacks,
 * retain-count drops and load failures all run a recycle check that destroys errored instances and
 * evicts unretained business instances, least recently used first. Native references inside the
 * React manager are swapped by reflection when an instance is handed out or released, and each
 * state change and timing is reported to a PreloadStatusObservable.
 */
package com.calbedor.common.reactnative.preload.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.common.reactnative.preload.util.FileUtils;
import com.calbedor.common.reactnative.preload.util.MemoryUtil;
import com.calbedor.common.reactnative.preload.util.RNLogUtil;
import com.calbedor.common.reactnative.preload.util.ReflectionUtils;
import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Obtained only through getInstance. Many methods lock on this object, but the retain-count,
 * instance-bundle and listener-registration methods do not, and work posted to the main looper
 * runs later, outside the caller's lock.
 */
public class AHRNInstanceManager {

    /**
     * Delivers the result of fetchBusinessInstance. This happens either inside that call (cache
     * hit, validation failure, pool instance used at once) or later on the main thread when the
     * request had to wait for a common preload.
     */
    public interface ReactInstanceCreateCallBack {
        void onReactInstanceCreated(AHRNInstance instance);
        void onReactInstanceError();
    }

    /**
     * Set only by init, and only in the main process; destroy leaves it true, so later calls still
     * pass the init guards.
     */
    private boolean mIsInited = false;

    private Application mAppContext;
    /**
     * Bound to the main looper in init; destroy, the preload check and the pending-business check
     * are all posted through it, so they run on the main thread whichever thread called.
     */
    private Handler mMainThreadHandler;
    /**
     * Instantiated afresh for every common instance by createCommonReactPackage; if it is never
     * set, that method returns null and only MainReactPackage is used.
     */
    private Class<? extends ReactPackage> mCommonReactPackageClass;

    // 预加载的共通的实例
    private ArrayList<AHRNInstance> mPreloadedCommonInstance = new ArrayList<>(5);
    // 业务Bundle的实例，Key是bundle key
    private HashMap<String, AHRNInstance> mBusinessInstanceCache = new HashMap<>(5);

    // 需要创建实例的时候，调用者准备的信息
    private AHRNBundleInfo mLoadingBusinessBundleInfo;
    /**
     * Paired with mLoadingBusinessBundleInfo as one pending slot: a second fetch that has to wait
     * overwrites both, so only the latest waiting caller is served by
     * checkToCreateBusinessInstanceIfNeed.
     */
    private ReactInstanceCreateCallBack mLoadingBusinessCreateCallBack;

    /**
     * Options that outside code attaches to a manager via setInstanceBundle; the entry is dropped
     * when the managed instance's retain count reaches zero or when an unmanaged manager is
     * destroyed.
     */
    private HashMap<ReactInstanceManager, Bundle> mInstanceBundleMap = new HashMap<>();

    /**
     * Single sink for error codes, state transitions, preload and business-load timings and
     * recycle snapshots; observers register through registerPreloadStatusListener.
     */
    private PreloadStatusObservable mPreloadStatusObservable = new PreloadStatusObservable();

    private static final String TAG = "RNInstanceManager[lff-rn] ";

    /**
     * 全局获取内存消息的回调，全局注册
     */
    private ComponentCallbacks2 mMemoryPressureListener = new ComponentCallbacks2() {
        // Only TRIM_MEMORY_MODERATE (60) and TRIM_MEMORY_COMPLETE (80) pass this check;
        // running-state levels such as 5, 10 or 15, UI_HIDDEN (20) and BACKGROUND (40) are only
        // logged. Passing true makes the recycle check destroy every business instance whose
        // retain count is zero, not just the ones above the cache limit.
        @Override
        public void onTrimMemory(int level) {
            RNLogUtil.d(TAG, "----- onTrimMemory, level: " + level);
            if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                RNLogUtil.d(TAG, "----- onTrimMemory, level: " + level + ", perform recycle check now!");
                mPreloadStatusObservable.onError(264,
                        "onTrimMemory,  level:" + level);
                performRecycleCheck(true);
            }
        }

        // Required by ComponentCallbacks2; configuration changes have no effect on the pool.
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        // Handled like the high trim levels: every unretained business instance is destroyed.
        @Override
        public void onLowMemory() {
            RNLogUtil.d(TAG, "----- onLowMemory, perform recycle check now!");
            mPreloadStatusObservable.onError(265,
                    "onLowMemory");
            performRecycleCheck(true);
        }
    };

    /**
     * Set by startPreloadCommonInstance and cleared by the first context-initialized callback that
     * brings mCommonBundleLoadingCount back to zero, which is the only point onPreloadInited is
     * sent.
     */
    private boolean mIsPreloadingCommonInstanceForLaunch = false;
    /**
     * Read inside the context-initialized callback, not when creation starts, so a cause assigned
     * while an instance is still loading is the one reported for it.
     */
    private int createCommon_cause = -1;  // 0:preloadcommon 1:recycle  2:loading

    /**
     * Incremented just before background context creation and decremented, clamped at zero, when
     * the context is initialized. While it is above zero the preload check skips creating, and the
     * onCommonInstanceUpdate worker keeps waiting.
     */
    private int mCommonBundleLoadingCount;  // 通用的bundle加载中的数量
    /**
     * Baseline time and free memory for the launch preload, read by onPreloadInited when the last
     * launch instance finishes.
     */
    private long preloadInit_startTime;
    private long preloadInit_preRecycleRam;
    /**
     * These three are overwritten on every fetch and read later by createBusinessInstance, so the
     * reported metrics always describe the most recent fetch.
     */
    private long createBusiness_startTime;
    private long createBusiness_preRecycleRam;
    private int createBusiness_preloadCommonNum;

    /**
     * createCommonInstance calls this without a null check both before and after context creation,
     * so it has to be set before any common instance is created.
     */
    private CommonReactContextInitializeListener mCommonReactContextInitializeListener;

    /**
     * Private so the holder class creates the only instance.
     */
    private AHRNInstanceManager() {
    }

    /**
     * Holder idiom: the instance is built on first call, and class initialization guarantees a
     * single instance even when several threads call first.
     */
    public static AHRNInstanceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化，设置全局注册变量等
     *
     * @param appContext
     */
    public synchronized void init(Application appContext) {
        RNLogUtil.d(TAG, "~~~~~~ init, appContext: " + appContext);

        // Only the process whose name equals the package name goes on. In any other process, or
        // when the current pid is not found in the running list, the manager stays uninitialized
        // and later public calls return early or report an error.
        if (!isMainProcess(appContext)) {
            // 不支持多进程
            RNLogUtil.e(TAG, "~~~~~~ init error, not support multi process now");
            return;
        }

        mAppContext = appContext;
        // Handler on the main looper, not the caller's, so posted work runs on the UI thread even
        // when init is called elsewhere.
        mMainThreadHandler = new Handler(mAppContext.getMainLooper());
        // Paired with unregisterComponentCallbacks in destroy; without it no trim or low-memory
        // recycle happens.
        mAppContext.registerComponentCallbacks(mMemoryPressureListener);
        mIsInited = true;
    }

    /**
     * 预置的公共package
     *
     * @param commonReactPackageClass
     */
    public synchronized void setCommonReactPackageClass(Class<? extends ReactPackage> commonReactPackageClass) {
        // Rejected up front because every later common instance is built from this class.
        if (commonReactPackageClass == null) {
            throw new RuntimeException("commonReactPackage class cannot be null!");
        }

        mCommonReactPackageClass = commonReactPackageClass;
    }

    /**
     * newInstance needs an accessible no-arg constructor. Any failure, including a null class
     * which ends in the generic Exception branch, is printed and yields null, and
     * createCommonInstance then uses MainReactPackage alone.
     */
    private ReactPackage createCommonReactPackage() {
        try {
            return mCommonReactPackageClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 销毁，主要是清空数据
     */
    public synchronized void destroy() {
        // Before init there is no context or handler to work with, so nothing is torn down.
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ destroy, not inited return");
            return;
        }

        RNLogUtil.w(TAG, "~~~~~~ destroy RN manager");
        // The lists are emptied immediately, while the actual destroy calls are posted and run
        // later on the main thread.
        mAppContext.unregisterComponentCallbacks(mMemoryPressureListener);

        for (AHRNInstance instance : mPreloadedCommonInstance) {
            destroyRNInstance(instance);
        }
        mPreloadedCommonInstance.clear();

        for (Map.Entry<String, AHRNInstance> entry : mBusinessInstanceCache.entrySet()) {
            destroyRNInstance(entry.getValue());
        }
        mBusinessInstanceCache.clear();
    }

    /**
     * 初始化的时候预加载
     */
    public synchronized void startPreloadCommonInstance() {
        // Without init there is no handler or application context to create managers with.
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ startPreloadCommonInstance, not inited return");
            return;
        }

        // Captured once here and reported when the whole launch batch has finished loading.
        preloadInit_startTime = System.currentTimeMillis();
        preloadInit_preRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);

        int maxLaunchPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxLaunchedPreloadCountForBusiness();
        int maxPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxPreloadInstanceCount();
        RNLogUtil.d(TAG, "startPreloadCommonInstance, maxLaunchPreloadInstanceCount: " + maxLaunchPreloadInstanceCount);
        RNLogUtil.d(TAG, "startPreloadCommonInstance, maxPreloadInstanceCount: " + maxPreloadInstanceCount);

        // Launch count plus steady count, e.g. 2 + 1 gives 3 instances started now; later refills
        // by the preload check only top the pool up to the steady count of 1.
        int totalCount = maxLaunchPreloadInstanceCount + maxPreloadInstanceCount;
        RNLogUtil.d(TAG, "startPreloadCommonInstance, total count: " + totalCount);

        createCommon_cause = 0;  // 预加载

        // 需要本进程完成预加载
        mIsPreloadingCommonInstanceForLaunch = true;
        // Each call starts one asynchronous load; a call that finds no common bundle path or a
        // missing file returns early without raising the loading count.
        for (int i = 0; i < totalCount; i++) {
            createCommonInstance();
        }
    }

    /**
     * 获取业务的AHRNInstance
     *
     * @param bundleInfo
     * @param callBack
     */
    public synchronized void fetchBusinessInstance(AHRNBundleInfo bundleInfo, ReactInstanceCreateCallBack callBack) {
        // The caller still gets an error if it supplied a callback.
        if (bundleInfo == null) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundleInfo is null");
            if (callBack != null) {
                callBack.onReactInstanceError();
            }
            return;
        }
        // Without a callback there is nobody to hand a result to, so nothing is done.
        if (callBack == null) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, callBack is null");
            return;
        }
        // Reported to observers with the module name and path before the caller is told.
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ fetchBusinessInstance, not inited return");
            mPreloadStatusObservable.onError(256,
                    "fetchBusinessInstance error, not inited:" + bundleInfo.getModuleName() + ", " + bundleInfo.getAbsoluteFilePath());
            callBack.onReactInstanceError();
            return;
        }


        // bundle info约束
        if (TextUtils.isEmpty(bundleInfo.getBundleName()) && TextUtils.isEmpty(bundleInfo.getModuleName())) {
            // Reached only when both names are empty; one name alone passes here but still fails
            // in createBusinessInstance, which needs both.
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundleInfo bundlename & modulename is null");
            callBack.onReactInstanceError();
            return;
        }

        // 需要统计的参数
        createBusiness_startTime = System.currentTimeMillis();
        // Pool size and free memory are sampled before any instance is consumed, for the load
        // report.
        createBusiness_preloadCommonNum = mPreloadedCommonInstance.size();
        createBusiness_preRecycleRam =  MemoryUtil.getAvailMemoryInKB(mAppContext);

        // 优先从缓存拿
        AHRNInstance instance = getCachedBusinessInstance(bundleInfo);
        // getCachedBusinessInstance has already evicted and destroyed a cached entry whose
        // business bundle is not loaded, so a non-null result is ready to use.
        if (instance != null) {
            RNLogUtil.d(TAG, "fetchBusinessInstance, hit cache, instance:" + instance);
            // Hit count and last-used time feed the least-recently-used ordering in
            // performRecycleCheck.
            instance.increaseHitCounts();
            instance.setLastUsedTimeNow();

            // Points the cached runtime at this caller's activity, back handler and exception
            // handler, replacing those of the previous user.
            updateBusinessInstanceField(bundleInfo, instance);
            callBack.onReactInstanceCreated(instance);

            // The fourth argument is 1 on a cache hit and 0 when createBusinessInstance reports a
            // fresh load.
            mPreloadStatusObservable.onBusinessBundleLoaded(createBusiness_preRecycleRam,
                    createBusiness_preloadCommonNum, mBusinessInstanceCache.size(), 1,
                    System.currentTimeMillis() - createBusiness_startTime, instance);
            return;
        }

        // No preloaded runtime: the request is parked and answered later on the main thread by
        // checkToCreateBusinessInstanceIfNeed once a preload completes.
        if (mPreloadedCommonInstance.isEmpty()) {
            RNLogUtil.d(TAG, "fetchBusinessInstance, commonInstance is empty, try to preload");
            mLoadingBusinessBundleInfo = bundleInfo;
            mLoadingBusinessCreateCallBack = callBack;
            createCommon_cause = 2;  // loading
            checkToPreloadCommonInstanceIfNeed();
            return;
        }

        // Takes the front entry; preloads are appended at the back and released instances are
        // reinserted at the front.
        AHRNInstance commonInstance = mPreloadedCommonInstance.remove(0);
        if(commonInstance != null && commonInstance.isPreLoaded()){
            // create business bundle
            RNLogUtil.d(TAG, "fetchBusinessInstance, create business using preloaded instance now");

            // 步骤3-加载 业务Bundle
            AHRNInstance businessInstance = createBusinessInstance(bundleInfo, commonInstance);
            // releaseCommonInstance returns the instance to the front of the pool if it still
            // counts as preloaded, otherwise destroys it.
            if (businessInstance == null) {
                RNLogUtil.e(TAG, "fetchBusinessInstance, create business error ");
                releaseCommonInstance(commonInstance);
                callBack.onReactInstanceError();
                return;
            }
            RNLogUtil.d(TAG, "fetchBusinessInstance, success");
            // 缓存
            cacheBusinessReactInstance(bundleInfo, businessInstance);

            // Caching first means a later fetch with the same bundle key hits this instance; an
            // existing entry for the key is overwritten.
            updateBusinessInstanceField(bundleInfo, businessInstance);
            // 回调
            callBack.onReactInstanceCreated(businessInstance);
            return;
        }

        // Reached when the removed front entry was null or not preloaded; the request is parked
        // just like the empty-pool case.
        RNLogUtil.d(TAG, "fetchBusinessInstance, commonInstance is not valid, try to preload");
        mLoadingBusinessBundleInfo = bundleInfo;
        mLoadingBusinessCreateCallBack = callBack;
        createCommon_cause = 2;  // loading
        checkToPreloadCommonInstanceIfNeed();
    }

    /**
     * 配置完Bundle后，加载业务Bundle
     */
    private synchronized AHRNInstance createBusinessInstance(AHRNBundleInfo bundleInfo, AHRNInstance commonInstance) {
        // Both names are required here, unlike the either-name check in fetchBusinessInstance.
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getModuleName()) || TextUtils.isEmpty(bundleInfo.getBundleName())) {
            RNLogUtil.e(TAG, "createBusinessInstance, error: bundleInfo not ready, " + bundleInfo);
            mPreloadStatusObservable.onError(250,
                    "bundleInfo not ready:" + bundleInfo);
            return null;
        }
        // The instance must have finished preloading; its manager supplies the context the
        // business script is loaded into.
        if (commonInstance == null || commonInstance.getInstance() == null || !commonInstance.isPreLoaded()) {
            RNLogUtil.e(TAG, "createBusinessInstance, error: commonInstance not ready, " + commonInstance);
            mPreloadStatusObservable.onError(251,
                    "commonInstance not ready:" + commonInstance);
            return null;
        }

        // An empty path is reported with its own error code before any file check.
        String absoluteFilePath = bundleInfo.getAbsoluteFilePath();
        if(TextUtils.isEmpty(absoluteFilePath)){
            RNLogUtil.e(TAG, "createBusinessInstance, error: file path is empty!");
            mPreloadStatusObservable.onError(252,
                    "file path is empty:" + absoluteFilePath);
            return null;
        }

        boolean isFromAsset = bundleInfo.getAbsoluteFilePath().startsWith("assets://");
        if (!isFromAsset) {
            File bundleFile = new File(absoluteFilePath);
            if (!bundleFile.exists()) {
                RNLogUtil.e(TAG, "createBusinessInstance, error: file not exist!");
                mPreloadStatusObservable.onError(253,
                        "file not exist:" + bundleFile + commonInstance);
                return null;
            }
        }

        // 加载业务bundle
        RNLogUtil.d(TAG, "createBusinessInstance, absoluteFilePath:" + absoluteFilePath);
        // The business script runs in the same runtime as the already loaded common bundle, so no
        // new manager is built.
        ReactInstanceManager reactInstanceManager = commonInstance.getInstance();
        long createStartTime = System.currentTimeMillis();
        // Null while the background context creation has not yet finished.
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            RNLogUtil.e(TAG, "createBusinessInstance, error: react context is null!");
            mPreloadStatusObservable.onError(254,
                    "react context is null: " + commonInstance);
            return null;
        }
        try {
            // Asset and file loads use the same flags; the file variant passes the path both as
            // file name and as source URL.
            if (isFromAsset) {
                reactContext.getCatalystInstance()
                        .loadScriptFromAssets(mAppContext.getAssets(), absoluteFilePath, false, true);
            } else {
                reactContext.getCatalystInstance()
                        .loadScriptFromFile(absoluteFilePath, absoluteFilePath, false, true);
            }

            RNLogUtil.d(TAG, "createBusinessInstance, cost time :" + (System.currentTimeMillis() - createStartTime));
            // The pooled common instance object itself becomes the business instance: its metadata
            // is overwritten and its hit count restarts at 1.
            commonInstance.setHitCounts(1);
            commonInstance.setLastUsedTimeNow();
            commonInstance.setBundleName(bundleInfo.getBundleName());
            commonInstance.setFileSize(getTotalSpace(absoluteFilePath));
            commonInstance.setModuleName(bundleInfo.getModuleName());
            commonInstance.setBundleName(bundleInfo.getBundleName());
            commonInstance.setVersion(bundleInfo.getVersion());

            // The state change is reported to observers, and business-loaded is the state
            // cacheBusinessReactInstance and the cache lookups check.
            setInstanceState(AHRNInstance.RNInstanceState.STATE_BUSINESS_LOADED, "", commonInstance);

            // 回调统计状态
            mPreloadStatusObservable.onBusinessBundleLoaded(createBusiness_preRecycleRam,
                    createBusiness_preloadCommonNum, mBusinessInstanceCache.size(), 0,
                    System.currentTimeMillis() - createBusiness_startTime, commonInstance);

            // 加载业务包后，预加载轮询
            createCommon_cause = 1;  // recycle
            // One common instance was just consumed, so the pool is topped up, tagged with the
            // recycle cause.
            checkToPreloadCommonInstanceIfNeed();
            return commonInstance;
        } catch (Throwable t) {
            // Any failure marks the instance as errored and runs a non-aggressive recycle check;
            // the null return makes the caller release the instance and report an error.
            t.printStackTrace();
            RNLogUtil.e(TAG, "createBusinessInstance, error:" + t);
            mPreloadStatusObservable.onError(255,
                    "other error: " + t + ", instance: " + commonInstance);
            setInstanceState(AHRNInstance.RNInstanceState.STATE_ERROR, "create business instance error", commonInstance);
            performRecycleCheck(false);
            return null;
        }
    }

    /**
     * 获取bundle文件大小，assets://开头的文件从assets中获取，文件不存在时返回0
     *
     * @param absoluteFilePath
     * @return
     */
    private long getTotalSpace(String absoluteFilePath) {
        long fileSize = 0;
        boolean isFromAsset = absoluteFilePath.startsWith("assets://");
        if (isFromAsset) {
            fileSize = FileUtils.getAssetsFileSize(mAppContext, absoluteFilePath.replace("assets://", ""));
        } else {
            File bundleFile = new File(absoluteFilePath);
            if (bundleFile.exists()) {
                fileSize = bundleFile.length();
            }
        }

        return fileSize;
    }

    /**
     * 有些RNInstance在创建的时候，mDefaultBackButtonImpl/mCurrentActivity对象指向了默认值，这里需要更新成 当前值
     * <p>
     * CatalystInstanceImpl  mNativeModuleCallExceptionHandler
     * <p>
     * 如果 当前值 为null，就不必修改了
     *
     * @param bundleInfo
     * @param instance
     */
    private synchronized void updateBusinessInstanceField(AHRNBundleInfo bundleInfo, AHRNInstance instance) {
        // Silently skipped when there is nothing to update.
        if (instance == null || instance.getInstance() == null || bundleInfo == null) {
            return;
        }
        ReactInstanceManager reactInstanceManager = instance.getInstance();

        // The activity and back handler come from the caller; a null one leaves the instance's
        // current value in place.
        Activity activity = bundleInfo.getCurrentActivity();
        DefaultHardwareBackBtnHandler backBtnHandler = bundleInfo.getDefaultHardwareBackBtnHandler();
        // Wraps the caller's handler, which may be null, together with bundleInfo, so a native
        // module exception also marks this bundle's cached instance recycled.
        NativeModuleCallExceptionHandler exceptionHandler = new NativeModuleCallExceptionHandlerWrapper(bundleInfo.getNativeModuleCallExceptionHandler(), bundleInfo);
        try {
            if (backBtnHandler != null) {
                // Fields are set by name through reflection because ReactInstanceManager exposes
                // no setter for them.
                ReflectionUtils.setField(reactInstanceManager, "mDefaultBackButtonImpl", backBtnHandler);
            }
            if (exceptionHandler != null) {
                ReflectionUtils.setField(reactInstanceManager, "mNativeModuleCallExceptionHandler", exceptionHandler);
                // The CatalystInstanceImpl keeps its own handler reference, so it is replaced too;
                // the inner try lets a missing context fail here without skipping the activity
                // update.
                try {
                    // 由于无法保证getCurrentReactContext不为空，这里针对异常捕获
                    ReflectionUtils.setField((CatalystInstanceImpl) reactInstanceManager.getCurrentReactContext().getCatalystInstance(),
                            "mNativeModuleCallExceptionHandler", exceptionHandler);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (activity != null) {
                // The React context stores its activity as a WeakReference while the manager holds
                // a direct reference, so both are set.
                ReactContext mCurrentReactContext = (ReactContext) ReflectionUtils.getField(reactInstanceManager, "mCurrentReactContext");
                // 由于无法保证mCurrentReactContext不为空，这里针对异常捕获
                try {
                    ReflectionUtils.setFieldAll(mCurrentReactContext, "mCurrentActivity", new WeakReference<>(activity));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ReflectionUtils.setField(reactInstanceManager, "mCurrentActivity", activity);
            }
            RNLogUtil.d(TAG, "***** updateBusinessInstanceField, success *****");
        } catch (Throwable e) {
            // Any reflection failure is reported, leaving whatever fields were already set.
            e.printStackTrace();
            RNLogUtil.e(TAG, "updateBusinessInstanceField, error:" + e);
            mPreloadStatusObservable.onError(257,
                    "error: " + e + ", instance: " + instance + ", bundleinfo:" + bundleInfo);
        }
    }

    /**
     * 业务Bundle实例是否Ready
     *
     * @param bundleInfo
     * @return
     */
    public synchronized boolean isBusinessInstanceReady(AHRNBundleInfo bundleInfo) {
        // Read-only check: unlike getCachedBusinessInstance it never evicts a stale entry;
        // bundleInfo must be non-null.
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);
        return instance != null && instance.isBusinessLoaded();
    }

    /**
     * 返回是否有缓存的业务的Instance
     *
     * @param bundleInfo
     * @return
     */
    public synchronized boolean hasCachedBusinessInstance(AHRNBundleInfo bundleInfo) {
        // True for any cached entry, even one whose business bundle is no longer loaded.
        String bundleKey = bundleInfo.getBundleKey();
        return mBusinessInstanceCache.get(bundleKey) != null;
    }

    /**
     * 获取缓存的业务Bundle实例
     *
     * @return
     */
    private synchronized AHRNInstance getCachedBusinessInstance(AHRNBundleInfo bundleInfo) {
        // The bundle key selects the cache entry; an entry in any other state than business-loaded
        // is removed and destroyed instead of returned.
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);
        if (instance != null) {
            if (instance.isBusinessLoaded()) {
                RNLogUtil.d(TAG, "getCachedBusinessInstance hit mBusinessInstanceCache");
                return instance;
            } else {
                mBusinessInstanceCache.remove(bundleKey);
                destroyRNInstance(instance);

                RNLogUtil.e(TAG, "getCachedBusinessInstance hit mBusinessInstanceCache error");
            }
        }

        return null;
    }

    /**
     * 删除相关的bundleInfo的可用的instance
     *
     * @param bundleInfo
     * @return
     */
    public synchronized AHRNInstance removeUselessInstance(AHRNBundleInfo bundleInfo) {
        // The entry is not removed here. It is marked recycled so the recycle check can evict it
        // if isBusinessLoaded no longer holds; the return value is null when nothing is cached for
        // the key.
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);
        setInstanceState(AHRNInstance.RNInstanceState.STATE_RECYCLED, "", instance);
        RNLogUtil.w(TAG, "removeUselessInstance,  instance:" + instance);

        performRecycleCheck(false);

        return instance;
    }

    /**
     * 销毁RNInstance
     *
     * @param instance
     */
    private synchronized void destroyRNInstance(final AHRNInstance instance) {
        // Callers remove the instance from their own collections first; only the destroy call
        // itself is deferred to the main thread.
        if (instance == null || instance.getInstance() == null) {
            return;
        }

        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the main thread; a failure marks the instance as errored and is
                    // reported rather than thrown.
                    instance.getInstance().destroy();
                    RNLogUtil.d(TAG, "^^^ destroyRNInstance success, instance:" + instance);
                } catch (Throwable e) {
                    e.printStackTrace();
                    setInstanceState(AHRNInstance.RNInstanceState.STATE_ERROR, "destroy instance error", instance);
                    RNLogUtil.e(TAG, "^^^ destroyRNInstance exception: " + e);
                    mPreloadStatusObservable.onError(258,
                            "destroyRNInstance error: " + e + ", instance: " + instance);
                }
            }
        });
    }

    /**
     * 检查是否需要预加载通用的Bundle
     */
    private synchronized void checkToPreloadCommonInstanceIfNeed() {
        // Runs on the main thread and adds at most one instance per call. For example, with a
        // limit of 2 and an empty pool one instance starts, and a second needs another trigger
        // such as a later business load.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                RNLogUtil.d(TAG, "checkToPreloadCommonInstanceIfNeed");
                // Any in-flight load blocks a new one, so preloads never overlap through this
                // path.
                if (isCommonBundleLoading()) {
                    // 当前有bundle正在加载中
                    RNLogUtil.w(TAG, "checkToPreloadCommonInstanceIfNeed, commonIsLoading, return");
                    return;
                }

                int maxPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxPreloadInstanceCount();
                // Only the steady-state limit counts here; the launch extra from
                // startPreloadCommonInstance is not refilled.
                if(maxPreloadInstanceCount > mPreloadedCommonInstance.size()){
                    // 步骤1-预加载
                    createCommonInstance();
                }else{
                    RNLogUtil.d(TAG, "checkToPreloadCommonInstanceIfNeed, no need create common!");
                }
            }
        });
    }

    /**
     * 检查是否有等待中的业务Bundle，有的话用预加载的共通实例创建
     */
    private synchronized void checkToCreateBusinessInstanceIfNeed() {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is waiting, or the slot was already served.
                if (mLoadingBusinessBundleInfo == null || mLoadingBusinessCreateCallBack == null) {
                    return;
                }

                RNLogUtil.d(TAG, "checkToCreateBusinessInstanceIfNeed, bundleInfo:" + mLoadingBusinessBundleInfo);
                // An empty pool leaves the request pending for a later completion.
                if (!mPreloadedCommonInstance.isEmpty()) {
                    AHRNInstance commonInstance = mPreloadedCommonInstance.remove(0);
                    // If the removed entry is null or not preloaded the pending slot is kept as
                    // is, so the waiting caller is not answered on this pass.
                    if(commonInstance != null && commonInstance.isPreLoaded()){
                        // 预加载后，直接加载业务包
                        AHRNInstance businessInstance = createBusinessInstance(mLoadingBusinessBundleInfo, commonInstance);
                        // Same release-and-error path as fetchBusinessInstance, but the callback
                        // comes from the pending slot.
                        if (businessInstance == null) {
                            RNLogUtil.e(TAG, "checkToLoadBusinessInstanceIfNeed, create business error ");
                            releaseCommonInstance(commonInstance);
                            mLoadingBusinessCreateCallBack.onReactInstanceError();
                        } else {
                            RNLogUtil.d(TAG, "checkToLoadBusinessInstanceIfNeed, success");
                            // 缓存
                            cacheBusinessReactInstance(mLoadingBusinessBundleInfo, businessInstance);

                            updateBusinessInstanceField(mLoadingBusinessBundleInfo, businessInstance);
                            // 回调
                            mLoadingBusinessCreateCallBack.onReactInstanceCreated(businessInstance);
                        }
                        // Cleared after success or failure so the same caller is answered only
                        // once.
                        mLoadingBusinessBundleInfo = null;
                        mLoadingBusinessCreateCallBack = null;
                    }
                }
            }
        });
    }

    /**
     * 创建一份共通Bundle的实例，并在后台预加载
     */
    private synchronized void createCommonInstance() {
        // 从配置信息获取，可以每次动态获取
        String commonBundlePath = AHRNManagerConfig.getInstance().getCommonBundlePath();
        // The path is read from config on each call, so a changed path applies to the next
        // instance; an empty one fails the pending caller, if any.
        if (TextUtils.isEmpty(commonBundlePath)) {
            if(mLoadingBusinessCreateCallBack != null){
                mLoadingBusinessCreateCallBack.onReactInstanceError();
            }
            return;
        }

        // Asset paths are trusted to exist; plain files are checked before a manager is built for
        // them.
        boolean isFromAsset = commonBundlePath.startsWith("assets://");
        if (!isFromAsset) {
            File bundleFile = new File(commonBundlePath);
            if (!bundleFile.exists()) {
                RNLogUtil.e(TAG, "=== createCommonInstance, error: file not exist!");
                if (mLoadingBusinessCreateCallBack != null) {
                    mLoadingBusinessCreateCallBack.onReactInstanceError();
                }
                mPreloadStatusObservable.onError(259,
                        "createCommonInstance file not exist, path:" + commonBundlePath);
                return;
            }
        }

        // Final locals captured by the listener so each instance reports its own start time and
        // memory baseline.
        final long createCommon_startTime = System.currentTimeMillis();
        final long createCommon_preRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);

        RNLogUtil.d(TAG, "=== createCommonInstance, start");
        // MainReactPackage always comes first, then the configured common package when it could be
        // created.
        List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.add(new MainReactPackage());

        final ReactPackage commonReactPackage = createCommonReactPackage();
        if (null != commonReactPackage) {
            reactPackages.add(commonReactPackage);
        }

        // Built in the RESUMED lifecycle state with a wrapper carrying no bundle info, so native
        // errors from a common instance are only reported and never trigger recycling.
        final ReactInstanceManager instanceManager = ReactInstanceManager
                .builder()
                .setApplication(mAppContext)
                .setLoadCommLoaderAsyn(true)
                .addPackages(reactPackages)
                .setJSBundleFile(commonBundlePath)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandlerWrapper(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        RNLogUtil.e(TAG, "=== createCommonInstance, native error");
                        mPreloadStatusObservable.onError(260,
                                "createCommonInstance native error:" + e);
                        e.printStackTrace();
                    }
                }))
                .build();

        // Notified before context creation starts, with the same package instance the manager was
        // built with.
        mCommonReactContextInitializeListener.onStartCreatingInitialContext(commonReactPackage, instanceManager);

        // Metadata comes from config, not from the path, so it reflects config at creation time.
        final AHRNInstance instance = new AHRNInstance();
        instance.setVersion(AHRNManagerConfig.getInstance().getCommonBundleVersion());
        instance.setInstance(instanceManager);
        instance.setBundleName(AHRNManagerConfig.getInstance().getCommonBundleFileName());
        instance.setModuleName(AHRNManagerConfig.getInstance().getCommonBundleModuleName());
        instance.setFileSize(getTotalSpace(commonBundlePath));

        // Reported as preloading before the background load begins.
        setInstanceState(AHRNInstance.RNInstanceState.STATE_PRELOADING, "", instance);
        // If creation had already started, no listener is attached and the instance never joins
        // the pool.
        if(!instanceManager.hasStartedCreatingInitialContext()){
            // The listener is added before the count goes up and before creation starts, so a fast
            // completion cannot run ahead of either.
            instanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    RNLogUtil.d(TAG, "=== createCommonInstance, success " + context);

                    mCommonReactContextInitializeListener.onReactContextInitialized(commonReactPackage, instanceManager);

                    // Clamped so an extra callback cannot leave the count negative and block the
                    // isCommonBundleLoading checks.
                    mCommonBundleLoadingCount--;
                    RNLogUtil.d(TAG, "=== createCommonInstance end, current preloading count:" + mCommonBundleLoadingCount);
                    if (mCommonBundleLoadingCount < 0) {
                        RNLogUtil.e(TAG, "=== createCommonInstance reset current preloading count to 0");
                        mCommonBundleLoadingCount = 0;
                    }

                    // Fires once per launch batch: with 3 started, the third completion brings the
                    // count to 0 and sends onPreloadInited, the total being recomputed from
                    // current config.
                    if (mIsPreloadingCommonInstanceForLaunch && mCommonBundleLoadingCount == 0) {
                        mIsPreloadingCommonInstanceForLaunch = false;
                        int maxLaunchPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxLaunchedPreloadCountForBusiness();
                        int maxPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxPreloadInstanceCount();
                        int totalCount = maxLaunchPreloadInstanceCount + maxPreloadInstanceCount;
                        mPreloadStatusObservable.onPreloadInited(preloadInit_preRecycleRam, 0, totalCount,
                                System.currentTimeMillis() - preloadInit_startTime, totalCount, instance);
                    }

                    // Appended at the back, so fetches take the longest-waiting instance from the
                    // front.
                    setInstanceState(AHRNInstance.RNInstanceState.STATE_PRELOADED, "", instance);
                    mPreloadedCommonInstance.add(instance);

                    // 回调通知预加载共通bundle完成
                    mPreloadStatusObservable.onCommonBundleInited(createCommon_preRecycleRam,
                            System.currentTimeMillis() - createCommon_startTime, createCommon_cause);

                    // 检查是否有业务Bundle需要
                    checkToCreateBusinessInstanceIfNeed();
                }
            });

            // Raised before createReactContextInBackground so the listener's decrement always
            // follows this increment.
            mCommonBundleLoadingCount++;
            RNLogUtil.d(TAG, "=== createCommonInstance start, current preloading count:" + mCommonBundleLoadingCount);
            instanceManager.createReactContextInBackground();
        }
    }

    /**
     * Has to be set before the first common instance is created.
     */
    public synchronized void setCommonReactContextInitializeListener(CommonReactContextInitializeListener listener) {
        mCommonReactContextInitializeListener = listener;
    }

    /** A common instance taken for a business that could not be made: back to the pool if preloaded, else destroyed. */
    private void releaseCommonInstance(AHRNInstance commonInstance) {
        // Reinserting at index 0 makes this the next instance that fetchBusinessInstance or the
        // pending path takes.
        if (commonInstance.isPreLoaded()) {
            mPreloadedCommonInstance.add(0, commonInstance);
        } else {
            destroyRNInstance(commonInstance);
        }
    }

    /**
     * Synchronized so the polling worker in onCommonInstanceUpdate reads the count under the same
     * lock as the main thread.
     */
    private synchronized boolean isCommonBundleLoading() {
        return mCommonBundleLoadingCount > 0;
    }

    /**
     * 回收检查，清除出错的实例和多余的未被引用的业务实例
     *
     * @param shouldDestroyAllNoRetainedBusinessInstance
     */
    private synchronized void performRecycleCheck(boolean shouldDestroyAllNoRetainedBusinessInstance) {
        // Free memory, pool size and the cache contents are snapshotted before any eviction so the
        // recycled report can compare before and after.
        long preRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);
        int preloadCommonNum = mPreloadedCommonInstance.size();
        ArrayList<AHRNInstance> preRecycleInstanceList = getCurrentBusinessInstanceCacheInfo();

        // 移除共通预加载的失败的Bundle
        for (AHRNInstance instance : mPreloadedCommonInstance) {
            // Errored common instances are destroyed here.
            if (instance != null && instance.isError()) {
                destroyRNInstance(instance);
                RNLogUtil.w(TAG, "performRecycleCheck, common remove:" + instance);
            }
        }

        // 过滤掉失败的Bundle
        ArrayList<String> errorBundles = new ArrayList<>();
        // Only business-loaded entries with a retain count of zero or less become eviction
        // candidates; retained ones are never removed by this method.
        HashMap<String, AHRNInstance> noRetainedBusinessInstanceMap = new HashMap<>();
        RNLogUtil.d(TAG, "performRecycleCheck, Business Cache current size start:" + mBusinessInstanceCache.size());
        for (Map.Entry<String, AHRNInstance> entry : mBusinessInstanceCache.entrySet()) {
            if (entry == null) {
                continue;
            }

            String bundleKey = entry.getKey();
            AHRNInstance instance = entry.getValue();
            // Entries with no manager or no loaded business bundle are collected as errors and
            // removed in every mode.
            if (instance == null || instance.getInstance() == null || !instance.isBusinessLoaded()) {
                // 出现错误了
                errorBundles.add(bundleKey);
                continue;
            }

            if (instance.getRetainCount() <= 0) {
                noRetainedBusinessInstanceMap.put(bundleKey, instance);
            }
        }

        // Error removal happens before the size is compared, so removeCount below reflects the
        // cache without them.
        removeUselessBusinessInstances(errorBundles);
        RNLogUtil.d(TAG, "performRecycleCheck, Business Cache current size end :" + mBusinessInstanceCache.size());

        // No unretained entry means nothing is evictable, and no recycled report is sent.
        if (noRetainedBusinessInstanceMap.isEmpty()) {
            // 没有不需要了的instance，直接退出
            return;
        }

        // 移除内存告警的所有Business ReactInstance
        if (shouldDestroyAllNoRetainedBusinessInstance) {
            // Memory-pressure mode: every unretained entry goes, whatever the cache limit.
            removeUselessBusinessInstances(noRetainedBusinessInstanceMap.keySet());
            ArrayList<AHRNInstance> afterRecycleInstanceList = getCurrentBusinessInstanceCacheInfo();
            mPreloadStatusObservable.onBusinessBundleRecycled(preRecycleRam, preloadCommonNum,
                    preRecycleInstanceList, afterRecycleInstanceList);
            return;
        }

        // 移除一部分最少使用的Business ReactInstance
        int maxCacheBusinessInstanceCount = AHRNManagerConfig.getInstance().getMaxCacheBusinessInstanceCount();
        // Cache size over the configured limit, e.g. 5 entries with a limit of 3 gives 2.
        int removeCount = mBusinessInstanceCache.size() - maxCacheBusinessInstanceCount;
        RNLogUtil.d(TAG, "performRecycleCheck, should remove count:" + removeCount);

        // At or below the limit nothing is evicted.
        if (removeCount <= 0) {
            RNLogUtil.d(TAG, "performRecycleCheck, no need to recycle bus cache, current size:" + mBusinessInstanceCache.size());
            return;
        }

        int noRetainedBusinessInstanceCount = noRetainedBusinessInstanceMap.size();
        // When the excess is at least the number of unretained entries, all of them go, e.g.
        // excess 2 with 2 unretained; retained entries can still keep the cache above the limit.
        if (removeCount >= noRetainedBusinessInstanceCount) {
            removeUselessBusinessInstances(noRetainedBusinessInstanceMap.keySet());
            ArrayList<AHRNInstance> afterRecycleInstanceList = getCurrentBusinessInstanceCacheInfo();
            mPreloadStatusObservable.onBusinessBundleRecycled(preRecycleRam, preloadCommonNum,
                    preRecycleInstanceList, afterRecycleInstanceList);
            return;
        }

        // Otherwise the unretained entries are ordered oldest use first and only the excess count
        // is taken, e.g. 4 unretained with excess 2 evicts the 2 least recently used.
        List<Map.Entry<String, AHRNInstance>> entryList = new ArrayList<Map.Entry<String, AHRNInstance>>(noRetainedBusinessInstanceMap.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String, AHRNInstance>>() {
            @Override
            public int compare(Map.Entry<String, AHRNInstance> o1, Map.Entry<String, AHRNInstance> o2) {
                // Ascending by last-used time, so the least recently used entry sorts first.
                return (int) (o1.getValue().getLastUsedTime() - o2.getValue().getLastUsedTime());
            }
        });

        ArrayList<String> removeBundles = new ArrayList<>();
        for (int i = 0; i < removeCount; i++) {
            removeBundles.add(entryList.get(i).getKey());
        }

        removeUselessBusinessInstances(removeBundles);
        ArrayList<AHRNInstance> afterRecycleInstanceList = getCurrentBusinessInstanceCacheInfo();
        mPreloadStatusObservable.onBusinessBundleRecycled(preRecycleRam, preloadCommonNum,
                preRecycleInstanceList, afterRecycleInstanceList);
    }

    /**
     * Snapshot of the non-null cache values, used for logging and the recycled report.
     */
    private synchronized ArrayList<AHRNInstance> getCurrentBusinessInstanceCacheInfo() {
        ArrayList<AHRNInstance> list = new ArrayList<>();
        for (Map.Entry<String, AHRNInstance> item : mBusinessInstanceCache.entrySet()) {
            if (item.getValue() != null) {
                list.add(item.getValue());
            }
        }
        RNLogUtil.d(TAG, "current business cache info: " + list);
        return list;
    }

    /**
     * A null collection is ignored.
     */
    private synchronized void removeUselessBusinessInstances(Collection<String> bundles) {
        if (bundles != null) {
            for (String bundleKey : bundles) {
                removeUselessBusinessInstance(bundleKey);
            }
        }
    }

    /**
     * 从缓存中移除业务Bundle的实例并销毁
     *
     * @param bundleKey
     */
    private synchronized void removeUselessBusinessInstance(String bundleKey) {
        // An empty key is skipped; a key with no entry yields null, which destroyRNInstance
        // ignores.
        if (!TextUtils.isEmpty(bundleKey)) {
            AHRNInstance instance = mBusinessInstanceCache.remove(bundleKey);
            destroyRNInstance(instance);
            RNLogUtil.w(TAG, "removeUselessBusinessInstance, business remove:" + instance);
        }
    }

    /**
     * 外部引用的RNInstance，都需要添加进来，引用数量+1
     *
     * @param instance
     */
    public void increaseInstanceRetainCount(AHRNInstance instance) {
        // Not synchronized and never triggers a recycle check; a null instance is only logged.
        RNLogUtil.d(TAG, "^^^ increaseInstanceRetainCount, instance: " + instance);
        if (instance != null) {
            instance.increaseRetainCount();
        }
    }

    /**
     * 外部引用的RNInstance，都需要添加进来，引用数量+1
     *
     * @param manager
     */
    public void increaseInstanceRetainCount(ReactInstanceManager manager) {
        // Finds the cached business instance by identity of its manager; an unmanaged manager
        // resolves to null and only the log line results.
        RNLogUtil.d(TAG, "^^^ increaseInstanceRetainCount, manager: " + manager);
        AHRNInstance instance = null;
        if (manager != null) {
            for (Map.Entry<String, AHRNInstance> item : mBusinessInstanceCache.entrySet()) {
                if (item == null || item.getValue() == null) {
                    continue;
                }
                if (item.getValue().getInstance() == manager) {
                    instance = item.getValue();
                    break;
                }
            }
        }
        increaseInstanceRetainCount(instance);
    }

    /**
     * 外部引用的RNInstance释放了，引用数量-1
     *
     * @param instance
     */
    public void decreaseInstanceRetainCount(AHRNInstance instance) {
        // When the count reaches zero, the options entry, attached root views, event listeners,
        // activity and handlers are detached so the cached runtime keeps no reference to a closed
        // screen.
        RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, instance: " + instance);
        if (instance != null) {
            instance.decreaseRetainCount();
            if (instance.getRetainCount() == 0) {
                removeInstanceBundle(instance.getInstance());
                destroyInstanceMangerViewReference(instance.getInstance());
                destroyInstanceMangerActivityReference(instance.getInstance());
                destroyInstanceMangerCallBackReference(instance.getInstance());
            }
        }

        // Runs on every call, even for a null instance, so the cache limit is re-enforced after
        // each release.
        performRecycleCheck(false);
    }

    /**
     * 外部引用的RNInstance释放了，引用数量-1
     *
     * @param manager
     */
    public void decreaseInstanceRetainCount(ReactInstanceManager manager) {
        // Managed managers go through the retain-count path; an unmanaged one is destroyed right
        // away on the calling thread with no recycle check.
        RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, manager: " + manager);
        if (manager != null) {
            AHRNInstance instance = null;
            for (Map.Entry<String, AHRNInstance> item : mBusinessInstanceCache.entrySet()) {
                if (item == null || item.getValue() == null) {
                    continue;
                }
                if (item.getValue().getInstance() == manager) {
                    instance = item.getValue();
                    break;
                }
            }

            if (instance != null) {
                // 管理中的实例
                decreaseInstanceRetainCount(instance);
            } else {
                // 直接销毁
                try {
                    removeInstanceBundle(manager);
                    manager.destroy();
                    RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, destroy useless manager: " + manager);
                } catch (Throwable e) {
                    e.printStackTrace();
                    RNLogUtil.e(TAG, "^^^ decreaseInstanceRetainCount, destroy useless manager error: " + manager);
                }
            }
        }
    }

    /**
     * 外部创建RNInstanceManager的时候，需要调用下面的接口存储创建信息
     *
     * @param instanceManager
     * @param customOptions
     */
    public void setInstanceBundle(ReactInstanceManager instanceManager, Bundle customOptions) {
        // Stored by the manager reference and dropped when that manager's retained instance is
        // released or the manager is destroyed as unmanaged.
        mInstanceBundleMap.put(instanceManager, customOptions);
    }

    /**
     * 获取对应的创建信息
     *
     * @param instanceManager
     * @return
     */
    public Bundle getInstanceBundle(ReactInstanceManager instanceManager) {
        // Null when nothing was stored for this manager.
        return mInstanceBundleMap.get(instanceManager);
    }

    /**
     * 移除InstanceManager对应的创建信息
     *
     * @param instanceManager
     */
    private void removeInstanceBundle(final ReactInstanceManager instanceManager) {
        // Not synchronized, like setInstanceBundle.
        RNLogUtil.d(TAG, "^^^ removeInstanceBundle, instanceManager: " + instanceManager);
        if (mInstanceBundleMap.containsKey(instanceManager)) {
            mInstanceBundleMap.remove(instanceManager);
        }
    }

    /**
     * 销毁InstanceManager的view相关的引用，避免内存泄露
     *
     * @param instanceManager
     */
    private void destroyInstanceMangerViewReference(final ReactInstanceManager instanceManager) {
        // Fields are read by reflection because the manager does not expose its root views or
        // listener set.
        try {
            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerViewReference, instanceManager: " + instanceManager);
            final Field viewsField = ReflectionUtils.findField(instanceManager, "mAttachedRootViews");
            List<ReactRootView> allRootViews = new ArrayList<>();

            // Iterating a copy keeps the loop independent of any change that unmounting makes to
            // the manager's own list.
            List<ReactRootView> reactRootViews = (List<ReactRootView>) viewsField.get(instanceManager);
            if (reactRootViews != null) {
                allRootViews.addAll(reactRootViews);
                for (ReactRootView reactRootView : allRootViews) {
                    if (reactRootView != null) {
                        reactRootView.unmountReactApplication();
                    }
                }
            }

            // Also removes the preload listener that createCommonInstance attached, as well as any
            // added by outside code.
            final Field listenersField = ReflectionUtils.findField(instanceManager, "mReactInstanceEventListeners");
            Collection<ReactInstanceManager.ReactInstanceEventListener> allListeners = Collections.synchronizedSet(new HashSet<ReactInstanceManager.ReactInstanceEventListener>());
            Collection<ReactInstanceManager.ReactInstanceEventListener> listeners = (Collection<ReactInstanceManager.ReactInstanceEventListener>) listenersField.get(instanceManager);
            if (listeners != null) {
                allListeners.addAll(listeners);
                for (ReactInstanceManager.ReactInstanceEventListener listener : allListeners) {
                    if (listener != null) {
                        // Removed through the public API, one by one from a copy of the set.
                        instanceManager.removeReactInstanceEventListener(listener);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            RNLogUtil.e(TAG, "destroyInstanceMangerViewReference, error:" + e);
            mPreloadStatusObservable.onError(261,
                    "destroyInstanceMangerViewReference error:" + e);
        }
    }

    /**
     * 清理实例的Activity相关的引用
     *
     * @param instanceManager
     */
    private synchronized void destroyInstanceMangerActivityReference(final ReactInstanceManager instanceManager) {
        try {
            // Clears only the manager's direct reference; the context's weak reference set in
            // updateBusinessInstanceField is left.
            ReflectionUtils.setField(instanceManager, "mCurrentActivity", null);
            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerActivityReference success, instance:" + instanceManager);
        } catch (Throwable e) {
            e.printStackTrace();
            RNLogUtil.e(TAG, "^^^ destroyInstanceMangerActivityReference error:" + e);
        }
    }

    /**
     * 清理实例的Callback相关的引用
     *
     * @param instanceManager
     */
    private synchronized void destroyInstanceMangerCallBackReference(final ReactInstanceManager instanceManager) {
        // Nulls the handlers that updateBusinessInstanceField installed on the manager.
        try {
            ReflectionUtils.setField(instanceManager, "mDefaultBackButtonImpl", null);
            ReflectionUtils.setField(instanceManager, "mNativeModuleCallExceptionHandler", null);
            // Inner try so a missing context does not hide the outer success log.
            try {
                ReflectionUtils.setField((CatalystInstanceImpl) instanceManager.getCurrentReactContext().getCatalystInstance(),
                        "mNativeModuleCallExceptionHandler", null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerCallBackReference success, instance:" + instanceManager);
        } catch (Throwable e) {
            e.printStackTrace();
            RNLogUtil.e(TAG, "^^^ destroyInstanceMangerCallBackReference error:" + e);
        }
    }

    /**
     * 缓存业务Bundle的实例
     *
     * @param bundleInfo
     * @param instance
     */
    private synchronized void cacheBusinessReactInstance(AHRNBundleInfo bundleInfo, AHRNInstance instance) {
        // Both names must be present; a failure is reported and the instance is simply not cached.
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getModuleName()) || TextUtils.isEmpty(bundleInfo.getBundleName())) {
            mPreloadStatusObservable.onError(262,
                    "cacheBusinessReactInstance bundle info error:" + bundleInfo);
            return;
        }

        // Only business-loaded instances may enter the cache, matching what
        // getCachedBusinessInstance expects.
        if (instance == null || instance.getInstance() == null || !instance.isBusinessLoaded()) {
            mPreloadStatusObservable.onError(263,
                    "cacheBusinessReactInstance instance error:" + bundleInfo + ", instance:" + instance);
            return;
        }

        String bundleKey = bundleInfo.getBundleKey();
        RNLogUtil.d(TAG, "cacheBusinessReactInstance, bundleKey:" + bundleKey + ", instance:" + instance);
        // An empty bundle key skips caching without any report.
        if (!TextUtils.isEmpty(bundleKey) && instance != null && instance.isBusinessLoaded()) {
            mBusinessInstanceCache.put(bundleKey, instance);
        }
    }

    /**
     * 设置RNInstance实例的执行状态
     *
     * @param currentState
     * @param error
     * @param instance
     */
    private synchronized void setInstanceState(AHRNInstance.RNInstanceState currentState,
                                                String error, final AHRNInstance instance) {
        // Null is ignored, and repeated identical states are not reported; observers get the new
        // and previous state before the instance itself is updated.
        if (instance != null) {
            AHRNInstance.RNInstanceState preState = instance.getCurrentState();
            if (preState != currentState) {
                mPreloadStatusObservable.onStateChanged(currentState, preState, error, instance);
                instance.setCurrentState(currentState);
            }
        }
    }

    /**
     * 共通Bundle更新的时候调用，清除已预加载的共通实例并重新预加载
     */
    public synchronized void onCommonInstanceUpdate() {
        // No handler exists before init, so the refresh cannot be scheduled.
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ onCommonInstanceUpdate, not inited return");
            return;
        }

        // A separate thread because the refresh waits by polling, which must not block the caller
        // or the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearPreloadedCommonInstanceAndCheckToPreloadNewOne();
            }
        }).start();
    }

    private void clearPreloadedCommonInstanceAndCheckToPreloadNewOne() {
        RNLogUtil.e(TAG, "~~~~~~ onCommonInstanceUpdate, clear PreloadedCommonInstance And CheckToPreloadNewOne");
        // 等待所有正在加载的共通Bundle加载完成
        while (isCommonBundleLoading()) {
            // Each check takes the lock only briefly, so loads can finish on the main thread
            // between polls every 50 ms; an interrupt is printed and waiting goes on.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Everything still in the pool was built from the old common bundle, so all of it is
        // destroyed.
        synchronized (this) {
            for (AHRNInstance instance : mPreloadedCommonInstance) {
                if (instance != null) {
                    destroyRNInstance(instance);
                    RNLogUtil.w(TAG, "onCommonInstanceUpdate, common remove:" + instance);
                }
            }
            // Cleared right away, while the destroy calls run later on the main thread.
            mPreloadedCommonInstance.clear();
        }

        // Posting lets checkToPreloadCommonInstanceIfNeed post its own check, so the new instance
        // is created on the main thread, one per trigger.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                checkToPreloadCommonInstanceIfNeed();
            }
        });
    }

    /**
     * 为ReactInstance增加Native的Module
     *
     * @param instanceManager
     * @param packageToInject
     */
    public synchronized void extendNativeModules(ReactInstanceManager instanceManager, ReactPackage packageToInject) {
        // Adds the package's native modules to an existing runtime without rebuilding it.
        RNLogUtil.d(TAG, "extendNativeModules, instanceManager = " + instanceManager
                + ", packageToInject:" + packageToInject);
        // Both arguments are required; either being null only logs.
        if (instanceManager == null) {
            RNLogUtil.e(TAG, "extendNativeModules, instanceManager is null");
            return;
        }

        if (packageToInject == null) {
            RNLogUtil.e(TAG, "extendNativeModules, packageToInject is null");
            return;
        }

        ReactContext reactContext = instanceManager.getCurrentReactContext();
        ReactApplicationContext reactApplicationContext;
        // Reuses the current context when it is an application context, otherwise builds one on
        // the application.
        if (reactContext instanceof ReactApplicationContext) {
            reactApplicationContext = (ReactApplicationContext) reactContext;
        } else {
            reactApplicationContext = new ReactApplicationContext(mAppContext);
        }
        // Without a current context the final getCatalystInstance call throws, and the catch logs
        // it.
        try {
            NativeModuleRegistryBuilder nativeModuleRegistryBuilder =
                    new NativeModuleRegistryBuilder(reactApplicationContext, instanceManager, false);
            // Registry built from this one package, then merged into the running CatalystInstance.
            nativeModuleRegistryBuilder.processPackage(packageToInject);
            NativeModuleRegistry nativeModuleRegistry = nativeModuleRegistryBuilder.build();
            instanceManager.getCurrentReactContext().getCatalystInstance()
                    .extendNativeModules(nativeModuleRegistry);
        } catch (Throwable e) {
            RNLogUtil.e(TAG, "extendNativeModules, error!");
            e.printStackTrace();
        }
    }

    /**
     * 注册预加载共通Bundel状态监听
     *
     * @param listener
     */
    public void registerPreloadStatusListener(IPreloadStatusListener listener) {
        // Null listeners are ignored.
        if (listener != null) {
            mPreloadStatusObservable.registerObserver(listener);
        }
    }

    /**
     * 取消注册预加载共通Bundel状态监听
     *
     * @param listener
     */
    public void unregisterBundelUpdateStatusListener(IPreloadStatusListener listener) {
        // Null listeners are ignored.
        if (listener != null) {
            mPreloadStatusObservable.unregisterObserver(listener);
        }
    }


    /**
     * 判断是否是主进程
     *
     * @param context
     * @return
     */
    private static boolean isMainProcess(Context context) {
        // A null process name, as getProcessName returns when the pid is not found, counts as not
        // main.
        String processName = getProcessName(context);
        return context.getPackageName().equals(processName);
    }

    /**
     * Matches the current pid against the running process list; null when that list is null or has
     * no match.
     */
    private static String getProcessName(Context context) {
        String pName = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager
                .getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
                if (runningProcess.pid == android.os.Process.myPid()) {
                    pName = runningProcess.processName;
                    break;
                }
            }
        }
        return pName;
    }

    /**
     * RN内部回调
     */
    private class NativeModuleCallExceptionHandlerWrapper implements NativeModuleCallExceptionHandler {
        /**
         * The wrapped handler may be null; the bundle info is set only by the two-argument
         * constructor.
         */
        private NativeModuleCallExceptionHandler mHandler;
        private AHRNBundleInfo mBundleInfo;

        /**
         * Used for common instances: exceptions are reported and passed on, with no recycling.
         */
        public NativeModuleCallExceptionHandlerWrapper(NativeModuleCallExceptionHandler handler) {
            mHandler = handler;
        }

        /**
         * Used for business instances so an exception can recycle that bundle's cached runtime.
         */
        public NativeModuleCallExceptionHandlerWrapper(NativeModuleCallExceptionHandler handler,
                                                       AHRNBundleInfo bundleInfo) {
            mHandler = handler;
            mBundleInfo = bundleInfo;
        }

        @Override
        public void handleException(Exception e) {
            // Reports first, then recycles the bundle's instance, then passes the exception on to
            // the wrapped handler.
            RNLogUtil.e(TAG, "----------- Native Module Call Exception[Wrapper], error  ----------- \n" + e);
            mPreloadStatusObservable.onError(266,
                    "error: " + e);
            // removeUselessInstance marks the cached entry recycled and runs a recycle check under
            // this manager's lock.
            if (mBundleInfo != null) {
                removeUselessInstance(mBundleInfo);
            }
            // The caller's own handler still sees the exception after recycling.
            if (mHandler != null) {
                mHandler.handleException(e);
            }
        }
    }

    /**
     * Lets outside code see each common manager at the start of context creation and again once
     * its context is initialized.
     */
    public interface CommonReactContextInitializeListener {
        /**
         * 初始化开始
         * @param reactPackage
         * @param instanceManager
         */
        void onStartCreatingInitialContext(ReactPackage reactPackage, ReactInstanceManager instanceManager);

        /**
         * 初始化成功
         * @param reactPackage
         * @param instanceManager
         */
        void onReactContextInitialized(ReactPackage reactPackage, ReactInstanceManager instanceManager);
    }

    /**
     * Loaded on the first getInstance call, which creates the single manager.
     */
    private static class SingletonHolder {
        private static final AHRNInstanceManager INSTANCE = new AHRNInstanceManager();
    }
}
