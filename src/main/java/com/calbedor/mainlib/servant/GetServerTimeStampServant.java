/*
 * Requests the server's current time and hands the parsed value to the caller's listener as a
 * string.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONObject;

/**
 * 服务器当前时间（秒），TimeStampHelper 用它校正本地时间与服务器的差值
 */
public class GetServerTimeStampServant extends BaseServant<String> {

    private static final String URL = "https://api.vendor.example/api/common/getservertimestamp";

    /**
     * The listener gets the value in the string form that parseData produces, not as a number.
     */
    public void getServerTimeStamp(ResponseListener<String> listener) {
        getData(URL, listener);
    }

    /**
     * {"returncode":0,"result":1700000000} 返回 "1700000000"
     */
    @Override
    public String parseData(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        // A reply without a returncode defaults to -1 and becomes an ApiException with the reply's
        // message.
        int returncode = json.optInt("returncode", -1);
        if (returncode != 0) {
            throw new ApiException(returncode, json.optString("message"));
        }
        return json.optString("result");
    }
}
