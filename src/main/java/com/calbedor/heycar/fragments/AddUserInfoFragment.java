/*
 * Screen where a user fills in an avatar, nickname and birthday and then saves them to the server.
 * Tapping the avatar opens a bottom drawer. Its camera option goes through capture and crop before
 * upload, while its gallery option uploads the picked file directly. Birthday picks are sent to
 * the server one by one, and the field only shows a date once the server accepts it. Save checks
 * that all three inputs are filled, creates the nickname first unless that already succeeded, then
 * submits the profile. On success it writes the shared UserInfo back to HeyCarUserHelper, posts an
 * EventBus event and closes.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ClubPhotoOptionAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.entity.NickName;
import com.calbedor.heycar.entity.UserIconResultEntity;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.CreateUserNameServant;
import com.calbedor.heycar.servant.ModifyNicknameServant;
import com.calbedor.heycar.servant.ModifyUserIconServant;
import com.calbedor.heycar.servant.ModifyUserInfoServant;
import com.calbedor.heycar.servant.YoungSettingSetBirthdayServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.LoginDialogUtils;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.AHPhotoUpDrawer;
import com.calbedor.heycar.views.ProgressDialog;
import com.calbedor.heycar.views.date.DayPickerWheelWin;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.ums.common.PhoneUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 添加用户信息
 */
