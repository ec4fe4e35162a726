/*
 * Sets up and starts React Native preloading around a shared "common" bundle. initRNManagerConfig
 * waits briefly on a background thread, asks RNBundleUpdateManager for the common bundle, and once
 * it is installed, moves to the main looper. There it stores the bundle's path and version in
 * AHRNManagerConfig, registers three listeners, initializes AHRNInstanceManager and starts the
 * common preload instance. Later installs of a newer common bundle refresh the stored path and
 * version and notify the instance manager. Preload status events go to RNPreloadLogReporter.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.os.Handler;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.common.reactnative.preload.manager.AHRNManagerConfig;
import com.calbedor.common.reactnative.preload.manager.IPreloadStatusListener;
import com.calbedor.common.reactnative.preload.util.RNLogUtil;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;

/**
 * AH RN预加载配置类
 */
public class RNPreloadConfig {
    private static final String TAG = "RNPreloadConfig[dev-rn] ";

    /**
     * Key for both the directory lookup and the version lookup in AHRNDirManager, and the only
     * module the install listener reacts to.
     */
    public static final String COMMON_MODULE_NAME = "common";
    /**
     * Appended to the common module's unzip directory to form the bundle path.
     */
    public static final String COMMON_FILE_NAME = "common.jsbundle";

    /**
     * Empty until the main-thread setup in initRNManagerConfig fills it; later replaced only when
     * the install listener sees a newer common version.
     */
    private String mCurrentCommonBundlePath = "";
    private String mCurrentCommonBundleVersion = "";

    /**
     * Registered during initRNManagerConfig, so it only hears installs after setup has run;
     * installs of any module other than the common one are ignored.
     */
    private IRNBundleInstallListener mRNBundleInstallListener = new IRNBundleInstallListener() {
        @Override
        public void onBundleInstall(String module, String version) {
            RNLogUtil.d(TAG, "onBundleInstall, moduleName:" + module + ", version:" + version);
            if(COMMON_MODULE_NAME.equals(module)) {
                // Only acts when compareIsUpdate returns true for the stored version against the
                // incoming one, so a repeat install of the same version leaves the config alone.
                if(RNUpdateBundleEntity.compareIsUpdate(mCurrentCommonBundleVersion, version)) {
                    RNLogUtil.d(TAG, "onBundleInstall, common update!!!! oldVersion:" + mCurrentCommonBundleVersion + ", newVersion:" + version);
                    mCurrentCommonBundleVersion = version;
                    mCurrentCommonBundlePath = getCommonBundlePath();
                    // The config gets the new path and version before onCommonInstanceUpdate is
                    // called, so anything the instance manager reads from the config during that
                    // call already holds them.
                    AHRNManagerConfig.getInstance().setCommonBundleVersion(mCurrentCommonBundleVersion);
                    AHRNManagerConfig.getInstance().setCommonBundlePath(mCurrentCommonBundlePath);
                    AHRNInstanceManager.getInstance().onCommonInstanceUpdate();
                }
            }
        }

        @Override
        public void onError(String moduleName, int errorCode, String msg) {
            RNLogUtil.e(TAG, "onBundleInstall error, moduleName :" + moduleName + ", errorCode:" + errorCode + ", msg:" + msg);
        }

        @Override
        public void complete() {
            RNLogUtil.d(TAG, "onBundleInstall complete~");
        }
    };

    /**
     * Hands the ReactInstanceManager to the common package when context creation starts; this
     * works because initRNManagerConfig registers AHCommonReactPackage as the common package
     * class.
     */
    private AHRNInstanceManager.CommonReactContextInitializeListener mCommonReactContextInitializeListener = new AHRNInstanceManager.CommonReactContextInitializeListener() {
        @Override
        public void onStartCreatingInitialContext(ReactPackage pkg, ReactInstanceManager manager) {
            // If either argument is null, it logs and returns without touching the package.
            if(null == manager || null == pkg) {
                LogUtil.e(TAG, "onStartCreatingInitialContext, react package or instance is null");
                return;
            }
            if(pkg instanceof AHCommonReactPackage) {
                LogUtil.d(TAG, "onStartCreatingInitialContext, set react package's instance manger instance success~");
                ((AHCommonReactPackage)pkg).setReactInstanceManager(manager);
            }
            else {
                LogUtil.e(TAG, "onStartCreatingInitialContext, react package must be AHCommonReactPackage!");
            }
        }

        @Override
        public void onReactContextInitialized(ReactPackage pkg, ReactInstanceManager manager) {
            LogUtil.d(TAG, "onReactContextInitialized~");
        }
    };

