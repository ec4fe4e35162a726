package com.calbedor.common.reactnative.preload.manager;

import android.database.Observable;

import com.calbedor.common.reactnative.preload.entity.AHRNInstance;

import java.util.ArrayList;

/**
 * 把预加载状态转发给所有注册的 IPreloadStatusListener
 */
class PreloadStatusObservable extends Observable<IPreloadStatusListener> {

    private ArrayList<IPreloadStatusListener> observers() {
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }

    public void onCommonBundleInited(long preRam, long duration, int cause) {
        for (IPreloadStatusListener listener : observers()) {
            listener.onCommonBundleInited(preRam, duration, cause);
        }
    }

    public void onPreloadInited(long preRam, int forceUpdate, int reserved, long duration, int actualNum,
                                AHRNInstance instance) {
        for (IPreloadStatusListener listener : observers()) {
            listener.onPreloadInited(preRam, forceUpdate, reserved, duration, actualNum, instance);
        }
    }

    public void onError(int errorCode, String errorMsg) {
        for (IPreloadStatusListener listener : observers()) {
            listener.onError(errorCode, errorMsg);
        }
    }

    public void onBusinessBundleLoaded(long preRam, int usable, int businessNum, int hitCache, long duration,
                                       AHRNInstance instance) {
        for (IPreloadStatusListener listener : observers()) {
            listener.onBusinessBundleLoaded(preRam, usable, businessNum, hitCache, duration, instance);
        }
    }

    public void onBusinessBundleRecycled(long preRam, int envNum, ArrayList<AHRNInstance> preInstances,
                                         ArrayList<AHRNInstance> laterInstances) {
        for (IPreloadStatusListener listener : observers()) {
            listener.onBusinessBundleRecycled(preRam, envNum, preInstances, laterInstances);
        }
    }

    public void onStateChanged(AHRNInstance.RNInstanceState state, AHRNInstance.RNInstanceState preState,
                               String error, AHRNInstance instance) {
        for (IPreloadStatusListener listener : observers()) {
            listener.onStateChanged(state, preState, error, instance);
        }
    }
}
