/*
 * Lets the signed-in user edit their profile picture, gender and birthday, and opens a separate
 * screen for the nickname. onCreate takes the cached UserInfo from HeyCarUserHelper and, if there
 * is one, asks the server for a fresh copy; that reply overwrites fields of mUserInfo, pushes it
 * back to the helper and redraws through fillUI. Row clicks lead to one of three places: a bottom
 * drawer shared by the picture-source choice and the gender choice, a date-wheel popup for the
 * birthday, or the nickname activity. The isModifyHeadIcon flag, set just before the drawer opens,
 * decides what a drawer position means. A picture taken with the camera goes through a crop screen
 * before upload, while a gallery pick is uploaded as it comes back; either way the upload is
 * followed by a second request that saves the returned URL.
 */
package com.calbedor.heycar.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.ModifyNicknameActivity;
import com.calbedor.heycar.adapters.ClubPhotoOptionAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.entity.SavaUserIconEntity;
import com.calbedor.heycar.entity.UserIconResultEntity;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.ModifyUserIconServant;
import com.calbedor.heycar.servant.ModifyUserInfoServant;
import com.calbedor.heycar.servant.SavaUserIconServant;
import com.calbedor.heycar.servant.UserInfoServant;
import com.calbedor.heycar.servant.YoungSettingSetBirthdayServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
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
import com.calbedor.statistics.pv.Interface.PvParamListener;
import com.calbedor.ums.common.PhoneUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Acts as the click listener for its own rows and back button. As a PvParamListener it supplies no
 * page-view arguments or content ids.
 */
