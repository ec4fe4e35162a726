/*
 * Requests the discovery topic list and reports a TopicEntity to the listener. The query has no
 * endpoint-specific values: only the app id and a timestamp, then a signature over those two. The
 * URL is sent through the inherited getData, and parseData maps the body with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.topic.TopicEntity;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetTopicInfoServant extends HCBaseServant<TopicEntity> {

    public void getTopicInfo(ResponseListener<TopicEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "your-app-id"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // The signature input is just _appid and _timestamp, so a fresh timestamp gives a
        // different signature on each call.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_DISCOVERY_TOPIC_LIST);

        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public TopicEntity parseData(String ret) throws Exception {
        Gson gson = new Gson();
        // Maps the JSON body onto TopicEntity by field name.
        TopicEntity topicEntity = gson.fromJson(ret, TopicEntity.class);
        return topicEntity;
    }
}
