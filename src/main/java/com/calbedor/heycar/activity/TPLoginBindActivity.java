/*
 * Completes a third-party login by binding a phone number: it prefills the nickname and avatar
 * from the TPUserInfoEntity passed in the intent, collects a phone number and SMS code, and
 * registers through TPLoginBindPresenter. The activity sends requests to the presenter
 * (isRegister, getValidCode, register), and results return through the TPLoginBindView callbacks
 * it implements, such as showImageCode, startTimer, registerSuccess and registerFail. Text
 * watchers on the three inputs enable or disable the code and complete buttons as the user types,
 * while onResgiter applies stricter checks before register is sent. A 60-second
 * ResultCodeDownTimer, sharing countTime with the activity, swaps the code button for a countdown
 * label until a new code may be requested.
 */
package com.calbedor.heycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.dialog.AHLoadingDialog;
import com.calbedor.heycar.dialog.ImageCodeDialog;
import com.calbedor.heycar.entity.tplogin.TPRegisterEntity;
import com.calbedor.heycar.entity.tplogin.TPUserInfoEntity;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.mvp.contact.activity.tploginbind.TPLoginBindPresenter;
import com.calbedor.heycar.mvp.contact.activity.tploginbind.TPLoginBindView;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：第三方绑定页
 */

public class TPLoginBindActivity extends HCBaseActivity<TPLoginBindPresenter> implements View.OnClickListener, TPLoginBindView {
    /**
     * Intent extra key for the serialized TPUserInfoEntity read in initBundle.
     */
    public static final String EXTRA_DATA = "third_user_info";
    private AHImageView photoAHImageView;
    private EditText nickNameEdit;
    private EditText phoneNumEdit;
    private EditText verificationCodeEdit;
    private TextView verificationCodeTv;
    private Button completeBtn;
    private TPUserInfoEntity tpUserInfoEntity;
    private TextView titleTv;

