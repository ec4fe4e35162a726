/*
 * Sends a signed request carrying a caller-given uc_ticket to the READ_INFORM address and maps the
 * JSON reply onto SuggestionBackEntity with Gson. start saves the ticket in a field before calling
 * getData, and getPostParams reads that field, so the request always uses the ticket from the
 * latest start call on this instance.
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

public class ReadInformBackSeravnt extends HCBaseServant<SuggestionBackEntity> {

    /**
     * Set only by start; if getPostParams ran before any start call, the uc_ticket pair would
     * carry null.
     */
    private String ucTicket;

    public void start(String ucTicket, ResponseListener<SuggestionBackEntity> responseListener) {
        this.ucTicket = ucTicket;
        getData(UrlConstant.READ_INFORM, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("uc_ticket", ucTicket));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // The timestamp is added before the sign is computed, so it is in the list
        // getInterfaceSign receives; _sign is appended afterwards and is not part of its own
        // input.
        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        final String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // Copies the pairs into a map, skipping null pairs and pairs with an empty name; a
        // repeated name would keep only its last value.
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
        // Content-Type is put after the base headers are gathered, so it replaces any Content-Type
        // the base class supplied.
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }
}
