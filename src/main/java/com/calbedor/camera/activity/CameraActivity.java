package com.calbedor.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.calbedor.mainlib.business.camera.AHCameraConstant;
import com.calbedor.mainlib.business.ui.selectimg.activity.CropPhotoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 拍照页：交给系统相机拍照，存到调用方给的目录和文件名，宽度超过 PHOTO_IMAGE_MAXWIDTH 时按比例缩小，
 * 以 RESULT_OK 返回照片路径 PHOTO_IMAGE_PATH；要求裁剪（AHCameraConstant.CROP）时先交给裁剪页，返回裁剪后的照片路径；
 * 取消或失败时 RESULT_CANCELED。
 */
public class CameraActivity extends Activity {

    public static final String PHOTO_IMAGE_PATH = "photo_image_path";

    private static final int REQUEST_SYSTEM_CAMERA = 1;
    private static final int REQUEST_CROP = 2;
    private static final String KEY_PHOTO_FILE = "photo_file";

    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoFile = new File(savedInstanceState.getString(KEY_PHOTO_FILE));
            return;
        }
        Intent intent = getIntent();
        String dir = intent.getStringExtra(AHCameraConstant.IMAGESAVEDIR);
        String name = intent.getStringExtra(AHCameraConstant.IMAGEFILENAME);
        File dirFile = TextUtils.isEmpty(dir) ? getExternalCacheDir() : new File(dir);
        if (dirFile == null) {
            dirFile = getCacheDir();
        }
        dirFile.mkdirs();
        mPhotoFile = new File(dirFile, TextUtils.isEmpty(name) ? "camera_" + System.currentTimeMillis() + ".jpg" : name);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // from Android 7 a file: link that leaves the app throws; the camera writes through the app's provider,
            // which has no link for a caller's folder outside its roots: that ends as a failure below
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhotoFile) : Uri.fromFile(mPhotoFile));
            startActivityForResult(capture, REQUEST_SYSTEM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_FILE, mPhotoFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP) {
            setResult(resultCode, resultCode == RESULT_OK
                    ? new Intent().putExtra(PHOTO_IMAGE_PATH, data.getStringExtra(CropPhotoActivity.SAVE_PATH)) : null);
            finish();
            return;
        }
        if (requestCode != REQUEST_SYSTEM_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK && mPhotoFile.exists() && scaleToMaxWidth()) {
            if (getIntent().getBooleanExtra(AHCameraConstant.CROP, false)) {
                // the crop screen's answer comes back above
                startActivityForResult(new Intent(this, CropPhotoActivity.class)
                        .putExtra(CropPhotoActivity.FROM_TYPE, CropPhotoActivity.TYPE_CAMERA)
                        .putExtra(CropPhotoActivity.IMAGE_PATH, mPhotoFile.getAbsolutePath()), REQUEST_CROP);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(PHOTO_IMAGE_PATH, mPhotoFile.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 宽度超过最大宽度时按比例缩小后写回原文件
     */
    private boolean scaleToMaxWidth() {
        int maxWidth = getIntent().getIntExtra(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH, 1920);
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(mPhotoFile)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        if (bitmap.getWidth() <= maxWidth) {
            return true;
        }
        int height = Math.round(bitmap.getHeight() * (maxWidth / (float) bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        try (FileOutputStream out = new FileOutputStream(mPhotoFile)) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
