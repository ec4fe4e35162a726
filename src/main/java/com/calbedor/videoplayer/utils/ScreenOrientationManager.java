package com.calbedor.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows the device's gravity sensor and tells the registered players the screen orientation
 * it points to: 0 portrait, 1 reverse landscape, 2 reverse portrait, 3 landscape, -1 unknown
 * (device lying flat). A reading is told once, when it differs from the current orientation.
 */
public class ScreenOrientationManager {

    public interface OrientationCallBack {
        void onOrientationChanged(int orientation);
    }

    private static ScreenOrientationManager sInstance;

    private final Context mContext;
    private final Map<Object, OrientationCallBack> mMonitors = new LinkedHashMap<>();
    private final OrientationEventListener mListener;
    private int mCurrentOrientation = 0;
    private boolean mEnabled;

    private ScreenOrientationManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int degrees) {
                dispatch(toOrientation(degrees));
            }
        };
    }

    public static synchronized ScreenOrientationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenOrientationManager(context);
        }
        return sInstance;
    }

    /** Stops following the sensor and forgets the players and the orientation. */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    /** True when the user lets the screen rotate (the system's auto-rotate setting is on). */
    public static boolean isCanScreenRotation(Activity activity) {
        if (activity == null) {
            return false;
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /** Sensor degrees to an orientation: within 30 degrees of an axis, else -1. */
    static int toOrientation(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return -1;
        }
        if (degrees > 330 || degrees < 30) {
            return 0;
        } else if (degrees > 60 && degrees < 120) {
            return 1;
        } else if (degrees > 150 && degrees < 210) {
            return 2;
        } else if (degrees > 240 && degrees < 300) {
            return 3;
        }
        return -1;
    }

    private void dispatch(int orientation) {
        if (orientation == -1 || orientation == mCurrentOrientation) {
            return;
        }
        for (OrientationCallBack callBack : mMonitors.values().toArray(new OrientationCallBack[0])) {
            callBack.onOrientationChanged(orientation);
        }
    }

    public void registerMonitor(OrientationCallBack callBack, Object key) {
        if (callBack != null && key != null) {
            mMonitors.put(key, callBack);
        }
    }

    public void unregisterMonitor(Object key) {
        mMonitors.remove(key);
    }

    /** The orientation the screen now has; switchByClick tells that the user chose it. */
    public void setCurrentOrientation(int orientation, boolean switchByClick) {
        mCurrentOrientation = orientation;
    }

    public void enable() {
        if (!mEnabled && mListener.canDetectOrientation()) {
            mListener.enable();
            mEnabled = true;
        }
    }

    public void disable() {
        if (mEnabled) {
            mListener.disable();
            mEnabled = false;
        }
    }

    public void release() {
        disable();
        mMonitors.clear();
        mCurrentOrientation = 0;
    }
}
