/*
 * Lets a package carry its owning ReactInstanceManager so subclasses can pass it to the modules
 * and view managers they create.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

/**
 * 需要持有所属 ReactInstanceManager 的 Package，模块创建时把它交给 AHBaseJavaModule。
 */
public abstract class AHBaseReactPackage implements ReactPackage {

    private ReactInstanceManager mReactInstanceManager;

    /**
     * Must be called before React asks for modules; otherwise subclasses hand null to their
     * constructors.
     */
    public void setReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        mReactInstanceManager = reactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }
}