public class AddUserInfoFragment extends HCBaseFragment implements
		View.OnClickListener {
	/**
	 * Positions in the option drawer: whether it lists photo sources or sexes, the item listener
	 * handles index 0 and index 1.
	 */
	public static final int DRAWER_OPTION_ONE = 0;
	public static final int DRAWER_OPTION_TWO = 1;
	/**
	 * Request codes that onActivityResult switches on to route gallery, camera and crop results.
	 */
	public static final int REQUEST_GALLERY_PHOTO = 17;
	public static final int REQUEST_CAMERA_PHOTO = 18;
	public static final int REQUEST_CROP_PHOTO = 34;
	/**
	 * Intent extra key under which the crop screen returns the path of the cropped image.
	 */
	public static final String SAVE_PATH = "SAVE_PATH";

	private TextView etUserBirthday;
	private AHImageView mUserIcon;
	private EditText etUserName;
	private TextView mSaveBtn;
	private View mainView;
	private DayPickerWheelWin dayPickerWheelWin;
	/**
	 * Shared profile object from HeyCarUserHelper. Every request reads its ids from it, and
	 * success callbacks write new values into it.
	 */
	private UserInfo mUserInfo;
	private ProgressDialog mProgressDialog;

	/**
	 * Set as soon as an image is picked or cropped, before the upload finishes. The save button
	 * only checks that it is non-empty.
	 */
	private String mHeadIconPath;
	/**
	 * Target file of the camera capture. It is kept in a field because the camera result is
	 * handled later in onActivityResult, which reads the path from here rather than from the
	 * returned intent.
	 */
	private String mImagePath;

	// 选取头像还是性别
	private boolean isModifyHeadIcon;
	/**
	 * Sex value sent by the save button. The drawer's sex rows pass 1 or 2 straight to
	 * doModifyUserInfo instead of storing it here.
	 */
	private int mSex = 1;
	private int mSexStr;
	private String mUserName, mBirthday;

	private AHPhotoUpDrawer mOptionDrawer;
	private ClubPhotoOptionAdapter mPhotoOptionAdapter;
	private LinkedList<String> mOptionSexList, mOptionPhotoList;

	private ModifyUserIconServant mModifyUserIconServant;
	private ModifyUserInfoServant mModifyUserInfoServant;
	private CreateUserNameServant mCreateUserNameServant;
	private YoungSettingSetBirthdayServant youngSettingSetBirthdayServant;
	private ModifyNicknameServant modifyNicknameServant;

	private String me;
	/**
	 * Lets later saves skip nickname creation. It is set once creation returns code 0 or fails
	 * with error code 2010018, and cleared on other failures.
	 */
	private boolean createdNickName = false;// 创建昵称是否成功,默认false

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so this fragment has to be created with an arguments
		// bundle.
		me = (String) getArguments().get("me");
		// Later code dereferences mUserInfo without a null check (upload, save, page-view
		// tracking), so a user must already be logged in.
		mUserInfo = HeyCarUserHelper.getInstance().getUserInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = fragRootView;
		openThread = false;
		return mainView;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.add_userinfo;
	}

	@Override
	public void initView(View view) {

	}

	@Override
	public void initListener() {
		mUserIcon.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		etUserBirthday.setOnClickListener(this);
	}

	@Override
	public void fillStaticUIData() {
		// initListener sets listeners on the views found here, so it depends on this lookup having
		// run first.
		mUserIcon = (AHImageView) mainView.findViewById(R.id.user_icon);
		etUserName = (EditText) mainView.findViewById(R.id.add_userinfo_name);
		mUserIcon.setAsCircle();
		etUserBirthday = (TextView) mainView
				.findViewById(R.id.add_userinfo_birthday);
		mSaveBtn = (TextView) mainView.findViewById(R.id.save_btn);
		mOptionDrawer = (AHPhotoUpDrawer) mainView
				.findViewById(R.id.add_userinfo_option_drawer);
		// The drawer adapter must exist before openDrawer calls setList on it.
		initUpOptionDrawer(getActivity());
		initData();
	}

	@Override
	public void initData() {
		mUserIcon.setImageResource(R.drawable.default_avatar);
	}

	@Override
	public BasePresenter initPresenter() {
		return null;
	}

	/**
	 * Builds the picker once, on the first birthday tap. It starts at the date in the field plus "
	 * 00:00", or at the current date-time when the field is empty. If the text does not parse, the
	 * fallback is today.
	 */
	private void initBirthdayDate() {
		String dateValue = etUserBirthday.getText().toString();
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		final String currDate = getCurrentDate();
		// Calendar.MONTH is zero-based, so 1 is added to get the month the picker expects; both
		// values are read before the calendar is reset to the field's date.
		final int currMonth = calendar.get(Calendar.MONTH) + 1;
		final int currDay = calendar.get(Calendar.DAY_OF_MONTH);
		String defaultDate = null;
		if (!TextUtils.isEmpty(dateValue)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			Date date;
			try {

				date = sdf.parse(dateValue);
			} catch (ParseException e) {
				date = new Date();
				dateValue = sdf.format(date);
			}
			calendar.setTime(date);
			defaultDate = dateValue + " 00:00";
		} else {
			defaultDate = currDate;
		}
		dayPickerWheelWin = new DayPickerWheelWin.Builder(getActivity(),
				new DayPickerWheelWin.OnDatePickedListener() {
					@Override
					public void onDatePickCompleted(int year, int month,
							int day, String dateDesc, String weekDayOfMonth) {
						updateBirthday(dateDesc);
					}

					@Override
					public boolean onSelectDate(int year, int month, int day,
							String dateDesc) {
						// A result below 0 means today is earlier than the selected day. In that
						// case the wheel is scrolled back to today's month and day, which stops
						// future birthdays from being picked.
						int result = compareDate(currDate, dateDesc);
						if (result < 0) {
							dayPickerWheelWin.scrollToDate(currMonth, currDay);
						}
						return true;
					}
				}).textCentre("日期").dateChose(defaultDate).build();

	}

	/**
	 * Returns the current moment as date plus hour:minute. compareDate reads only its leading
	 * yyyy-MM-dd part.
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault())
				.format(new Date());
	}

	/**
	 * 比较日期大小: 1 表示 DATE1 较晚, -1 表示较早, 0 表示相同或解析失败, 2 表示有空参数
	 */
	public static int compareDate(String DATE1, String DATE2) {
		// DateFormat.parse ignores trailing text, so values that carry a time suffix still compare
		// by day. A parse failure leaves result at 0, the same value as equal dates. For example,
		// comparing any date with an empty string returns 2 before parsing is tried.
		int result = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			if (!TextUtils.isEmpty(DATE1) && !TextUtils.isEmpty(DATE2)) {
				Date dt1 = df.parse(DATE1);
				Date dt2 = df.parse(DATE2);
				if (dt1.getTime() > dt2.getTime()) {
					result = 1;
				} else if (dt1.getTime() < dt2.getTime()) {
					result = -1;
				}
			} else {
				result = 2;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon:
			isModifyHeadIcon = true;
			openDrawer(isModifyHeadIcon);
			break;
		case R.id.add_userinfo_birthday:
			// On the first tap the picker is created already positioned. Later taps reuse it but
			// re-sync it to the field, because the field only changes after the server accepts a
			// pick.
			if (dayPickerWheelWin == null) {
				initBirthdayDate();
			} else {
				int[] arr = getChooseDate();
				dayPickerWheelWin.resetDate(arr[0], arr[1], arr[2]);
			}
			dayPickerWheelWin.showPopWin(getActivity());
			break;
		case R.id.save_btn:
			mUserName = etUserName.getText().toString();
			mBirthday = etUserBirthday.getText().toString();
			// Checks run in a fixed order (avatar, name, birthday), and only the first missing
			// item is reported.
			if (TextUtils.isEmpty(mHeadIconPath)) {
				AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_MARK, "请上传您的头像").show();
			} else if (TextUtils.isEmpty(etUserName.getText().toString())) {
				AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_MARK, "请输入用户名")
						.show();
			} else if (TextUtils.isEmpty(etUserBirthday.getText().toString())) {
				AHToastUtil.makeText(getActivity(), AHCustomToast.TOAST_TYPE_MARK, "请选择生日")
						.show();
			} else {
				// Nickname creation must come first. Its success callback itself calls
				// doModifyUserInfo, so one tap makes either one request or two chained ones.
				if (createdNickName) {// 如果昵称创建成功,直接修改用户信息
					doModifyUserInfo(mUserName, mSex, mBirthday, 0, 0);
				} else {
					createUserName(mUserInfo.userid);// 先请求创建昵称接口
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns {year, month 1-12, day} from the birthday field. An empty or unparsable field gives
	 * today. For example, a field reading the ninth day of the third month yields arr[1] = 3,
	 * because the zero-based MONTH 2 plus 1 is 3.
	 */
	private int[] getChooseDate() {
		int[] arr = new int[3];
		String dateValue = etUserBirthday.getText().toString();
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		if (!TextUtils.isEmpty(dateValue)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			Date date;
			try {

				date = sdf.parse(dateValue);
			} catch (ParseException e) {
				date = new Date();
			}
			calendar.setTime(date);
		}
		arr[0] = calendar.get(Calendar.YEAR);
		arr[1] = calendar.get(Calendar.MONTH) + 1;
		arr[2] = calendar.get(Calendar.DAY_OF_MONTH);
		return arr;
	}

	/**
	 * Only closes an open picker. It does not report whether the back press was consumed.
	 */
	public void onBackPressed() {
		if (dayPickerWheelWin != null && dayPickerWheelWin.isShowing()) {
			dayPickerWheelWin.dismissPopWin();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Servants are created lazily, so each is checked for null; only the ones actually used
		// get cancel() called.
		if (mModifyUserIconServant != null) {
			mModifyUserIconServant.cancel();
		}
		if (mModifyUserInfoServant != null) {
			mModifyUserInfoServant.cancel();
		}

		if (mCreateUserNameServant != null) {
			mCreateUserNameServant.cancel();
		}

		if (youngSettingSetBirthdayServant != null) {
			youngSettingSetBirthdayServant.cancel();
		}

		if (modifyNicknameServant != null) {
			modifyNicknameServant.cancel();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the avatar stays unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_GALLERY_PHOTO:
				// Only the first selected image is used; an empty or missing list leaves
				// mHeadIconPath as it was.
				ArrayList<String> images = data
						.getStringArrayListExtra("selected_image_list");
				if (images != null && !images.isEmpty()) {
					mHeadIconPath = images.get(0);
					if (!TextUtils.isEmpty(mHeadIconPath)) {
						doModifyHeadIcon(mHeadIconPath);
					}
				}
				break;
			case REQUEST_CAMERA_PHOTO:
				// The camera wrote to mImagePath chosen in takePhoto. The photo is registered with
				// the album and then sent to crop; the crop result arrives as REQUEST_CROP_PHOTO.
				ImageUtils.updatePhotoAblumDB(getActivity(), mImagePath);
				startCropActivity(mImagePath, 19);
				break;
			case REQUEST_CROP_PHOTO:
				mHeadIconPath = data.getStringExtra(SAVE_PATH);
				doModifyHeadIcon(mHeadIconPath);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * The type is passed to the crop scheme as a string; the camera path uses 19.
	 */
	private void startCropActivity(String imgPath, int type) {
		SchemeUtil.invokeCropPhoto(this, "" + type, imgPath,
				REQUEST_CROP_PHOTO);
	}

	/**
	 * Requires mounted external storage. The photo goes to DCIM/Camera under a timestamped name
	 * such as head_<millis>.jpg, so repeated captures do not overwrite each other.
	 */
	private void takePhoto() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File mCurrentPhotoFile = null;
			String fileName = "head_" + System.currentTimeMillis() + ".jpg";
			String cameraPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
			mCurrentPhotoFile = new File(cameraPath, fileName);
			mImagePath = mCurrentPhotoFile.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
		} else {
			AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
					"没有检测到内存卡, 无法启动相机");
		}
	}

	/**
	 * Uploads the image as application/octet-stream with the user's id and PcpopClub value. The
	 * callbacks touch the dialog and views only while the host activity is alive and not
	 * finishing.
	 */
	private void doModifyHeadIcon(final String filePath) {
		if (!PhoneUtil.isNetworkAvailable(getActivity())) {
			AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
					getString(R.string.network_disabled));
		} else {
			if (mModifyUserIconServant == null) {
				mModifyUserIconServant = new ModifyUserIconServant();
			}

			// Binds the servant to this fragment before each request, because the same instance is
			// reused across uploads.
			mModifyUserIconServant.setCurrentInterface(this);
			mModifyUserIconServant.modifyUserIcon(filePath, "application/octet-stream",
					mUserInfo.userid, mUserInfo.PcpopClub, new ResponseListener<UserIconResultEntity>() {

						@Override
						public void onStart(Object tag) {
							if (getActivity() != null && !getActivity().isFinishing()) {
								// The dialog is created with false as its last argument; success
								// and failure both dismiss it if it is still showing.
								mProgressDialog = ProgressDialog.show(
										getActivity(),
										R.layout.progress_modify_icon_dialog,
										false);
							}
						}

						@Override
						public void onReceiveData(UserIconResultEntity data,
								EDataFrom dataFrom, Object tag) {
							if (getActivity() != null && !getActivity().isFinishing()) {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
										getString(R.string.owner_modify_success));
								if (isAdded() && data != null) {
									// The returned URL both refreshes the avatar view
									// (default_avatar is the placeholder) and is stored as
									// mUserInfo.Minpic for the later save of the profile.
									mUserIcon.setImageUrl(data.getImageUrl(),getResources().getDrawable(R.drawable.default_avatar));
									mUserInfo.Minpic = data.getImageUrl();
								}
							}
						}

						@Override
						public void onFailure(AHError error, Object tag) {
							LogUtil.e("hh", "modify headicon:" + error.errorMsg);
							if (getActivity() != null && !getActivity().isFinishing()) {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}

								// Prefers the server's message; when there is none, a generic
								// network text is shown.
								if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
									AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
											error.errorMsg);
								} else {
									AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
											getString(R.string.network_disabled));
								}
							}
						}
					});
		}
	}

	private void choosePhoto() {
		// Opens the image picker limited to one image; the result returns under
		// REQUEST_GALLERY_PHOTO.
		Intent intent = new Intent();
		intent.setClass(getActivity(), SelectDirectoryActivity.class);
		intent.putExtra("maxSelectNum", 1);
		intent.putExtra("crop_single_image", 1);
		this.startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
	}

	private void initUpOptionDrawer(Context context) {
		mPhotoOptionAdapter = new ClubPhotoOptionAdapter(context);
		mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
		mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row runs its action, then closes and hides the drawer, reversing what
				// openDrawer set up.
				switch (position) {
				case DRAWER_OPTION_ONE:
					if (isModifyHeadIcon) {
						takePhoto();
					} else {
						// The sex row saves at once with sex 1 (male) or 2 (female), and the
						// current name and birthday fields.
						doModifyUserInfo(mUserName, 1, mBirthday, 0, 0);
					}
					mOptionDrawer.closeDrawer();
					mOptionDrawer.setVisibility(View.GONE);
					break;
				case DRAWER_OPTION_TWO:
					if (isModifyHeadIcon) {
						choosePhoto();
					} else {
						doModifyUserInfo(mUserName, 2, mBirthday, 0, 0);
					}
					mOptionDrawer.closeDrawer();
					mOptionDrawer.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * The lists are built from string resources once and then reused. Their add order must match
	 * the item listener: index 0 starts the camera or picks male, index 1 opens the gallery or
	 * picks female.
	 */
	private void openDrawer(boolean isModifyHeadIcon) {
		if (isModifyHeadIcon) {
			if (mOptionPhotoList == null) {
				mOptionPhotoList = new LinkedList<String>();
				mOptionPhotoList.add(getResources()
						.getText(R.string.club_photo_option_item).toString());
				mOptionPhotoList
						.add(getResources()
								.getText(
										R.string.club_photo_gallery_option_item)
								.toString());
			}
			mPhotoOptionAdapter.setList(mOptionPhotoList);
		} else {
			if (mOptionSexList == null) {
				mOptionSexList = new LinkedList<String>();
				mOptionSexList.add(getResources()
						.getText(R.string.owner_sex_male).toString());
				mOptionSexList.add(getResources()
						.getText(R.string.owner_sex_female).toString());
			}
			mPhotoOptionAdapter.setList(mOptionSexList);
		}

		mOptionDrawer.setVisibility(View.VISIBLE);
		mOptionDrawer.openDrawer();
	}

	/**
	 * Submits the whole profile with the session from mUserInfo; both callers pass 0 for province
	 * and city. The success callback runs only while the fragment is still added and ends by
	 * finishing the screen.
	 */
	private void doModifyUserInfo(final String userName, final int sex,
			final String birthday, final int provinceId, final int cityid) {
		if (!PhoneUtil.isNetworkAvailable(getActivity())) {
			AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
					getString(R.string.network_disabled));
		} else {
			if (mModifyUserInfoServant == null) {
				mModifyUserInfoServant = new ModifyUserInfoServant();
			}
			mModifyUserInfoServant.setCurrentInterface(this);
			mModifyUserInfoServant.modifyUserInfo(userName, sex, birthday,
					mUserInfo.userid, mUserInfo.SessionLogin, provinceId, cityid, new ResponseListener<Void>() {

						@Override
						public void onReceiveData(Void data,
								EDataFrom dataFrom, Object tag) {
							if (isAdded()) {
								// 关闭loginDialog
								LoginDialogUtils.dismisssDialog();
								String s = null;
								// A sex of 0 leaves the stored sex alone. Any other value other
								// than 1 is stored as female, together with its display text.
								if (sex != 0) {
									if (sex == 1) {
										s = getString(R.string.owner_sex_male);
									} else {
										s = getString(R.string.owner_sex_female);
									}
									mUserInfo.sex = sex;
									mUserInfo.sexStr = s;
								}
								mUserInfo.birthday = birthday;
								// Writes the updated object back so other screens see the new sex
								// and birthday.
								HeyCarUserHelper.getInstance().setUserInfo(mUserInfo);
								AHCustomToast
										.makeTextShow(getActivity(),
												AHCustomToast.TOAST_TYPE_SUCCESS,
												"登录成功");
								// Posts the integer 0 so EventBus subscribers listening for
								// Integer events learn that the profile was saved.
								EventBus.getDefault().post(0);
								finish();
							}
						}

						@Override
						public void onFailure(AHError error, Object tag) {
							// 关闭loginDialog
							LoginDialogUtils.dismisssDialog();
							if (error != null
									&& !TextUtils.isEmpty(error.errorMsg)) {
								AHCustomToast.makeTextShow(getActivity(),
										AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
							} else {
								AHCustomToast.makeTextShow(getActivity(),
										AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
										getString(R.string.network_disabled));
							}
						}
					});
		}
	}

	/**
	 * Sends the text from the name field; the save button passes mUserInfo.userid as the id. The
	 * progress dialog shown in onStart is given the servant, and either doModifyUserInfo or one of
	 * the error paths later dismisses it.
	 */
	private void createUserName(int popClub) {
		if (modifyNicknameServant == null) {
			modifyNicknameServant = new ModifyNicknameServant();
		}

		modifyNicknameServant.modify(etUserName.getText().toString(), popClub, new ResponseListener<NickName>() {

			@Override
			public void onStart(Object tag) {
				super.onStart(tag);
				if (!getActivity().isFinishing()) {
					LoginDialogUtils.showProgressDialog(getActivity(), "请稍等", true,
							modifyNicknameServant);
				}
			}

			@Override
			public void onReceiveData(NickName nickName, EDataFrom eDataFrom, Object tag) {
				LogUtil.v("qiao", "qiao===创建用户名成功===");

				if (!getActivity().isFinishing()) {
					if (nickName != null) {
						// Return code 0 chains directly into the profile save. Any other code
						// shows the server message, or the network text when the message is empty,
						// and keeps the flag false so the next save retries creation.
						if (nickName.getReturncode() == 0) {
							doModifyUserInfo(mUserName, mSex, mBirthday, 0, 0);
							createdNickName = true;
							// The nickname is taken from the field again here; it can differ from
							// mUserName if the user edited the field while the request ran.
							mUserInfo.NickName = etUserName.getText()
									.toString();
						} else {
							LoginDialogUtils.dismisssDialog();
							if (TextUtils.isEmpty(nickName.getMessage())) {
								AHCustomToast
										.makeTextShow(
												getActivity(),
												AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
												getString(R.string.network_disabled));
							} else {
								AHCustomToast.makeTextShow(getActivity(),
										AHCustomToast.TOAST_TYPE_PLAIN_TEXT, nickName.getMessage());
							}
							createdNickName = false;
						}
					}
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);

				if (!getActivity().isFinishing()) {
					LogUtil.v("qiao", "qiao===创建用户名失败===onFailure=="
							+ error.errorcode + ",  msg=" + error.errorMsg);
					// The flag is reset first, then set again only for error code 2010018. After
					// that code, the next save goes straight to doModifyUserInfo.
					createdNickName = false;
					LoginDialogUtils.dismisssDialog();
					if (error != null && error.errorcode == 2010018) {
						createdNickName = true;
					}
					if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
						AHCustomToast.makeTextShow(getActivity(),
								AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
					} else {
						AHCustomToast.makeTextShow(getActivity(),
								AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
								getString(R.string.network_disabled));
					}
				}
			}
		});
	}

	/**
	 * Sends a picked birthday only if it is non-empty, differs from what the field already shows,
	 * and a user is loaded. The field and mUserInfo.birthday change only when the server answers
	 * true.
	 */
	private void updateBirthday(final String birthday) {
		if (!TextUtils.isEmpty(birthday)
				&& !birthday.equalsIgnoreCase(etUserBirthday.getText()
						.toString()) && null != mUserInfo) {
			// This screen checks the network through NetUtil, while the upload and save paths use
			// PhoneUtil.
			if (!NetUtil.CheckNetState()) {
				AHCustomToast.makeTextShow(
						getActivity(),
						AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
						getResources().getString(
								R.string.young_setting_network_not_available));
				return;
			}
			if (youngSettingSetBirthdayServant == null)
				youngSettingSetBirthdayServant = new YoungSettingSetBirthdayServant();
			youngSettingSetBirthdayServant.getRequestParams(birthday,
					mUserInfo.PcpopClub, new ResponseListener<Boolean>() {

						@Override
						public void onReceiveData(Boolean aBoolean,
								EDataFrom eDataFrom, Object tag) {
							if (aBoolean) {
								if (getActivity() != null
										&& etUserBirthday != null) {
									etUserBirthday.setText(birthday);
									mUserInfo.birthday = birthday;
								}
							} else {
								AHCustomToast
										.makeTextShow(
												getActivity(),
												AHCustomToast.TOAST_TYPE_FAIL,
												getResources()
														.getString(
																R.string.young_setting_update_failed));
							}
						}

						@Override
						public void onFailure(AHError error, Object tag) {
							super.onFailure(error, tag);
							if (error != null
									&& !TextUtils.isEmpty(error.errorMsg)) {
								AHCustomToast.makeTextShow(getActivity(),
										AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
							} else {
								AHCustomToast
										.makeTextShow(
												getActivity(),
												AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
												getString(R.string.young_setting_update_failed));
							}
						}
					});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each resume starts a page-view record for this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		createPvParamsForFastLogin(true);
	}

	/**
	 * Tags the page view with the current user's id and the label heicar_owner_info_page. A false
	 * argument sets the label without starting the record.
	 */
	private void createPvParamsForFastLogin(boolean beginPv) {
		HCUmsParam umsParam = new HCUmsParam();

		// user_id 当前用户id
		umsParam.put("user_id", mUserInfo.userid + "", 1);
		setPvLabel("heicar_owner_info_page");

		if (beginPv) {
			beginPv(umsParam);
		}
	}
}