public class UpdateUserInfoFragment extends HCBaseFragment implements View.OnClickListener, PvParamListener {
    /**
     * Drawer row positions. Position 0 is the camera row or the male row, and position 1 is the
     * gallery row or the female row, matching the order openDrawer fills its lists.
     */
    public static final int DRAWER_OPTION_ONE = 0;
    public static final int DRAWER_OPTION_TWO = 1;
    /**
     * Request codes that onActivityResult switches on; REQUEST_NICK_NAME stays private because
     * only onClick starts that screen.
     */
    public static final int REQUEST_CAMERA_PHOTO = 18;
    public static final int REQUEST_CROP_PHOTO = 34;
    public static final int REQUEST_GALLERY_PHOTO = 17;
    private static final int REQUEST_NICK_NAME = 35;
    /**
     * Equal to the extra key that onActivityResult reads the cropped file path from.
     */
    public static final String SAVE_PATH = "SAVE_PATH";
    private DayPickerWheelWin dayPickerWheelWin;
    /**
     * Set by onClick right before openDrawer and read by the drawer's item listener, so the same
     * two positions mean either picture source or gender.
     */
    private boolean isModifyHeadIcon;
    private LinearLayout llUserName;
    private TextView mBackView;
    private LinearLayout mBirthdayLy;
    private TextView mBirthdayView;
    private String mCityName;
    private LinearLayout mGenderLy;
    private TextView mGenderView;
    private LinearLayout mHeadIconLy;
    private AHImageView mHeadiconView;
    /**
     * Absolute path of the file the camera is told to write; takePhoto sets it and the camera
     * result reads it back.
     */
    private String mImagePath;
    private ModifyUserIconServant mModifyUserIconServant;
    private ModifyUserInfoServant mModifyUserInfoServant;
    private AHPhotoUpDrawer mOptionDrawer;
    /**
     * Built lazily by openDrawer the first time each kind of drawer opens, then reused.
     */
    private LinkedList<String> mOptionPhotoList;
    private LinkedList<String> mOptionSexList;
    private ClubPhotoOptionAdapter mPhotoOptionAdapter;
    private ProgressDialog mProgressDialog;
    private TextView mTitle;
    private UserInfoServant mUserInfoServant;
    private String mUserName;
    private TextView mUserNameView;
    private YoungSettingSetBirthdayServant mYoungSetBirthdayServant;
    private SavaUserIconServant savaUserIconServant;
    private boolean locationOk = false;
    private UserInfo mUserInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the helper has no user, no request is made, mUserInfo stays null, and fillUI leaves
        // the views as the layout defines them.
        this.mUserInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (this.mUserInfo != null) {
            this.mUserName = this.mUserInfo.NickName;
            // Asynchronous; fillUI runs again from its success callback once the server data
            // arrives.
            getUserInfo(this.mUserInfo);
        }
    }

    @Override
    protected int getLayoutResId() {
        this.openThread = false;
        return R.layout.update_userinfo;
    }

    @Override
    public void onSkinChangedFragment() {
    }

    /**
     * The views must be looked up before initUpOptionDrawer sets the adapter on the drawer and
     * before fillUI writes to them.
     */
    @Override
    public void fillStaticUIData() {
        this.mBackView = (TextView) this.fragRootView.findViewById(R.id.ownersubdetail_main_return);
        this.mTitle = (TextView) this.fragRootView.findViewById(R.id.titlebar_title);
        this.mHeadIconLy = (LinearLayout) this.fragRootView.findViewById(R.id.owner_userinfo_pic_ly);
        this.mHeadIconLy.setOnClickListener(this);
        this.mUserNameView = (TextView) this.fragRootView.findViewById(R.id.owner_userinfo_username);
        this.mGenderLy = (LinearLayout) this.fragRootView.findViewById(R.id.owner_userinfo_gender_ly);
        this.mGenderLy.setOnClickListener(this);
        this.mBirthdayLy = (LinearLayout) this.fragRootView.findViewById(R.id.owner_userinfo_birthday_ly);
        this.mBirthdayLy.setOnClickListener(this);
        this.mBirthdayView = (TextView) this.fragRootView.findViewById(R.id.owner_userinfo_birthday);
        this.mHeadiconView = (AHImageView) this.fragRootView.findViewById(R.id.owner_userinfo_pic);
        // Draws the avatar clipped to a circle.
        this.mHeadiconView.setAsCircle();
        this.mGenderView = (TextView) this.fragRootView.findViewById(R.id.owner_userinfo_gender);
        this.mOptionDrawer = (AHPhotoUpDrawer) this.fragRootView.findViewById(R.id.club_option_drawer);
        this.llUserName = (LinearLayout) this.fragRootView.findViewById(R.id.owner_userinfo_username_layout);
        initUpOptionDrawer(getActivity());
        this.mTitle.setText("修改资料");
        this.mBackView.setOnClickListener(this);
        this.llUserName.setOnClickListener(this);
        // Draws whatever mUserInfo holds now; a later server reply calls fillUI again.
        fillUI();
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Builds the birthday popup, which onClick does only on its first use. The preselected date is
     * the label text in yyyy-MM-dd form with " 00:00" added; an empty label preselects the current
     * date and time from getCurrentDate.
     */
    private void initBirthdayDate() {
        String dateValue = this.mBirthdayView.getText().toString();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Carries a time part as well, but compareDate parses only the leading yyyy-MM-dd and
        // ignores the rest, so the future-date check works by whole days.
        final String currDate = getCurrentDate();
        // Calendar months start at 0, so one is added to get the month number scrollToDate takes.
        final int currMonth = calendar.get(Calendar.MONTH) + 1;
        final int currDay = calendar.get(Calendar.DAY_OF_MONTH);
        String selectedDate = currDate;
        if (!TextUtils.isEmpty(dateValue)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;
            try {
                date = sdf.parse(dateValue);
            } catch (ParseException e) {
                // An unparsable label falls back to today, and dateValue is rewritten so the
                // preselected text matches.
                date = new Date();
                dateValue = sdf.format(date);
            }
            calendar.setTime(date);
            selectedDate = dateValue + " 00:00";
        }
        this.dayPickerWheelWin = new DayPickerWheelWin.Builder(getActivity(), new DayPickerWheelWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc, String text) {
                // dateDesc is the picked date text; updateBirthday sends it to the server and
                // writes it to the label only when the server succeeds.
                UpdateUserInfoFragment.this.updateBirthday(dateDesc);
            }

            @Override
            public boolean onSelectDate(int year, int month, int day, String dateDesc) {
                // Dates after today are not allowed; scroll back to the current date
                int result = UpdateUserInfoFragment.compareDate(currDate, dateDesc);
                // A negative result means today is earlier than the selected day, so the wheel is
                // moved back to today's month and day. Empty input (result 2) and parse errors
                // (result 0) leave the wheel where it is.
                if (result < 0) {
                    UpdateUserInfoFragment.this.dayPickerWheelWin.scrollToDate(currMonth, currDay);
                    return true;
                }
                return true;
            }
        }).textCentre("日期").dateChose(selectedDate).build();
    }

    /**
     * Used as "now" both to preselect the wheel and to limit it; the pattern includes hours and
     * minutes after the date.
     */
    public static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
        return formatter.format(new Date());
    }

    /**
     * Returns 1 when date1 is later, -1 when it is earlier, 0 when both fall on the same day, and
     * 2 when either string is empty. Only the yyyy-MM-dd prefix is parsed, so two texts for the
     * same day with different times give 0. A parse failure is caught and also gives 0.
     */
    public static int compareDate(String date1, String date2) {
        int result = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
                result = 2;
            } else {
                Date dt1 = df.parse(date1);
                Date dt2 = df.parse(date2);
                if (dt1.getTime() > dt2.getTime()) {
                    result = 1;
                } else {
                    if (dt1.getTime() < dt2.getTime()) {
                        result = -1;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * One adapter serves both drawer uses, and openDrawer swaps its list. Each pick acts on the
     * choice, then closes and hides the drawer.
     */
    private void initUpOptionDrawer(Context ctx) {
        this.mPhotoOptionAdapter = new ClubPhotoOptionAdapter(ctx);
        this.mOptionDrawer.setListAdapter(this.mPhotoOptionAdapter);
        this.mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case DRAWER_OPTION_ONE:
                        if (UpdateUserInfoFragment.this.isModifyHeadIcon) {
                            UpdateUserInfoFragment.this.takePhoto();
                        } else {
                            // Sex code 1 goes with the first row, which openDrawer fills with the
                            // male label. Province and city are sent as 0.
                            UpdateUserInfoFragment.this.doModifyUserInfo(1, 0, 0);
                        }
                        UpdateUserInfoFragment.this.mOptionDrawer.closeDrawer();
                        // GONE takes the drawer out of the layout until openDrawer shows
                        // it again.
                        UpdateUserInfoFragment.this.mOptionDrawer.setVisibility(View.GONE);
                        return;
                    case DRAWER_OPTION_TWO:
                        if (UpdateUserInfoFragment.this.isModifyHeadIcon) {
                            UpdateUserInfoFragment.this.choosePhoto();
                        } else {
                            // Sex code 2 goes with the second row, the female label.
                            UpdateUserInfoFragment.this.doModifyUserInfo(2, 0, 0);
                        }
                        UpdateUserInfoFragment.this.mOptionDrawer.closeDrawer();
                        UpdateUserInfoFragment.this.mOptionDrawer.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Runs only when external storage reports "mounted", the value of Environment.MEDIA_MOUNTED.
     * Otherwise it shows a toast and launches nothing.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            String cameraPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
            // The timestamp in the name gives each capture its own file under DCIM/Camera.
            File mCurrentPhotoFile = new File(cameraPath, "head_" + System.currentTimeMillis() + ".jpg");
            this.mImagePath = mCurrentPhotoFile.getAbsolutePath();
            // These are the standard ACTION_IMAGE_CAPTURE action and EXTRA_OUTPUT key, so the
            // camera writes the full image to the given file instead of returning a thumbnail.
            Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            photoIntent.putExtra("output", Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(photoIntent, REQUEST_CAMERA_PHOTO);
            return;
        }
        AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "没有检测到内存卡, 无法启动相机");
    }

    /**
     * Asks the picker for at most one image. The chosen path comes back under
     * "selected_image_list" and is uploaded without going through startCropActivity.
     */
    private void choosePhoto() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectDirectoryActivity.class);
        intent.putExtra("maxSelectNum", 1);
        intent.putExtra("crop_single_image", 1);
        startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path;
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_GALLERY_PHOTO:
                    ArrayList<String> images = data.getStringArrayListExtra("selected_image_list");
                    // Only the first path is used; an empty list or an empty path does nothing.
                    if (images != null && !images.isEmpty() && !TextUtils.isEmpty(path = images.get(0))) {
                        doModifyHeadIcon(path);
                        break;
                    }
                    break;
                case REQUEST_CAMERA_PHOTO:
                    // The new photo is registered with the media database, then passed to the crop
                    // screen, whose result comes back as REQUEST_CROP_PHOTO.
                    ImageUtils.updatePhotoAblumDB(getActivity(), this.mImagePath);
                    startCropActivity(this.mImagePath, 19);
                    break;
                case REQUEST_CROP_PHOTO:
                    // The crop screen returns the path of the cropped file, and that file is what
                    // gets uploaded.
                    String croppedPath = data.getStringExtra("SAVE_PATH");
                    doModifyHeadIcon(croppedPath);
                    break;
                case REQUEST_NICK_NAME:
                    // Only the label takes the new name here; mUserName and mUserInfo are not
                    // touched.
                    String nickName1 = data.getStringExtra("nickName1");
                    if (!TextUtils.isEmpty(nickName1)) {
                        this.mUserNameView.setText(nickName1);
                        Log.i("", "onActivityResult: ---->" + nickName1);
                        break;
                    }
                    break;
                default:
                    // Unknown request codes are ignored.
                    return;
            }
        }
    }

    /**
     * type is turned into a string by prefixing ""; the camera flow passes 19.
     */
    private void startCropActivity(String imgPath, int type) {
        SchemeUtil.invokeCropPhoto(this, "" + type, imgPath, REQUEST_CROP_PHOTO);
    }

    /**
     * Uploads the chosen image as the new avatar. On success the returned URL is saved through a
     * second request, and once that is saved the view, the cached user info and HeyCarUserHelper
     * all take the URL.
     */
    private void doModifyHeadIcon(String filePath) {
        // Without a network only a toast is shown, and no dialog or request starts.
        if (!PhoneUtil.isNetworkAvailable(getActivity())) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_disabled));
            return;
        }
        if (this.mModifyUserIconServant == null) {
            this.mModifyUserIconServant = new ModifyUserIconServant();
        }
        this.mModifyUserIconServant.setCurrentInterface(this);
        // Sends the file as application/octet-stream along with the user id and PcpopClub taken
        // from mUserInfo.
        this.mModifyUserIconServant.modifyUserIcon(filePath, "application/octet-stream", this.mUserInfo.userid, this.mUserInfo.PcpopClub, new ResponseListener<UserIconResultEntity>() {
            @Override
            public void onStart(Object tag) {
                // The progress dialog needs a live activity, so it is not shown when the activity
                // is gone or finishing.
                if (UpdateUserInfoFragment.this.getActivity() == null || UpdateUserInfoFragment.this.getActivity().isFinishing()) {
                    return;
                }
                UpdateUserInfoFragment.this.mProgressDialog = ProgressDialog.show(UpdateUserInfoFragment.this.getActivity(), R.layout.progress_modify_icon_dialog, false);
            }

            @Override
            public void onReceiveData(UserIconResultEntity data, EDataFrom dataFrom, Object tag) {
                if (UpdateUserInfoFragment.this.getActivity() == null || UpdateUserInfoFragment.this.getActivity().isFinishing()) {
                    return;
                }
                // Dismissed only if it was created and is still showing, since onStart may have
                // skipped creating it.
                if (UpdateUserInfoFragment.this.mProgressDialog != null && UpdateUserInfoFragment.this.mProgressDialog.isShowing()) {
                    UpdateUserInfoFragment.this.mProgressDialog.dismiss();
                }
                // A null reply closes the dialog but saves nothing and shows no message.
                if (!UpdateUserInfoFragment.this.isAdded() || data == null) {
                    return;
                }
                // The upload only yields an image URL; savaUserIcon makes a separate request to
                // record it for the user.
                UpdateUserInfoFragment.this.savaUserIcon(data.getImageUrl());
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.e("hh", "modify headicon:" + error.errorMsg);
                if (UpdateUserInfoFragment.this.getActivity() == null || UpdateUserInfoFragment.this.getActivity().isFinishing()) {
                    return;
                }
                if (UpdateUserInfoFragment.this.mProgressDialog != null && UpdateUserInfoFragment.this.mProgressDialog.isShowing()) {
                    UpdateUserInfoFragment.this.mProgressDialog.dismiss();
                }
                // A server message is shown when there is one, otherwise the generic failure
                // string; the other request callbacks follow the same rule.
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
                } else {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, UpdateUserInfoFragment.this.getString(R.string.owner_modify_failed));
                }
            }
        });
    }

    /**
     * Called only from a successful upload. On success it updates the cached user data and then,
     * if the fragment is still attached, the avatar view.
     */
    private void savaUserIcon(final String imageUrl) {
        if (this.savaUserIconServant == null) {
            this.savaUserIconServant = new SavaUserIconServant();
        }
        this.savaUserIconServant.savaUserIcon(imageUrl, new ResponseListener<SavaUserIconEntity>() {
            @Override
            public void onReceiveData(SavaUserIconEntity savaUserIconEntity, EDataFrom eDataFrom, Object o) {
                // mUserInfo and the helper take the URL before the isAdded check, so the cache
                // updates even when the fragment has detached; only the toast and the image need
                // it attached.
                UpdateUserInfoFragment.this.mUserInfo.Minpic = imageUrl;
                HeyCarUserHelper.getInstance().setMinPic(UpdateUserInfoFragment.this.mUserInfo.Minpic);
                if (!UpdateUserInfoFragment.this.isAdded()) {
                    return;
                }
                AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, UpdateUserInfoFragment.this.getString(R.string.owner_modify_success));
                UpdateUserInfoFragment.this.mHeadiconView.setImageUrl(imageUrl, R.drawable.default_avatar);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (!UpdateUserInfoFragment.this.isAdded()) {
                    return;
                }
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
                } else {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, UpdateUserInfoFragment.this.getString(R.string.owner_modify_failed));
                }
            }
        });
    }

    /**
     * Sends the current nickname and birthday from mUserInfo together with the new sex code, so
     * only gender changes. Both callers pass 0 for province and city.
     */
    private void doModifyUserInfo(final int sex, int provinceId, int cityid) {
        if (!PhoneUtil.isNetworkAvailable(getActivity())) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_disabled));
            return;
        }
        if (this.mModifyUserInfoServant == null) {
            this.mModifyUserInfoServant = new ModifyUserInfoServant();
        }
        this.mModifyUserInfoServant.setCurrentInterface(this);
        this.mModifyUserInfoServant.modifyUserInfo(this.mUserInfo.NickName, sex, this.mUserInfo.birthday, this.mUserInfo.userid, this.mUserInfo.SessionLogin, provinceId, cityid, new ResponseListener<Void>() {
            @Override
            public void onReceiveData(Void data, EDataFrom dataFrom, Object tag) {
                String sexStr;
                if (UpdateUserInfoFragment.this.isAdded()) {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, UpdateUserInfoFragment.this.getString(R.string.owner_modify_success));
                    // Sex 0 leaves the label alone, 1 shows the male label, and any other code
                    // shows the female label. The label text is also kept in mUserInfo.sexStr.
                    if (sex != 0) {
                        if (sex == 1) {
                            sexStr = UpdateUserInfoFragment.this.getString(R.string.owner_sex_male);
                        } else {
                            sexStr = UpdateUserInfoFragment.this.getString(R.string.owner_sex_female);
                        }
                        UpdateUserInfoFragment.this.mGenderView.setText(sexStr);
                        if (UpdateUserInfoFragment.this.mUserInfo != null) {
                            UpdateUserInfoFragment.this.mUserInfo.sexStr = sexStr;
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
                } else {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, UpdateUserInfoFragment.this.getString(R.string.owner_modify_failed));
                }
            }
        });
    }

    /**
     * Cancels pending requests on each servant created so far; each one is null until its first
     * request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mUserInfoServant != null) {
            this.mUserInfoServant.cancel();
        }
        if (this.mModifyUserIconServant != null) {
            this.mModifyUserIconServant.cancel();
        }
        if (this.mModifyUserInfoServant != null) {
            this.mModifyUserInfoServant.cancel();
        }
        if (this.mYoungSetBirthdayServant != null) {
            this.mYoungSetBirthdayServant.cancel();
        }
    }

    /**
     * Draws from mUserInfo and mUserName. An empty Minpic shows the default avatar, and an empty
     * mUserName shows the user id instead. Sex 1 shows male and any other value shows female. The
     * birthday text is shown as is, and the date picker later parses it as yyyy-MM-dd.
     */
    @Override
    public void fillUI() {
        if (this.mUserInfo != null) {
            if (TextUtils.isEmpty(this.mUserInfo.Minpic)) {
                this.mHeadiconView.setImageResource(R.drawable.default_avatar);
            } else {
                this.mHeadiconView.setImageUrl(this.mUserInfo.Minpic, R.drawable.default_avatar);
            }
            if (TextUtils.isEmpty(this.mUserName)) {
                this.mUserNameView.setText(this.mUserInfo.userid);
            } else {
                this.mUserNameView.setText(this.mUserName);
            }
            if (this.mUserInfo.sex == 1) {
                this.mGenderView.setText(getString(R.string.owner_sex_male));
            } else {
                this.mGenderView.setText(getString(R.string.owner_sex_female));
            }
            this.mBirthdayView.setText(this.mUserInfo.birthday);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the birthday popup if open, then finishes the activity with RESULT_OK.
            case R.id.ownersubdetail_main_return:
                if (this.dayPickerWheelWin != null && this.dayPickerWheelWin.isShowing()) {
                    this.dayPickerWheelWin.dismissPopWin();
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return;
            case R.id.owner_userinfo_birthday_ly:
                // The popup is built on the first tap. Later taps move it to the date shown in the
                // label, through getChooseDate.
                if (this.dayPickerWheelWin == null) {
                    initBirthdayDate();
                } else {
                    int[] arr = getChooseDate();
                    this.dayPickerWheelWin.resetDate(arr[0], arr[1], arr[2]);
                }
                this.dayPickerWheelWin.showPopWin(getActivity());
                return;
            case R.id.owner_userinfo_gender_ly:
                // The gender and picture rows do nothing until user info is loaded, because the
                // requests they lead to read mUserInfo.
                if (this.mUserInfo != null) {
                    this.isModifyHeadIcon = false;
                    openDrawer(this.isModifyHeadIcon);
                    return;
                }
                return;
            case R.id.owner_userinfo_pic_ly:
                if (this.mUserInfo != null) {
                    this.isModifyHeadIcon = true;
                    openDrawer(this.isModifyHeadIcon);
                    return;
                }
                return;
            case R.id.owner_userinfo_username_layout:
                // The current name is passed under "name", and the edited one comes back as
                // REQUEST_NICK_NAME.
                Intent intent = new Intent(getContext(), ModifyNicknameActivity.class);
                intent.putExtra("name", this.mUserName);
                startActivityForResult(intent, REQUEST_NICK_NAME);
                return;
            default:
                return;
        }
    }

    /**
     * Returns {year, month, day} with the month starting at 1, taken from the birthday label. An
     * empty or unparsable label gives today.
     */
    private int[] getChooseDate() {
        int[] arr = new int[3];
        String dateValue = this.mBirthdayView.getText().toString();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (!TextUtils.isEmpty(dateValue)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;
            try {
                date = sdf.parse(dateValue);
            } catch (ParseException e) {
                date = new Date();
            }
            calendar.setTime(date);
        }
        // The month is zero-based and shifted to 1-based, so January comes out as 1.
        arr[0] = calendar.get(Calendar.YEAR);
        // For example, Calendar.MONTH 4 is stored as 5.
        arr[1] = calendar.get(Calendar.MONTH) + 1;
        arr[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return arr;
    }

    /**
     * The order of items in each list fixes what drawer positions 0 and 1 mean in
     * initUpOptionDrawer's listener, so camera and male must stay first.
     */
    private void openDrawer(boolean isModifyHeadIcon) {
        if (isModifyHeadIcon) {
            if (this.mOptionPhotoList == null) {
                this.mOptionPhotoList = new LinkedList<>();
                this.mOptionPhotoList.add(getResources().getText(R.string.club_photo_option_item).toString());
                this.mOptionPhotoList.add(getResources().getText(R.string.club_photo_gallery_option_item).toString());
            }
            this.mPhotoOptionAdapter.setList(this.mOptionPhotoList);
        } else {
            if (this.mOptionSexList == null) {
                this.mOptionSexList = new LinkedList<>();
                this.mOptionSexList.add(getResources().getText(R.string.owner_sex_male).toString());
                this.mOptionSexList.add(getResources().getText(R.string.owner_sex_female).toString());
            }
            this.mPhotoOptionAdapter.setList(this.mOptionSexList);
        }
        // VISIBLE undoes the GONE set after a pick.
        this.mOptionDrawer.setVisibility(View.VISIBLE);
        this.mOptionDrawer.openDrawer();
    }

    /**
     * Sets RESULT_OK and closes the birthday popup if it is showing; it does not finish the
     * activity.
     */
    public void onBackPressed() {
        getActivity().setResult(Activity.RESULT_OK);
        if (this.dayPickerWheelWin != null && this.dayPickerWheelWin.isShowing()) {
            this.dayPickerWheelWin.dismissPopWin();
        }
    }

    @Override
    public HashMap<String, String> getPvArgs() {
        return null;
    }

    @Override
    public HashMap<String, String> getPvContentId() {
        return null;
    }

    /**
     * Requests the server's copy of the user's profile. On success the nickname, picture, sex and
     * birthday in mUserInfo are replaced, the object is pushed back to HeyCarUserHelper and the
     * views are redrawn. Each callback acts only while the fragment has an activity.
     */
    private void getUserInfo(UserInfo userInfo) {
        // Without a network only a toast is shown, and the cached data stays on screen.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
            return;
        }
        if (this.mUserInfoServant == null) {
            this.mUserInfoServant = new UserInfoServant();
        }
        // Unlike the other requests here, this one is bound to the activity rather than to the
        // fragment.
        this.mUserInfoServant.setCurrentInterface(getActivity());
        this.mUserInfoServant.getUserInfo(userInfo.userid, 0, userInfo.PcpopClub, 1, 4, new ResponseListener<UserInfoBean>() {
            @Override
            public void onReceiveData(UserInfoBean data, EDataFrom dataFrom, Object tag) {
                if (UpdateUserInfoFragment.this.getActivity() != null) {
                    UpdateUserInfoFragment.this.mUserInfo.NickName = data.getNickName();
                    UpdateUserInfoFragment.this.mUserInfo.Minpic = data.getHeadImage();
                    UpdateUserInfoFragment.this.mUserInfo.sex = data.getSex();
                    UpdateUserInfoFragment.this.mUserInfo.birthday = data.getBirthday();
                    HeyCarUserHelper.getInstance().setUserInfo(UpdateUserInfoFragment.this.mUserInfo);
                    UpdateUserInfoFragment.this.fillUI();
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                if (UpdateUserInfoFragment.this.getActivity() != null) {
                    if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                        AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
                    } else {
                        AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, UpdateUserInfoFragment.this.getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onCancel(Object tag) {
                if (UpdateUserInfoFragment.this.getActivity() == null) {
                }
            }
        });
    }

    /**
     * Returns early for an empty date, a date equal to the label (ignoring case), or no signed-in
     * user in the helper; then it checks the network.
     */
    private void updateBirthday(final String birthday) {
        if (TextUtils.isEmpty(birthday) || birthday.equalsIgnoreCase(this.mBirthdayView.getText().toString()) || HeyCarUserHelper.getInstance().getUserInfo() == null) {
            return;
        }
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
            return;
        }
        if (this.mYoungSetBirthdayServant == null) {
            this.mYoungSetBirthdayServant = new YoungSettingSetBirthdayServant();
        }
        // Sends the new date with PcpopClub. The label and mUserInfo.birthday change only when the
        // server answers true.
        this.mYoungSetBirthdayServant.getRequestParams(birthday, this.mUserInfo.PcpopClub, new ResponseListener<Boolean>() {
            @Override
            public void onReceiveData(Boolean aBoolean, EDataFrom eDataFrom, Object o) {
                // A false answer shows the failure toast type, and the label keeps the old date.
                if (aBoolean.booleanValue()) {
                    if (UpdateUserInfoFragment.this.getActivity() != null && UpdateUserInfoFragment.this.mBirthdayView != null) {
                        UpdateUserInfoFragment.this.mBirthdayView.setText(birthday);
                        UpdateUserInfoFragment.this.mUserInfo.birthday = birthday;
                    }
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, UpdateUserInfoFragment.this.getString(R.string.owner_modify_success));
                    return;
                }
                // Reached when the server answers false.
                AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_FAIL, UpdateUserInfoFragment.this.getResources().getString(R.string.young_setting_update_failed));
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
                } else {
                    AHCustomToast.makeTextShow(UpdateUserInfoFragment.this.getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, UpdateUserInfoFragment.this.getString(R.string.owner_modify_failed));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking starts on every resume, tagged with the user id when mUserInfo is
        // set.
        createPvParamsForFastLogin(true);
    }

    /**
     * Builds the page-view parameters with user_id as text when mUserInfo is set, labels the page,
     * and starts the page view only when beginPv is true.
     */
    private void createPvParamsForFastLogin(boolean beginPv) {
        HCUmsParam params = new HCUmsParam();
        if (this.mUserInfo != null) {
            params.put("user_id", "" + this.mUserInfo.userid, 1);
        }
        setPvLabel("heicar_owner_change_info_page");
        if (beginPv) {
            beginPv(params);
        }
    }
}
