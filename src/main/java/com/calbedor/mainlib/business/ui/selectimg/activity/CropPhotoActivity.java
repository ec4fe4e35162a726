/*
 * Shows one image in a crop layout and saves the clipped bitmap to a JPEG file whose path is
 * returned to the caller under SAVE_PATH. onCreate first copies query parameters from a launching
 * URI into the intent extras, then reads the source type, image path and screen width, labels the
 * buttons for the camera or gallery source and decodes the image. In camera mode the cancel button
 * retakes the photo into a new file and reloads it when the camera returns; in gallery mode it
 * just closes. Analytics counts are sent only when PAGE_FROM is 0.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.CropImageLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 重新选图
 */
public class CropPhotoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private CropImageLayout mCropImageLayout;
	private TextView mCancel;
	private TextView mConfirm;

	private int mScreenWidth;
	private String mImagePath;

    /**
     * 0 is the default caller; every analytics count in this class is sent only for that value.
     */
    private int page_from = 0;
    
	public static final String IMAGE_PATH = "IMAGE_PATH";
	public static final String FROM_TYPE = "FROM_TYPE";
	public static final int TYPE_CAMERA = 0x13;
	public static final int TYPE_GALLERY = 0x16;
	public static final int REPEAT_REQUEST_CAMERA_PHOTO = 0x16;
	public static final String SAVE_PATH = "SAVE_PATH";
	public static final String PAGE_FROM = "PAGE_FROM";
	private int mFromType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahlib_activity_crop_photo);
		handleSchemeJump();
		// A missing FROM_TYPE is treated as a gallery image.
		mFromType = getIntent().getIntExtra(FROM_TYPE, TYPE_GALLERY);
		mImagePath = getIntent().getStringExtra(IMAGE_PATH);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        page_from = getIntent().getIntExtra(PAGE_FROM, 0);
		initView();
		initData();
		initListener();
	}

	/**
	 * Must run before onCreate reads the extras, since it writes fromtype and imagepath query
	 * parameters into the same intent.
	 */
	private void handleSchemeJump() {
		Intent in = getIntent();
		// 将 scheme 中的参数写入 Intent
		Uri scheme = in.getData();
		LogUtil.d("crop_debug", "CropPhotoActivity" + "--scheme: " + scheme);
		if (scheme != null&&scheme.getHost()!=null) {

			if (!TextUtils.isEmpty(scheme.getQueryParameter("fromtype"))) {
				// A fromtype that is not a decimal integer is ignored.
				try {
					in.putExtra(FROM_TYPE, Integer.valueOf(scheme.getQueryParameter("fromtype")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			String imagePath = scheme.getQueryParameter("imagepath");
			// An imagepath that resolves inside the app's private data directory is not copied,
			// leaving any IMAGE_PATH extra already in the intent.
			if (!TextUtils.isEmpty(imagePath) && !isInsideAppDataDir(imagePath)) {
				in.putExtra(IMAGE_PATH, imagePath);
			}
		}

	}

	/**
	 * Compares canonical paths, so symbolic links and ".." segments are resolved before the prefix
	 * check; appending the separator keeps "/x/app2" from matching "/x/app". A path that cannot be
	 * resolved counts as inside, so it is rejected.
	 */
	private boolean isInsideAppDataDir(String path) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	private void initView() {
		mCropImageLayout = (CropImageLayout) this.findViewById(R.id.crop_image_layout);
		mCancel = (TextView) this.findViewById(R.id.crop_image_cancel);
		mConfirm = (TextView) this.findViewById(R.id.crop_image_confirm);

		// Any other type keeps the labels from the layout.
		switch (mFromType) {
		case TYPE_CAMERA:
			mCancel.setText(R.string.ahlib_btn_rephotograph);
			mConfirm.setText(R.string.ahlib_btn_use);
            if (page_from == 0) {
                UMengHelper.addUMengCount("v400_userCenter",
                        "个人中心-个人资料-修改头像-拍照成功");
            }
			break;
		case TYPE_GALLERY:
			mCancel.setText(R.string.ahlib_btn_cancel);
			mConfirm.setText(R.string.ahlib_btn_choose);
            if (page_from == 0) {
                UMengHelper.addUMengCount("v400_userCenter",
                        "个人中心-个人资料-修改头像-相册中照片完成选择");
            }
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes at a size derived from half the screen width and rotates by the degree ImageUtils
	 * reports, so the crop view shows the image upright; a missing file is caught and no bitmap is
	 * set.
	 */
	private void initData() {
		try {
			int degree = ImageUtils.readPictureDegree(mImagePath);
			Bitmap bitmap = ImageUtils.decodeImage(mImagePath, mScreenWidth / 2, false);
			if (degree != 0) {
				bitmap = ImageUtils.rotate(bitmap, degree);
			}
			mCropImageLayout.setImageBitMap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	/**
	 * Each crop overwrites the same file name; deleting the old file first means the exists check
	 * after compressing passes only if a new file was written, and otherwise no result is set and
	 * the activity stays open.
	 */
	private void doCropPhoto() {
		Bitmap bitmap = mCropImageLayout.clip();

		File file = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "cropsave.jpg");
		if (file.exists()) {
			file.delete();
		}

		ImageUtils.compressImageToSavePath(bitmap, file.getAbsolutePath(), 400);

		if (file.exists()) {
			Intent in = new Intent();
			in.putExtra(SAVE_PATH, file.getAbsolutePath());
			this.setResult(RESULT_OK, in);
			finish();
		}
	}

	@Override
	public void onSkinChangedFragmentActivity() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from mImagePath, which takePhoto has already pointed at the new capture file.
		if (REPEAT_REQUEST_CAMERA_PHOTO == requestCode && RESULT_OK == resultCode) {
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The analytics count is sent after doCropPhoto, whether or not the save succeeded.
		if (id == R.id.crop_image_confirm) {// 使用
			doCropPhoto();
			if (TYPE_CAMERA == mFromType && page_from == 0) {
                UMengHelper.addUMengCount("v400_userCenter",
                        "个人中心-个人资料-修改头像-图片编辑-使用");
            } else if (TYPE_GALLERY == mFromType && page_from == 0) {
                UMengHelper.addUMengCount("v400_userCenter",
                        "个人中心-个人资料-修改头像-图片编辑-选取");
            }
		} else if (id == R.id.crop_image_cancel) {
			// Camera mode retakes the photo; gallery mode closes without setting a result.
			if (TYPE_CAMERA == mFromType) {
				takePhoto();
                if (page_from == 0) {
                    UMengHelper.addUMengCount("v400_userCenter",
                            "个人中心-个人资料-修改头像-图片编辑-重拍");
                }
			} else if (TYPE_GALLERY == mFromType) {
                if (page_from == 0) {
                    UMengHelper.addUMengCount("v400_userCenter",
                            "个人中心-个人资料-修改头像-图片编辑-取消");
                }
				finish();
			}
		}
	}

	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The timestamp in the name gives each retake a new file.
            File mCurrentPhotoFile = new File(DiskUtil.SaveDir.getSDCARDVcloudImg(), "head_" + System.currentTimeMillis()+".jpg");
			mImagePath = mCurrentPhotoFile.getAbsolutePath();

			Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(openCamera, REPEAT_REQUEST_CAMERA_PHOTO);
		} else {
			// When storage is not mounted only a toast is shown and mImagePath stays unchanged.
			AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "没有检测到内存卡, 无法启动相机", Toast.LENGTH_SHORT).show();
		}
	}
}
