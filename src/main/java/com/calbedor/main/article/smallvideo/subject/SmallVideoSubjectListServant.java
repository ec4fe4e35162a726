/*
 * Builds and sends a signed request for one page of videos under a topic, then parses the JSON
 * reply into a SmallVideoSubjectResult. getDataList must run first, because it stores the
 * read-cache policy and the add-cache flag that getReadPolicy and parseDataMakeCache return later.
 * The constructor's cache key is what getCacheKey returns. Parsing fills the paging fields, the
 * optional theme info with its author, and the video list. JSON errors inside the result object
 * are rethrown as an ApiException.
 */
package com.calbedor.main.article.smallvideo.subject;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoSubjectEntity;
import com.calbedor.main.article.bean.SmallVideoSubjectResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.SignHelper;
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

public class SmallVideoSubjectListServant extends AbsBaseServant<SmallVideoSubjectResult> {

    public static final String TAG = "xxc";

    /**
     * Overwritten by every getDataList call; parseDataMakeCache reads it to decide the cache flag
     * of the result.
     */
    private boolean mAddCache;
    /**
     * Also overwritten by every getDataList call and returned unchanged by getReadPolicy.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy;
    private String cacheKey;


    public SmallVideoSubjectListServant(String cacheKey) {
        this.cacheKey = cacheKey;
    }


    @Override
    public ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    /**
     * lastId is sent as "p", and isGetThemeInfo is sent as "1" or "0" under isgettheme to ask for
     * the theme block that parseDataMakeCache reads.
     */
    public void getDataList(String backDataJson, int topicId, int type, boolean isNew, boolean isGetThemeInfo, String lastId, ReadCachePolicy readPolicy, boolean addCache) {
        setTag(isNew);
        mReadCachePolicy = readPolicy;
        mAddCache = addCache;

        // When no user is logged in, userid stays an empty string rather than being left out.
        String userid = "";
        if (UserHelper.getUser() != null) {
            userid = String.valueOf(UserHelper.getUser().getUserId());
        }

        List<NameValuePair> urlParameters = new LinkedList<NameValuePair>();
        urlParameters.add(new BasicNameValuePair("pm", "2"));
        urlParameters.add(new BasicNameValuePair("nt", "5"));
        urlParameters.add(new BasicNameValuePair("p", lastId));
        urlParameters.add(new BasicNameValuePair("count", "30"));
        urlParameters.add(new BasicNameValuePair("userid", userid));
        urlParameters.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        urlParameters.add(new BasicNameValuePair("type", String.valueOf(type)));
        urlParameters.add(new BasicNameValuePair("isgettheme", isGetThemeInfo ? "1" : "0"));
        urlParameters.add(new BasicNameValuePair("topicid", String.valueOf(topicId)));
        // A null or empty backDataJson is sent as an empty value, so the parameter is always
        // present.
        urlParameters.add(new BasicNameValuePair("backdata", TextUtils.isEmpty(backDataJson) ? "" : backDataJson));


        // 加入签名验证
        String _timestamp = TimeStampHelper.getTimeStamp();
        urlParameters.add(new BasicNameValuePair("_timestamp", _timestamp));
        urlParameters.add(new BasicNameValuePair("_appid", "app.android"));
        // The signature is computed from every parameter added so far, including the timestamp and
        // appid, so _sign must come last; any parameter added after it is not covered.
        String _sign = SignHelper.getInterfaceSign(urlParameters);
        urlParameters.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                urlParameters,
                "https://news.app.example/video_v8.9.5/news/smallvideotheme");

        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        // The request starts before the URL is logged.
        requestData(url);
        Log.i(TAG, "getVideoList: url=>" + url);
    }


    @Override
    public String getCacheKey() {
        return cacheKey;
    }


    @Override
    public ParseResult<SmallVideoSubjectResult> parseDataMakeCache(String data) throws Exception {
        Log.i(TAG, "parseDataMakeCache: data=>" + data);
        SmallVideoSubjectResult entity = new SmallVideoSubjectResult();
        // returncode and message are read outside the try, so a reply missing either key throws a
        // plain JSONException, not the ApiException below.
        JSONObject jsonobj = new JSONObject(data);
        entity.setReturncode(jsonobj.getInt("returncode"));
        entity.setMessage(jsonobj.getString("message"));

        try {
            // A non-zero returncode yields a result with only the code and message set.
            if (entity.getReturncode() == 0) {
                JSONObject jsonResult = jsonobj.getJSONObject("result");

                if (jsonResult != null) {

                    // The has() checks leave the result's own defaults in place when the server
                    // omits isloadmore, pageid or backdata.
                    if (jsonResult.has("isloadmore")) {
                        entity.isloadmore = jsonResult.optInt("isloadmore");
                    }
                    if (jsonResult.has("pageid")) {
                        entity.pageid = jsonResult.optString("pageid");
                    }

                    if (jsonResult.has("backdata")) {
                        entity.backdata = jsonResult.optString("backdata");
                    }


                    // Theme info is read only when present; a present value that is not an object
                    // makes getJSONObject throw, which ends up as the ApiException.
                    if (jsonResult.has("themeinfo")) {
                        JSONObject themeinfo = jsonResult.getJSONObject("themeinfo");
                        SmallVideoSubjectEntity subjectEntity = new SmallVideoSubjectEntity();

                        subjectEntity.id = themeinfo.optInt("id");
                        subjectEntity.img = themeinfo.optString("img");
                        subjectEntity.title = themeinfo.optString("title");
                        subjectEntity.summary = themeinfo.optString("summary");
                        subjectEntity.starttime = themeinfo.optString("starttime");
                        subjectEntity.endtime = themeinfo.optString("endtime");
                        subjectEntity.rule = themeinfo.optString("rule");
                        subjectEntity.jp = themeinfo.optString("jp");
                        subjectEntity.bgimg = themeinfo.optString("bgimg");
                        subjectEntity.sharetitle = themeinfo.optString("sharetitle");
                        subjectEntity.shareimg = themeinfo.optString("shareimg");
                        subjectEntity.shareurl = themeinfo.optString("shareurl");

                        if (themeinfo.has("author")) {
                            JSONObject author = themeinfo.getJSONObject("author");
                            subjectEntity.authorid = author.optInt("authorid");
                            subjectEntity.authorname = author.optString("authorname");
                            subjectEntity.authorimg = author.optString("authorimg");
                        }



                        entity.subjectEntity = subjectEntity;
                    }


                    // optJSONArray returns null when "list" is absent or not an array, so parsing
                    // then finishes with no videos added.
                    JSONArray jsonArray = jsonResult.optJSONArray("list");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must be an object; one that is not throws a
                            // JSONException and fails the whole page.
                            JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(i);

                            SmallVideoEntity videoEntity = new SmallVideoEntity();
                            videoEntity.parseJSON(jsonObject);
                            entity.list.add(videoEntity);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        // Because entity is never null here, the cache flag equals the addCache value passed to
        // the latest getDataList call.
        boolean hasCache = entity != null && mAddCache;
        return new ParseResult<>(entity, hasCache);
    }


}
