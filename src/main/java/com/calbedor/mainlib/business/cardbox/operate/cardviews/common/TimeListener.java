/*
 * Callback that receives the card entity whose header countdown has run out.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;

/**
 * 卡片头部倒计时结束
 */
public interface TimeListener {
    void onTimeDismiss(BaseCardEntity entity);
}
