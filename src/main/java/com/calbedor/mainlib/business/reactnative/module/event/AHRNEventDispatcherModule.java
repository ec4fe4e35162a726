/*
 * Exposes a React Native bridge module that lets JavaScript bundles publish named events to one
 * another through the shared AHRNEventManger singleton. A bundle calls addEventListener to
 * register one DispatcherBean per event name. That bean holds this module as its listener and the
 * list of module names whose sends it accepts. sendEvent tags each outgoing event with the
 * caller's module name, and the manager matches that name against those lists. Matching deliveries
 * come back through onReceiveEvent and are emitted to JavaScript on one device-event channel; the
 * beans this instance registered are unregistered when the catalyst instance is destroyed.
 */
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * event消息转发调度
 */
public class AHRNEventDispatcherModule extends AHBaseJavaModule implements IRNEventListener {

    /**
     * Holds this instance's bean for each event name. The bean is reused when the same event is
     * registered again, and clearEventListener walks this map on teardown.
     */
    private HashMap<String, DispatcherBean> mEventDispatcherMap = new HashMap<>();

    public AHRNEventDispatcherModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstancemanager) {
        super(reactContext, reactInstancemanager);
    }

    @Override
    public String getName() {
        return "AHRNEventDispatcherModule";
    }

    /**
     * 转发事件
     *
     * @param event
     * @param map
     * @param promise
     */
    @ReactMethod
    public void sendEvent(String event, ReadableMap map, Promise promise) {
        if (TextUtils.isEmpty(event)) {
            if (promise != null) {
                promise.reject("event null");
            }
            return;
        }
        // The sender identity is this module's PARAM_MODULE_NAME parameter, or "index" when it is
        // empty. Listeners match on this name, so sendEvent and addEventListener must apply the
        // same fallback.
        String currentModuleName = getParamValueString("PARAM_MODULE_NAME");
        if (TextUtils.isEmpty(currentModuleName)) {
            currentModuleName = "index";
        }
        // Delivery is synchronous: the manager calls onReceiveEvent on every matching listener
        // before the promise below is resolved.
        AHRNEventManger.getInstance().sendMessage(event, currentModuleName, map);
        if (promise != null) {
            promise.resolve("success");
        }
    }

    /**
     * 注册事件
     *
     * @param event
     * @param recvEventList 要接收哪些module发送过来的事件
     * @param promise
     */
    @ReactMethod
    public void addEventListener(String event, ReadableArray recvEventList, Promise promise) {
        if (TextUtils.isEmpty(event)) {
            if (promise != null) {
                promise.reject("event null");
            }
            return;
        }
        String currentModuleName = getParamValueString("PARAM_MODULE_NAME");
        if (TextUtils.isEmpty(currentModuleName)) {
            currentModuleName = "index";
        }
        List<String> moduleNameList = new ArrayList<>();
        // Any exception while reading the array is swallowed, so registration still goes ahead
        // with at least the caller's own name, which was added first.
        try {
            //默认会添加自己自己的消息
            moduleNameList.add(currentModuleName);
            if (recvEventList != null) {
                List<String> tmpmoduleNameList = Arguments.toList(recvEventList);
                if (tmpmoduleNameList != null) {
                    //去掉可能重复的
                    if (tmpmoduleNameList.contains(currentModuleName)) {
                        // remove(Object) drops only the first occurrence. For example,
                        // ["index","a"] sent from module "index" becomes ["a"], and the final list
                        // is ["index","a"].
                        tmpmoduleNameList.remove(currentModuleName);
                    }
                    //添加外部传入的
                    moduleNameList.addAll(tmpmoduleNameList);
                }
            }
        } catch (Exception e) {
        }
        // Reusing the existing bean keeps the object the manager already holds, so
        // registerMessage's contains check skips a second add and the new name list takes effect
        // in place.
        DispatcherBean dispatcherBean = mEventDispatcherMap.get(event);
        if (dispatcherBean == null) {
            dispatcherBean = new DispatcherBean();
            mEventDispatcherMap.put(event, dispatcherBean);
        }
        dispatcherBean.eventListener = this;
        // The list is replaced, not merged: registering the same event again overrides which
        // senders are accepted.
        dispatcherBean.moduleNameList = moduleNameList;
        AHRNEventManger.getInstance().registerMessage(event, dispatcherBean);
        if (promise != null) {
            promise.resolve("success");
        }
    }

    /**
     * 移除事件监听
     *
     * @param event
     */
    @ReactMethod
    public void removeEventListener(String event) {
        // The bean stays in the local map, so a later addEventListener for this event re-registers
        // that same object. An event that was never added yields a null bean, which
        // unRegisterMessage ignores.
        if (!TextUtils.isEmpty(event)) {
            DispatcherBean dispatcherBean = mEventDispatcherMap.get(event);
            AHRNEventManger.getInstance().unRegisterMessage(event, dispatcherBean);
        }
    }

    @Override
    public void onReceiveEvent(String event, Bundle bundle) {
        // Every event is multiplexed onto one emitter name, and JavaScript tells them apart by the
        // "event" field. "body" is null when the bundle is null.
        if (getReactApplicationContext() != null) {
            WritableMap et = Arguments.createMap();
            et.putString("event", event);
            et.putMap("body", bundle != null ? Arguments.fromBundle(bundle) : null);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("AHRNEventDispatcherEventReminder", et);
        }
    }

    /**
     * Runs on teardown so the singleton stops calling this module after its React instance is
     * gone.
     */
    private void clearEventListener() {
        Iterator<String> iterator = mEventDispatcherMap.keySet().iterator();
        while (iterator.hasNext()) {
            String event = iterator.next();
            if (!TextUtils.isEmpty(event)) {
                DispatcherBean dispatcherBean = mEventDispatcherMap.get(event);
                AHRNEventManger.getInstance().unRegisterMessage(event, dispatcherBean);
            }
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        clearEventListener();
    }
}
