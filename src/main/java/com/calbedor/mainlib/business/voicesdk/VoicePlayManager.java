/*
 * Singleton that drives text-to-speech for a list of voice items by binding VoicePlayService,
 * keeping its own play-state field, and feeding the current content from VoiceResourceManager to
 * the service. startSpeaking(list, listener) stores the list, then either binds the service, with
 * playback continuing in onServiceConnected, or calls startSpeakingPre directly. startSpeakingPre
 * asks for mobile-data consent through a dialog before the private startSpeaking chooses between
 * resuming and a fresh start. The core synthesizer listener mirrors state to the external listener
 * and, on completion, moves to the next part or item until the list ends. Audio focus,
 * connectivity broadcasts and EventBus events feed pause and resume, and service destruction tears
 * everything down and clears the singleton.
 */
package com.calbedor.mainlib.business.voicesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.voicesdk.base.AbsSpeechOption;
import com.calbedor.mainlib.business.voicesdk.base.ResourceInterceptListener;
import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;
import com.calbedor.mainlib.business.voicesdk.utils.EventBusWrapper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.permission.AHPermissionsUtil;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.List;

/**
 * 文章详情播放语音管理类，处理各项逻辑：播放/暂停/切换等
 *
 */
public class VoicePlayManager extends AbsSpeechOption {

    private static final String TAG = "VoicePlayManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VoicePlayManager mInstance;
    private Context mContext;
    /**
     * Guards register and unregister so the receiver is never registered twice or unregistered
     * when absent.
     */
    private boolean mReceiverTag = false;   //广播接收器是否注册
    private Handler mHandler;
    private AudioManager mAudioManager;
    private VoicePlayState mVoicePlayState; //播放状态
    private VoiceResourceManager mVoiceResourceManager; //播放资源数据管理类
    /**
     * Holds the bindService result and is checked before unbindService.
     */
    private boolean isConnected;    //服务是否已经绑定
    private VoicePlayService mVoicePlayService; //核心服务
    private ServiceConnection mServiceConnection;
    /**
     * Replaced on every non-empty startSpeaking(list, listener) call; the core listener and the
     * pause, resume and stop paths forward events to it.
     */
    private SynthesizerListener mExtendSynthesizerListener; //外抛讯飞回调监听
    /**
     * Last known network type, compared on each connectivity broadcast to detect a Wi-Fi to mobile
     * switch.
     */
    private boolean isWiFi; //WIFI网络标识
    private BroadcastReceiver mNetworkStateReceiver;    //网络监听
    private VoicePlayService.IServiceLiveListener mExtendServiceLiveListener;
    private ResourceInterceptListener mResourceInterceptListener;   //资源拦截处理接口

