/*
 * Hosts a React Native driven banner in which every page is a ReactRootView running a JS component
 * named by its item data. setData turns the ReadableArray into a list of maps, unmounts the root
 * views built for the previous data, hands the list to the inherited paging logic and then forces
 * a layout pass. Item clicks and page changes go back to JS as events, but only while the
 * inherited context is a ReactContext. The constructor registers application-wide activity
 * callbacks so that destroying the host activity stops auto-scroll and unregisters them.
 */
package com.calbedor.mainlib.business.reactnative.view.viewpager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

public class AHBanner extends BaseBanner {
    /**
     * Holds every root view built by onCreateItemView, so the next setData can unmount them all
     * before the pages are replaced.
     */
    private List<ReactRootView> mViewList = new ArrayList<>();
    private ReactInstanceManager mInstanceManager;
    private Application.ActivityLifecycleCallbacks mCallbacks;
    /**
     * Captured at construction and preferred by clear; it is reset to null after teardown, so
     * later destroy events fall back to getCurrentActivity.
     */
    private Activity mHostActivity;

    public AHBanner(Context context, ReactInstanceManager instanceManager) {
        super(context);
        this.mInstanceManager = instanceManager;
        Application app = (Application) (context.getApplicationContext());
        mHostActivity = getCurrentActivity();
        mCallbacks = registerActivityLifecycleCallbacks(app);
    }

    @Override
    protected void initView() {
        addView(vp, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private Activity getCurrentActivity() {
        // Returns null when there is no context and asks a ReactContext for its current activity,
        // which may also be null. Any other context is cast straight to Activity, so it must be
        // one.
        return context == null ? null : !(context instanceof ReactContext) ? (Activity) context : ((ReactContext) context).getCurrentActivity();
    }

    public void setData(ReadableArray itemArray, boolean isLoop) {
        if (itemArray != null) {
            List list = new ArrayList();
            for (int index = 0; index < itemArray.size(); index++) {
                list.add(itemArray.getMap(index));
            }
            // An empty array leaves the current pages and scroll state untouched, but the click
            // listener below is still installed.
            if (list.size() > 0) {
                ReactRootView rootView;
                // Old root views are unmounted before the source changes so their React
                // applications stop instead of lingering beside the new pages.
                for (int index = 0; index < mViewList.size(); index++) {
                    rootView = mViewList.get(index);
                    if (rootView != null) {
                        rootView.unmountReactApplication();
                    }
                }
                mViewList.clear();
                // Auto-scroll needs both isLoop and at least two items; for example, one item with
                // isLoop true takes the else branch and stays still.
                if (isLoop && list.size() > 1) {
                    setSourceWithSwitch(list, true, false);
                    setAutoScrollEnable(true);
                    startScroll();
                } else {
                    setSourceWithSwitch(list, true, false);
                    setAutoScrollEnable(false);
                }
                // Re-measures at the current bounds so the new pages are placed now rather than on
                // a later layout pass.
                reLayout();
            }
            // Each call replaces the listener; the event carries the view id as "target" and is
            // emitted as onItemPress, which the view manager registers as bubbling.
            setOnItemClickL(new OnItemClickL() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (context != null && context instanceof ReactContext) {
                        WritableMap event = Arguments.createMap();
                        event.putInt("target", getId());
                        event.putInt("position", position);
                        ReactContext reactContext = (ReactContext) context;
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onItemPress", event);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateItemView(Object data, int position) {
        // A root view is created and tracked for every position, even when the data is unusable;
        // in that case it stays empty.
        ReactRootView reactRootView = new ReactRootView(context);
        if (mInstanceManager != null && data != null && data instanceof ReadableMap) {
            ReadableMap map = (ReadableMap) data;
            String component = map.getString("component");
            // The whole item map, component key included, becomes the "data" bundle, and the page
            // index is passed beside it as "section".
            Bundle props = Arguments.toBundle(map);
            Bundle bundle = new Bundle();
            bundle.putInt("section", position);
            bundle.putBundle("data", props);
            // Without a component name nothing is started, so the page shows an empty root view.
            if (!(TextUtils.isEmpty(component))) {
                reactRootView.startReactApplication(mInstanceManager, component, bundle);
            }
        }
        mViewList.add(reactRootView);
        return reactRootView;
    }

    @Override
    public View onCreateIndicator() {
        // Returning null means the banner shows no native indicator.
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {
        // Each page change is forwarded to JS as a "topSelect" event with the selected position.
        if (context != null && context instanceof ReactContext) {
            WritableMap event = Arguments.createMap();
            event.putInt("target", getId());
            event.putInt("position", position);
            ReactContext reactContext = (ReactContext) context;
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topSelect", event);
        }
    }

    @Override
    public float getPageScale() {
        return 0.5f;
    }

    /**
     * When app is null this returns null, so there is nothing to unregister later.
     */
    private Application.ActivityLifecycleCallbacks registerActivityLifecycleCallbacks(final Application app) {
        Application.ActivityLifecycleCallbacks callBacks = null;
        if (app != null) {
            callBacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Runs for every destroyed activity in the application; clear ignores any
                    // activity that is not this banner's host.
                    clear(app, activity);
                }
            };
            app.registerActivityLifecycleCallbacks(callBacks);
        }
        return callBacks;
    }

    private void clear(Application app, Activity activity) {
        Activity currentActivity = mHostActivity != null ? mHostActivity : getCurrentActivity();
        if (app != null && currentActivity != null && currentActivity == activity) {
            // After unregistering, mCallbacks is null, so repeated teardown does nothing.
            unRegisterActivityLifecycleCallbacks(app);
            stopScroll();
            mHostActivity = null;
        }
    }

    private void unRegisterActivityLifecycleCallbacks(Application app) {
        if (app != null && mCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(mCallbacks);
            mCallbacks = null;
        }
    }

    public void reLayout() {
        // Skipped while the view has no size yet, for example before its first layout.
        if (getWidth() > 0 && getHeight() > 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            measure(widthSpec, heightSpec);
            // Keeps the current left and top and sets right and bottom from the current width and
            // height.
            layout(getLeft(), getTop(), getWidth() + getLeft(), getHeight() + getTop());
        }
    }
}
