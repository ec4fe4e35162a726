/*
 * Process-wide settings for the React Native preloader: where the common bundle is and how it is
 * named and versioned, how many instances may be preloaded or cached, and whether debugging is on.
 * There is one instance, created on the first getInstance call through a nested holder class.
 * Every setter returns the same object, so settings can be chained, e.g.
 * getInstance().setCommonBundlePath(p).setCommonBundleVersion(v). Only getMaxPreloadInstanceCount
 * replaces an out-of-range value; the other getters return what was stored.
 */
package com.calbedor.common.reactnative.preload.manager;

public class AHRNManagerConfig {
    private static final String TAG = "RNConfig[lff-rn] ";
    //1、公共部分
    //    公共bundle的路径
    private String mCommonBundlePath;
    //    公共bundle的版本
    private String mCommonBundleVersion;
    //    公共bundle的模块名字
    private String mCommonBundleModuleName;
    //    公共bundle的名字
    private String mCommonBundleFileName;
    //2、预加载部分
    private int mMaxLaunchedPreloadCountForBusiness = 0;  //预加载对应于业务bundle最大发起个数
    /**
     * Starts at 1, the same as its default, so an unconfigured preload limit is one instance.
     */
    private int mMaxPreloadInstanceCount = 1;   //预加载ReactInstance最大个数
    //3、业务部分
    private int mMaxCacheBusinessInstanceCount = 2;  //业务缓存RNInstance的最大个数
    private boolean mCanDebug = false;                  //是否可以debug

    private static final int DEFAULT_MAX_LAUNCHED_PRELOAD_COUNT_FOR_BUSINESS = 0;
    /**
     * Read by getMaxPreloadInstanceCount as the fallback when the stored limit is zero or
     * negative.
     */
    private static final int DEFAULT_MAX_PRELOAD_INSTANCE_COUNT = 1;
    private static final int DEFAULT_MAX_CACHE_BUSINESS_INSTANCE_COUNT = 2;


    /**
     * Private, so the holder below is the only place an instance is made.
     */
    private AHRNManagerConfig(){}

    //单例
    public static AHRNManagerConfig getInstance(){
        return AHRNManagerConfig.SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this class only when getInstance first touches it, and class
     * initialization runs once, so exactly one config is created.
     */
    private static class SingletonHolder {
        private static final AHRNManagerConfig INSTANCE = new AHRNManagerConfig();
    }

//--------------------------------------------getter setter---------------------------------------------

    public String getCommonBundlePath() {
        return mCommonBundlePath;
    }

    /**
     * Returns this so further setters can be chained on the same singleton.
     */
    public AHRNManagerConfig setCommonBundlePath(String commonBundlePath) {
        mCommonBundlePath = commonBundlePath;
        return this;
    }

    public String getCommonBundleVersion() {
        return mCommonBundleVersion;
    }

    public AHRNManagerConfig setCommonBundleVersion(String commonBundleVersion) {
        mCommonBundleVersion = commonBundleVersion;
        return this;
    }

    public String getCommonBundleModuleName() {
        return mCommonBundleModuleName;
    }

    public AHRNManagerConfig setCommonBundleModuleName(String commonBundleModuleName) {
        this.mCommonBundleModuleName = commonBundleModuleName;
        return this;
    }

    public String getCommonBundleFileName() {
        return mCommonBundleFileName;
    }

    public AHRNManagerConfig setCommonBundleFileName(String commonBundleFileName) {
        this.mCommonBundleFileName = commonBundleFileName;
        return this;
    }

    public int getMaxLaunchedPreloadCountForBusiness() {
        // No fallback is applied; the value starts at 0 and any stored number, negative included,
        // is returned as is.
        return mMaxLaunchedPreloadCountForBusiness;
    }

    public AHRNManagerConfig setMaxLaunchedPreloadCountForBusiness(int maxLaunchedPreloadCountForBusiness) {
        this.mMaxLaunchedPreloadCountForBusiness = maxLaunchedPreloadCountForBusiness;
        return this;
    }

    public int getMaxPreloadInstanceCount() {
        // Zero or negative values fall back to 1: stored 0 or -3 return 1, while stored 4 returns
        // 4.
        return mMaxPreloadInstanceCount <=0 ? DEFAULT_MAX_PRELOAD_INSTANCE_COUNT:mMaxPreloadInstanceCount;
    }

    public AHRNManagerConfig setMaxPreloadInstanceCount(int maxPreloadInstanceCount) {
        mMaxPreloadInstanceCount=maxPreloadInstanceCount;
        return this;
    }

    public int getMaxCacheBusinessInstanceCount() {
        // Unlike the preload limit, 0 or negative values are returned unchanged.
        return mMaxCacheBusinessInstanceCount;
    }

    public AHRNManagerConfig setMaxCacheBusinessInstanceCount(int maxCacheBusinessInstanceCount) {
        this.mMaxCacheBusinessInstanceCount = maxCacheBusinessInstanceCount;
        return this;
    }

    public boolean isCanDebug() {
        return mCanDebug;
    }

    public AHRNManagerConfig setCanDebug(boolean canDebug) {
        this.mCanDebug = canDebug;
        return this;
    }
}
