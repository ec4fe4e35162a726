/*
 * Shows toasts and a top snackbar on behalf of React Native under the name "AHRNToastManager".
 * showToast picks a toast style from type and location and a length from duration, and
 * showToastDefault always shows a long plain toast. Both cancel the toast held in mAHCustomToast
 * before showing a new one, which then becomes the held toast. onHostPause cancels the held toast
 * too. showSnackbar converts a dp offset to pixels and hands it to AHCustomSnackbar.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomSnackbar;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * RN提示框
 */
public class AHRNToastModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * The last toast this module showed, kept so it can be cancelled by the next toast or by a
     * host pause.
     */
    AHCustomToast mAHCustomToast;

    public AHRNToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered so onHostPause can cancel a toast that is still showing.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "AHRNToastManager";
    }

    @ReactMethod
    public void showToast(String text, int type, int location, int duration) {

        // Empty or null text returns before the cancel, so the previous toast stays up.
        if(TextUtils.isEmpty(text)) {
            return;
        }
        if(null != mAHCustomToast) {
            mAHCustomToast.cancel();
        }
        // duration is in ms with 1000 as the cut-off: 1000 gives LENGTH_SHORT and 1500 gives
        // LENGTH_LONG; only these two lengths are used.
        boolean isLong = duration > 1000;
        // Type 0 is plain text and type 1 uses location for its icon style; any other type shows
        // nothing, though the previous toast has already been cancelled.
        if(type == 0) {
            mAHCustomToast = new AHCustomToast(getCurrentActivity()).makeText(getCurrentActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            mAHCustomToast.show();
        } else if(type == 1) {
            switch (location) {
                case 1:
                    mAHCustomToast = new AHCustomToast(getCurrentActivity()).makeText(getCurrentActivity(), AHCustomToast.TOAST_TYPE_SUCCESS, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    mAHCustomToast.show();
                    break;
                case 2:
                    mAHCustomToast = new AHCustomToast(getCurrentActivity()).makeText(getCurrentActivity(), AHCustomToast.TOAST_TYPE_FAIL, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    mAHCustomToast.show();
                    break;
                case 3:
                    mAHCustomToast = new AHCustomToast(getCurrentActivity()).makeText(getCurrentActivity(), AHCustomToast.TOAST_TYPE_MARK, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    mAHCustomToast.show();
                    break;
                // Any location other than 1, 2 or 3 falls back to the same mark style as 3.
                default:
                    mAHCustomToast = new AHCustomToast(getCurrentActivity()).makeText(getCurrentActivity(), AHCustomToast.TOAST_TYPE_MARK, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    mAHCustomToast.show();
                    break;
            }
        }
    }

    @ReactMethod
    public void showToastDefault(String text) {

        // Unlike showToast there is no empty-text check here; any text is shown as a long plain
        // toast.
        if(null != mAHCustomToast) {
            mAHCustomToast.cancel();
        }
        mAHCustomToast = new AHCustomToast(getCurrentActivity()).makeText(getCurrentActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                text, Toast.LENGTH_LONG);
        mAHCustomToast.show();
    }

    /**
     * 在屏幕Y轴不定位置显示snackbar
     * @param text 提示文字
     * @param positionY 距顶部的位置，单位dp
     */
    @ReactMethod
    public void showSnackbar(String text, int positionY) {

        // Empty text or a negative offset shows nothing.
        if(TextUtils.isEmpty(text) || positionY < 0) {
            return;
        }

        Activity activity = getCurrentActivity();
        if (activity != null) {

            // applyDimension scales by density and the cast truncates; e.g. 10 dp at density 2.75
            // is 27.5 px, passed as 27.
            int py = (int) dp2px(activity, positionY);
            // The converted pixel offset is passed together with the activity's decor view.
            AHCustomSnackbar.createTextTipTop(activity, text, activity.getWindow().getDecorView(), 0, 1000, py, 0);
        }
    }

    private static float dp2px(Context context, float dpValue) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
        // A toast still showing is cancelled when the host pauses; onHostResume does not show it
        // again.
        if(null != mAHCustomToast) {
            mAHCustomToast.cancel();
        }
    }

    @Override
    public void onHostDestroy() {

    }
}
