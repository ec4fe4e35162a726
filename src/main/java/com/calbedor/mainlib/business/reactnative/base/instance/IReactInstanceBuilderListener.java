/*
 * Two-way result callback: onInstanceMangerBuilder delivers the built manager, and onError reports
 * that building failed.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import com.facebook.react.ReactInstanceManager;

/**
 * AHReactInstanceManagerBuilder.build(listener) 的结果回调
 */
public interface IReactInstanceBuilderListener {
    void onInstanceMangerBuilder(ReactInstanceManager instanceManager);

    void onError();
}
