/*
 * Serves as the base for protocols that page scripts call. A subclass lists label and method-name
 * pairs through getMethodTags, and executeMethod uses reflection to find a public method of that
 * name taking a JSONObject and a JsCallJavaCallback, then invokes it. The callback helpers build
 * replies shaped as returncode, message and an empty result object. The defaults (an empty version
 * and no private methods) mean calls are reported to analytics and never permission-checked unless
 * a subclass overrides them.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol;

import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适用于JS调用java的协议，封装了简单调用方法类
 */
public abstract class JSCallJavaProtocol implements Protocol {
    private static final String TAG = "JSCallJavaProtocol";

    /**
     * 协议版本，为空时上报调用事件
     */
    public String getVersion() {
        return "";
    }

    /**
     * 需要授权才能使用的协议方法
     */
    @Override
    public List<String> getPrivateProtocol() {
        return null;
    }
    
    /**
     * js调用java接口
     *
     * @param methodName 方法名
     * @param methodArgs 方法参数
     * @param callback   方法执行完毕后的回调
     * @throws Exception 异常
     */
    public void executeMethod(String methodName, JSONObject methodArgs, JsCallJavaCallback callback) throws Exception {
        // getMethods already includes inherited public methods, so walking up through superclasses
        // only re-scans them. The loop stops at Object.
        Class<?> clazz = this.getClass();

        while (clazz != Object.class) {
            Method[] methods = clazz.getMethods();

            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    // Parameter types must match exactly, so a method declared with a JSONObject
                    // subtype or a different callback type is skipped. If no method matches, the
                    // call returns without invoking the callback.
                    if (method.getParameterTypes().length == 2) {
                        if (method.getParameterTypes()[0] == JSONObject.class &&
                                method.getParameterTypes()[1] == JsCallJavaCallback.class) {

                            // Exceptions thrown by the target method arrive wrapped by reflection
                            // and propagate to the caller.
                            method.invoke(this, methodArgs, callback);
                            return;
                        }
                    }
                }
            }

            clazz = clazz.getSuperclass();
        }
    }

    /**
     * 错误回调
     */
    protected void callbackError(JsCallJavaCallback callback, String message) {
        // quote escapes the message into a JSON string. A null message becomes the text "null" via
        // String.valueOf. Error replies always use returncode 1.
        String temp = "{\"returncode\":1,\"message\":" + JSONObject.quote(String.valueOf(message)) + ",\"result\":{}}";
        JSONObject message_JSObject = null;
        try {
            message_JSObject = new JSONObject(temp);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (callback!= null) {
            callback.onCallback(message_JSObject);
        }
    }

    /**
     * 成功回调
     */
    protected void callbackSuccess(JsCallJavaCallback callback, String message) {
        // Same shape as callbackError but with returncode 0.
        String temp = "{\"returncode\":0,\"message\":" + JSONObject.quote(String.valueOf(message)) + ",\"result\":{}}";
        JSONObject message_JSObject = null;
        try {
            message_JSObject = new JSONObject(temp);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (callback!= null) {
            callback.onCallback(message_JSObject);
        }
    }

    /**
     * 指定返回码的回调
     */
    protected void callbackNormal(JsCallJavaCallback callback,int returncode ,String message) {
        // Any int is written as the returncode. For example, 5 with message "x" yields
        // {"returncode":5,"message":"x","result":{}}.
        String temp = "{\"returncode\":" +returncode+",\"message\":" + JSONObject.quote(String.valueOf(message)) + ",\"result\":{}}";
        JSONObject message_JSObject = null;
        try {
            message_JSObject = new JSONObject(temp);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackNormal", e);
        }
        if (callback!= null) {
            callback.onCallback(message_JSObject);
        }
    }

    /**
     * 该协议管理的js调用java方法
     *
     * @return 方法标签
     */
    public abstract List<JSCallJavaMethodInfo> getMethodTags();

    /**
     * The view calls this hook on each registered protocol when the bridge framework is ready. By
     * default it does nothing.
     */
    public void onJsBridgeFrameworkReady(){

    }

    /**
     * js调用java传入的回调
     */
    public interface JsCallJavaCallback {
        /**
         * json回调
         *
         * @param jsonObject json
         */
        void onCallback(JSONObject jsonObject);
    }

    /**
     * Pairs the label the page calls with the Java method name it dispatches to. The view reads
     * the label both when binding and when unbinding, so changing it after registration makes
     * removal unbind the new label instead of the one that was bound.
     */
    public static class JSCallJavaMethodInfo {
        /**
         * 标识
         */
        private String mMethodLable;
        /**
         * 标识对应的方法名
         */
        private String mMethodName;
        
        public JSCallJavaMethodInfo(String methodLable, String methodName) {
            mMethodLable = methodLable;
            mMethodName = methodName;
        }

        public String getMethodLable() {
            return mMethodLable;
        }

        public void setMethodLable(String methodLable) {
            this.mMethodLable = methodLable;
        }

        public String getMethodName() {
            return mMethodName;
        }

        public void setMethodName(String mMethodName) {
            this.mMethodName = mMethodName;
        }
    }
}
