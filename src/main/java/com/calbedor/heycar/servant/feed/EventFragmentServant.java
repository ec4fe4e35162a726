/*
 * Requests the car-club event list and maps the JSON reply onto an EventFragmentEntity with Gson.
 * getEventFragmentServant builds a fixed parameter list made of the product type and the app id,
 * adds a timestamp, signs the list and sends it as query parameters through the inherited getData.
 */
package com.calbedor.heycar.servant.feed;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.EventFragmentEntity;
import com.calbedor.heycar.servant.HCBaseServant;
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
 * 功能:车友会活动
 */
public class EventFragmentServant extends HCBaseServant<EventFragmentEntity>{

    public void getEventFragmentServant(ResponseListener<EventFragmentEntity> responseListener) {
        List<NameValuePair> params = new LinkedList<>();
        // 产品类型
        params.add(new BasicNameValuePair("product", String.valueOf(1)));
        // appid
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The signer receives product, _appid and _timestamp; _sign is added after it, so it stays
        // out of its own input.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                params,
                UrlConstant.Event_FRAGMENT);
        getData(formatter.getFormatUrl(), responseListener);
    }


    @Override
    public EventFragmentEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        EventFragmentEntity bean = gson.fromJson(data, EventFragmentEntity.class);
        return bean;
    }
}
