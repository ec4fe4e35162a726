/*
 * Shows a floating slider and a playlist popup over the current activity's content, and drives
 * speech playback of a list of voice beans through the shared VoicePlayManager. The constructor
 * builds the views and the managers. setData then loads the list through VoicePlayListManager,
 * starts speaking it and opens the popup. Clicks in the popup come back through mPlayStateListener
 * and are handled locally before being forwarded to the external listener. Synthesizer callbacks
 * rewrite each bean's playState and the pause/play icons. isRadioAllClose is shared by the stop,
 * service-destroy, show and dismiss paths, and decides whether closing the popup brings the slider
 * back.
 */
package com.calbedor.mainlib.business.voicesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.voicesdk.base.AbsVoicePlayStateListener;
import com.calbedor.mainlib.business.voicesdk.base.IVoicePlayStateListener;
import com.calbedor.mainlib.business.voicesdk.base.ResourceInterceptListener;
import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;
import com.calbedor.mainlib.business.voicesdk.extend.WindowOuterFloatView;
import com.calbedor.mainlib.business.voicesdk.ui.VoicePlayPopWindow;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音总入口控制类
 */
public class VoicePlayViewHolder {

    private static final String TAG = "VoicePlayViewHolder";

    // 外部播放状态回调
    private IVoicePlayStateListener mVoicePlayStateListener;

    /**
     * Float view added to the activity's content frame; it holds the slider that reopens the
     * popup.
     */
    private WindowOuterFloatView mWindowOuterView;
    private VoicePlayPopWindow mPlayPopWindow;
    /**
     * Anchor passed to the last showRadioWindow call, reused when a slider click reopens the
     * popup.
     */
    private View mParentView;
    private VoicePlayManager mVoicePlayManager;
    private VoicePlayListManager mPlayListManager;

    /**
     * True after the user stops playback or the service is destroyed, and false again once the
     * popup is shown; while it is true, dismissing the popup leaves the slider hidden.
     */
    private boolean isRadioAllClose;
    private Context mContext;

