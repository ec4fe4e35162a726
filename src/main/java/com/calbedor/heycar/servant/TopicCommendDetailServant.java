/*
 * Fetches the detail of one topic reply with GET. getCommentDetail puts the member and reply ids
 * into a signed query list, builds the URL for the comment-detail endpoint with URLFormatter, and
 * passes it to getData. parseData hands the response text to GsonUtil with a TypeToken for
 * TopicCommentDetailEntity.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.TopicCommentDetailEntity;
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
 * Summary:话题回复
 */
public class TopicCommendDetailServant extends HCBaseServant<TopicCommentDetailEntity> {

    public void getCommentDetail(int memberId, int replyId, ResponseListener<TopicCommentDetailEntity> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            int userid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        // Both ids are sent as decimal strings taken from the caller's arguments. They are added
        // ahead of _appid and _timestamp, so the signature below covers them.
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));
        params.add(new BasicNameValuePair("replyId", String.valueOf(replyId)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.TOPIC_COMMEND_DETAIL);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public TopicCommentDetailEntity parseData(String jsonTxt) throws Exception {
        // The anonymous TypeToken subclass captures TopicCommentDetailEntity as a Type for
        // GsonUtil.parseJson; the result is returned unchanged.
        TopicCommentDetailEntity netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<TopicCommentDetailEntity>() {
        }.getType());
        return netModel;
    }
}
