/*
 * Fetches the home-page promotion data with a request built exactly like the banner one: the app
 * id and timestamp are signed, turned into a URL for UrlConstant.HOME_PROMOTION, and passed to
 * getData. parseData converts the reply into HomePromotionEntity with Gson. This class does not
 * override getMethod, so that value comes from HCBaseServant rather than being set here.
 */
package com.calbedor.heycar.servant.recommend;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.HomePromotionEntity;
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

public class GetHomePromotionServant extends HCBaseServant<HomePromotionEntity> {


    /**
     * 获取首页营销活动
     */
    public void getHomePromotion(ResponseListener<HomePromotionEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // The signature is computed over the app id and timestamp only. _sign is appended after
        // it, and any parameter added later would not be signed.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params,
                UrlConstant.HOME_PROMOTION);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public HomePromotionEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Gson throws on a malformed body and returns null for a null one. Either outcome reaches
        // the caller of parseData.
        HomePromotionEntity it = gson.fromJson(data, HomePromotionEntity.class);
        return it;
    }
}
