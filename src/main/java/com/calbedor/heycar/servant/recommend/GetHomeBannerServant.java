/*
 * Fetches the home-page banner data. getHomeBanner signs a minimal parameter set made of the app
 * id and a timestamp, builds the URL for UrlConstant.HOME_BANNER with URLFormatter, and passes it
 * to getData along with the caller's listener. parseData turns the JSON reply into
 * HomeBannerEntity with Gson. The request carries no user or paging parameters.
 */
package com.calbedor.heycar.servant.recommend;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.HomeBannerEntity;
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

public class GetHomeBannerServant extends HCBaseServant<HomeBannerEntity> {


    /**
     * 获取首页banner
     */
    public void getHomeBanner(ResponseListener<HomeBannerEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // Only _appid and _timestamp go into the signature. _sign is added afterwards, so it is
        // not part of its own input.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params,
                UrlConstant.HOME_BANNER);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public HomeBannerEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Malformed JSON raises a Gson exception through the declared throws clause. A null body
        // returns null.
        HomeBannerEntity it = gson.fromJson(data, HomeBannerEntity.class);
        return it;
    }

    @Override
    public int getMethod() {
        // Returns 0, matching the other servants here that send signed parameters in the URL.
        return 0;
    }
}
