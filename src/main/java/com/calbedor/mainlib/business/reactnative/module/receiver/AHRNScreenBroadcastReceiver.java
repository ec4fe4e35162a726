/*
 * Reports the current display rotation of the Activity given at construction to one listener
 * whenever a configuration-change broadcast arrives. The rotation is read from the Activity's
 * window manager when the broadcast is received, not from the intent.
 */
package com.calbedor.mainlib.business.reactnative.module.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕方向变化广播：收到配置变化时读出当前 Activity 的屏幕旋转（Surface.ROTATION_*）交给监听者
 */
public class AHRNScreenBroadcastReceiver extends BroadcastReceiver {

    private final Activity mActivity;
    private IScreanChangeListener mListener;

    public AHRNScreenBroadcastReceiver(Activity activity) {
        mActivity = activity;
    }

    public void setScreenStateChangeListener(IScreanChangeListener listener) {
        mListener = listener;
    }

    public void removeScreenStateChangeListener() {
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing listener, a null Activity or any other action returns without reading the
        // display.
        if (mListener == null || mActivity == null || !Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            return;
        }
        mListener.onChanged(mActivity.getWindowManager().getDefaultDisplay().getRotation());
    }

    public interface IScreanChangeListener {
        void onChanged(int rotation);
    }
}
