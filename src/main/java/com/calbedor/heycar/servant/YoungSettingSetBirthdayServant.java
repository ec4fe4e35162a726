/*
 * Sends the birthday confirmed when youth mode is being set and reports whether the server
 * accepted it. getRequestParams builds and signs a parameter list, stores it as a map in
 * postParams and then calls getData on a fixed endpoint. getMethod and getPostParams supply the
 * request type and that map, and parseData turns the reply's returncode into a Boolean.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.entity.base.Result;
import com.calbedor.heycar.utils.ParamsConvertUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * 功能： 设置青少年模式时，确认生日
 */
public class YoungSettingSetBirthdayServant extends HCBaseServant<Boolean> {

    /**
     * Null until getRequestParams runs and replaced on each call, so getPostParams always returns
     * the map of the latest request.
     */
    private Map<String, String> postParams;

    public void getRequestParams(String birthday, String authorization, ResponseListener<Boolean> listener) {

        List<NameValuePair> urlParams = new LinkedList<>();
        urlParams.add(new BasicNameValuePair("_appid", "heicar.android"));
        urlParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        urlParams.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
        urlParams.add(new BasicNameValuePair("authorization", authorization));
        urlParams.add(new BasicNameValuePair("birthday", birthday));

        String stamp = TimeStampHelper.getTimeStamp();
        urlParams.add(new BasicNameValuePair("_timestamp", stamp));
        // Signed over the five fields and the timestamp added above; _sign is appended afterwards,
        // so it is not part of its own input.
        String _sign = StringUtil.getInterfaceSign(urlParams);
        urlParams.add(new BasicNameValuePair("_sign", _sign));

        // Stored before getData is called, so the map is already in place when getPostParams is
        // asked for it.
        postParams = ParamsConvertUtil.convertNameValuePairToMap(urlParams);

        getData("https://api.example/api/user/UpdateUserBirthday", listener);
    }

    // 1 = POST
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        return postParams;
    }

    @Override
    public Boolean parseData(String data) throws Exception {
        Result result = new Gson().fromJson(data, Result.class);
        // Only returncode 0 gives true, and any other code gives false. Empty text makes Gson
        // return null, and then this line throws a NullPointerException.
        return result.returncode==0;
    }

    private String getUserId() {
        User user = UserHelper.getUser();
        // Falls back to "0" when no user is logged in; a null user gives String.valueOf(0).
        return String.valueOf((user != null) ? user.getUserId() : 0);
    }
}
