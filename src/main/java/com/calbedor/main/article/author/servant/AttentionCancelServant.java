/*
 * Sends an unfollow request for one author in the same order as the follow request. cancel stores
 * the id and passes the endpoint to requestData. getPostParams then builds sorted post parameters
 * from the stored id and the current user's token, and parseData reads the reply. Unlike the
 * follow reply, result is read as a boolean, and relationlevel is kept as well.
 */
package com.calbedor.main.article.author.servant;

import android.text.TextUtils;

import com.calbedor.main.article.author.bean.AttentionCancelResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消关注
 */
public class AttentionCancelServant extends
        AbsBaseServant<AttentionCancelResult> {
	private String TAG = getClass().getSimpleName();

    private String authorUserId;//要取消关注的作者id

    /**
     * 取消关注
     * @param authorUserId 要取消关注的作者id
     */
    public void cancel(String authorUserId) {

        // Must be set before requestData, since getPostParams reads it from the field rather than
        // receiving it as an argument.
        this.authorUserId = authorUserId;

        String url = "https://i.api.vendor.example/api/Relations/UnFollower";

        requestData(url);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        // Keys come out sorted as _appid, authorization, autohomeua, followid.
        Map<String, String> params = new TreeMap<String, String>();
        User user = UserHelper.getUser();
        params.put("_appid", "app.android");
        if (user != null) {
            params.put("authorization", user.getUserToken());
        } else {
            params.put("authorization", "");
        }
        // The id goes under followid here, not otheruserid; a null or empty id becomes "0".
        params.put("followid", TextUtils.isEmpty(authorUserId) ? "0" : authorUserId);
        params.put("autohomeua", NetConstant.USER_AGENT);
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public AttentionCancelResult parseData(String data) throws ApiException {

        AttentionCancelResult result = new AttentionCancelResult();

        // Malformed JSON, or a missing returncode or message, becomes ApiException -20002.
        try {
            JSONObject obj = new JSONObject(data);
            result.returnCode = obj.getInt("returncode");
            result.message = obj.getString("message");
            // Missing keys fall back to false and 0 through optBoolean and optInt; only returncode
            // and message are required.
            result.result = obj.optBoolean("result");
            result.relationLevel = obj.optInt("relationlevel");

        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return result;
    }

}
