/*
 * Posts a question, or a reply when the flag is set, to the comment endpoint and turns the JSON
 * answer into a Result. ask stores its arguments in fields and then calls requestData.
 * getPostParams reads those fields, so they must be set before the request starts, as ask does.
 * The client IP goes out both as the cip header and as the sessionip form field.
 */
package com.calbedor.main.article.ask;

import android.util.Log;

import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.DeviceUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.dns.util.IpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AskServant extends AbsBaseServant<Result> {

    private String TAG = this.getClass().getSimpleName();
    private String masterId;
    private int masterType;
    private String askInfo;
    private boolean isReplayAsk;
    private String sourceId;
    private String replyId;

    public void ask(String masterId, int masterType, String askInfo) {
        // A plain question: the reply flag is off and both reply and source ids are null.
        ask(masterId, masterType, askInfo, false, null, null);
    }

    public void ask(String masterId, int masterType, String askInfo,boolean isReplayAsk,String replyId,String sourceId) {
        this.sourceId = sourceId;
        this.replyId = replyId;
        this.isReplayAsk = isReplayAsk;
        this.masterId = masterId;
        this.masterType = masterType;
        this.askInfo = askInfo;
        requestData("https://reply.app.example/ReceiveRequest/HandlerComment.ashx");
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String clientIP = IpUtil.getLocalIPAddresses();
        headers.put("cip", clientIP);
        return headers;
    }

    @Override
    public Map<String, String> getPostParams() {
        // TreeMap keeps the parameters in key order when they are passed to the signing helper.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("_appid", "app.android");
        map.put("id", masterId);
        map.put("mastertype", String.valueOf(masterType));
        map.put("txtContent", askInfo);
        // When no user is logged in, an empty token is sent.
        map.put("authorization", null != UserHelper.getUser() ? UserHelper.getUser().getUserToken() : "");
        String clientIP = IpUtil.getLocalIPAddresses();
        map.put("sessionip", clientIP);
        map.put("clientid", DeviceUtil.getIMEI());
        // The op, replyId and sourceId fields are added only for replies, with op set to "1".
        if(isReplayAsk){
        	map.put("op", "1");
        	map.put("replyId", replyId);
        	map.put("sourceId", sourceId);
        }
        // 日志中不输出用户凭证
        Map<String, String> logMap = new TreeMap<String, String>(map);
        logMap.remove("authorization");
        Log.i(TAG, "getPostParams: map=>"+ new Gson().toJson(logMap));
        return SignHelper.makePostParamsWithTimeStamp(map);
    }

    @Override
    public Result parseData(String jsonTxt) throws ApiException {
        Log.i(TAG, "parseData: jsonTxt=>"+jsonTxt);
        Result result = new Result();

        // Malformed JSON or a missing key is caught and printed, and the Result is still returned.
        // message is read only after returncode succeeds, so fields not reached keep their
        // defaults.
        try {
            JSONObject root = new JSONObject(jsonTxt);
            result.returncode = root.getInt("returncode");
            result.message = root.getString("message");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return result;
    }
}
