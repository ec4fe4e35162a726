/*
 * Routes named events between React Native module instances through one process-wide registry
 * keyed by event name. registerMessage and unRegisterMessage add or remove DispatcherBean entries
 * under the monitor. sendMessage snapshots the event's list under that monitor, then calls each
 * matching bean's listener outside it. A bean matches when its moduleNameList contains the
 * sender's module name. Listeners run on the sending thread, before sendMessage returns.
 */
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * react 之间通信
 */
public class AHRNEventManger {

    /**
     * Maps an event name to the beans registered for it across every module instance. Guarded by
     * this instance's lock.
     */
    private HashMap<String, List<DispatcherBean>> mEventDispatcherMap = new HashMap<>();

    /**
     * Holder idiom: the JVM initializes this class, and so builds the single instance, lazily and
     * thread-safely on the first getInstance call.
     */
    private static final class SINGLETON {
        private static final AHRNEventManger INSTANCE = new AHRNEventManger();
    }

    private AHRNEventManger() {

    }

    public static AHRNEventManger getInstance() {
        return SINGLETON.INSTANCE;
    }

    public synchronized void registerMessage(String event, DispatcherBean dispatcherBean) {
        if (!TextUtils.isEmpty(event) && dispatcherBean != null) {
            List<DispatcherBean> dispatcherBeans = mEventDispatcherMap.get(event);
            if (dispatcherBeans == null) {
                dispatcherBeans = new ArrayList<>();
                mEventDispatcherMap.put(event, dispatcherBeans);
            }
            // contains relies on equals, which DispatcherBean does not override, so this compares
            // identity; the same bean registered twice appears once.
            if (!dispatcherBeans.contains(dispatcherBean)) {
                dispatcherBeans.add(dispatcherBean);
            }
        }
    }

    public synchronized void unRegisterMessage(String event, DispatcherBean dispatcherBean) {
        if (!TextUtils.isEmpty(event) && dispatcherBean != null) {
            List<DispatcherBean> dispatcherBeans = mEventDispatcherMap.get(event);
            // The list stays in the map even when it becomes empty; sendMessage then simply finds
            // no match.
            if (dispatcherBeans != null && dispatcherBeans.contains(dispatcherBean)) {
                dispatcherBeans.remove(dispatcherBean);
            }
        }
    }

    /**
     * 转发某个数据
     *
     * @param event
     * @param currentModuleName
     * @param map
     */
    public void sendMessage(String event, String currentModuleName, ReadableMap map) {
        // The map is converted once, and the same Bundle instance is handed to every matching
        // listener.
        Bundle bundle = Arguments.toBundle(map);
        sendMessage(event, currentModuleName, bundle);
    }

    public void sendMessage(String event, String currentModuleName, Bundle bundle) {
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(currentModuleName)) {
            List<DispatcherBean> dispatcherBeans = null;
            // The copy lets listeners register or unregister during delivery without a
            // ConcurrentModificationException, and the monitor is not held while listener code
            // runs.
            synchronized (this) {
                List<DispatcherBean> registered = mEventDispatcherMap.get(event);
                if (registered != null) {
                    dispatcherBeans = new ArrayList<>(registered);
                }
            }
            if (dispatcherBeans != null) {
                for (DispatcherBean dispatcherBean : dispatcherBeans) {
                    // For example, a bean with moduleNameList ["index","chat"] receives an event
                    // sent from "chat" but not one sent from "cart".
                    if (dispatcherBean != null && dispatcherBean.moduleNameList != null && dispatcherBean.moduleNameList.contains(currentModuleName)) {
                        if (dispatcherBean.eventListener != null) {
                            dispatcherBean.eventListener.onReceiveEvent(event, bundle);
                        }
                    }
                }
            }
        }
    }

}
