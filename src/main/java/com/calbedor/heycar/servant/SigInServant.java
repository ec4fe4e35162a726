/*
 * Sends a signed sign-in request with a caller-given uc_ticket to the SIGN_IN address and maps the
 * JSON reply onto SigInEntity with Gson. postData stores the ticket in a field and then calls
 * getData, and getPostParams reads that field, so the ticket from the latest postData call is the
 * one sent.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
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

public class SigInServant extends HCBaseServant<SigInEntity> {

    /**
     * Sent as uc_ticket; null until postData sets it.
     */
    private String pcpoClub;

    public void postData(String pcpoClub, ResponseListener<SigInEntity> responseListener) {
        this.pcpoClub = pcpoClub;
        getData(UrlConstant.SIGN_IN, responseListener);
    }


    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("uc_ticket", pcpoClub));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // Each body build takes a new timestamp, which changes the sign.
        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // _sign is computed from uc_ticket, _appid and _timestamp, then appended.
        final String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // The map skips null pairs and pairs with empty names.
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
    public SigInEntity parseData(String data) throws Exception {
        // 使用 Gson 的 fromJson 方法进行解析
        Gson gson = new Gson();

        // Gson fills SigInEntity from the reply's JSON keys.
        return gson.fromJson(data, SigInEntity.class);
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
