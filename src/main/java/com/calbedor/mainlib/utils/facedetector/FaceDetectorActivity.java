/*
 * Passes the caller's listener to the new activity through a static field, because an Intent
 * cannot carry it. onCreate takes the listener out of that field, reports FAILED_INTERRUPTED and
 * finishes.
 */
package com.calbedor.mainlib.utils.facedetector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.paeauth.mananger.IPaFaceDetector;

/**
 * 人脸活体检测页：由 executeDetector 打开，结果交给调用方的 IPaFaceDetector。
 * 本构建里没有检测引擎，打开后即以 303（检测中断）结束。
 */
public class FaceDetectorActivity extends Activity {

    public static final String EXTRA_TYPE = "detector_type";
    public static final int FAILED_INTERRUPTED = 303;

    private static IPaFaceDetector sDetectorListener;

    /**
     * A null activity returns without storing the listener, so that listener never receives a
     * callback.
     */
    public static void executeDetector(int type, Activity activity, IPaFaceDetector listener) {
        if (activity == null) {
            return;
        }
        sDetectorListener = listener;
        Intent intent = new Intent(activity, FaceDetectorActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is cleared before the callback, so a recreated instance finds null and the
        // listener hears the result only once.
        IPaFaceDetector listener = sDetectorListener;
        sDetectorListener = null;
        if (listener != null) {
            listener.detectFailed(FAILED_INTERRUPTED);
        }
        finish();
    }
}
