/*
 * Publishes a suggestion-feedback post in two stages: it uploads the images from getImages one at
 * a time, then sends the JSON body from buildJSONObject, with a loading dialog showing progress.
 * All network work runs on one background executor, and two handlers bring the results back to the
 * thread that built the presenter, so the dialog and callback methods run there. The next upload
 * is queued only after uploadHandler sees the previous one succeed. When the queue is empty,
 * PUBLISH_IMAGE_OK makes PostHandler call send(). A failed upload or send ends in onPublishError.
 */
package com.calbedor.heycar.helper.MineSuggestionFeedbackPublis;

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
import com.calbedor.heycar.servant.square.SuggestionBackEntity;
import com.calbedor.heycar.servant.square.SuggestionBackSeravnt;
import com.calbedor.heycar.utils.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SuggestionPublishPresenter<T> implements SuggestionIPublish.Prepare, SuggestionIPublish.Send, SuggestionIPublish.Callback<T> {
    /**
     * Single worker thread, so uploads and the JSON build run one at a time in the order they were
     * submitted.
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    protected HCBaseActivity mActivity;

    ArrayList<Image> mToUploadImages;//需要上传的
    /**
     * Images still waiting to upload; publish polls the first one and uploadHandler polls each one
     * after that.
     */
    Queue<Image> mQueue;
    protected AHLoadingDialog mLoadingDialog;

    private HCSendImageAndTextServant mHCSendImageAndTextServant = new HCSendImageAndTextServant();

    public SuggestionPublishPresenter(HCBaseActivity activity) {
        mActivity = activity;
        // createSendDialog runs from this constructor, before subclass field initializers, so an
        // override must not rely on fields declared in the subclass.
        mLoadingDialog = createSendDialog();
        mLoadingDialog.setCancelable(false);
        // Must be assigned here, before publish or send can post messages to it.
        mPostHandler = new PostHandler(new WeakReference<>(this));
    }


    /**
     * Does nothing unless verifyParams passes. With no images the dialog opens with max 0 and send
     * runs at once; otherwise max is the image count, progress starts at 0 and only the first
     * image is submitted, and the rest follow from uploadHandler.
     */
    public void publish() {
        if (verifyParams()) {
            mToUploadImages = getImages();
            if (mToUploadImages == null || mToUploadImages.isEmpty()) {
                onPublishStart(0);
                send();
            } else {
                mQueue = new LinkedList<>(mToUploadImages);
                Image target = mQueue.poll();
                if (target != null) {
                    onPublishStart(mToUploadImages.size());
                    onPublishPhoto(0);
                    mExecutor.execute(new UploadTask(target, uploadHandler));
                }
            }
        }
    }

    protected abstract ArrayList<Image> getImages();

    @Override
    public void onPublishStart(int max) {
        mLoadingDialog.setMax(max);
        mLoadingDialog.show();
    }

    @Override
    public void onPublishPhoto(int index) {
        int max = mLoadingDialog.getMax();
        mLoadingDialog.update(index);
    }

    @Override
    public void onPublishSuccess(T result) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onPublishError(String msg) {
        mLoadingDialog.dismiss();
    }

    /**
     * Hook with a default of true that subclasses may override.
     */
    protected boolean beforeSend() {
        return true;
    }

    protected AHLoadingDialog createSendDialog() {
        return new AHLoadingDialog(mActivity);
    }

    protected abstract Class getServiceClass();

    protected abstract String buildJSONObject();


    /**
     * @return 是否允许视频
     */
    public boolean isVideoPermitted() {
        return false;
    }

    @Override
    public void send() {
        // The body is built on the executor thread, and both outcomes are handed to mPostHandler,
        // so onPublishSuccess and onPublishError run on that handler's thread.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String postJson = buildJSONObject();
                SuggestionBackSeravnt suggestionBackSeravnt = new SuggestionBackSeravnt();
                suggestionBackSeravnt.start(postJson, new ResponseListener<SuggestionBackEntity>() {

                    @Override
                    public void onReceiveData(SuggestionBackEntity publishPACSerant, EDataFrom EDataFrom, Object o_) {
                        Message message = Message.obtain();
                        message.what = PostHandler.PUBLISH_SUCCESS;
                        // The entity's message becomes the success payload, and PostHandler casts
                        // it to T without checking.
                        message.obj =publishPACSerant.getMessage();
                        mPostHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(AHError error, Object o_) {
                        super.onFailure(error, o_);

                        LogUtil.e(error.toString());
                        Message message = Message.obtain();
                        message.what = PostHandler.PUBLISH_ERROR;
                        message.obj = error.errorMsg;
                        mPostHandler.sendMessage(message);
                    }
                });
            }
        });

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the presenter, so
     * queue and progress handling happen there, not on the executor.
     */
    final Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UploadTask.UPLOAD_IMAGE_OK:
                    Message message = Message.obtain();
                    message.what = PostHandler.PUBLISH_PROGRESS;
                    // With three images, after the first success the queue holds 2, so progress is
                    // 1; after the third it holds 0, progress is 3, and the next poll returns
                    // null, which starts the send.
                    message.arg1 = mToUploadImages.size() - mQueue.size();
                    mPostHandler.sendMessage(message);
                    Image target = mQueue.poll();
                    if (target != null) {
                        mExecutor.execute(new UploadTask(target, uploadHandler));
                    } else {
                        mPostHandler.sendEmptyMessage(PostHandler.PUBLISH_IMAGE_OK);
                    }
                    break;
                // Nothing more is polled after a failure, so the images still in the queue are
                // never uploaded.
                case UploadTask.UPLOAD_IMAGE_FAILED:
                    Message messageError = Message.obtain();
                    messageError.what = PostHandler.PUBLISH_ERROR;
                    messageError.obj = "图片上传失败";
                    mPostHandler.sendMessage(messageError);
                    break;
            }
        }
    };

    final HCUploadImageServant uploadImageServant = new HCUploadImageServant();

    /**
     * Uploads one image by its local path unless it already has a URL, and reports only
     * UPLOAD_IMAGE_OK or UPLOAD_IMAGE_FAILED to the given handler.
     */
    class UploadTask implements Runnable {
        static final int UPLOAD_IMAGE_OK = 10000;
        static final int UPLOAD_IMAGE_FAILED = 10001;
        Image targetImage;
        Handler uploadHandler;

        public UploadTask(Image image, Handler handler) {
            this.targetImage = image;
            this.uploadHandler = handler;
        }

        @Override
        public void run() {
            String image = targetImage.getPath();

            if (TextUtils.isEmpty(targetImage.getUrl())) {
                uploadImageServant.uploadImage(image, new ResponseListener<NetModel<UploadImageResult>>() {

                    @Override
                    public void onReceiveData(NetModel<UploadImageResult> publishPACSerant, EDataFrom EDataFrom, Object o_) {

                        // A null response or a non-zero return code counts as a failed upload.
                        if (publishPACSerant == null || publishPACSerant.getReturnCode() != 0) {
                            uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
                            return;
                        }

                        UploadImageResult resultBean = publishPACSerant.getResult();
                        if (resultBean != null) {
                            // The URL is stored on the Image object itself, so a later publish
                            // with the same objects skips images that already uploaded.
                            targetImage.setUrl(resultBean.getUrl());
                            uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_OK);
                        } else {//图片上传失败
                            uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object o_) {
                        super.onFailure(error, o_);
                        LogUtil.e(error.toString());
                        uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
                    }
                });
            } else {
                // The image already has a URL, so success is reported without a network call and
                // progress still advances.
                uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_OK);
            }
        }
    }


    private PostHandler mPostHandler;

    /**
     * Holds the presenter weakly, so a handler left queued does not keep it alive; once the
     * presenter is collected, incoming messages are dropped.
     */
    class PostHandler extends Handler {
        static final int PUBLISH_START = 1;
        static final int PUBLISH_PROGRESS = 2;
        static final int PUBLISH_IMAGE_OK = 3;
        static final int PUBLISH_SUCCESS = 4;
        static final int PUBLISH_ERROR = 5;

        WeakReference<SuggestionPublishPresenter> presenter;

        public PostHandler(WeakReference<SuggestionPublishPresenter> presenter) {
            this.presenter = presenter;
        }

        public void updatePresenter(WeakReference<SuggestionPublishPresenter> presenter) {
            this.presenter = presenter;
        }

        @Override
        public void handleMessage(Message msg) {
            if (presenter == null || presenter.get() == null) {
                return;
            }
            SuggestionPublishPresenter currentPresenter = presenter.get();

            switch (msg.what) {
                case PostHandler.PUBLISH_START:
                    currentPresenter.onPublishStart(msg.arg1);
                    break;
                case PostHandler.PUBLISH_PROGRESS:
                    currentPresenter.onPublishPhoto(msg.arg1);
                    break;
                case PostHandler.PUBLISH_IMAGE_OK:
                    currentPresenter.send();
                    break;
                case PostHandler.PUBLISH_SUCCESS:
                    @SuppressWarnings("unchecked")
                    T result = (T) msg.obj;
                    currentPresenter.onPublishSuccess(result);
                    break;
                case PostHandler.PUBLISH_ERROR:
                    currentPresenter.onPublishError((String) msg.obj);
                    break;
            }
        }
    }

}
