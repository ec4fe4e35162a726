/*
 * Lays a full-window colored View over an activity through its WindowManager while the app is in
 * night mode, and takes it off again. initNightMaskView and updateNightMaskView choose what to do
 * from ResUtil.isNightMode and, for updates, the caller's visibility. showMaskNightView and
 * hiddenMaskNightView do the actual adding and removing. When mWindowManager and mNightMaskView
 * are both non-null, a mask is attached, and every removal path resets both together.
 * distoryMaskNightView also clears the activity reference, so no mask can be attached after it.
 */
package com.calbedor.mainlib.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;

import java.lang.ref.WeakReference;

public class NightMaskViewHelper {
	private final String TAG = getClass().getSimpleName();
	private WindowManager.LayoutParams mNightViewParam;
	private WindowManager mWindowManager = null;
	/**
	 * Held weakly so the helper does not keep a finished activity alive; every use checks get()
	 * for null.
	 */
	private WeakReference<Activity> mActivity;
	private String mActivityName;

	private View mNightMaskView = null;

	public NightMaskViewHelper(Activity activity, String activityName) {
		mActivity = new WeakReference<Activity>(activity);
		mActivityName = activityName;
	}

	/**
	 * 页面初始化完成调用
	 */
	public void initNightMaskView(Activity act, String activityName) {
		boolean isNight = ResUtil.isNightMode();
		if (isNight) {
			// Adds a mask only when none is attached, so repeated calls do not stack views.
			if(mWindowManager == null || mNightMaskView ==null){
				showMaskNightView();
			}
		} else {
			hiddenMaskNightView();
		}
	}

	/**
	 * 更新遮罩
	 */
	public void updateNightMaskView(boolean isVisibleToUser) {
		boolean isNight = ResUtil.isNightMode();
		// Outside night mode nothing happens, and any mask that is already attached stays as it
		// is.
		if (isNight) {
			if(isVisibleToUser){
				if(mWindowManager == null || mNightMaskView ==null){
					showMaskNightView();
				}
			}else{
				hiddenMaskNightView();
			}
		}
	}

	private void showMaskNightView() {
		// Activities with these names never get a mask: the method returns before it builds any
		// params or view.
		if ("OwnerActivity".equals(mActivityName)
				|| "CarActivity".equals(mActivityName)
				|| "DiscoveryActivity".equals(mActivityName)
				|| "ClubMainActivity".equals(mActivityName)
				|| "VideoViewPlayingActivity".equals(mActivityName)
				|| "ClubMainActivityOld".equals(mActivityName)) {
			return;
		}
		LogUtil.e(TAG, "initNightView:" + mActivityName);
		// Only ArticleHomeActivity on API 23 and above also gets
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Both variants are not focusable and not touchable, so
		// input passes through to the activity beneath.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& "ArticleHomeActivity".equals(mActivityName)) {
			mNightViewParam = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSPARENT);
		} else {
			mNightViewParam = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSPARENT);
		}
		// If the activity is gone, no view is added and both fields stay null, so a later call
		// will try again.
		if (mActivity.get() != null) {
			mWindowManager = (WindowManager) mActivity.get().getSystemService(
					Context.WINDOW_SERVICE);
			mNightMaskView = new View(mActivity.get());
			mNightMaskView.setBackgroundResource(R.color.ahlib_night_mask);
			mWindowManager.addView(mNightMaskView, mNightViewParam);
		}
	}

	/**
	 * 设置全屏
	 */
	public void fullScreen(boolean enable) {

			// The flags go on the mask view itself. API 12 to 18 gets hide-navigation and
			// fullscreen, and 19 or above adds immersive sticky. Any exception is printed and
			// swallowed.
			View decorView = mNightMaskView;
			try{
			if (decorView != null) {
				if (enable) {
					//12至18
					if (Build.VERSION.SDK_INT > 11
							&& Build.VERSION.SDK_INT < 19) {
						mNightMaskView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
						//19或19以上
					}else if (Build.VERSION.SDK_INT >= 19) {
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
					}
				} else {
					// View.VISIBLE is 0, so this clears every system UI flag on the view.
					decorView.setSystemUiVisibility(View.VISIBLE);
				}
			}
			}catch (Exception e){
				e.printStackTrace();
			}
	}

	public void hiddenMaskNightView() {
		if (mWindowManager != null && mNightMaskView != null) {
			// removeViewImmediate detaches the view synchronously, so it is gone before the fields
			// are nulled.
			mWindowManager.removeViewImmediate(mNightMaskView);
		}
		mWindowManager = null;
		mNightMaskView = null;
	}

	public void distoryMaskNightView() {
		if (mWindowManager != null && mNightMaskView != null) {
			mWindowManager.removeViewImmediate(mNightMaskView);
		}
		mWindowManager = null;
		mNightMaskView = null;
		// After this, mActivity.get() returns null, so showMaskNightView can no longer attach a
		// mask.
		mActivity.clear();
	}

}
