package com.calbedor.main.article.react.conmunication;

import android.os.Bundle;

/**
 * 接收 RN 发给 Native 的某一种事件，由 RootR2NMessager 按 getEvent() 分发
 */
public interface EventR2NMessager {
    void onReceivedRNMessage(String event, Bundle data, Bundle params);

    String getEvent();
}
