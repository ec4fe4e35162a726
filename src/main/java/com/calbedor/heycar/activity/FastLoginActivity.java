/*
 * Runs a login screen with two routes. In the first, a phone number is checked locally, looked up
 * on the server for registration status and sent an SMS code, then the user moves to
 * VerifySecurityCodeActivity. In the second, the user authorizes QQ or WeChat through JShare, or
 * Weibo through its SSO handler plus a direct profile request. Both third-party routes fill the
 * shared tpUserInfo field, and checkBind then asks the server whether that account is linked. That
 * leads to the bind page, or to a third-party login that saves the user, fetches club data, posts
 * an EventBus message and finishes. Child screens started with FAST_LOGIN_REQUEST_CODE close this
 * activity when they return RESULT_OK.
 */
package com.calbedor.heycar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.dialog.AHLoadingDialog;
import com.calbedor.heycar.entity.ClubUserShowEntity;
import com.calbedor.heycar.entity.CountryEntity;
import com.calbedor.heycar.entity.FastLoginVerifyPhoneBean;
import com.calbedor.heycar.entity.base.Result;
import com.calbedor.heycar.entity.tplogin.TPCheckBindEntity;
import com.calbedor.heycar.entity.tplogin.TPLoginEntity;
import com.calbedor.heycar.entity.tplogin.TPUserInfoEntity;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.servant.CreateRegLoginSMSCodeServant;
import com.calbedor.heycar.servant.GetClubUserShowServant;
import com.calbedor.heycar.servant.VerifyPhoneRegServant;
import com.calbedor.heycar.servant.tplogin.TPCheckBindServant;
import com.calbedor.heycar.servant.tplogin.TPLoginServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.LoginDialogUtils;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.ums.UmsAgent;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录的登录页
 */

