/*
 * React Native native module that signs a parameter map for JavaScript: signParams copies the map,
 * passes it to StringUtil.getInterfaceSign, and returns the resulting signature through the
 * callback.
 */
package com.calbedor.heycar.javamodules;

import com.calbedor.heycar.utils.StringUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.HashMap;

/**
 * 网络请求工具
 */
@ReactModule(name = HCNetworkManager.NAME)
public class HCNetworkManager extends ReactContextBaseJavaModule {
    static final String NAME = "HCNetworkManager";

    public HCNetworkManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void signParams(ReadableMap readableMap, Callback callback) {
        // Copies the bridge map into a plain HashMap because getInterfaceSign takes Java map
        // values.
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(readableMap.toHashMap());
        String sign = StringUtil.getInterfaceSign(params);
        // A missing callback means the signature is computed and then discarded.
        if (null != callback) {
            callback.invoke(sign);
        }
    }

}
