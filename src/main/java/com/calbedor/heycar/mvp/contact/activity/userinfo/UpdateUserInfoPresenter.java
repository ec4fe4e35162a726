/*
 * Drives the profile-editing screen: saveUserInfo stores the requested changes, sends the nickname
 * change first when one is given, and only after that succeeds fires the avatar, gender, birthday
 * and signature requests side by side. Each request reports through the view; the first success
 * calls updateUserInfoSuccess once, guarded by isUpdateOk, while requestCount and requestFailIndex
 * let a generic failure toast appear only when every side request has failed. The avatar change
 * takes two calls, an upload whose returned image URL is then saved. getUserClubShow separately
 * refreshes the cached user's club display text, and cancel stops and drops every network helper.
 */
package com.calbedor.heycar.mvp.contact.activity.userinfo;

import android.text.TextUtils;

import com.calbedor.heycar.entity.ClubUserShowEntity;
import com.calbedor.heycar.entity.NickName;
import com.calbedor.heycar.entity.SavaUserIconEntity;
import com.calbedor.heycar.entity.UserIconResultEntity;
import com.calbedor.heycar.mvp.base.presenter.BaseActivityPresenter;
import com.calbedor.heycar.servant.GetClubUserShowServant;
import com.calbedor.heycar.servant.ModifyNicknameServant;
import com.calbedor.heycar.servant.ModifySexServant;
import com.calbedor.heycar.servant.ModifySignServant;
import com.calbedor.heycar.servant.ModifyUserIconServant;
import com.calbedor.heycar.servant.SavaUserIconServant;
import com.calbedor.heycar.servant.YoungSettingSetBirthdayServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class UpdateUserInfoPresenter extends BaseActivityPresenter<UpdateUserInfoView> {
    private                     ModifyNicknameServant mModifyNicknameServant;               //修改用户昵称接口
    private                     ModifyUserIconServant mModifyUserIconServant;               //头像上传接口
    private                     SavaUserIconServant mSavaUserIconServant;                   //更新用户头像接口
    private                     ModifySexServant mModifySexServant;                         //修改用户性别接口
    private                     YoungSettingSetBirthdayServant mYoungSettingSetBirthdayServant;     //修改用户生日接口
    private                     ModifySignServant mModifySignServant;                              //修改签名接口
    private                     GetClubUserShowServant mGetClubUserShowServant;                    //获取身份显示接口
    private                     int requestCount =0;                                        //同时调用接口次数
    /**
     * Each failure callback compares this with requestCount, so the generic failure toast shows
     * only once every counted request has failed.
     */
    private                     int requestFailIndex =0;                                    //同时调用接口失败次数
    /**
     * The fields from here through authorization keep the last saveUserInfo arguments so the
     * nickname success callback can send the remaining changes with the same values.
     */
    private                     int userid;
    private                     String filePath;
    private                     String nickname;
    private                     int sex;
    private                     String birthday;
    private                     String sign;
    private                     String authorization;
    /**
     * Set by the first successful callback so updateUserInfoSuccess reaches the view at most once
     * per save; saveUserInfo clears it.
     */
    private                     boolean isUpdateOk = false;                                 //是否更新成功

    public UpdateUserInfoPresenter(UpdateUserInfoView baseView) {
        super(baseView);
    }

    /**
     * The nickname goes first and alone: nickname "abc" with sex 1 sends only the nickname now,
     * and gender is sent from the nickname callback after it succeeds; if the nickname fails,
     * gender is never sent. Counters and the flag are reset here so each save starts from zero.
     */
    public void saveUserInfo(final int userid, final String filePath, final String nickname, final int sex, final String birthday, final String sign, final String authorization){
        requestCount = 0;
        requestFailIndex = 0;
        isUpdateOk = false;
        this.userid = userid;
        this.filePath = filePath;
        this.nickname = nickname;
        this.sex = sex;
        this.birthday = birthday;
        this.sign = sign;
        this.authorization = authorization;
        if(!TextUtils.isEmpty(nickname)){
            doModifyNickname(nickname,userid);
        }else{
            updateUserInfoNoNickname(userid,filePath,sex,birthday,sign,authorization);
        }
    }
    /**
     * Sends each non-blank change as its own request, counting it in requestCount just before the
     * call; the requests are independent and each reports on its own.
     */
    private void updateUserInfoNoNickname(int userid, String filePath, int sex, String birthday, String sign, String authorization){
        if(!TextUtils.isEmpty(filePath)){
            requestCount++;
            doModifyHeadIcon(userid,filePath,authorization);
        }
        // Any other sex value, such as 0, means no gender change and adds nothing to requestCount.
        if(sex == 1 || sex == 2){
            requestCount++;
            doModifySex(sex,userid);
        }
        if(!TextUtils.isEmpty(birthday)) {
            requestCount++;
            doModifyBirthday(birthday, authorization);
        }
        // Only null skips the signature; an empty string is still sent, unlike the avatar path and
        // birthday, which need non-empty text.
        if(sign != null){
            requestCount ++;
            doModifySign(sign,userid);
        }
        // When the view is gone the requests above have already been issued; only the dialog and
        // fail callback are skipped.
        if(getView() == null){
            return;
        }
        // With every field blank, requestCount stays 0 and isUpdateOk is false, so
        // updateUserInfoFail is called. After a nickname-only save isUpdateOk is already true, so
        // just the dialog closes.
        if(requestCount > 0){
        getView().setProgressDialog(true, "正在上传用户信息");
        }else{
            getView().setProgressDialog(false, "");
            if(!isUpdateOk){
                getView().updateUserInfoFail();
            }
        }
    }

    /**
     * 修改用户昵称 modifyNickname
     */
    private void doModifyNickname(final String nickname, final int memberId) {
        // Servants are built lazily and reused by later saves; cancel sets them to null so the
        // next call builds a new one.
        if (mModifyNicknameServant == null){
        mModifyNicknameServant = new ModifyNicknameServant();
        }
        mModifyNicknameServant.modify(nickname,memberId,new ResponseListener<NickName>(){

            @Override
            public void onReceiveData(NickName nickName, EDataFrom eDataFrom, Object o) {
                getView().setProgressDialog(false, "");

                if(!isUpdateOk){
                    getView().updateUserInfoSuccess();
                    isUpdateOk = true;
                }
                // Reads the stored fields rather than parameters, and runs only on success; a
                // nickname failure ends the save with a toast and adds nothing to
                // requestFailIndex.
                updateUserInfoNoNickname(userid,filePath,sex,birthday,sign,authorization);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                getView().setProgressDialog(false, "");
                // Codes 10001, 10002 and 10003 show the server's own message; 10005 says the
                // nickname can change only once a month, 1 says it is already taken; any other
                // code gives a generic nickname failure.
                if(error.errorcode == 10001 || error.errorcode == 10003 || error.errorcode == 10002){
                    getView().toast(0, error.errorMsg, 0);
                }else if(error.errorcode == 10005){
                    getView().toast(0, "昵称一个月只能修改一次", 0);
                }else if(error.errorcode == 1){
                    getView().toast(0,"昵称已被占用，请修改",0);
                }else {
                    getView().toast(0,"用户昵称修改失败！",0);
                }
            }
        });
    }

    /**
     * 用户头像上传 doModifyHeadIcon
     */
    private void doModifyHeadIcon(int userid, String filePath,String authorization) {
        if (mModifyUserIconServant == null){
            mModifyUserIconServant = new ModifyUserIconServant();
        }
        mModifyUserIconServant.setCurrentInterface(getView());
        // The file at filePath is sent as application/octet-stream; on success the returned image
        // URL goes to saveUserIcon, which finishes the avatar change.
        mModifyUserIconServant.modifyUserIcon(filePath, "application/octet-stream", userid, authorization, new ResponseListener<UserIconResultEntity>() {
            @Override
            public void onReceiveData(UserIconResultEntity userIconResultEntity, EDataFrom eDataFrom, Object o) {
                getView().setProgressDialog(false, "");
                saveUserIcon(userIconResultEntity.getImageUrl());
            }

            @Override
            public void onFailure(AHError error, Object o) {
                LogUtil.e("hh", "modify headicon:"+error.errorMsg);
                getView().setProgressDialog(false, "");
                // Example: avatar and gender sent, so requestCount is 2; one failure makes
                // requestFailIndex 1 and shows nothing, a second makes it 2 and shows the toast.
                // The avatar chain counts once in requestCount, and only one of its two steps can
                // fail, since saving runs only after a successful upload.
                requestFailIndex ++;
                if(requestCount == requestFailIndex){
                    getView().toast(0,"更新用户信息失败！",0);
                }
            }
        });
    }

    /**
     * Second avatar step. A failure here, like a failure of the upload, adds to
     * requestFailIndex.
     */
    private void saveUserIcon(String url){
        if (mSavaUserIconServant == null){
            mSavaUserIconServant = new SavaUserIconServant();
        }
        mSavaUserIconServant.savaUserIcon(url, new ResponseListener<SavaUserIconEntity>() {
            @Override
            public void onReceiveData(SavaUserIconEntity savaUserIconEntity, EDataFrom eDataFrom, Object o) {
                // Unlike the other callbacks this one checks for a missing view; the dialog was
                // already closed when the upload succeeded.
                if(getView()==null){
                    return;
                }
                if(!isUpdateOk){
                    getView().updateUserInfoSuccess();
                    isUpdateOk = true;
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                requestFailIndex ++;
                if(requestCount == requestFailIndex){
                    getView().toast(0,"更新用户信息失败！",0);
                }
            }
        });
    }

    /**
     * 修改用户性别 doModifySex
     */
    private void doModifySex(int gender,int memberId){
        if (mModifySexServant == null){
            mModifySexServant = new ModifySexServant();
        }
        mModifySexServant.setCurrentInterface(getView());
        // The gender result arrives as a NickName entity, like the nickname and signature calls;
        // its content is not read, only success or failure matters.
        mModifySexServant.modify(gender, memberId, new ResponseListener<NickName>() {
            @Override
            public void onReceiveData(NickName nickName, EDataFrom eDataFrom, Object o) {
                getView().setProgressDialog(false, "");
                if(!isUpdateOk){
                    getView().updateUserInfoSuccess();
                    isUpdateOk = true;
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                getView().setProgressDialog(false, "");
                requestFailIndex ++;
                if(requestCount == requestFailIndex){
                    getView().toast(0,"更新用户信息失败！",0);
                }
            }
        });
    }

    /**
     * 修改用户生日
     */
    private void doModifyBirthday(String birthday, String authorization) {
        if (mYoungSettingSetBirthdayServant == null){
        mYoungSettingSetBirthdayServant = new YoungSettingSetBirthdayServant();
        }
        // The birthday is passed with the authorization token rather than the member id; the
        // Boolean delivered on success is not inspected, so any success callback counts.
        mYoungSettingSetBirthdayServant.getRequestParams(birthday,authorization, new ResponseListener<Boolean>() {
            @Override
            public void onReceiveData(Boolean aBoolean, EDataFrom eDataFrom, Object o) {
                getView().setProgressDialog(false, "");
                if(!isUpdateOk){
                    getView().updateUserInfoSuccess();
                    isUpdateOk = true;
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                getView().setProgressDialog(false, "");
                requestFailIndex ++;
                if(requestCount == requestFailIndex){
                    getView().toast(0,"更新用户信息失败！",0);
                }
            }
        });
    }

    /**
     * 修改用户签名
     */
    private void doModifySign(String sign, int memberId) {
        if (mModifySignServant == null){
        mModifySignServant = new ModifySignServant();
        }
        // Signature uses the member id and, like gender, ignores the returned entity's content.
        mModifySignServant.modify(sign, memberId, new ResponseListener<NickName>() {
            @Override
            public void onReceiveData(NickName nickName, EDataFrom eDataFrom, Object o) {
                getView().setProgressDialog(false, "");
                if(!isUpdateOk){
                    getView().updateUserInfoSuccess();
                    isUpdateOk = true;
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                getView().setProgressDialog(false, "");
                requestFailIndex ++;
                if(requestCount == requestFailIndex){
                    getView().toast(0,"更新用户信息失败！",0);
                }
            }
        });
    }


    /**
     * 获取用户的身份显示接口
     */
    public void getUserClubShow() {
        // Without logged-in user info there is no id to query, so nothing is requested.
        if(HeyCarUserHelper.getInstance().getUserInfo()==null){
            return;
        }
        if (mGetClubUserShowServant == null){
            mGetClubUserShowServant = new GetClubUserShowServant();
        }
        int userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        mGetClubUserShowServant.getData(userId, new ResponseListener<ClubUserShowEntity>() {
            @Override
            public void onReceiveData(ClubUserShowEntity clubUserShowEntity, EDataFrom eDataFrom, Object o) {
                // An empty result leaves the cached clubUserShow untouched; otherwise the cached
                // UserInfo is updated and stored back through setUserInfo.
                if(!TextUtils.isEmpty(clubUserShowEntity.getResult())){
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    userInfo.clubUserShow = clubUserShowEntity.getResult();
                    HeyCarUserHelper.getInstance().setUserInfo(userInfo);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
            }
        });
    }

    /**
     * Each servant is cancelled and set to null; the null checks let this run when some were never
     * created or after an earlier cancel, and later calls create fresh servants.
     */
    public void cancel() {
        if (mModifyUserIconServant!=null){
            mModifyUserIconServant.cancel();
            mModifyUserIconServant=null;
        }
        if (mSavaUserIconServant!=null){
            mSavaUserIconServant.cancel();
            mSavaUserIconServant=null;
        }
        if (mModifyNicknameServant!=null){
            mModifyNicknameServant.cancel();
            mModifyNicknameServant=null;
        }
        if (mModifySexServant!=null){
            mModifySexServant.cancel();
            mModifySexServant=null;
        }
        if (mYoungSettingSetBirthdayServant!=null){
            mYoungSettingSetBirthdayServant.cancel();
            mYoungSettingSetBirthdayServant=null;
        }
        if (mModifySignServant!=null){
            mModifySignServant.cancel();
            mModifySignServant=null;
        }
        if (mGetClubUserShowServant!=null){
            mGetClubUserShowServant.cancel();
            mGetClubUserShowServant=null;
        }
    }
}
