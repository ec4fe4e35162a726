package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;

/**
 * RN 页面把结果交回 Native 的回调，按 AHRNCallbackManager 给出的 key 查找
 */
public interface AHRNCallback {
    boolean onRNCallback(Bundle data);
}
