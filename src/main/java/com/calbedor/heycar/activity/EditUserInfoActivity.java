/*
 * Lets the user edit a profile: avatar, nickname, gender, birthday and signature. initBundle reads
 * the original UserInfoBean, and initData needs initView's views and that bean, since it fills the
 * form from the bean or uses fixed defaults. One bottom drawer serves two menus: the
 * isModifyHeadIcon flag picks both the list it shows and how a tapped row is read. A camera shot
 * goes to a crop screen, and a gallery pick or a crop result sets mImagePath. On save, the
 * nickname is checked, unchanged fields are swapped for "no change" markers, and the values go to
 * the presenter, whose success or failure callback closes the screen.
 */
package com.calbedor.heycar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ClubPhotoOptionAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.mvp.contact.activity.userinfo.UpdateUserInfoPresenter;
import com.calbedor.heycar.mvp.contact.activity.userinfo.UpdateUserInfoView;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.AHPhotoUpDrawer;
import com.calbedor.heycar.views.date.DayPickerWheelWin;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.utils.ImageUtils;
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
 * 编辑个人资料
 */
public class EditUserInfoActivity extends HCBaseActivity<UpdateUserInfoPresenter> implements View.OnClickListener,UpdateUserInfoView {

    /**
     * Request codes matched in onActivityResult; the crop code is also handed to SchemeUtil so the
     * crop screen's result returns under it.
     */
    public static final int REQUEST_GALLERY_PHOTO = 0x11;
    public static final int REQUEST_CAMERA_PHOTO = 0x12;
    public static final int REQUEST_CROP_PHOTO = 0x22;

    /**
     * Key under which the caller passes the serialized UserInfoBean read in initBundle.
     */
    public static final String EXTRA_USER_INFO = "user_info";
    /**
     * Drawer row positions whose meaning depends on isModifyHeadIcon: row 0 is camera or male, row
     * 1 is gallery or female, matching the list order built in openDrawer.
     */
    public static final int DRAWER_OPTION_ONE = 0;
    public static final int DRAWER_OPTION_TWO = 1;
    /**
     * Extra key under which the crop screen returns the path of the saved image.
     */
    public static final String SAVE_PATH = "SAVE_PATH";
    private UserInfoBean userInfoBean;
    private ImageView mBackView;
    private TextView mTitle;
    private AHImageView userIcon;
    private ImageView addBtn;
    private TextView tvHead;
    private EditText addUserinfoName;
    private LinearLayout llSex;
    private TextView tvGender;
    private LinearLayout llBirthday;
    private TextView tvBirthday;
    private TextView tvSignCount;
    private EditText etSign;
    /**
     * Path of the new avatar file; stays null until a gallery or crop result arrives, and is
     * passed to saveUserInfo as it stands.
     */
    private String mImagePath;
    private String mCameraPhotoPath;
    private AHPhotoUpDrawer mOptionDrawer;
    private RelativeLayout saveBtnLayout;

    private ClubPhotoOptionAdapter mPhotoOptionAdapter;
    /**
     * Both menu lists are built lazily on the first openDrawer call for their mode and reused
     * afterwards.
     */
    private LinkedList<String> mOptionPhotoList;
    private LinkedList<String> mOptionSexList;
    private DayPickerWheelWin dayPickerWheelWin;
    /**
     * Set in onClick before openDrawer; the drawer's item listener reads it later, so it must
     * still hold the mode that opened the drawer.
     */
    private boolean isModifyHeadIcon;

    @Override
    protected int getLayoutResId() {
        return R.layout.edit_userinfo_layout;
    }

    @Override
    protected void initBundle() {
        // With no extra this is null; initData then shows defaults and the save branch sends
        // nothing, because it needs a non-null bean.
        userInfoBean = (UserInfoBean) this.getIntent().getSerializableExtra(EXTRA_USER_INFO);

    }

