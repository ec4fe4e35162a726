/*
 * Requests one user's profile with a signed GET URL and turns the JSON reply into a UserInfo.
 * getUserInfo gathers the user id and client fields, signs them, formats the URL and hands it to
 * getData along with the listener. The reply text comes back through parseData, which reads the
 * result object and reduces the birthday to a plain date.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能描述：<br>
 * 获取用户信息的接口，已废弃
 */
@Deprecated
public class GetUserInfoServant extends HCBaseServant<UserInfo> {
    private static final String TAG = GetUserInfoServant.class.getSimpleName();
    private int authorId;

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void getUserInfo(int userId, int tid, ResponseListener<UserInfo> responseListener) {

        List<NameValuePair> params = new LinkedList<NameValuePair>();

        params.add(new BasicNameValuePair("userId", userId + ""));

        params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // The sign is computed from the list as it stands here, so every field it must cover goes
        // in before this call and _sign itself is appended last.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_USER_INFO);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public UserInfo parseData(String jsonTxt) throws Exception {
        JSONObject root = new JSONObject(jsonTxt);
        UserInfo entity = new UserInfo();

        JSONObject obj = root.getJSONObject("result");
        // optInt and optString fall back to 0 or an empty string when a key is missing, whereas
        // getJSONObject above throws if result is absent.
        entity.userid = obj.optInt("UserId");
        entity.NickName = obj.optString("NickName");
        entity.sex = obj.optInt("Sex");
        entity.Minpic = obj.optString("HeadImage");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Birthday is required and must match the full date-time pattern, or getString or parse
        // throws out of parseData; for example 1990-05-01 08:30:00 is stored as 1990-05-01.
        Date dateBirthday = sdf.parse(obj.getString("Birthday"));
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        entity.birthday = sd.format(dateBirthday);
        return entity;
    }
}
