/*
 * Exposes a ring animation view to React Native as AHRNRingAnimView. JavaScript can start or stop
 * the animation either through the isStarted prop or through the start and stop commands.
 */
package com.calbedor.mainlib.business.reactnative.view.ringview;

import com.calbedor.commonlib.view.AHRingAnimView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

/**
 * 环形动画控件管理类
 */
public class AHRNRingViewManager extends SimpleViewManager<AHRingAnimView> {

    @Override
    public String getName() {
        return "AHRNRingAnimView";
    }

    @Override
    protected AHRingAnimView createViewInstance(ThemedReactContext themedReactContext) {
        return new AHRingAnimView(themedReactContext);
    }

    /**
     * Command ids must match the cases in receiveCommand: start is 0 and stop is 1.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("start", 0);
        map.put("stop", 1);
        return map;
    }

    @ReactProp(name = "isStarted")
    public void setIsStarted(AHRingAnimView aHRingAnimView, boolean isStarted) {
        if (aHRingAnimView != null) {
            if (isStarted) {
                aHRingAnimView.start();
            } else {
                aHRingAnimView.stop();
            }
        }
    }

    @Override
    public void receiveCommand(AHRingAnimView root, int commandId, ReadableArray args) {
        // Unknown ids do nothing here, and every command, known or not, is still passed to the
        // base class afterwards.
        switch (commandId) {
            case 0:
                root.start();
                break;
            case 1:
                root.stop();
                break;
            default:
                break;
        }
        super.receiveCommand(root, commandId, args);
    }

}
