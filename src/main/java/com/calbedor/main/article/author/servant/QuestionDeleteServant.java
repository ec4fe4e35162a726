/*
 * Deletes a reply by its id. postData signs the app id, timestamp, reply id, user agent and user
 * token, puts them all into the query string and requests the URL. getHeaders adds the device's
 * local IP to the base headers, and parseData keeps only the return code. The two boolean
 * overrides return false in place of the base class values for this servant.
 */
package com.calbedor.main.article.author.servant;

import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.dns.util.IpUtil;

import java.util.LinkedList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDeleteServant extends AbsBaseServant<BaseResult> {

    /** 删除问题 */
    public void postData(String replyid){

        LinkedList<NameValuePair> postParamsMap = new LinkedList<NameValuePair>();
        postParamsMap.add(new BasicNameValuePair("_appid", "app"));
        String timestamp = TimeStampHelper.getTimeStamp();
        postParamsMap.add(new BasicNameValuePair("_timestamp", timestamp));
        postParamsMap.add(new BasicNameValuePair("replyid", replyid));
        postParamsMap.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        // A signed-out user sends an empty token; the pair is still present and so is included in
        // the signature.
        postParamsMap.add(new BasicNameValuePair("authorization", UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : ""));

        // The signature covers the five pairs added so far; _sign is appended afterwards.
        String sign = SignHelper.getInterfaceSign(postParamsMap, 8);
        postParamsMap.add(new BasicNameValuePair("_sign", sign));

        URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, postParamsMap, "https://reply.vendor.example/Api/ExpertBlog/Destory.ashx");
        String url = uf.getFormatUrl();

        requestData(url);

    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The IP is added only when the base class returns a map; a null map is passed back
        // unchanged.
        if (headers != null) {
            String ip = IpUtil.getLocalIPAddresses();
            headers.put("cip", ip);
        }
        return headers;
    }


    @Override
    public BaseResult parseData(String data) {

        LogUtil.i("QuestionDeleteServant", "----->data: " + data);
        BaseResult result = new BaseResult();
        try {
            JSONObject obj = new JSONObject(data);
            // Without a returncode key, or when the body fails to parse, the result keeps its
            // default code; a parse failure is only printed.
            if (obj.has("returncode")) {
                result.setReturncode(obj.optInt("returncode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }
}
