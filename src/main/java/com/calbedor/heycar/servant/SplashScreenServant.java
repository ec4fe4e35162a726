/*
 * Requests the splash-screen data: getSplashScreenServant builds a signed parameter list, turns it
 * together with the endpoint constant into a URL, and hands that URL to the inherited getData.
 * parseData then maps the response JSON onto a SplashEntity with Gson. getMethod is not overridden
 * here, so the HTTP method is whatever HCBaseServant returns.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.SplashEntity;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * <p/>
 * Summary:获取闪屏图
 */
public class SplashScreenServant extends HCBaseServant<SplashEntity> {

    public void getSplashScreenServant(ResponseListener<SplashEntity> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("platForm", "android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // The signature is computed from the list as it stands at this point, so any parameter
        // added after this call is not covered by it; _sign itself is appended last.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.URL_SPLASH_SCREEN);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public SplashEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        SplashEntity bean = gson.fromJson(data, SplashEntity.class);
        return bean;
    }
}
