/*
 * Supplies React Native with this app's native modules and view managers. Each createNativeModules
 * call builds new HCNetworkManager, VideoPublishManager and ImagePickerModule instances bound to
 * the given context. createViewManagers returns the stock ReactWebViewManager.
 */
package com.calbedor.heycar.reactpackages;

import com.calbedor.heycar.javamodules.HCNetworkManager;
import com.calbedor.heycar.javamodules.ImagePickerModule;
import com.calbedor.heycar.javamodules.VideoPublishManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.webview.ReactWebViewManager;

import java.util.ArrayList;
import java.util.List;

public class HCReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

        // New instances are created on every call, so no module is shared between React contexts.
        List<NativeModule> allNativeModules = new ArrayList<>();
        allNativeModules.add(new HCNetworkManager(reactContext));
        allNativeModules.add(new VideoPublishManager(reactContext));
        allNativeModules.add(new ImagePickerModule(reactContext));
        return allNativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> allViewManagers = new ArrayList<>();
        allViewManagers.add(new ReactWebViewManager());
        return allViewManagers;
    }
}
