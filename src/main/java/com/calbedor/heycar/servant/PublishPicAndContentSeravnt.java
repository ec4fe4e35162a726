/*
 * Publishes a post of pictures and text. The caller prepares the post JSON, which is sent together
 * with the current user's ticket and the app version; the reply is mapped onto PublishPACSerant.
 * start stores the caller's map and starts getData. The base class then requests the body from
 * getPostParams, which reads the map, signs the pairs and flattens them.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.util.SysUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublishPicAndContentSeravnt extends HCBaseServant<PublishPACSerant> {

    /**
     * Must be set by start before getPostParams runs, because getPostParams reads it directly.
     */
    private Map<String, String> map;

    public void start(Map<String, String> map, ResponseListener<PublishPACSerant> l) {
        this.map = map;
        getData(UrlConstant.PUBLISH_PIC_AND_CONTENT, l);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Only the jsonObject entry of the caller's map is used, sent as postjson. If that key is
        // missing, the pair carries null.
        params.add(new BasicNameValuePair("postjson", map.get("jsonObject")));
        // Stays empty when there is no helper instance or no logged-in user info, so the request
        // is still sent with an empty ticket.
        String uc_ticket = "";
        if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        }
        // The app version is added before signing, so the signature covers it.
        params.add(new BasicNameValuePair("app_ver", SysUtil.getVersionName()));
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timeStamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timeStamp));
        // The signature input is postjson, app_ver, uc_ticket, _appid and _timestamp, in that
        // order.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> paramMap = new HashMap<String, String>();
        // Pairs that are null or have an empty name are skipped. The names are distinct, so six
        // entries reach the map.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair pair : params) {
                if (pair != null && !TextUtils.isEmpty(pair.getName())) {
                    paramMap.put(pair.getName(), pair.getValue());
                }
            }
        }
        return paramMap;
    }

    @Override
    public PublishPACSerant parseData(String jsonTxt) throws Exception {
        Gson gson = new Gson();
        // The reply is mapped by Gson onto PublishPACSerant.
        PublishPACSerant entity = gson.fromJson(jsonTxt, PublishPACSerant.class);
        return entity;
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
