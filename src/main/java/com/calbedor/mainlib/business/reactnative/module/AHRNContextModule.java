/*
 * React Native module, exposed as AHRNContextModule, that publishes a constant named bundle to
 * JavaScript. getConstants fills it with the module name and version read through the inherited
 * getParamValueString under PARAM_MODULE_NAME and PARAM_MODULE_VERSION, plus a plugin entry that
 * is always an empty string.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AHRNContextModule extends AHBaseJavaModule {

    public AHRNContextModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext, instanceManager);
    }

    @Override
    public String getName() {
        return "AHRNContextModule";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        final Map<String, Object> bundle = new HashMap<>();

        bundle.put("name", getParamValueString("PARAM_MODULE_NAME"));
        bundle.put("plugin", "");
        bundle.put("version", getParamValueString("PARAM_MODULE_VERSION"));
        constants.put("bundle", bundle);
        return constants;
    }

}
