/*
 * One process-wide instance uploads a local small video file, then publishes it with metadata, and
 * reports progress and the outcome to a single registered listener. uploadAndPublishSmallVideo
 * stores the inputs and creates a new servant; uploadSmallVideo reads the file size and video
 * metadata, then starts a VideoPublisher on a new thread. When the upload succeeds,
 * publishSmallVideo sends the returned ids together with mSource and topicid, and
 * mPushlibSmallVideoResponseListener finishes the flow. Progress starts at 0, the upload fills up
 * to 0.95, and success sets 1.0. retry reuses the stored path, title and location, so
 * uploadAndPublishSmallVideo must have run first.
 */
package com.calbedor.main.article.presenter;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.ArticleApplication;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.pvpoint.PVPublishSmallVideoUtil;
import com.calbedor.main.article.servant.PublishSmallVideoServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.dns.util.NetUtil;
import com.calbedor.net.error.AHError;
import com.calbedor.video.upload.ContentDB;
import com.calbedor.video.upload.VideoPublisher;

import java.io.File;

public class SmallVideoPublishSingleton {
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance.
     */
    private static class Singleton {
        private static final SmallVideoPublishSingleton SMALL_VIDEO_PUBLISH_SINGLETON = new SmallVideoPublishSingleton();
    }

    public static SmallVideoPublishSingleton getInstance() {
        return Singleton.SMALL_VIDEO_PUBLISH_SINGLETON;
    }

    /**
     * 上传发布进度监听
     */
    private OnProgressListener mOnProgressListener;

    /**
     * Only one listener is held, so registering a new one replaces the old one; without a
     * listener, progress and results are dropped.
     */
    public void registerProgressListener(OnProgressListener listener){
        this.mOnProgressListener = listener;
    }

    public void unregisterProgressListener(){
        mOnProgressListener = null;
    }

    public OnProgressListener getOnProgressListener(){
        return mOnProgressListener;
    }
    
    public interface OnProgressListener{
         void onProgress(float progress);
         void onSuccess();
         void onFaile(String videoPath);
    }

    /**
     * Replaced on each uploadAndPublishSmallVideo call and used by publishSmallVideo; retry keeps
     * the existing one.
     */
    private static  PublishSmallVideoServant mPublishSmallVideoServant;
    /**
     * Copied to the servant when publishing, so its value at that moment is the one sent.
     */
    public  String topicid;

    //缩略图
    private String mImagePath;
    private VideoPublisher videoPublisher;

    private String mTitle;

    private String mSource;

    private String mVideoPath;

    private String mMediaId;

    private String mVideoUrl;

    private String mLogoUrl;

    private String mLocationJson;

