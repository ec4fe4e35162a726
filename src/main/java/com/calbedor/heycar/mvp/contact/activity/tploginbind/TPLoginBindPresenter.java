/*
 * Binds a third-party login to a phone number. It checks whether the phone is registered, obtains
 * an image code and then an SMS code, registers the third-party account with that phone, and
 * finally fetches the club-show string before reporting success. Steps chain through callbacks:
 * isRegister leads to getImageCode, which may call getValidCode, and register leads to
 * getClubShow. Each servant is built on first use and kept until cancel() cancels and clears all
 * five. Results, the load dialog, the countdown timer and toasts all go to TPLoginBindView.
 */
package com.calbedor.heycar.mvp.contact.activity.tploginbind;

import android.text.TextUtils;

import com.calbedor.heycar.entity.ClubUserShowEntity;
import com.calbedor.heycar.entity.FastLoginVerifyPhoneBean;
import com.calbedor.heycar.entity.ValidCodeEntity;
import com.calbedor.heycar.entity.tplogin.ImageCodeEntity;
import com.calbedor.heycar.entity.tplogin.TPRegisterEntity;
import com.calbedor.heycar.entity.tplogin.TPUserInfoEntity;
import com.calbedor.heycar.mvp.base.presenter.BaseActivityPresenter;
import com.calbedor.heycar.servant.GetClubUserShowServant;
import com.calbedor.heycar.servant.VerifyPhoneRegServant;
import com.calbedor.heycar.servant.tplogin.GetValidCodeServant;
import com.calbedor.heycar.servant.tplogin.ImageCodeServant;
import com.calbedor.heycar.servant.tplogin.TPRegisterServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class TPLoginBindPresenter extends BaseActivityPresenter<TPLoginBindView>{

    /**
     * Image-code type that isRegister passes to getImageCode when the phone is not yet registered.
     */
    private final String IMAGE_TPYE_REGISTER = "1";
    private final String VALID_CODE_TPYE_REGISTER = "1";//短信验证码的类型，1是注册

    public TPLoginBindPresenter(TPLoginBindView baseView) {
        super(baseView);
    }

    /**
     * Each servant is created by its own step on first use and reused until cancel() resets it to
     * null.
     */
    private VerifyPhoneRegServant mVerifyPhoneRegServant;
    private TPRegisterServant mTPRegisterServant;
    private ImageCodeServant mImageCodeServant;
    private GetValidCodeServant mGetValidCodeServant;
    private GetClubUserShowServant mGetClubUserShowServant;

    /**
     * Shows a non-cancelable load dialog that stays up across the chained requests. The presenter
     * hides it in failure paths, on a non-zero image-code returncode and on any SMS-code response.
     */
    public void isRegister(final String phone) {
        getView().showLoadDialog(false,"加载中...");

        if(mVerifyPhoneRegServant == null) {
            mVerifyPhoneRegServant = new VerifyPhoneRegServant();
        }

        // phone is final so the anonymous listener can pass it on to getImageCode.
        mVerifyPhoneRegServant.getVerifyPhone(phone, new ResponseListener<FastLoginVerifyPhoneBean>() {
            @Override
            public void onReceiveData(FastLoginVerifyPhoneBean fastLoginVerifyPhoneBean, EDataFrom eDataFrom, Object o) {
                //成功
                if (fastLoginVerifyPhoneBean.getResult().getHasreg() == 0){//0为未注册
                    // Any non-zero hasreg value, for example 1, takes the else branch, and the
                    // view is told the phone already has an account.
                    getImageCode(phone, IMAGE_TPYE_REGISTER);

                } else {
                    getView().showIsRegister();
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                //失败
                getView().hideLoadDialog();
                getView().toast(0, error.errorMsg, 0);
            }
        });

    }

    /**
     * imageType is forwarded to the servant unchanged. Within this class only isRegister calls
     * this method, passing IMAGE_TPYE_REGISTER.
     */
    public void getImageCode(final String phone, final String imageType) {

        if(mImageCodeServant == null) {
            mImageCodeServant = new ImageCodeServant();
        }

        mImageCodeServant.getCode(phone, imageType, new ResponseListener<ImageCodeEntity>() {
            @Override
            public void onReceiveData(ImageCodeEntity entity, EDataFrom eDataFrom, Object o) {

                // Only returncode 0 continues the flow. Any other value closes the dialog and
                // toasts the server message.
                if (entity.getReturncode() == 0) {
                    // A null or empty code means no image step is needed, so the SMS code is
                    // requested at once with an empty image code. Otherwise showImageCode receives
                    // the phone and the code value as its imageUrl argument.
                    if (TextUtils.isEmpty(entity.getResult().getCode())) {
                        getValidCode(phone, "");
                    } else {
                        getView().showImageCode(phone, entity.getResult().getCode());
                    }

                } else {
                    getView().hideLoadDialog();
                    getView().toast(0, entity.getMessage(), 1000);
                }



            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                //失败
                getView().hideLoadDialog();
                getView().toast(0, error.errorMsg, 1000);
            }
        });

    }

    /**
     * imageCode is empty when getImageCode found no code; other callers supply their own. The type
     * sent is always VALID_CODE_TPYE_REGISTER.
     */
    public void getValidCode(final String phone, final String imageCode) {

        if(mGetValidCodeServant == null) {
            mGetValidCodeServant = new GetValidCodeServant();
        }

        mGetValidCodeServant.getCode(phone, imageCode, VALID_CODE_TPYE_REGISTER, new ResponseListener<ValidCodeEntity>() {
            @Override
            public void onReceiveData(ValidCodeEntity data, EDataFrom eDataFrom, Object o) {
                // The dialog is closed before the result is checked, so every response ends the
                // loading state.
                getView().hideLoadDialog();
                // Only a non-null body with returncode 0 starts the countdown and shows the
                // success toast.
                if(data != null && data.getReturncode() == 0){
                    //成功返回

                    //倒计时开启
                    getView().startTimer();
                    //成功提示框
                    getView().toast(1,"验证码已发送!", 1500);
                } else{
                    String tipMessage = "";
                    if(data != null){
                        tipMessage = data.getMessage();
                    }
                    // When a failed response carries no message, nothing is toasted.
                    if (!TextUtils.isEmpty(tipMessage)) {
                        getView().toast(0,tipMessage, 1000);
                    }

                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                getView().hideLoadDialog();
                // endTimer stops and resets the countdown when the request itself fails.
                getView().endTimer();
                // Falls back to a fixed network-failure message when the error or its text is
                // missing.
                if(error != null && !TextUtils.isEmpty(error.errorMsg)){
                    getView().toast(0, error.errorMsg, 1000);
                } else {
                    getView().toast(0, "无法加载网络，加载失败", 1000);
                }
            }
        });

    }

    /**
     * The token, openId, platform id, expiry, refresh token and unionid all come from
     * userInfoEntity, so it must be non-null.
     */
    public void register(
            TPUserInfoEntity userInfoEntity,
            String nickName,
            String mobile,
            String validcode,
            final String headPic) {

        if(mTPRegisterServant == null) {
            mTPRegisterServant = new TPRegisterServant();
        }

        String token = userInfoEntity.getToken();
        String openId = userInfoEntity.getOpenId();
        // A non-empty headPic overrides the third-party avatar. For example, headPic "" or null
        // falls back to userInfoEntity.getHeadPic().
        String picUrl = TextUtils.isEmpty(headPic) ? userInfoEntity.getHeadPic() : headPic;
        int plantFormId = userInfoEntity.getPlantFormId();
        String expiresIn = userInfoEntity.getExpiresIn();
        String refreshTokent = userInfoEntity.getRefreshTokent();
        String unionid = userInfoEntity.getUnionid();

        mTPRegisterServant.register(token, openId, nickName, picUrl, validcode, mobile, plantFormId, expiresIn, refreshTokent, unionid, new ResponseListener<TPRegisterEntity>() {
            @Override
            public void onReceiveData(TPRegisterEntity entity, EDataFrom eDataFrom, Object o) {
                UserInfo userInfo = new UserInfo();
                userInfo.userid = entity.getResult().getUserid();
                userInfo.PcpopClub = entity.getResult().getPcpopclub();
                userInfo.SessionLogin = entity.getResult().getSessionLogin();
                userInfo.NickName = entity.getResult().getNickname();
                userInfo.MobilePhone = entity.getResult().getMobilephone();
                userInfo.UserState = entity.getResult().getUserstate();
                userInfo.sex = 1;
                userInfo.sexStr = "男";
                userInfo.Minpic = "http://cdn.example/userscenter/120X120_default_avatar.jpg";

                // Registration only ends after the club-show lookup, where getClubShow picks
                // registerSuccess or registerFail.
                getClubShow(entity);
            }


            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                getView().hideLoadDialog();
                getView().toast(0, error.errorMsg, 0);
            }
        });

    }

    /**
     * Looks up the club-show string for the new user id and passes tpRegisterEntity through to
     * registerSuccess with that string.
     */
    public void getClubShow(final TPRegisterEntity tpRegisterEntity) {

        if(mGetClubUserShowServant == null){
            mGetClubUserShowServant = new GetClubUserShowServant();
        }

        mGetClubUserShowServant.getData(tpRegisterEntity.getResult().getUserid(), new ResponseListener<ClubUserShowEntity>() {
            @Override
            public void onReceiveData(ClubUserShowEntity clubUserShowEntity, EDataFrom eDataFrom, Object o) {

                // Success needs a non-null body, returncode 0 and a non-null result. Anything else
                // is reported as registerFail.
                if (clubUserShowEntity != null && clubUserShowEntity.getReturncode() == 0
                        && clubUserShowEntity.getResult() != null) {
                    String clubUserShow = clubUserShowEntity.getResult();
                    getView().registerSuccess(tpRegisterEntity, clubUserShow);
                } else {
                    getView().registerFail();
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                getView().hideLoadDialog();
                getView().registerFail();
            }
        });

    }

    /**
     * 销毁请求
     */
    public void cancel(){

        // Each servant is cancelled and then nulled, so any later call builds a fresh one.
        // Servants that were never created are skipped.
        if(mVerifyPhoneRegServant != null) {
            mVerifyPhoneRegServant.cancel();
            mVerifyPhoneRegServant = null;
        }

        if(mTPRegisterServant != null) {
            mTPRegisterServant.cancel();
            mTPRegisterServant = null;
        }

        if(mImageCodeServant != null) {
            mImageCodeServant.cancel();
            mImageCodeServant = null;
        }

        if(mGetValidCodeServant != null) {
            mGetValidCodeServant.cancel();
            mGetValidCodeServant = null;
        }

        if(mGetClubUserShowServant != null){
            mGetClubUserShowServant.cancel();
            mGetClubUserShowServant = null;
        }

    }
}
