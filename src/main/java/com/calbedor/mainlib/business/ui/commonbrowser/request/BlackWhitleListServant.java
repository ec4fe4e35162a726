/*
 * Requests the browser's black and white lists and turns the JSON reply into a
 * BlackWhitleListEntity for the listener.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.request;

import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取内置浏览器的黑白名单
 */
public class BlackWhitleListServant extends BaseServant<BlackWhitleListEntity> {

    private static final String URL = "https://api.example/comm_v1.0.0/browser/blackwhitelist";

    public void getRequestParams(ResponseListener<BlackWhitleListEntity> responseListener) {
        // The fixed address passes through HttpHttpsManager before the request is made.
        getData(HttpHttpsManager.getInstance().getCurrentUrl(URL), responseListener);
    }

    @Override
    public BlackWhitleListEntity parseData(String data) throws Exception {
        try {
            JSONObject json = new JSONObject(data);
            // A missing returncode counts as -1, so only an explicit 0 is parsed. Anything else
            // yields null, not an exception.
            if (json.optInt("returncode", -1) != 0) {
                return null;
            }
            // A missing result object throws here and is rethrown below as ApiException -20002.
            JSONObject result = json.getJSONObject("result");
            BlackWhitleListEntity entity = new BlackWhitleListEntity();
            // Absent lists become empty lists rather than null.
            entity.setBlackList(toList(result.optJSONArray("blacklist")));
            entity.setWhiteList(toList(result.optJSONArray("whitelist")));
            return entity;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into text, so ["a", 1] becomes "a" and "1".
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
