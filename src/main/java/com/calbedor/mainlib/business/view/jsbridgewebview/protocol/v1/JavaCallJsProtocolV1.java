package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1;

/**
 * 第一版 java 调用 JS 协议的数据约定
 */
public class JavaCallJsProtocolV1 {

    /**
     * 页面提供的分享内容
     */
    public interface ShareInfo {
    }
}
