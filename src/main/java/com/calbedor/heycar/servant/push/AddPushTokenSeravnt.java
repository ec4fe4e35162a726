/*
 * Binds a push device token to a member id. addToken stores both values in fields and calls
 * getData with UrlConstant.ADD_PUSH_TOKEN, passing no query parameters. getPostParams reads those
 * fields, adds a manufacturer label, a timestamp and a signature, and returns the result as a
 * name-to-value map. parseData returns the response text unparsed.
 */
package com.calbedor.heycar.servant.push;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.util.DeviceUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddPushTokenSeravnt extends HCBaseServant<String> {

    /**
     * These fields are 0 and null until addToken runs. getPostParams sends whatever they hold when
     * it is called, so they must be set first.
     */
    private int memberid;
    private String token;

    /**
     * 绑定会员id和设备token
     */
    public void addToken(int memberid, String token, ResponseListener<String> listener) {
        this.memberid = memberid;
        this.token = token;
        getData(UrlConstant.ADD_PUSH_TOKEN, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberid)));
        params.add(new BasicNameValuePair("deviceToken", token));
        // The manufacturer is compared with case-sensitive equals against two exact strings. Any
        // other value, including one that differs only in letter case, gets the third
        // equipmentType label.
        if (DeviceUtil.getManufacturer().equals("HUAWEI")) {
            params.add(new BasicNameValuePair("equipmentType", "华为"));
        } else if (DeviceUtil.getManufacturer().equals("Xiaomi")) {
            params.add(new BasicNameValuePair("equipmentType", "小米"));
        } else {
            params.add(new BasicNameValuePair("equipmentType", "极光"));
        }
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // The signature covers the app id, memberId, deviceToken, equipmentType and timestamp in
        // that order, and is appended after being computed.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        // The signed list is copied into a HashMap. Null pairs and pairs with empty names are
        // skipped, and a later pair with a repeated name replaces an earlier one. The map does not
        // keep the order that was signed.
        Map<String, String> maps = new HashMap<>();
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair pair : params) {
                if (pair == null || TextUtils.isEmpty(pair.getName())) {
                    continue;
                }
                maps.put(pair.getName(), pair.getValue());
            }
        }
        return maps;
    }

    @Override
    public String parseData(String data) throws Exception {
        // The body is handed back exactly as received.
        return data;
    }

    @Override
    public int getMethod() {
        // Returns 1, like the other servant here that supplies getPostParams.
        return 1;
    }

}
