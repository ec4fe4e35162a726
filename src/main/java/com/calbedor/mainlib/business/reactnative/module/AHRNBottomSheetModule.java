/*
 * React Native module, exposed to JavaScript as AHRNBottomDrawerModule, that shows another React
 * Native component inside a bottom sheet dialog. openDrawer builds a ReactRootView for the named
 * component on the main thread, places it at a fixed height in the dialog and keeps both the
 * dialog and the root view in fields. closeDrawer and onHostDestroy dismiss that dialog. Opening a
 * new drawer first tears down the previous dialog and root view, so at most one drawer is tracked
 * at a time.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.common.view.BottomSheetDialog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

public class AHRNBottomSheetModule extends AHBaseJavaModule implements LifecycleEventListener{


    private BottomSheetDialog mBottomSheetDialog;

    private ReactRootView mReactRootView;

    /**
     * Detaches the React application from the current root view and clears the field, so calling
     * it twice or with no drawer open does nothing.
     */
    private void unmountRootView() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }



    public AHRNBottomSheetModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext, instanceManager);
    }

    @Override
    public String getName() {
        return "AHRNBottomDrawerModule";
    }

    @ReactMethod
    public void openDrawer(final String moduleName, final ReadableMap readableMap, int height, final Promise promise) {

        try {
            // An empty moduleName skips all work and leaves the promise unsettled.
            if (!TextUtils.isEmpty(moduleName)) {

                // The sign of height is ignored, e.g. -200 and 200 both give a 200 dp drawer,
                // while 0 resolves with code 0 instead of opening anything.
                int hVal =Math.abs(height);
                if (hVal == 0) {
                    WritableMap map = Arguments.createMap();
                    map.putInt("code", 0);
                    map.putString("msg", "高度为0");
                    promise.resolve(map);
                    return;
                }

                Handler mHandler = new Handler(Looper.getMainLooper());

                // Converted from dp to pixels against the current activity on the calling thread,
                // before the dialog work is posted.
                final int finalHeight = (int) ScreenUtils.dpToPx(getCurrentActivity(), hVal);
                // Dialog and view work runs on the main looper. Exceptions thrown inside this
                // runnable happen later and are not caught by the surrounding try, and the promise
                // resolves only once show() has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Any previous drawer is dismissed and its root view unmounted before the
                        // new one replaces both fields.
                        if (mBottomSheetDialog != null) {
                            mBottomSheetDialog.cancel();
                            mBottomSheetDialog.dismiss();
                        }
                        unmountRootView();


                        mBottomSheetDialog = new BottomSheetDialog(getCurrentActivity());

                        FrameLayout frameLayout = new FrameLayout(getCurrentActivity());
                        ReactRootView reactRootView = new ReactRootView(getCurrentActivity());
                        mReactRootView = reactRootView;
                        if (mInstanceManager != null) {
                            // The map from JavaScript becomes the component's initial props; with
                            // no mInstanceManager the root view is added empty.
                            Bundle bundleRN = Arguments.toBundle(readableMap);
                            if (!TextUtils.isEmpty(moduleName)) {


                                reactRootView.startReactApplication(mInstanceManager, moduleName, bundleRN);


                            }
                        }

                        frameLayout.addView(reactRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight));

                        mBottomSheetDialog.setCustomeView(frameLayout);
                        mBottomSheetDialog.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getCurrentActivity(), "点击取消按钮",Toast.LENGTH_SHORT).show();
                            }
                        });
                        mBottomSheetDialog.show();
                        promise.resolve(null);
                    }
                });


            }


        } catch (Exception e) {

            promise.reject(e);
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void closeDrawer(Promise promise) {

        try {
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.cancel();
                mBottomSheetDialog.dismiss();
                // Dismissal happens on the calling thread while the unmount is posted to the UI
                // thread. mBottomSheetDialog keeps its reference, and the promise resolves even
                // when no drawer was open.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unmountRootView();
                    }
                });
            }
            promise.resolve(null);
        } catch (Exception e) {
            try {
                promise.reject(e);
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    /**
     * Dismisses an open drawer but leaves the root view mounted, and swallows any exception thrown
     * while dismissing.
     */
    @Override
    public void onHostDestroy() {

        try {


            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.cancel();
                mBottomSheetDialog.dismiss();
            }


        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
