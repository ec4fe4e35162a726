/*
 * Sends a member's profile changes (nickname, birthday, sex, province, city) together with device
 * and session details, and ignores the reply body. modifyUserInfo copies its arguments into fields
 * and starts getData. The base class then requests the body from getPostParams, which builds a
 * signed pair list. ParamsConvertUtil turns that list into the map that is sent.
 */
package com.calbedor.heycar.servant;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.ParamsConvertUtil;
import com.calbedor.heycar.utils.StringUtil;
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

public class ModifyUserInfoServant extends HCBaseServant<Void> {

    private String userName;

    private String birthday;

    /**
     * Zero means "not given" for this field and for provinceId and cityId: getPostParams leaves
     * out any of them that is 0.
     */
    private int sex;

    private int provinceId;

    private int cityId;

    private int userId;

    /**
     * The caller's userToken, sent under the key authorization.
     */
    private String sessionLogin;

    /**
     * The parameter names do not match the fields: mSexmale goes to sex, date to birthday,
     * memberId to userId and userToken to sessionLogin.
     */
    public void modifyUserInfo(String userName, int mSexmale, String date,
                               int memberId, String userToken, int provinceId, int cityid,
                               ResponseListener<Void> l) {
        this.userName = userName;
        this.birthday = date;
        this.sex = mSexmale;
        this.provinceId = provinceId;
        this.cityId = cityid;
        this.userId = memberId;
        this.sessionLogin = userToken;
        getData(UrlConstant.UPDATE_USER_INFO, l);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> mPairs = new LinkedList<NameValuePair>();
        // 设置请求参数
        mPairs.add(new BasicNameValuePair("nickName", userName));
        mPairs.add(new BasicNameValuePair("_appid", "heicar.android"));
        mPairs.add(new BasicNameValuePair("userId", userId + ""));
        mPairs.add(new BasicNameValuePair("authorization", sessionLogin));
        mPairs.add(new BasicNameValuePair("birthday", birthday));
        // For example, sex 1, provinceId 0 and cityId 110 add sex=1 and cityId=110 but no
        // provinceId pair.
        if (sex != 0)
            mPairs.add(new BasicNameValuePair("sex", sex + ""));
        if (provinceId != 0)
            mPairs.add(new BasicNameValuePair("provinceId", provinceId + ""));
        if (cityId != 0)
            mPairs.add(new BasicNameValuePair("cityId", cityId + ""));
        mPairs.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        // The device IMEI and, below, the current network type read from the plugin context are
        // sent with every call.
        mPairs.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
        mPairs.add(new BasicNameValuePair("autohomeua",
                AppConfig.AUTOHOMEUA));
        mPairs.add(new BasicNameValuePair("netmode", NetUtil
                .getNetworkType(PluginContext.getInstance().getContext())));
        // A fresh UUID per call makes every body differ, even when the profile values repeat.
        mPairs.add(new BasicNameValuePair("_random", UUID.randomUUID()
                .toString()));
        String timeStamp = TimeStampHelper.getTimeStamp();
        mPairs.add(new BasicNameValuePair("_timestamp", timeStamp));
        // The signature is computed over every pair above, including the optional ones that were
        // actually added and the random value, so it changes on every call.
        String _sign = StringUtil.getInterfaceSign(mPairs);
        mPairs.add(new BasicNameValuePair("_sign", _sign));

        return ParamsConvertUtil.convertNameValuePairToMap(mPairs);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Void parseData(String jsonTxt) throws Exception {
        // Nothing is parsed: the listener always receives null, whatever the reply contains.
        return null;
    }

}
