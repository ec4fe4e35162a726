/*
 * Builds, caches and hands out one React Native instance manager per module and version, through a
 * single process-wide instance. createAsync fills in a missing bundle file name and answers from
 * the manager cache when it can. Otherwise it records the module name as pending, so repeat
 * requests are dropped while one is in flight. It then asks the bundle update manager to fetch or
 * install the bundle and checks the installed version against the requested one. On the main
 * thread it builds the manager, hands it to the packages, reports it and caches it, and each
 * success or error path clears the pending entry. It also owns the message dispatcher passed to
 * native code and the cache of root views resized by layout messages.
 */
package com.calbedor.main.article.react;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.main.article.react.conmunication.EventR2NMessager;
import com.calbedor.main.article.react.conmunication.RootR2NMessager;
import com.calbedor.main.article.react.conmunication.WrapLayoutMessager;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactInstanceManagerBuilder;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerCreator {
    /**
     * Stores finished managers under module name plus requested version; createAsync reads it
     * before any bundle work, and the build callback writes to it.
     */
    private ReactInstanceManagerCache managerCache;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to an
     * instance that is only partly constructed.
     */
    private static volatile ReactInstanceManagerCreator mInstance;

    /**
     * This one dispatcher is put into every manager's custom options under "PARAM_TO_N_MESSAGER",
     * so observers registered here receive messages from every module.
     */
    private RootR2NMessager rootR2NMessager;
    private ReactRootViewCache reactRootViewCache;

    /**
     * //过滤重复调用
     */
    private List<String> creatingQueue;

    /**
     * The lock is taken only while the instance is still null; the second null check stops two
     * threads that both passed the first check from creating two instances.
     */
    public static ReactInstanceManagerCreator getInstance() {
        if (mInstance == null) {
            synchronized (ReactInstanceManagerCreator.class) {
                if (mInstance == null) {
                    mInstance = new ReactInstanceManagerCreator();
                }
            }
        }
        return mInstance;
    }

    private ReactInstanceManagerCreator() {
        managerCache = new ReactInstanceManagerCache();
        rootR2NMessager = new RootR2NMessager();
        reactRootViewCache = new ReactRootViewCache();
        creatingQueue = new ArrayList();

        // Registered up front, so "layout_change" messages can resize views in reactRootViewCache
        // before any caller registers an observer.
        rootR2NMessager.registerObserver(new WrapLayoutMessager());

    }

    /**
     * 异步创建
     * 直接传moduleName来创建Builder,同时要提供本地插件moduleName+".jsbundle"
     */
    public void createAsync(final Params params) {
        // Without a listener there is nowhere to report a result, so nothing is started.
        if (params == null || params.builderListener == null) {
            return;
        }
        // For example, moduleName "news" with no fileName gives fileName "news.jsbundle"; a
        // fileName the caller has already set is kept.
        if (!TextUtils.isEmpty(params.moduleName) && TextUtils.isEmpty(params.fileName)) {
            params.fileName = params.moduleName + ".jsbundle";
        }
        if (managerCache != null) {
            // A cache hit is reported at once on the caller's thread and skips the bundle check
            // entirely.
            ReactInstanceManager resultManager = managerCache.obtain(params.moduleName, params.moduleVersion);
            if (resultManager != null) {
                params.builderListener.onInstanceMangerBuilder(resultManager);
                return;
            }
        }

        if (creatingQueue != null) {
            //避免重复调用
            if (creatingQueue.contains(params.moduleName)) {
                return;
            }
            creatingQueue.add(params.moduleName);
        }

        /**下载插件 或者 使用本地插件创建 Builder*/
        checkNeedLoadBundle(params.moduleName, new IRNBundleInstallListener() {
            @Override
            public void onBundleInstall(String moduleName, String version) {
                // The version actually installed is compared with the one requested; a rejected
                // pair ends as error code 8 instead of a build.
                boolean isValidVersion = ReactInstanceManagerCache.isValidVersion(params.moduleVersion, version);
                if (!isValidVersion) {
                    if (creatingQueue != null) {
                        creatingQueue.remove(params.moduleName);
                    }
                    // onError clears the pending entry again and posts the listener's error to the
                    // main thread.
                    onError(moduleName, 8, "RN moduleVersion is Expired");
                } else {
                    // The build always runs on the main thread, either directly or posted to the
                    // main looper.
                    if (Looper.myLooper() == Looper.getMainLooper()) {    // 若当前是主线程
                        realCreateAsync(params);
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                realCreateAsync(params);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String moduleName, int errorKey, String msg) {
                // Errors reach the caller's listener on the main thread, and the pending entry is
                // cleared in the same step so a retry is accepted afterwards.
                if (Looper.myLooper() == Looper.getMainLooper()) {    // 若当前是主线程
                    params.builderListener.onError();
                    if (creatingQueue != null) {
                        creatingQueue.remove(params.moduleName);
                    }
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            params.builderListener.onError();
                            if (creatingQueue != null) {
                                creatingQueue.remove(params.moduleName);
                            }
                        }
                    });
                }
            }

            @Override
            public void complete() {

            }
        });

    }

    /**
     * 创建createAsync
     *
     * @param params
     */
    private void realCreateAsync(final Params params) {
        if (params == null || params.builderListener == null) {
            return;
        }
        // The common package and the official main package are appended after any packages the
        // caller supplied.
        if (params.packageList == null) {
            params.packageList = new ArrayList();
        }

        Bundle customOptions = new Bundle();
        customOptions.putString("PARAM_MODULE_NAME", params.moduleName);
        // The version stored here is read from the installed bundle directory, not taken from
        // params.moduleVersion.
        customOptions.putString("PARAM_MODULE_VERSION", AHRNDirManager.getModuleVersion(params.moduleName));
        customOptions.putSerializable("PARAM_TO_N_MESSAGER", rootR2NMessager);

        params.packageList.add(new AHCommonReactPackage());
        /***** 官方插件 */
        params.packageList.add(new MainReactPackage());

        /***替换各项参数 创建新的AHReactInstanceManagerBuilder对象*/
        final AHReactInstanceManagerBuilder builder = new AHReactInstanceManagerBuilder()
                .setCurrentActivity(params.activity)
                .setModuleName(params.moduleName)
                .setFileName(params.fileName)
                .setFilePath(params.filePath)
                .setJSMainModulePath(params.jSMainModulePath)
                .addPackages(params.packageList)
                .setPerformanceTest(true)
                .setDefaultHardwareBackBtnHandler(params.hardwareBackBtnHandler)
                .setCustomOptions(customOptions);

        // The build reports through the listener; only exceptions thrown synchronously reach the
        // catch block below.
        try {
            builder.build(new IReactInstanceBuilderListener() {//异步构建
                @Override
                public void onInstanceMangerBuilder(ReactInstanceManager instanceManager) {

                    // Each package that extends AHBaseReactPackage is given the finished manager,
                    // so its modules can reach the manager that owns them.
                    if (instanceManager != null) {
                        List<ReactPackage> list = builder.getReactPackages();
                        if (list != null) {
                            for (ReactPackage pack : list) {
                                if (pack != null && pack instanceof AHBaseReactPackage) {
                                    ((AHBaseReactPackage) pack).setReactInstanceManager(instanceManager);
                                }
                            }
                        }
                    }

                    // The caller is notified before the manager is cached; a null manager is still
                    // passed to the caller but is never cached.
                    if (params.builderListener != null) {
                        params.builderListener.onInstanceMangerBuilder(instanceManager);
                    }
                    if (instanceManager != null && managerCache != null) {
                        managerCache.addCache(params.moduleName, params.moduleVersion, instanceManager);
                    }

                    // Cleared only after caching, so a new request for this module finds the
                    // cached manager instead of starting a second build.
                    if (creatingQueue != null) {
                        creatingQueue.remove(params.moduleName);
                    }
                }

                @Override
                public void onError() {
                    if (params.builderListener != null) {
                        params.builderListener.onError();
                    }
                    if (creatingQueue != null) {
                        creatingQueue.remove(params.moduleName);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous failure clears the pending entry before the error is reported, so the
            // caller may retry straight away.
            if (creatingQueue != null) {
                creatingQueue.remove(params.moduleName);
            }
            if (params.builderListener != null) {
                params.builderListener.onError();
            }
        }
    }

    /**
     * 判断bundle是否需要先加载
     * 需要是异步回调
     *
     * @param moduleName RN插件名称
     * @param listener   加载开始 加载结束 监听
     */
    private void checkNeedLoadBundle(String moduleName, final IRNBundleInstallListener listener) {

        if (listener == null) {
            return;
        }
        // An empty name is reported at once as error code 9, without contacting the update
        // manager.
        if (TextUtils.isEmpty(moduleName)) {
            listener.onError(moduleName, 9, "RN moduleName is empty");
        } else {
            // Install and error results are forwarded unchanged to the listener; the complete
            // callback is ignored.
            RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(moduleName, new IRNBundleInstallListener() {
                @Override
                public void onBundleInstall(String installedModuleName, String version) {
                    listener.onBundleInstall(installedModuleName, version);
                }

                @Override
                public void onError(String failedModuleName, int code, String msg) {
                    listener.onError(failedModuleName, code, msg);
                }

                @Override
                public void complete() {

                }
            });
        }
    }

    /**
     * WrapLayoutMessager reads this shared cache to find the views it resizes.
     */
    public ReactRootViewCache obtainWrapLayoutCache() {
        return reactRootViewCache;
    }

    /**
     * Observers added here receive messages sent through the dispatcher that is shared with every
     * module.
     */
    public void registerObserver(EventR2NMessager item) {
        if (rootR2NMessager != null) {
            rootR2NMessager.registerObserver(item);
        }
    }

    public void unregisterObserver(EventR2NMessager item) {
        if (rootR2NMessager != null) {
            rootR2NMessager.unregisterObserver(item);
        }
    }

    /**
     * Mutable request object: createAsync may set fileName, and realCreateAsync appends packages
     * to packageList.
     */
    public static class Params {
        /*************** 加载bundle部分*******************/
        // RN插件名称
        public String moduleName;
        //RN插件版本
        public String moduleVersion;
        // bundle文件名
        public String fileName;
        // bundle文件路径
        public String filePath;
        // debug模式下使用的JS主模块路径
        public String jSMainModulePath;
        /*************** 生命周期部分*******************/
        public Activity activity;
        public DefaultHardwareBackBtnHandler hardwareBackBtnHandler;
        /*************** 其他部分*******************/
        public List<ReactPackage> packageList;
        public IReactInstanceBuilderListener builderListener;

        /**
         * In debug builds the JS main module path defaults to "index"; in other builds it stays
         * null unless the caller sets it.
         */
        public Params() {
            if (AHClientConfig.getInstance().isDebug()) {
                jSMainModulePath = "index";
            }
        }
    }
}
