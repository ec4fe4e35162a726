/*
 * Sends a like for a trip, with the parameters in the URL query, and reads returncode and message
 * from the reply into a BaseResult. action builds the parameter list, signs it, formats it into
 * the URL and starts the request. The two overrides return false for the anti-hijack and
 * reverse-proxy switches of the base servant.
 */
package com.calbedor.main.article.smallvideo;

import android.util.Log;

import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SmallVideoTripLikeServant extends AbsBaseServant<BaseResult>{

    private String TAG = "svtrace";

    public void action(String userid, String tripId){
        List<NameValuePair> NameValuePairs = new LinkedList<>();
        NameValuePairs.add(new BasicNameValuePair("user_id", userid));
        // type is always sent as 0 and source as app; only the user and trip ids change from call
        // to call.
        NameValuePairs.add(new BasicNameValuePair("type", "0"));
        NameValuePairs.add(new BasicNameValuePair("trip_id", tripId));
        NameValuePairs.add(new BasicNameValuePair("source", "app"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        NameValuePairs.add(new BasicNameValuePair("_timestamp", _timestamp));
        NameValuePairs.add(new BasicNameValuePair("_appid", "YOUR_TRIP_APP_ID"));
        // The signature covers every pair added so far, including _timestamp and _appid. _sign is
        // appended afterwards, so it is not part of its own input.
        String _sign = SignHelper.getInterfaceSign(NameValuePairs);
        NameValuePairs.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter fmt = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, NameValuePairs, "https://trip.shortvideo.example/like/zan/v2/up");
        String url = fmt.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        requestData(url);
        Log.i(TAG, "TripLikeServant getList: url=>" + url);
    }

    @Override
    public BaseResult parseData(String data) throws Exception {
        Log.i(TAG, "TripLikeServant parseData: data=>"+ data);
        BaseResult result = new BaseResult();
        // A missing returncode or message key throws JSONException out of parseData.
        JSONObject root = new JSONObject(data);
        result.setReturncode(root.getInt("returncode"));
        result.setMessage(root.getString("message"));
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
