/*
 * Fetches one page of the latest topics, keyed by lastId and pageSize together with a member id
 * and tipickid. Only these four request-specific entries are built here. The inherited
 * returnCommonParamsWithTimeStampAndSign turns them into the final list, which goes into the URL
 * for UrlConstant.GET_TOPIC_SQUARE_NEW_LIST_V260 and then to getData. parseData reads the reply
 * into LatestTopicEntity with Gson.
 */
package com.calbedor.heycar.servant.square;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.topic.LatestTopicEntity;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetTopicSquareLatestServant extends HCBaseServant<LatestTopicEntity> {


    /**
     * 获取最新话题
     */
    public void getLatestTopicList(int lastId, int pageSize, int memberid, int tipickid,
                                   ResponseListener<LatestTopicEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Paging here is keyed by lastId rather than pageIndex.
        params.add(new BasicNameValuePair("lastId", String.valueOf(lastId)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberid)));
        params.add(new BasicNameValuePair("tipickid", String.valueOf(tipickid)));
        // _appid, _timestamp and _sign are not added in this method. Only the list returned by the
        // inherited helper, not params itself, is passed to URLFormatter.
        List<NameValuePair> nameValuePairs = returnCommonParamsWithTimeStampAndSign(params);
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, nameValuePairs,
                UrlConstant.GET_TOPIC_SQUARE_NEW_LIST_V260);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public LatestTopicEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // A malformed body raises a Gson exception. A null body yields null.
        LatestTopicEntity it = gson.fromJson(data, LatestTopicEntity.class);
        return it;
    }
}
