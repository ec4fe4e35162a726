/*
 * A serializable, stateless object with three hooks whose only effect here is to log the matching
 * lifecycle name under one tag. They may be called in any order, and nothing is stored.
 */
package com.calbedor.mainlib.business.reactnative.view.surfacestatusview;

import com.calbedor.mainlib.common.util.LogUtil;

import java.io.Serializable;

/**
 * RN 页面可见状态的通知方，作为启动参数 PARAM_STATE_NOTIFIER 传给实例。
 * 这里没有 JS 引擎接收，状态只记入日志。
 */
public class AHRNSurfaceStatusNotifier implements Serializable {

    private static final String TAG = "AHRNSurfaceStatus";

    public void notifyOnBootResume() {
        LogUtil.i(TAG, "onBootResume");
    }

    public void notifyOnResume() {
        LogUtil.i(TAG, "onResume");
    }

    public void notifyOnPause() {
        LogUtil.i(TAG, "onPause");
    }
}
