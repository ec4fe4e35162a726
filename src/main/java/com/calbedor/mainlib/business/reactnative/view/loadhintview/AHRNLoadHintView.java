/*
 * A React Native view manager that exposes an AHErrorLayout to JavaScript as "AHRNLoadHintView".
 * JavaScript sets the layout's state type either through the defaultState prop or through the
 * setLoadState command, which has id 0. When the layout's fail or no-data action is tapped,
 * JavaScript receives a bubbling clickCallback event. The manager records the type of each view in
 * a weak map, so one shared listener can report the state of whichever view was tapped. The
 * no-data button hint is stored once for the whole manager and is pushed to any view in state 5.
 */
package com.calbedor.mainlib.business.reactnative.view.loadhintview;

import android.view.View;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class AHRNLoadHintView extends SimpleViewManager<AHErrorLayout>{

    private static final String TAG = AHRNLoadHintView.class.getSimpleName();

    /**
     * Holds only the most recently created view. findLayout falls back to it when a tapped view
     * has no AHErrorLayout ancestor.
     */
    private AHErrorLayout mErrorLayout;
    /**
     * Shared by all views and read only in log lines, so it shows the last type set on any view.
     */
    private int mCurrentType;
    /**
     * One value for the whole manager, so a view entering state 5 gets whatever hint any view set
     * most recently.
     */
    private String noDataBtnHint;
    // Per-view state, keyed by view.
    private final Map<AHErrorLayout, Integer> mTypes = new WeakHashMap<>();

    @Override
    public String getName() {
        return "AHRNLoadHintView";
    }

    @Override
    protected AHErrorLayout createViewInstance(ThemedReactContext reactContext) {
        mErrorLayout = new AHErrorLayout(reactContext);
        mCurrentType = 0;
        return mErrorLayout;
    }

    @ReactProp(name = "defaultState")
    public void defaultState(AHErrorLayout view, int type) {
        if (view != null) {
            mCurrentType = type;
            mTypes.put(view, type);
            // the no-data state also shows the button hint
            if(type == 5) {
                view.setErrorType(type);
                // The hint is copied here, and again whenever noDataBtnHint changes while in
                // state 5.
                view.setNoDataActionContent(noDataBtnHint);
            } else {
                view.setErrorType(type);
            }
            view.setActionListener(LISTENER);
        }
        LogUtil.i(TAG,"defaultState = " + type);
    }

    @ReactProp(name = "noDataBtnHint")
    public void setNoDataBtnHint(AHErrorLayout view, String content) {
        // Stored, and applied at once to a view already in state 5.
        noDataBtnHint = content;
        Integer type = mTypes.get(view);
        if (view != null && type != null && type == 5) {
            view.setNoDataActionContent(content);
        }
        LogUtil.i(TAG,"setNoDataBtnHint = " + content);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> data = new HashMap<> ();
        data.put("setLoadState", 0);
        return data;
    }

    @Override
    public void receiveCommand(AHErrorLayout root, int commandId, ReadableArray args) {
        // args.getInt(0) is read for logging before the switch, so every command must carry at
        // least one int argument.
        LogUtil.i(TAG,"receiveCommand = " + commandId + " " + args.getInt(0));
        switch (commandId) {
            case 0:
                // setLoadState takes the same path as the prop. For example, args [5] records type
                // 5 for root and applies the stored hint.
                defaultState(root,args.getInt(0));
                break;
        }
        super.receiveCommand(root, commandId, args);
    }

    /**
     * A single listener is attached to every view. It finds the tapped layout with findLayout and
     * reads that layout's type from mTypes, sending 0 when no type was recorded.
     */
    private final AHErrorLayout.LoadActionListener LISTENER = new AHErrorLayout.LoadActionListener() {
        @Override
        public void onFailStatusAction(View v) {
            if(v != null) {
                ReactContext reactContext = (ReactContext) v.getContext();
                WritableMap event = Arguments.createMap();
                AHErrorLayout layout = findLayout(v);
                Integer type = mTypes.get(layout);
                // target carries the layout's React tag, which is the same id the event is
                // dispatched to.
                event.putInt("target", layout.getId());
                event.putInt("type", type != null ? type : 0);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        layout.getId(),
                        "clickCallback",
                        event);
            }
            LogUtil.i(TAG,"onFailStatusAction = " + mCurrentType);
        }

        @Override
        public void onNoDataStatusAction(View v) {
            if(v != null) {
                ReactContext reactContext = (ReactContext) v.getContext();
                WritableMap event = Arguments.createMap();
                AHErrorLayout layout = findLayout(v);
                Integer type = mTypes.get(layout);
                event.putInt("target", layout.getId());
                event.putInt("type", type != null ? type : 0);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        layout.getId(),
                        "clickCallback",
                        event);
            }
            LogUtil.i(TAG,"onNoDataStatusAction = " + mCurrentType);
        }
    };

    private AHErrorLayout findLayout(View v) {
        // Walks up the parent chain from the clicked view until it reaches an AHErrorLayout or a
        // parent that is not a View.
        while (v != null && !(v instanceof AHErrorLayout)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null ? (AHErrorLayout) v : mErrorLayout;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Both listener callbacks emit clickCallback, and only the type field tells them apart.
        // Registering it as a bubbling event exposes it to JS as the onClickCallback prop.
        builder.put("clickCallback", MapBuilder.of(
                "phasedRegistrationNames",
                MapBuilder.of("bubbled", "onClickCallback")));
        return builder.build();
    }

}
