/*
 * Tells the server, for the user with the given ticket, that a tip should no longer be shown, and
 * maps the JSON reply onto NotTipEntity. postData stores the ticket and starts getData. The base
 * class then obtains the body from getPostParams, which signs the pairs and flattens them into a
 * map.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.NotTipEntity;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotTipServant extends HCBaseServant<NotTipEntity> {

    /**
     * Set by postData and read only when getPostParams builds the body.
     */
    private String pcpoClub;

    public void postData(String pcpoClub, ResponseListener<NotTipEntity> l) {
        this.pcpoClub = pcpoClub;
        getData(UrlConstant.NOT_TIP, l);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        //请求参数
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The ticket goes under uc_ticket, the same key IsForbiddenServant puts in its URL.
        params.add(new BasicNameValuePair("uc_ticket", pcpoClub));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timeStamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timeStamp));
        // The signature covers uc_ticket, _appid and _timestamp, in that order. _sign is appended
        // after it is computed.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        Map<String, String> map = new HashMap<String, String>();
        // Pairs that are null or have an empty name are dropped. The four names are distinct, so
        // the map holds four entries.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair pair : params) {
                if (pair != null && !TextUtils.isEmpty(pair.getName())) {
                    map.put(pair.getName(), pair.getValue());
                }
            }
        }
        return map;
    }

    @Override
    public NotTipEntity parseData(String jsonTxt) throws Exception {
        Gson gson = new Gson();
        // The reply is mapped by Gson; missing keys leave NotTipEntity defaults untouched.
        NotTipEntity entity = gson.fromJson(jsonTxt, NotTipEntity.class);
        return entity;
    }

}
