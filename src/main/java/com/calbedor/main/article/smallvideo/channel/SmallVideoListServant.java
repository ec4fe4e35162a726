/*
 * Requests one page of the small-video list and parses it into a SmallVideoListResult with paging
 * fields and video entities. getDataList stores the read policy and cache flag, builds the key URL
 * and the signed request URL from one parameter list, and starts the request. getReadPolicy,
 * getCacheKey and parseDataMakeCache then serve the base servant from that stored state. Until
 * getDataList runs, getReadPolicy returns null and getCacheKey returns the key passed to the
 * constructor.
 */
package com.calbedor.main.article.smallvideo.channel;

import android.util.Log;

import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.AppConfig;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoListResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of small videos. The cache key becomes the request URL without _timestamp and _sign.
 */
public class SmallVideoListServant extends AbsBaseServant<SmallVideoListResult> {
    public static final String TAG = "svtrace";
    private static final String HEY_CAR_URL = "https://api.shortvideo.example/api/Young/getsmallvideolist";
    private String cacheKey;
    private AHBaseServant.ReadCachePolicy mReadCachePolicy;
    /**
     * Set on each call by getDataList and read when the parse result is built, to decide whether
     * the result goes into the cache.
     */
    private boolean mAddCache;

    public SmallVideoListServant(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    public void getDataList(int opt, boolean isRefresh, String lastId, AHBaseServant.ReadCachePolicy policy, boolean addCache) {
        Log.d(TAG, "getDataList");
        setTag(isRefresh);
        mReadCachePolicy = policy;
        mAddCache = addCache;
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // A signed-out user is sent as userid 0.
        String userId = "0";
        if (userInfo != null) {
            userId = String.valueOf(userInfo.userid);
        }
        List<NameValuePair> NameValuePairs = new LinkedList<NameValuePair>();
        // pm, nt and count are fixed, so each request asks for 20 items; p carries lastId to pick
        // the page.
        NameValuePairs.add(new BasicNameValuePair("pm", "2"));
        NameValuePairs.add(new BasicNameValuePair("nt", "5"));
        NameValuePairs.add(new BasicNameValuePair("p", lastId));
        NameValuePairs.add(new BasicNameValuePair("count", "20"));
        NameValuePairs.add(new BasicNameValuePair("userid", userId));
        //deviceid 同imei
        NameValuePairs.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        NameValuePairs.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        NameValuePairs.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
        NameValuePairs.add(new BasicNameValuePair("opt", String.valueOf(opt)));
        // The key is built from a copy of the list as it stands now, so the _timestamp, _appid and
        // _sign appended later stay out of it. Without them, two requests for the same page give
        // the same key.
        String keyUrl = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, new LinkedList<NameValuePair>(NameValuePairs), HEY_CAR_URL).getFormatUrl();
        String _timestamp = TimeStampHelper.getTimeStamp();
        NameValuePairs.add(new BasicNameValuePair("_timestamp", _timestamp));
        NameValuePairs.add(new BasicNameValuePair("_appid", "YOUR_APP_ID"));
        // The signature covers every pair added so far, including _timestamp and _appid, and _sign
        // is appended after it.
        String _sign = SignHelper.getInterfaceSign(NameValuePairs);
        NameValuePairs.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter fmt = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, NameValuePairs, HEY_CAR_URL);
        String url = fmt.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        // Replaces the constructor key with the URL built before _timestamp and _sign were added,
        // so repeated requests for the same page share one cache entry.
        this.cacheKey = keyUrl;
        requestData(url);
        Log.i(TAG, "getVideoList: url=>" + url);
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public ParseResult<SmallVideoListResult> parseDataMakeCache(String data) throws Exception {
        Log.i(TAG, "parseDataMakeCache: data=>" + data);
        SmallVideoListResult result = new SmallVideoListResult();
        JSONObject root = new JSONObject(data);
        // These reads sit outside the try, so a missing returncode or message throws a plain
        // JSONException rather than the ApiException below.
        result.setReturncode(root.getInt("returncode"));
        result.setMessage(root.getString("message"));

        try {
            // A non-zero returncode skips the body, so the code and message come back with nothing
            // added to list. isloadmore and pageid keep their defaults when absent.
            if (result.getReturncode() == 0) {
                // getJSONObject throws when result is missing or is not an object, and the catch
                // turns that into ApiException -20002.
                root = root.getJSONObject("result");
                if (root != null) {
                    if (root.has("isloadmore")) {
                        result.isloadmore = root.optInt("isloadmore");
                    }
                    if (root.has("pageid")) {
                        result.pageid = root.optString("pageid");
                    }
                    JSONArray videos = root.optJSONArray("list");
                    // Each list element is parsed by SmallVideoEntity.parseJSON in turn, so the
                    // result keeps the server's order.
                    if (videos != null && videos.length() > 0) {
                        for (int i = 0; i < videos.length(); i++) {
                            JSONObject jsonObject = videos.getJSONObject(i);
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
        // result is never null here, so caching follows mAddCache alone. When mAddCache is true, a
        // reply with a non-zero returncode is cached as well.
        boolean addToCache = result != null && mAddCache;
        return new ParseResult<SmallVideoListResult>(result, addToCache);
    }
}
