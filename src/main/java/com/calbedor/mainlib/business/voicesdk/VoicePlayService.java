/*
 * Bound service that owns a single speech synthesizer, created in onCreate with a fixed voice,
 * speed and volume, and with the synthesizer's own audio-focus request turned off.
 * VoicePlayManager binds it, gets the instance through the binder, and calls the start, pause,
 * resume and stop methods, which go straight to the synthesizer. When the system destroys the
 * service, destroy stops and releases the synthesizer and then notifies the lifecycle listener.
 */
package com.calbedor.mainlib.business.voicesdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.voicesdk.base.ISpeechOption;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音播放服务
 *
 */
public class VoicePlayService extends Service implements ISpeechOption {

    private SpeechSynthesizer mTts;
    private VoicePlayServiceBinder mServiceBinder = new VoicePlayServiceBinder();
    private Context mContext;
    private IServiceLiveListener mServiceLiveListener;

    /**
     * 服务生命周期绑定监听
     */
    public interface IServiceLiveListener {

        void onDestroy();
    }

    /**
     * 服务生命周期绑定监听
     * @param serviceLiveListener
     */
    public void setServiceLiveListener(IServiceLiveListener serviceLiveListener) {
        mServiceLiveListener = serviceLiveListener;
    }

    /**
     * IBinder是远程对象的基本接口，是为高性能而设计的轻量级远程调用机制的核心部分。
     * 但它不仅用于远程调用，也用于进程内调用。这个接口定义了与远程对象交互的协议。
     * 不要直接实现这个接口，而应该从Binder派生。
     */
    public class VoicePlayServiceBinder extends Binder {

        public VoicePlayService getService() {
            // Returns this instance so same-process callers use its methods directly.
            return VoicePlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = PluginContext.getInstance().getContext();
        initSpeechSynthesizer();
    }

    @Override
    public void initSpeechSynthesizer() {
        mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
        mTts.setParameter("voice_name", "x_xiaoyan");
        mTts.setParameter("speed", "40");
        mTts.setParameter("volume", "80");
        // VoicePlayManager requests and abandons audio focus itself around playback.
        mTts.setParameter("request_audio_focus", "false");
    }

    @Override
    public void startSpeaking(String words, SynthesizerListener synthesizerListener) {
        mTts.startSpeaking(words, synthesizerListener);
    }

    @Override
    public void pauseSpeaking() {
        mTts.pauseSpeaking();
    }

    @Override
    public void resumeSpeaking() {
        mTts.resumeSpeaking();
    }

    @Override
    public void stopSpeaking() {
        mTts.stopSpeaking();
    }

    public boolean isSpeaking() {
        return mTts.isSpeaking();
    }

    @Override
    public void destroy() {
        if (mTts != null) {
            mTts.stopSpeaking(); //这里需要停止播放
            mTts.destroy();
        }
        // Expects setServiceLiveListener to have been called; VoicePlayManager does this in
        // onServiceConnected.
        mServiceLiveListener.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default start behaviour; the manager only binds the service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }
}
