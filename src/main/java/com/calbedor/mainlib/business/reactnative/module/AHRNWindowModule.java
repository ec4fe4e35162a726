/*
 * Lets React Native JavaScript control screen orientation and status bar visibility, and sends
 * orientation changes back to it as events. initialize registers a broadcast receiver for
 * configuration changes and subscribes this module to it. The receiver then calls onChanged, which
 * folds the rotation into 0 or 1 and emits it to JavaScript. onCatalystInstanceDestroy detaches
 * and unregisters the receiver. screenOrientation and statusBar post their window changes to the
 * current activity's decor view.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.WindowManager;

import com.calbedor.mainlib.business.reactnative.base.constant.AHCommConst;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.module.receiver.AHRNScreenBroadcastReceiver;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AHRNWindowModule extends AHBaseJavaModule implements AHRNScreenBroadcastReceiver.IScreanChangeListener, AHCommConst {
	/**
	 * The field is non-null only while a receiver is registered. It blocks a second registration
	 * and tells onCatalystInstanceDestroy whether there is anything to unregister.
	 */
	private AHRNScreenBroadcastReceiver mReceiver = null;

	public AHRNWindowModule(ReactApplicationContext reactContext, ReactInstanceManager mReactInstanceManager) {
		super(reactContext, mReactInstanceManager);
		LogUtil.i(getName(), "AHRNWindowModule init");
	}

	/**
	 * A receiver is created only if an activity exists. If none exists when initialize runs, no
	 * receiver is made and no rotation events are emitted, because in this code only initialize
	 * calls this method. The receiver is registered on the application context, not the activity.
	 */
	private void initBroadcastReceiver() {
		Activity currentActivity = getCurrentActivity();
		if (currentActivity != null && getReactApplicationContext() != null && mReceiver == null) {
			mReceiver = new AHRNScreenBroadcastReceiver(currentActivity);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			getReactApplicationContext().registerReceiver(mReceiver, intentFilter);
		}
	}

	@Override
	public void initialize() {
		super.initialize();
		initBroadcastReceiver();
		LogUtil.i(getName(), "initialize");
		// The listener is attached only if registration succeeded, so onChanged runs only after
		// that.
		if (mReceiver != null) {
			mReceiver.setScreenStateChangeListener(this);
		}
	}

	@Override
	public void onCatalystInstanceDestroy() {
		LogUtil.i(getName(), "onCatalystInstanceDestroy");
		// The listener is removed before the receiver is unregistered. The field is then cleared,
		// so a later initialize can register again.
		if (getReactApplicationContext() != null && mReceiver != null) {
			mReceiver.removeScreenStateChangeListener();
			getReactApplicationContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public void onChanged(int r) {
		// For example, ROTATION_270 gives 1, and an unrecognized value gives -1 and emits nothing.
		final int type = getDisplayRotation(r);
		LogUtil.i(getName(), "onChanged is type : " + type);
		if (getReactApplicationContext() != null) {
			if (type == -1) {
				return;
			}

			WritableMap et = Arguments.createMap();
			et.putInt("type", type);
			// JavaScript must subscribe to the event name "registerScreenStateChangeListener". The
			// payload is {"type": 0} for portrait-like rotations or {"type": 1} for landscape-like
			// ones.
			getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("registerScreenStateChangeListener", et);
		}
	}

	/**
	 * Maps ROTATION_0 and ROTATION_180 to 0, ROTATION_90 and ROTATION_270 to 1, and anything else
	 * to -1.
	 */
	private static int getDisplayRotation(int r) {
		int t = -1;

		switch (r) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				t = 0;
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				t = 1;
				break;
			default:
				break;
		}

		return t;
	}

	@Override
	public String getName() {
		return "AHRNWindowModule";
	}

	/**
	 * 设置屏幕横竖屏
	 *
	 * @param screenOrientation 0为竖屏 1为横屏 2为跟随用户设置
	 */
	@ReactMethod
	public void screenOrientation(final int screenOrientation) {
		LogUtil.d(getName(), "screenOrientation screenOrientation " + screenOrientation);
		final Activity activity = getCurrentActivity();
		// A null or finishing activity makes the call do nothing.
		if (activity == null || activity.isFinishing()) {
			LogUtil.e(getName(), "activity is null or isFinishing is " + ((activity == null) ? "false" : activity.isFinishing()));
			return;
		}

		// React methods run on the native modules thread, so the orientation change is posted to
		// the decor view to run on the UI thread.
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// The requested orientation is set only when it differs from the current request:
				// 1 means sensor landscape, 2 follows the user setting and 0 means portrait. Any
				// other value leaves the orientation unchanged.
				if (screenOrientation == 1) {
					if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				} else if (screenOrientation == 2) {
					if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					}
				} else if (screenOrientation == 0) {
					if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
		});

	}

	/**
	 * 设置状态栏隐藏或显示
	 *
	 * @param isHideStatusBar （0为显示,1为隐藏）
	 */
	@ReactMethod
	public void statusBar(final int isHideStatusBar) {
		LogUtil.d(getName(), "statusBar isHideStatusBar is " + isHideStatusBar);
		final Activity activity = getCurrentActivity();
		if (activity == null || activity.isFinishing()) {
			LogUtil.e(getName(), "activity is null or isFinishing is " + ((activity == null) ? "false" : activity.isFinishing()));
			return;
		}

		// The window flags must also be changed on the UI thread, so this change is posted to the
		// decor view as well.
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// 1 sets FLAG_FULLSCREEN, which hides the status bar, and 0 clears it. Any other
				// value leaves the window flags unchanged.
				if (isHideStatusBar == 1) {
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else if (isHideStatusBar == 0) {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		});

	}
}
