/*
 * Sends a mobile number and SMS code to the register-or-login endpoint and builds a UserInfo from
 * the reply. checkSMSVerificationCode stores its arguments, including the push token, before
 * calling getData, which reads them back through getPostParams. parseData turns a non-zero
 * returncode into an ApiException carrying the server's message. Any JSON error, such as a missing
 * result object, is wrapped into ApiException -20002.
 */
package com.calbedor.heycar.servant;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.ParamsConvertUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.util.DeviceUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
* Description:注册和登录时输入验证码
*/
public class CheckSecurityCodeServant extends HCBaseServant<UserInfo> {

    private String mVerificationCode;
    private String mMobileNum;
    private String mValidCodeType;
    private String pushToken;

    public void checkSMSVerificationCode(String mobileNum, String verificationCode, String validCodeType, String token, ResponseListener<UserInfo> listener){
        mMobileNum = mobileNum;
        mVerificationCode = verificationCode;
        mValidCodeType = validCodeType;
        pushToken = token;
        getData(UrlConstant.REGORLOGIN_BY_MOBILECODE,  listener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("mobilePhone", mMobileNum));
        params.add(new BasicNameValuePair("validCode", mVerificationCode));
        params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
        params.add(new BasicNameValuePair("netmode", NetUtil.getNetworkType(PluginContext.getInstance().getContext())));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // A fresh UUID is generated on every getPostParams call, so two bodies built from
        // identical inputs still differ, and so do their signatures.
        params.add(new BasicNameValuePair("_random", UUID.randomUUID().toString()));
        params.add(new BasicNameValuePair("deviceToken", pushToken));
        String deviceType = DeviceUtil.getManufacturer();
        // Chooses one of two fixed equipmentType labels. The first is used only when the
        // manufacturer string equals the compared constant exactly, case included; every other
        // device gets the second.
        if(deviceType.equals("HUAWEI")){
            params.add(new BasicNameValuePair("equipmentType", "华为"));
        } else {
            params.add(new BasicNameValuePair("equipmentType", "极光"));
        }
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));

        // Added after every other parameter so that the signature covers all of them.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        return ParamsConvertUtil.convertNameValuePairToMap(params);
    }

    @Override
    public UserInfo parseData(String data) throws Exception {
        UserInfo info = new UserInfo();

        try {
            JSONObject jsonObject = new JSONObject(data);
            int returnCode = jsonObject.getInt("returncode");
            // A non-zero returncode is rethrown with the server's own code and message. If message
            // is absent, getString throws JSONException and the catch below reports -20002
            // instead.
            if (returnCode != 0){
                throw new ApiException(jsonObject.getInt("returncode"), jsonObject.getString("message"), null);
            }
            JSONObject result = jsonObject.getJSONObject("result");
            // Every field uses a strict getter, so a single missing or mistyped key aborts the
            // whole parse instead of leaving a default value.
            info.memberid = result.getInt("MemberId");
            info.userid = result.getInt("UserId");
            info.sex = result.getInt("Sex");
            info.adddate = result.getString("AddDate");
            info.email = result.getString("EMail");
            info.RegisterSiteId = result.getInt("RegisterSiteId");
            info.UserTypeId =result.getInt("UserTypeId");
            info.LastEditDate = result.getString("LastEditDate");
            info.NickName = result.getString("NickName");
            info.MobilePhone = result.getString("MobilePhone");
            info.IpLoginErrorCount =result.getInt("IpLoginErrorCount");
            info.PcpopClub = result.getString("PcpopClub");
            info.SessionLogin = result.getString("SessionLogin");
            info.UserState =result.getInt("UserState");
            info.Minpic = result.getString("Minpic");
            info.MobileValidRemainCount =result.getInt("MobileValidRemainCount");

            return info;
        } catch (JSONException e) {
            throw new ApiException(-20002,"解析Json异常", e);
        }
    }
}
