/*
 * Asks the update endpoint for app-update information. getUpdateApkServant reads the install
 * channel through ChannelUtil and sends it as logogram, together with the app id, the platform and
 * a timestamp, in a signed query built by URLFormatter. parseData maps the reply onto an
 * UpdateApkEntity with Gson.
 */
package com.calbedor.heycar.servant;

import android.content.Context;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.UpdateApkEntity;
import com.calbedor.heycar.utils.ChannelUtil;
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
 * <p/>
 * Summary:获取数据
 */
public class UpdateApkServant extends HCBaseServant<UpdateApkEntity> {

    public void getUpdateApkServant(Context context, ResponseListener<UpdateApkEntity> responseListener) {
        // A Context is needed because the channel is read through ChannelUtil. The value goes into
        // the parameters before _sign is computed, so the signature covers it.
        String compereChannel = ChannelUtil.getChannel(context,"heycar");
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("platForm", "android"));
        params.add(new BasicNameValuePair("logogram", compereChannel));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.URL_UPDATE);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public UpdateApkEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        UpdateApkEntity bean = gson.fromJson(data, UpdateApkEntity.class);
        return bean;
    }
}
