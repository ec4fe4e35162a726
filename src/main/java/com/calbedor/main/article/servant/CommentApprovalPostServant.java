/*
 * Sends a like for one reply as a POST. getRequestParams stores the app and reply ids in fields
 * and then starts the request. The base class calls getPostParams, which reads those fields, so
 * they must be set before getData runs. The listener only logs the outcome, and parseData reduces
 * the reply to a return code plus, on failure, a message.
 */
package com.calbedor.main.article.servant;

import android.util.Log;

import com.calbedor.main.article.AppConfig;
import com.calbedor.main.article.ParamsConvertUtil;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 点赞
public class CommentApprovalPostServant extends BaseServant<CommonResultEntity> {
    /**
     * Set only by getRequestParams and read by getPostParams. Both stay 0 if the request is
     * started without going through that method.
     */
    private int appId;
    private int replyId;

    public void getRequestParams(int appId, int replyId) {
        this.appId = appId;
        this.replyId = replyId;
        // The anonymous listener is raw-typed and only writes to the log, so no result or error
        // from this request reaches the caller.
        getData("https://reply.example/2/api/comments/upcomment.json", new ResponseListener() {
            @Override
            public void onReceiveData(Object result, EDataFrom eDataFrom, Object bizHolder) {
                Log.d("CommentDebug", "点赞 onReceiveData");
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                Log.d("CommentDebug", "点赞 onFailure -> " + error.errorMsg);
            }
        });
    }

    // 1 = POST
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("_appid", "your_app_id"));
        params.add(new BasicNameValuePair("appid", Integer.toString(appId)));
        params.add(new BasicNameValuePair("replyid", Integer.toString(replyId)));
        // The session id sent is the device IMEI from DeviceHelper. The _timestamp below is taken
        // fresh each time getPostParams runs.
        params.add(new BasicNameValuePair("sessionid", DeviceHelper.getIMEI()));
        params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        String nowtimestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", nowtimestamp));

        return ParamsConvertUtil.convertNameValuePairToMap(params);
    }

    @Override
    public CommonResultEntity parseData(String response) throws JSONException {
        Log.i("ApprovalDebug", "parseData: " + response);
        CommonResultEntity mImageCollectResultEntity = new CommonResultEntity();
        JSONObject root = new JSONObject(response + "");
        // returncode is read as a string and then parsed, so both "0" and a numeric 0 give 0. A
        // non-numeric value throws NumberFormatException.
        int returncode = Integer.parseInt(root.getString("returncode"));
        mImageCollectResultEntity.setReturnCode(returncode);
        if (returncode != 0) {
            // message is read only for a nonzero code, and getString throws if it is absent in
            // that case.
            mImageCollectResultEntity.setMessage(root.getString("message"));
        }
        return mImageCollectResultEntity;
    }

    /**
     * Returns null as this request's cache key.
     */
    public String getCachekey() {
        return null;
    }
}
