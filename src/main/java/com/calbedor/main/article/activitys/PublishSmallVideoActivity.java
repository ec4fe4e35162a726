/*
 * Shows the page for publishing a recorded short video. It reads the cover image path, video path
 * and other parameters from the launching intent's data URI, shows the cover, copies those values
 * onto the shared SmallVideoPublishSingleton and starts a location lookup. Location state comes
 * either from the LocationHandler callbacks or from a LocationListActivity result, and lands in
 * mLocationJson and locationSuccess. Those two fields decide what the location row and the delete
 * button do. Publishing passes the network type, video path, title and mLocationJson to the
 * singleton's upload, then closes the record/edit stack and this page. A global-layout listener
 * scrolls a root view so the title area stays above the soft keyboard, and onDestroy releases the
 * location client and removes that listener.
 */
package com.calbedor.main.article.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.view.LocationHandler;
import com.calbedor.main.article.bean.CarFriendLocationBean;
import com.calbedor.main.article.entry.PublishSmallVideoSchemeParamEntity;
import com.calbedor.main.article.presenter.SmallVideoPublishSingleton;
import com.calbedor.main.article.pvpoint.PVPublishSmallVideoUtil;
import com.calbedor.main.article.smallvideo.SmallVideoPvUtils;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.view.EditTextPreIme;
import com.calbedor.mainlib.business.view.dialog.AHAlertDialog;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.net.dns.util.NetUtil;
import com.calbedor.video.utils.AHVideoRecordActivityStack;

import org.json.JSONObject;

/**
 * Function: 发布小视频页
 */

