/*
 * Tracks the one list video view that is currently playing, with its news entity and video type,
 * and passes it between inline playback, a floating small window and the shared SinglePlayManage
 * player. singlePlay registers a new view, and clearVideoView or closeSmallPlayer drop it; the
 * small-window state reported by SmallPlayerHelper decides whether a clear may go ahead.
 * startSmallPlayer checks overlay permission first, then either opens the small window or shows a
 * permission dialog whose buttons can end in clearing the view. Small-window enablement is read
 * and written through a plugin settings content URI. release closes any open window and discards
 * the helper and the singleton, so the next getInstance builds a new manager.
 */
package com.calbedor.main.article.video;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.video.smallvideo.CustomPermissionDialog;
import com.calbedor.main.article.video.smallvideo.SmallPlayerHelper;
import com.calbedor.main.article.video.smallvideo.SmallWindowPermissionUtils;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.SinglePlayManage;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.helper.PluginDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 列表播放管理
 */
public class ArticlePlayManager {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ArticlePlayManager mInstance;

    /**
     * Set by singlePlay and read by clearVideoView, which ignores a non-normal clear request whose
     * type differs from this one.
     */
    private int curVideoType = VIDEO_TYPE_NORMAL;
    public static final int VIDEO_TYPE_NORMAL = 0;  //普通视频
    public static final int VIDEO_TYPE_AD = 1;  //广告视频
    /**
     * Built lazily in startSmallPlayer on the application context; while it is null, getSmallState
     * reports 0, meaning no small window.
     */
    private SmallPlayerHelper mHelper; //小窗播放
    /**
     * Set only while the overlay-permission prompt is in use; startSmallPlayer dismisses a showing
     * one before it proceeds.
     */
    private Dialog mFloatWindowPermissionDialog;

    private AHVideoBizView curVideoView;
    private BaseNewsEntity curEntity;

    public static ArticlePlayManager getInstance() {
        if (mInstance == null) {
            synchronized (ArticlePlayManager.class) {
                if (mInstance == null) {
                    mInstance = new ArticlePlayManager();
                }
            }
        }
        return  mInstance;
    }

    private ArticlePlayManager(){

    }

    /**
     * 设置普通视频连播控制
     */
    public void singlePlay(AHVideoBizView videoView){
        singlePlay(videoView, VIDEO_TYPE_NORMAL);
    }

    /**
     * 设置广告连播控制
     */
    public void singlePlay(AHVideoBizView videoView, int videoType){
        singlePlay(videoView, null, videoType);
    }

    public void singlePlay(AHVideoBizView videoView, BaseNewsEntity entity, int videoType){
        // Closes any small window and clears the current view first, resetting it only when a
        // different view is being registered, so re-registering the same view does not reset its
        // playback.
        closeSmallPlayer(curVideoView != videoView);
        if (curVideoView != null && curVideoView != videoView){
            curVideoView.resetVideoView();
        }
        curVideoView = videoView;
        curEntity = entity;
        curVideoType = videoType;
    }

    public AHVideoBizView getVideoView(){
        return curVideoView;
    }

    public BaseNewsEntity getEntity(){
        return curEntity;
    }

    /**
     * 清除视频播放状态，true重置，false不重置
     */
    public void clearVideoView(boolean isReset, int videoType, boolean isClearSmall){
        clearVideoView(isReset, true, videoType, isClearSmall);
    }

    /**
     * A normal-type request always passes the type check; other types pass only when they match
     * curVideoType. With isClearSmall false and a small window in any non-zero state, the method
     * returns early, leaving the view attached to that window. isReset controls whether the old
     * view is reset, but the view and entity are forgotten in every case that gets past these
     * checks.
     */
    public void clearVideoView(boolean isReset, boolean isRelease, int videoType, boolean isClearSmall){
        if (videoType != VIDEO_TYPE_NORMAL && videoType != curVideoType){
            return;
        }
        if (isClearSmall) {
            if (mHelper != null)
                mHelper.closeSmallVideo(isReset);
        } else {
            if (getSmallState() != 0){ //如果是小窗播放则不重置
                return;
            }
        }
        if (isReset && curVideoView != null){
            curVideoView.resetVideoView(true, isRelease);
        }
        curVideoView = null;
        curEntity = null;
    }

    /**
     * Returns true only when the entity is a UVideoEntity whose vid equals the vId in the current
     * view's media info. In that case the view goes to SinglePlayManage without being reset and
     * this manager forgets it, so playback continues under the other manager.
     */
    public boolean moveToSinglePlayManager(BaseNewsEntity entity){
        boolean flag = false;
        if (curVideoView != null && entity instanceof UVideoEntity) {
            UVideoEntity videoEntity = (UVideoEntity) entity;
            if (isEqualData(videoEntity.vid, curVideoView.getContentMediaInfo())){
                SinglePlayManage.getInstance().singlePlay(curVideoView, -1);
                curVideoView = null;
                curEntity = null;
                flag = true;
            }
        }
        return flag;
    }

