/*
 * Describes one playable video item: its id, cover image, title, status, type, tag and the list of
 * quality versions with play URLs. Items come from server JSON through the parseJson overloads,
 * which hand each item's copieslist array and sessionid to VideoInfo.parseJson, and they move
 * between components as a Parcelable. getPlayPosition picks which entry of a VideoInfo list to
 * play from the network type, the definition remembered in VideoDefinitionSPreferences and fixed
 * fallbacks.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBizViewData implements Parcelable {

    private String vid;
    private String img = "";//视频默认图片
    /**
     * Null when the JSON has no copieslist array or an empty one; a parcel round trip keeps it
     * null.
     */
    private ArrayList<VideoInfo> copieslist = null; //版本和地址

    private String title = "";

    private int status;//1 审核失败

    //是否是视频类型
    private int type;//mt=2,这个是视频,其他都认为是其他的类型,目前这里是3,库里面判断是否是直播有点问题,待升级.

    private String vtag; // A、B(4341、4316、5856、5873、注册编辑的vid)C（3457、1720上传的按QQ授权调用的vid) D（4760、4750上传的vid）

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<VideoInfo> getCopieslist() {
        return copieslist;
    }

    public void setCopieslist(ArrayList<VideoInfo> copieslist) {
        this.copieslist = copieslist;
    }

    public VideoBizViewData() {
    }

    /**
     * Field order must match writeToParcel exactly: vid, img, title, status, type, vtag, then the
     * typed list.
     */
    protected VideoBizViewData(Parcel in) {
        vid = in.readString();
        img = in.readString();
        title = in.readString();
        status = in.readInt();
        type = in.readInt();
        vtag = in.readString();
        copieslist = in.createTypedArrayList(VideoInfo.CREATOR);
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBizViewData> CREATOR = new Creator<VideoBizViewData>() {
        @Override
        public VideoBizViewData createFromParcel(Parcel in) {
            return new VideoBizViewData(in);
        }

        @Override
        public VideoBizViewData[] newArray(int size) {
            return new VideoBizViewData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(img);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(vtag);
        dest.writeTypedList(copieslist);

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVtag() {
        return vtag;
    }

    public void setVtag(String vtag) {
        this.vtag = vtag;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; an entry that is not a JSON
     * object becomes a null element, because optJSONObject yields null and the object overload
     * returns null for it.
     */
    public static ArrayList<VideoBizViewData> parseJson(JSONArray array) {
        ArrayList<VideoBizViewData> videoBizViewDatas = null;
        if (array != null && array.length() != 0) {
            videoBizViewDatas = new ArrayList<VideoBizViewData>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                videoBizViewDatas.add(parseJson(array.optJSONObject(i)));
            }
        }
        return videoBizViewDatas;
    }

    /**
     * Missing keys fall back to 0 for ints and an empty string for strings; the id is read from
     * the mid key, title is not read and stays empty, and the item's sessionid is copied onto
     * every version.
     */
    public static VideoBizViewData parseJson(JSONObject object) {
        VideoBizViewData videoBizViewData = null;
        if (object != null) {
            videoBizViewData = new VideoBizViewData();
            videoBizViewData.status = object.optInt("status");
            videoBizViewData.vid = object.optString("mid");
            videoBizViewData.vtag = object.optString("vtag");
            videoBizViewData.img = object.optString("img");
            videoBizViewData.type = object.optInt("mt");
            videoBizViewData.copieslist = VideoInfo.parseJson(object.optJSONArray("copieslist"),object.optString("sessionid"));
        }
        return videoBizViewData;
    }

    /**
     * Passes -1 as the current quality, so with neither wifi nor mobile the choice falls straight
     * to standard definition 100.
     */
    public static int getPlayPosition(Context context, List<VideoInfo> videoInfos) {
        //-1代表没有网的话，无论 播放第一个 还是 最后一个都不大
        return getPlayPosition(context,videoInfos,-1);
    }

    /**
     * 传入值进行, 全屏时候进行播放的位置
     * @param videoInfos 各个版本对应的视频质量
     * @param nowQuality 现在播放的视频质量
     */
    public static int getPlayPosition(Context context,List<VideoInfo> videoInfos,int nowQuality) {
        int quality = nowQuality;
        // On wifi or mobile the caller's nowQuality is replaced by the definition remembered for
        // that network; it survives only when neither connection is present.
        boolean isWifi = NetUtil.isWifi();
        boolean isMobile = NetUtil.isMobile();
        if (isWifi) {
            //自动播放6种视频中,的高清
            //从SharedPreferences中拿值
            quality = VideoDefinitionSPreferences.getVideoPlayerSourceDefinitionWifi(context);
        } else if (isMobile) {
            //4g下面的一种视频中,的标清
            quality = VideoDefinitionSPreferences.getVideoPlayerSourceDefinition4G(context);
        }

        // -1 means nothing remembered and no usable nowQuality: wifi asks for the 300 version,
        // anything else for 100.
        if (quality == -1) {//无记忆,无网
            if (isWifi) {
                quality = VideoInfo.VIDEO_RESOLUTION_RATIO_LIVE_300;
            } else if (isMobile) {
                quality = VideoInfo.VIDEO_RESOLUTION_RATIO_SD_100;
            } else {
                quality = VideoInfo.VIDEO_RESOLUTION_RATIO_SD_100;
            }
        }

        // Only the first six versions are searched; videoInfos must not be null.
        int length = videoInfos.size() < 6 ? videoInfos.size() : 6;

        int position = 0;
        for (int i = 0; i < length; i++) {
            if (videoInfos.get(i).getQuality() == quality) {
                position = i;
                return position;
            }
        }

        //运行到这里,说明没有找到版本---需要进行默认选择
        if (isWifi) {
            // No match on wifi: skip the first version when it is 1080p, e.g. qualities [400, 200,
            // 100] with a wanted 300 give position 1.
            if (length > 1 && videoInfos.get(0).getQuality() == VideoInfo.VIDEO_RESOLUTION_RATIO_1080P_400) {//有1080时候,播第二个
                position = 1;
            } else {
                position = 0;
            }
        } else {
            // No match elsewhere: take the last searched version, e.g. [200, 100] with a wanted
            // 300 gives 1; an empty list returns 0, so the caller must check the size before
            // indexing.
            if (length > 0) {//有流畅质量用流畅
                position = length - 1;
            } else {
                position = 0;
            }

        }
        return position;
    }

}
