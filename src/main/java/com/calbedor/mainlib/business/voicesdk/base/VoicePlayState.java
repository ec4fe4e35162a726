/*
 * The popup colors SPEAKING rows and titles the first SPEAKING or SPEAKPAUSE item.
 */
package com.calbedor.mainlib.business.voicesdk.base;

/**
 * 语音播放状态；SPEAKRESUME 只作为事件，请求恢复暂停的播放
 */
public enum VoicePlayState {
    SPEAKING, SPEAKPAUSE, SPEAKRESUME, SPEAKSTOP, SPEAKCOMPLETE, SPEAKERROR, SPEAKEND
}
