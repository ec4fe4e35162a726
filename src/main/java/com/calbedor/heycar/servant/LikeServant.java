/*
 * Sends a like for a topic or a reply as a GET request whose parameters sit in the URL, and hands
 * the raw response text back unchanged. like fills the pair list, lets the inherited
 * common-parameter helper extend it, formats it against UrlConstant.LIKE and starts getData.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 点赞
 */
public class LikeServant extends HCBaseServant<String> {

    public void like(int topicId, int replyId, String cb,
                     ResponseListener<String> l) {
        //请求参数
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Ids of zero or less count as absent and are left out. For example, topicId 12 with
        // replyId 0 sends only topicid=12 and no replyid.
        if (topicId > 0) {
            params.add(new BasicNameValuePair("topicid", String
                    .valueOf(topicId)));
        }
        if (replyId > 0) {
            params.add(new BasicNameValuePair("replyid", String
                    .valueOf(replyId)));
        }
        params.add(new BasicNameValuePair("cb", cb));
        params.add(new BasicNameValuePair("source", "5"));

        // Runs only after every request-specific pair is in the list, so the helper receives them
        // all.
        addCommonParamsWithTimeStampAndSign(params);

        URLFormatter mUrlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.LIKE);

        getData(mUrlFormatter.getFormatUrl(), l);
    }

    @Override
    public String parseData(String jsonTxt) throws JSONException {
        // Nothing is parsed here: the listener receives the body string exactly as returned.
        return jsonTxt;
    }

}
