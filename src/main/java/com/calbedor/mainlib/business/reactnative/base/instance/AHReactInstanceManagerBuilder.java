/*
 * Collects settings for one React Native screen through chained setters, checks that a JS bundle
 * and packages are available, and creates a ReactInstanceManager from them. The synchronous
 * build() always makes a new manager from the full bundle. The listener-based build(listener)
 * first asks AHRNInstanceManager for an instance from a "_custom.jsbundle" file beside the bundle.
 * When that attempt reports an error it builds from the full bundle instead. Both paths run
 * checkParams first, which fills mJSBundleFile, and both finish by registering the custom options,
 * the event listener and, when performance testing is on, timing data for the new manager.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.mainlib.business.reactnative.crash.AHRNCrashHandler;
import com.calbedor.mainlib.business.reactnative.utils.RNLogReporter;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.listeners.RNExceptionType;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class AHReactInstanceManagerBuilder {

    private String mModuleName;
    private String mFileName;
    private String mFilePath;
    private String mJSMainModulePath;
    private List<ReactPackage> mReactPackages;

    /**
     * Resolved by checkParams from mFilePath or from the module and file names; it stays null
     * until a build runs.
     */
    private String mJSBundleFile;
    //是否进行启动速度测试
    private boolean isPerformanceTest = true;
    /**
     * Set at the start of build(listener) and read later in onInstanceMangerBuilder, so the logged
     * time also covers the preload fetch.
     */
    private long mBuildStartTime;

    /**
     * Held weakly so the builder does not keep the activity alive; getCurrentActivity returns null
     * once the activity has been collected.
     */
    private WeakReference<Activity> mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;
    /**
     * Also weak: if the listener is collected before an instance is ready, it is simply not
     * attached.
     */
    private WeakReference<ReactInstanceManager.ReactInstanceEventListener> mInstanceEventListener;

    /**
     * Passed to AHRNInstanceManager.setInstanceBundle with every instance built; setCustomOptions
     * replaces it, null included.
     */
    private Bundle mCustomOptions = new Bundle();
    /**
     * The default handler only logs and prints the exception and does not rethrow it;
     * setNativeModuleCallExceptionHandler replaces it, and createBundleInfo passes the current
     * handler on to the preload path.
     */
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler = new NativeModuleCallExceptionHandler() {
        @Override
        public void handleException(Exception e) {
            LogUtil.e("AHRN[lff-rn]", "NativeModuleCallExceptionHandler: handleException-> "+e);
            e.printStackTrace();
        }
    };

    public AHReactInstanceManagerBuilder setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = new WeakReference<>(currentActivity);
        return this;
    }

    public Activity getCurrentActivity() {
        return (mCurrentActivity != null) ? mCurrentActivity.get() : null;
    }

    public AHReactInstanceManagerBuilder setModuleName(String moduleName) {
        this.mModuleName = moduleName;
        return this;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public AHReactInstanceManagerBuilder setFileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public AHReactInstanceManagerBuilder setFilePath(String filePath) {
        this.mFilePath = filePath;
        return this;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public AHReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.mJSMainModulePath = jsMainModulePath;
        return this;
    }

    public String getJSMainModulePath() {
        return mJSMainModulePath;
    }

    /**
     * Replaces any earlier list rather than appending to it; outside debug mode the list must be
     * non-null and non-empty for checkParams to pass.
     */
    public AHReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        this.mReactPackages = reactPackages;
        return this;
    }

    public List<ReactPackage> getReactPackages() {
        return mReactPackages;
    }

    public AHReactInstanceManagerBuilder setPerformanceTest(boolean isPerformanceTest) {
        this.isPerformanceTest = isPerformanceTest;
        return this;
    }

    public AHReactInstanceManagerBuilder addReactInstanceEventListener(ReactInstanceManager.ReactInstanceEventListener reactInstanceEventListener) {
        mInstanceEventListener = new WeakReference<>(reactInstanceEventListener);
        return this;
    }

    public AHReactInstanceManagerBuilder setDefaultHardwareBackBtnHandler(DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler){
        this.mDefaultHardwareBackBtnHandler = defaultHardwareBackBtnHandler;
        return this;
    }

    public DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler(){
        return mDefaultHardwareBackBtnHandler;
    }

    public AHReactInstanceManagerBuilder setCustomOptions(Bundle customOptions) {
        this.mCustomOptions = customOptions;
        return this;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler exceptionHandler){
        this.mNativeModuleCallExceptionHandler = exceptionHandler;
    }

    public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler(){
        return mNativeModuleCallExceptionHandler;
    }

    /**
     * The result arrives only through the listener: onInstanceMangerBuilder with an instance, or
     * onError when checks fail, the preload returns no instance, or an exception is caught here.
     */
    public void build(final IReactInstanceBuilderListener reactInstanceBuilderListener){
        try {
            if(checkParams()){
                RNLogReporter.reportJsBundleStartup(this.mModuleName);
                mBuildStartTime = AHRNPropertyManager.getTime();

                // Configured before the preload attempt so the fallback path can build from the
                // full bundle without repeating setup; the initial lifecycle state is RESUMED.
                final ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setCurrentActivity((mCurrentActivity!=null)?mCurrentActivity.get():null)
                        .setJSBundleFile(mJSBundleFile)
                        .setNativeModuleCallExceptionHandler(mNativeModuleCallExceptionHandler)
                        .addPackages(mReactPackages)
                        .setInitialLifecycleState(LifecycleState.RESUMED)
                        .setDefaultHardwareBackBtnHandler(mDefaultHardwareBackBtnHandler);
                // In debug builds developer support is turned on and the JS main module path is
                // set, so JS can be loaded through developer support instead of only from the
                // bundle file.
                if(AHClientConfig.getInstance().isDebug()){
                    builder.setJSMainModulePath(mJSMainModulePath)
                            .setUseDeveloperSupport(true);
                }
                //查看对应的bundle是否需要预加载
                fetchBusinessInstance(new AHRNInstanceManager.ReactInstanceCreateCallBack() {
                    @Override
                    public void onReactInstanceCreated(AHRNInstance instanceInfo) {
                        // A callback with no info or no manager counts as failure and goes
                        // straight to onError, with no fallback to the full bundle, unlike
                        // onReactInstanceError.
                        if(instanceInfo==null || instanceInfo.getInstance()==null){
                            if(reactInstanceBuilderListener!=null) {
                                reactInstanceBuilderListener.onError();
                            }
                            return;
                        }
                        ReactInstanceManager instance = instanceInfo.getInstance();
                        onInstanceMangerBuilder(instance);
                        if(reactInstanceBuilderListener!=null) {
                            reactInstanceBuilderListener.onInstanceMangerBuilder(instance);
                        }
                    }

                    //通过预加载bundle出现异常，还是要按照全量bundle逻辑执行
                    @Override
                    public void onReactInstanceError() {
                        if(builder==null){
                            if(reactInstanceBuilderListener!=null) {
                                reactInstanceBuilderListener.onError();
                            }
                            return;
                        }
                        // Fallback: builds from the full bundle path that checkParams resolved,
                        // then reports that the full bundle was used.
                        ReactInstanceManager instance = builder.build();
                        onInstanceMangerBuilder(instance);
                        // createBundleInfo runs again here, so the reported info carries a new
                        // timestamped key, not the one used in the failed fetch.
                        RNPreloadLogReporter.postUseFullBundleEvent(createBundleInfo());
                        LogUtil.e("AHRN[lff-rn]","onReactInstanceError: use full bundle file now!");
                        if(reactInstanceBuilderListener!=null) {
                            reactInstanceBuilderListener.onInstanceMangerBuilder(instance);
                        }
                    }
                });

            }else {
                if(reactInstanceBuilderListener!=null) {
                    reactInstanceBuilderListener.onError();
                }
            }
        } catch (Exception e) {
            // Any exception thrown while this method runs, including one from a callback invoked
            // before it returns, is turned into onError and reported together with the bundle
            // path.
            if(reactInstanceBuilderListener!=null) {
                reactInstanceBuilderListener.onError();
            }
            AHRNCrashHandler.getInstance().reportException(RNExceptionType.ERROR_TYPE_OTHER,e,mJSBundleFile);
            e.printStackTrace();
        }
    }


    /**
     * Synchronous variant: skips the preload lookup and returns a new manager built from the full
     * bundle, or null when checks fail or an exception is caught.
     */
    public ReactInstanceManager build(){
        try {
            if(checkParams()){
                RNLogReporter.reportJsBundleStartup(this.mModuleName);
                // 启动速度测试
                long start_time = AHRNPropertyManager.getTime();
                ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setCurrentActivity((mCurrentActivity!=null)?mCurrentActivity.get():null)
                        .setJSBundleFile(mJSBundleFile)
                        .setNativeModuleCallExceptionHandler(mNativeModuleCallExceptionHandler)
                        .addPackages(mReactPackages)
                        .setInitialLifecycleState(LifecycleState.RESUMED)
                        .setDefaultHardwareBackBtnHandler(mDefaultHardwareBackBtnHandler);
                if(AHClientConfig.getInstance().isDebug()){
                    builder.setJSMainModulePath(mJSMainModulePath)
                            .setUseDeveloperSupport(true);
                }
                ReactInstanceManager instanceManager = builder.build();
                if(instanceManager!=null){
                    // Same registration steps as onInstanceMangerBuilder, but timed from the local
                    // start_time.
                    AHRNInstanceManager.getInstance().setInstanceBundle(instanceManager,mCustomOptions);
                    if(mInstanceEventListener!=null && mInstanceEventListener.get()!=null) {
                        instanceManager.addReactInstanceEventListener(mInstanceEventListener.get());
                    }
                }
                if(instanceManager!=null && isPerformanceTest){
                    LogUtil.i(AHRNPropertyManager.TAG, "reactmanger create time: " + (AHRNPropertyManager.getTime() - start_time));
                    // The manager's hashCode is its key in AHRNPropertyManager; AHReactRootView
                    // uses the same hashCode when it registers the manager and logs content
                    // appearance.
                    AHRNPropertyManager.get().addModule(this.mModuleName, instanceManager.hashCode(), start_time);
                }
                return instanceManager;
            }
        } catch (Exception e) {
            AHRNCrashHandler.getInstance().reportException(RNExceptionType.ERROR_TYPE_OTHER,e,mJSBundleFile);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When the custom bundle file is missing, the callback's error path runs at once, which makes
     * build(listener) fall back to the full bundle; a null callback does nothing.
     */
    private void fetchBusinessInstance(AHRNInstanceManager.ReactInstanceCreateCallBack callBack){
        if(callBack!=null){
            AHRNBundleInfo bundleInfo = createBundleInfo();
            String newCustomJsBundlePath = bundleInfo.getAbsoluteFilePath();
            File file = new File(newCustomJsBundlePath);
            if(!file.exists()){
                LogUtil.e("AHRN[lff-rn]","fetchBusinessInstance custom bundle file not exists: "+newCustomJsBundlePath);
                callBack.onReactInstanceError();
                return;
            }
            AHRNInstanceManager.getInstance().fetchBusinessInstance(bundleInfo,callBack);
        }
    }

    private AHRNBundleInfo createBundleInfo(){
        AHRNBundleInfo bundleInfo = new AHRNBundleInfo();
        // Example: module "home" with file "index.jsbundle" gives the unzip directory of "home"
        // plus "/index_custom.jsbundle". replace acts on every ".jsbundle" in the whole path, not
        // only the suffix.
        String newCustomJsBundlePath = AHRNDirManager.getRNUNZipDirPath(getModuleName()) +"/"+ getFileName();
        newCustomJsBundlePath = newCustomJsBundlePath.replace(".jsbundle", "_custom.jsbundle");
        bundleInfo.setAbsoluteFilePath(newCustomJsBundlePath);
        bundleInfo.setModuleName(getModuleName());
        bundleInfo.setBundleName(getFileName());
        String moduleVersion = AHRNDirManager.getModuleVersion(getModuleName());
        bundleInfo.setVersion(moduleVersion);
        bundleInfo.setCurrentActivity(getCurrentActivity());
        bundleInfo.setDefaultHardwareBackBtnHandler(getDefaultHardwareBackBtnHandler());
        bundleInfo.setNativeModuleCallExceptionHandler(getNativeModuleCallExceptionHandler());
        // Appending the current milliseconds gives calls made at different moments different keys
        // for the same bundle.
        String bundleKey = bundleInfo.getBundleKey()+System.currentTimeMillis();
        bundleInfo.setBundleKey(bundleKey);
        LogUtil.e("AHRN[lff-rn]","createBundleInfo bundleKey: "+bundleKey);
        return bundleInfo;
    }

    /**
     * Shared by both outcomes of build(listener); a null instance skips registration and timing.
     */
    private void onInstanceMangerBuilder(ReactInstanceManager instance) {
        if (instance != null) {
            AHRNInstanceManager.getInstance().setInstanceBundle(instance, mCustomOptions);
            if (mInstanceEventListener != null && mInstanceEventListener.get() != null) {
                instance.addReactInstanceEventListener(mInstanceEventListener.get());
            }
        }
        if (instance != null && isPerformanceTest) {
            LogUtil.i(AHRNPropertyManager.TAG, "reactmanger create time: " + (AHRNPropertyManager.getTime() - mBuildStartTime));
            AHRNPropertyManager.get().addModule(this.mModuleName, instance.hashCode(), mBuildStartTime);
        }
    }

    /**
     * Passes when the application exists and the resolved path is non-empty, exists, ends in
     * ".jsbundle", and at least one package is set. In debug mode a non-empty JS main module path
     * also passes when those checks fail. As a side effect it sets mJSBundleFile, which both build
     * methods pass to React Native.
     */
    private boolean checkParams(){
        boolean isCheck = false;
        if(getApplication()!=null){
            mJSBundleFile = getJSBundleFile();
            if(TextUtils.isEmpty(mJSBundleFile) || !FileUtil.isFileExists(getApplication(),mJSBundleFile) || !mJSBundleFile.endsWith(".jsbundle") || mReactPackages==null || mReactPackages.size()<=0){
                isCheck = false;
            }else {
                isCheck = true;
            }
            if(!isCheck && AHClientConfig.getInstance().isDebug()){
                if(!TextUtils.isEmpty(mJSMainModulePath)){
                    isCheck = true;
                }else {
                    isCheck = false;
                }
            }
        }
        return isCheck;
    }

    /**
     * An explicit mFilePath takes priority. Otherwise the file name is joined under the module's
     * unzip directory. With neither, the empty string is returned, which checkParams rejects.
     */
    private String getJSBundleFile(){
        //JSBundleFile 文件
        String jsBundleFile = "";
        if(!TextUtils.isEmpty(mFilePath)){
            jsBundleFile = mFilePath;
        }else if(getApplication()!=null && !TextUtils.isEmpty(mModuleName) && !TextUtils.isEmpty(mFileName)){
            jsBundleFile =  AHRNDirManager.getRNUNZipDirPath(mModuleName)+"/"+mFileName;
        }
        return jsBundleFile;
    }

    /**
     * Returns null when the base application has no context, and checkParams then fails.
     */
    public Application getApplication(){
        return (AHBaseApplication.getContext()!=null)?(Application) (AHBaseApplication.getContext()):null;
    }
}
