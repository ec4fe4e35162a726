/*
 * Fetches the AR switch from the server and stores the returned result string through ARUtil;
 * getARSwitch starts the request and parseData pulls out the value.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.ARUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONObject;

/**
 * Whether the AR entry may be shown: {"returncode":0,"result":"0"}, "0" allowing it. The answer is
 * handed to ARUtil.
 */
public class ARSwitchServant extends BaseServant<String> {

    private static final String URL = "https://api.vendor.example/api/common/arswitch";

    public void getARSwitch() {
        // Only onReceiveData is overridden, so ARUtil is set only when a reply has been parsed
        // successfully.
        getData(URL, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom from, Object tag) {
                ARUtil.setARSwitch(data);
            }
        });
    }

    @Override
    public String parseData(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        int returncode = json.optInt("returncode", -1);
        // A missing returncode counts as -1 and fails too.
        if (returncode != 0) {
            throw new ApiException(returncode, json.optString("message"));
        }
        return json.optString("result");
    }
}