public class FastLoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Used only as the log tag in the JShare error and cancel callbacks.
     */
    private static final String TAG = "FastLoginActivity";

    /**
     * Shared by the SMS-code screen and the third-party bind screen; onActivityResult finishes
     * this activity when either returns RESULT_OK with this code.
     */
    private static final int FAST_LOGIN_REQUEST_CODE = 1000;

    private TextView mBackTextView;
    private TextView countryTV;
    private EditText mPhoneNumEdit;
    private TextView mNextBtn;
    private TextView mAgreementTV;
    private ImageView phone_clear_btn;
    /**
     * Starts as dialing code 86 with 11 digits and is changed in place when the country picker
     * returns. checkCellphoneNumber compares the input length with its phone length, and
     * getVerificationCodeLogin uses its code to decide the number prefix.
     */
    private volatile CountryEntity currentCountry = new CountryEntity("中国", 86, 11);//默认为中国电话规则

    /**
     * The three request servants are created lazily on first use and cancelled in onDestroy.
     */
    private CreateRegLoginSMSCodeServant mRemoteLoginCreateSMSCodeServant;
    private VerifyPhoneRegServant mVerifyPhoneRegServant;
    private GetClubUserShowServant mGetClubUserShowServant;

    /**
     * Set from the registration lookup just before the SMS request and forwarded to
     * VerifySecurityCodeActivity under the "hasRegistered" extra.
     */
    private boolean hasRegistered;
    /**
     * Read from the "me" extra in onCreate and passed on unchanged to the code page; null when the
     * screen was opened through invoke.
     */
    private String me;//上一个页面

    /**
     * Created in onCreate and nulled in onDestroy; onActivityResult forwards results to it while
     * it is non-null.
     */
    private SsoHandler mSsoHandler;  // sso 授权对象
    /**
     * Assigned on the UI thread in SelfWbAuthListener.onSuccess, then read from the OkHttp
     * callback thread for the expiry and refresh token.
     */
    private Oauth2AccessToken mAccessToken;//通用的微博token
    /**
     * Built lazily by showLoadingDialog and reused for every later login attempt.
     */
    private AHLoadingDialog loadingDialog;
    /**
     * The third-party profile being assembled. It is replaced with a fresh object at each
     * QQ/WeChat token callback and each successful Weibo profile parse, then read by checkBind,
     * tpLogin and jumpBindInfoActivity.
     */
    private TPUserInfoEntity tpUserInfo;

    /**
     * Both third-party servants are created lazily by checkBind and tpLogin and cancelled in
     * onDestroy.
     */
    private TPCheckBindServant mTPCheckBindServant;
    private TPLoginServant mTPLoginServant;


    /**
     * Left empty, so a skin change triggers no work on this screen.
     */
    @Override
    public void onSkinChangedFragmentActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_owner_login);
        initView();
        // Entry slide-in; the overridden finish applies the matching exit pair.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        me = getIntent().getStringExtra("me");

        // Created here so the Weibo button can start SSO right away and onActivityResult can
        // forward results to it.
        mSsoHandler = new SsoHandler(this);
    }

    /**
     * Wires the back, agreement, country, clear, next and three platform views to this activity's
     * onClick.
     */
    protected void initView() {
        mBackTextView = (TextView) findViewById(R.id.comment_back_TextView);
        mBackTextView.setText("");
        mBackTextView.setOnClickListener(this);

        mAgreementTV = (TextView) findViewById(R.id.owner_register_agreement);
        mAgreementTV.setOnClickListener(this);
        // The agreement string holds HTML markup and is rendered as styled text.
        mAgreementTV.setText(Html.fromHtml(getString(R.string.user_agreement)));

        countryTV = (TextView) findViewById(R.id.owner_register_choose_countrycode);
        countryTV.setOnClickListener(this);
        phone_clear_btn = (ImageView) findViewById(R.id.owner_login_input_phone_clear);
        phone_clear_btn.setOnClickListener(this);
        mNextBtn = (TextView) findViewById(R.id.owner_login_phone_next);
        mNextBtn.setOnClickListener(this);
        mPhoneNumEdit = (EditText) findViewById(R.id.owner_login_input_phone);

        findViewById(R.id.qq_platform_view).setOnClickListener(this);
        findViewById(R.id.wx_platform_view).setOnClickListener(this);
        findViewById(R.id.wb_platform_view).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches every click wired in initView by view id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.comment_back_TextView:
                hideSoftInput();
                finish();
                break;
            case R.id.owner_login_input_phone_clear:
                mPhoneNumEdit.setText("");
                break;
            case R.id.owner_register_choose_countrycode://选择国家代码
                Intent toCountry = new Intent(this, ChooseCountryActivity.class);
                toCountry.putExtra("COUNTRY_NAME", currentCountry.getName());
                // Request code 11 is matched in onActivityResult to read the chosen country.
                startActivityForResult(toCountry, 11);
                break;
            case R.id.owner_login_phone_next://验证手机号
                // The local format check runs first. Only a passing number starts the registration
                // lookup, whose success then requests the SMS code.
                if (checkCellphoneNumber()) {
                    getPhoneNumisReg();
                }
                break;
            case R.id.owner_register_agreement:
                hideSoftInput();
                String nightModel = "?nightmodel=" + "*/" + (ResUtil.isNightMode() ? 1 : 0);
                SchemeUtil.invokeBrowserActivity(this, "https://mobile.app.example/usereg_v7.4.0/" + "static/register_protocol.html" +
                        nightModel, "用户协议");
                break;
            // Codes 64, 63 and 62 select WeChat, QQ and Weibo in tpLogin(int); the same values are
            // stored as the platform id on tpUserInfo.
            case R.id.wx_platform_view:
                tpLogin(64);
                break;
            case R.id.qq_platform_view:
                tpLogin(63);
                break;
            case R.id.wb_platform_view:
                tpLogin(62);
                break;
        }
    }

    /**
     * Without a network connection it shows a toast and returns before any dialog appears. For
     * WeChat and QQ an existing authorization is removed first, so authorize runs a fresh grant
     * and mAuthListener receives a new token. Weibo goes through the SSO handler with a new
     * SelfWbAuthListener. Results arrive later through those listeners.
     */
    private void tpLogin(int platform) {
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                    getResources().getString(R.string.young_setting_network_not_available));
            return;
        } else {
            switch (platform) {
                case 64:
                    if (JShareInterface.isAuthorize(Wechat.Name)) {
                        JShareInterface.removeAuthorize(Wechat.Name, mAuthListener);
                    }
                    JShareInterface.authorize(Wechat.Name, mAuthListener);
                    break;
                case 63:
                    if (JShareInterface.isAuthorize(QQ.Name)) {
                        JShareInterface.removeAuthorize(QQ.Name, mAuthListener);
                    }
                    JShareInterface.authorize(QQ.Name, mAuthListener);
                    break;
                case 62:
                    mSsoHandler.authorize(new SelfWbAuthListener());
                    break;
            }
            // Shown as cancelable, after the authorization call has been issued, so the user can
            // back out if no callback arrives.
            showLoadingDialog(true);
        }
    }


    /**
     * The window token comes from the focused view, so nothing is done when no view has focus.
     */
    private void hideSoftInput() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the Weibo SSO handler before the request-code checks, so an
        // SSO authorization can deliver its callback through this path.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Request code 11 is the country picker started from onClick.
        if (resultCode == RESULT_OK && requestCode == 11) {
            String counrtyCode = data.getStringExtra("COUNTRY_CODE");
            String name = data.getStringExtra("COUNTRY_NAME");
            // Falls back to 11 digits when the picker omits the length extra.
            int phoneLength = data.getIntExtra("COUNTRY_PHONELENGTH", 11);

            // The label keeps the "+" form, which checkCellphoneNumber compares against "+86".
            countryTV.setText(counrtyCode);

            currentCountry.setName(name);
            // Removes the plus so the code parses as an int, e.g. "+852" becomes "852" and is
            // stored as 852.
            if (!TextUtils.isEmpty(counrtyCode) && counrtyCode.startsWith("+")) {
                counrtyCode = counrtyCode.replace("+", "");
            }
            currentCountry.setCode(Integer.valueOf(counrtyCode.trim()));
            currentCountry.setPhoneLength(phoneLength);
        } else if (resultCode == Activity.RESULT_OK && requestCode == FAST_LOGIN_REQUEST_CODE) {
            // signed in: a caller that asked for a result (autohome://login) is told so
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Reached only from the registration lookup's success callback. It requests the SMS code and,
     * on success, opens the code page for a result.
     */
    private void getVerificationCodeLogin() {
        final String phone = mPhoneNumEdit.getText().toString().trim();
        if (mRemoteLoginCreateSMSCodeServant == null) {
            mRemoteLoginCreateSMSCodeServant = new CreateRegLoginSMSCodeServant();
        }
        // The same form as the code page's check: mainland numbers bare, others as "852+12345678".
        mRemoteLoginCreateSMSCodeServant.getSMSVerificationCode((currentCountry.getCode() == 86 ? "" : (currentCountry.getCode() + "+")) + phone, new ResponseListener<Result<Void>>() {

                    @Override
                    public void onStart(Object tag) {
                        super.onStart(tag);

                    }

                    @Override
                    public void onReceiveData(Result<Void> data, EDataFrom dataFrom, Object tag) {
                        // Drops responses that arrive once the activity is finishing, so no dialog
                        // or screen is touched.
                        if (FastLoginActivity.this.isFinishing()) {
                            return;
                        }
                        // Closes the progress dialog opened by getPhoneNumisReg on both outcomes.
                        LoginDialogUtils.dismisssDialog();
                        // A null body or a nonzero returncode counts as failure; a toast appears
                        // only when the server supplied a message.
                        if (data == null || data.returncode != 0) {
                            LoginDialogUtils.dismisssDialog();
                            String tipMessage = "";
                            if (data != null) {
                                tipMessage = data.message;
                            }
                            if (!TextUtils.isEmpty(tipMessage)) {
                                AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                                        data.message);
                            }
                        } else {
                            Intent intent = new Intent(FastLoginActivity.this, VerifySecurityCodeActivity.class);
                            // The number goes without any country prefix; the code travels
                            // separately as the countryCode int extra.
                            intent.putExtra("phone", mPhoneNumEdit.getText().toString().trim());
                            intent.putExtra("hasRegistered", hasRegistered);
                            intent.putExtra("countryCode", currentCountry.getCode());
                            intent.putExtra("me", me);

                            // FAST_LOGIN_REQUEST_CODE lets a RESULT_OK from the code page finish
                            // this screen in onActivityResult.
                            startActivityForResult(intent, FAST_LOGIN_REQUEST_CODE);
                        }
                        // Re-enabled on the success and server-error paths alike; the failure
                        // callback does the same.
                        mNextBtn.setEnabled(true);
                    }


                    @Override
                    public void onFailure(AHError error, Object tag) {
                        if (FastLoginActivity.this == null || isFinishing()) {
                            return;
                        }
                        mNextBtn.setEnabled(true);
                        LoginDialogUtils.dismisssDialog();

                        // Prefers the error's own message and falls back to the generic network
                        // string when it is absent.
                        if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                            AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                                    error.errorMsg);
                        } else {
                            AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                                    getString(R.string.network_error));
                        }
                        // Reports the failure, with a label for this step, to the crash-report
                        // utility.
                        BuglyUtils.reportErrorLog("快捷登录注册发送短信验证码" , error);
                    }

                }

        );
    }

    /**
     * 验证手机号
     */
    private boolean checkCellphoneNumber() {
        // An empty or single-space input is rejected. If the label reads "+86", or the length is
        // between 7 and 11, the length must equal the country's phone length and be all digits.
        // Any other case is rejected with the not-exist tip. Example: under +86, "1381234567" has
        // 10 digits against 11 and fails; under another code, a 12-digit number fails the outer
        // check.
        String phone = mPhoneNumEdit.getText().toString();
        // Matches one or more digits and nothing else, so spaces, "+" or dashes fail.
        String reg = "^\\d+$";
        if (TextUtils.isEmpty(phone) || " ".equals(phone)) {
            AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                    getResources().getString(R.string.regist_input_phone_tip));
            return false;
        }
        if ("+86".equals(countryTV.getText().toString()) || (phone.length() >= 7 && phone.length() <= 11)) {
            if (phone.length() != currentCountry.getPhoneLength()) {
                AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                        getResources().getString(R.string.regist_phone_notexist_tip));
                return false;
            }
            if (!phone.matches(reg)) {
                AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                        getResources().getString(R.string.regist_phone_format_tip));
                return false;
            }

        } else {
            AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                    getResources().getString(R.string.regist_phone_notexist_tip));
            return false;
        }
        return true;
    }

    /**
     * Starts the screen with no extras, so me stays null; a null context is ignored.
     */
    public static void invoke(Activity context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FastLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 判断账号是否已经注册过
     */
    private void getPhoneNumisReg() {
        String countryCode = countryTV.getText().toString();
        String phone = mPhoneNumEdit.getText().toString();
        if (mVerifyPhoneRegServant == null) {
            mVerifyPhoneRegServant = new VerifyPhoneRegServant();
        }
        // Only the raw input is sent to the lookup, with no country code attached.
        mVerifyPhoneRegServant.getVerifyPhone(phone, new ResponseListener<FastLoginVerifyPhoneBean>() {
            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                // The progress dialog shown here stays up through the chained SMS request and is
                // closed by that request's callbacks.
                LoginDialogUtils.showProgressDialog(FastLoginActivity.this, "请等待", true, mRemoteLoginCreateSMSCodeServant);
            }

            @Override
            public void onReceiveData(FastLoginVerifyPhoneBean fastLoginVerifyPhoneBean, EDataFrom eDataFrom, Object o) {
                if (fastLoginVerifyPhoneBean != null && fastLoginVerifyPhoneBean.getResult() != null) {
                    // A hasreg of 0 means not registered; any other value is treated as
                    // registered.
                    if (fastLoginVerifyPhoneBean.getResult().getHasreg() == 0) {
                        hasRegistered = false;
                    } else {
                        hasRegistered = true;
                    }
                    getVerificationCodeLogin();
                } else {
                    // A missing body or result closes the dialog without any toast and without
                    // requesting a code.
                    LoginDialogUtils.dismisssDialog();
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // Ignores failures that arrive while the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                LoginDialogUtils.dismisssDialog();
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                            error.errorMsg);
                } else {
                    AHCustomToast.makeTextShow(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                            getString(R.string.network_error));
                }
                BuglyUtils.reportErrorLog("验证手机号是否注册过",error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each servant that was ever created so in-flight requests are stopped with the
        // screen.
        if (mRemoteLoginCreateSMSCodeServant != null) {
            mRemoteLoginCreateSMSCodeServant.cancel();
        }
        if (mVerifyPhoneRegServant != null) {
            mVerifyPhoneRegServant.cancel();
        }

        if (mTPLoginServant != null) {
            mTPLoginServant.cancel();
        }

        if (mTPCheckBindServant != null){
            mTPCheckBindServant.cancel();
        }

        // Clears queued messages and nulls the handler. The JShare callbacks check handler for
        // null, so errors arriving after destroy post nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // onActivityResult checks this field for null before forwarding.
        if (mSsoHandler != null) {
            mSsoHandler = null;
        }
        if (mGetClubUserShowServant != null) {
            mGetClubUserShowServant.cancel();
            mGetClubUserShowServant = null;
        }

        // Closes the loading dialog if it is still showing as the activity goes away.
        dismissLoadingDialog();
    }

    /**
     * Analytics resume plus a page view, sent each time the screen comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        createPvParamsForFastLogin(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    /**
     * Every finish path, including the RESULT_OK returns and skipMainPage, gets the slide-out exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    /**
     * 快捷手机登录
     *
     * @param beginPv 是否在此方法中发送pv，false：参数添加需要添加在后续方法中发送pv
     */
    private void createPvParamsForFastLogin(boolean beginPv) {
        // Sets the page label and a blank user_id parameter; the page view is begun only when
        // beginPv is true, which is what onResume always passes.
        HCUmsParam hcUmsParam = new HCUmsParam();
        hcUmsParam.put("user_id", "", 1);
        setPvLabel("heicar_owner_register_page");
        if (beginPv) {
            beginPv(hcUmsParam);
        }
    }

    /**
     * 微信和QQ授权后获取用户信息
     * @param platform 平台
     */
    private void getWechatAndQQUserInfo(String platform, String token, long expiresIn, String refreshToken, String openid){
        // Starts a fresh profile for each token callback, so fields from an earlier attempt are
        // not carried over.
        tpUserInfo = null;
        tpUserInfo = new TPUserInfoEntity();
        tpUserInfo.setToken(token);
        tpUserInfo.setExpiresIn(String.valueOf(expiresIn));
        // A null or empty refresh token is stored as "".
        tpUserInfo.setRefreshTokent(TextUtils.isEmpty(refreshToken) ? "" : refreshToken);
        tpUserInfo.setOpenId(openid);

        // Sets platform id 63 or 64 and requests the profile, which comes back through
        // mAuthListener with action 8; any other platform name requests nothing.
        if (platform.equals(QQ.Name)) {
            tpUserInfo.setPlantFormId(63);
            JShareInterface.getUserInfo(QQ.Name, mAuthListener);
        }else if (platform.equals(Wechat.Name)){
            tpUserInfo.setPlantFormId(64);
            JShareInterface.getUserInfo(Wechat.Name, mAuthListener);
        }
    }

    /**
     * One listener serves authorize, removeAuthorize and getUserInfo. Action 1 carries an
     * AccessTokenInfo that starts the profile request, and action 8 carries a UserInfo that
     * completes tpUserInfo and runs checkBind. Any other action value falls through with no
     * effect.
     */
    AuthListener mAuthListener = new AuthListener() {
        @Override
        public void onComplete(Platform platform, int action, BaseResponseInfo data) {
            switch (action) {
                case 1:
                    if (data instanceof AccessTokenInfo) {
                        String token = ((AccessTokenInfo) data).getToken();
                        long expiration = ((AccessTokenInfo) data).getExpiresIn();
                        String refresh_token = ((AccessTokenInfo) data).getRefeshToken();
                        String openid = ((AccessTokenInfo) data).getOpenid();

                        getWechatAndQQUserInfo(platform.getName(), token, expiration, refresh_token, openid);
                    }
                    break;
                case 8:
                    if (data instanceof UserInfo) {
                        //返回授权之后微信或者QQ用户个人信息
                        String openid = ((UserInfo) data).getOpenid();
                        String nickName = ((UserInfo) data).getName();
                        String headPic = ((UserInfo) data).getImageUrl();
                        String unionid = null;

                        // The raw JSON is kept so the WeChat branch can read unionid from it.
                        String originData = data.getOriginData();

                        tpUserInfo.setOpenId(openid);
                        tpUserInfo.setNickName(nickName);
                        tpUserInfo.setHeadPic(headPic);

                        if (platform.getName().equals(Wechat.Name)) {
                            try {
                                JSONObject json = new JSONObject(originData);
                                // optString yields "" when the key is absent. A parse failure
                                // leaves unionid unset, but checkBind still runs.
                                unionid = json.optString("unionid");
                                tpUserInfo.setUnionid(unionid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Both QQ and WeChat reach the bind check once the profile fields are
                        // filled.
                        checkBind();
                    }
                    break;
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            // Actions 1 and 8 produce the generic failure text. An errorCode of 40009 swaps in an
            // install tip naming QQ or WeChat, or a generic one for other platforms. The text is
            // posted to handler, which dismisses the dialog and shows it.
            Logger.dd(TAG, "onError:" + platform + ",action:" + action + ",error:" + error);
            String errMessage = null;
            switch (action) {
                case 1:
                    errMessage = "登录失败";
                    break;
                case 8:
                    errMessage = "登录失败";
                    break;

            }

            if (handler != null) {
                String tip = "请安装该应用后登录！";
                if (platform.getName() == QQ.Name) {
                    tip = "请安装QQ后登录！";
                } else if (platform.getName() == Wechat.Name) {
                    tip = "请安装微信后登录！";
                }

                if (errorCode == 40009) {
                    errMessage = tip;
                }
                // Goes through handler so the dialog and toast are handled on the main thread.
                Message msg = handler.obtainMessage(1);
                msg.obj = errMessage;
                msg.sendToTarget();
            }
        }

        // Mirrors onError without the install tip: actions 1 and 8 post the generic failure text
        // to handler.
        @Override
        public void onCancel(Platform platform, int action) {
            Logger.dd(TAG, "onCancel:" + platform + ",action:" + action);
            String errMessage = null;
            switch (action) {
                case 1:
                    errMessage = "登录失败";
                    break;
                case 8:
                    errMessage = "登录失败";
                    break;
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.obj = errMessage;
                msg.sendToTarget();
            }
        }
    };

    /**
     * Created with the thread that builds the activity. Every message, whatever its what value,
     * dismisses the loading dialog and toasts msg.obj as a String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            String tip = (String) msg.obj;
            Toast.makeText(FastLoginActivity.this, tip, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 微博登录
     */
    private class SelfWbAuthListener implements WbAuthListener {
        /**
         * Switches to the UI thread before touching fields. When the session is not valid, nothing
         * further happens here.
         */
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token
                        AccessTokenKeeper.writeAccessToken(FastLoginActivity.this, mAccessToken);

                        getWeiboUserInfo(mAccessToken.getToken(), mAccessToken.getUid());
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // Cancel and failure both close the dialog and show a long toast; failure shows the
            // SDK's own message.
            dismissLoadingDialog();
            Toast.makeText(FastLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            dismissLoadingDialog();
            Toast.makeText(FastLoginActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 根据Token值和uid去获取用户信息
     * @param token 授权码
     * @param uid 用户唯一ID
     */
    private void getWeiboUserInfo(final String token, final String uid) {
        // Fills the access token and uid into the Weibo users/show request URL.
        String format = "https://api.weibo.com/2/users/show.json?access_token=%1$s&uid=%2$s";
        String url = String.format(format, token , uid);

        // A new client is built for each call; the request runs asynchronously through enqueue.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        // OkHttp callbacks run on a background thread. onResponse builds tpUserInfo and calls
        // checkBind from there. An unsuccessful HTTP status closes the response and shows a failure toast.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, IOException e) {
                // 回调在后台线程，界面操作切回主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(FastLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String htmlStr;
                    try {
                        // The body is read once. A read error is routed into onFailure so it gets
                        // the same dialog dismissal and toast.
                        htmlStr = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    try {
                        JSONObject person = new JSONObject(htmlStr);
                        int temp_user_id = person.optInt("id",0);
                        String temp_idstr = person.optString("idstr");
                        String temp_name = person.optString("name");
                        String temp_head = person.optString("avatar_large");

                        // Builds the Weibo profile: platform id 62, uid as openid, the large
                        // avatar, and expiry and refresh token taken from mAccessToken. unionid is
                        // left null.
                        tpUserInfo = null;
                        tpUserInfo = new TPUserInfoEntity();
                        tpUserInfo.setPlantFormId(62);
                        tpUserInfo.setToken(token);
                        tpUserInfo.setOpenId(String.valueOf(uid));
                        tpUserInfo.setNickName(temp_name);
                        tpUserInfo.setHeadPic(temp_head);
                        tpUserInfo.setExpiresIn(String.valueOf(mAccessToken.getExpiresTime()));
                        tpUserInfo.setRefreshTokent(mAccessToken.getRefreshToken());
                        tpUserInfo.setUnionid(null);

                        checkBind();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(FastLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // Closes the unsuccessful response before showing the failure toast.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            Toast.makeText(FastLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 跳转到第三方登陆绑定页
     */
    private void jumpBindInfoActivity() {
        // Closes the dialog first. The profile goes as the "third_user_info" extra, and
        // FAST_LOGIN_REQUEST_CODE lets a successful bind finish this screen too.
        dismissLoadingDialog();
        if (tpUserInfo != null) {
            Intent intent = new Intent(this, TPLoginBindActivity.class);
            intent.putExtra("third_user_info", tpUserInfo);
            startActivityForResult(intent, FAST_LOGIN_REQUEST_CODE);
        } else {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses one dialog and resets the cancelable flag and message on each show.
     */
    private void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new AHLoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage("正在登录中...");
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, so repeated calls are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends platform id, openid and unionid. Returncode 0 with userId 0 opens the bind page, and
     * returncode 2010600, from either callback, runs the third-party login. Anything else closes
     * the dialog and toasts the server message. Example: returncode 0 with userId 5 is none of the
     * first two cases, so it toasts the message.
     */
    private void checkBind(){
        if (tpUserInfo != null){
            if (mTPCheckBindServant == null){
                mTPCheckBindServant = new TPCheckBindServant();
            }

            mTPCheckBindServant.check(tpUserInfo.getPlantFormId(), tpUserInfo.getOpenId(),
                    tpUserInfo.getUnionid(), new ResponseListener<TPCheckBindEntity>() {
                        @Override
                        public void onReceiveData(TPCheckBindEntity entity, EDataFrom eDataFrom, Object o) {
                            // The dialog stays up on the 2010600 path, because tpLogin's callbacks
                            // close it.
                            if ((entity.getReturncode() == 0) && entity.getResult() != null && (entity.getResult().getUserId() == 0)){
                                jumpBindInfoActivity();
                            }else if (entity.getReturncode() == 2010600){
                                tpLogin();
                            }else {
                                dismissLoadingDialog();
                                AHToastUtil.makeText(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, entity.getMessage()).show();
                            }
                        }

                        @Override
                        public void onFailure(AHError error, Object o) {
                            super.onFailure(error, o);
                            // The failure path closes the dialog before checking for 2010600.
                            dismissLoadingDialog();
                            int errorCode = error.errorcode;
                            if (errorCode == 2010600){
                                tpLogin();
                            }else {
                                AHToastUtil.makeText(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg).show();
                            }
                        }
                    });

        }else {
            // Without a profile there is nothing to check, so a failure toast is shown instead.
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads every argument from tpUserInfo, so it runs only after checkBind has seen a filled
     * profile. Success saves the user and fetches club data. The dialog is closed in both
     * callbacks; a nonzero returncode closes it without a toast.
     */
    private void tpLogin(){
        if (mTPLoginServant == null){
            mTPLoginServant = new TPLoginServant();
        }
        String openid = tpUserInfo.getOpenId();
        int type = tpUserInfo.getPlantFormId();
        String accesstoken = tpUserInfo.getToken();
        String username = tpUserInfo.getNickName();
        String head = tpUserInfo.getHeadPic();
        String unionid = tpUserInfo.getUnionid();
        mTPLoginServant.login(openid, type, accesstoken, username, head, unionid, new ResponseListener<TPLoginEntity>() {
            @Override
            public void onReceiveData(TPLoginEntity entity, EDataFrom eDataFrom, Object o) {
                if (entity != null && entity.getResult() != null && entity.getReturncode() == 0){
                    saveUserInfo(entity.getResult());
                    getClubShow();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                dismissLoadingDialog();
                AHToastUtil.makeText(FastLoginActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg).show();
            }
        });
    }

    /**
     * Copies the login result into the user-library UserInfo and stores it through the user helper
     * singleton, then signs the profile into analytics with the user id as a string.
     */
    private void saveUserInfo(TPLoginEntity.ResultBean result){
        com.calbedor.heycar.userlib.entity.UserInfo userInfo = new com.calbedor.heycar.userlib.entity.UserInfo();
        userInfo.userid = result.getUserId();
        userInfo.PcpopClub = result.getPcpopClub();
        userInfo.NickName = result.getUserName();
        userInfo.MobilePhone = result.getMobilePhone();
        userInfo.UserState = result.getUserState();
        userInfo.SessionLogin = result.getSessionLogin();
        userInfo.sex = result.getSex();
        // Sex 1 maps to "男"; every other value, 0 included, maps to "女".
        userInfo.sexStr = result.getSex() == 1 ? "男" : "女";
        userInfo.Minpic = result.getHeadImage();

        HeyCarUserHelper.getInstance().setUserInfo(userInfo);
        MobclickAgent.onProfileSignIn("" + result.getUserId());
    }

    /**
     * Depends on the user saved just before by saveUserInfo. A successful club response, or a
     * request failure, leads to skipMainPage. A response with a nonzero returncode or no result
     * leaves the screen open.
     */
    private void getClubShow(){
        if (HeyCarUserHelper.getInstance().getUserInfo() != null){

            int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
            if (mGetClubUserShowServant == null){
                mGetClubUserShowServant = new GetClubUserShowServant();
            }
            mGetClubUserShowServant.getData(userId, new ResponseListener<ClubUserShowEntity>() {
                @Override
                public void onReceiveData(ClubUserShowEntity clubUserShowEntity, EDataFrom eDataFrom, Object o) {
                    if (clubUserShowEntity != null && clubUserShowEntity.getReturncode() == 0 &&
                            clubUserShowEntity.getResult() != null){
                        com.calbedor.heycar.userlib.entity.UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                        // Attaches the club data to the stored user object and writes it back
                        // through the helper.
                        userInfo.clubUserShow = clubUserShowEntity.getResult();

                        HeyCarUserHelper.getInstance().setUserInfo(userInfo);

                        skipMainPage();
                    }
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);
                    skipMainPage();
                }
            });
        }
    }

    /**
     * Posts an EventBusMessage of type 2 for subscribers on the default bus, then closes this
     * screen.
     */
    private void skipMainPage(){
        EventBusMessage events = new EventBusMessage();
        events.setType(2);
        EventBus.getDefault().post(events);
        finish();
    }
}
