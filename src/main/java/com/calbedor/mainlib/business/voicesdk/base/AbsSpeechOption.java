package com.calbedor.mainlib.business.voicesdk.base;

import com.iflytek.cloud.SynthesizerListener;

/**
 * Empty implementations of every operation, so a subclass overrides only the ones it handles.
 */
public abstract class AbsSpeechOption implements ISpeechOption {

	@Override
	public void initSpeechSynthesizer() {
	}

	@Override
	public void startSpeaking(String words, SynthesizerListener synthesizerListener) {
	}

	@Override
	public void pauseSpeaking() {
	}

	@Override
	public void resumeSpeaking() {
	}

	@Override
	public void stopSpeaking() {
	}

	@Override
	public void destroy() {
	}
}
