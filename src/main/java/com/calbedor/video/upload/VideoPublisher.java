/*
 * Uploads one video, with an optional cover, as a multipart POST and reports the outcome to a
 * listener. run() checks the video file and starts UploadServant's request. It then blocks on a
 * one-count latch that either response callback releases, checking for cancel() every 200 ms.
 * cancel() may come from another thread, so its flag is volatile. Set the listener before run()
 * starts, because run() reads it only once. UploadServant builds the request from the outer
 * instance's entity and credentials.
 */
package com.calbedor.video.upload;

import android.text.TextUtils;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Uploads a small video (and its cover) to the video service, signed in as the user (auth: the
 * user id, usertoken: the user's ticket); run() blocks until the service answers with the video's
 * media id, play URL and cover URL.
 */
public class VideoPublisher implements Runnable {

    static final String UPLOAD_URL = "https://upload.video-app.example/api/video/upload";

    public interface OnFileUploadFinishListener {
        void onUploadSuccess(String mediaid, String videourl, String logoUrl);

        void onUploadCancle();

        void onUploadFail(int code);

        /** The share uploaded, 0..1. */
        void onUploading(float uploadingrate);
    }

    private final ContentDB.CEntity mEntity;
    private final String mAuth;
    private final String mUserToken;
    private OnFileUploadFinishListener mListener;
    private volatile boolean mCanceled;
    private UploadServant mServant;

    public VideoPublisher(ContentDB.CEntity entity, String auth, String usertoken) {
        mEntity = entity;
        mAuth = auth;
        mUserToken = usertoken;
    }

    public void setOnFileUploadFinishListener(OnFileUploadFinishListener listener) {
        mListener = listener;
    }

    public void cancel() {
        mCanceled = true;
        if (mServant != null) {
            mServant.cancel();
        }
    }

    @Override
    public void run() {
        // Read once, so a listener set after run() starts is never called by this run.
        final OnFileUploadFinishListener listener = mListener;
        // No entity, an empty path or a missing file fails with -1 before any request is made.
        if (mEntity == null || TextUtils.isEmpty(mEntity.filepath) || !new File(mEntity.filepath).exists()) {
            if (listener != null) {
                listener.onUploadFail(-1);
            }
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        mServant = new UploadServant();
        mServant.getData(UPLOAD_URL, new ResponseListener<String[]>() {
            @Override
            public void onReceiveData(String[] data, EDataFrom from, Object tag) {
                if (listener != null) {
                    // Null data, which parseData returns when returncode is not 0, fails with -2.
                    if (data == null) {
                        listener.onUploadFail(-2);
                    } else {
                        // Progress 1 is reported just before success; nothing else here calls
                        // onUploading.
                        listener.onUploading(1f);
                        listener.onUploadSuccess(data[0], data[1], data[2]);
                    }
                }
                done.countDown();
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                if (listener != null) {
                    // The service's error code, or -1 when no error object came.
                    listener.onUploadFail(error == null ? -1 : error.errorcode);
                }
                done.countDown();
            }
        });
        try {
            // Each 200 ms wait that times out checks the cancel flag, so a cancel is seen within
            // about 200 ms; the loop ends once a callback counts the latch down.
            while (!done.await(200, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                if (mCanceled) {
                    mServant.cancel();
                    if (listener != null) {
                        listener.onUploadCancle();
                    }
                    return;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without telling the listener.
            Thread.currentThread().interrupt();
        }
    }

    /** The multipart upload: answers {mediaid, videourl, logourl}, or null when refused. */
    private class UploadServant extends AHBaseServant<String[]> {

        @Override
        public int getMethod() {
            return METHOD_POST;
        }

        @Override
        public Map<String, String> getPostParams() {
            Map<String, String> params = new HashMap<>();
            params.put("auth", mAuth);
            params.put("usertoken", mUserToken);
            // A null title is sent as an empty string.
            params.put("title", mEntity.title == null ? "" : mEntity.title);
            return params;
        }

        @Override
        public Map<String, FilePart> getPostParts() {
            Map<String, FilePart> parts = new HashMap<>();
            parts.put("video", new FilePart(new File(mEntity.filepath).getName(), mEntity.filepath, "video/mp4"));
            // The cover goes along only when its path is set and the file exists; otherwise the
            // video is sent alone.
            if (!TextUtils.isEmpty(mEntity.imgfilepath) && new File(mEntity.imgfilepath).exists()) {
                parts.put("cover", new FilePart(new File(mEntity.imgfilepath).getName(), mEntity.imgfilepath, "image/jpeg"));
            }
            return parts;
        }

        @Override
        public String[] parseData(String data) throws Exception {
            JSONObject json = new JSONObject(data);
            // A missing returncode counts as -1, so the answer is taken as refused.
            if (json.optInt("returncode", -1) != 0) {
                return null;
            }
            // Unlike the optString calls, which give an empty string for a missing field, this
            // throws when result is missing.
            JSONObject result = json.getJSONObject("result");
            return new String[]{result.optString("mediaid"), result.optString("videourl"), result.optString("logourl")};
        }
    }
}
