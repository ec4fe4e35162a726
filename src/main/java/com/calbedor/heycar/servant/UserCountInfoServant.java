/*
 * Fetches a user's praise, follow and fan counts. getUserCountInfo builds a signed query with the
 * member id, the UA constant and the device IMEI, and sends it to the count endpoint. parseData
 * reads the result object by hand with org.json rather than Gson.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.heycar.beans.UserCountInfoBean;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * <p>
 * <p/>
 * Summary:获取用户点赞、关注、粉丝数量
 */
public class UserCountInfoServant extends HCBaseServant<UserCountInfoBean> {
    private static final String TAG = UserCountInfoServant.class.getSimpleName();

    private int authorId;

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void getUserCountInfo(int userId, ResponseListener<UserCountInfoBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The id is concatenated into a decimal string. autohomeua and imei come from AppConfig
        // and DeviceHelper and are signed together with it.
        params.add(new BasicNameValuePair("memberid", "" + userId));
        params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));

        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_USER_COUNT_INFO);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public UserCountInfoBean parseData(String jsonTxt) throws Exception {
        LogUtil.e(TAG + "打印日志" + jsonTxt);
        // A bean is always returned. For empty text, or a reply without a result entry, it has no
        // counts set, so callers get an empty bean instead of null.
        UserCountInfoBean userCountInfoBean = new UserCountInfoBean();
        if (TextUtils.isEmpty(jsonTxt)) {
            LogUtil.e(TAG + "打印日志：获取用户数量信息为空");
        } else {
            JSONObject root = new JSONObject(jsonTxt);
            if (!root.has("result")) {
                LogUtil.e(TAG + "打印日志：返回数据没有result");
            } else {
                // getJSONObject throws if result is not an object, and the exception leaves
                // parseData. optString returns an empty string for a missing key and the text form
                // of a number; for example, {"result":{"praiseCount":5}} gives praiseCount "5" and
                // followCount "".
                JSONObject obj = root.getJSONObject("result");

                userCountInfoBean.setPraiseCount(obj.optString("praiseCount"));
                userCountInfoBean.setFollowCount(obj.optString("followCount"));
                userCountInfoBean.setFansCount(obj.optString("fansCount"));

            }
        }

        return userCountInfoBean;
    }
}
