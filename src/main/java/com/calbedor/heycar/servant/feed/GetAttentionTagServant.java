/*
 * Requests one page from the attention-tag endpoint for a member and maps the JSON reply onto a
 * DiscoveryContentEntity with Gson. getAttentionTagList turns its four int arguments into string
 * parameters, adds the app id and a timestamp, signs the list and sends it as query parameters
 * through the inherited getData.
 */
package com.calbedor.heycar.servant.feed;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.DiscoveryContentEntity;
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

public class GetAttentionTagServant extends HCBaseServant<DiscoveryContentEntity> {

    public void getAttentionTagList(int lastId,int pageIndex,int pageSize,int memberId,ResponseListener<DiscoveryContentEntity> responseListener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // Each int is sent as its decimal text, so pageIndex 2 becomes "2" and a negative lastId
        // keeps its minus sign; no range is checked here.
        params.add(new BasicNameValuePair("lastId", String.valueOf(lastId)));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));

        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The signature covers the app id, the four paging fields and the timestamp, because it is
        // computed after all of them and before _sign.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                params,
                UrlConstant.GET_ATTENTION_TAG260);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public DiscoveryContentEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Null or empty text makes Gson return null rather than throw.
        DiscoveryContentEntity bean = gson.fromJson(data, DiscoveryContentEntity.class);
        return bean;
    }
}
