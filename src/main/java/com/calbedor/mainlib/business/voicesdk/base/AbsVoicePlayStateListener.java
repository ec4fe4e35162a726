/*
 * Gives every IVoicePlayStateListener callback an empty body, so a subclass overrides only the
 * clicks, item events or pop-window visibility changes it needs and silently ignores the rest.
 */
package com.calbedor.mainlib.business.voicesdk.base;

import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;

public abstract class AbsVoicePlayStateListener implements IVoicePlayStateListener {

	@Override
	public void onClickStop() {
	}

	@Override
	public void onClickRefresh() {
	}

	@Override
	public void onClickSwitch() {
	}

	@Override
	public void onClickPlay() {
	}

	@Override
	public void onClickPause() {
	}

	@Override
	public void onPopWindowShow(boolean isShow) {
	}

	@Override
	public void onItemJumpClick(VoiceResourceManager.VoiceBean voiceBean) {
	}

	@Override
	public void onItemClick(int index) {
	}
}
