/*
 * Bridge module whose constructor stores the newest instance in a static field. notify can
 * therefore forward ad data to JavaScript as a device event from code that holds no React context.
 */
package com.calbedor.mainlib.business.reactnative.advert;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * RN 广告监播：广告容器可见且数据就绪时，把它的广告参数以事件 "AHRNAdvertNotify" 交给 JS 上报
 * （发往最近创建的 RN 上下文）
 */
public class AHRNAdEventModule extends ReactContextBaseJavaModule {

    static final String EVENT_NAME = "AHRNAdvertNotify";

    private static AHRNAdEventModule sInstance;

    public AHRNAdEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Each newly created module replaces the previous one, so events reach only the most
        // recently created context.
        sInstance = this;
    }

    @Override
    public String getName() {
        return "AHRNAdEventModule";
    }

    public static void notify(ReadableMap data) {
        AHRNAdEventModule module = sInstance;
        // Events are dropped silently when no module exists yet or data is null.
        if (module == null || data == null) {
            return;
        }
        WritableMap event = Arguments.createMap();
        // Copies the caller's map into a new writable map before emitting it.
        event.merge(data);
        module.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, event);
    }
}