    private boolean isEqualData(String vid, MediaInfo mediaInfo) {
        // An empty vid or null media info never counts as a match.
        if (!TextUtils.isEmpty(vid) && mediaInfo != null) {
            String mediaInfoVid = mediaInfo.mVId;
            if (vid.equals(mediaInfoVid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置小窗状态
     */
    public void setSmallConfig(int issmallvideo){
        // The value is placed in the enable query parameter, so passing 1 requests
        // ".../setsmallwindowenable?enable=1"; the data returned by PluginDataHelper is ignored.
        Uri uri = Uri.parse("content://com.calbedor.plugin.setting.data.settings/setsmallwindowenable?enable=" + String.valueOf(issmallvideo)).buildUpon().build();
        PluginDataHelper.getData(uri);
    }

    /**
     * @return 是否可以显示小窗
     */
    public boolean isCanShowSmall(){
        // Starts from true, so an empty response, a missing result object, an empty shakestate or
        // a JSON parse failure all allow the small window. Only a non-empty shakestate other than
        // "1" gives false: {"result":{"shakestate":"0"}} returns false.
        boolean flag = true;
        Uri uri = Uri.parse("content://com.calbedor.plugin.setting.data.settings/getsmallwindowstate").buildUpon().build();
        String result = PluginDataHelper.getData(uri);
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject obj = new JSONObject(result);
                JSONObject resultObj = obj.optJSONObject("result");
                String smallWindow = "";
                if (resultObj != null){
                    smallWindow = resultObj.optString("shakestate");
                }
                flag = !TextUtils.isEmpty(smallWindow) ? "1".equals(smallWindow) : true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Does nothing when no view is registered. Without overlay permission, playback is paused and
     * stopped before the code either clears the view, when prompting has been switched off, or
     * shows the prompt again.
     */
    public void startSmallPlayer(){
        if (curVideoView != null) {
            if (!SmallWindowPermissionUtils.checkPermission(curVideoView.getContext())){
                if (mFloatWindowPermissionDialog != null && mFloatWindowPermissionDialog.isShowing()){
                    mFloatWindowPermissionDialog.dismiss();
                    mFloatWindowPermissionDialog = null;
                }
                curVideoView.onPause();
                curVideoView.stopPlay();
                if (!SmallWindowPermissionUtils.isShowPermissionDialog()){
                    clearVideoView(true, VIDEO_TYPE_NORMAL, true);
                } else {
                    showPermissionDialog(curVideoView.getHostContext());
                }
            } else {
                if (mFloatWindowPermissionDialog != null && mFloatWindowPermissionDialog.isShowing()) {
                    mFloatWindowPermissionDialog.dismiss();
                }
                if (mHelper == null)
                    mHelper = new SmallPlayerHelper(curVideoView.getContext().getApplicationContext());
                mHelper.showSmallVideo(curVideoView, curEntity);
                mFloatWindowPermissionDialog = null;
            }
        }
    }

    public void closeSmallPlayer(boolean isReset){
        clearVideoView(isReset, VIDEO_TYPE_NORMAL, true);
    }

    public boolean isSmallShowing(){
        return getSmallState() != 0;
    }

    public boolean isNeedRestoreSmall(){
        return getSmallState() == 2;
    }

    /**
     * 0 means no small window; isSmallShowing treats any other value as showing, and
     * isNeedRestoreSmall looks only for 2.
     */
    private int getSmallState(){
        return mHelper == null ? 0 : mHelper.getState();
    }

    public void release(){
        if (isSmallShowing()){
            closeSmallPlayer(true);
        }
        mHelper = null;
        // Callers still holding the old reference keep using the discarded manager; getInstance
        // creates a new one.
        mInstance = null;
    }

    /**
     * Position 0 requests permission and dismisses the dialog, keeping the stopped view
     * registered. Position 1 clears and resets the view. Position 2 first switches off future
     * prompts, so the next denied startSmallPlayer clears the view directly.
     */
    private void showPermissionDialog(final Context context){
        mFloatWindowPermissionDialog = SmallWindowPermissionUtils.showPermissionDialog(context, new CustomPermissionDialog.OnButtonMenuClickListener() {
            @Override
            public void onClickMenuItem(int position, String text) {
                if (position == 0) {
                    SmallWindowPermissionUtils.applyPermission(context);
                    mFloatWindowPermissionDialog.dismiss();
                } else if (position == 1){
                    clearVideoView(true, VIDEO_TYPE_NORMAL, true);
                } else if (position == 2){
                    SmallWindowPermissionUtils.setIsShowPermissionDialog(false);
                    clearVideoView(true, VIDEO_TYPE_NORMAL, true);
                }
            }
        });
    }
}