    private TextView countdownTv;
    /**
     * Seconds left in the code countdown: set to 60 by the timer constructor, decreased on each
     * tick, and reset to 0 by onFinish or endTimer; countDownStart treats 0 as no countdown
     * running.
     */
    private int countTime;
    /**
     * The single countdown timer; onDestroy cancels it so no tick touches the views after the
     * screen is gone.
     */
    private ResultCodeDownTimer mResultCodeDownTimer;
    //登陆dialog
    private AHLoadingDialog loadingDialog;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tp_login;
    }

    @Override
    protected void initBundle() {
        // Stays null when the extra is missing; initView then skips the prefill, and the complete
        // button reports bad data instead of registering.
        tpUserInfoEntity = (TPUserInfoEntity) getIntent().getSerializableExtra(EXTRA_DATA);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ffef7f), 0);

        photoAHImageView = findViewById(R.id.user_icon);
        nickNameEdit = findViewById(R.id.nick_name_edit);
        phoneNumEdit = findViewById(R.id.phone_num_edit);
        verificationCodeEdit = findViewById(R.id.verification_code_edit);
        verificationCodeTv = findViewById(R.id.verification_code_tv);
        completeBtn = findViewById(R.id.complete_btn);

        countdownTv = findViewById(R.id.count_down_tv);
        titleTv = findViewById(R.id.tv_title);
        photoAHImageView.setAsCircle(ScreenUtils.dp2Px(2.0f));
        //更改title
        titleTv.setText("完善个人信息");

        // The code button starts disabled and is enabled by the watcher once the phone field holds
        // exactly 11 characters.
        setVerificationStatu("获取验证码",false);
        setCompleteState(false);
        if(tpUserInfoEntity != null){
            nickNameEdit.setText(tpUserInfoEntity.getNickName());
            photoAHImageView.setImageUrl(tpUserInfoEntity.getHeadPic(), R.drawable.default_avatar);

            // Focus moves to the phone field because the nickname is already filled in.
            phoneNumEdit.requestFocus();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public TPLoginBindPresenter initPresenter() {
        return new TPLoginBindPresenter(this);
    }

    @Override
    protected void initListener() {
        photoAHImageView.setOnClickListener(this);
        verificationCodeTv.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        findViewById(R.id.img_left).setOnClickListener(this);

        // Each watcher keeps its own EditText so onTextChanged can tell which field changed.
        nickNameEdit.addTextChangedListener(new TPLoginTextWather(nickNameEdit));
        phoneNumEdit.addTextChangedListener(new TPLoginTextWather(phoneNumEdit));
        verificationCodeEdit.addTextChangedListener(new TPLoginTextWather(verificationCodeEdit));
    }

    /**
     * Enabled state and background change together so the button looks disabled whenever it cannot
     * be pressed.
     */
    private void setCompleteState(boolean isComplete){
        completeBtn.setEnabled(isComplete);
        completeBtn.setBackground(isComplete ? getResources().getDrawable(R.drawable.me_edit_complete) : getResources().getDrawable(R.drawable.me_edit_complete_disable));
    }

    @Override
    public void onClick(View v) {
        // The phone is read untrimmed once for both branches; the complete branch passes this same
        // untrimmed value to register.
        String phone = phoneNumEdit.getText().toString();
        switch (v.getId()){
            case R.id.img_left:
                AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "完善信息失败").show();
                finish();
                break;
            // The request goes out only for an 11-character phone and a working network; a wrong
            // length also disables the code button again.
            case R.id.verification_code_tv:
                //点击获取验证码
                if(phone.length() != 11){
                    AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入正确的手机号码").show();
                    setVerificationStatu("获取验证码", false);
                }else {
                    //检查网络
                    if(!NetUtil.CheckNetState()) {
                        AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
                        return;
                    }
                    // No timer starts here; the outcome returns through the view callbacks, such
                    // as showIsRegister or showImageCode.
                    getPresenter().isRegister(phone);
                }
                break;
            case R.id.complete_btn:
                //检查网络
                if(!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
                    return;
                }
                //点击完成
                if(onResgiter()){
                    if (tpUserInfoEntity != null){
                        String name = nickNameEdit.getText().toString().trim();
                        String smsCode = verificationCodeEdit.getText().toString().trim();
                        // The loading dialog cannot be cancelled; registerSuccess and registerFail
                        // both hide it.
                        showLoadDialog(false, "正在加载中...");
                        // The last argument is passed as null.
                        getPresenter().register(tpUserInfoEntity, name, phone, smsCode, null);
                    }else {
                        AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "数据异常，请稍后重试！").show();
                    }
                }
                break;
        }
    }

    /**
     * Checks the trimmed nickname, then the phone, then the SMS code and stops at the first
     * failure with a toast; for example, nickname "a" fails because its length 1 is not above 1,
     * and a 5-digit code fails the length check of 6.
     */
    private boolean onResgiter(){
        //检查昵称的正确性
        String name = nickNameEdit.getText().toString().trim();
        if(name.length() <= 1){
            AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入正确的昵称！").show();
            return false;
        }else{
            //检查手机号码的正确性
            String phone = phoneNumEdit.getText().toString().trim();
            if(phone.length() != 11){
                AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入正确的手机号码！").show();
                return false;
            }else{
                String smsCode = verificationCodeEdit.getText().toString().trim();
                if(smsCode.length() != 6){
                    AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入正确的验证码！").show();
                    return false;
                }else{
                    return true;
                }
            }
        }
    }

    /**
     * 开始验证码倒计时
     */
    private void countDownStart() {
        // A new 60-second timer starts only if none exists or the last one reached 0; with
        // countTime at 42, a second startTimer leaves the running countdown alone.
        if(mResultCodeDownTimer == null || countTime==0){
            mResultCodeDownTimer = new ResultCodeDownTimer(60, 1000);
            mResultCodeDownTimer.start();
        }
    }
    @Override
    public void showLoadDialog(boolean canCancel, String msg) {
        // One dialog is created lazily and reused; each call updates its cancelable flag and
        // message before showing it.
        if (loadingDialog == null){
            loadingDialog = new AHLoadingDialog(this);
        }
        loadingDialog.setCancelable(canCancel);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void hideLoadDialog() {
        // Safe to call when no dialog was ever shown, which lets each callback hide it without
        // checking.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showIsRegister() {
        hideLoadDialog();
        DialogUtils.showDialog(this, "手机号已被注册，是否需要直接登录?", "确定", "取消", new DialogUtils.PromptListener() {
            @Override
            public void onClick(DialogUtils.CLICK_LISTENER which) {
                // Only the left button, labelled 确定 here, closes this page; the right button does
                // nothing more.
                if( which == DialogUtils.CLICK_LISTENER.LEFT) {
                    TPLoginBindActivity.this.finish();
                }else if(which == DialogUtils.CLICK_LISTENER.RIGHT){
                }
            }
        });
    }

    @Override
    public void showImageCode(final String phone,  String imgStr) {
        hideLoadDialog();
        final ImageCodeDialog imageCodeDialog = new ImageCodeDialog(this,imgStr);
        imageCodeDialog.setOnButtonClickListener(new ImageCodeDialog.OnButtonClickListener() {
            @Override
            public void onConfirmButtonClick(String imageCode) {
                imageCodeDialog.dismiss();
                getPresenter().getValidCode(phone, imageCode);
            }

            @Override
            public void onCancelButtonClick() {
                imageCodeDialog.dismiss();
            }
        });
        imageCodeDialog.show();
    }

    @Override
    public void startTimer() {
        // The code button is hidden while the countdown label shows, so it cannot be pressed
        // during the countdown.
        verificationCodeTv.setVisibility(View.GONE);
        countdownTv.setVisibility(View.VISIBLE);
        countDownStart();
    }
    @Override
    public void endTimer() {
        // Clearing countTime lets the next countDownStart create a fresh timer even if the old one
        // has not finished.
        countTime = 0;
        countdownTv.setVisibility(View.GONE);
        verificationCodeTv.setVisibility(View.VISIBLE);
        setVerificationStatu("重新获取", true);
    }

    /**
     * Builds the local UserInfo from the register response, stores it as the current user, and
     * finishes with RESULT_OK for the caller.
     */
    @Override
    public void registerSuccess(TPRegisterEntity tpRegisterEntity,String userShow) {
        hideLoadDialog();
        setResult(RESULT_OK);
        UserInfo userInfo = new UserInfo();
        userInfo.userid = tpRegisterEntity.getResult().getUserid();
        userInfo.PcpopClub = tpRegisterEntity.getResult().getPcpopclub();
        userInfo.SessionLogin = tpRegisterEntity.getResult().getSessionLogin();
        userInfo.NickName = tpRegisterEntity.getResult().getNickname();
        userInfo.MobilePhone = tpRegisterEntity.getResult().getMobilephone();
        userInfo.UserState = tpRegisterEntity.getResult().getUserstate();
        userInfo.clubUserShow = userShow;
        // Sex and the small avatar are fixed values here rather than values read from the
        // response.
        userInfo.sex = 1;
        userInfo.sexStr = "男";
        userInfo.Minpic = "http://img.example/userscenter//g3/M05/B5/AB/120X120_0_q87__ChcCRVvJMb6APm8vAAER6mC4BZo318.jpg";
        HeyCarUserHelper.getInstance().setUserInfo(userInfo);
        MobclickAgent.onProfileSignIn(tpRegisterEntity.getResult().getUserid() + "");

        //通知登录状态变化
        EventBusMessage events = new EventBusMessage();
        // Type 2 is the value this screen posts after a successful bind; EventBusMessage
        // subscribers read the type.
        events.setType(2);
        EventBus.getDefault().post(events);
        finish();

    }

    @Override
    public void registerFail() {
        hideLoadDialog();
        // Every registration failure shows the same network toast, whatever the cause.
        AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_FAIL,  "网络连接不可用，请稍后重试！").show();
    }

    /**
     * Sets enabled state, text, background and text colour together, so the code button's look
     * always matches whether it can be pressed.
     */
    private  void setVerificationStatu(String text,boolean isAvailable){
        verificationCodeTv.setEnabled(isAvailable);
        verificationCodeTv.setText(text);
        verificationCodeTv.setBackground(isAvailable ? getResources().getDrawable(R.drawable.verification_code_available) : getResources().getDrawable(R.drawable.verification_code_unavailable));
        verificationCodeTv.setTextColor(isAvailable ? getResources().getColor(R.color.color_ffd048) : getResources().getColor(R.color.color_B3B3B3));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "完善信息失败").show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to cancel so late responses do not call back into a destroyed
        // activity.
        getPresenter().cancel();
        if (mResultCodeDownTimer != null) {
            mResultCodeDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6544 returning RESULT_OK is handled: the result is passed on to this
        // screen's caller, the keyboard is hidden and the screen closes.
        if (requestCode == 6544 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            hideSoftInput();
            finish();
        }
    }

    private void hideSoftInput() {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (getCurrentFocus() != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Inner class so it can update countTime and the countdown views of the enclosing activity
     * directly.
     */
    class ResultCodeDownTimer extends CountDownTimer {

        public ResultCodeDownTimer (int minuteInFuture, long countDownInterval) {
            // The first argument is seconds; 60 becomes 60 * 1000 = 60000 ms, ticking every 1000
            // ms.
            super(minuteInFuture * 1000, countDownInterval);
            countTime = minuteInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // CountDownTimer delivers its first tick as soon as it starts, so the label first
            // reads 59 seconds.
            countTime--;
            countdownTv.setText(countTime + " 秒");
        }

        @Override
        public void onFinish() {
            // Same reset as endTimer: the countdown hides and the code button comes back enabled
            // as 重新获取.
            countTime = 0;
            countdownTv.setVisibility(View.GONE);
            verificationCodeTv.setVisibility(View.VISIBLE);
            setVerificationStatu("重新获取", true);

        }
    }

    /**
     * One instance per input field; s in onTextChanged is the changed field's own text.
     */
    private class TPLoginTextWather implements TextWatcher {

        private EditText editText;

        private TPLoginTextWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //验证码的按钮是否可点击
            switch (editText.getId()){
                // Only the phone field controls the code button, which is enabled at exactly 11
                // characters; other fields skip this switch.
                case R.id.phone_num_edit:
                    if(s.length() == 11){
                        setVerificationStatu("获取验证码", true);
                    }else {
                        setVerificationStatu("获取验证码", false);
                    }
                    break;
            }

            //完成状态
            if((s.length() != 0) && (nickNameEdit.getText().toString().trim().length() != 0)&&
                    (phoneNumEdit.getText().toString().trim().length() != 0)&&
                    (verificationCodeEdit.getText().toString().trim().length() != 0)){
                // Enabled only when the changed text and all three trimmed fields are non-empty;
                // for example, a nickname and phone with an empty code field keep the button
                // disabled. Length rules are left to onResgiter.
                setCompleteState(true);
            }else {
                setCompleteState(false);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
