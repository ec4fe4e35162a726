/*
 * Posts one reply built from form parameters and returns the new reply's id. reply stores the
 * parameters, and BaseServant reads them back through getPostParams when it builds the request.
 */
package com.calbedor.mainlib.business.club.servant;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.ResponseListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表回帖：文字与已上传图片的地址，结果为新回复的 id
 */
public class ClubReplyServant extends BaseServant<String> {

    private static final String URL = "https://club.api.example/club/reply/add";

    /**
     * Replaced by each reply call, so an instance serves one request at a time.
     */
    private Map<String, String> mParams;

    public void reply(Map<String, String> params, ResponseListener<String> responseListener) {
        mParams = params;
        getData(HttpHttpsManager.getInstance().getCurrentUrl(URL), responseListener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        return mParams;
    }

    @Override
    public String parseData(String data) throws Exception {
        try {
            JSONObject json = new JSONObject(data);
            // A missing returncode counts as -1, which is treated as an error like any nonzero
            // code.
            if (json.optInt("returncode", -1) != 0) {
                throw new ApiException(json.optInt("returncode", -1), json.optString("message"));
            }
            // A missing result object throws JSONException and is reported below; a missing
            // replyid gives an empty string.
            return json.getJSONObject("result").optString("replyid");
        } catch (JSONException e) {
            // Every JSON parse error is reported as an ApiException with code -20002, the cause
            // attached.
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }
}
