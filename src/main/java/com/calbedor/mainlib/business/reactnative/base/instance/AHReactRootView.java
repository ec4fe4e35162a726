/*
 * Extends ReactRootView to report when content first appears. startReactApplication reads a module
 * name and a performance flag from the initial properties and, when the flag is set, registers the
 * manager with AHRNPropertyManager. onViewAdded notifies a listener once, on the first child. It
 * also logs a CONTENT_APPEARED marker keyed by module name and manager hashCode each time a child
 * is added while measurement is running.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import javax.annotation.Nullable;

public class AHReactRootView extends ReactRootView {

    /**
     * Becomes true on the first added child and is never reset, so the listener fires at most once
     * per view.
     */
    private boolean isFirstShouldContentAppeared = false;
    private ReactInstanceManager mReactInstanceManager = null;
    private String mModuleName;
    private boolean isPerformanceTest;
    private AHRootViewStatusListener ahRootViewStatusListener;

    public AHReactRootView(Context context) {
        super(context);
    }

    public AHReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 首次添加子 View 时回调监听，并记录 CONTENT_APPEARED 标记
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if(!isFirstShouldContentAppeared) {
            isFirstShouldContentAppeared = true;
            if(ahRootViewStatusListener!=null){
                ahRootViewStatusListener.isFirstShouldContentAppeared();
            }
        }
        // The marker is logged for every added child while measurement runs, not only the first;
        // it needs startReactApplication to have set the module name and manager first.
        if(AHRNPropertyManager.get().isStart()) {
            if (!TextUtils.isEmpty(mModuleName) && mReactInstanceManager != null) {
                ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, "CUSTOM-" + mModuleName, mReactInstanceManager.hashCode());
            }
        }
    }

    /**
     * 支持 CONTENT_APPEARED 相关
     */
    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        this.mReactInstanceManager = reactInstanceManager;
        // When initialProperties is null, values from an earlier call stay in place; without these
        // keys the name is null and the flag false, so no registration happens.
        if(initialProperties!=null){
            this.mModuleName = initialProperties.getString("MODULE_NAME_KEY");
            this.isPerformanceTest = initialProperties.getBoolean("PERFORMANCE_TEST_KEY",false);
        }
        if(isPerformanceTest && reactInstanceManager!=null && !TextUtils.isEmpty(mModuleName)){
            // Registered with start time 0, whereas the builder passes its measured start time for
            // the same hashCode.
            AHRNPropertyManager.get().addModule(this.mModuleName, reactInstanceManager.hashCode(), 0L);
        }
        // The parent is called last so the manager and module name are set before the application
        // starts and children can be added.
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties);
    }

    public AHRootViewStatusListener getAHRootViewStatusListener() {
        return ahRootViewStatusListener;
    }

    public void setAHRootViewStatusListener(AHRootViewStatusListener ahRootViewStatusListener) {
        this.ahRootViewStatusListener = ahRootViewStatusListener;
    }

    public interface AHRootViewStatusListener{
        void isFirstShouldContentAppeared();
    }
}
