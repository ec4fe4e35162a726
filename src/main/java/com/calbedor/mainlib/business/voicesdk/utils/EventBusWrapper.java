package com.calbedor.mainlib.business.voicesdk.utils;

import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;

/**
 * 经 EventBus 发给语音播放的指令：SPEAKPAUSE 暂停，SPEAKRESUME 恢复，SPEAKEND 结束播放服务
 */
public class EventBusWrapper {

    public VoicePlayState mPlayState;
}
