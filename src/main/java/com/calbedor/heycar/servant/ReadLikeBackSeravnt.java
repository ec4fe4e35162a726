/*
 * Sends a signed request with a member id to the READ_LIKE_REPLY address and maps the JSON reply
 * onto SuggestionBackEntity. start stores the id and then calls getData; getPostParams later
 * builds the body from that stored id, so both happen on the same instance in that order. The list
 * of pairs is built, signed, then flattened into a map, and the headers add a JSON Content-Type on
 * top of the base headers.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.servant.square.SuggestionBackEntity;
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

public class ReadLikeBackSeravnt extends HCBaseServant<SuggestionBackEntity> {

    /**
     * An int field, so before any start call it is 0 and would be sent as "0".
     */
    private int memberId;

    public void start(int memberId, ResponseListener<SuggestionBackEntity> responseListener) {
        this.memberId = memberId;
        getData(UrlConstant.READ_LIKE_REPLY, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Pairs hold text only, so the id goes through String.valueOf; for example 1234 becomes
        // "1234".
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The sign is taken over memberId, _appid and _timestamp in that order; any pair added
        // after this line is left out of it.
        final String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // Null pairs and pairs with empty names are dropped; HashMap keeps no order, so the map's
        // order need not match the list's.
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
    public SuggestionBackEntity parseData(String data) throws Exception {
        // 使用 Gson 的 fromJson 方法进行解析
        Gson gson = new Gson();

        return gson.fromJson(data, SuggestionBackEntity.class);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Overwrites any Content-Type coming from super.getHeaders.
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }
}
