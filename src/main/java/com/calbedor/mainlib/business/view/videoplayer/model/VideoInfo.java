/*
 * Represents one quality version of a video: a quality code, a description, a play URL and the
 * session id of the item it came from. VideoBizViewData.parseJson builds lists of these from JSON,
 * and getPlayPosition compares their quality codes with the constants below; instances cross
 * components as a Parcelable.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfo implements Parcelable {

    /**
     * Quality codes as they arrive in the JSON quality field; getPlayPosition compares the same
     * codes with remembered definitions.
     */
    public static final int VIDEO_RESOLUTION_RATIO_SD_100 = 100;//标清,流畅
    public static final int VIDEO_RESOLUTION_RATIO_HD_200 = 200;//高清
    public static final int VIDEO_RESOLUTION_RATIO_LIVE_300 = 300;//普通直播
    public static final int VIDEO_RESOLUTION_RATIO_1080P_400 = 400;//1080p

    /**
     * Stays 0 when the JSON has no quality key, so it matches none of the constants.
     */
    private int quality = 0;  //100:标清  200:高清  300:普通直播  400:1080P
    private String desp = "";
    private String playurl = "";
    private String id;

    private String sessionid = "";

    public VideoInfo() {
    }

    /**
     * Reads quality, desp, playurl and sessionid in the order writeToParcel writes them; id is not
     * parcelled, so it comes back null.
     */
    protected VideoInfo(Parcel in) {
        quality = in.readInt();
        desp = in.readString();
        playurl = in.readString();
        sessionid = in.readString();
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }


    /**
     * Null for a null or empty array; non-object entries become null elements; every version gets
     * the same sessionid.
     */
    public static ArrayList<VideoInfo> parseJson(JSONArray array,String sessionid) {
        ArrayList<VideoInfo> videos = null;
        if (array != null && array.length() != 0) {
            videos = new ArrayList<VideoInfo>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                videos.add(parseJson(array.optJSONObject(i),sessionid));
            }
        }
        return videos;
    }

    public static VideoInfo parseJson(JSONObject object,String sessionid) {
        VideoInfo videoInfo = null;
        if (object != null) {
            videoInfo = new VideoInfo();
            // Missing keys give 0 for quality and an empty string for desp and playurl.
            videoInfo.quality = object.optInt("quality");
            videoInfo.desp = object.optString("desp");
            videoInfo.playurl = object.optString("playurl");
            videoInfo.sessionid = sessionid;
        }
        return videoInfo;
    }

    @Override
    public String toString() {
        // Leaves out sessionid and id.
        return "VideoInfo{" +
                "quality=" + quality +
                ", desp='" + desp + '\'' +
                ", playurl='" + playurl + '\'' +
                '}';
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(quality);
        dest.writeString(desp);
        dest.writeString(playurl);
        dest.writeString(sessionid);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