    @Override
    protected void initView() {

        showTitleBar();
        titleBar.setTitle(R.string.title_edit_user_info);
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.title_bar_color));

        userIcon = (AHImageView) findViewById(R.id.user_icon);
        addBtn = (ImageView) findViewById(R.id.add_btn);
        tvHead = (TextView) findViewById(R.id.tv_head);
        addUserinfoName = (EditText) findViewById(R.id.add_userinfo_name);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tvBirthday = (TextView) findViewById(R.id.add_userinfo_birthday);
        tvSignCount = (TextView) findViewById(R.id.tv_sign_count);
        etSign = (EditText) findViewById(R.id.et_sign);
        mOptionDrawer = (AHPhotoUpDrawer) findViewById(R.id.add_userinfo_option_drawer);
        saveBtnLayout = (RelativeLayout) findViewById(R.id.save_btn_layout);
    }

    @Override
    protected void initListener() {
        userIcon.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        tvHead.setOnClickListener(this);
        saveBtnLayout.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llBirthday.setOnClickListener(this);
    }

    @Override
    public UpdateUserInfoPresenter initPresenter() {
        return new UpdateUserInfoPresenter(this);
    }

    @Override
    protected void initData() {
        // Asks the presenter for club data, separately from filling the form below.
        getPresenter().getUserClubShow();
        //初始化编辑页面
        if (userInfoBean == null) {
            // Defaults for a missing bean; the birthday text uses the yyyy-MM-dd shape that
            // initBirthdayDate and getChooseDate parse.
            userIcon.setAsCircle(ScreenUtils.dp2Px(2.0F));
            userIcon.setResourcesImage(R.drawable.default_avatar);
            addUserinfoName.setText("");
            tvGender.setText("男");
            tvBirthday.setText("1997-01-01");
            tvSignCount.setText("0");
            etSign.setText("");

        } else {
            userIcon.setAsCircle(ScreenUtils.dp2Px(2.0F));
            if (TextUtils.isEmpty(userInfoBean.getHeadImage())) {
                userIcon.setResourcesImage(R.drawable.default_avatar);
            } else {
                // The default avatar is the placeholder while the URL loads; both callbacks are
                // left empty.
                userIcon.setImageUrl(userInfoBean.getHeadImage(), R.drawable.default_avatar, new AHImageView.ImageLoadingListener() {
                    @Override
                    public void onSuccess(String id, AHImageView.AHImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }
                });
            }
            addUserinfoName.setText(userInfoBean.getNickName());
            // Sex 1 shows the male label and any other value the female label; onClick maps the
            // label back to 1 or 2.
            tvGender.setText(userInfoBean.getSex() == 1 ? "男" : "女");
            String birthday = userInfoBean.getBirthday();
            if (TextUtils.isEmpty(birthday)) {
                birthday = "1997-01-01";
            } else {
                // Keeps only the date part, e.g. "1990-05-03 08:00:00" becomes "1990-05-03"; a
                // space at index 0 is not cut because the test is > 0.
                if (birthday.indexOf(" ") > 0) {
                    birthday = birthday.substring(0, birthday.indexOf(" "));
                }
            }
            tvBirthday.setText(birthday);

            // A null signature counts as length 0 for the counter.
            String msign = userInfoBean.getMsign() == null ? "" : userInfoBean.getMsign();
            int length = msign.length();
            setTvSignCount(length);
            etSign.setText(userInfoBean.getMsign());
        }

        // Attached after the signature text is set, so the counter for the initial text is set by
        // the explicit call above.
        etSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTvSignCount(s.length());
            }
        });

        // 打开性别&拍照选择框
        initUpOptionDrawer(this);

        // Must run after tvBirthday is filled, because the picker takes its starting date from
        // that text.
        initBirthdayDate();
    }

    private void setTvSignCount(int length) {

        // Counter shows characters left out of 24, e.g. 20 typed gives "4" in grey; exactly 24
        // gives "0" in red.
        if ((24 - length) == 0) {
            tvSignCount.setTextColor(Color.parseColor("#ff6666"));
        } else {
            tvSignCount.setTextColor(Color.parseColor("#b3b3b3"));
        }
        tvSignCount.setText("" + (24 - length));
    }

    /**
     * 初始化选中头像或性别 配备拍照与从相册获取图片
     */
    private void initUpOptionDrawer(final Context context) {
        mPhotoOptionAdapter = new ClubPhotoOptionAdapter(context);
        mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
        // Both rows close and hide the drawer whatever the mode; only the action differs by
        // isModifyHeadIcon.
        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case DRAWER_OPTION_ONE:
                        if (isModifyHeadIcon) {
                            takePhoto();

                        } else {
                            tvGender.setText("男");
                        }
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    case DRAWER_OPTION_TWO:
                        if (isModifyHeadIcon) {
                            choosePhoto();
                        } else {

                            tvGender.setText("女");
                        }
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * 初始化时间选择器
     */
    private void initBirthdayDate() {
        // The picker's default is the field text plus " 00:00", or the current date-time if the
        // field is empty; unparsable text falls back to today and dateValue is rewritten so the
        // default matches.
        String dateValue = tvBirthday.getText().toString();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        final String currDate = getCurrentDate();
        // Month and day are read before calendar.setTime below, so they hold today's date, the
        // target for scrolling back.
        final int currMonth = calendar.get(Calendar.MONTH) + 1;
        final int currDay = calendar.get(Calendar.DAY_OF_MONTH);
        String defaultDate = currDate;
        if (!TextUtils.isEmpty(dateValue)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date;
            try {
                date = sdf.parse(dateValue);
            } catch (ParseException e) {
                date = new Date();
                dateValue = sdf.format(date);
            }
            calendar.setTime(date);
            defaultDate = dateValue + " 00:00";
        }

        dayPickerWheelWin = new DayPickerWheelWin.Builder(this, new DayPickerWheelWin.OnDatePickedListener() {


            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc, String text) {
                tvBirthday.setText(dateDesc);
            }

            @Override
            public boolean onSelectDate(int root, int rootGroup, int group, String text) {
                // DateFormat.parse reads only the leading yyyy-MM-dd of currDate and ignores the
                // time, so a result below 0 means the chosen date is after today.
                int result = compareDate(currDate, text);
                /**
                 * 如果选择的日期晚于当前日期,滚轮重置到当前日期
                 */
                if (result < 0) {
                    dayPickerWheelWin.scrollToDate(currMonth, currDay);
                }
                return true;
            }
        }).textCentre("日期").dateChose(defaultDate).build();
    }

    /**
     * Current date and time as text; callers here use only its date part through compareDate.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Returns 2 if either string is empty, 0 when parsing throws (the same as equal), otherwise 1,
     * -1 or 0 by comparing the times, e.g. date1 one day after date2 gives 1.
     */
    public static int compareDate(String date1, String date2) {
        int result;//-1表示小于，0表示等于，1表示大于，2表示日期为空
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2))
                return 2;
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                result = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                result = -1;
            } else {
                result = 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon:
            case R.id.add_btn:
            case R.id.tv_head:
                // All three avatar views open the drawer in photo mode.
                isModifyHeadIcon = true;
                openDrawer(isModifyHeadIcon);
                break;
            case R.id.save_btn_layout:

                // Network is checked before any field is read or validated, so offline taps never
                // reach validation.
                if (!PhoneUtil.isNetworkAvailable(this)) {
                    AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                            getString(R.string.network_disabled));
                    return;
                }
                String nickname = addUserinfoName.getText().toString();
                // Gender is read back from the label text: the male label gives 1, anything else
                // 2, matching initData.
                int sex = "男".equals(tvGender.getText()) ? 1 : 2;
                String birthday = tvBirthday.getText().toString();
                String sign = etSign.getText().toString();

                if(TextUtils.isEmpty(nickname)){
                    AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,"昵称不能为空" , Toast.LENGTH_SHORT).show();
                    return;
                }else if(nickname.length()<2||nickname.length()>10){
                    AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,"昵称需要输入2~10个字" , Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    // Needs both a logged-in user and the original bean; if either is null the tap
                    // does nothing more and shows no message.
                    if (userInfo != null && userInfoBean != null) {
                        //如果昵称没有变化,客户端理解为不需要修改
                        if (nickname.equals(userInfoBean.getNickName())) {
                            nickname = "";
                        }
                        if (sex == userInfoBean.getSex()) {
                            sex = -1;
                        }
                        // The original birthday is trimmed the same way as in initData so it
                        // compares equal to the shown date, e.g. "1990-05-03 08:00" matches
                        // "1990-05-03".
                        String srcBirthday = userInfoBean.getBirthday();
                        if (srcBirthday != null && srcBirthday.length() > 0) {
                            int index = srcBirthday.indexOf(" ");
                            if (index > 0) {
                                srcBirthday = srcBirthday.substring(0, index);
                            }
                        }
                        if (birthday == null || birthday.equals(srcBirthday)) {
                            birthday = "";
                        }
                        if (sign.equals(userInfoBean.getMsign())) {
                            sign = null;
                        }
                        // mImagePath is null here when the avatar was not changed in this session.
                        getPresenter().saveUserInfo(userInfo.userid, mImagePath, nickname, sex, birthday, sign, userInfo.PcpopClub);

                        // This type-2 event is posted as soon as the request is sent, before the
                        // result; success later posts a type-0 event.
                        EventBusMessage events = new EventBusMessage();
                        events.setType(2);
                        EventBus.getDefault().post(events);
                    }
                }
                break;
            case R.id.ll_sex:
                hideKeyBoard();
                isModifyHeadIcon = false;
                // Switches the shared drawer to the gender list; the tapped row then only updates
                // tvGender.
                openDrawer(isModifyHeadIcon);
                hideKeyBoard();
                break;
            case R.id.ll_birthday:
                // The picker is normally built in initData; otherwise it is reset to the date now
                // in the field before being shown.
                if (dayPickerWheelWin == null) {
                    initBirthdayDate();
                } else {
                    int[] arr = getChooseDate();
                    dayPickerWheelWin.resetDate(arr[0], arr[1], arr[2]);
                }
                dayPickerWheelWin.showPopWin(this);
                break;
        }

    }

    /**
     * Loads the list for the chosen mode into the one shared adapter, then shows and opens the
     * drawer; the list order fixes what rows 0 and 1 mean.
     */
    private void openDrawer(boolean isModifyHeadIcon) {
        if (isModifyHeadIcon) {
            if (mOptionPhotoList == null) {
                mOptionPhotoList = new LinkedList<>();
                mOptionPhotoList.add(getResources().getText(R.string.club_photo_option_item).toString());
                mOptionPhotoList.add(getResources().getText(R.string.club_photo_gallery_option_item).toString());
            }
            mPhotoOptionAdapter.setList(mOptionPhotoList);
        } else {
            if (mOptionSexList == null) {
                mOptionSexList = new LinkedList<>();
                mOptionSexList.add(getResources().getText(R.string.owner_sex_male).toString());
                mOptionSexList.add(getResources().getText(R.string.owner_sex_female).toString());
            }
            mPhotoOptionAdapter.setList(mOptionSexList);
        }
        mOptionDrawer.setVisibility(View.VISIBLE);
        mOptionDrawer.openDrawer();
    }

    /**
     * Returns {year, 1-based month, day} from the field, e.g. "1997-01-01" gives {1997, 1, 1};
     * empty or unparsable text gives today.
     */
    private int[] getChooseDate() {
        int[] arr = new int[3];
        String dateValue = tvBirthday.getText().toString();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (!TextUtils.isEmpty(dateValue)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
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
     * Starts the camera only when external storage is mounted, asking it to write to
     * DCIM/Camera/head_<millis>.jpg; otherwise only a toast is shown.
     */
    private void takePhoto() {
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            String cameraPath = Environment.getExternalStorageDirectory() +
                    File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
            // 相册Camera目录，存放所拍的照片
            File mCurrentPhotoFile = new File(cameraPath, "head_" + System.currentTimeMillis() + ".jpg");
            // The path is kept before launching the camera. The camera result is handled in
            // onActivityResult using mCameraPhotoPath, since the file location is fixed here.
            mCameraPhotoPath = mCurrentPhotoFile.getAbsolutePath();// 文件名+路径名

            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(photoIntent, REQUEST_CAMERA_PHOTO);
        } else {
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                    "没有检测到内存卡, 无法启动相机");

        }
    }


    /**
     * Opens the app's image selector limited to one image with the crop flag set; it returns paths
     * under "selected_image_list".
     */
    private void choosePhoto() {
        Intent intent = new Intent();
        intent.setClass(EditUserInfoActivity.this, SelectDirectoryActivity.class);
        intent.putExtra("maxSelectNum", 1);
        intent.putExtra("crop_single_image", 1);
        startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, so mImagePath keeps its previous value.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_GALLERY_PHOTO:
                // Only the first selected path is used; an empty list or empty path leaves the
                // avatar unchanged.
                ArrayList<String> images = data
                        .getStringArrayListExtra("selected_image_list");

                if (images != null && !images.isEmpty()) {
                    String path = images.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        mImagePath = path;
                        userIcon.setSdcardImage(path);
                    }

                }
                break;
            case REQUEST_CAMERA_PHOTO:
                // Adds the shot to the media database, then sends it to the crop screen with type
                // 19; the cropped file comes back as REQUEST_CROP_PHOTO.
                ImageUtils.updatePhotoAblumDB(this, mCameraPhotoPath);
                startCropActivity(mCameraPhotoPath, 19);
                break;
            case REQUEST_CROP_PHOTO:
                // The cropped file's path replaces mImagePath and is shown at once as the avatar.
                String path = data.getStringExtra(SAVE_PATH);
                if (!TextUtils.isEmpty(path)) {
                    mImagePath = path;
                    userIcon.setSdcardImage(path);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The crop type is passed on as a string together with the source path and the crop request
     * code.
     */
    private void startCropActivity(String imgPath, int type) {
        SchemeUtil.invokeCropPhoto(this, "" + type, imgPath, REQUEST_CROP_PHOTO);
    }

    @Override
    public void updateUserInfoSuccess() {
        EventBusMessage events = new EventBusMessage();
        events.setType(0);
        EventBus.getDefault().post(events);
        finish();
    }

    @Override
    public void updateUserInfoFail() {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending work once the screen is destroyed, after the base class
        // cleanup.
        getPresenter().cancel();
    }

}
