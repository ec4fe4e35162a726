package com.calbedor.mainlib.business.reactnative.module.message;

import android.os.Bundle;

import java.io.Serializable;

/**
 * RN 发给 Native 的消息接收方，作为启动参数 PARAM_TO_N_MESSAGER 传给实例
 */
public interface AHRToNMessager extends Serializable {
    void onReceivedRNMessage(String messageTag, Bundle message, Bundle attr);
}