    // 初始化音频焦点监听
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Gain resumes playback, while loss or transient loss pauses with isAbandon false, so
            // the listener stays registered and a later gain can resume; other changes, such as a
            // ducking loss, are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                onResumeSpeaking();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                onPauseSpeaking(false);
            }
        }
    };

    /**
     * 私有构造方法
     */
    private VoicePlayManager() {
        mContext = PluginContext.getInstance().getContext();
        // Sets up the speech utility before the service creates its synthesizer.
        SpeechUtility.createUtility(mContext, "appid=YOUR_APP_ID");
        mHandler = new Handler(Looper.getMainLooper());
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVoiceResourceManager = new VoiceResourceManager();
        mServiceConnection = new CoreServiceConnection();
        mResourceInterceptListener = new ResourceInterceptListener() {};
        // Seeds isWiFi so the first connectivity broadcast has a previous state to compare
        // against.
        setWIFI(NetUtils.isWifiNet(mContext));
        registerNetStateReceiver(); //登记网络变化侦听
        // Paired with the unregister in onServiceDestroy.
        EventBus.getDefault().register(this);
    }

    public static VoicePlayManager getInstance() {
        // onServiceDestroy resets mInstance to null, so the next call builds a new manager that
        // registers its receiver and EventBus again.
        if (mInstance == null) {
            synchronized (VoicePlayManager.class) {
                if (mInstance == null) {
                    mInstance = new VoicePlayManager();
                }
            }
        }
        return mInstance;
    }

    /**
     *  开启核心Service
     */
    private void startVoiceServices() {
        // BIND_AUTO_CREATE creates the service if needed; playback does not begin here but in
        // onServiceConnected.
        isConnected = mContext.bindService(new Intent(mContext, VoicePlayService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     *  停止核心Service
     */
    public void stopVoiceServices() {
        if (mVoicePlayService != null) {
            if (isConnected) {
                mContext.unbindService(mServiceConnection);
            }
            // Once the service is destroyed, its listener ends in onServiceDestroy, which releases
            // this manager.
            mVoicePlayService.stopSelf();
        }
    }

    /**
     *  绑定核心服务Service
     */
    private class CoreServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because onBind returns a VoicePlayServiceBinder and the service runs
            // in this process.
            mVoicePlayService = ((VoicePlayService.VoicePlayServiceBinder) service).getService();
            if (mVoicePlayService != null) {
                mVoicePlayService.setServiceLiveListener(mServiceLiveListener);
                // Continues the first-bind path of startSpeaking(list, listener) as a new start.
                startSpeakingPre(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the reference; full teardown happens through the service's destroy
            // listener.
            mVoicePlayService = null;
        }
    }

    public void setResourceInterceptListener(ResourceInterceptListener interceptListener) {
        mResourceInterceptListener = interceptListener;
    }

    /**
     * 核心服务销毁监听
     */
    private VoicePlayService.IServiceLiveListener mServiceLiveListener = new VoicePlayService.IServiceLiveListener() {

        @Override
        public void onDestroy() {
            // State becomes SPEAKEND before teardown.
            setVoicePlayState(VoicePlayState.SPEAKEND);
            onServiceDestroy();
        }
    };

    /**
     * 注册网络侦听
     */
    private void registerNetStateReceiver() {
        mNetworkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The check runs on the main thread 2000 ms after the broadcast and reads the
                    // network state at that moment, not from the intent.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isSpeaking = isSpeakingService();
                            // isWifiToMobileNet is evaluated first, so isWiFi is updated on every
                            // broadcast even when nothing is playing.
                            if (isWifiToMobileNet(context) && isSpeaking &&
                                    !SpHelper.isUsedMobileNet()) {//wifi切换为4G网络
                                pauseSpeaking();
                                showTipDialog(false);
                            }
                        }
                    }, 2000);

                }
            }
        };
        if (!mReceiverTag) {
            IntentFilter counterActionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkStateReceiver, counterActionFilter);
            mReceiverTag = true;
        }
    }

    public void startSpeaking(List<VoiceResourceManager.VoiceBean> voiceDataList, SynthesizerListener synthesizerListener) {
        // An empty list is ignored, leaving the previous list and external listener in place.
        if (!CollectionUtils.isEmpty(voiceDataList)) {
            mExtendSynthesizerListener = synthesizerListener;
            mVoiceResourceManager.setVoiceList(voiceDataList);
            if (mVoicePlayService == null) {
                startVoiceServices();
            } else {
                startSpeakingPre(true);
            }
        }
    }

    public void startSpeakingPre(boolean isNewStart) {
        //如果是流量 && 用户没有勾选使用流量提醒，则弹窗提示用户使用了流量
        if (NetUtil.isMobileNet(mContext) && !SpHelper.isUsedMobileNet()) {
            onPauseSpeaking(false);
            showTipDialog(isNewStart);
        } else {
            startSpeaking(isNewStart);
        }

    }

    /**
     * 1：首次直接播放不需要判断是否在播放中
     * 2：如果首次播放失败仍然会存在目前播放的按钮，需要继续播放
     * 3：当首次播放成功，重新点击则更新列表名称
     * 4：暂停播放更新列表名称
     *
     * @param isNewStart 首次播放，当前播放服务不可用，则重新播放
     */
    private void startSpeaking(boolean isNewStart) {
        // With no network, a toast is shown and playback stops.
        if (!NetUtil.CheckNetState()) {
            onNetWorkError();
            return;
        }
        // Resumes only a paused session that the synthesizer still holds; a new start, any other
        // state, or an idle synthesizer restarts the current content.
        if (isPause() && !isNewStart && isSpeakingService()) {//仅仅暂停播放重新回复播放
            resumeSpeaking();
        } else {
            String currentVoiceContent = mVoiceResourceManager.getCurrentVoiceContent();
            // State is reset and the external listener told that playback paused before new
            // content starts.
            setVoicePlayState(VoicePlayState.SPEAKSTOP);
            if (mExtendSynthesizerListener != null) {
                mExtendSynthesizerListener.onSpeakPaused();
            }
            if (TextUtils.isEmpty(currentVoiceContent)) { //如果等于 null 说明key 没有获取到，也是更新UI
                // When the intercept listener takes over, playback stops and a resource request is
                // sent for the current bean's id; otherwise the empty content still goes to
                // startPLay.
                if (mResourceInterceptListener.onIntercept()) {//第一优先走拦截接口
                    stopSpeaking();
                    if (mVoiceResourceManager.getVoiceBean() != null) {
                        mResourceInterceptListener.requestResourece(mVoiceResourceManager.
                                getVoiceBean().id);
                    }

                } else {
                    //默认播放状态
                    startPLay(currentVoiceContent);
                }
            } else {
                startPLay(currentVoiceContent);
            }
        }
    }

    /**
     *  播放界面抽取
     * @param currentVoiceContent
     */
    private void startPLay(String currentVoiceContent) {
        // Nothing plays without a bound service; focus is requested before synthesis starts.
        if (mVoicePlayService != null) { //开始媒体抢占式
            requestAudioFocus();
            mVoicePlayService.startSpeaking(currentVoiceContent, mCoreSynthesizerListener);
        }
    }

    public boolean isSpeakingService() {
        // Reflects the synthesizer, not mVoicePlayState, and is false when no service is bound.
        return mVoicePlayService == null ? false : mVoicePlayService.isSpeaking();
    }

    /***
     * 1：点击同一条列表，重新播放
     * 2：点击不同列表，更新数据重新播放
     *
     * @param itemPosition
     */
    public void startItemPosition(int itemPosition) {
        // A different item moves the position and starts fresh; the same item resumes only when
        // paused and otherwise does nothing.
        if (itemPosition != getItemPosition()) {
            mVoiceResourceManager.setItemPosition(itemPosition);
            startSpeakingPre(true);
        } else {
            if (isPause()) {//点击当前播放暂停
                resumeSpeaking();
            }
        }
    }

    /**
     *  下一个播放位置
     */
    public void nextItemPosition(){
        // Always a fresh start of the new position, passing through the mobile-data check.
        mVoiceResourceManager.increasePosition();
        startSpeakingPre(true);
    }

    /**
     *  前一个播放位置
     */
    public void preItemPosition(){
        mVoiceResourceManager.decrementPosition();
        startSpeakingPre(true);
    }

    /***
     *  获取列表总数量
     * @return
     */
    public int getVoiceCount() {
        return mVoiceResourceManager.getVoiceCount();
    }

    /**
     * 更新数据结构
     * @param content
     */
    public void updateDataContent(String content) {
        // Restarts only when the resource manager reports an update, and calls the private
        // startSpeaking directly, skipping the mobile-data check.
        boolean isUpdate = mVoiceResourceManager.updateDataContent(content);
        if (isUpdate) {
            startSpeaking(true);
        }
    }

    /**
     * 获取Adapter当前数据列表索引位置
     *
     * @return
     */
    public int getItemPosition() {
        return mVoiceResourceManager.getItemPosition();
    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseSpeaking() {
        // The public pause abandons focus, so a later focus gain does not resume playback.
        onPauseSpeaking(true);
    }

    /**
     * 播放暂停
     */
    public void onPauseSpeaking(boolean isAbandon) {
        // State and external listener update even when no service is bound.
        setVoicePlayState(VoicePlayState.SPEAKPAUSE);
        if (mExtendSynthesizerListener != null) {
            mExtendSynthesizerListener.onSpeakPaused();
        }
        if (mVoicePlayService != null) {
            mVoicePlayService.pauseSpeaking();
        }
        if (isAbandon) {
            abandonAudioFocus();
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void resumeSpeaking() {
        // If the synthesizer is not speaking, this falls back to startSpeaking(false); otherwise
        // it takes focus again and resumes in place.
        if (!isSpeakingService()) {
            startSpeaking(false);
        } else {
            requestAudioFocus();
            onResumeSpeaking();
        }
    }

    /**
     * 恢复播放
     */
    private void onResumeSpeaking() {
        if (mVoicePlayService != null) {
            mVoicePlayService.resumeSpeaking();
            // Sets SPEAKING right away instead of waiting for the synthesizer's resumed callback.
            setVoicePlayState(VoicePlayState.SPEAKING);
            mExtendSynthesizerListener.onSpeakResumed();
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stopSpeaking() {
        // Stopping reports onSpeakPaused to the external listener, the same event used for pause.
        setVoicePlayState(VoicePlayState.SPEAKSTOP);
        if (mVoicePlayService != null) {
            mVoicePlayService.stopSpeaking();
        }
        if (mExtendSynthesizerListener != null) {
            mExtendSynthesizerListener.onSpeakPaused();
        }
    }

    /**
     * 设置播放状态
     *
     * @param voicePlayState
     */
    private void setVoicePlayState(VoicePlayState voicePlayState) {
        mVoicePlayState = voicePlayState;
    }

    /**
     * 播放是否处于播放状态
     *
     * @return true:播放中，false：非播放
     */
    public boolean isSpeaking() {
        // Based on the stored state, which the synthesizer callbacks and the pause and stop
        // methods keep updated.
        return mVoicePlayState == VoicePlayState.SPEAKING;
    }

    /**
     * 播放是否处于暂停状态
     *
     * @return
     */
    public boolean isPause() {
        return mVoicePlayState == VoicePlayState.SPEAKPAUSE;
    }

    /**
     * 获取当前播放的Variable 的元数据
     *
     * @return
     */
    public VoiceResourceManager.VoiceBean getVoiceBean() {
        return mVoiceResourceManager.getVoiceBean();
    }

    /**
     * Passed to the service for every utterance; each callback updates mVoicePlayState before
     * forwarding.
     */
    private SynthesizerListener mCoreSynthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            setVoicePlayState(VoicePlayState.SPEAKING);
            mExtendSynthesizerListener.onSpeakBegin();
        }

        @Override
        public void onSpeakPaused() {
            setVoicePlayState(VoicePlayState.SPEAKPAUSE);
            mExtendSynthesizerListener.onSpeakPaused();
        }

        @Override
        public void onSpeakResumed() {
            setVoicePlayState(VoicePlayState.SPEAKING);
            mExtendSynthesizerListener.onSpeakResumed();
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {}

        /**
         *  播放进度
         * @param percent 播放进度
         * @param beginPos
         * @param endPos
         */
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {}

        @Override
        public void onCompleted(SpeechError speechError) {
            // On error, the listed codes choose the network message and any other code the generic
            // one; then prePart runs and playback stops.
            if (speechError != null) {
                setVoicePlayState(VoicePlayState.SPEAKERROR);
                String errorMsg = "暂时无法播放";
                if (speechError.getErrorCode() == 20001
                        || speechError.getErrorCode() == 20002
                        || speechError.getErrorCode() == 20002
                        || speechError.getErrorCode() == 10202
                        || speechError.getErrorCode() == 10204
                        || speechError.getErrorCode() == 10205) {
                    errorMsg = "当前网络不可用，请检查网络设置";
                }
                AHCustomToast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                mVoiceResourceManager.prePart();
                stopSpeaking();
            } else {//播放完毕后处理
                // On success, the next part of the same item plays; otherwise the position
                // advances, and isPlayEnd decides between stopping the service and starting the
                // next item.
                setVoicePlayState(VoicePlayState.SPEAKCOMPLETE);
                mExtendSynthesizerListener.onCompleted(speechError);
                if (mVoiceResourceManager.hasNextPart()) {
                    startSpeaking(true);
                } else {
                    mVoiceResourceManager.increasePosition();
                    if (mVoiceResourceManager.isPlayEnd()) { //列表播放完毕
                        setVoicePlayState(VoicePlayState.SPEAKEND);
                        stopVoiceServices();
                    } else {
                        startSpeaking(true);
                    }
                }
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {}
    };

    /**
     * 生命周期绑定
     */
    private void onServiceDestroy() {
        // After this runs, the manager no longer gets EventBus or connectivity events, and
        // getInstance will build a new one.
        LogUtils.d(TAG, "onServiceDestroy");
        mVoicePlayService = null;
        abandonAudioFocus();
        EventBus.getDefault().unregister(this);
        if (mReceiverTag) {
            mReceiverTag = false;
            mContext.unregisterReceiver(mNetworkStateReceiver);
        }
        if (mExtendServiceLiveListener != null) {
            mExtendServiceLiveListener.onDestroy();
        }
        mInstance = null;
    }

    /**
     *  监听Service生命周期
     * @param serviceLiveListener
     */
    public void setExtendServiceLiveListener(VoicePlayService.IServiceLiveListener serviceLiveListener) {
        mExtendServiceLiveListener = serviceLiveListener;
    }

    /**
     *  创建提示dialog
     * @param isNewStart
     */
    private void showTipDialog(boolean isNewStart) {
        Activity activity = UserHelper.getCurrentActivity();
        // Without a live activity, or while the app is not in the foreground, no dialog appears
        // and playback stays paused.
        if (activity == null || activity.isFinishing()) {
            LogUtils.e(TAG, "CurrentActivity 已经销毁，无法弹出dialog提示数据流量");
        } else {
            if (isRunningForeground()) { //在前台运行
                showDialog(activity, isNewStart);
            }
        }
    }

    /**
     * 显示流量播放提示
     *
     * @param context
     */
    private void showDialog(Context context, boolean isNewStart) {
        final AHCustomDialog mDialog = new AHCustomDialog(context);
        mDialog.setMessage("正在使用非wifi网络，播放将会产生流量费用");
        mDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming plays with the original isNewStart and stores consent, so later
                // startSpeakingPre calls skip the dialog.
                startSpeaking(isNewStart);
                SpHelper.setIsUsedMobileNet(true);
            }
        });
        mDialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        mDialog.setCancelable(true);
        // Contexts other than an Activity need the system alert window type and the overlay
        // permission path.
        if (!(context instanceof Activity)) {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            showDialogPermission(context, mDialog);
        } else {
            mDialog.show();
        }
    }

    /**
     *  关于离屏dialog 权限处理
     * @param context
     * @param mDialog
     */
    private void showDialogPermission(Context context, AHCustomDialog mDialog) {
        // From API 23 on, overlay permission is required; without it the user gets a toast and is
        // sent to settings, and the dialog is not shown.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) { //无权限
                AHCustomToast.makeText(context, "请打开允许悬浮窗权限开关", Toast.LENGTH_SHORT).show();
                AHPermissionsUtil.gotoSetting(context);
            } else { //有权限
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * 网络异常
     */
    private void onNetWorkError() {
        AHCustomToast.makeText(mContext, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        stopSpeaking();
    }

    /**
     * Example: isWiFi true and now mobile returns true and sets isWiFi false; a second mobile
     * broadcast then returns false because isWiFi is already false.
     */
    private Boolean isWifiToMobileNet(Context mContext) {
        Boolean result;

        if (isWiFi && NetUtils.isMobileNet(mContext)) {//由wifi切换到4g
            setWIFI(false);
            result = true;
        } else {
            if (NetUtils.isWifiNet(mContext)) {//wifi
                setWIFI(true);
            } else {
                setWIFI(false);
            }
            result = false;
        }
        return result;
    }

    private void setWIFI(boolean WIFI) {
        isWiFi = WIFI;
    }

    public void setLoopPlay(boolean isLoopPlay) {
        mVoiceResourceManager.setLoopPlay(isLoopPlay);
    }

    /**
     *  释放焦点
     */
    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(mFocusChangeListener);
    }

    /**
     * 改采用抢占式 当wifi断开，播放可能会被打断，所以需重新加载播放
     */
    private boolean requestAudioFocus() {
        // Requests permanent gain on the music stream and returns true only when granted.
        return mFocusChangeListener != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.
                requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * With no threadMode given, EventBus runs this on the posting thread; events other than the
     * three cases are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventBusWrapper eventBusWrapper) {
        switch (eventBusWrapper.mPlayState) {
            case SPEAKPAUSE:
                pauseSpeaking();
                break;
            case SPEAKEND:
                stopVoiceServices();
                break;
            case SPEAKRESUME:
                if (isPause()) {
                    resumeSpeaking();
                }
                break;
        }
    }

    /**
     * 判断app是否在前台运行
     * @return true表示应用在前台运行
     */
    private boolean isRunningForeground() {
        boolean isForeGround = false;
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills importance for this process; only IMPORTANCE_FOREGROUND counts as foreground.
        ActivityManager.getMyMemoryState(processInfo);
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            isForeGround = true;
        }
        return isForeGround;
    }

}
