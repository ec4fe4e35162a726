/*
 * Fetches one page of a topic's comments with GET. getTopicComment builds a signed query from the
 * logged-in member, the reply to position on, the topic and the paging values. It turns that query
 * into the comment-list URL with URLFormatter and calls getData. parseData logs the raw reply and
 * hands it to GsonUtil with a TypeToken for TopicDetailCommentBean.
 */
package com.calbedor.heycar.servant;

import android.util.Log;

import com.calbedor.heycar.beans.TopicDetailCommentBean;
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
 * Summary:获取话题的详情 评论数据
 */
public class TopicDetailCommentServant extends HCBaseServant<TopicDetailCommentBean> {

    public void getTopicComment(int mMemberId, int mTopicId, int mPageIndex, int pageSize, int replyId, ResponseListener<TopicDetailCommentBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // memberId comes from HeyCarUserHelper's current user and stays 0 when no user info is
        // present, so a logged-out request still sends memberId=0.
        int memberId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            memberId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));
        // replyId is sent as positionReplyId. pageIndex and pageSize are passed as given with no
        // range check; for example, page 2 of size 20 sends pageIndex=2 and pageSize=20.
        params.add(new BasicNameValuePair("positionReplyId", String.valueOf(replyId)));
        params.add(new BasicNameValuePair("topicid", String.valueOf(mTopicId)));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(mPageIndex)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.URL_TOPIC_DETAIL_COMMENT_LIST);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public TopicDetailCommentBean parseData(String jsonTxt) throws Exception {
        Log.e("---","--------"+jsonTxt);
        TopicDetailCommentBean netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<TopicDetailCommentBean>() {
        }.getType());
        return netModel;
    }
}
