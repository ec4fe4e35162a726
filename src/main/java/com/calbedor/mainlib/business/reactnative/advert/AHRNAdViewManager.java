/*
 * Registers AHRNAdContainerView with React Native under the name "AHRNAdContainerView". It also
 * passes the JS "adParams" prop into the view's setData, which decides whether an ad report is
 * sent.
 */
package com.calbedor.mainlib.business.reactnative.advert;

import com.calbedor.advertsdk.common.util.L;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * <p>
 * 描述：创建广告容器View
 */

public class AHRNAdViewManager extends ViewGroupManager<AHRNAdContainerView> {

    @Override
    public String getName() {
        return "AHRNAdContainerView";
    }

    @Override
    protected AHRNAdContainerView createViewInstance(ThemedReactContext reactContext) {
        // Prefers the current Activity as the view's Context, and logs the new instance's hash for
        // tracing.
        if (reactContext.getCurrentActivity() != null) {
            AHRNAdContainerView view = new AHRNAdContainerView(reactContext.getCurrentActivity());
            L.d("ad_pv", "AHRNAdViewManager create a AHRNAdContainerView object:" + view.hashCode());
            return view;
        }
        // The framework needs a view even while no activity is current.
        return new AHRNAdContainerView(reactContext);
    }

    /**
     * 设置requireParams
     *
     * @param view   　调起视图
     * @param params 　参数
     */
    @ReactProp(name = "adParams")
    public void setAdParams(AHRNAdContainerView view, ReadableMap params) {
        // A null params prop is dropped, so clearing the prop on the JS side leaves the view's
        // previous data in place.
        if (view != null && params != null) {
            view.setData(params);
        }
    }

}
