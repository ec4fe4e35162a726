/*
 * Sends a signed request with a member id to the READ_REPLY address and turns the JSON reply into
 * a SuggestionBackEntity through Gson. start sets the id field and then calls getData, and
 * getPostParams reads the field to build the pairs. This class does not override getHeaders, so
 * its headers are whatever HCBaseServant supplies.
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

public class ReadReplyBackSeravnt extends HCBaseServant<SuggestionBackEntity> {

    /**
     * Defaults to 0 until start sets it.
     */
    private int memberId;

    public void start(int memberId, ResponseListener<SuggestionBackEntity> responseListener) {
        this.memberId = memberId;
        getData(UrlConstant.READ_REPLY, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // The timestamp is taken on each getPostParams call, so every build of the body gets a
        // fresh value and a fresh sign.
        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        final String _sign = StringUtil.getInterfaceSign(params);
        // _sign is added last, after getInterfaceSign has seen the other three pairs.
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // Skips null pairs and empty names while copying into the map.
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

        // Gson fills SuggestionBackEntity fields from matching JSON keys.
        return gson.fromJson(data, SuggestionBackEntity.class);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
