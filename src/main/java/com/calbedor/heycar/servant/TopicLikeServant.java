/*
 * Adds a like to a topic by POST. like stores the three ids in fields and calls getData with the
 * add-like endpoint. The overridden getPostParams reads those fields, plus the current user's
 * ticket, to build a signed body map. parseData only delegates to the base implementation, so the
 * reply is parsed however HCBaseServant parses it.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * <p/>
 * Summary:新增点赞
 */
public class TopicLikeServant extends HCBaseServant {

    /**
     * These fields are set by like and read by getPostParams, so they hold the values of the
     * latest like call on this instance and stay 0 until like is called.
     */
    private int memberid;
    private int topicid;
    private int blikeid;

    public void like(int memberid, int topicid, int blikeid, ResponseListener<String> responseListener) {
        this.memberid = memberid;
        this.topicid = topicid;
        this.blikeid = blikeid;
        getData(UrlConstant.ADD_TOPIC_LIKE, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // An empty ticket is sent when no user info is present, so the request is still built and
        // signed rather than stopping here.
        String uc = "";
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uc = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        }
        params.add(new BasicNameValuePair("uc_ticket", uc));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("memberid", String.valueOf(memberid)));
        params.add(new BasicNameValuePair("topicid", String.valueOf(topicid)));
        params.add(new BasicNameValuePair("blikeid", String.valueOf(blikeid)));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        // Pairs are copied into a HashMap, skipping null pairs and empty names; the order is lost,
        // but _sign was already computed from the ordered list.
        Map<String, String> postParams = new HashMap<>();
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null) {
                    if (!TextUtils.isEmpty(nameValuePair.getName())) {
                        postParams.put(nameValuePair.getName(), nameValuePair.getValue());
                    }
                }
            }
        }
        return postParams;
    }

    @Override
    public Object parseData(String data) throws Exception {
        return super.parseData(data);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
}
