/*
 * Fetches one page of topics for a member. getMyTopicList signs the app id, two member ids, the
 * paging values and a timestamp, builds the URL for UrlConstant.MY_TOPIC_LIST260, and passes it to
 * getData. parseData maps the reply onto MyTopicListEntity with Gson. Paging uses pageIndex and
 * pageSize, not a last-seen id.
 */
package com.calbedor.heycar.servant.square;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.my.MyTopicListEntity;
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

public class GetMyTopicListServant extends HCBaseServant<MyTopicListEntity> {


    /**
     * 获取我的话题列表
     */
    public void getMyTopicList(int othermemberid, int userId, int pageIndex, int pageSize, ResponseListener<MyTopicListEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("othermemberid", String.valueOf(othermemberid)));
        // The userId argument is sent under the key memberId, while othermemberid is sent
        // separately under its own name. Each goes out as a decimal string; for example, 1024
        // becomes "1024".
        params.add(new BasicNameValuePair("memberId", String.valueOf(userId)));
        // pageSize is added before pageIndex. The list order built here is the order that
        // getInterfaceSign receives.
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // The signature covers all six entries above and is appended only after being computed.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params,
                UrlConstant.MY_TOPIC_LIST260);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public MyTopicListEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // A malformed body raises a Gson exception. A null body yields a null entity.
        MyTopicListEntity it = gson.fromJson(data, MyTopicListEntity.class);
        return it;
    }
}
