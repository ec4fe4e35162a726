/*
 * Posts a payment request to the mall cashier and turns the reply into a CarMallPayInfoResult.
 * getPayOrderInfo stores the pay type and parameters in fields before starting the request, and
 * getPostParams reads them back to build the form, so an instance handles one request at a time.
 * parseData rejects any reply whose returncode isn't 0.
 */
package com.calbedor.mainlib.pay;

import android.content.Context;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.webview.view.AHWebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the mall's cashier how to pay an order, posting the chosen way (paytype) and the page's
 * order parameters (paramsjson); the answer: {"returncode":0,"result":{"alipayinfo","appid","partnerid","prepayid","package",
 * "noncestr","timestamp","sign","kjpayinfo"}}.
 */
public class CarMallPayOrderInfoServant extends BaseServant<CarMallPayInfoResult> {

    private static final String URL = "https://mall.app.example/cashier/payinfo";

    private String mPayType;
    private String mParamsJson;

    public void getPayOrderInfo(Context context, ResponseListener<CarMallPayInfoResult> listener,
                                AHWebViewClient.PAY_TYPE payType, String paramsJson) {
        // Sends the enum constant's name in lower case, e.g. a constant ABC is sent as abc; a null
        // pay type sends an empty string, as does a null paramsJson on the next line.
        mPayType = payType == null ? "" : payType.name().toLowerCase();
        mParamsJson = paramsJson == null ? "" : paramsJson;
        getData(URL, listener);
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("paytype", mPayType);
        params.put("paramsjson", mParamsJson);
        return params;
    }

    @Override
    public CarMallPayInfoResult parseData(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        // A missing returncode becomes -1, so a reply without one also fails, with an ApiException
        // that carries the reply's message.
        int returncode = json.optInt("returncode", -1);
        if (returncode != 0) {
            throw new ApiException(returncode, json.optString("message"));
        }
        JSONObject result = json.optJSONObject("result");
        CarMallPayInfoResult info = new CarMallPayInfoResult();
        // A reply without a result object still yields a result, with all of its fields null.
        if (result != null) {
            info.setAlipayinfo(result.optString("alipayinfo"));
            info.setAppid(result.optString("appid"));
            info.setPartnerid(result.optString("partnerid"));
            info.setPrepayId(result.optString("prepayid"));
            info.setPackageapp(result.optString("package"));
            info.setNonceStr(result.optString("noncestr"));
            info.setTimestamp(result.optString("timestamp"));
            info.setSign(result.optString("sign"));
            info.setKjpayinfo(result.optString("kjpayinfo"));
        }
        return info;
    }
}
