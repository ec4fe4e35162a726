/*
 * Asks the server to send a verification code for a mobile number. getCode stores the mobile
 * number, the image code, the code type and a sessionid from DeviceUtil.getIMEI() in fields, then
 * passes UrlConstant.CREATE_VALID_CODE and the listener to getData. getPostParams reads those
 * fields, so they are null until getCode has run, and each call replaces them. parseData maps the
 * response to a ValidCodeEntity.
 */
package com.calbedor.heycar.servant.tplogin;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.ValidCodeEntity;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.util.DeviceUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取验证码接口
 */
public class GetValidCodeServant extends HCBaseServant<ValidCodeEntity> {

    private String mobile;
    private String sessionid;
    private String imgcode;
    private String validCodeType;

    public void getCode(String mobile, String imagecode, String validCodeType, ResponseListener<ValidCodeEntity> listener) {
        this.mobile = mobile;
        sessionid = DeviceUtil.getIMEI();
        this.imgcode = imagecode;
        this.validCodeType = validCodeType;
        getData(UrlConstant.CREATE_VALID_CODE, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();

        params.add(new BasicNameValuePair("mobile", this.mobile));
        params.add(new BasicNameValuePair("sessionid", this.sessionid));
        params.add(new BasicNameValuePair("ip", NetUtil.getIPAddress(true)));
        params.add(new BasicNameValuePair("imgcode", this.imgcode));
        params.add(new BasicNameValuePair("validCodeType", this.validCodeType));

        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The signature is computed over the list as it is at this point. It covers every pair
        // above, including _appid and _timestamp, but not _sign itself. A pair added after this
        // line is sent without being part of the signature.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> dataList = new HashMap<String, String>();
        // Copying into a HashMap loses the list order. A pair with an empty name is skipped, but a
        // null value, such as an unset imgcode, is kept as a null entry.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName())) {
                    dataList.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }
        return dataList;
    }

    @Override
    public ValidCodeEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Gson returns null for empty input and throws on malformed JSON; that exception
        // propagates through the throws clause.
        ValidCodeEntity bean = gson.fromJson(data, ValidCodeEntity.class);
        return bean;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
