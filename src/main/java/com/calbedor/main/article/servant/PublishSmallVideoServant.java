/*
 * Publishes an uploaded small video by posting its metadata, and returns the reply's code and
 * message. publishSmallVideo stores every value in fields and then calls getData. getPostParams
 * reads those fields together with the current login info to build the form, so the fields must be
 * assigned before the request starts. The optional topicId is sent only when the caller sets it
 * before publishing.
 */
package com.calbedor.main.article.servant;

import android.text.TextUtils;

import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.AppConfig;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频发布
 */
public class PublishSmallVideoServant extends AbsBaseServant<Result<String>> {
    private String mNetMode;
    private String mTitle;
    private String mVideoUrl;
    private String mFileSize;
    private String mDuration;
    private String mWidth;
    private String mHeight;
    private String mMediaId;
    private String mLocationJson;
    private String mLogoUrl;
    private String mSource;

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    public void setSmallProperty(String duration, String fileSize, String width, String height) {

    }

    public void publishSmallVideo(String source, String netMode, String title, String videoUrl,
                                  String mediaId, String logoUrl,
                                  long fileSize, String duration, String width, String height,
                                  String locationJson, ResponseListener<Result<String>> responseListener) {
        this.mNetMode = netMode;
        this.mTitle = title;
        this.mVideoUrl = videoUrl;
        // The long size is sent as plain decimal text, e.g. 1048576 becomes "1048576".
        this.mFileSize = String.valueOf(fileSize);
        this.mDuration = duration;
        this.mWidth = width;
        this.mHeight = height;
        this.mMediaId = mediaId;
        this.mLocationJson = locationJson;
        this.mLogoUrl = logoUrl;
        this.mSource = source;
        getData("https://agvclient.api.example/100/video/publish", responseListener);
    }
    /**
     * Set this before publishSmallVideo; when it is null or empty, topic_id is left out of the
     * form.
     */
    public String topicId;
    @Override
    public Map<String, String> getPostParams() {
        // A TreeMap keeps the keys in sorted order, so the signing helper receives them in key
        // order.
        Map<String, String> map = new TreeMap<>();
        //获取登录信息
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        map.put("_appid", "APP_ID_PLACEHOLDER");
        // The value is a fresh random number from 0 to 9999 on every call.
        map.put("_random", String.valueOf(new Random().nextInt(10000)));
        map.put("autohomeua", AppConfig.AUTOHOMEUA);
        map.put("imei", DeviceHelper.getIMEI());
        map.put("netmode", mNetMode);
        // When no user is logged in, pcpopclub is sent as an empty string instead of being left
        // out.
        map.put("pcpopclub", userInfo == null ? "" : userInfo.PcpopClub);
        map.put("businessid", "6");
        map.put("videourl", mVideoUrl);
        map.put("title", mTitle);
        map.put("duration", mDuration);
        map.put("filesize",  mFileSize);
        map.put("logo", mLogoUrl);
        map.put("width", mWidth);
        map.put("height", mHeight);
        map.put("location", mLocationJson);
        map.put("mediaid", mMediaId);
        if (!TextUtils.isEmpty(topicId)) {
            map.put("topic_id", topicId);
        }
        map.put("bbsid", "200058");
        // The map returned by SignHelper, not the local map, is what gets posted.
        return SignHelper.makePostParamsWithTimeStamp(map);
    }

    @Override
    public Result<String> parseData(String jsonTxt) throws ApiException {
        Result<String> result = new Result<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // Only the code and message are read; optInt gives 0 when returncode is absent, which
            // reads as success.
            result.returncode = jsonObject.optInt("returncode");
            result.message = jsonObject.optString("message");
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return result;
    }
}
