/*
 * Fetches the details of one topic for a given member. getTopicSquareDetails signs the app id, the
 * topic id, the member id and a timestamp, builds the URL for UrlConstant.GET_TOPIC_SQUARE_DETAILS
 * through URLFormatter, and calls getData. parseData reads the reply into TopicDetailsEntity with
 * Gson.
 */
package com.calbedor.heycar.servant.square;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.topic.TopicDetailsEntity;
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

public class GetTopicSquareDetailsServant extends HCBaseServant<TopicDetailsEntity> {


    /**
     * 获取话题广场详情
     */
    public void getTopicSquareDetails(int tipickid, int memberid, ResponseListener<TopicDetailsEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // The tipickid argument is sent under the plain key id. The member goes out under
        // lowercase memberid, not the memberId spelling used by the other topic servants here.
        params.add(new BasicNameValuePair("id", String.valueOf(tipickid)));
        params.add(new BasicNameValuePair("memberid", String.valueOf(memberid)));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // The signature is computed over the four entries added so far, and only then is _sign
        // appended.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params,
                UrlConstant.GET_TOPIC_SQUARE_DETAILS);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public TopicDetailsEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Gson exceptions from a malformed body propagate. A null body gives null.
        TopicDetailsEntity it = gson.fromJson(data, TopicDetailsEntity.class);
        return it;
    }
}
