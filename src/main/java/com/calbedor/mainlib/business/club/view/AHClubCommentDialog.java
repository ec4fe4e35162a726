/*
 * A bottom-anchored dialog for replying to a forum topic. The user types text, capped at
 * MAX_WORD_COUNT characters, adds emoji from a face board, and attaches up to MAX_SELECT_NUM
 * images from the camera or a gallery picker; sending hands everything to ReplyUploadJobTools as
 * one FileUploader job. Callers set it up through setters before it is first shown, and onCreate
 * is routed through the PvTracer aspect into onCreateBody, which builds the views. Each show
 * restores text and images from any ReplyCacheEntity, and each dismiss packs the current text and
 * adapter images into a fresh cache that is passed to DialogListener. The owning Fragment must
 * forward its onActivityResult here so that captured or picked images reach the adapter.
 */
package com.calbedor.mainlib.business.club.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.club.adapter.ReplyTopicImageAdapter;
import com.calbedor.mainlib.business.club.bean.FileUploader;
import com.calbedor.mainlib.business.club.bean.ReplyCacheEntity;
import com.calbedor.mainlib.business.club.bean.ReplyTopicEntity;
import com.calbedor.mainlib.business.club.recyclerViewHelper.SimpleItemTouchHelperCallback;
import com.calbedor.mainlib.business.club.servant.ReplyUploadJobTools;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.face.FaceBoardView;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 回帖评论dialog
 * 
 */
public class AHClubCommentDialog extends AHNightModeDialog implements View.OnClickListener, ReplyTopicImageAdapter.AdapterDataListener {

	private final static String TAG = AHClubCommentDialog.class.getSimpleName();

	/**
	 * Request codes passed to startActivityForResult for the camera and the directory picker, and
	 * matched again in onActivityResult; CHANGE_PIC results are forwarded to the adapter.
	 */
	public final static int CAMERA_WITH_DATA = 2000;
	public final static int IMAGE_WITH_DATA = 2001;
	public final static int CHANGE_PIC = 2002; // 更改一张图片

	/**
	 * Hard cap on characters in the edit text, enforced in EditTextChangeListener.afterTextChanged
	 * by deleting everything past this index.
	 */
	public final static int MAX_WORD_COUNT = 10000;

	public static final String ROTATEPIC = "com.calbedor.main.club.pic.rotate";

