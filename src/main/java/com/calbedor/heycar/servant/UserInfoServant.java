/*
 * Builds a signed GET request for a user's profile and turns the JSON reply into a UserInfoBean.
 * getUserInfo puts the user id, device and app fields into a parameter list, signs that list,
 * formats it onto the user-info endpoint and hands the URL and listener to the inherited getData.
 * parseData reads the "result" object field by field and copies its "Preference" array into a list
 * of UserInfoPreferenceBean. Empty input, or input without "result", still yields a bean, just
 * with none of its fields set.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.beans.UserInfoPreferenceBean;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户个人中心信息接口
 */
public class UserInfoServant extends HCBaseServant<UserInfoBean> {
    private static final String TAG = UserInfoServant.class.getSimpleName();

    private int authorId;

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    /**
     * 获取用户个人中心信息接口
     * @param userId 用户ID
     * @param tid 帖子ID
     * @param userAuth 用户token
     * @param pageindex 请求页码
     * @param pagesize 每页数量
     * @param responseListener 返回
     */
    public void getUserInfo(int userId, int tid, String userAuth, int pageindex, int pagesize, ResponseListener<UserInfoBean> responseListener) {
        // The list is handed to the signer in the order it is built, so _timestamp has to be in it
        // before the signature is computed.
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("userId", "" + userId));

        //autohomeua
        params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        //imei
        params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
        //_appid
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        //_timestamp
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        //_sign
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_USER_INFO);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public UserInfoBean parseData(String jsonTxt) throws Exception {
        UserInfoBean userInfoBean = new UserInfoBean();

        // Empty or null text is only logged; the method still returns the new, unfilled bean
        // rather than null or an exception.
        if (TextUtils.isEmpty(jsonTxt)) {
            LogUtil.e(TAG + "打印日志：用户接口返回数据为空");
        } else {
            // Text that is not a JSON object makes this constructor throw a JSONException, which
            // leaves the method through its throws clause.
            JSONObject root = new JSONObject(jsonTxt);
            if (!root.has("result")) {
                LogUtil.e(TAG + "打印日志：返回数据没有result");
            } else {
                // getJSONObject throws if "result" is present but is not an object, for example a
                // JSON null.
                JSONObject obj = root.getJSONObject("result");

                // The opt getters never throw on a missing key: a missing int reads as 0 and a
                // missing string as an empty string, so an absent field looks the same as a real
                // zero or blank.
                userInfoBean.setUserId(obj.optInt("UserId"));
                userInfoBean.setNickName(obj.optString("NickName"));
                userInfoBean.setSex(obj.optInt("Sex"));
                userInfoBean.setHeadImage(obj.optString("HeadImage"));
                userInfoBean.setBirthday(obj.optString("Birthday"));
                userInfoBean.setOriginalHeadImage(obj.optString("OriginalHeadImage"));
                userInfoBean.setConstellation(obj.optString("Constellation"));
                userInfoBean.setMsign(obj.optString("Msign"));

                // The list is set even when "Preference" is absent, so any reply that has "result"
                // carries a non-null, possibly empty, list.
                List<UserInfoPreferenceBean> preferenceBeans = new ArrayList<>();
                if (obj.has("Preference")) {
                    JSONArray preferenceJson = obj.getJSONArray("Preference");
                    if (preferenceJson != null) {
                        // Items keep the array's order: for an array of two objects where the
                        // second lacks "isMy", the list gets two beans and the second has isMy
                        // false. A non-object element makes getJSONObject throw.
                        for (int i = 0; i < preferenceJson.length(); i++) {
                            JSONObject preferenceObj = preferenceJson.getJSONObject(i);
                            UserInfoPreferenceBean preferenceBean = new UserInfoPreferenceBean();
                            preferenceBean.setRownumber(preferenceObj.optInt("rownumber"));
                            preferenceBean.setTagId(preferenceObj.optInt("tagId"));
                            preferenceBean.setTagName(preferenceObj.optString("tagName"));
                            preferenceBean.setTagState(preferenceObj.optInt("tagState"));
                            preferenceBean.setTagOrder(preferenceObj.optInt("tagOrder"));
                            preferenceBean.setTagFollowCount(preferenceObj.optInt("tagFollowCount"));
                            preferenceBean.setCreateMid(preferenceObj.optInt("createMid"));
                            preferenceBean.setCreateTime(preferenceObj.optString("createTime"));
                            preferenceBean.setLastOpTime(preferenceObj.optString("lastOpTime"));
                            preferenceBean.setLastOpMid(preferenceObj.optInt("lastOpMid"));
                            preferenceBean.setIsMy(preferenceObj.optBoolean("isMy"));
                            preferenceBeans.add(preferenceBean);
                        }
                    }
                }
                userInfoBean.setPreference(preferenceBeans);
            }
        }
        return userInfoBean;
    }
}