    // PopWindow内播放状态回调
    private IVoicePlayStateListener mPlayStateListener = new AbsVoicePlayStateListener() {

        // Chooses by the manager's current speaking state: while speaking it pauses, otherwise
        // startSpeakingPre(false) resumes or begins. The external listener then hears the matching
        // pause or play click.
        @Override
        public void onClickSwitch() {
            //语音播放状态控制
            //非播放状态下，startSpeaking
            //播放状态下，pauseSpeaking
            boolean isSpeaking = mVoicePlayManager.isSpeaking();
            if (isSpeaking) {
                pauseSpeaking();
                if (mVoicePlayStateListener != null) {
                    mVoicePlayStateListener.onClickPause();
                }
            } else {
                mVoicePlayManager.startSpeakingPre(false);
                if (mVoicePlayStateListener != null) {
                    mVoicePlayStateListener.onClickPlay();
                }
            }
        }


        @Override
        public void onClickStop() {
            // Set before stopping so that, if the popup closes afterwards, the dismiss listener
            // does not show the slider again.
            isRadioAllClose = true;
            stopVoiceServices();
            if (mVoicePlayStateListener != null) {
                mVoicePlayStateListener.onClickStop();
            }
        }

        @Override
        public void onClickRefresh() {
            //刷新直接播放下一页内容
            mPlayListManager.onRefreshPageData();
            // After the list manager moves to its refreshed page, playback restarts on the new
            // beans and the list scrolls back to its first row.
            initVoicePlay();
            scrollToPosition(0);

            if (mVoicePlayStateListener != null) {
                mVoicePlayStateListener.onClickRefresh();
            }
        }


        @Override
        public void onItemClick(int position) {
            startItemPosition(position);
            if (mVoicePlayStateListener != null) {
                mVoicePlayStateListener.onItemClick(position);
            }
        }

        @Override
        public void onItemJumpClick(VoiceResourceManager.VoiceBean voiceBean) {
            // Dismissing fires the popup's dismiss listener, which already reports
            // onPopWindowShow(false). The slider is then shown explicitly before the jump is
            // passed outside.
            dimissWindow();
            setSliderVisiable(true);
            if (mVoicePlayStateListener != null) {
                mVoicePlayStateListener.onItemJumpClick(voiceBean);
            }
        }
    };
    /**
     * Receives synthesizer events for the list started in initVoicePlay. Begin, pause and resume
     * all resync the UI from the manager's state, while completion only logs and the progress,
     * buffering and event callbacks do nothing.
     */
    private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            updateUIPlayState();
            LogUtil.d(TAG, "onSpeakBegin");
        }

        @Override
        public void onBufferProgress(int mPercentForBuffering, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakPaused() {
            updateUIPlayState();
            LogUtil.d(TAG, "onSpeakPaused");
        }

        @Override
        public void onSpeakResumed() {
            updateUIPlayState();
            LogUtil.d(TAG, "onSpeakResumed");
        }

        @Override
        public void onSpeakProgress(int mPercentForPlaying, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            LogUtil.d(TAG, "onCompleted");
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * init runs only when UserHelper reports a current activity that is not finishing; otherwise
     * every view and manager field stays null.
     */
    public VoicePlayViewHolder(){
        Activity activity = UserHelper.getCurrentActivity();
        if(activity != null && !activity.isFinishing()) {
            init(activity);
        }
    }

    /**
     * The float view is attached first, then the popup is built, then the singleton manager and
     * the list manager are set up.
     */
    private void init(Context context){
        mContext = context;
        initRadioView(mContext);
        initPopWindows(mContext);
        initVoiceManager();
        initPlayListManager();
    }

    private void initPlayListManager() {
        mPlayListManager = new VoicePlayListManager();
    }

    private void initVoiceManager() {
        mVoicePlayManager = VoicePlayManager.getInstance();
        // When the playback service reports its destruction, everything is marked closed before
        // dismissing, so the dismiss listener leaves the slider hidden; the slider is then hidden
        // directly.
        mVoicePlayManager.setExtendServiceLiveListener(new VoicePlayService.IServiceLiveListener() {
            @Override
            public void onDestroy() {
                isRadioAllClose = true;
                dimissWindow();
                setSliderVisiable(false);
            }
        });
    }

    private void initPopWindows(Context context){
        mPlayPopWindow = new VoicePlayPopWindow(context);
        mPlayPopWindow.setVoicePlayStateListener(mPlayStateListener);
        mPlayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including those from dimissWindow, and restores the
                // slider unless playback was closed entirely.
                if(!isRadioAllClose){
                    setSliderVisiable(true);
                }

                if (mVoicePlayStateListener != null){
                    mVoicePlayStateListener.onPopWindowShow(false);
                }
            }
        });
    }

    private void initRadioView(Context context){
        mWindowOuterView = new WindowOuterFloatView(context);
        // Match-parent params make the float view cover the whole content frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindowOuterView.setLayoutParams(params);
        Activity activity = (Activity) context;
        if (activity != null && !activity.isFinishing()) {
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            viewGroup.addView(mWindowOuterView);
        }

        mWindowOuterView.setSliderListener(new WindowOuterFloatView.SliderListener() {
            @Override
            public void onSliderVisiable() {

            }

            @Override
            public void AfterSliderVisiable() {

            }

            @Override
            public void AfterSliderGone(boolean isClick) {
                // A slider that goes away because it was clicked opens the popup anchored on
                // mParentView, the view saved by the last showRadioWindow call.
                if(isClick){
                    showRadioWindow(mParentView);
                }
            }

            @Override
            public void onSliderGone() {

            }
        });
    }

    private void stopVoiceServices() {
        mVoicePlayManager.stopVoiceServices();
    }

    private void setSliderVisiable(boolean show){
        // Acts only when the float view's shown state differs from the request, so repeated calls
        // do not repeat the show or hide.
        if(mWindowOuterView != null) {
            if (show) {
                if (!mWindowOuterView.isShow()) {
                    mWindowOuterView.showSlider();
                }
            } else {
                if (mWindowOuterView.isShow()) {
                    mWindowOuterView.hideSlider(false);
                }
            }
        }
    }

    private void showRadioWindow(View parentView) {

        // Cleared here so the next dismissal restores the slider.
        isRadioAllClose = false;
        this.mParentView = parentView;
        mPlayPopWindow.showRadioWindow(mParentView);

        if (mVoicePlayStateListener != null) {
            mVoicePlayStateListener.onPopWindowShow(true);
        }
    }

    private void dimissWindow() {
        if (mPlayPopWindow != null && mPlayPopWindow.isShowing()) {
            mPlayPopWindow.dismiss();
        }
    }

    // 播放语音数据填充
    public void setData(List<VoiceResourceManager.VoiceBean> uploadList){
        mPlayListManager.init(uploadList);
        initVoicePlay();
        // The popup is anchored on the first child of the content frame; initRadioView appended
        // the float view, so unless the frame was empty before, that child is not the float view.
        Activity activity = (Activity) mContext;
        if (activity != null && !activity.isFinishing()) {
            View content = (((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0));
            showRadioWindow(content);
        }
    }

    private void initVoicePlay() {
        List<VoiceResourceManager.VoiceBean> voiceBeanList = mPlayListManager.getVoiceBeans();
        mPlayPopWindow.setData(voiceBeanList);
        // The refresh icon appears only when the list manager reports more than one page.
        mPlayPopWindow.setRefreshIconVisibility(mPlayListManager.getPageCount() > 1);
        // Playback starts from the list manager's current beans with mSynthesizerListener
        // attached, so later synthesizer events drive updateUIPlayState.
        mVoicePlayManager.startSpeaking(voiceBeanList, mSynthesizerListener);
    }

    private void setPlayStatus(boolean hasPause) {
        // hasPause true puts both the popup and the slider in the paused look; false puts them in
        // the playing look.
        mPlayPopWindow.setPlayStatus(hasPause);
        mWindowOuterView.setPlayStatus(hasPause);
    }

    //语音播放状态控制
    private void pauseSpeaking() {
        mVoicePlayManager.pauseSpeaking();
    }

    // 数据模拟
    public void initPlayVoice(){
        // Builds 20 sample beans that share one id, each titled and voiced with the same text plus
        // its index, then marks the UI as playing and hands the beans to setData.
        List<VoiceResourceManager.VoiceBean> voiceBeanList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            VoiceResourceManager.VoiceBean voiceBean1 = new VoiceResourceManager.VoiceBean();
            voiceBean1.id = "915458";
            voiceBean1.title = "我是小秘语音测试" + i;
            voiceBean1.content = "我是小秘语音测试" + i;
            voiceBeanList.add(voiceBean1);
        }
        setPlayStatus(false);
        setData(voiceBeanList);
    }


    private void updateUIPlayState() {
        List<VoiceResourceManager.VoiceBean> voiceBeanList = mPlayListManager.getVoiceBeans();
        // The bean at the manager's item position becomes SPEAKING or SPEAKPAUSE depending on
        // isSpeaking, and every other bean becomes SPEAKSTOP. For example, position 2 while paused
        // gives STOP, STOP, SPEAKPAUSE, STOP and so on. A position outside the list leaves every
        // bean at SPEAKSTOP, and an empty list leaves the UI untouched.
        if (!CollectionUtils.isEmpty(voiceBeanList)) {
            //若服务的 Position 与 listAdapter 的 position 不一致
            for (int j = 0; j < voiceBeanList.size(); j++) {
                VoiceResourceManager.VoiceBean voiceBean = voiceBeanList.get(j);
                if (j == mVoicePlayManager.getItemPosition()) {
                    if (mVoicePlayManager.isSpeaking()) {
                        voiceBean.playState = VoicePlayState.SPEAKING;
                    } else {
                        voiceBean.playState = VoicePlayState.SPEAKPAUSE;
                    }
                } else {
                    voiceBean.playState = VoicePlayState.SPEAKSTOP;
                }
                notifyDataPopWindow();

                boolean hasPause = !mVoicePlayManager.isSpeaking();
                setPlayStatus(hasPause);
            }
        }
    }

    private void notifyDataPopWindow() {
        mPlayPopWindow.notifyDataSetChanged();
    }


    /**
     * 可根据自身业务需求来相应链接点击事件
     */
    public void setResourceInterceptListener(ResourceInterceptListener listener) {
        mVoicePlayManager.setResourceInterceptListener(listener);
    }

    /**
     * 设置外部播放状态回调
     */
    public void setVoicePlayStateListener(IVoicePlayStateListener listener) {
        this.mVoicePlayStateListener = listener;
    }


    /**
     * 更新当前VoiceBean的内容
     */
    public void updateDataContent(String content) {
        mVoicePlayManager.updateDataContent(content);
    }

    /**
     * 通知悬浮窗键盘显隐状态
     */
    public void setKeyboardShow(boolean isKeyboardShow) {
        mWindowOuterView.setKeyboardShow(isKeyboardShow);
    }

    /**
     * 控制列表显隐
     */
    public void setShowContentList(boolean isShowList) {
        mPlayPopWindow.setShowContentList(isShowList);
    }

    /**
     * 设置是否循环播放
     */
    public void setLoopPlay(boolean isPlay) {
        mVoicePlayManager.setLoopPlay(isPlay);
    }

    public int getVoiceCount(){
        return mVoicePlayManager.getVoiceCount();
    }

    /**
     * Position as tracked by the shared manager; it is the same index updateUIPlayState uses to
     * pick the active bean.
     */
    public int getItemPosition(){
        return mVoicePlayManager.getItemPosition();
    }

    public VoiceResourceManager.VoiceBean getCurrentVoiceBean(){
        return mVoicePlayManager.getVoiceBean();
    }

    public boolean isSpeaking(){
        return mVoicePlayManager.isSpeaking();
    }

    public boolean isPause(){
        return mVoicePlayManager.isPause();
    }

    /**
     * 列表滚动到指定位置
     */
    public void scrollToPosition(int position) {
        mPlayPopWindow.scrollToPosition(position);
    }

    public void setPageSize(int pageSize) {
        mPlayListManager.setPageSize(pageSize);
    }

    public void startItemPosition(int position) {
        // Moves playback to the given position in the manager's list; the popup's item-click path
        // calls it before notifying the external listener.
        mVoicePlayManager.startItemPosition(position);
    }

    public void nextItemPosition() {
        mVoicePlayManager.nextItemPosition();
    }

    public void preItemPosition() {
        mVoicePlayManager.preItemPosition();
    }
}
