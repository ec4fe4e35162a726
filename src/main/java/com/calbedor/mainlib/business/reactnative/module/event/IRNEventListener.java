package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;

/**
 * 接收 AHRNEventManger 分发的 RN 事件
 */
public interface IRNEventListener {
    void onReceiveEvent(String eventName, Bundle args);
}
