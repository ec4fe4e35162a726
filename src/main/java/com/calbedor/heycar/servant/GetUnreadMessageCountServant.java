/*
 * Requests the current user's unread message count and reports an UnreadMessageCountEntity to the
 * listener. The user's ticket (empty when no user info is available), the app id and a timestamp
 * are signed, the signature is appended, and the query goes to the unread-count endpoint through
 * the inherited getData. parseData maps the response with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.UnreadMessageCountEntity;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUnreadMessageCountServant extends HCBaseServant<UnreadMessageCountEntity> {

    public void get(ResponseListener<UnreadMessageCountEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Defaults to empty so the call still goes out when there is no helper instance or no user
        // info.
        String uc_ticket = "";
        if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        }
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        params.add(new BasicNameValuePair("_appid", "your-app-id"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // Computed after the ticket, app id and timestamp are in the list and before _sign is
        // added, so all three are covered and _sign is not.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_UNREAD_MESSAGE_COUNT_V259);

        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public UnreadMessageCountEntity parseData(String ret) throws Exception {
        Gson gson = new Gson();
        // Gson fills the entity's fields from matching JSON names.
        UnreadMessageCountEntity unreadMessageCountEntity = gson.fromJson(ret, UnreadMessageCountEntity.class);
        return unreadMessageCountEntity;
    }

}
