/*
 * Shows one directory's images in a grid and lets the user pick them up to a limit, mirroring each
 * pick as a thumbnail in a horizontal strip. In crop mode (type 1), a tap opens CropPhotoActivity
 * instead. onCreate reads the directory key, limit, mode and image map from the intent, then init
 * wires the views and rebuilds the strip from the static selectImages list. Picks live in three
 * places that must stay in step: selectImages, the adapter's recorded set and the strip's tagged
 * children, whose count drives the limit and the counter. The list returns to the caller through
 * the finish button or a crop result.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.adapter.SelectImagesAdapter;
import com.calbedor.mainlib.business.ui.selectimg.bean.Image;
import com.calbedor.mainlib.business.ui.selectimg.bean.SerializableMap;
import com.calbedor.mainlib.business.ui.selectimg.view.ImagesGridView;
import com.calbedor.mainlib.business.ui.selectimg.view.NativeImageView;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SelectImagesActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "SelectImagesActivity";
	public static final String SELECTED_IMAGE_LIST = "selected_image_list";
	public static final String BUNDLE_SELECT_IMAGES = "bundle_select_images";

	public static final String SELECTED_TYPE = "crop_single_image";

	/**
	 * Static, so the list outlives this activity and is shared by every instance; only the finish
	 * button and a crop result clear it, so paths left here after back or cancel are shown again
	 * on the next launch.
	 */
	public static ArrayList<String> selectImages = new ArrayList<String>();

	/**
	 * Static join-point parts for onCreate and onResume, filled once by ajc$preClinit during class
	 * initialisation and used to build a join point on each call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
	}

	private HorizontalScrollView mHScrollView;
	private ImagesGridView gridview;

	private RelativeLayout selectImageLayout;

	private LinearLayout downLayout;

	private SelectImagesAdapter imageGridViewAdapter;
	private Map<String, ArrayList<Image>> imageMap;

	private AHErrorLayout loading;
	private int directoryMaxCount;

	private TextView tvNumber;
	private TextView tvFinish;

	private TextView txtImageCountHint;

	/**
	 * 用来显示已经选中图片数量的view
	 */
	private View mSelectePhotoCountView;
	/**
	 * 跟布局
	 */
	private View root;
	/**
	 * 标题
	 */
	private TextView tvTitle;

	private TextView tvBack;

	// 通过此值动态设置可以选择的图片数量，如果不设置默认为10
	public static final String MAX_SELECT_NUM = "maxSelectNum";
	// 跳转到CropPhotoActivity的请求code
	public static final int REQUEST_CROP_PHOTO = 34;

	private int mSelecteType;

	private String path = "";
	private int maxSelectNum = 10;

	private static void ajc$preClinit() {
		Factory factory = new Factory("SelectImagesActivity.java", SelectImagesActivity.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreate",
						"com.calbedor.mainlib.business.ui.selectimg.activity.SelectImagesActivity",
						"android.os.Bundle", "savedInstanceState", "", "void"), 76);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onResume",
						"com.calbedor.mainlib.business.ui.selectimg.activity.SelectImagesActivity",
						"", "", "", "void"), 381);
	}

	/**
	 * Real onCreate body, run through SelectImagesActivity$AjcClosure1 inside PvTracer's advice;
	 * it reaches the superclass through superOnCreate because a static method cannot call super.
	 */
	static final void onCreate_aroundBody0(SelectImagesActivity activity, Bundle savedInstanceState, JoinPoint point) {
		activity.setPvEnabled(false);
		activity.superOnCreate(savedInstanceState);

		Intent intent = activity.getIntent();
		activity.path = intent.getStringExtra("path");
		// The limit defaults to 10 when the extra is absent; directoryMaxCount keeps the requested
		// value for the hint, while init may lower maxSelectNum.
		activity.maxSelectNum = intent.getIntExtra(MAX_SELECT_NUM, 10);
		activity.directoryMaxCount = activity.maxSelectNum;
		// The intent is expected to carry a SerializableMap under image_map, and path selects
		// which of its lists fills the grid in fillUI.
		SerializableMap serMap = (SerializableMap) intent.getExtras()
				.getSerializable("image_map");

		// Type 1 is the single-image crop mode; any other value uses multi-select.
		activity.mSelecteType = activity.getIntent().getIntExtra(SELECTED_TYPE, 0);

		if (null == selectImages) {
			selectImages = new ArrayList<String>();
		}

		activity.imageMap = serMap.getImageMap();

		activity.openThreadInActivity = true;
		// The layout must be set before init, which looks up every view by id.
		activity.setContentView(R.layout.ahlib_select_image);

		activity.init();
	}

	// onCreate body runs through the visit-path and PV tracing aspects
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Builds the join point and notifies the visit-path tracer first, then hands a closure
			// over this, the bundle and the join point to PvTracer, whose advice is what runs
			// onCreate_aroundBody0.
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
			VisitPathTracer.aspectOf().onActivityCreateBefore(point);
			PvTracer tracer = PvTracer.aspectOf();
			Object[] state = {this, savedInstanceState, point};
			tracer.Pointcut_onCreate(new SelectImagesActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Any throwable from the tracers or the body propagates unchanged, checked ones
			// included.
			throw rethrow(throwable);
		}
	}

	public void init() {
		selectImageLayout = (RelativeLayout) findViewById(R.id.select_image_layout);

		loading = (AHErrorLayout) findViewById(R.id.loadingLayout);
		downLayout = (LinearLayout) findViewById(R.id.downLayout);

		gridview = (ImagesGridView) findViewById(R.id.gridview);
		imageGridViewAdapter = new SelectImagesAdapter(this, mSelecteType);

		tvNumber = (TextView) findViewById(R.id.tv_number);

		tvFinish = (TextView) findViewById(R.id.tv_finish);
		tvFinish.setOnClickListener(this);

		txtImageCountHint = (TextView) findViewById(R.id.ImageCountHint);
		// A limit of 0 from the intent shows as 10 in the hint, while maxSelectNum itself stays 0.
		directoryMaxCount = 0 == directoryMaxCount ? 10 : directoryMaxCount;
		txtImageCountHint.setText("最多只能添加"+directoryMaxCount+"张图片");

		mSelectePhotoCountView = findViewById(R.id.rl_number);

		mHScrollView = (HorizontalScrollView) findViewById(R.id.hScrollLayout);
		root = (View) findViewById(R.id.select_image_layout);
		tvTitle = (TextView) findViewById(R.id.nativeTitle);
		tvBack = (TextView) findViewById(R.id.tv_cancel);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Crop mode hides the finish button, strip, hint and counter, since a tap leaves the grid
		// straight for cropping.
		if (1 == mSelecteType) {
			tvFinish.setVisibility(View.GONE);
			mHScrollView.setVisibility(View.GONE);
			txtImageCountHint.setVisibility(View.GONE);
			mSelectePhotoCountView.setVisibility(View.GONE);

		}

		// Once more than 40 are already published, the limit is capped so the total stays within
		// 50. For example, 45 published with a limit of 10 gives min(10, 5) = 5, and 52 published
		// gives max(0, -2) = 0.
		int hasPublishCount = SelectDirectoryActivity.hasPublishCount;
		if (hasPublishCount > 40) {
			maxSelectNum = Math.max(0, Math.min(maxSelectNum, 50
					- hasPublishCount));
		}

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions past the end of the adapter list are ignored.
				if (position < imageGridViewAdapter.getList().size()) {
					final Image imagePath = imageGridViewAdapter.getList().get(
							position);
					if (1 == mSelecteType) {
						startCropActivity(imagePath.getPath(),
								22);
					} else {
						// getChildAt takes an index among the visible children, so the grid
						// position is offset by the first visible one; an off-screen cell yields
						// null and its radio is left alone.
						View childView = gridview.getChildAt(position
								- gridview.getFirstVisiblePosition());
						RadioButton radio = null;
						if (childView != null) {
							radio = (RadioButton) childView
									.findViewById(R.id.radio_select);
						}
						// A tap on a selected image removes it from all three stores, dropping
						// every strip child tagged with its path.
						if (imageGridViewAdapter.getRecordSelected().contains(
								imagePath.getPath())) {
							selectImages.remove(imagePath.getPath());
							imageGridViewAdapter.getRecordSelected().remove(
									imageGridViewAdapter.getList().get(position)
											.getPath());
							if (radio != null) {
								radio.setChecked(false);
							}
							for (int i = 0; i < downLayout.getChildCount(); i++) {
								View childview = downLayout.getChildAt(i);
								if (childview.getTag().equals(
										imagePath.getPath())) {
									downLayout.removeView(childview);
								}
							}
						} else if (downLayout.getChildCount() < maxSelectNum) {
							// This branch runs only while the strip holds fewer children than the
							// limit, so with a limit of 5 the sixth pick shows the toast instead.
							selectImages.add(imagePath.getPath());
							imageGridViewAdapter.getRecordSelected().add(
									imageGridViewAdapter.getList().get(position)
											.getPath());
							if (radio != null) {
								radio.setChecked(true);
							}
							final View viewItem = View.inflate(
									SelectImagesActivity.this,
									R.layout.ahlib_select_images_down_item,
									null);
							NativeImageView imageView = (NativeImageView) viewItem
									.findViewById(R.id.imageView);
							final String path = imagePath.getPath();
							// The tag holds the path, which is how deselection finds this
							// thumbnail again.
							viewItem.setTag(path);
							imageView.setNativeImagePath(path, 70, 70);
							// Tapping a thumbnail deselects its image through setDownItemListener.
							viewItem.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String path = (String) viewItem.getTag();
									setDownItemListener(path);

								}
							});
							downLayout.addView(viewItem);
							int[] location = new int[2];
							viewItem.getLocationInWindow(location);
							// Scrolls the strip to just past the new thumbnail's window
							// x-position.
							mHScrollView.scrollTo(location[0] + 200,
									location[1]);
						} else {
							Toast.makeText(
									SelectImagesActivity.this,
									"一次最多选择" + maxSelectNum + "张照片", Toast.LENGTH_LONG)
									.show();
						}
						// The counter and visibility are refreshed after every tap, including a
						// refused one.
						setVisibleNumver();
					}

				}
			}
		});
		initStaticUI();

		// 选中图片数的显示
		for (int i = 0; i < selectImages.size(); i++) {
			// 选中的图片
			final String imagePath = selectImages.get(i);
			// Restores picks left in the shared list from an earlier launch: each path is marked
			// in the adapter's recorded set and gets a strip thumbnail like a fresh pick.
			imageGridViewAdapter.getRecordSelected().add(imagePath);
			final View viewItem = View.inflate(this,
					R.layout.ahlib_select_images_down_item, null);
			NativeImageView imageView = (NativeImageView) viewItem
					.findViewById(R.id.imageView);
			viewItem.setTag(imagePath);
			imageView.setNativeImagePath(imagePath, 70, 70);
			viewItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setDownItemListener("" + viewItem.getTag());

				}
			});
			downLayout.addView(viewItem);
		}
		// Notifies the adapter once the recorded set has been refilled.
		imageGridViewAdapter.notifyDataSetChanged();

		setVisibleNumver();

		onSkinChangedActivity();
	}

	/**
	 * 启动裁剪页面
	 * 
	 * @param imgPath
	 */
	private void startCropActivity(final String imgPath, int fromType) {
		// Only existing files go to cropping, so a missing path leaves the tap with no effect.
		boolean isExists = new File(imgPath).exists();

		if (isExists) {
			Intent intent = new Intent(this, CropPhotoActivity.class);
			intent.putExtra("FROM_TYPE", fromType);
			intent.putExtra("IMAGE_PATH", imgPath);
			startActivityForResult(intent, REQUEST_CROP_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cropped file's path is appended to the shared list and returned at once. As with the
		// finish button, the list is cleared after finish.
		if (REQUEST_CROP_PHOTO == requestCode && RESULT_OK == resultCode) {
			// 将裁剪后的图片地址名添加到添加的列表中
			String cropSavePath = data
					.getStringExtra("SAVE_PATH");
			selectImages.add(cropSavePath);
			finishAndResult();
			selectImages.clear();
		}
	}

	/**
	 * Returns the shared list under SELECTED_IMAGE_LIST in a fresh intent; the finish button
	 * instead reuses the launching intent.
	 */
	private void finishAndResult() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(SELECTED_IMAGE_LIST, selectImages);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void LoadDataBegin() {
		super.LoadDataBegin();
		// Shows the loading state until fillUI dismisses it.
		loading.setErrorType(AHErrorLayout.TYPE_LOADING);
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();
	}

	@Override
	public void fillUI() {
		super.fillUI();
		loading.dismiss();
		// Fills the grid with the map entry keyed by the directory path read in onCreate.
		imageGridViewAdapter.setList(imageMap.get(path));
		gridview.setAdapter(imageGridViewAdapter);
		imageGridViewAdapter.setGridview(gridview);
	}

	/**
	 * The counter reads children/limit, so 3 thumbnails with a limit of 10 gives 3/10. With no
	 * picks the hint replaces the strip, and crop mode hides both.
	 */
	private void setVisibleNumver() {
		if (1 == mSelecteType) {
			txtImageCountHint.setVisibility(View.INVISIBLE);
			mHScrollView.setVisibility(View.INVISIBLE);
		} else {
			if (downLayout.getChildCount() == 0) {
				txtImageCountHint.setVisibility(View.VISIBLE);
				mHScrollView.setVisibility(View.INVISIBLE);
			} else {
				txtImageCountHint.setVisibility(View.INVISIBLE);
				mHScrollView.setVisibility(View.VISIBLE);
			}
		}
		tvNumber.setText(downLayout.getChildCount() + "/" + maxSelectNum);
	}

	/**
	 * Deselects a path tapped in the strip: drops it from the shared list and the recorded set,
	 * clears the matching grid radio if that cell is on screen, and removes the thumbnail. Paths
	 * not in the recorded set are ignored.
	 */
	private void setDownItemListener(String path) {
		if (imageGridViewAdapter.getRecordSelected().contains(path)) {
			selectImages.remove(path);
			imageGridViewAdapter.getRecordSelected().remove(path);
			int tempPosition = -1;
			// Keeps the last index whose path matches, or -1 when none does.
			for (int i = 0; i < imageGridViewAdapter.getList().size(); i++) {
				Image img = imageGridViewAdapter.getList().get(i);
				if (img.getPath().equals(path)) {
					tempPosition = i;
				}
			}
			if (tempPosition != -1) {
				View childView = gridview.getChildAt(tempPosition
						- gridview.getFirstVisiblePosition());

				RadioButton radio = null;
				if (childView != null) {
					radio = (RadioButton) childView
							.findViewById(R.id.radio_select);
				}
				if (radio != null) {
					radio.setChecked(false);
				}
			}
			for (int i = 0; i < downLayout.getChildCount(); i++) {
				View childview = downLayout.getChildAt(i);
				if (childview.getTag().equals((path))) {
					downLayout.removeView(childview);
					setVisibleNumver();
				}
			}
		}

	}

	@Override
	public void onResume() {
		try {
			// Notifies the visit-path tracer before the superclass resume, with any throwable
			// passed on unchanged by rethrow.
			JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
			VisitPathTracer.aspectOf().onActivityResumeBefore(point);
			super.onResume();
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	private void initStaticUI() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Puts the list into the launching intent, so that intent's other extras go back to the
		// caller too.
		if (v.getId() == R.id.tv_finish) {
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList(SELECTED_IMAGE_LIST, selectImages);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			selectImages.clear();
		}
	}
	
	@Override
	public void onSkinChangedActivity() {
		// Recolours the title and background from named resource colours; init calls this once
		// after building the views.
		tvTitle.setTextColor(ResUtil.getColor(this, "ahlib_textcolor03"));
		root.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor01"));
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so any Throwable, checked or not, is thrown as is and no
		// RuntimeException is ever returned.
		throw (T) thrown;
	}

	private void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
