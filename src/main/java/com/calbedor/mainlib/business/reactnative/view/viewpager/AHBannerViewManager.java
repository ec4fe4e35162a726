/*
 * Exposes AHBanner to React Native under the JS name "AHBannerView". Each JS element gets its own
 * banner that shares the instance manager held by the base manager. The "bannerdata" prop is
 * unpacked into the items and the loop flag for setData, and onItemPress is declared as a bubbling
 * event so JS can handle item presses.
 */
package com.calbedor.mainlib.business.reactnative.view.viewpager;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class AHBannerViewManager extends AHBaseViewManager<AHBanner> {
    public AHBannerViewManager(ReactInstanceManager instanceManager) {
        super(instanceManager);
    }

    @Override
    public String getName() {
        return "AHBannerView";
    }

    @Override
    protected AHBanner createViewInstance(ThemedReactContext reactContext) {
        // mInstanceManager comes from AHBaseViewManager, which stores the instance manager passed
        // to this manager's constructor.
        return new AHBanner(reactContext, mInstanceManager);
    }

    @ReactProp(name = "bannerdata")
    public void setBannerData(AHBanner view, ReadableMap map) {
        // A missing "itemarray" passes null, which setData ignores entirely; a missing "isloop"
        // defaults to no auto-scroll.
        if (view != null && map != null) {
            ReadableArray itemArray = null;
            if (map.hasKey("itemarray")) {
                itemArray = map.getArray("itemarray");
            }
            boolean isLoop = false;
            if (map.hasKey("isloop")) {
                isLoop = map.getBoolean("isloop");
            }
            view.setData(itemArray, isLoop);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Maps the native event name onItemPress to the JS prop onItemPress in the bubbling phase.
        builder.put("onItemPress",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onItemPress")));
        return builder.build();
    }
}
