/*
 * Fetches the hot and official topic lists with a signed GET request and maps the reply onto
 * HotAndOfficialTopicEntity with Gson. The request carries only the app id, a timestamp and their
 * signature, and none of the common client parameters from the base class.
 */
package com.calbedor.heycar.servant;

import android.content.Context;

import com.calbedor.heycar.activity.ChooseTopicActivity;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.HotAndOfficialTopicEntity;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotAndOfficialTopicServant extends HCBaseServant<HotAndOfficialTopicEntity> {
    private final Context context;

    public HotAndOfficialTopicServant(ChooseTopicActivity hcMainTabsActivity) {
        // Keeps the calling ChooseTopicActivity as a plain Context.
        this.context = hcMainTabsActivity;
    }

    /**
     * 获取热门话题和官方话题
     */
    public void getHotAndOfficialTopicServant(ResponseListener<HotAndOfficialTopicEntity> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // The signature covers just _appid and _timestamp, added in that order.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params, UrlConstant.URL_HOT_AND_OFFICIAL_TOPIC);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public HotAndOfficialTopicEntity parseData(String data) throws Exception {
        HotAndOfficialTopicEntity bean;
        Gson gson = new Gson();
        // Gson errors are not caught here, so they leave parseData as they are rather than as
        // ApiException.
        bean = gson.fromJson(data, HotAndOfficialTopicEntity.class);
        return bean;
    }

}
