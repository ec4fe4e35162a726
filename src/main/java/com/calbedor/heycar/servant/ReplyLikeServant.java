/*
 * Sends a signed like for a reply to the ADD_REPLY_LIKE address. like stores three ids and then
 * calls getData; getPostParams adds the current user's ticket from HeyCarUserHelper together with
 * those ids. The class extends the raw HCBaseServant, so parseData returns Object and hands the
 * work to the base class.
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

public class ReplyLikeServant extends HCBaseServant {

    private int memberid;
    private int topicid;
    /**
     * Sent under the name blikeid.
     */
    private int blikeid;

    public void like(int memberid, int topicid, int blikeid, ResponseListener<String> responseListener) {
        this.memberid = memberid;
        this.topicid = topicid;
        this.blikeid = blikeid;
        getData(UrlConstant.ADD_REPLY_LIKE, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        String uc_ticket = "";
        // Without user info the ticket stays the empty string, so the request still goes out with
        // an empty uc_ticket.
        if (HeyCarUserHelper.getInstance().getUserInfo() != null)
            uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("memberid", String.valueOf(memberid)));
        // The topicid field is sent under the name replyid.
        params.add(new BasicNameValuePair("replyid", String.valueOf(topicid)));
        params.add(new BasicNameValuePair("blikeid", String.valueOf(blikeid)));

        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The sign is computed over the six pairs added so far, including the ids and the ticket.
        final String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // The map skips null pairs and empty names.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName())) {
                    postParams.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }
        return postParams;
    }

    @Override
    public Object parseData(String data) throws Exception {
        // Leaves parsing to HCBaseServant.
        return super.parseData(data);
    }


    @Override
    public int getMethod() {
        return 1;
    }
}
