package com.calbedor.mainlib.business.view.jsbridgewebview.protocol;

import java.util.List;

/**
 * JSBridge 协议：列出需要授权才能调用的方法
 */
public interface Protocol {

    /**
     * 需要授权才能使用的方法标识，null 表示都不需要
     */
    List<String> getPrivateProtocol();
}
