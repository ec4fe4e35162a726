/*
 * Requests one page of the signed-in user's invitation list. getfirends builds a parameter list,
 * signs it, turns it into a request URL for UrlConstant.GET_INVITATION_LIST with URLFormatter, and
 * passes that URL and the caller's listener to the inherited getData. parseData then maps the JSON
 * reply onto InviteFriendsModel with Gson. Paging is driven by lastId and pageSize, and both are
 * sent as decimal strings.
 */
package com.calbedor.heycar.servant.pullnew;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.mvp.contact.activity.invitefriends.InviteFriendsModel;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取邀请好友列表
 */
public class GetInviteFriendsServant extends HCBaseServant<InviteFriendsModel> {

    /**
     * 获取邀请好友列表
     */
    public void getfirends(int lastId, int pageSize, ResponseListener<InviteFriendsModel> listener) {
        UserInfo info = HeyCarUserHelper.getInstance().getUserInfo();
        List<NameValuePair> params = new LinkedList<>();
        // The ticket comes from the user info held by HeyCarUserHelper. When there is no user
        // info, no uc_ticket entry is added at all, so both the URL and the signature cover only
        // the remaining parameters.
        if (null != info) {
            params.add(new BasicNameValuePair("uc_ticket", info.PcpopClub));
        }
        params.add(new BasicNameValuePair("lastId", lastId + ""));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        // A new UUID is drawn on every call, so two requests with the same lastId and pageSize
        // still have different signed parameter sets.
        params.add(new BasicNameValuePair("_random", UUID.randomUUID().toString()));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // The signature is computed over every entry added so far, in list order, and only then is
        // _sign appended. A parameter added after this point would not be covered by it.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params,
                UrlConstant.GET_INVITATION_LIST);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public InviteFriendsModel parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw, and the exception leaves through the declared throws
        // clause. A null body yields null.
        InviteFriendsModel it = gson.fromJson(data, InviteFriendsModel.class);
        return it;
    }

    @Override
    public int getMethod() {
        // Returns 0. The servants in this document that send their parameters through
        // getPostParams return 1 instead.
        return 0;
    }

}
