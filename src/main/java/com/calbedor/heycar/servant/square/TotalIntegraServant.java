/*
 * Fetches the total points for a ticket that the caller supplies. get signs the app id, uc_ticket
 * and a timestamp, builds the URL for UrlConstant.TOTAL_INTEGRA, and calls getData. parseData
 * converts the reply into TotalIntegraEntity with Gson. Unlike the invite and prize servants, it
 * does not look up the current user itself.
 */
package com.calbedor.heycar.servant.square;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.TotalIntegraEntity;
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

public class TotalIntegraServant extends HCBaseServant<TotalIntegraEntity> {


    /**
     * 获取我的总积分
     */
    public void get(String pcpoClub,ResponseListener<TotalIntegraEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // The pcpoClub argument is added as uc_ticket without any check, so an empty value is
        // still sent and signed.
        params.add(new BasicNameValuePair("uc_ticket", pcpoClub));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // The signature covers the app id, the ticket and the timestamp, and is then appended as
        // the last entry.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params,
                UrlConstant.TOTAL_INTEGRA);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public TotalIntegraEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // A malformed body makes Gson throw to the caller. A null body returns null.
        TotalIntegraEntity it = gson.fromJson(data, TotalIntegraEntity.class);
        return it;
    }
}