    //发布小视频结果的监听
    private ResponseListener<Result<String>> mPushlibSmallVideoResponseListener  = new ResponseListener<Result<String>>() {
        @Override
        public void onReceiveData(Result<String> result, EDataFrom eDataFrom, Object tag) {
            if (mOnProgressListener != null) {
                PVPublishSmallVideoUtil.pvPublishSmalVideoScuess(mMediaId);
                AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,"发布成功");
                mOnProgressListener.onProgress(1.0f);
                mOnProgressListener.onSuccess();
            }
        }
        @Override
        public void onFailure(AHError error, Object tag) {
            super.onFailure(error, tag);
            if (mOnProgressListener != null) {
                AHCustomToast.makeTextShow(PluginContext.getInstance().getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "发布失败");
                mOnProgressListener.onFaile(getmVideoPath());
            }
        }
    };

    public void uploadAndPublishSmallVideo(String source,String videoPath ,String title, String locationjson) {
        this.mTitle = title;
        this.mVideoPath = videoPath;
        this.mLocationJson = locationjson;
        mPublishSmallVideoServant = new PublishSmallVideoServant();
        uploadSmallVideo(videoPath, title, locationjson);
    }

    public void retry(){
        // mSource is not passed here; it is read only when the upload succeeds.
        uploadSmallVideo(mVideoPath, mTitle, mLocationJson);
    }

    /**
     * 上传视频
     */
    private void uploadSmallVideo(String videoPath,String title, String locationjson) {
        if (mOnProgressListener != null) {
            // The progress is reset to 0 before every upload, including a retry.
            mOnProgressListener.onProgress(0f);
        }
        this.mVideoPath = videoPath;
        this.mTitle = title;
        this.mLocationJson = locationjson;
        File file = new File(videoPath);
        ContentDB.CEntity ce = new ContentDB.CEntity();
        ce.title = title;
        ce.filepath = videoPath;
        // The thumbnail comes from setmImagePath, so it must be set before the upload starts.
        ce.imgfilepath = mImagePath;
        UserInfo user = HeyCarUserHelper.getInstance().getUserInfo();
        long filesize = 0;
        String duration = "0";
        String width = "0";
        String height = "0";
        // If extraction fails, the defaults stay "0"; File.length returns 0 for a missing file.
        // Duration is turned from milliseconds to whole seconds, so 15750 becomes 15.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            filesize = file.length();
            mmr.setDataSource(ce.filepath);
            int dura = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).intValue();
            dura = dura / 1000;
            duration = String.valueOf(dura);
            width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The release call has its own try, so an error here does not escape the finally
                // block.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String usertoken = "";
        int auth = 0;
        // With no user logged in, auth is "0" and the token is empty.
        if (user != null) {
            usertoken = user.PcpopClub;
            auth = user.userid;
        }
        videoPublisher = new VideoPublisher(ce, String.valueOf(auth), usertoken);
        // The anonymous listener below can only read final locals, hence these copies.
        final long finalFilesize = filesize;
        final String finalDuration = duration;
        final String finalWidth = width;
        final String finalHeight = height;
        videoPublisher.setOnFileUploadFinishListener(new VideoPublisher.OnFileUploadFinishListener() {
            @Override
            public void onUploadSuccess(String mediaid, String videourl, String logoUrl) {
                // The returned ids are kept in fields, and the network type is read at the moment
                // the upload finishes.
                mVideoUrl = videourl;
                mMediaId = mediaid;
                mLogoUrl = logoUrl;
                String netmode = NetUtil.getNetworkType(ArticleApplication.getContext());
                publishSmallVideo(mSource, netmode, mTitle, mVideoUrl, mMediaId, mLogoUrl, finalFilesize, finalDuration, finalWidth, finalHeight,mLocationJson,mPushlibSmallVideoResponseListener);
            }

            @Override
            public void onUploadCancle() {
                // A cancelled upload is reported the same way as a failed one.
                Log.d("PublishSmallVideo","上传失败");
                if (mOnProgressListener != null) {
                    mOnProgressListener.onFaile(getmVideoPath());
                }
            }

            @Override
            public void onUploadFail(int code) {
                Log.d("PublishSmallVideo","上传失败");
                if (mOnProgressListener != null) {
                    mOnProgressListener.onFaile(getmVideoPath());
                }
            }

            @Override
            public void onUploading(float uploadingrate) {
                if (mOnProgressListener != null) {
                    // The upload is scaled into 0–0.95, leaving the rest for publishing; 0.5
                    // becomes 0.475.
                    mOnProgressListener.onProgress(uploadingrate * 0.95f);
                }
            }
        });
        // The upload runs on a new thread, so this method returns without waiting for it.
        new Thread(videoPublisher).start();
    }

    private void publishSmallVideo(String source,String netmode,String title, String videourl, String mediaid, String logoUrl, long filesize, String duration, String width, String height, String locationjson,ResponseListener<Result<String>> publishResponseListener) {
        mPublishSmallVideoServant.topicId = topicid;
        mPublishSmallVideoServant.publishSmallVideo(source,netmode, title, videourl, mediaid, logoUrl, filesize, duration, width, height, locationjson,publishResponseListener);
    }

    public String getmVideoPath() {
        return mVideoPath;
    }

    public void setmVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public String getmImagePath() {
        return mImagePath;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
