/*
 * React Native module, exposed as AHRNCameraModule, that opens the camera screen through
 * CameraHelper and resolves a JavaScript promise with the saved photo's path. openCamera checks
 * for a current activity, stores its promise in mPromise, reads optional settings from the passed
 * map and starts the camera. The listener registered in the constructor settles the stored promise
 * when a result with CameraHelper.REQUEST_CODE_CAMERA comes back. One mPromise field is shared, so
 * a second openCamera before the first result replaces the earlier promise.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.camera.activity.CameraActivity;
import com.calbedor.mainlib.business.camera.AHCameraConstant;
import com.calbedor.mainlib.business.camera.CameraHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * Desc(AHRN图片对外提供的功能)
 */
public class AHRNCameraModule extends ReactContextBaseJavaModule {

    // 结果码
    public static final int RESULT_OK = -1;

    // 相册
    private static final int PIC_TYPE_GALLERY = 2001;

    // 错误码 & 错误语句
    private static final String ERROR_OPENCAMERA = "ERROR_OPENCAMERA";
    private static final String ERROR_SELECTIMG = "ERROR_SELECTIMG";
    private static final String ERROR_TAKEPHOTO = "ERROR_TAKEPHOTO";
    private static final String ERROR_STRING_OPENCAMERA = "打开相机失败 ";
    private static final String ERROR_STRING_SELECTIMG = "选图失败";
    private static final String ERROR_STRING_TAKEPHOTO = "拍照失败";
    private static final String ERROR_ACTIVITY_DOES_NOT_EXIST = "ERROR_ACTIVITY_DOES_NOT_EXIST";

    private static final String TAG = AHRNCameraModule.class.getSimpleName();

    private ReactApplicationContext mContext;
    /**
     * Promise of the most recent openCamera call that got past the activity check; the result
     * listener reads it.
     */
    private Promise mPromise;

    public AHRNCameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        mContext.addActivityEventListener(mActivityEventListener);
        LogUtil.d(TAG, "addActivityEventListener ");
    }

    /**
     * 打开相机的监听
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            // 989: 相机拍照的请求码
            if (requestCode == CameraHelper.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
                // Request 989 with RESULT_OK resolves the stored promise; any other result of
                // request 989 rejects it.
                String imagePath = data.getStringExtra(CameraActivity.PHOTO_IMAGE_PATH);
                // The path comes from the CameraActivity.PHOTO_IMAGE_PATH extra and is null if
                // that extra is absent.
                mPromise.resolve(imagePath);
                LogUtil.d(TAG, "callback :imagePath " + imagePath);
            } else if (requestCode == CameraHelper.REQUEST_CODE_CAMERA && mPromise != null) {
                mPromise.reject(ERROR_TAKEPHOTO, ERROR_STRING_TAKEPHOTO);
            }
        }
    };

    /**
     * 打开相机
     */
    @ReactMethod
    public void openCamera(ReadableMap cameraData, Promise promise) {
        // Rejects before touching mPromise, so a missing activity leaves any earlier pending
        // promise in place.
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, "Activity 不存在");
            return;
        }
        try {
            LogUtil.d(TAG, "openCamera ");
            mPromise = promise;

            // 拍照相机保存照片需要的参数
            int photoImageMaxwidth = 1920;
            // Defaults apply when cameraData is null or lacks a key: maximum width 1920, minimum
            // width 800, fullscreen on, and an empty crop tip, directory and file name. Each
            // present key overrides only its own value.
            int photoImageMinwidth = 800;
            boolean photoFullscreen = true;
            String croptipText = "";

            // 图片保存地址
            String imageDir = "";
            String imageFileName = "";
            if (cameraData != null) {
                // Each key is checked with hasKey first, so a missing key keeps its default; a key
                // holding the wrong type makes the getter throw and lands in the catch below.
                if (cameraData.hasKey(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH)) {
                    photoImageMaxwidth = cameraData.getInt(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH);
                }
                if (cameraData.hasKey(AHCameraConstant.PHOTO_IMAGE_MINWIDTH)) {
                    photoImageMinwidth = cameraData.getInt(AHCameraConstant.PHOTO_IMAGE_MINWIDTH);
                }
                if (cameraData.hasKey(AHCameraConstant.PHOTO_IMAGE_FULLSCREEN)) {
                    photoFullscreen = cameraData.getBoolean(AHCameraConstant.PHOTO_IMAGE_FULLSCREEN);
                }
                if (cameraData.hasKey(AHCameraConstant.CROPTIPTEXT)) {
                    croptipText = cameraData.getString(AHCameraConstant.CROPTIPTEXT);
                }
                if (cameraData.hasKey(AHCameraConstant.IMAGESAVEDIR)) {
                    imageDir = cameraData.getString(AHCameraConstant.IMAGESAVEDIR);
                }
                if (cameraData.hasKey(AHCameraConstant.IMAGEFILENAME)) {
                    imageFileName = cameraData.getString(AHCameraConstant.IMAGEFILENAME);
                }
            }
            // Launches the camera from the current activity; its result comes back to
            // mActivityEventListener.
            CameraHelper.openCamera(mContext.getCurrentActivity(),
                    photoImageMaxwidth,
                    photoImageMinwidth,
                    photoFullscreen,
                    false,
                    croptipText,
                    imageDir,
                    imageFileName);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is appended to the error text, so a null message appears as
            // the word null.
            promise.reject(ERROR_OPENCAMERA, ERROR_STRING_OPENCAMERA + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "AHRNCameraModule";
    }

}
