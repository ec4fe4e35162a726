/*
 * A network request for RN module update data, implemented by the host app; results come back
 * through the listener.
 */
package com.calbedor.business.rnupdate;

/**
 * 取 RN 模块更新信息的网络请求，由宿主应用实现
 */
public interface IBundleUpdateRequest {

    void getRnUpdateData(IBundleUpdateResponseListener listener);
}
