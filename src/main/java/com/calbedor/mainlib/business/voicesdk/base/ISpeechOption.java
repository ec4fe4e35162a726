/*
 * Operations for speaking text with the iFlytek synthesizer: set up, speak with a
 * SynthesizerListener for its events, pause, resume, stop, tear down.
 */
package com.calbedor.mainlib.business.voicesdk.base;

import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音合成播放的操作
 */
public interface ISpeechOption {

    void initSpeechSynthesizer();

    void startSpeaking(String words, SynthesizerListener synthesizerListener);

    void pauseSpeaking();

    void resumeSpeaking();

    void stopSpeaking();

    void destroy();
}
