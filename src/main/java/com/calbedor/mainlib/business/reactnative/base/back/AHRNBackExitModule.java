/*
 * Lets JavaScript ask the hosting screen to close itself through a promise-based bridge method.
 * Each call reads the exit handler and the caller's module name from the module's parameters and
 * checks that name against the handler's allow list. It then either rejects the promise with a
 * JSON string, or resolves it and posts the actual exit to the main thread.
 */
package com.calbedor.mainlib.business.reactnative.base.back;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

import org.json.JSONObject;

public class AHRNBackExitModule extends AHBaseJavaModule {

    private AHRNBackExitHandler mHandler;

    public AHRNBackExitModule(ReactApplicationContext reactContext
            , ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
    }

    @Override
    public String getName() {
        return "AHRNBackExitModule";
    }

    @ReactMethod
    public void invokeExit(Promise promise) {
        try {
            JSONObject data = new JSONObject();
            data.put("errorcode", "-1");
            initBackExitHandler();
            // A null allow list means there is no restriction. An empty list rejects every module,
            // because contains is false for any name. For example, with the list ["home"] and the
            // module name "detail", the promise is rejected with errorcode -1 and message no
            // permission.
            if (mHandler != null && promise != null) {
                final List<String> allowList = mHandler.getAllowExitModules();
                final String moduleName = getModuleName();
                if (allowList != null && !allowList.contains(moduleName)) {
                    data.put("message", "no permission");
                    String msg = data.toString();
                    promise.reject(msg);
                    return;
                }
                // The promise is settled before the exit runs, because the exit is only posted to
                // the main looper and happens after this method returns.
                promise.resolve("success");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.invokeExit(moduleName);
                    }
                });
            } else {
                data.put("message", "module or promise is null");
                String msg = data.toString();
                promise.reject(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initBackExitHandler() {
        Object obj = getParamValue("PARAM_BACK_EXIT_HANDLER");
        if (obj != null && obj instanceof AHRNBackExitHandler) {
            mHandler = (AHRNBackExitHandler) obj;
        }
    }

    /**
     * Falls back to an empty string when the parameter is absent or is not a String, so an unnamed
     * caller is checked against the allow list as "".
     */
    private String getModuleName() {
        String result = "";
        Object obj = getParamValue("PARAM_MODULE_NAME");
        if (obj != null && obj instanceof String) {
            result = (String) obj;
        }
        return result;
    }
}
