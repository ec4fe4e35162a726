/*
 * Requests lucky-draw share information for one share type and reports a LuckDrawShareEntity to
 * the listener. The query holds the user's ticket (empty when no user info is available), the app
 * id, the type, a timestamp and finally a signature over all of those. The URL is built with the
 * share-info endpoint, sent through the inherited getData, and the response is parsed with Gson in
 * parseData.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.LuckDrawShareEntity;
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

public class GetLuckDrawShareServant extends HCBaseServant<LuckDrawShareEntity> {

    public void get(int type, ResponseListener<LuckDrawShareEntity> listener) {
        List<NameValuePair> params = new LinkedList<>();
        // Defaults to an empty string when the helper or its user info is null.
        String uc_ticket = "";
        if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        }

        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        params.add(new BasicNameValuePair("_appid", "your-app-id"));
        // The type is sent as its decimal text, e.g. 3 becomes "3", and is added before the
        // timestamp and signature so it is included in the signed input.
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // Signs the five parameters added so far, in list order; anything added after this line
        // would not be covered.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.LUCK_DRAW_SHARE_INFO);

        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public LuckDrawShareEntity parseData(String ret) throws Exception {
        Gson gson = new Gson();
        LuckDrawShareEntity topicEntity = gson.fromJson(ret, LuckDrawShareEntity.class);
        return topicEntity;
    }
}
