/*
 * Drives publishing as a chain: validate, upload each picture one after another, then send the
 * post, with a progress dialog shown throughout. publish puts the subclass's image list into a
 * queue and runs one UploadTask at a time on a single background thread. Each upload reports to
 * uploadHandler, which records progress and then either starts the next upload or, once the queue
 * is empty, triggers send. send builds the subclass's form and calls the publish service off the
 * main thread. Results from every stage reach the Callback methods through PostHandler, which
 * holds the presenter only weakly.
 */
package com.calbedor.heycar.presenter.TopicAndPicpublish;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.dialog.AHLoadingDialog;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.entity.UploadImageResult;
import com.calbedor.heycar.servant.HCSendImageAndTextServant;
import com.calbedor.heycar.servant.HCUploadImageServant;
import com.calbedor.heycar.servant.PublishPACSerant;
import com.calbedor.heycar.servant.PublishPicAndContentSeravnt;
import com.calbedor.heycar.utils.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.facebook.react.bridge.UiThreadUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public abstract class PublishPresenter<T> implements IPublish.Prepare,  IPublish.Send, IPublish.Callback<T>{
    /**
     * Shared between publish, uploadHandler and the subclass's form builder. The Image objects are
     * the same ones getImages returned, so urls set by the uploads show up in the form.
     */
    ArrayList<Image> mToUploadImages;
    /**
     * Images still waiting to upload; comparing its size with mToUploadImages gives the progress
     * count.
     */
    Queue<Image> mQueue;
    /**
     * A single thread, so the uploads and the send step run one at a time, in the order they were
     * submitted.
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    protected AHLoadingDialog mLoadingDialog;

    protected HCBaseActivity mActivity;


    /**
     * Must be built on a thread with a Looper, normally the main thread, because both handlers
     * bind to the constructing thread's Looper. createSendDialog runs here after mActivity is set,
     * so an override sees the activity but not the subclass's own fields, which are not yet
     * initialised.
     */
    public PublishPresenter(HCBaseActivity activity) {

        mActivity = activity;
        mLoadingDialog = createSendDialog();
        // Back presses cannot close the dialog, so it stays up until the success, error or
        // missing-topic path dismisses it.
        mLoadingDialog.setCancelable(false);
        mPostHandler = new PostHandler(new WeakReference<PublishPresenter>(this));

    }

    private HCSendImageAndTextServant mHCSendImageAndTextServant = new HCSendImageAndTextServant();
    final HCUploadImageServant uploadImageServant = new HCUploadImageServant();
    protected abstract Class getServiceClass() ;
    protected abstract ArrayList<Image> getImages();

    /**
     * Stops silently if verifyParams fails. With images, the dialog's max becomes the image count,
     * progress starts at 0 and the first upload begins. With no images, send runs right away with
     * a max of 0.
     */
    public void publish() {
        if (!verifyParams()) return;

        mToUploadImages = getImages();

        if (null != mToUploadImages && !mToUploadImages.isEmpty()) {

            // Uses a separate queue so that mToUploadImages keeps the full count for progress.
            mQueue = new LinkedList<>(mToUploadImages);
            final Image target = mQueue.poll();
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

    /**
     * Runs on the constructing thread's Looper, so queue access here and in publish stays on one
     * thread.
     */
    final Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UploadTask.UPLOAD_IMAGE_OK:
                    final Message message = Message.obtain();
                    message.what = PostHandler.PUBLISH_PROGRESS;
                    // Counts finished uploads. With three images, after the first succeeds the
                    // queue holds two, so progress is 1.
                    message.arg1 = mToUploadImages.size() - mQueue.size();
                    mPostHandler.sendMessage(message);

                    final Image target = mQueue.poll();
                    if (target == null) {
                        mPostHandler.sendEmptyMessage(PostHandler.PUBLISH_IMAGE_OK);
                    } else {
                        mExecutor.execute(new UploadTask(target, uploadHandler));
                    }



                    break;
                // A failure ends the chain: no further upload is queued, and the dialog closes
                // through onPublishError.
                case UploadTask.UPLOAD_IMAGE_FAILED:
                    Message messageError = Message.obtain();
                    messageError.what = PostHandler.PUBLISH_ERROR;
                    messageError.obj = "图片上传失败";
                    mPostHandler.sendMessage(messageError);
                    break;
                default:
                    break;
            }

        }


    };


    @Override
    public void onPublishStart(final int totalImagesCount) {
        mLoadingDialog.setMax(totalImagesCount);
        mLoadingDialog.show();
    }

    @Override
    public void onPublishPhoto(final int currentPhotoIndex) {
        int maxCount = mLoadingDialog.getMax();
        mLoadingDialog.update(currentPhotoIndex);

    }

    @Override
    public void onPublishSuccess(T result) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onPublishError(String errorMsg) {
        mLoadingDialog.dismiss();
    }



    protected boolean beforeSend() {
        return true;
    }

    private PostHandler mPostHandler;

    /**
     * Turns stage messages into Callback calls on the presenter. Messages that arrive after the
     * presenter has been garbage-collected are dropped.
     */
    class PostHandler extends Handler {
        static final int PUBLISH_START = 1;
        static final int PUBLISH_PROGRESS = 2;
        static final int PUBLISH_IMAGE_OK = 3;
        static final int PUBLISH_SUCCESS = 4;
        static final int PUBLISH_ERROR = 5;

        WeakReference<PublishPresenter> presenter;

        public PostHandler(WeakReference<PublishPresenter> presenter) {
            this.presenter = presenter;
        }

        public void updatePresenter(WeakReference<PublishPresenter> presenter) {
            this.presenter = presenter;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == presenter || null == presenter.get()) {
                return;
            }

            PublishPresenter presenter = this.presenter.get();
            switch (msg.what) {
                case PUBLISH_START:
                    presenter.onPublishStart(msg.arg1);
                    break;
                case PUBLISH_PROGRESS:
                    presenter.onPublishPhoto(msg.arg1);
                    break;
                case PUBLISH_IMAGE_OK:
                    presenter.send();
                    break;
                case PUBLISH_SUCCESS:
                    // The success payload travels as a Serializable in the message bundle, and
                    // subclasses receive it as their T, so they are typed on PublishPACSerant, as
                    // ImageAndTextPublishPresenter is.
                    PublishPACSerant p = (PublishPACSerant)msg.getData().getSerializable("successInfo");
                    presenter.onPublishSuccess(p);
                    break;
                case PUBLISH_ERROR:
                    presenter.onPublishError((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    protected AHLoadingDialog createSendDialog() {
        return new AHLoadingDialog(mActivity);
    }

    public boolean isVideoPermitted() {
        return false;
    }

    @Override
    public void send() {

        mExecutor.execute(new Runnable() {
            private Map<String, String> map;

            @Override
            public void run() {

                try{
                    map = buildJSONObject();

                }catch (JSONException e) {
                    e.printStackTrace();
                }

                // A JSONException also leaves map null, so both cases end with the dialog closed
                // and a missing-topic toast on the UI thread, and no callback fires.
                if(map == null) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "话题内容缺失,请重新选择").show();
                        }
                    });

                } else {

                    PublishPicAndContentSeravnt publishPicAndContentSeravnt = new PublishPicAndContentSeravnt();
                    publishPicAndContentSeravnt.start(map, new ResponseListener<PublishPACSerant>() {
                        @Override
                        public void onReceiveData(PublishPACSerant publishPACSerant, EDataFrom eDataFrom, Object o) {
                            // Return code 0 counts as success. Any other code becomes a fixed
                            // failure message.
                            if (publishPACSerant.getReturncode() == 0) {
                                int topicid = publishPACSerant.getResult().getTopicid();
                                String msg = String.valueOf(topicid);
                                Message message = Message.obtain();
                                message.what = PostHandler.PUBLISH_SUCCESS;
                                message.obj = msg;
                                Bundle b = new Bundle();
                                b.putSerializable("successInfo",publishPACSerant);
                                message.setData(b);
                                mPostHandler.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = PostHandler.PUBLISH_ERROR;
                                message.obj = "发布失败";
                                mPostHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(AHError error, Object o) {
                            // Network failures pass the error's own message to onPublishError and
                            // are also reported to Bugly as a caught exception.
                            super.onFailure(error, o);
                            Message message = Message.obtain();
                            message.obj = error.errorMsg;
                            message.what = PostHandler.PUBLISH_ERROR;
                            mPostHandler.sendMessage(message);
                            String errorMsg = "上传话题和图文失败:"+"errorFrom:"+error.errorFrom+" errorType:"+error.errorType+" errorcode"+error.errorcode+" errorMsg:"+error.errorMsg;
                            CrashReport.postCatchedException(new Exception(errorMsg));
                        }
                    });
                }
            }
        });
    }




    protected abstract Map<String, String> buildJSONObject() throws JSONException ;

    /**
     * Uploads one image and reports only OK or FAILED to the given handler.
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

            final String image = targetImage.getPath();

            // An image that already has a url counts as uploaded, so a retried publish skips
            // pictures sent earlier. Otherwise the local path is uploaded and the returned url is
            // stored on the image.
            if (TextUtils.isEmpty(targetImage.getUrl())) {
                uploadImageServant.uploadImage(image, new ResponseListener<NetModel<UploadImageResult>>() {
                    @Override
                    public void onReceiveData(NetModel<UploadImageResult> uploadImageResultNetModel, EDataFrom eDataFrom, Object o) {

                        // A null response, a non-zero return code or an empty result all count as
                        // failure.
                        if (uploadImageResultNetModel == null || uploadImageResultNetModel.getReturnCode() != 0) {
                            uploadHandler.sendEmptyMessage(UploadTask.UPLOAD_IMAGE_FAILED);
                            return;
                        }

                        UploadImageResult result = uploadImageResultNetModel.getResult();
                        if (null != result) {
                            targetImage.setUrl(result.getUrl());
                            uploadHandler.sendEmptyMessage(UploadTask.UPLOAD_IMAGE_OK);
                        } else {
                            uploadHandler.sendEmptyMessage(UploadTask.UPLOAD_IMAGE_FAILED);
                        }


                    }


                    @Override
                    public void onFailure(AHError error, Object o) {
                        super.onFailure(error, o);
                        LogUtil.e(error.toString());
                        uploadHandler.sendEmptyMessage(UploadTask.UPLOAD_IMAGE_FAILED);
                        String errorMsg = "上传图片失败:"+"errorFrom:"+error.errorFrom+" errorType:"+error.errorType+" errorcode"+error.errorcode+" errorMsg:"+error.errorMsg;
                        CrashReport.postCatchedException(new Exception(errorMsg));
                    }
                });
            } else {
                uploadHandler.sendEmptyMessage(UPLOAD_IMAGE_OK);

            }

        }
    }

}
