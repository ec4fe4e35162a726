package com.calbedor.heycar.helper.MineSuggestionFeedbackPublis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.heycar.utils.NetUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionImageAndTextPublishPresenter extends SuggestionPublishPresenter<String> implements SuggestionIPublish.AdditionAction {

    private IDynamicPublishView mDynamicPublishView;
    private HCBaseActivity mActivity;
    private boolean hasVideo;
    private ArrayList<Image> images = new ArrayList<Image>();
    private int mUid;
    private int dyType;
    private long mDraftId;
    private boolean mFromDrafts;
    public static final String TAG = "SuggestionImageAndTextPublishPresenter";

    public SuggestionImageAndTextPublishPresenter(HCBaseActivity context, IDynamicPublishView iView) {
        super(context);
        this.mActivity = context;
        this.mDynamicPublishView = iView;

    }

    @Override
    protected Class getServiceClass() {
        return SuggestionImageAndTextPublishPresenter.class;
    }
    @Override
    protected boolean beforeSend() {
        return !hasVideo;
    }

    public void onResume() {
        mDynamicPublishView.refreshPhotoList(images);
    }

    @Override
    public void addPhotos() {
    }

    public void onCancelLogin() {
        mActivity.finish();

    }

    @Override
    public boolean verifyParams() {
        int heycartype = mDynamicPublishView.getfeedbacktype();
        if (heycartype == 0) {
            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "尚未选择问题类型，请填写后再提交").show();
            return false;
        }
        String currentDynamicContent = mDynamicPublishView.getDynamicContent();
        boolean isHasText = !TextUtils.isEmpty(currentDynamicContent);
        if (!isHasText) {
            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "反馈内容不能为空").show();
        }

        return isHasText;
    }

    @Override
    public void onPublishStart(int count) {
        super.onPublishStart(count);
    }

    @Override
    public void onPublishPhoto(int index) {
        super.onPublishPhoto(index);
    }

    @Override
    public void onPublishSuccess(String s) {
        super.onPublishSuccess(s);
        AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_SUCCESS, "感谢反馈 提交成功").show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mActivity != null){
                    mActivity.finish();
                }
            }
        },2000);
    }

    @Override
    public void onPublishError(String errorMsg) {
        super.onPublishError(errorMsg);
            AHToastUtil.makeText(mActivity, AHCustomToast.TOAST_TYPE_FAIL, errorMsg).show();
    }

    public void onBigPhotoResult(int resultCode, Intent data) {

    }

    public void onPhotoChooseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<IImageItem> imagePhotoList = data.getParcelableArrayListExtra("extra_mode_multi_paths");
        if (imagePhotoList == null) {
            return;
        }
        for (IImageItem item : imagePhotoList) {
            images.add((Image) item);
        }
        mDynamicPublishView.refreshPhotoList(images);


    }


    public void removeImage(Image image, int where, int position) {
        if (null != images && position >= 0 && position < images.size()) {
            images.remove(image);
        }

    }

    @Override
    public boolean hasVideo() {
        return hasVideo;
    }


    @Override
    protected ArrayList<Image> getImages() {
        ArrayList<Image> imageSources = null;
        if(mDynamicPublishView.getImageList() == null || mDynamicPublishView.getImageList().size() <= 1){
            return imageSources;
        }
        imageSources = new ArrayList<>(mDynamicPublishView.getImageList());
        if (hasVideo == true) {
            ArrayList<Image> list = new ArrayList<>(imageSources.size());
            list.addAll(imageSources.subList(1, imageSources.size()));
            imageSources = list;
        }
        if(imageSources != null && imageSources.size() > 1){
            int lastindex = imageSources.size() -1;
            if(-1 == imageSources.get(lastindex).getType()){
                imageSources.remove(lastindex);
            }
        }
        return imageSources;
    }
    @Override
    protected String buildJSONObject() {
            UserInfo currentUser = HeyCarUserHelper.getInstance().getUserInfo();
            int memberid = currentUser.userid;
            ArrayList<Image> imageSources = mToUploadImages;

        JSONObject commonTopicObject = new JSONObject();
        GsonUtil.put(commonTopicObject, "describe", mDynamicPublishView.getDynamicContent());
        GsonUtil.put(commonTopicObject, "contactinformation", mDynamicPublishView.getDynamicTitle());
        GsonUtil.put(commonTopicObject, "feedbacktype", mDynamicPublishView.getfeedbacktype());
        GsonUtil.put(commonTopicObject, "deviceinformation", Build.BRAND);
        GsonUtil.put(commonTopicObject, "systemversions", "android" + Build.VERSION.RELEASE);
        GsonUtil.put(commonTopicObject, "heycarversions", getVersionName(mActivity));
        GsonUtil.put(commonTopicObject, "memberId", memberid);
        GsonUtil.put(commonTopicObject, "networkstate", NetUtil.getNetworkState(mActivity));
        GsonUtil.put(commonTopicObject, "nickname", currentUser.NickName);


        JSONArray imageArry = new JSONArray();
        if (imageSources != null && imageSources.size() > 0) {
            for (int i = 0; i < imageSources.size(); i++) {
                JSONObject imageobject = new JSONObject();
                int outHeight = 0;
                int outWidth = 0;

                if (!TextUtils.isEmpty(imageSources.get(i).getPath())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageSources.get(i).getPath(), options);
                    outHeight = options.outHeight;
                    outWidth = options.outWidth;
                }
                GsonUtil.put(imageobject, "width", outWidth);
                GsonUtil.put(imageobject, "Height", outHeight);
                GsonUtil.put(imageobject, "imgURL", imageSources.get(i).getUrl());
                imageArry.put(imageobject);
            }
        }
        GsonUtil.put(commonTopicObject, "imgstrs", imageArry);
        return commonTopicObject.toString();
    }
        public static String getVersionName(Context context) {
            String versionName = "";
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            }catch (Exception e){
                e.printStackTrace();
            }
            return versionName;
        }
}
