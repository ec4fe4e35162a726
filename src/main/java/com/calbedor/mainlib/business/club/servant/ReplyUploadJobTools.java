/*
 * Runs queued reply jobs one after another. next takes the head job, splits its entries into
 * images and joined text, and starts uploadImages. uploadImages uploads the images one by one,
 * each next step started from the previous success callback. sendReply then posts the reply and
 * calls next again. A failed image upload or reply drops that job and moves on; nothing is
 * retried.
 */
package com.calbedor.mainlib.business.club.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.club.bean.FileUploader;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 回帖上传队列：任务逐个执行，先按顺序上传其中的图片，再把文字和图片地址作为一条回帖发出；
 * 有图片上传失败时整条回帖不发
 */
public class ReplyUploadJobTools {

    private static final String TAG = "ReplyUploadJobTools";

    /**
     * Single instance, so every caller shares one queue.
     */
    private static final ReplyUploadJobTools INSTANCE = new ReplyUploadJobTools();

    private final LinkedList<FileUploader> mJobs = new LinkedList<>();
    /**
     * True from the moment a job is taken until next finds the queue empty; AddJob starts work
     * only while it is false.
     */
    private boolean mRunning;

    public static ReplyUploadJobTools getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with next, so a job added while the last one finishes either joins the running
     * chain or starts a new one.
     */
    public synchronized void AddJob(FileUploader uploader) {
        mJobs.add(uploader);
        if (!mRunning) {
            next();
        }
    }

    private synchronized void next() {
        FileUploader job = mJobs.poll();
        mRunning = job != null;
        if (job != null) {
            List<PublishEntity> images = new ArrayList<>();
            StringBuilder content = new StringBuilder();
            for (PublishEntity entity : job.getImageAndTextList()) {
                // Example: text "a", image X, text "b", image Y gives content "ab" and images X
                // then Y; texts are joined with no separator.
                if (entity.getType() == 1) {
                    images.add(entity);
                } else if (!TextUtils.isEmpty(entity.getContent())) {
                    content.append(entity.getContent());
                }
            }
            // The list of URLs starts empty and grows one entry for each successful upload, in
            // image order.
            uploadImages(job, content.toString(), images, 0, new ArrayList<String>());
        }
    }

    private void uploadImages(final FileUploader job, final String content, final List<PublishEntity> images,
                              final int index, final List<String> urls) {
        // Reached at once when the job has no images, so a text-only reply skips uploading.
        if (index >= images.size()) {
            sendReply(job, content, urls);
            return;
        }
        new ClubUploadImageServant().upload(images.get(index).getUploadImage(), new ResponseListener<String>() {
            @Override
            public void onReceiveData(String url, EDataFrom from, Object tag) {
                // Appended before the next upload starts, so the URLs keep the image order.
                urls.add(url);
                uploadImages(job, content, images, index + 1, urls);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.e(TAG, "image upload failed, topic " + job.getTopicId());
                // Abandons the rest of this job's images and its reply, then moves on to the next
                // job.
                next();
            }
        });
    }

    private void sendReply(final FileUploader job, String content, List<String> urls) {
        Map<String, String> params = new HashMap<>();
        params.put("bbsid", job.getBbsId());
        params.put("topicid", job.getTopicId());
        params.put("targetreplyid", job.getTargetreplyid() == null ? "" : job.getTargetreplyid());
        params.put("floor", job.getReplyFloor() == null ? "" : job.getReplyFloor());
        params.put("type", String.valueOf(job.getType()));
        params.put("content", content);
        // Joined with commas; with no images this is an empty string.
        params.put("images", TextUtils.join(",", urls));
        new ClubReplyServant().reply(params, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String replyId, EDataFrom from, Object tag) {
                LogUtil.d(TAG, "reply " + replyId + " sent to topic " + job.getTopicId());
                next();
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.e(TAG, "reply failed, topic " + job.getTopicId());
                // A failed reply is only logged, and the queue continues.
                next();
            }
        });
    }
}
