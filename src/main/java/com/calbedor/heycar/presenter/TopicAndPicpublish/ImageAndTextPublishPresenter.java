/*
 * Publishes a text post with optional pictures under a topic, on top of the base presenter's
 * upload-then-send flow. The screen behind IDynamicPublishView supplies the text, topic, location
 * and picture list. This class checks the input, picks which pictures to upload, and builds the
 * request form once the uploads finish. Picked photos are collected in its own images list, which
 * drives the photo grid and the empty-post check, while the upload set is read back from the
 * screen. On success it either hands the topic id back to the calling screen as a result or opens
 * the topic square, and then closes the activity.
 */
package com.calbedor.heycar.presenter.TopicAndPicpublish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.activity.TopicSquareActivity;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.servant.PublishPACSerant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.heycar.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageAndTextPublishPresenter extends PublishPresenter<PublishPACSerant> implements IPublish.AdditionAction {
    public static final String TAG = "ImageAndTextPublishPresenter";

    /**
     * Photos gathered from the picker. They are shown in the grid and checked by verifyParams, but
     * the uploaded set comes from the screen's getImageList instead.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private ArrayList<IImageItem> imageItems = new ArrayList<>();

    private Uri mOriginalUri;
    private IDynamicPublishView mDynamicPublishView;

    public ImageAndTextPublishPresenter(HCBaseActivity mActivity, IDynamicPublishView dynamicPublishView,boolean isBackTopicSquare) {
        super(mActivity);
        // This class declares its own private mActivity, which hides the base field of the same
        // name. super only set the base one, so this line fills the field that the methods here
        // read.
        this.mActivity = mActivity;
        this.mDynamicPublishView = dynamicPublishView;
        // When true, a successful publish returns a result to the caller instead of opening the
        // topic square.
        this.isBackTopicSquare = isBackTopicSquare;
    }

    private boolean mFromDrafts;
    private long mDraftId;
    private boolean hasVideo;
    private boolean isBackTopicSquare;
    private int mUid;

    private String str;
    private String type;
    private int dyType;
    private HCBaseActivity mActivity;



    @Override
    protected Class getServiceClass() {
        return ImageAndTextPublishPresenter.class;
    }

    @Override
    protected boolean beforeSend() {
        // Overrides the base default of true and answers false while a video is attached.
        return !hasVideo;
    }


    /**
     * Re-pushes the picked photos so the grid matches the list after the user returns to the
     * screen.
     */
    public void onResume() {
        //刷新照片选中列表UI
        mDynamicPublishView.refreshPhotoList(images);
    }

    public void onCancelLogin() {
        mActivity.finish();
    }

    /**
     * Passes only when a user is logged in and there is either non-empty text or at least one
     * picked photo. Each failure shows a toast, and publish then stops before any upload starts.
     */
    @Override
    public boolean verifyParams() {
        boolean pass = true;
        HeyCarUserHelper instance = HeyCarUserHelper.getInstance();
        if (instance.getUserInfo() == null) {
            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请先登录").show();
            pass = false;
        } else {
            String dynamicContent = mDynamicPublishView.getDynamicContent();
            if (TextUtils.isEmpty(dynamicContent) && images.size() == 0) {
                AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入内容或添加图片").show();
                pass = false;
            }

        }
        return pass;
    }

    @Override
    public void onPublishStart(int totalImagesCount) {
        super.onPublishStart(totalImagesCount);
    }

    @Override
    public void onPublishPhoto(int currentPhotoIndex) {
        super.onPublishPhoto(currentPhotoIndex);
    }

    @Override
    public void onPublishSuccess(PublishPACSerant result) {
        super.onPublishSuccess(result);

        if (result != null) {
            // Shows the server's own message from the result.
            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, result.getResult().getMsg()).show();
            Intent topicSquareIntent = new Intent();
            Bundle ActivityResultBundle = new Bundle();
            // getTipickId must hold a decimal integer, or Integer.valueOf throws here.
            ActivityResultBundle.putInt("topicSquareId",Integer.valueOf(mDynamicPublishView.getTipickId()) );//话题id
            ActivityResultBundle.putBoolean("topicSquareType",false);//话题或话题广场
            topicSquareIntent.putExtras(ActivityResultBundle);
            topicSquareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With the flag set, the id and a false square-type flag go back to the calling screen
            // under result code 10001. Otherwise the same extras open TopicSquareActivity.
            if (isBackTopicSquare) { //从话题广场跳转过来，要求回调
                mActivity.setResult(10001,topicSquareIntent);
            } else {
                topicSquareIntent.setClass(mActivity, TopicSquareActivity.class);
                mActivity.startActivity(topicSquareIntent);
            }

        }

        // Runs whether or not result is null, so the screen always closes after a success
        // callback.
        mActivity.finish();

    }

    @Override
    public void onPublishError(String errorMsg) {
        super.onPublishError(errorMsg);
        // The base call has already closed the loading dialog; this adds a failure toast with the
        // message passed in.
        AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_FAIL, errorMsg).show();
    }

    public void onPhotoClick(Image image,final int position, int adapterPosition) {
    }


    /**
     * Each picker result is appended, so choosing photos twice keeps the earlier picks. Every
     * returned item is cast to Image, and a null extra leaves both the list and the grid
     * unchanged.
     */
    public void onPhotoChooseResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<IImageItem> imageItemsResult = data.getParcelableArrayListExtra("extra_mode_multi_paths");
            if (imageItemsResult != null) {
                for (IImageItem item : imageItemsResult) {
                    images.add((Image) item);
                }
                mDynamicPublishView.refreshPhotoList(images);
            }
        }


    }


    /**
     * position only guards the range. Removal matches imageItem itself, viewType is not read, and
     * the grid is not refreshed here.
     */
    public void removeImage(Image imageItem, int viewType, int position) {

        if (images == null || position < 0 || position >= images.size())
            return;

        images.remove(imageItem);
    }

    @Override
    public void addPhotos() {

    }

    @Override
    public boolean hasVideo() {
        return hasVideo;
    }

    public void onBigPhotoResult(int resultCode, Intent data) {

    }


    /**
     * Returns null unless the screen's list holds more than one entry, and publish then sends text
     * only. Otherwise the list is copied. With a video attached, its first entry is dropped, and a
     * trailing entry of type -1 is removed while more than one entry remains. For example, a
     * screen list [a, b, c, x] where x has type -1 and there is no video gives [a, b, c], while a
     * single-entry list gives null.
     */
    @Override
    protected ArrayList<Image> getImages() {
        ArrayList<Image> imagePaths = null;
        if (mDynamicPublishView.getImageList() != null && mDynamicPublishView.getImageList().size() > 1) {
            ArrayList<Image> selectList = new ArrayList<>(mDynamicPublishView.getImageList());
            if (hasVideo) {
                imagePaths = new ArrayList<>(selectList.size());
                imagePaths.addAll(selectList.subList(1, selectList.size()));
            } else {
                imagePaths = selectList;
            }

            if (null != imagePaths && imagePaths.size() > 1) {
                final int lastIndex = imagePaths.size() - 1;
                if (-1 == imagePaths.get(lastIndex).getType()) {
                    imagePaths.remove(lastIndex);
                }
            }


        }
        return imagePaths;
    }

    /**
     * Builds the form sent to the publish service: a single field, jsonObject, holding the post as
     * a JSON string. The user id falls back to 0 when no user is logged in.
     */
    @Override
    protected Map<String, String> buildJSONObject() throws JSONException {

        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        int userid = 0;
        if (userInfo != null) {
            userid = userInfo.userid;
        }

        Map<String, String> m = new HashMap<>();

        String topic = mDynamicPublishView.getTipick();
        String dynamicContent = mDynamicPublishView.getNewsTipick();

        // Returns null, which makes send show a missing-topic toast, unless the view's news topic
        // text is the topic wrapped in hashes. For a topic named Cars, it must be exactly #Cars#.
        if (!dynamicContent.equals("#" + topic + "#")) {
            return null;
        }


        // These are the images the upload tasks just finished, each now carrying its server url.
        ArrayList<Image> selectList = mToUploadImages;
        JSONObject jsonObject = new JSONObject();
        GsonUtil.put(jsonObject, "TopicTitle", "APP.CARD");
        GsonUtil.put(jsonObject, "MemberId", String.valueOf(userid));
        GsonUtil.put(jsonObject, "NickName", HeyCarUserHelper.getInstance().getUserInfo().NickName);
        GsonUtil.put(jsonObject, "IP", NetUtil.getIPAddress(true));
        GsonUtil.put(jsonObject, "TipickId", mDynamicPublishView.getTipickId());
        GsonUtil.put(jsonObject, "Refine", "0");
        GsonUtil.put(jsonObject, "TContent", mDynamicPublishView.getDynamicContent());
        GsonUtil.put(jsonObject, "Imgstrs", "");

        GsonUtil.put(jsonObject, "Lbs", mDynamicPublishView.address());

        GsonUtil.put(jsonObject, "Longitude", mDynamicPublishView.longitude());

        GsonUtil.put(jsonObject, "Dimension", mDynamicPublishView.latitude());

        JSONArray jsonArray = new JSONArray();
        // Each image becomes an entry holding its url and pixel size. Width and height stay 0 when
        // the image has no local path.
        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                JSONObject obj = new JSONObject();
                int outHeight = 0, outWidth = 0;
                if (!TextUtils.isEmpty(selectList.get(i).getPath())) {
                    // 只读取图片尺寸，不解码像素
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selectList.get(i).getPath(), options);
                    outHeight = options.outHeight;
                    outWidth = options.outWidth;

                }
                GsonUtil.put(obj, "imgurl", selectList.get(i).getUrl());
                GsonUtil.put(obj, "width", outWidth);
                GsonUtil.put(obj, "height", outHeight);

                jsonArray.put(obj);

            }
        }
        GsonUtil.put(jsonObject, "TopicImages", jsonArray);


        m.put("jsonObject", jsonObject.toString());
        return m;
    }
}
