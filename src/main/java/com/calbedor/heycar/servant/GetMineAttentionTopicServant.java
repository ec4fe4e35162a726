/*
 * Fetches one page of topics for a member and reports a MineAttentionTopicEntity to the listener.
 * The caller supplies the member id and paging values directly, so no logged-in user lookup
 * happens here. Those values, the app id and a timestamp are signed, the signature is appended,
 * and the query is sent through the inherited getData; parseData maps the response with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.MineAttentionTopicEntity;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMineAttentionTopicServant extends HCBaseServant<MineAttentionTopicEntity> {

    public void get(int pageIndex, int memberId, int pageSize, ResponseListener<MineAttentionTopicEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The ints are sent as their decimal text; the method does no range check, so zero or
        // negative paging values go to the server unchanged.
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));

        params.add(new BasicNameValuePair("_appid", "your-app-id"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // The signature covers memberId, pageIndex, pageSize, _appid and _timestamp, in that
        // order; _sign is appended only after it is computed.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_ATTENTION_TOPIC);

        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public MineAttentionTopicEntity parseData(String ret) throws Exception {
        Gson gson = new Gson();
        MineAttentionTopicEntity topicEntity = gson.fromJson(ret, MineAttentionTopicEntity.class);
        return topicEntity;
    }
}
