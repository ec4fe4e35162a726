/*
 * Sends a member id to the up-read-like endpoint by POST and maps the reply onto an UpReadEntity
 * with Gson. start stores the id in a field and calls getData. getPostParams builds the signed
 * body map from that field. getHeaders adds a Content-Type header to whatever headers the base
 * class supplies.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.servant.square.UpReadEntity;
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

public class UpReadSeravnt extends HCBaseServant<UpReadEntity> {

    /**
     * This field is written by start and read by getPostParams, so it must be set before the body
     * is built; it stays 0 if start was never called.
     */
    private int memberId;

    public void start(int memberId, ResponseListener<UpReadEntity> responseListener) {
        this.memberId = memberId;
        getData(UrlConstant.UP_READ_LIKE, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // memberId is the first signed entry, followed by _appid and _timestamp; _sign is appended
        // after the signature is computed over those three.
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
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
    public UpReadEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        UpReadEntity bean = gson.fromJson(data, UpReadEntity.class);
        return bean;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base headers may be null, in which case a new map is made; in either case
        // Content-Type is put into the returned map, replacing any existing entry.
        Map<String, String> headers = super.getHeaders();
        if (null == headers) {
            headers = new HashMap<String, String>();
        }
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }
}
