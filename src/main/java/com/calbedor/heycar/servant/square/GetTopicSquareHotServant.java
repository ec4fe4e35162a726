/*
 * Fetches one page of the hot topic list. getTopicHotList signs the app id, the paging values, the
 * member id, tipickid and a timestamp, builds the URL for
 * UrlConstant.GET_TOPIC_SQUARE_HOT_LIST260, and passes it to getData. parseData converts the reply
 * into HotTopicEntity with Gson. Paging here is index-based.
 */
package com.calbedor.heycar.servant.square;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.topic.HotTopicEntity;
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

public class GetTopicSquareHotServant extends HCBaseServant<HotTopicEntity> {


    /**
     * 获取话题列表
     */
    public void getTopicHotList(int pageIndex, int pageSize, int memberid, int tipickid,
                                ResponseListener<HotTopicEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // This list pages by pageIndex, while the latest-topic servant pages by lastId. Both
        // paging values are sent as decimal strings.
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberid)));
        // tipickid is sent under the same name as the argument, and the member under memberId.
        params.add(new BasicNameValuePair("tipickid", String.valueOf(tipickid)));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // _sign is derived from the six entries above in this order and is then appended last.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params,
                UrlConstant.GET_TOPIC_SQUARE_HOT_LIST260);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public HotTopicEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // A malformed body raises a Gson exception to the caller. A null body returns null.
        HotTopicEntity it = gson.fromJson(data, HotTopicEntity.class);
        return it;
    }
}
