/*
 * Asks the server whether a phone number is already registered and maps the JSON reply onto a
 * FastLoginVerifyPhoneBean. getVerifyPhone sends the number as the only query parameter, with no
 * timestamp or signature, through the inherited getData. parseData logs the raw text and lets Gson
 * fill the bean.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.entity.FastLoginVerifyPhoneBean;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 判断手机号已注册
 */
public class VerifyPhoneRegServant extends HCBaseServant<FastLoginVerifyPhoneBean> {

    private static final String TAG = VerifyPhoneRegServant.class.getSimpleName();

    /**
     * 获取验证状态码
     */
    public void getVerifyPhone(String phone, ResponseListener<FastLoginVerifyPhoneBean> responseListener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("phonenum", phone));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                params,
                "https://mobile.example/usereg_v7.4.0/user/verifymobilephone");
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public FastLoginVerifyPhoneBean parseData(String data) throws Exception {
        LogUtil.v(TAG, "FastLoginVerifyPhoneServant===data=" + data);
        Gson gson = new Gson();
        // Gson returns null for null or empty text, so a caller can receive a null bean; malformed
        // JSON throws out of the method.
        FastLoginVerifyPhoneBean bean = gson.fromJson(data, FastLoginVerifyPhoneBean.class);
        return bean;
    }
}