	// onCreate 的执行经由 PvTracer 切面转发
	private static JoinPoint.StaticPart onCreateJoinPoint;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("AHClubCommentDialog.java", AHClubCommentDialog.class);
		onCreateJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.club.view.AHClubCommentDialog",
						"android.os.Bundle", "savedInstanceState", "", "void"), 194);
	}

	private LinearLayout mTopBarLayout;
	private EditText mContentEditText;
	private TextView mCancerTextView;
	private TextView mSendTextView;
	private TextView mTitleTextView;
	private View mLineView;
	private View mLineView1;
	private LinearLayout mLayoutAdd;
	private RecyclerView mReplyTopicImageRv;

	private Button takePhotoBtn, selImageBtn, addFaceIconBtn;
	private FaceBoardView mFaceBoardView;

	private Activity mActivity;
	private Fragment mFragment;
	private String defaultContent = "";
	private String defaultHintContent = "";
	private ReplyTopicEntity mReplyTopicEntity = null;

	/**
	 * Selects the title text and the FileUploader type in replyTopic; set it through setDialogType
	 * before the dialog is first created.
	 */
	public final static int REPLY_NORMAL_TOPIC_TYPE = 0;// 回帖
	public final static int REPLY_ASK_TOPIC_TYPE = 1;// 问答

	private int mDialogType = REPLY_NORMAL_TOPIC_TYPE;

	/**
	 * Limit on the number of images in the adapter; the camera and picker buttons refuse to open
	 * once this many are attached.
	 */
	public final static int MAX_SELECT_NUM = 40; // 允许本次回帖最大可选择图片数量
	/**
	 * Replaced by setSelectedImgs and by the cached list in onShow, rebuilt from the adapter by
	 * updateSelImgList, and cleared by fillPublishEntityList.
	 */
	private ArrayList<String> mSelectedImages = new ArrayList<String>();

	private ReplyTopicImageAdapter mAdapter;
	private ItemTouchHelper mItemTouchHelper; // 长按拖动图片

	/**
	 * Restored into the text and image list on each show; setCacheData also copies its uploading
	 * flag at once.
	 */
	private ReplyCacheEntity cacheEntity = null;

	/**
	 * Set by a successful onActivityResult so that the next addImageEntityList scrolls the image
	 * strip to the end, then reset there.
	 */
	private boolean fromActivityResult = false;

	/**
	 * File URI given to the camera as EXTRA_OUTPUT; onActivityResult falls back to it when the
	 * camera returns no data URI.
	 */
	private Uri originalUri;

	/**
	 * The Fragment is the target for startActivityForResult and is handed to the image adapter, so
	 * it must be non-null before any image action.
	 */
	public AHClubCommentDialog(Activity context, Fragment mFragment) {
		super(context, R.style.radio_menu_dialog);

		this.mActivity = context;
		this.mFragment = mFragment;
		this.setOwnerActivity(mActivity);
	}

	public AHClubCommentDialog setSelectedImgs(ArrayList<String> selectedImgs) {
		this.mSelectedImages = selectedImgs;
		return this;
	}

	/**
	 * Takes effect on the next onShow, which reads the cached text, images and uploading flag
	 * again.
	 */
	public void setCacheData(ReplyCacheEntity cache) {
		cacheEntity = cache;
		isuploading = cacheEntity.isUploading();
	}

	private DialogListener mDialogListener;
	/**
	 * True once Send is pressed or when restored from a cache; while true, the show and dismiss PV
	 * events (typeid 1 and 4) are not recorded.
	 */
	private boolean isuploading;

	public interface DialogListener {

		/**
		 * 发送按钮回调
		 */
		public void sendOnClick(String content);

		/**
		 * 取消按钮回调
		 */
		public void cancelClick();

		public void onDialogShow();

		public void onDialogDismiss();

		public void onSelingImg();

		public void onSelImgComplete();

		public void onSaveReplyCache(ReplyCacheEntity cacheEntity);
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.mDialogListener = dialogListener;
	}

	public AHClubCommentDialog setReplyTopicEntity(ReplyTopicEntity replyTopicEntity) {
		this.mReplyTopicEntity = replyTopicEntity;
		return this;
	}

	/**
	 * Copies the list into a new ArrayList so that later clears of mSelectedImages do not empty
	 * the cached list.
	 */
	public ReplyCacheEntity setReplyCache(String content, ArrayList<String> list, boolean isuploading) {
		ReplyCacheEntity cacheEntity = new ReplyCacheEntity();
		cacheEntity.setReplyContent(content);
		cacheEntity.setSelImgList(new ArrayList<String>(list));
		cacheEntity.setUploading(isuploading);
		return cacheEntity;
	}

	public void setDialogType(int dialogType) {
		this.mDialogType = dialogType;
	}

	/**
	 * Static so that the closure can call it with the dialog as an argument. The base dialog's
	 * onCreate must run before setContentView, and initView needs the inflated layout to find its
	 * views.
	 */
	static final void onCreateBody(AHClubCommentDialog dialog, Bundle savedInstanceState, JoinPoint point) {
		dialog.superOnCreate(savedInstanceState);
		dialog.setContentView(R.layout.ahlib_comment_layout);
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		// set width,height
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 弹出软键盘推上去

		dialog.initView();
	}

	/**
	 * Wraps this instance, the bundle and a join point in an AjcClosure1 and gives it to
	 * PvTracer.Pointcut_onCreate. The layout is built only when the tracer runs the closure, whose
	 * run calls onCreateBody.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		try {
			JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
			PvTracer tracer = PvTracer.aspectOf();
			Object[] args = { this, savedInstanceState, point };
			tracer.Pointcut_onCreate(new AHClubCommentDialog$AjcClosure1(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow lets any Throwable from the advice, checked or not, leave onCreate without
			// being wrapped.
			throw rethrow(throwable);
		}
	}

	/**
	 * Exists because the static onCreateBody cannot call super.onCreate on the dialog itself.
	 */
	private void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The unchecked cast to the inferred type T makes the compiler treat a checked Throwable as
	 * unchecked. The declared RuntimeException return type lets callers write "throw rethrow(t)",
	 * although the method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Runs once from onCreateBody: finds the views, wires the listeners, then applies the colors
	 * and creates the adapter. The text set here is set again by onShow, which may replace it with
	 * cached content.
	 */
	private void initView() {
		// One listener class handles both callbacks; each registration gets its own instance, but
		// both instances work only on the dialog's fields.
		setOnShowListener(new DialogOpenCloseListener());
		setOnDismissListener(new DialogOpenCloseListener());
		mTopBarLayout = (LinearLayout) findViewById(R.id.top_operal_layout);
		mContentEditText = (EditText) findViewById(R.id.content_EditText);
		mCancerTextView = (TextView) findViewById(R.id.cancer_TextView);
		mSendTextView = (TextView) findViewById(R.id.send_TextView);
		mLineView = (View) findViewById(R.id.ah_comment_line);
		mLineView1 = (View) findViewById(R.id.ah_comment_line1);
		mLayoutAdd = (LinearLayout) findViewById(R.id.publish_add_layout);
		takePhotoBtn = (Button) findViewById(R.id.btn_take_photo);
		selImageBtn = (Button) findViewById(R.id.btn_select_image);
		addFaceIconBtn = (Button) findViewById(R.id.btn_add_face);
		mFaceBoardView = (FaceBoardView) findViewById(R.id.face_board_view);
		mTitleTextView = (TextView) findViewById(R.id.title_TextView);
		mReplyTopicImageRv = (RecyclerView) findViewById(R.id.rv_reply_topic_image);

		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
		mReplyTopicImageRv.setHasFixedSize(true);
		mReplyTopicImageRv.setLayoutManager(layoutManager);

		mFaceBoardView.setOnFaceClickedListener(new FaceBoardClickedListener());

		takePhotoBtn.setOnClickListener(this);
		selImageBtn.setOnClickListener(this);
		addFaceIconBtn.setOnClickListener(this);
		defaultHintContent = mActivity.getString(R.string.ahlib_club_input_content);
		mCancerTextView.setOnClickListener(this);
		mSendTextView.setOnClickListener(this);
		mContentEditText.addTextChangedListener(new EditTextChangeListener());
		mContentEditText.setOnTouchListener(new EditTextOnTouchListener());
		mContentEditText.setText(defaultContent);
		mContentEditText.setHint(defaultHintContent);
		mContentEditText.setOnFocusChangeListener(new EditTextOnFocusChangeListener());
		mContentEditText.setOnClickListener(this);

		initStyle();
		initData();
		// initStyle has already greyed the Send label; this repeats it when no preset text exists,
		// and onShow later sets the real enabled state.
		if (TextUtils.isEmpty(defaultContent)) {
			mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
		}
		// Any other dialog type leaves the title as the layout defines it.
		if (mDialogType == REPLY_NORMAL_TOPIC_TYPE) {
			mTitleTextView.setText("回帖");
		} else if (mDialogType == REPLY_ASK_TOPIC_TYPE) {
			mTitleTextView.setText("发表答案");
		}
	}

	private void initStyle() {
		mContentEditText.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color09"));
		mLayoutAdd.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color14"));
		mContentEditText.setTextColor(ResUtil.getColor(mActivity, "ahlib_color04"));
		mContentEditText.setHintTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
		mCancerTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color01"));
		mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
		mTopBarLayout.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color09"));
		mLineView.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color07"));
		mLineView1.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color07"));
		mReplyTopicImageRv.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color09"));
		mFaceBoardView.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color09"));
	}

	private void initData() {
		mAdapter = new ReplyTopicImageAdapter(mFragment, new ArrayList<PublishEntity>());
		mAdapter.setDataListener(this);
		mReplyTopicImageRv.setAdapter(mAdapter);

		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mActivity, mAdapter);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mReplyTopicImageRv);
	}

	/**
	 * Wraps every path in mSelectedImages as a PublishEntity of type 1, which is the type used
	 * here for images, and passes the whole batch to the adapter. It then shows or hides the strip
	 * to match the adapter size.
	 */
	private void addImageEntityList() {
		List<PublishEntity> imagePublishEntityList = new ArrayList<PublishEntity>();
		for (int i = 0; i < mSelectedImages.size(); i++) {
			String imagePath = mSelectedImages.get(i);

			PublishEntity imagePublishEntity = new PublishEntity();
			imagePublishEntity.setType(1);
			imagePublishEntity.setImage(imagePath);

			imagePublishEntityList.add(imagePublishEntity);
		}
		mAdapter.addList(imagePublishEntityList);
		showImageLayout();

		if (fromActivityResult) {
			smoothScrollToPosition();
			fromActivityResult = false;
		}
	}

	private void showImageLayout() {
		if (mAdapter.getList().size() > 0) {
			mReplyTopicImageRv.setVisibility(View.VISIBLE);
		} else {
			mReplyTopicImageRv.setVisibility(View.GONE);
		}
	}

	/** 定位到RecyclerView最后一位 */
	private void smoothScrollToPosition() {
		// The 800 ms delay gives the adapter time to lay out the new items before scrolling to
		// getItemCount().
		mReplyTopicImageRv.postDelayed(new Runnable() {

			@Override
			public void run() {
				mReplyTopicImageRv.smoothScrollToPosition(mAdapter.getItemCount());
			}
		}, 800);
	}

	/**
	 * Also greys the typed text when disabled, so the input and the Send label share one color
	 * state.
	 */
	public void setSendViewEnabled(Boolean enable) {
		if (enable) {
			mContentEditText.setTextColor(ResUtil.getColor(mActivity, "ahlib_color04"));
			mSendTextView.setEnabled(enable);
			mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color04"));
		} else {
			mContentEditText.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
			mSendTextView.setEnabled(enable);
			mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));

		}
	}

	/**
	 * Stores the text only once the edit text exists, so calls made before onCreate are dropped.
	 * After that the value is applied on the next show.
	 */
	public void setEditTextContent(String content) {
		if (mContentEditText != null) {
			defaultContent = content;
		}
	}

	public void setEditTextHint(String hintTxt) {
		defaultHintContent = hintTxt;
	}

	/**
	 * Returns an empty string before the view is inflated.
	 */
	public String getEditTextContent() {
		return mContentEditText == null ? "" : mContentEditText.getText().toString();
	}

	/**
	 * Rebuilds the path list from the adapter so that drag reordering and removals made in the
	 * strip are kept.
	 */
	private void updateSelImgList() {
		mSelectedImages.clear();
		List<PublishEntity> list = mAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			mSelectedImages.add(list.get(i).getImage());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancer_TextView) {
			if (mDialogListener != null) {
				mDialogListener.cancelClick();
			}
			dismiss();
		} else if (id == R.id.send_TextView) {
			// Set before the network check, so even a send blocked by a missing network marks the
			// reply as uploading for the dismiss cache and PV logic.
			isuploading = true;
			if (NetUtil.CheckNetState(mActivity)) {
				if (mReplyTopicEntity != null) {
					recordReplyTopicPV(mReplyTopicEntity.getTopicId() + "", 3);
				}

				final String mContent = mContentEditText.getText().toString();

				// 前两张图是否仍未压缩完成
				boolean isCompress = false;

				// Only the first two images are checked. With 0 images the index is -1 and the
				// loop is skipped; with 1 image item 0 is checked; with 5 images the index 4 is
				// clamped to 1, so items 0 and 1 are checked.
				int index = mAdapter.getList().size() - 1;
				if (index > 1) {
					index = 1;
				}

				for (int i = 0; i <= index; i++) {
					if (mAdapter.getList().get(i).compressedStatus != 2) {
						isCompress = true;
						break;
					}
				}

				// This branch dismisses at once and returns, so the empty-content check and
				// sendOnClick are skipped for it.
				if (isCompress) {
					dismiss();
					// 前两张图未压缩完成
					LogUtil.d("AUTOHOME", "前两张图未压缩完成，延迟执行上传接口");

					// The Handler is bound to the calling (UI) thread. replyTopic runs with the
					// text captured at click time after 20 seconds, whatever the compression state
					// is by then.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							replyTopic(mContent);
						}
					}, 20 * 1000);

					return;
				} else {
					// Compression is done, so an empty text with no images only shows a toast and
					// leaves the dialog open. sendOnClick still fires in both cases.
					LogUtil.d("AUTOHOME", "压缩完成立即执行上传接口");
					// 压缩完成, 立即执行上传接口
					if (TextUtils.isEmpty(mContent) && mAdapter.getList().size() <= 0) {
						AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "内容还空着哎~补上吧！", Toast.LENGTH_SHORT).show();
					} else {
						replyTopic(mContent);
						dismiss();
					}
					if (mDialogListener != null) {
						mDialogListener.sendOnClick(mContent);
					}
				}

			} else {
				AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用，请检查网络设置");
			}
		} else if (id == R.id.btn_take_photo) {
			if (mDialogListener != null) {
				mDialogListener.onSelingImg();
			}
			takephotoClick();
		} else if (id == R.id.btn_select_image) {
			if (mDialogListener != null) {
				mDialogListener.onSelingImg();
			}
			selectImageDirectory();
		} else if (id == R.id.btn_add_face) {
			View view = getCurrentFocus();
			// The face board toggles only when a focused view exists and it is an EditText. Its
			// height is fixed at 240 dp each time.
			if (view != null && (view == null || view instanceof EditText)) {
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mActivity, 240));
				mFaceBoardView.setLayoutParams(llp);

				if (mFaceBoardView.getVisibility() == View.VISIBLE) {
					mFaceBoardView.setVisibility(View.GONE);
					addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
					showKeyBoard(mContentEditText);
				} else {
					hideKeyBoard();
					mFaceBoardView.setVisibility(View.VISIBLE);
					addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_keyboard);
				}
			}
		} else if (id == R.id.content_EditText) {
			LogUtil.d("zq", "----onclick-----");
		}
	}

	/**
	 * Walks items 0 through size-2. Each item with compressedStatus 2 calls replyTopic. The first
	 * item with any other status schedules this check again 3 seconds later and ends the walk.
	 * With one image or none, nothing runs and the flag passed in is returned.
	 */
	private boolean isCompressing(boolean isCompress, final String mContent) {
		if (!isCompress) {
			for (int i = 0; i < mAdapter.getList().size() - 1; i++) {
				if (mAdapter.getList().get(i).compressedStatus != 2) {
					isCompress = true;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							isCompressing(false, mContent);
						}
					}, 3 * 1000);
					break;
				} else {
					isCompress = false;
					replyTopic(mContent);
				}
			}
		}
		return isCompress;
	}

	/**
	 * Without a topic entity nothing is uploaded; only a log line is written.
	 */
	private void replyTopic(String content) {
		if (mReplyTopicEntity == null) {
			LogUtil.v(TAG, "====mReplyTopicEntity  is  null====");
		} else {
			ArrayList<PublishEntity> publishList = fillPublishEntityList(content);
			FileUploader uploader = new FileUploader();
			// The text entry comes first, then the images in adapter order, copied into a
			// CopyOnWriteArrayList for the uploader.
			CopyOnWriteArrayList<PublishEntity> imageAndTextList = new CopyOnWriteArrayList<PublishEntity>();
			for (int i = 0; i < publishList.size(); i++) {
				imageAndTextList.add(publishList.get(i));
			}
			uploader.setImageAndTextList(imageAndTextList);
			uploader.setBbsId(mReplyTopicEntity.getBbsId() + "");
			uploader.setTargetreplyid(mReplyTopicEntity.getReplyid());
			uploader.setTopicId(mReplyTopicEntity.getTopicId() + "");
			uploader.setReplyFloor(mReplyTopicEntity.getFloor());
			// The ask-type dialog sends type 17; every other type, including unknown values, sends
			// 4.
			if (mDialogType == AHClubCommentDialog.REPLY_ASK_TOPIC_TYPE) {
				uploader.setType(17);
			} else {
				uploader.setType(4);
			}
			ReplyUploadJobTools.getInstance().AddJob(uploader);
		}

	}

	public static ArrayList<PublishEntity> publishList = new ArrayList<PublishEntity>();

	/**
	 * Always adds a text entry of type 2, even for empty content, then the adapter's image
	 * entries. Clearing mSelectedImages afterwards does not touch the adapter.
	 */
	private ArrayList<PublishEntity> fillPublishEntityList(String content) {
		ArrayList<PublishEntity> publishList = new ArrayList<>();
		PublishEntity entity = new PublishEntity();
		entity.setType(2);
		entity.setContent(content);
		publishList.add(entity);

		if (mAdapter != null && mAdapter.getList().size() > 0) {
			publishList.addAll(mAdapter.getList());
		}
		mSelectedImages.clear();
		return publishList;
	}

	private void selectImageDirectory() {
		// The picker gets the remaining slots. For example, with 15 images already attached,
		// maxSelectNum is 40 - 15 = 25.
		String MAX_SELECT_TIP = "帖子最多上传" + MAX_SELECT_NUM + "张图片";
		if (mAdapter.getList().size() >= MAX_SELECT_NUM) {
			AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, MAX_SELECT_TIP);
		} else {
			Intent selImgIntent = new Intent();
			selImgIntent.setClass(mActivity, SelectDirectoryActivity.class);
			selImgIntent.putExtra("maxSelectNum", MAX_SELECT_NUM - mAdapter.getList().size());
			selImgIntent.putExtra("maxSelectNum_ToastMessage", MAX_SELECT_NUM);
			selImgIntent.putExtra("maxSelectTip", MAX_SELECT_TIP);
			IntentHelper.startActivityForResult(mFragment, selImgIntent, IMAGE_WITH_DATA);
		}
	}

	private void takephotoClick() {
		if (mAdapter.getList().size() >= MAX_SELECT_NUM) {
			String MAX_SELECT_TIP = "帖子最多上传" + MAX_SELECT_NUM + "张图片";
			AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, MAX_SELECT_TIP);
		} else {
			doTakePhoto();
		}

	}

    /**
     * Creates DCIM/Camera if needed and names the output file from the current time in
     * milliseconds. If no camera activity exists, a toast is shown instead.
     */
    protected void doTakePhoto() {
        try {
            String externalPath = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";

            File pathFile = new File(externalPath);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }

            File mCurrentPhotoFile = new File(externalPath, "club_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Kept in a field because some cameras return a null data Intent, and onActivityResult
            // then reads the photo from this URI.
            originalUri = Uri.fromFile(mCurrentPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
            mFragment.startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "找不到该相片");
        }
    }

	/**
	 * On show, restores the cached state into the views. On dismiss, saves the views' state into a
	 * new cache.
	 */
	private class DialogOpenCloseListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

		@Override
		public void onShow(DialogInterface dialog) {
			// Only the text is restored before the image list, so that the image list and the text
			// together decide whether Send is enabled.
			if (mActivity != null) {
				showKeyBoard(mContentEditText);
				if (mContentEditText != null) {
					if (mDialogListener != null) {
						mDialogListener.onDialogShow();
					}
					// A cache overrides both the preset text and the uploading flag on every show.
					if (cacheEntity != null) {
						defaultContent = cacheEntity.getReplyContent();
						isuploading = cacheEntity.isUploading();
					}
					if (mReplyTopicEntity != null && !isuploading) {
						recordReplyTopicPV(mReplyTopicEntity.getTopicId() + "", 1);
					}
					mContentEditText.setText(defaultContent);
					// A non-empty hint is applied here; when the text is empty the hint is set
					// again, even if it is empty.
					if (!TextUtils.isEmpty(defaultHintContent)) {
						mContentEditText.setHint(defaultHintContent);
					}
					if (TextUtils.isEmpty(defaultContent)) {
						mContentEditText.setHint(defaultHintContent);
					}
					String mContent = mContentEditText.getText().toString();
					if (!TextUtils.isEmpty(mContent)) {
						int length = mContent.length();
						mContentEditText.setSelection(length);
					}

					// A cached list with images replaces the list reference; a null or empty
					// cached list clears the current paths.
					if (cacheEntity != null) {
						ArrayList<String> tmpList = cacheEntity.getSelImgList();
						if (tmpList == null || tmpList.size() <= 0) {
							mSelectedImages.clear();
						} else {
							mSelectedImages = tmpList;
						}
					}
					addImageEntityList();

					if (mAdapter.getList().size() <= 0 && TextUtils.isEmpty(mContentEditText.getText().toString())) {
						setSendViewEnabled(false);
					} else {
						setSendViewEnabled(true);
					}
				}
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Syncs paths from the adapter first, so the cache holds the strip's current order. It
			// then records the close PV (typeid 4) unless uploading, and hands the snapshot to the
			// listener.
			updateSelImgList();
			if (mReplyTopicEntity != null && !isuploading) {
				recordReplyTopicPV(mReplyTopicEntity.getTopicId() + "", 4);
			}
			ReplyCacheEntity cacheEntity = setReplyCache(mContentEditText.getText().toString(), mSelectedImages, isuploading);
			if (mDialogListener != null) {
				mDialogListener.onDialogDismiss();
				mDialogListener.onSaveReplyCache(cacheEntity);
			}
			hideKeyBoard();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.d("AUTOHOME", "--onWindowFocusChanged--hasFocus= " + hasFocus);
		if (hasFocus) {
			// The 350 ms delay lets the window finish gaining focus before the keyboard is
			// requested.
			mContentEditText.postDelayed(new Runnable() {

				@Override
				public void run() {
					mContentEditText.requestFocus();
					showKeyBoard(mContentEditText);
				}
			}, 350);
		}
	}

	/**
	 * Public but not an override; the owning Fragment must call it with its results. The keyboard
	 * is shown again 300 ms later for every result, including cancelled ones.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mContentEditText.postDelayed(new Runnable() {

			@Override
			public void run() {
				mContentEditText.requestFocus();
				showKeyBoard(mContentEditText);
			}
		}, 300);
		// Syncs the paths from the adapter first, so that adding the new path and calling
		// addImageEntityList passes the full list, reorderings included.
		updateSelImgList();// 更新已选择 图片列表
		String imgurl = "";
		if (resultCode == Activity.RESULT_OK) {
			fromActivityResult = true;
			// Prefers the URI the camera returns, otherwise uses originalUri. A URI that resolves
			// to no file path shows a failure toast and stops before any image is added.
			if (requestCode == CAMERA_WITH_DATA) {
				Uri temp;
				if (data != null && data.getData() != null) {
					temp = data.getData();
				} else {
					temp = originalUri;
					if (temp == null) {
						AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_FAIL, "拍照失败，请从相册选择图片");
						return;
					}
				}
				String photoPath = getRealPathFromURI(temp);
				if (TextUtils.isEmpty(photoPath)) {
					AHCustomToast.makeTextShow(mActivity, AHCustomToast.TOAST_TYPE_FAIL, "拍照失败，请从相册选择图片");
					return;
				}
				setSendViewEnabled(true);
				imgurl = photoPath;

				try {
					ImageUtils.updatePhotoAblumDB(mActivity, imgurl);
					ExifInterface exif = new ExifInterface(imgurl);
					// 读取图片中相机方向信息
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					// Maps the EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives
					// 180, ROTATE_270 gives 270. Every other value, including flips, leaves 0.
					int degree = 0;
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							degree = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							degree = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							degree = 270;
							break;
					}

					// rotate returns null when the degree is 0, so saveCacheForRaw runs only for
					// photos that need rotating. The decoded bitmap is recycled after it is saved.
					Bitmap bitmap = getRawBitmap(imgurl);
					if (null != bitmap) {
						bitmap = rotate(degree, bitmap);
						if (null != bitmap) {
							ImageUtils.saveCacheForRaw(bitmap);
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
								bitmap = null;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The path is added even when reading EXIF or decoding throws an IOException,
				// because the catch only prints the error.
				mSelectedImages.add(imgurl);// 添加单张图片
				addImageEntityList();
			} else if (requestCode == IMAGE_WITH_DATA) {
				// Appends the picker's "selected_image_list" paths. Send is enabled only when at
				// least one path came back.
				if (data != null) {
					ArrayList<String> uploadImageUrls = data.getStringArrayListExtra("selected_image_list");
					mSelectedImages.addAll(uploadImageUrls);
					addImageEntityList();

					if (uploadImageUrls.size() > 0) {
						setSendViewEnabled(true);
					}
				}
			} else if (requestCode == CHANGE_PIC) {
				if (null != mAdapter) {
					mAdapter.onActivityResult(requestCode, resultCode, data);
				}
			}

			// Called only for RESULT_OK results, after any of the three request codes is handled.
			if (mDialogListener != null) {
				mDialogListener.onSelImgComplete();
			}
		}
	}

	private String getRealPathFromURI(Uri contentUri) {
		String result = null;
		// A file URI gives its path directly. Any other scheme is looked up in the MediaStore DATA
		// column, and the result is null when no row matches.
		if (contentUri.getScheme().equals("file")) {
			result = contentUri.getPath();
		} else {
			String[] proj = { MediaStore.Video.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursor = mActivity.managedQuery(contentUri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				result = cursor.getString(column_index);
			}
			try {
				// The cursor comes from managedQuery; it is closed here only below API 14, and any
				// failure while closing is logged.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			} catch (Exception e) {
				LogUtil.e("publishTab_getRealPathFromURI", "error:" + e.toString());
			}
		}
		return result;
	}

	/**
	 * Decodes the full-size image from the file's descriptor. A missing file, an I/O error or an
	 * OutOfMemoryError is printed, and the method then returns null. The stream is closed in every
	 * case.
	 */
	private Bitmap getRawBitmap(String imgurl) {
		Bitmap bm = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		File f = new File(imgurl);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(f);
			bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * Rotates about the bitmap's center. It returns null when degrees is 0, when bm is null, or
	 * when an OutOfMemoryError occurs. The source is recycled only when a distinct new bitmap was
	 * created.
	 */
	private Bitmap rotate(int degrees, Bitmap bm) {
		Bitmap bitmap = null;
		if (degrees != 0 && bm != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
			try {
				bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
				if (bm != bitmap) {
					bm.recycle();
					System.gc();
				}
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Trims input above MAX_WORD_COUNT and updates the Send state after every edit.
	 */
	private class EditTextChangeListener implements TextWatcher {

		private int selectionEnd;
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionEnd = mContentEditText.getSelectionEnd();
			LogUtil.d("zq", "当前输入字数：" + temp.length());
			// For example, pasting text that brings the total to 10005 characters deletes indexes
			// 10000 to 10005. The cursor is then clamped with min(selectionEnd, 10000).
			if (temp.length() > MAX_WORD_COUNT) {
				int number = s.length() - MAX_WORD_COUNT;
				LogUtil.d("zq", "输入超出字数：" + number);
				s.delete(MAX_WORD_COUNT, temp.length());
				int tempSelection = Math.min(selectionEnd, s.length());
				mContentEditText.setSelection(tempSelection);
			}

			String content = s.toString().trim();

			// Whitespace-only text counts as empty. Send stays disabled only when there are also
			// no images, and otherwise the trimmed text becomes the content that the next show
			// restores.
			if (TextUtils.isEmpty(content) && (mAdapter == null || mAdapter.getList().size() <= 0)) {
				setSendViewEnabled(false);
			} else {
				setEditTextContent(content);
				setSendViewEnabled(true);
			}
		}
	};

	private class FaceBoardClickedListener implements FaceBoardView.OnFaceClickedListener {
		@Override
		public void onFaceClicked(View view, String faceCode) {
			FaceBoardView.insertFaceCodeInEditText(mContentEditText, faceCode);
		}

		@Override
		public void onBackspaceClicked(View view) {
			FaceBoardView.deletePreFaceCodeInEditText(mContentEditText);
		}
	}

	//触摸输入框时，若表情面板正在显示，则收起面板并显示软键盘
	private class EditTextOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returns false so that the EditText still gets the touch and places the cursor
			// normally.
			int action = event.getAction();

			switch (action) {
				case MotionEvent.ACTION_UP:

					if (mFaceBoardView.getVisibility() == View.VISIBLE) {
						mFaceBoardView.setVisibility(View.GONE);
						addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
						showKeyBoard(mContentEditText);
					}
					break;
			}
			return false;
		}
	}

	//输入框取得焦点时，关闭表情面板，显示键盘
	private class EditTextOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mFaceBoardView.setVisibility(View.GONE);
				addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
				showKeyBoard(mContentEditText);
			}
		}
	}

	/**
	 * Hides the keyboard using the token of the focused view. Any exception, including one from
	 * having no focused view, is caught and printed.
	 */
	public void hideKeyBoard() {
		try {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always hides the face board first, so the keyboard and the board are never shown together
	 * through this path.
	 */
	public void showKeyBoard(View view) {
		mFaceBoardView.setVisibility(View.GONE);
		addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
		try {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back always dismisses while the dialog is showing, which runs the onDismiss cache save.
	 */
	@Override
	public void onBackPressed() {
		if (isShowing()) {
			dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Adapter callback: it disables Send only when the text is also empty, and hides the image
	 * strip when the adapter list is empty.
	 */
	@Override
	public void hasNoData() {
		if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
			setSendViewEnabled(false);
		}
		showImageLayout();
	}

	/**
	 * 回帖 pv统计
	 * @param objectid
	 */
	private void recordReplyTopicPV(String objectid, int typeid) {
		// Used with typeid 1 on show, 3 on send and 4 on dismiss. The user id, object id and type
		// id are put at positions 1 to 3 of the club_reply_posts event.
		UmsParams umsParams = new UmsParams();
		umsParams.put("userid", UmsAnalytics.getUserId() + "", 1);
		umsParams.put("objectid", objectid, 2);
		umsParams.put("typeid", typeid + "", 3);
		UmsAnalytics.postEventWithParams("club_reply_posts", umsParams);
	}

}
