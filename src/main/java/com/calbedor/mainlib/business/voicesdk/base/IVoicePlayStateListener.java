package com.calbedor.mainlib.business.voicesdk.base;

import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;

/**
 * @ClassName:	IVoicePlayStateListener   
 * @Description:语音条播放状态监听
 */
public interface IVoicePlayStateListener {
	// 点击了停止 
	void onClickStop();
	// 点击了刷新
	void onClickRefresh();
	// 点击了切换列表
	void onClickSwitch();
	// 点击了播放
	void onClickPlay();
	// 点击了暂停
	void onClickPause();
	// item跳转按钮点击
	void onItemJumpClick(VoiceResourceManager.VoiceBean voiceBean);
	/**
	 * 语音弹出框显示和隐藏监听
	 * @param isShow 是否显示 
	 */
	void onPopWindowShow(boolean isShow);
	/**
	 * 列表item点击监听
	 */
	void onItemClick(int index);
}
