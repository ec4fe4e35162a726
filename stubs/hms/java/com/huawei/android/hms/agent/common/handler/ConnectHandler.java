// Stand-in for HMS Agent's ConnectHandler callback.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
