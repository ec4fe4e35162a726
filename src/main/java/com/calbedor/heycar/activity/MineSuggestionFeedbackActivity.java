/*
 * Runs the feedback screen, where the user enters a title and a text of up to 300 characters,
 * picks one of three categories and attaches up to 3 photos. The presenter is created in initView
 * with this activity and reads the form back through the getters here. It reports image changes
 * through refreshPhotoList. Adding a photo goes from a storage permission check to the album
 * activity, and its result goes back to the presenter through onActivityResult. The state shared
 * by these paths is feedbacktype plus the content text: together they decide whether sending is
 * enabled and whether leaving asks for confirmation.
 */
package com.calbedor.heycar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.BaseRecyclerAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.helper.MineSuggestionFeedbackPublis.IDynamicPublishView;
import com.calbedor.heycar.helper.MineSuggestionFeedbackPublis.SuggestionImageAndTextPublishPresenter;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.permission.OnPermissionListener;
import com.calbedor.heycar.permission.PermissionManager;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.DynamicChoosePhotoView;
import com.calbedor.mainlib.common.util.DialogUtils;

import java.util.ArrayList;

/**
 * 意见反馈
 *
 */
public class MineSuggestionFeedbackActivity extends HCBaseActivity implements IDynamicPublishView, BaseRecyclerAdapter
		.OnItemClickListener<Image>, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to pick the presenter handler for each result.
	 */
	static final int REQUEST_SHOW_BIG_PICTURE = 2001;
	static final int REQUEST_OPEN_PHOTO_ALBUM = 2002;

	private EditText mEditTitle;
	private EditText mEditContent;
	private DynamicChoosePhotoView mPhotoSelectView;
	private SuggestionImageAndTextPublishPresenter mImageAndTextPublishPresenter;
	private View mPublishBtn;

	/**
	 * Stays 0 until a radio button is checked, then becomes 1, 2 or 3; verifyContentValidate
	 * treats 0 as "no category".
	 */
	private int feedbacktype = 0;
	private RadioGroup rg;
	private RadioButton rbProduct, rbBug, rbOther;

	/**
	 * Hides the keyboard first, then opens the album only once both storage permissions are
	 * granted.
	 */
	private View.OnClickListener addPhotoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			hideKeyBoard();
			PermissionManager
					.getInstance()
					.checkSelfPermission(
							MineSuggestionFeedbackActivity.this,
							new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE },
							new OnPermissionListener() {
								@Override
								public void onGranted() {
									openPhotoAlbum();
								}

								@Override
								public void onDenied() {
								}
							});
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refreshPhotoList(ArrayList<Image> imageList) {
		// Rebinds the photo view with the presenter's list and registers this activity as its item
		// click listener.
		mPhotoSelectView.setDragImageList(imageList, this);
		verifyContentValidate();
	}

	@Override
	public void refreshTopicList(ArrayList<DynamicTag> topicList) {
		if (topicList != null && topicList.size() > 0) {
			for (int i = 0; i < topicList.size(); i++) {
			}
		}

	}

	@Override
	public String getDynamicContent() {
		return mEditContent.getText().toString().trim();
	}

	@Override
	public void setDynamicContent(String content) {
		// Null or empty input becomes "" so setSelection gets a valid length; the caret ends up
		// after the last character.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		mEditContent.setText(content);
		mEditContent.setSelection(content.length());
	}

	@Override
	public String getDynamicTitle() {
		return mEditTitle.getText().toString().trim();
	}

	@Override
	public int getfeedbacktype() {
		return feedbacktype;
	}

	@Override
	public void blink(int count) {
	}

	@Override
	public ArrayList<Image> getImageList() {
		// Returns the adapter's data set as it is, including any entries of type -1 that
		// onItemClick skips, or null before an adapter exists.
		return mPhotoSelectView.getAdapter() == null ? null : mPhotoSelectView.getAdapter().getDataSet();
	}

	@Override
	public void onItemClick(int position, Image item, int itemType, int action, BaseRecyclerAdapter.Extra extra) {
		// The delete action goes through the presenter; any other click on an item opens the
		// picture browser.
		if (action == R.id.dynamic_publish_image_del) {
			mImageAndTextPublishPresenter.removeImage(item, itemType, position);

			// After a removal, if fewer than 3 items remain and the last item's view type is not
			// 0, the add button is appended at index count; for example, count 2 gives
			// addAddBtm(2).
			int count = mPhotoSelectView.getAdapter().getItemCount();
			if ((count < 3) &&
					(mPhotoSelectView.getAdapter().getItemViewType(count - 1) != 0)) {
				mPhotoSelectView.addAddBtm(count);
			}

		} else {
			ArrayList<Image> imageList = mPhotoSelectView.getAdapter().getDataSet();
			ArrayList<String> imageUrlList = new ArrayList<>(imageList.size());
			for (Image image : imageList) {
				if (image.getType() != -1) {
					imageUrlList.add("file://".concat(image.getPath()));
				}
			}
			PictureBrowserController.getInstance().borwserLocalPic(imageUrlList, position, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOW_BIG_PICTURE) {
			mImageAndTextPublishPresenter.onBigPhotoResult(resultCode, data);
		} else if (requestCode == REQUEST_OPEN_PHOTO_ALBUM) {
			mImageAndTextPublishPresenter.onPhotoChooseResult(resultCode, data);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		switch (vid) {
			// A filled form, meaning content plus a category, asks before leaving, while an
			// unfilled one closes at once.
			case R.id.publish_title_back:
				if (verifyContentValidate()) {
					confirmToExit();
				} else {
					finish();
				}
				break;
			case R.id.publish_title_send:
				// Publishing is attempted only while a network is available; otherwise a toast is
				// shown and nothing is sent.
				if (NetUtil.CheckNetState()) {
					mImageAndTextPublishPresenter.publish();
				} else {
					AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
				}

				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Applies the same exit rule to the system back key as the title back button does.
		if (verifyContentValidate()) {
			confirmToExit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initBundle() {

	}

	@Override
	protected void initData() {
		// Starts with an empty photo list and relies on mPhotoSelectView having been found in
		// initView.
		mPhotoSelectView.setDragImageList(new ArrayList<Image>(), this);
	}

	@Override
	protected void initView() {
		// The presenter receives this activity for both of its arguments.
		mImageAndTextPublishPresenter = new SuggestionImageAndTextPublishPresenter(this, this);
		StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
		findViewById(R.id.publish_title_back).setOnClickListener(this);
		mPublishBtn = findViewById(R.id.publish_title_send);
		mPublishBtn.setOnClickListener(this);
		mEditTitle = (EditText) findViewById(R.id.dynamic_publish_title);
		mEditContent = (EditText) findViewById(R.id.dynamic_publish_content);
		mPhotoSelectView = (DynamicChoosePhotoView) findViewById(R.id.recycler);
		mPhotoSelectView.setMaxUmb(10, 3);
		mPhotoSelectView.setOnAddBtnClickListener(addPhotoClickListener);
		mEditContent.addTextChangedListener(mWatcher);
		// Sending stays disabled until changeBtnStaus finds content and a category.
		mPublishBtn.setEnabled(false);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbProduct = (RadioButton) findViewById(R.id.rb_product);
		rbBug = (RadioButton) findViewById(R.id.rb_bug);
		rbOther = (RadioButton) findViewById(R.id.rb_other);
		rg.setOnCheckedChangeListener(this);

		tvCount = (TextView) findViewById(R.id.tv_count);
		// Keeps the counter's original colours so the watcher can restore them after turning it
		// red.
		tvCountDefaultColors = tvCount.getTextColors();
		mEditContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the content field makes it focusable, requests focus and shows the
				// keyboard; the title handler below does the same but never calls requestFocus.
				mEditContent.setFocusable(true);
				mEditContent.setFocusableInTouchMode(true);
				mEditContent.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditContent, 0);
			}
		});

		mEditTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditTitle.setFocusable(true);
				mEditTitle.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditTitle, 0);
			}
		});
	}

	@Override
	protected void initListener() {

	}

	private TextView tvCount;
	private ColorStateList tvCountDefaultColors;
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the characters left out of 300, e.g. 120 typed shows 180. The colour turns red
			// at exactly 0 and returns to normal otherwise.
			tvCount.setText(String.valueOf(300 - s.length()));
			if ((300 - s.length()) == 0) {
				tvCount.setTextColor(Color.parseColor("#FF6666"));
			} else {
				tvCount.setTextColor(tvCountDefaultColors);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Rechecks the send button after every edit so that typing or clearing text updates
			// it.
			changeBtnStaus();
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_activity_suggestion_feedback;
	}

	/**
	 * Counts untrimmed length, so any character, even a space, counts; for example "a" with the
	 * bug category chosen gives true, and "a" with no category gives false.
	 */
	private boolean verifyContentValidate() {
		int contentL = mEditContent.getText().toString().length();
		if (contentL > 0 && feedbacktype != 0) {
			return true;
		}
		return false;
	}

	private void confirmToExit() {

		// Only the LEFT choice finishes the activity; any other choice leaves the screen open.
		DialogUtils.showDialog(this, getString(R.string.publish_exit_confirm_tip), "确定", "取消",
				new DialogUtils.PromptListener() {
					@Override
					public void onClick(DialogUtils.CLICK_LISTENER which) {
						switch (which) {
							case LEFT:
								finish();
								break;
						}
					}
				});
	}

	private void openPhotoAlbum() {
		// 待data refresh完之后
		mPhotoSelectView.post(new Runnable() {
			@Override
			public void run() {
				// Counts the adapter items minus one as already selected; for example, 3 items
				// give a selected_count of 2.
				int selectedCount = mPhotoSelectView.getAdapter().getItemCount() - 1;
				Intent intent = new Intent(MineSuggestionFeedbackActivity.this, AlbumActivity.class);
				intent.putExtra("choice_type", 5);
				intent.putExtra("extra_content_type", 2);
				intent.putExtra("use_camera", 1);
				intent.putExtra("selected_count", selectedCount);
				// The album is told the total cap is 3, the same limit used in onItemClick.
				intent.putExtra("selected_max_count", 3);
				startActivityForResult(intent, REQUEST_OPEN_PHOTO_ALBUM);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// A page view is recorded on every resume, not only on first creation.
		createPvParamsForUser(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_product:
				// Each category id maps to a fixed code of 1, 2 or 3 and then refreshes the send
				// button.
				feedbacktype = 1;
				changeBtnStaus();
				break;
			case R.id.rb_bug:
				feedbacktype = 2;
				changeBtnStaus();
				break;
			case R.id.rb_other:
				feedbacktype = 3;
				changeBtnStaus();
				break;
		}
	}

	private void changeBtnStaus() {
		boolean validate = verifyContentValidate();
		// Enabled state and background are always switched together so the button looks the way it
		// acts.
		if (validate) {
			mPublishBtn.setEnabled(true);
			mPublishBtn.setBackgroundResource(R.drawable.me_feedback_submit_btn);
		} else {
			mPublishBtn.setEnabled(false);
			mPublishBtn.setBackgroundResource(R.drawable.me_feedback_submit_disable_btn);
		}
	}

	/**
	 * 动态创建pageView
	 */
	private void createPvParamsForUser(boolean isPv) {
		HCUmsParam params = new HCUmsParam();
		// The user_id parameter is added only when user info exists; the page label is set before
		// beginPv reads the parameters.
		if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
			params.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid),
					1);
		}
		setPvLabel("heicar_owner_feedback_page");
		if (isPv) {
			beginPv(params);
		}
	}

}
