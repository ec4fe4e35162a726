/*
 * Runs a two-phase publish for a subclass: publish() validates, takes the images from getImages(),
 * uploads them one at a time, then send() posts the subclass's JSON body. Uploads and the send run
 * on one single-thread executor, and each result is posted back through uploadHandler or
 * PostHandler, so callbacks and the progress dialog are driven from the handlers' thread.
 * publish() and uploadHandler share mToUploadImages and mQueue, and each upload writes its URL
 * into the shared Image so buildJSONObject() can read it.
 */
package com.calbedor.heycar.presenter.publish;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.dialog.AHLoadingDialog;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.entity.UploadImageResult;
import com.calbedor.heycar.servant.HCSendImageAndTextServant;
import com.calbedor.heycar.servant.HCUploadImageServant;
import com.calbedor.heycar.utils.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PublishPresenter<T> implements IPublish.Prepare, IPublish.Send, IPublish.Callback<T> {
    protected AHLoadingDialog mLoadingDialog;
    protected HCBaseActivity mActivity;

    /**
     * Set by publish(); its size is the progress maximum, and subclasses read the uploaded URLs
     * from it when building the body.
     */
    ArrayList<Image> mToUploadImages;
    /**
     * Images still waiting to be uploaded; the one currently uploading has already been polled
     * out.
     */
    Queue<Image> mQueue;
    /**
     * One worker thread, so uploads and the final send run strictly one after another.
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private HCSendImageAndTextServant mHCSendImageAndTextServant = new HCSendImageAndTextServant();
    private PublishPresenter<T>.PostHandler mPostHandler;

    final HCUploadImageServant uploadImageServant = new HCUploadImageServant();
    // Uploads the queued images one after another, then triggers send()
    final Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UploadTask.UPLOAD_IMAGE_OK: {
                    Message message = Message.obtain();
                    message.what = PostHandler.PUBLISH_PROGRESS;
                    // Progress is the count of finished uploads: with 3 images the queue holds 2
                    // after the first finishes, giving 3 - 2 = 1, then 2, then 3.
                    message.arg1 = mToUploadImages.size() - mQueue.size();
                    mPostHandler.sendMessage(message);

                    // The next upload starts only after the previous one reported back; an empty
                    // queue means all are done, and PostHandler then calls send().
                    Image target = mQueue.poll();
                    if (target != null) {
                        mExecutor.execute(new UploadTask(target, uploadHandler));
                    } else {
                        mPostHandler.sendEmptyMessage(PostHandler.PUBLISH_IMAGE_OK);
                    }
                    break;
                }
                case UploadTask.UPLOAD_IMAGE_FAILED: {
                    // A failure stops the chain, so images still in mQueue are not uploaded and no
                    // send happens.
                    Message messageError = Message.obtain();
                    messageError.what = PostHandler.PUBLISH_ERROR;
                    messageError.obj = "图片上传失败";
                    mPostHandler.sendMessage(messageError);
                    break;
                }
            }
        }
    };

    public PublishPresenter(HCBaseActivity activity) {
        mActivity = activity;
        // createSendDialog() is called from this constructor, so an override runs before the
        // subclass's own fields are initialized and may rely only on mActivity.
        mLoadingDialog = createSendDialog();
        // Not cancelable, so the dialog stays up until the success or error callback dismisses it.
        mLoadingDialog.setCancelable(false);
        // PostHandler holds the presenter only weakly, so queued messages do not keep it alive.
        mPostHandler = new PostHandler(new WeakReference<PublishPresenter>(PublishPresenter.this));
    }

    public void publish() {
        // Nothing happens when verifyParams() fails; the subclass's verifyParams() is responsible
        // for any message.
        if (verifyParams()) {
            mToUploadImages = getImages();
            // With images, the dialog max is the image count and the first upload starts; with
            // none, the dialog shows with max 0 and send() runs directly.
            if (mToUploadImages != null && mToUploadImages.size() > 0) {
                mQueue = new LinkedList<>(mToUploadImages);
                Image target = mQueue.poll();
                if (target != null) {
                    onPublishStart(mToUploadImages.size());
                    onPublishPhoto(0);
                    mExecutor.execute(new UploadTask(target, uploadHandler));
                }
            } else {
                onPublishStart(0);
                send();
            }
        }
    }

    /**
     * The no-arg Handler constructor binds to the looper of the thread that creates the presenter,
     * so every callback below runs on that thread.
     */
    class PostHandler extends Handler {
        static final int PUBLISH_START = 1;
        static final int PUBLISH_PROGRESS = 2;
        static final int PUBLISH_IMAGE_OK = 3;
        static final int PUBLISH_SUCCESS = 4;
        static final int PUBLISH_ERROR = 5;
        WeakReference<PublishPresenter> presenter;
        public PostHandler(WeakReference<PublishPresenter> publishPresenter) {
            super();
            presenter = publishPresenter;
        }
        public void updatePresenter(WeakReference<PublishPresenter> pp) {
            presenter = pp;
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message when no presenter was set or it has been garbage-collected.
            if (presenter == null || presenter.get() == null) {
                return;
            }
            PublishPresenter p = presenter.get();
            switch (msg.what) {
                case PUBLISH_START: {
                    p.onPublishStart(msg.arg1);
                    break;
                }
                case PUBLISH_PROGRESS: {
                    p.onPublishPhoto(msg.arg1);
                    break;
                }
                case PUBLISH_IMAGE_OK: {
                    p.send();
                    break;
                }
                case PUBLISH_SUCCESS: {
                    p.onPublishSuccess(msg.obj);
                    break;
                }
                case PUBLISH_ERROR: {
                    p.onPublishError((String) msg.obj);
                    break;
                }
            }
        }
    }

    @Override
    public void onPublishStart(int max) {
        // max is 0 for posts without images, where no per-photo progress follows.
        mLoadingDialog.setMax(max);
        mLoadingDialog.show();
    }

    @Override
    public void onPublishPhoto(int index) {
        mLoadingDialog.getMax();
        mLoadingDialog.update(index);
    }

    @Override
    public void onPublishSuccess(T result) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onPublishError(final String msg) {
        mLoadingDialog.dismiss();
    }

    /**
     * Hook for subclasses; this base version always allows sending.
     */
    protected boolean beforeSend() {
        return true;
    }

    protected AHLoadingDialog createSendDialog() {
        return new AHLoadingDialog(mActivity);
    }

    protected abstract Class getServiceClass();

    public boolean isVideoPermitted() {
        return false;
    }

    protected abstract String buildJSONObject();

    protected abstract ArrayList<Image> getImages();

    @Override
    public void send() {
        // Runs on the same worker thread as the uploads, so buildJSONObject() runs off the handler
        // thread and after any upload task already queued.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String postJson = buildJSONObject();

                // Both outcomes are posted to mPostHandler, so onPublishSuccess and onPublishError
                // run on its thread whatever thread the listener is called on.
                mHCSendImageAndTextServant.sendContent(postJson, new ResponseListener<NetModel<String>>() {
                    @Override
                    public void onReceiveData(NetModel<String> data, EDataFrom from, Object obj) {
                        Message message = Message.obtain();
                        message.obj = data;
                        message.what = PostHandler.PUBLISH_SUCCESS;
                        mPostHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(AHError error, Object obj) {
                        super.onFailure(error, obj);
                        LogUtil.e(error.toString());
                        Message message = Message.obtain();
                        message.what = PostHandler.PUBLISH_ERROR;
                        // The user sees only error.errorMsg; the fuller details go to the log and
                        // to Bugly as a caught exception.
                        message.obj = error.errorMsg;
                        mPostHandler.sendMessage(message);
                        String errorLog="上传话题和图文失败:"+"errorFrom:"+error.errorFrom+" errorType:"+error.errorType+" errorcode"+error.errorcode+" errorMsg:"+error.errorMsg;
                        CrashReport.postCatchedException(new Exception(errorLog));
                    }
                });
            }
        });
    }

    /**
     * Uploads one image's local file and reports only OK or FAILED to the given handler, which
     * decides what runs next.
     */
    class UploadTask implements Runnable {
        Image targetImage;
        Handler uploadHandler;
        static final int UPLOAD_IMAGE_OK = 10000;
        static final int UPLOAD_IMAGE_FAILED = 10001;

        public UploadTask(Image image, Handler handler) {
            targetImage = image;
            uploadHandler = handler;
        }

        @Override
        public void run() {
            String image = targetImage.getPath();
            // An image that already has a URL is reported OK without uploading, so images uploaded
            // in an earlier attempt are not sent again.
            if (TextUtils.isEmpty(targetImage.getUrl())) {
                uploadImageServant.uploadImage(image, new ResponseListener<NetModel<UploadImageResult>>() {
                    @Override
                    public void onReceiveData(NetModel<UploadImageResult> data, EDataFrom from, Object obj) {
                        // Success needs return code 0 and a non-null result; the URL is written
                        // into the shared Image before OK is sent, so it is in place when later
                        // steps read it.
                        if (data != null && 0 == data.getReturnCode()) {
                            UploadImageResult result = data.getResult();
                            if (result != null) {
                                targetImage.setUrl(result.getUrl());
                                uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_OK);
                            } else {
                                uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
                            }
                        } else {
                            uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object obj) {
                        super.onFailure(error, obj);
                        LogUtil.e(error.toString());
                        uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
                        String errorLog="上传图片失败:"+"errorFrom:"+error.errorFrom+" errorType:"+error.errorType+" errorcode"+error.errorcode+" errorMsg:"+error.errorMsg;
                        CrashReport.postCatchedException(new Exception(errorLog));
                    }
                });
            } else {
                uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_OK);
            }
        }
    }
}
