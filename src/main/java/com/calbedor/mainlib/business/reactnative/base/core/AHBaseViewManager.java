/*
 * Base view manager that keeps the ReactInstanceManager given at construction, for subclasses to
 * use.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.SimpleViewManager;

/**
 * 需要所属 ReactInstanceManager 的视图管理器基类（视图里再嵌 RN 页面时用）
 */
public abstract class AHBaseViewManager<T extends View> extends SimpleViewManager<T> {

    /**
     * May be null if the package's manager was never set.
     */
    protected ReactInstanceManager mInstanceManager;

    public AHBaseViewManager(ReactInstanceManager instanceManager) {
        mInstanceManager = instanceManager;
    }
}
