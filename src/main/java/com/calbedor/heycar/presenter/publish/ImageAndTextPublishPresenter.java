/*
 * Publishes a titled text post with optional photos as one topic: it checks login, title and text,
 * keeps the picked photos, and lets PublishPresenter upload them before the JSON body is built.
 * getImages() chooses which view items get uploaded, and buildJSONObject() later reads those same
 * Image objects from mToUploadImages, whose URLs the uploads have filled in. On success it posts a
 * PublishSuccessEvent on EventBus and closes the activity.
 */
package com.calbedor.heycar.presenter.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageAndTextPublishPresenter extends PublishPresenter<NetModel<String>> implements IPublish.AdditionAction {
    public static final String TAG = "ImageAndTextPublishPresenter";
    private int dyType;

    private HCBaseActivity mActivity;
    private IDynamicPublishView mDynamicPublishView;
    /**
     * Photos added through onPhotoChooseResult; verifyParams counts these, while the upload list
     * itself comes from the view's getImageList().
     */
    private ArrayList<Image> images = new ArrayList<>();
    private ArrayList<IImageItem> imageItems = new ArrayList<>();
    /**
     * Read by beforeSend, hasVideo and getImages; when true, sending is refused and the first view
     * item is left out of the upload.
     */
    private boolean hasVideo;

    private Uri mOriginalUri;
    private long mDraftId;
    private boolean mFromDrafts;
    private int mUid;

    public ImageAndTextPublishPresenter(HCBaseActivity activity, IDynamicPublishView dynamicPublishView) {
        super(activity);
        mActivity = activity;
        mDynamicPublishView = dynamicPublishView;
    }

    @Override
    protected Class getServiceClass() {
        return ImageAndTextPublishPresenter.class;
    }

    @Override
    protected boolean beforeSend() {
        return !hasVideo;
    }

    /**
     * Pushes the kept photo list again so the view shows it when the screen comes back.
     */
    public void onResume() {
        mDynamicPublishView.refreshPhotoList(images);
    }

    public void onLoginComplete() {
    }

    public void onCancelLogin() {
        mActivity.finish();
    }

    @Override
    public boolean verifyParams() {
        boolean pass = false;
        // Login is checked first and returns at once, so only the login toast is shown and the
        // title rules are skipped.
        if(HeyCarUserHelper.getInstance().getUserInfo()==null){
            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请先登录").show();
            return false;
        }
        String title = mDynamicPublishView.getDynamicTitle();
        // Each failed rule shows one toast and leaves pass false; lengths are String.length() char
        // counts, so "abcde" (5) fails the title rule and "abcdef" passes.
        if(TextUtils.isEmpty(title)){
            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入标题").show();
        }else if(title.length() < 6){
            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "您的标题过短，应大于等于6个汉字或12个英文字符！").show();
        }else{
            String dc = mDynamicPublishView.getDynamicContent();
            // Empty text is accepted when at least one photo was picked, but non-empty text must
            // reach 4 chars even with photos: "abc" plus two photos still fails.
            if (TextUtils.isEmpty(dc) && images.size() == 0) {
                AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入内容或添加图片").show();
            } else if (!TextUtils.isEmpty(dc) && dc.length() < 4) {
                AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "您的内容过短，应大于等于4个汉字或8个英文字符！").show();
            } else {
                pass = true;
            }
        }

        return pass;
    }

    @Override
    public void onPublishStart(int max) {
        super.onPublishStart(max);
    }

    @Override
    public void onPublishPhoto(int index) {
        super.onPublishPhoto(index);
    }

    @Override
    public void onPublishSuccess(NetModel<String> result) {
        super.onPublishSuccess(result);
        AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_SUCCESS, "发送成功").show();
        // The event is only posted when the server returned a result; Integer.valueOf needs it to
        // be a decimal integer, otherwise a NumberFormatException is thrown before finish().
        if(!TextUtils.isEmpty(result.getResult())){
            EventButEvents events = new EventButEvents();
            events.setType(0);
            StringBuilder sb = new StringBuilder();
            sb.append(mDynamicPublishView.getDynamicContent());
            // One [图片] marker per view item except the last, e.g. three items in the view list
            // give two markers.
            for (int i = 0; i < mDynamicPublishView.getImageList().size()-1; i++) {
                sb.append("[图片]");
            }
            EventButEvents.PublishSuccessEvent successEvent = new EventButEvents.PublishSuccessEvent();
            successEvent.setSouretype(1);
            successEvent.setContent(sb.toString());
            successEvent.setTitle(mDynamicPublishView.getDynamicTitle());
            successEvent.setObjId(Integer.valueOf(result.getResult()));
            events.setPublishSuccessEvent(successEvent);
            EventBus.getDefault().post(events);
        }
        // Runs whether or not an event was posted, closing the publish screen after success.
        mActivity.finish();
    }

    @Override
    public void onPublishError(String msg) {
        super.onPublishError(msg);
        // super has already dismissed the progress dialog; msg is either the server error text or
        // the image-upload failure text from PublishPresenter.
        AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_FAIL, msg).show();
    }

    public void verifyFinish() {
    }

    public void onPhotoClick(Image item, int type, int position) {
    }

    @Override
    public void addPhotos() {
    }

    public void onBigPhotoResult(int resultCode, Intent data) {
    }

    public void onPhotoChooseResult(int resultCode, Intent data) {
            // A cancelled pick or a missing extra leaves the list unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // This local list shadows the field imageItems; each picked item is cast to Image
                // and appended to images, so a non-Image item would throw ClassCastException.
                ArrayList<IImageItem> imageItems = data.getParcelableArrayListExtra("extra_mode_multi_paths");
                if (imageItems != null) {
                    for (IImageItem item : imageItems) {
                        images.add((Image) item);
                    }
                    mDynamicPublishView.refreshPhotoList(images);
                }
            }
    }

    public void removeImage(Image item, int type, int position) {
        // position is only bounds-checked; removal is by item, so the first element equal to item
        // goes, and type is not used.
        if (images != null && position >= 0 && position < images.size()) {
            images.remove(item);
        }
    }

    @Override
    public boolean hasVideo() {
        return hasVideo;
    }

    @Override
    protected ArrayList<Image> getImages() {
        ArrayList<Image> images = null;
        // Returns null, meaning nothing to upload, unless the view list has at least two items;
        // e.g. [A, B, add] with type -1 on the last becomes [A, B].
        if (mDynamicPublishView.getImageList() != null &&
                mDynamicPublishView.getImageList().size() > 1) {
            // A copy, so trimming below leaves the view's list intact, though both hold the same
            // Image objects that the uploads fill with URLs.
            images = new ArrayList<>(mDynamicPublishView.getImageList());

            // With a video flagged the first item is dropped: [V, A, B] becomes [A, B].
            if (hasVideo) {
                ArrayList<Image> withoutVideos = new ArrayList<>(images.size());
                withoutVideos.addAll(images.subList(1, images.size()));
                images = withoutVideos;
            }

            // The trailing type -1 entry is only removed when more than one item remains, so a
            // single leftover item is kept whatever its type.
            if (images != null && images.size() > 1) {
                int addIndex = images.size() - 1;
                Image image = images.get(addIndex);
                if (-1 == image.getType()) {
                    images.remove(addIndex);
                }
            }
        }
        return images;
    }

    @Override
    protected String buildJSONObject() {
        // Runs inside send() on the presenter's worker thread; without a logged-in user memberid
        // stays 0.
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        int memberid = 0;
        if (userInfo != null) {
            memberid = userInfo.userid;
        }
        JSONObject postJson = new JSONObject();
        // topicmain carries fixed posting fields plus the title and member id, all as strings.
        JSONObject topicmain = new JSONObject();
        GsonUtil.put(topicmain, "source", "APP.CARD");
        GsonUtil.put(topicmain, "informfriends","0");
        GsonUtil.put(topicmain, "title", mDynamicPublishView.getDynamicTitle());
        GsonUtil.put(topicmain, "bbsid", "200058");
        GsonUtil.put(topicmain, "bbs", "o");
        GsonUtil.put(topicmain, "reply_notify_me", "1");
        GsonUtil.put(topicmain, "memberid", String.valueOf(memberid));

        GsonUtil.put(postJson, "topicmain",topicmain);
        // topiccards always starts with the text card (ctype 2), followed by one ctype 1 card per
        // image.
        JSONArray topiccards = new JSONArray();
        JSONObject content = new JSONObject();
        GsonUtil.put(content, "des", mDynamicPublishView.getDynamicContent());
        GsonUtil.put(content, "ctype", "2");
        GsonUtil.put(content, "Angle", "0");
        topiccards.put(content);

        // This is the list getImages() returned in publish(); its entries got their url set by the
        // upload tasks.
        ArrayList<Image> imageSources = mToUploadImages;
        if(imageSources != null && imageSources.size() > 0) {
            for (int i = 0; i < imageSources.size(); i++) {
                JSONObject imageObj = new JSONObject();
                GsonUtil.put(imageObj, "des", "");
                GsonUtil.put(imageObj, "url", imageSources.get(i).getUrl());
                GsonUtil.put(imageObj, "ctype", "1");
                GsonUtil.put(imageObj, "Angle", "0");

                JSONObject imgOtherattributes = new JSONObject();
                // Images without a local path get no card at all, since the put sits inside this
                // branch.
                if (!TextUtils.isEmpty(imageSources.get(i).getPath())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the image size into options without decoding
                    // pixels, which is enough for the width and height attributes.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(imageSources.get(i).getPath(), options);
                    GsonUtil.put(imgOtherattributes, "width", String.valueOf(options.outWidth));
                    GsonUtil.put(imgOtherattributes, "height", String.valueOf(options.outHeight));
                    GsonUtil.put(imageObj, "otherattributes", imgOtherattributes);
                    topiccards.put(imageObj);
                }
            }
        }
        GsonUtil.put(postJson, "topiccards", topiccards);
        return postJson.toString();
    }
}