public class PublishSmallVideoActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Query parameter names read from the data URI in getSchemeParam; the other parameters are
     * read under literal names there.
     */
    private final static String VIDEOPATH = "videopath";
    private final static String IMAGEPATH = "imagepath";

    private ImageView mBackImageView;
    private TextView mPublishTextView;
    private EditTextPreIme mTitleEditText;
    private TextView mMapContentTextView;
    private AHImageView mBackgrandImageView;
    private RelativeLayout mrLocationRelativeLayout;
    private ImageView mDeleteImageView;
    private LocationHandler mLocationHandler;
    /**
     * JSON of the location sent with publish; it stays null until a fix, a picker result or a
     * delete sets it, and publish passes it on as is.
     */
    private String mLocationJson;
    /**
     * Null when the intent has no data URI or the URI has no host; otherwise every string field is
     * at least "".
     */
    private PublishSmallVideoSchemeParamEntity mSchemeParam;
    /**
     * moveRoot is the view SoftKeyBoardListener scrolls, and moveView is the view whose bottom
     * edge it keeps above the keyboard.
     */
    private View moveRoot;
    private View moveView;
    private ViewTreeObserver.OnGlobalLayoutListener mSoftKeyBoardListener;
    /**
     * True only after a non-null fix from LocationHandler, and reset by onError or the settings
     * dialog. It switches the location row between opening the picker and retrying, and the delete
     * button between the arrow icon and being hidden.
     */
    private boolean locationSuccess  = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been set; views are then found before initData and the listeners use them.
        setActivityStyle();
        setContentView(R.layout.activity_publish_small_video);
        initView();
        initData();
        setOnClickListener();
    }

    private void setActivityStyle(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The keyboard pans rather than resizes the window; SoftKeyBoardListener adds its own
        // scrolling on top of this.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.iv_back);
        mPublishTextView = (TextView) findViewById(R.id.tv_publish);
        mTitleEditText = (EditTextPreIme) findViewById(R.id.et_title);
        mMapContentTextView = (TextView) findViewById(R.id.tv_map_content);
        mBackgrandImageView = (AHImageView) findViewById(R.id.iv_backgrand);
        mDeleteImageView = (ImageView) findViewById(R.id.iv_del);
        mrLocationRelativeLayout = (RelativeLayout) findViewById(R.id.rl_location);
        mrLocationRelativeLayout.setEnabled(false);
        moveRoot = findViewById(R.id.move_root);
        moveView = findViewById(R.id.move_view);
    }


    private void initData(){
        // May return null, so the block below is skipped and the cover and singleton are left
        // untouched.
        mSchemeParam = getSchemeParam(getIntent());
        initLocationHandler();
        // Passing true skips the location-off dialog, so the client starts at page open even when
        // system location is off.
        startLocation(true);
        if(mSchemeParam != null){
            // The scale type is chosen from the image's size before the image is set on the view.
            processScaleType(mSchemeParam.getImagePath());
            mBackgrandImageView.setLocalImagePath(mSchemeParam.getImagePath());
            // The publish singleton keeps the paths, source and topic id alongside the upload it
            // performs from the publish button.
            SmallVideoPublishSingleton.getInstance().setmVideoPath(mSchemeParam.getVideoPath());
            SmallVideoPublishSingleton.getInstance().setmSource(mSchemeParam.getSource());
            SmallVideoPublishSingleton.getInstance().setmImagePath(mSchemeParam.getImagePath());
            SmallVideoPublishSingleton.getInstance().topicid = mSchemeParam.topicid;
        }

    }

    /**
     * Shows the settings prompt only on a user retry (firstLocation false) with system location
     * off. For example, startLocation(false) with location off shows the dialog and starts
     * nothing. Every other call starts the client, and its result arrives through the listener
     * built in initLocationHandler.
     */
    private void startLocation(boolean firstLocation){
        if(!checkLocationPermission()&&!firstLocation){
            AHAlertDialog.Builder builder= new AHAlertDialog.Builder(this);
            builder.setMessage("请您在系统【设置】中 打开【定位】功能");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                    locationSuccess = false;
                }
            });
            builder.show();
        }else{
            mLocationHandler.initLocationClient();
        }
    }

    private boolean checkLocationPermission(){

        boolean result = true;

        // On SDK 19 and later, LOCATION_MODE_OFF or a missing setting count as no location. Older
        // systems count an empty allowed-providers string as no location.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF){
                    result =  false;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                result =  false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                result = false;
            }
        }
        return result;

    }

    private void setOnClickListener(){
        mBackImageView.setOnClickListener(this);
        mPublishTextView.setOnClickListener(this);
        mDeleteImageView.setOnClickListener(this);
        mrLocationRelativeLayout.setOnClickListener(this);
        mTitleEditText.setFilters(new InputFilter[]{new MaxTextLengthFilter()});
        // Registered once per activity here and removed from moveRoot in onDestroy.
        addSoftKeyBoardListener(moveRoot, moveView);
    }

    public void removeSoftKeyBoardListener(@NonNull View view) {
        if (mSoftKeyBoardListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mSoftKeyBoardListener);
        }
    }

    public void addSoftKeyBoardListener(View view,View target) {
        // Kept in a field so removeSoftKeyBoardListener can detach the same instance.
        mSoftKeyBoardListener = new SoftKeyBoardListener(view,target);
        view.getViewTreeObserver().addOnGlobalLayoutListener(mSoftKeyBoardListener);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // The first choice rescans the video path into the media store, then closes the
            // record/edit stack and this page. The second choice finishes only this page.
            AHCustomDialog.showOKAndCancelDialog(PublishSmallVideoActivity.this, null,
                    "要返回编辑页吗？", "保存并退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MediaScannerConnection.scanFile(AHBaseApplication.getContext(), new String[]{mSchemeParam.getVideoPath(), ""}, null, null);
                            AHVideoRecordActivityStack.finishRecordAndEditActivityStack();
                            PublishSmallVideoActivity.this.finish();
                        }
                    }, "返回编辑页", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PublishSmallVideoActivity.this.finish();
                        }
                    }).applyTitleStyleToMessage();
        } else if (id == R.id.tv_publish) {
            // Publish does not wait for the upload: it logs, hands title and mLocationJson to the
            // singleton, then closes the record/edit stack and this page.
            SmallVideoPvUtils.HeyCarSmallVideoPublishClickPv(""+ HeyCarUserHelper.getInstance().getUserInfo().userid);
            String netmode = NetUtil.getNetworkType(this);
            PVPublishSmallVideoUtil.pvPublishClick(mSchemeParam.getDetail_source());
            SmallVideoPublishSingleton.getInstance().uploadAndPublishSmallVideo(netmode, mSchemeParam.getVideoPath(), mTitleEditText.getText().toString(), mLocationJson);
            AHVideoRecordActivityStack.finishRecordAndEditActivityStack();
            finish();
        } else if (id == R.id.iv_del) {
            // Clearing sends a location built from a fresh bean, so publish carries an empty
            // location instead of the previous one.
            mMapContentTextView.setText("您的位置");
            mLocationJson = generPostLocationJson(new CarFriendLocationBean());
            // With a fix the button stays and shows the arrow for picking again; without one it is
            // hidden.
            if(locationSuccess){
                mDeleteImageView.setBackground(null);
                mDeleteImageView.setBackground(getResources().getDrawable(R.drawable.icon_short_video_arrowright));
            }else{
                mDeleteImageView.setVisibility(View.GONE);
            }
        } else if (id == R.id.rl_location) {
            // With a fix, opens the picker under request code 1, which onActivityResult matches;
            // otherwise it retries and may show the settings dialog.
            if(locationSuccess){
                Intent intent = new Intent(this,LocationListActivity.class);
                startActivityForResult(intent,1);
            }else{
                mMapContentTextView.setText("定位中");
                startLocation(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 with showlocation false clears the location the same way the delete button
        // does after a fix.
        if(requestCode == 1&&resultCode == 5&&data!= null){
            boolean isShowLocation = data.getBooleanExtra("showlocation",false);
            if(!isShowLocation){
                mMapContentTextView.setText("您的位置");
                mDeleteImageView.setBackground(null);
                mDeleteImageView.setBackground(getResources().getDrawable(R.drawable.icon_short_video_arrowright));
                mLocationJson = generPostLocationJson(new CarFriendLocationBean());
            }
        }
        // Result code 4 carries the picked place; the "poild" extra fills the bean's poiid.
        if(requestCode == 1&&resultCode == 4&&data!= null){
            CarFriendLocationBean locationBean = new CarFriendLocationBean();
            locationBean.address = data.getStringExtra("address");
            locationBean.lat = data.getStringExtra("lat");
            locationBean.lng = data.getStringExtra("lng");
            locationBean.poiid = data.getStringExtra("poild");
            locationBean.postcode = data.getStringExtra("postcode");
            // The JSON is replaced even when address is empty; only the label and close icon wait
            // for a non-empty address.
            mLocationJson = generPostLocationJson(locationBean);
            if(!TextUtils.isEmpty(data.getStringExtra("address"))){
                mMapContentTextView.setText(data.getStringExtra("address"));
                mDeleteImageView.setBackground(null);
                mDeleteImageView.setBackground(getResources().getDrawable(R.drawable.close_map));
            }
        }
    }


    /**
     * putOpt skips null values, so bean fields left null are left out of the JSON, while poild is
     * always written, as "" when null. Any exception gives back "".
     */
    public String generPostLocationJson(CarFriendLocationBean locationBean){
        String json = "";
        try {
            JSONObject postInfoJson = new JSONObject();
            postInfoJson.putOpt("code", locationBean.postcode);
            postInfoJson.putOpt("poild", locationBean.poiid != null ? locationBean.poiid : "");
            postInfoJson.putOpt("lat", locationBean.lat);
            postInfoJson.putOpt("lon", locationBean.lng);
            postInfoJson.putOpt("address",locationBean.address);
            json = postInfoJson.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return json ;
    }

    private void initLocationHandler(){
        mLocationHandler = new LocationHandler(this, new LocationHandler.ILocationListener() {

            @Override
            public void onComplete(AHLocation location) {
                // A null fix is ignored, so the label and flags keep their earlier state.
                if(location!= null){
                    locationSuccess = true;
                    mLocationJson = locationToJson(location);
                    mMapContentTextView.setText(location.getAddrStr());
                    mDeleteImageView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(AHLocation location) {
                // A failure hides the delete button and makes the next row click retry location
                // instead of opening the picker.
                locationSuccess = false;
                mMapContentTextView.setText("定位失败");
                mDeleteImageView.setVisibility(View.GONE);
            }

            @Override
            public void onClickOK(int cityId, String cityName) {

            }
        });
    }

    /**
     * Uses the same keys as generPostLocationJson, so mLocationJson has one shape whether it came
     * from a fix or from the picker; poild is always empty here.
     */
    private String locationToJson(AHLocation  locationBean){
        String json = "";
        try {
            JSONObject postInfoJson = new JSONObject();
            postInfoJson.putOpt("code", locationBean.getCityCode());
            postInfoJson.putOpt("poild", "");
            postInfoJson.putOpt("lat", locationBean.getLatitude());
            postInfoJson.putOpt("lon", locationBean.getLongitude());
            postInfoJson.putOpt("address",locationBean.getAddrStr());
            json = postInfoJson.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Watches the window's visible frame to detect the keyboard, and scrolls root so the bottom of
     * view sits at the visible bottom.
     */
    private class SoftKeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener{

        private View root;
        private View view;
        int lastHeight = 0;
        SoftKeyBoardListener(View root, View target){
            this.root = root;
            this.view  = target;
        }
        int lastBottom = -1;
        @Override
        public void onGlobalLayout() {
            Rect windowVisibleDisplayFrame = new Rect();
            root.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
            // The first layout only records the baseline bottom; no scrolling happens then.
            if(lastBottom == -1){
                lastBottom = windowVisibleDisplayFrame.bottom;
            }else{

                // A shrinking bottom means the keyboard appeared. For example, view bottom at 1500
                // and visible bottom falling from 1920 to 1200 give offset 300, so root scrolls up
                // by 300.
                if(windowVisibleDisplayFrame.bottom < lastBottom){
                    int[] xy = new int[2];
                    view.getLocationInWindow(xy);
                    int y = xy[1] + view.getHeight();
                    int offset = y - windowVisibleDisplayFrame.bottom;
                    lastHeight = offset;
                    root.scrollTo(0, offset);
                }else if(windowVisibleDisplayFrame.bottom > lastBottom){
                    root.scrollTo(0, 0);
                }
                // The baseline follows each change, so the next comparison is against the latest
                // frame.
                if(windowVisibleDisplayFrame.bottom != lastBottom){
                    lastBottom = windowVisibleDisplayFrame.bottom;
                }
            }

        }
    }

    /**
     * Caps the title at 60, measured by StringUtil.calculateLength over the existing text.
     */
    public class MaxTextLengthFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // res is the room left: 60 minus the measured length of dest, not counting the span
            // being replaced. For example, 55 measured, nothing replaced and 10 typed chars give
            // res 5, so a toast shows and the first 5 chars are kept.
            int res = (int) (60 - (StringUtil.calculateLength(dest.toString()) - (dend - dstart)));

            if (res < end - start) {
                AHCustomToast.makeTextShow(PublishSmallVideoActivity.this,AHCustomToast.TOAST_TYPE_PLAIN_TEXT,"最大只能输入60字");
            }
            // Full text drops all input; partial room keeps a prefix of raw chars; returning null
            // accepts the input unchanged.
            if (res <= 0) {
                return "";
            } else if (res < end - start) { // 截取 source 符合 maxLength 的部分.
                return source.subSequence(start, start + res);
            } else { // Accept original.
                return null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PVPublishSmallVideoUtil.pvPublishSmallVideoPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PVPublishSmallVideoUtil.pvPublishSmallVideoPageEnd();
        // Hides the keyboard whenever the page pauses, including when the picker opens.
        if (mTitleEditText != null) {
            InputMethodManager imm = (InputMethodManager) mTitleEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTitleEditText.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and clears the handler reference.
        if(mLocationHandler!= null){
            mLocationHandler.locationRelease();
            mLocationHandler = null;
        }
        removeSoftKeyBoardListener(moveRoot);
    }

    /**
     * Returns null when there is no intent, no data URI or no host. Absent or empty string
     * parameters become "". topicid is left unset when absent, empty or the literal "null".
     */
    public PublishSmallVideoSchemeParamEntity getSchemeParam(Intent intent){
        PublishSmallVideoSchemeParamEntity mVideoSchemeParamEntity = new PublishSmallVideoSchemeParamEntity();
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }
        if (uri != null && uri.getHost() != null) {
            String imagePath = uri.getQueryParameter(IMAGEPATH);
            if(!TextUtils.isEmpty(imagePath)&& imagePath!= null){
                mVideoSchemeParamEntity.setImagePath(imagePath);
            }else{
                mVideoSchemeParamEntity.setImagePath("");
            }

            String videoPath = uri.getQueryParameter(VIDEOPATH);
            if(!TextUtils.isEmpty(videoPath)&& videoPath!= null){
                mVideoSchemeParamEntity.setVideoPath(videoPath);
            }else{
                mVideoSchemeParamEntity.setVideoPath("");
            }
            String source = uri.getQueryParameter("source");
            if(!TextUtils.isEmpty(source)&& source!= null){
                mVideoSchemeParamEntity.setSource(source);
            }else{
                mVideoSchemeParamEntity.setSource("");
            }
            String detail_source = uri.getQueryParameter("detail_source");
            if(!TextUtils.isEmpty(detail_source)&& detail_source!= null){
                mVideoSchemeParamEntity.setDetail_source(detail_source);
            }else{
                mVideoSchemeParamEntity.setDetail_source("");
            }

            String topicid = uri.getQueryParameter("topicid");
            if(!TextUtils.isEmpty(topicid)&& topicid!= null && !"null".equals(topicid)){
                mVideoSchemeParamEntity.topicid = topicid;
            }
        }else{
            mVideoSchemeParamEntity = null;
        }
        return mVideoSchemeParamEntity;
    }

    private void processScaleType(String imagePath) {
        // A null view or an empty path leaves the scale type unchanged, and any exception from
        // reading the size does too.
        if (mBackgrandImageView != null && !TextUtils.isEmpty(imagePath)) {
            try {
                int[] imageSize = ImageUtils.getImgSize(imagePath);
                // Index 1 of getImgSize's result is taken as width and index 0 as height. Wider
                // than tall uses FIT_CENTER to show the whole image; otherwise CENTER_CROP fills
                // the view.
                int width = imageSize[1];
                int height = imageSize[0];
                if (width > height) {
                    mBackgrandImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    mBackgrandImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
