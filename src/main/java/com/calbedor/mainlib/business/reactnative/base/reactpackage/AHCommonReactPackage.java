/*
 * Supplies the common container's native modules and view managers to a React instance. Entries
 * that need the owning instance receive getReactInstanceManager(), so setReactInstanceManager must
 * run before React calls these methods. The other entries get only the context, or nothing.
 * Creating AHRNAdEventModule here also makes this context the target of AHRNAdEventModule.notify.
 */
package com.calbedor.mainlib.business.reactnative.base.reactpackage;

import com.calbedor.mainlib.business.reactnative.advert.AHRNAdEventModule;
import com.calbedor.mainlib.business.reactnative.advert.AHRNAdViewManager;
import com.calbedor.mainlib.business.reactnative.base.back.AHRNBackExitModule;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.business.reactnative.module.AHRNAlbumMudule;
import com.calbedor.mainlib.business.reactnative.module.AHRNBottomSheetModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNCameraModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNContextModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNCookieModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNImageToolsModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNLocationModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNNetworkModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNShareModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNStringToolsModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNToastModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNUserInfoModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.business.reactnative.module.speech.AHRNSpeechModule;
import com.calbedor.mainlib.business.reactnative.view.loadhintview.AHRNLoadHintView;
import com.calbedor.mainlib.business.reactnative.view.reuselist.AHRNListViewManager;
import com.calbedor.mainlib.business.reactnative.view.ringview.AHRNRingViewManager;
import com.calbedor.mainlib.business.reactnative.view.viewpager.AHBannerViewManager;
import com.calbedor.mainlib.business.reactnative.view.webview.AHRNWebView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RN 通用容器的公共模块和视图
 */
public class AHCommonReactPackage extends AHBaseReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Builds fresh module objects on every call, so each React context gets its own set.
        List<NativeModule> modules = new ArrayList<>();
        // The first six modules take only the context.
        modules.add(new AHRNCookieModule(reactContext));
        modules.add(new AHRNToastModule(reactContext));
        modules.add(new AHRNUserInfoModule(reactContext));
        modules.add(new AHRNAlbumMudule(reactContext));
        modules.add(new AHRNShareModule(reactContext));
        modules.add(new AHRNCameraModule(reactContext));
        // From here on, modules also receive the instance manager, which is null if the package's
        // setter was never called.
        modules.add(new AHRNBackExitModule(reactContext, getReactInstanceManager()));
        modules.add(new AHRNContextModule(reactContext, getReactInstanceManager()));
        modules.add(new AHRNImageToolsModule(reactContext, getReactInstanceManager()));
        modules.add(new AHRNBottomSheetModule(reactContext, getReactInstanceManager()));
        modules.add(new AHRNLocationModule(reactContext, getReactInstanceManager()));
        modules.add(new AHRNNetworkModule(reactContext, getReactInstanceManager()));
        modules.add(new AHRNStringToolsModule(reactContext, getReactInstanceManager()));
        modules.add(new AHRNWindowModule(reactContext, getReactInstanceManager()));
        modules.add(new AHRNSpeechModule(reactContext, getReactInstanceManager()));
        // Its constructor replaces the static instance, so ad events now go to this context.
        modules.add(new AHRNAdEventModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // View managers are likewise created anew on every call.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new AHRNRingViewManager());
        viewManagers.add(new AHRNLoadHintView());
        // Only the banner and list managers receive the instance manager; the others use
        // no-argument constructors.
        viewManagers.add(new AHBannerViewManager(getReactInstanceManager()));
        viewManagers.add(new AHRNAdViewManager());
        viewManagers.add(new AHRNWebView());
        viewManagers.add(new AHRNListViewManager(getReactInstanceManager()));
        return viewManagers;
    }
}
