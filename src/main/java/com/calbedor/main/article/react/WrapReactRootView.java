/*
 * Root view that can start a module on an instance manager more than once. The first call goes
 * through the standard startReactApplication. Later calls skip that and, when a React context
 * exists, ask the JS AppRegistry to run the named module again on this root. The new initial
 * properties are converted into a JS map for that run.
 */
package com.calbedor.main.article.react;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;

import javax.annotation.Nullable;

public class WrapReactRootView extends ReactRootView {

    /**
     * Set on the first start and never reset here, so every later call takes the runApplication
     * path.
     */
    private boolean isConvert = false;

    public WrapReactRootView(Context context) {
        super(context);
    }

    public WrapReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApp(ReactInstanceManager instanceManager, String rnModelName, @Nullable Bundle initialProperties) {
        // A null manager or an empty module name makes the call do nothing.
        if (instanceManager == null || TextUtils.isEmpty(rnModelName)) {
            return;
        }
        if (!isConvert) {
            isConvert = true;
            startReactApplication(instanceManager, rnModelName, initialProperties);
            return;
        }
        ReactContext context = instanceManager.getCurrentReactContext();
        // If the manager has no current context yet, a later start does nothing.
        if (context != null) {
            final CatalystInstance catalystInstance = context.getCatalystInstance();
            WritableMap orignalData = initialProperties != null
                    ? Arguments.fromBundle(initialProperties) : new WritableNativeMap();

            WritableNativeMap appParameters = new WritableNativeMap();
            // This view's id is sent as the root tag, so JS renders into the same root again;
            // missing initial props become an empty map.
            appParameters.putDouble("rootTag", getId());
            appParameters.putMap("initialProps", orignalData);
            catalystInstance.getJSModule(AppRegistry.class).runApplication(rnModelName, appParameters);
        }
    }
}
