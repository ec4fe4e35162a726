/*
 * Base for bridge modules that read their instance's launch options. It keeps the owning
 * ReactInstanceManager and looks up that instance's Bundle in AHRNInstanceManager on every call,
 * so it sees options registered after construction.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import android.os.Bundle;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * 读取所属实例启动参数（容器 setCustomOptions 传入的 Bundle）的模块基类。
 */
public abstract class AHBaseJavaModule extends ReactContextBaseJavaModule {

    protected ReactInstanceManager mInstanceManager;

    public AHBaseJavaModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext);
        mInstanceManager = instanceManager;
    }

    protected Object getParamValue(String key) {
        Bundle bundle = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);
        // Null when no bundle is registered for this instance or the key is absent.
        return bundle != null ? bundle.get(key) : null;
    }

    protected String getParamValueString(String key) {
        Object value = getParamValue(key);
        // Non-string values, absent keys and missing bundles all map to "", so callers never
        // receive null.
        return value instanceof String ? (String) value : "";
    }
}
