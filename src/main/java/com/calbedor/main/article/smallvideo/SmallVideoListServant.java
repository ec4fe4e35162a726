/*
 * Builds signed request URLs for two small-video lists, hands each to the inherited requestData,
 * and turns the JSON reply into a SmallVideoListResult. Both request methods follow one order:
 * gather user, network and paging parameters, append _appid and _timestamp, compute a signature
 * over everything gathered so far, append it as _sign, then format the URL and pass it through
 * HttpHttpsManager. parseData, declared by AbsBaseServant, hands the reply to the static
 * parseSmallVideoList with the array key "list".
 */
package com.calbedor.main.article.smallvideo;

import android.util.Log;

import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoListResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallVideoListServant extends AbsBaseServant<SmallVideoListResult> {

    private String TAG = SmallVideoListServant.class.getSimpleName();

    /**
     * Requests videos related to vid, sending the device IMEI, the page source as ft and the
     * caller's backData alongside the paging parameters.
     */
    public void getRelatedVideoList(String pageId, String vid, int pageSource, String backData) {

        // Without a logged-in user an empty userid is sent; otherwise the user's id is converted
        // to text.
        String userId = "";
        if (UserHelper.getUser() != null) {
            userId = String.valueOf(UserHelper.getUser().getUserId());
        }
        List<NameValuePair> urlParams = new LinkedList<>();
        urlParams.add(new BasicNameValuePair("pm", "2"));
        int networkType = NetUtils.getNetWorkType();
        urlParams.add(new BasicNameValuePair("nt", String.valueOf(networkType)));
        urlParams.add(new BasicNameValuePair("p", pageId));
        urlParams.add(new BasicNameValuePair("vid", vid));
        urlParams.add(new BasicNameValuePair("userid", userId));
        urlParams.add(new BasicNameValuePair("did", DeviceHelper.getIMEI()));
        urlParams.add(new BasicNameValuePair("ft", String.valueOf(pageSource)));
        // The backdata parameter is always present; a null backData is sent as an empty string.
        urlParams.add(new BasicNameValuePair("backdata", backData == null ? "" : backData));
        urlParams.add(new BasicNameValuePair("count", "30"));

        urlParams.add(new BasicNameValuePair("_appid", "YOUR_APP_ID"));
        String stamp = TimeStampHelper.getTimeStamp();
        urlParams.add(new BasicNameValuePair("_timestamp", stamp));
        // The signature covers every pair added above, including _appid and _timestamp, so a
        // parameter added after this line would not be signed; _sign itself is appended last.
        String _sign = SignHelper.getInterfaceSign(urlParams);
        urlParams.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                urlParams, "https://news.app.example/video_v8.9.5/news/smvideorelation");
        String url = formatter.getFormatUrl();
        // The formatted URL goes through HttpHttpsManager before the request, and the URL that is
        // requested and logged is the one it returns.
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        requestData(url);
        Log.i(TAG, "getVideoList: url=>"+url);
    }

    /**
     * Requests the main small-video list in the same sequence, without vid, did, ft or backdata
     * but with a fixed ver; here _timestamp is added before _appid.
     */
    public void getVideoList(String pageId) {

        String userid = "";
        if (UserHelper.getUser() != null) {
            userid = String.valueOf(UserHelper.getUser().getUserId());
        }
        List<NameValuePair> urlParams = new LinkedList<>();
        urlParams.add(new BasicNameValuePair("pm", "2"));
        int networkType = NetUtils.getNetWorkType();
        urlParams.add(new BasicNameValuePair("nt", String.valueOf(networkType)));
        urlParams.add(new BasicNameValuePair("p", pageId));
        urlParams.add(new BasicNameValuePair("count", "30"));
        urlParams.add(new BasicNameValuePair("ver", "9.0.5"));
        urlParams.add(new BasicNameValuePair("userid", userid));

        String _timestamp = TimeStampHelper.getTimeStamp();
        urlParams.add(new BasicNameValuePair("_timestamp", _timestamp));
        urlParams.add(new BasicNameValuePair("_appid", "YOUR_APP_ID"));
        String _sign = SignHelper.getInterfaceSign(urlParams);
        urlParams.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                urlParams, "https://news.app.example/video_v8.9.5/news/smallvideos");
        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        requestData(url);
        Log.i(TAG, "getVideoList: url=>"+url);
    }

    @Override
    public SmallVideoListResult parseData(String data) throws Exception {
        Log.i(TAG, "parseData: data=>"+data);
        return parseSmallVideoList(data, "list");
    }

    /**
     * Static and taking the array key as a parameter, so it needs no servant instance. returncode
     * and message are read outside the try, so if either is missing a plain JSONException escapes;
     * only failures inside the try are rethrown as ApiException -20002.
     */
    public static SmallVideoListResult parseSmallVideoList(String data, String key) throws Exception {
        SmallVideoListResult result = new SmallVideoListResult();
        JSONObject root = new JSONObject(data);
        result.setReturncode(root.getInt("returncode"));
        result.setMessage(root.getString("message"));
        try {
            // With a non-zero returncode, only the code and message are filled in and the result
            // object is never read.
            if (result.getReturncode() == 0) {
                JSONObject resultJson = root.getJSONObject("result");
                if (resultJson != null) {
                    // isloadmore and pageid are set only when their keys exist, otherwise they
                    // keep whatever SmallVideoListResult starts with; backdata is always assigned
                    // and becomes an empty string when absent.
                    if (resultJson.has("isloadmore")) {
                        result.isloadmore = resultJson.optInt("isloadmore");
                    }
                    if (resultJson.has("pageid")) {
                        result.pageid = resultJson.optString("pageid");
                    }
                    result.backData = resultJson.optString("backdata");

                    JSONArray arr = resultJson.optJSONArray(key);
                    // A missing or empty array adds nothing. Each element is parsed by
                    // SmallVideoEntity.parseJSON and appended in reply order, so a three-element
                    // array yields three entities at indices 0 to 2.
                    if (arr != null && arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            SmallVideoEntity entity = new SmallVideoEntity();
                            entity.parseJSON(jsonObject);
                            result.list.add(entity);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return result;
    }

}
