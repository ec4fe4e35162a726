/*
 * Fetches the hot comments of a topic with GET. getTopicHotComment puts memberid and topicid into
 * a parameter list, lets the inherited addCommonParamsWithTimeStampAndSign extend it, and builds
 * the request URL from the list and the hot-comment endpoint. parseData hands the reply to
 * GsonUtil as a TopicDetailCommentHotBean.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.beans.TopicDetailCommentHotBean;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * <p/>
 * Summary:获取话题的详情 评论-热评数据
 */
public class TopicDetailCommentHotServant extends HCBaseServant<TopicDetailCommentHotBean> {

    public void getTopicHotComment(int mMemberId, int mTopicId, ResponseListener<TopicDetailCommentHotBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("memberid", String.valueOf(mMemberId)));
        params.add(new BasicNameValuePair("topicid", String.valueOf(mTopicId)));

        // This call runs after the topic parameters are added and before the URL is built, so
        // whatever it appends reaches the query along with them.
        addCommonParamsWithTimeStampAndSign(params);

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.URL_TOPIC_DETAIL_COMMENT_HOT);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public TopicDetailCommentHotBean parseData(String jsonTxt) throws Exception {
        TopicDetailCommentHotBean netModel = GsonUtil.parseJson(jsonTxt, TopicDetailCommentHotBean.class);
        return netModel;
    }
}
