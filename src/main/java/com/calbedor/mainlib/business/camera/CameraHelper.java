/*
 * Starts the camera activity for a result, packing the width limits, fullscreen and crop flags,
 * crop tip text, save directory and file name into intent extras keyed by AHCameraConstant.
 */
package com.calbedor.mainlib.business.camera;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.camera.activity.CameraActivity;

/**
 * 打开拍照页，结果以请求码 989 回到调用的 Activity，照片路径在 CameraActivity.PHOTO_IMAGE_PATH 中（crop 时是裁剪后的照片）
 */
public class CameraHelper {

    public static final int REQUEST_CODE_CAMERA = 989;

    public static void openCamera(Activity activity, int maxWidth, int minWidth, boolean fullscreen, boolean crop,
                                  String cropTipText, String imageDir, String imageFileName) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH, maxWidth);
        intent.putExtra(AHCameraConstant.PHOTO_IMAGE_MINWIDTH, minWidth);
        intent.putExtra(AHCameraConstant.PHOTO_IMAGE_FULLSCREEN, fullscreen);
        intent.putExtra(AHCameraConstant.CROP, crop);
        intent.putExtra(AHCameraConstant.CROPTIPTEXT, cropTipText);
        intent.putExtra(AHCameraConstant.IMAGESAVEDIR, imageDir);
        intent.putExtra(AHCameraConstant.IMAGEFILENAME, imageFileName);
        // The result returns to this activity's onActivityResult with REQUEST_CODE_CAMERA, which
        // callers match to tell it apart from their other results.
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }
}
