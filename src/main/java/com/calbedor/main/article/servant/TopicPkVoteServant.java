/*
 * Submits a user's vote on a two-sided PK topic through a signed request URL and reads back the
 * return code. postData builds the query, signs it, calls requestData and attaches the vote choice
 * and id as the servant's tag. parseData fills a BaseResult and never throws on bad JSON.
 */
package com.calbedor.main.article.servant;

import android.util.Log;

import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.DeviceUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPkVoteServant extends AbsBaseServant<BaseResult> {
    public void postData(boolean isVoteFavor, String votePkId) {
        // 实例化URL
        LinkedList<NameValuePair> urlParams = new LinkedList<>();
        urlParams.add(new BasicNameValuePair("_appid", "app"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        urlParams.add(new BasicNameValuePair("_timestamp", _timestamp));
        User user = UserHelper.getUser();
        urlParams.add(new BasicNameValuePair("source", "app"));
        urlParams.add(new BasicNameValuePair("noLoginId", DeviceUtil.getIMEI()));
        // With no logged-in user, auth is sent as an empty string.
        urlParams.add(new BasicNameValuePair("auth", (user != null ? user.getUserToken() : "")));
        urlParams.add(new BasicNameValuePair("votePkId", votePkId));
        // A favourable vote sends option "0" and the other side sends "1".
        urlParams.add(new BasicNameValuePair("optionIds", (isVoteFavor ? "0" : "1")));
        urlParams.add(new BasicNameValuePair("type", "1"));
        // The signature covers only the parameters added so far, so _sign must come after them.
        // Any parameter appended after this line would be left out of the signature.
        String _sign = SignHelper.getInterfaceSign(urlParams);
        urlParams.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, urlParams, "https://cmsopen.api.example/api/VotePk/SubmitVotePkSubject");
        String requestUrl = formatter.getFormatUrl();
        // 只记录不带参数的地址，避免把用户令牌写进日志
        LogUtil.i("TopicPkVoteServant", "topic_vote ----->请求地址: " + requestUrl.split("\\?")[0]);
        requestData(requestUrl);
        Map<String, Object> tag = new HashMap<>();
        tag.put("isVoteFavor", isVoteFavor);
        tag.put("votePkId", votePkId);
        // The tag records which vote and which choice this request carried.
        setTag(tag);
    }

    @Override
    public BaseResult parseData(String data) {
        LogUtil.i("TopicPkVoteServant", "topic_vote ----->data: " + data);
        BaseResult baseResult = new BaseResult();
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("returncode")) {
                // If returncode is absent, the result keeps BaseResult's default code.
                baseResult.setReturncode(jo.optInt("returncode"));
            }
            if (jo.has("result")) {
                // The message becomes "ok" whenever a result key exists, whatever its value.
                baseResult.setMessage("ok");
            }
        } catch (JSONException e) {
            // Parse errors are only logged. The partly filled result is still returned.
            Log.e("TopicPkVoteServant", "topic_vote ----->JSONException: " + e.getMessage());
            e.printStackTrace();
        }
        return baseResult;
    }

    @Override
    public boolean isReverseProxyEnable() {
        // Both this and isAntiHijackEnable report these options as off for this servant.
        return false;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }
}
