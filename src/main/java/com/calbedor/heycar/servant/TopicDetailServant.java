/*
 * Fetches a topic's content with GET. getTopicContent builds a signed query holding the current
 * user's id and the topic id, formats it into the topic-detail URL, and passes that URL to
 * getData. parseData hands the reply to GsonUtil with a TypeToken for TopicDetailContentBean.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.beans.TopicDetailContentBean;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * <p/>
 * Summary:获取话题的详情
 */
public class TopicDetailServant extends HCBaseServant<TopicDetailContentBean> {

    public void getTopicContent(int mMemberId, int mTopicId, ResponseListener<TopicDetailContentBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The member id comes from HeyCarUserHelper's current user; with no user info it stays 0
        // and is still sent as memberid=0.
        int memberId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            memberId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        params.add(new BasicNameValuePair("memberid", String.valueOf(memberId)));
        params.add(new BasicNameValuePair("topicid", String.valueOf(mTopicId)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // The signature is computed over memberid, topicid, _appid and _timestamp in that order;
        // _sign is appended afterwards and so is not part of its own input.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.URL_TOPIC_DETAIL_CONTENT);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public TopicDetailContentBean parseData(String jsonTxt) throws Exception {
        TopicDetailContentBean netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<TopicDetailContentBean>() {
        }.getType());
        return netModel;
    }
}
