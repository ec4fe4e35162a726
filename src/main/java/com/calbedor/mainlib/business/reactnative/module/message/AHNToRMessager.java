/*
 * Serializable sender whose sendMessage only writes the module name and the message and attribute
 * bundles to the info log.
 */
package com.calbedor.mainlib.business.reactnative.module.message;

import android.os.Bundle;

import com.calbedor.mainlib.common.util.LogUtil;

import java.io.Serializable;

/**
 * Native 发给 RN 的消息通道，作为启动参数 PARAM_TO_R_MESSAGER 传给实例。
 * 这里没有 JS 引擎接收，消息只记入日志。
 */
public class AHNToRMessager implements Serializable {

    private static final String TAG = "AHNToRMessager";

    public void sendMessage(String module, Bundle message, Bundle attr) {
        LogUtil.i(TAG, "sendMessage module:" + module + ", message:" + message + ", attr:" + attr);
    }
}
