/*
 * Runs the second step of phone login: the user enters an SMS code for a phone number passed in
 * the launching Intent. The activity can request a new code, and it starts a 60-second countdown
 * that hides the resend link until it ends. Once every box is filled, the code goes to the server
 * together with the push token. A successful check returns a UserInfo. The activity then fetches
 * the user's clubUserShow, stores the user through HeyCarUserHelper, and either opens
 * EditUserInfoActivity or posts login events on EventBus and closes. Every network callback checks
 * isFinishing before touching views, and onDestroy cancels the servants.
 */
package com.calbedor.heycar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.entity.ClubUserShowEntity;
import com.calbedor.heycar.entity.base.Result;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.events.MessageEvent;
import com.calbedor.heycar.servant.CheckSecurityCodeServant;
import com.calbedor.heycar.servant.CreateRegLoginSMSCodeServant;
import com.calbedor.heycar.servant.GetClubUserShowServant;
import com.calbedor.heycar.servant.GetUserInfoServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.heycar.utils.LoginDialogUtils;
import com.calbedor.heycar.views.AHDrawableLeftCenterTextView;
import com.calbedor.heycar.views.IdentifyingCodeView;
import com.calbedor.heycar.views.UnderLineTextView;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class VerifySecurityCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "VerifySecurityCodeActiv";
    private RelativeLayout owner_login_topbar_layout;
    private LinearLayout root_layout;
    private String phone = "";
    /**
     * Used in the phone label shown to the user and as the prefix of the number sent to the
     * server; 86 is the only value that is sent without a prefix.
     */
    private int countryCode;
    private int phoneLength;
    private String countryName;
    private TextView count_down;
    private UnderLineTextView again_count_down;
    /**
     * Passed in by the caller; it decides whether a successful login goes to profile editing or
     * finishes at once.
     */
    private boolean hasRegistered;
    private ResultCodeDownTimer mResultCodeDownTimer;
    /**
     * Seconds left on the resend countdown, shared between ResultCodeDownTimer and the resend
     * callback; 0 means the countdown has ended.
     */
    private int countTime;
    private IdentifyingCodeView verify_code_layout;
    private TextView phone_hint;
    private boolean isFirst = true;
    private TextView try_again;

    private TextView mTitlteView;
    private AHDrawableLeftCenterTextView comment_back;
    private CheckSecurityCodeServant mCheckSMSVerificationCodeServant;
    private GetClubUserShowServant mGetClubUserShowServant;
    private String imageCode = "";
    private Gson mGson = new Gson();
    private int mUserId = 0;
    private HCUmsParam mHCUmsParam = new HCUmsParam();
    private CreateRegLoginSMSCodeServant mRemoteLoginCreateSMSCodeServant;
    private HeyCarSPTools tools;
    private GetUserInfoServant mUserInfoServant;
    private String me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_login_checkout_verify_code_layout);
        getIntentValue();
        initView();
        me = getIntent().getStringExtra("me");
        tools = new HeyCarSPTools(this);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        hasRegistered = intent.getBooleanExtra("hasRegistered", false);
        countryCode = intent.getIntExtra("countryCode", 0);
        phoneLength = intent.getIntExtra("phoneLength", 0);
        countryName = intent.getStringExtra("countryName");
        imageCode = intent.getStringExtra("imageCode");
    }

    private void initView() {
        root_layout = (LinearLayout) findViewById(R.id.root_layout);

        mTitlteView = (TextView) findViewById(R.id.navigation_title_TextView);
        mTitlteView.setText("验证手机号");

        mTitlteView.setTextColor(getResources().getColor(R.color.c_b2));

        owner_login_topbar_layout = (RelativeLayout) findViewById(R.id.owner_login_topbar_layout);
        // A color value of 0 is fully transparent, so the layout behind shows through the top bar.
        owner_login_topbar_layout.setBackgroundColor(0);
        comment_back = (AHDrawableLeftCenterTextView) findViewById(R.id.comment_back_TextView);
        Drawable drawable = getResources().getDrawable(R.drawable.common_back_icon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        comment_back.setCompoundDrawables(drawable, null, null, null);

        phone_hint = (TextView) findViewById(R.id.phone_hint);
        phone_hint.setText("+" + countryCode + " " + phone);
        count_down = (TextView) findViewById(R.id.count_down);
        // The seconds label is not clickable; only again_count_down, shown when the timer
        // finishes, sends a new code.
        count_down.setEnabled(false);
        count_down.setVisibility(View.VISIBLE);
        again_count_down = (UnderLineTextView) findViewById(R.id.again_count_down);
        again_count_down.setVisibility(View.GONE);
        again_count_down.setOnClickListener(this);
        try_again = (TextView) findViewById(R.id.try_again);
        try_again.setVisibility(View.GONE);
        verify_code_layout = (IdentifyingCodeView) findViewById(R.id.verify_code_layout);
        verify_code_layout.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Fires verification only when the entered text length equals the number of boxes,
                // so a partial code is never sent.
                if (verify_code_layout.getTextCount() == verify_code_layout.getTextContent().length()) {
                    checkVerificationCode();
                }
            }

            @Override
            public void deleteContent() {

            }
        });
        countDownStart();
        try_again.setOnClickListener(this);
        comment_back.setOnClickListener(this);
        final EditText editText = verify_code_layout.getEt();
        // The task runs on the Timer's own thread 300 ms later and asks the input method to show
        // the keyboard for the code field.
        Timer timer = new Timer();
        // 延迟弹出软键盘
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }

        }, 300);
    }

    private void countDownStart() {
        // 60 is in seconds; the constructor multiplies it by 1000, giving 60000 ms with a tick
        // every 1000 ms.
        mResultCodeDownTimer = new ResultCodeDownTimer(60, 1 * 1000);
        mResultCodeDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_back_TextView:
                finish();
                break;
            case R.id.again_count_down:
                getVerificationCodeLogin();
                break;
            case R.id.try_again:
                checkVerificationCode();
                break;
            default:
                break;
        }
    }

    /**
     * 重新获取验证码
     */
    private void getVerificationCodeLogin() {
        if (NetUtil.CheckNetState()) {
            if (mRemoteLoginCreateSMSCodeServant == null) {
                mRemoteLoginCreateSMSCodeServant = new CreateRegLoginSMSCodeServant();
            }
            // The same form as the check below: mainland numbers bare, others as "852+12345678".
            mRemoteLoginCreateSMSCodeServant.getSMSVerificationCode((countryCode == 86 ? "" : (countryCode + "+")) + phone, new ResponseListener<com.calbedor.heycar.entity.base.Result<Void>>() {

                @Override
                public void onReceiveData(com.calbedor.heycar.entity.base.Result<Void> data, EDataFrom eDataFrom, Object o) {
                    // The response can arrive after the user has left, so views are updated only
                    // while the activity is alive.
                    if (!isFinishing()) {
                        LoginDialogUtils.dismisssDialog();
                        again_count_down.setEnabled(true);
                        // A null body and a non-zero returncode are both failures; a toast appears
                        // only if the server sent a message.
                        if (data == null || data.returncode != 0) {
                            String tipMessage = "";
                            if (data != null) {
                                tipMessage = data.message;
                            }
                            if (!TextUtils.isEmpty(tipMessage)) {
                                AHCustomToast.makeTextShow(VerifySecurityCodeActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, tipMessage);
                            }
                        } else {
                            // A new countdown starts only if none exists or the old one has
                            // reached 0. This keeps two timers from decrementing countTime at
                            // once.
                            if (mResultCodeDownTimer == null || countTime == 0) {
                                mResultCodeDownTimer = new ResultCodeDownTimer(60, 1 * 1000);
                                mResultCodeDownTimer.start();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    if (VerifySecurityCodeActivity.this != null && !isFinishing()) {
                        LoginDialogUtils.dismisssDialog();
                        again_count_down.setEnabled(true);
                        if (ahError != null && !TextUtils.isEmpty(ahError.errorMsg)) {
                            AHCustomToast.makeTextShow(VerifySecurityCodeActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, ahError.errorMsg);
                        } else {
                            AHCustomToast.makeTextShow(VerifySecurityCodeActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error));
                        }
                    }

                }

                @Override
                public void onStart(Object o) {
                    super.onStart(o);
                    LoginDialogUtils.showProgressDialog(VerifySecurityCodeActivity.this, "请等待", true,
                            mRemoteLoginCreateSMSCodeServant);
                }
            });
        } else {
            // Without a network no request is made, and the retry button is shown instead.
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.network_disabled));
            switcherRedBackgound(false);
        }
    }

    private void saveUserInfo(UserInfo mUserInfo) {
        HeyCarUserHelper.getInstance().setUserInfo(mUserInfo);
    }

    private UserInfo getUserInfo() {
        return HeyCarUserHelper.getInstance().getUserInfo();
    }

    /**
     * 校验短信验证码
     */
    public void checkVerificationCode() {
        // Without a network the code is not sent, and the retry button is shown; see
        // switcherRedBackgound(false).
        if (NetUtil.CheckNetState()) {
            // Disabled until the request answers, so a retry tap cannot send a second check in
            // parallel.
            try_again.setEnabled(false);
            if (mCheckSMSVerificationCodeServant == null) {
                mCheckSMSVerificationCodeServant = new CheckSecurityCodeServant();
            }
            mCheckSMSVerificationCodeServant.setCurrentInterface(this);
            String token = tools.get_my_push_token();
            // The number uses the same country-prefix form as the resend request; the code comes
            // from the boxes as typed, and the push token from HeyCarSPTools.
            mCheckSMSVerificationCodeServant.checkSMSVerificationCode(
                    (countryCode == 86 ? "" : (countryCode + "+")) + phone,
                    verify_code_layout.getTextContent(), "1", token, new ResponseListener<UserInfo>() {

                        @Override
                        public void onStart(Object o) {
                            if (!isFinishing()) {
                                LoginDialogUtils.showProgressDialog(VerifySecurityCodeActivity.this, "请等待", true,
                                        mCheckSMSVerificationCodeServant);
                            }
                        }

                        @Override
                        public void onReceiveData(UserInfo data, EDataFrom eDataFrom, Object o) {
                            if (!isFinishing()) {
                                // The progress dialog is left open on purpose, because
                                // getClubUserShowServant closes it after the second request.
                                try_again.setEnabled(true);
                                // The boxes are cleared only when the retry button is hidden,
                                // which is the usual path where the code was typed rather than
                                // retried.
                                if (try_again.getVisibility() == View.GONE) {
                                    verify_code_layout.clearAllText();
                                }
                                getClubUserShowServant(data);
                            }
                        }

                        @Override
                        public void onFailure(AHError ahError, Object o) {
                            if (VerifySecurityCodeActivity.this != null && !isFinishing()) {
                                LoginDialogUtils.dismisssDialog();
                                // With true, the entered code is cleared so the user can type it
                                // again.
                                switcherRedBackgound(true);
                                try_again.setEnabled(true);
                                if (ahError != null) {
                                    // Error code 2010500 gets a modal dialog about a wrong code;
                                    // any other error shows the server's message as a failure
                                    // toast.
                                    if (ahError.errorcode == 2010500) {
                                        AHCustomDialog.showOKDialog(VerifySecurityCodeActivity.this, "验证码输入错误", "请检查验证码是否正确", "确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                    } else {
                                        AHCustomToast.makeTextShow(VerifySecurityCodeActivity.this, AHCustomToast.TOAST_TYPE_FAIL, ahError.errorMsg);
                                    }
                                    // Only failures with an AHError object are reported, under a
                                    // fixed label.
                                    BuglyUtils.reportErrorLog("校验快速注册短信验证码", ahError);
                                }
                            }

                        }
                    }
            );
        } else {
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.network_disabled));
            switcherRedBackgound(false);
        }
    }

    // 获取用户的 clubUserShow，保存用户信息后跳转
    private void getClubUserShowServant(final UserInfo userInfo) {
        if (mGetClubUserShowServant == null) {
            mGetClubUserShowServant = new GetClubUserShowServant();
        }
        // Reads userInfo.userid before the null check inside onReceiveData, so the check-code step
        // must deliver a non-null UserInfo.
        mGetClubUserShowServant.getData(userInfo.userid, new ResponseListener<ClubUserShowEntity>() {

            @Override
            public void onReceiveData(ClubUserShowEntity mClubUserShowEntity, EDataFrom eDataFrom, Object o) {
                if (!isFinishing()) {
                    // The user is saved only when the call returns returncode 0 with a non-null
                    // result; any other reply shows a network-error toast and closes the screen.
                    if (userInfo != null && mClubUserShowEntity != null && mClubUserShowEntity.getReturncode() == 0
                            && mClubUserShowEntity.getResult() != null) {
                        String clubUserShow = mClubUserShowEntity.getResult();
                        userInfo.clubUserShow = clubUserShow;
                        saveUserInfo(userInfo);
                        MobclickAgent.onProfileSignIn(userInfo.userid + "");
                        // Adds user_id to the current page-view parameters;
                        // createPvParamsForFastLogin replaces that object on each onResume.
                        mHCUmsParam.put("user_id", userInfo.userid + "", 1);
                        LoginDialogUtils.dismisssDialog();
                        // RESULT_OK is set before any branch, so the caller sees success even when
                        // profile editing opens next.
                        setResult(RESULT_OK);
                        // An unregistered user, or a registered one with UserState 2, is sent to
                        // profile editing. Everyone else gets the success toast and the two
                        // events: MessageEvent(0) and EventBusMessage with type 2.
                        if (!hasRegistered) {
                            toEditUserInfoActivity(userInfo);
                        } else {
                            if (userInfo.UserState == 2) {
                                toEditUserInfoActivity(userInfo);
                            } else {
                                AHToastUtil.makeText(VerifySecurityCodeActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, "登录成功").show();
                                EventBus.getDefault().post(new MessageEvent(0));
                                EventBusMessage events = new EventBusMessage();
                                events.setType(2);
                                EventBus.getDefault().post(events);
                                finish();
                            }
                        }
                    } else {
                        AHToastUtil.makeText(VerifySecurityCodeActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "网络连接暂时不可用，请稍后重试！").show();
                    }
                    // Runs after each branch above, so the activity closes whether it opened the
                    // editor or showed an error.
                    finish();
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // Any failure of the second request ends the login screen, even though the code
                // check itself succeeded.
                super.onFailure(error, tag);
                LoginDialogUtils.dismisssDialog();
                AHToastUtil.makeText(VerifySecurityCodeActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "网络连接暂时不可用，请稍后重试！").show();
                finish();
            }
        });
    }

    private void toEditUserInfoActivity(UserInfo userInfo) {
        Intent intent = new Intent(VerifySecurityCodeActivity.this, EditUserInfoActivity.class);
        // Copies only the profile fields the editor shows; the signature is always started as an
        // empty string.
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUserId(userInfo.userid);
        userInfoBean.setHeadImage(userInfo.Minpic);
        userInfoBean.setNickName(userInfo.NickName);
        userInfoBean.setSex(userInfo.sex);
        userInfoBean.setBirthday(userInfo.birthday);
        userInfoBean.setMsign("");
        intent.putExtra("user_info", userInfoBean);
        startActivity(intent);
    }

    /**
     * Inner class so it can write countTime and the two countdown views directly.
     */
    class ResultCodeDownTimer extends CountDownTimer {
        public ResultCodeDownTimer(int minuteInFuture, long countDownInterval) {
            super(minuteInFuture * 1000, countDownInterval);
            // Starts countTime at the full value; each tick lowers it by one before updating the
            // label, so 60 shows as 59s, 58s and so on.
            countTime = minuteInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countTime--;
            count_down.setText("重新发送（" + countTime + "s）");
            // Swaps the views back when a restarted countdown begins after the resend link was
            // showing.
            if (count_down.getVisibility() == View.GONE) {
                count_down.setVisibility(View.VISIBLE);
                again_count_down.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFinish() {
            // Resetting to 0 lets the resend callback know it may start a new timer.
            countTime = 0;
            count_down.setVisibility(View.GONE);
            again_count_down.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onSkinChangedFragmentActivity() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply for request code 6544 is passed on to this activity's caller, and the
        // keyboard is hidden before closing.
        if (requestCode == 6544 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            hideSoftInput();
            finish();
        }
    }

    private void hideSoftInput() {
        // hideSoftInputFromWindow needs the token of a focused view; with nothing focused there is
        // nothing to hide.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMoth = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMoth != null) {
                inputMoth.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * True is used after the server rejects the code and clears the boxes. False is used when
     * there is no network and shows the retry button, whose click re-runs checkVerificationCode.
     */
    private void switcherRedBackgound(boolean isservant) {
        if (isservant) {
            verify_code_layout.clearAllText();
        } else {
            try_again.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh parameter set holding mUserId, labels the page, and starts a page-view record
     * only when refreshPv is true.
     */
    private void createPvParamsForFastLogin(boolean refreshPv) {
        HCUmsParam pvData = new HCUmsParam();
        pvData.put("user_id", mUserId + "", 1);
        mHCUmsParam = pvData;
        setPvLabel("heicar_owner_register_code_page");

        if (refreshPv) {
            beginPv(mHCUmsParam);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        createPvParamsForFastLogin(true);
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still in flight; each servant stays null until its first use, so
        // each is checked first.
        super.onDestroy();
        if (mGetClubUserShowServant != null) {
            mGetClubUserShowServant.cancel();
        }
        if (mCheckSMSVerificationCodeServant != null) {
            mCheckSMSVerificationCodeServant.cancel();
        }
        if (mRemoteLoginCreateSMSCodeServant != null) {
            mRemoteLoginCreateSMSCodeServant.cancel();
        }
        if (mUserInfoServant != null) {
            mUserInfoServant.cancel();
        }
    }
}
