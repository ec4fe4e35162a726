/*
 * Intent extra keys that CameraHelper.openCamera fills from its arguments; changing a string
 * changes the key any reader of that intent must use.
 */
package com.calbedor.mainlib.business.camera;

/**
 * 打开相机时调用方传入的参数名
 */
public class AHCameraConstant {
    public static final String PHOTO_IMAGE_MAXWIDTH = "photo_image_maxwidth";
    public static final String PHOTO_IMAGE_MINWIDTH = "photo_image_minwidth";
    public static final String PHOTO_IMAGE_FULLSCREEN = "photo_image_fullscreen";
    public static final String CROP = "crop";
    public static final String CROPTIPTEXT = "croptiptext";
    public static final String IMAGESAVEDIR = "imagesavedir";
    public static final String IMAGEFILENAME = "imagefilename";
}
