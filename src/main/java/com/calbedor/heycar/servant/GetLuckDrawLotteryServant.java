/*
 * Builds a signed query for the lucky-draw home endpoint and passes the formatted URL to the
 * inherited getData, which delivers a LuckDrawLotteryEntity to the listener. The query carries the
 * current user's ticket, the app id and a timestamp, then a signature computed over those three.
 * parseData turns the raw response body into the entity with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.LuckDrawLotteryEntity;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetLuckDrawLotteryServant extends HCBaseServant<LuckDrawLotteryEntity> {

    public void get(ResponseListener<LuckDrawLotteryEntity> listener) {
        List<NameValuePair> params = new LinkedList<>();
        // Starts empty so the request is still sent when there is no helper instance or no
        // logged-in user info.
        String uc_ticket = "";
        if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        }

        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        params.add(new BasicNameValuePair("_appid", "your-app-id"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // The signature is computed over the list as it stands at this point, so any parameter
        // that must be covered has to be added above this line; _sign itself is appended
        // afterwards and is not part of its own input.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.LUCK_DRAW_HOME_FRAME);

        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public LuckDrawLotteryEntity parseData(String ret) throws Exception {
        Gson gson = new Gson();
        // Maps the JSON body straight onto LuckDrawLotteryEntity by field name.
        LuckDrawLotteryEntity topicEntity = gson.fromJson(ret, LuckDrawLotteryEntity.class);
        return topicEntity;
    }
}