    /**
     * Passes each preload event unchanged to the matching RNPreloadLogReporter method.
     */
    private IPreloadStatusListener mPreloadStatusListener = new IPreloadStatusListener() {

        @Override
        public void onPreloadInited(long pre_ram, int force_update, int reserved, long duration, int actual_num, AHRNInstance new_instance) {
            RNPreloadLogReporter.postPreloadInitEvent(pre_ram, force_update, reserved, duration, actual_num, new_instance);
        }

        @Override
        public void onCommonBundleInited(long pre_ram, long duration, int cause) {
            RNPreloadLogReporter.postCommonBundleInitEvent(pre_ram, duration, cause);
        }

        @Override
        public void onBusinessBundleLoaded(long pre_ram, int usable, int business_num, int hit_cache, long duration, AHRNInstance instance) {
            RNPreloadLogReporter.postLoadBusinessBundleEvent(pre_ram, usable, business_num, hit_cache, duration, instance);
        }

        @Override
        public void onBusinessBundleRecycled(long pre_ram, int env_num, ArrayList<AHRNInstance> pre_business_infos, ArrayList<AHRNInstance> later_business_infos) {
            RNPreloadLogReporter.postRecycleBusinessBundleEvent(pre_ram, env_num, pre_business_infos, later_business_infos);
        }

        @Override
        public void onStateChanged(AHRNInstance.RNInstanceState state, AHRNInstance.RNInstanceState pre_state, String error, AHRNInstance instance) {
            // Only transitions into the business-loaded or error state are reported; all other
            // state changes are dropped here.
            if(state == AHRNInstance.RNInstanceState.STATE_BUSINESS_LOADED || state == AHRNInstance.RNInstanceState.STATE_ERROR) {
                RNPreloadLogReporter.postStateChangeEvent(state.toString(), pre_state.toString(), error, instance);
            }
        }

        @Override
        public void onUseFullBundle(AHRNBundleInfo info) {
            RNPreloadLogReporter.postUseFullBundleEvent(info);
        }

        @Override
        public void onError(int errorType, String errormsg) {
            RNPreloadLogReporter.postErrorEvent(errorType, errormsg);
        }
    };

    /**
     * Builds the path as the common unzip directory plus "/common.jsbundle". For example, a
     * directory "/d/common" gives "/d/common/common.jsbundle". Any exception yields an empty
     * string instead.
     */
    public String getCommonBundlePath() {
        String path = "";
        try {
            String rnFileDir = "";
            rnFileDir = AHRNDirManager.getRNUNZipDirPath(COMMON_MODULE_NAME);
            path = rnFileDir + "/" + COMMON_FILE_NAME;
            RNLogUtil.d("MyApp[dev-rn]", "getCommonBundlePath, path:" + path);
        }
        catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    /**
     * Reads the installed common module version; an exception yields an empty string, which then
     * becomes the baseline for the next compareIsUpdate check.
     */
    public String getCommonBundleVersion() {
        String version = "";
        try {
            version = AHRNDirManager.getModuleVersion(COMMON_MODULE_NAME);
            RNLogUtil.d("MyApp[dev-rn]", "getCommonBundleVersion, version:" + version);
        }
        catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    /**
     * Returns at once. The work runs on a new thread that sleeps 500 ms before requesting the
     * common bundle. Any exception on that thread, including an interrupt during the sleep, is
     * printed, and the request is then never made.
     */
    public void initRNManagerConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    LogUtil.d("MyApp[dev-rn]", "initRNManagerConfig, start");
                    RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(COMMON_MODULE_NAME, new IRNBundleInstallListener() {
                        @Override
                        public void onBundleInstall(String module, String version) {
                            LogUtil.d("MyApp[dev-rn]", "initRNManagerConfig, onBundleInstall, module:" + module + ", version:" + version);
                            // The listener may be called off the main thread, so the config and
                            // instance-manager setup are posted to the application's main looper.
                            new Handler(AHBaseApplication.getInstance().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    //先把必要的参数配好
                                    mCurrentCommonBundlePath = getCommonBundlePath();
                                    mCurrentCommonBundleVersion = getCommonBundleVersion();
                                    // Allows one preload instance, zero launched preloads for
                                    // business bundles and zero cached business instances, so
                                    // business bundles are neither preloaded nor kept.
                                    AHRNManagerConfig.getInstance()
                                            .setCanDebug(AHClientConfig.getInstance().isDebug())
                                            .setMaxPreloadInstanceCount(1)
                                            .setMaxLaunchedPreloadCountForBusiness(0)
                                            .setMaxCacheBusinessInstanceCount(0)
                                            .setCommonBundlePath(mCurrentCommonBundlePath)
                                            .setCommonBundleVersion(mCurrentCommonBundleVersion)
                                            .setCommonBundleFileName(RNPreloadConfig.COMMON_FILE_NAME)
                                            .setCommonBundleModuleName(RNPreloadConfig.COMMON_MODULE_NAME);
                                    //注册监听
                                    RNBundleUpdateManager.getInstance().registerRNReLoadListenerListener(mRNBundleInstallListener);
                                    // init runs before the package class, the listeners and the
                                    // preload start are set on the manager.
                                    AHRNInstanceManager.getInstance().init(AHBaseApplication.getInstance());
                                    AHRNInstanceManager.getInstance().setCommonReactPackageClass(AHCommonReactPackage.class);
                                    AHRNInstanceManager.getInstance().setCommonReactContextInitializeListener(mCommonReactContextInitializeListener);
                                    AHRNInstanceManager.getInstance().registerPreloadStatusListener(mPreloadStatusListener);
                                    // Catches Throwable so a preload failure is printed and
                                    // reported through postErrorEvent with type 801 instead of
                                    // escaping the posted runnable on the main thread.
                                    try {
                                        AHRNInstanceManager.getInstance().startPreloadCommonInstance();
                                    }catch(Throwable e) {
                                        e.printStackTrace();
                                        RNPreloadLogReporter.postErrorEvent(801, "preload error:" + e);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String moduleName, int errorCode, String msg) {
                            // Only logs. In this case the config is not filled, no listeners are
                            // registered and preloading never starts.
                            LogUtil.e("MyApp[dev-rn]", "initRNManagerConfig, onError, module:" + moduleName + ", errorCode:" + errorCode + ", msg:" + msg);
                        }

                        @Override
                        public void complete() {
                            LogUtil.d("MyApp[dev-rn]", "initRNManagerConfig, complete");
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created then.
     */
    private static class SingletonHolder {
        private static final RNPreloadConfig INSTANCE = new RNPreloadConfig();
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private RNPreloadConfig() {
    }

    public static RNPreloadConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
