/*
 * Receives the outcome of an RN update request: a list of bundle entries on success, or an error
 * message.
 */
package com.calbedor.business.rnupdate;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;

import java.util.List;

/**
 * RN 模块更新信息的请求结果
 */
public interface IBundleUpdateResponseListener {

    void onReceiveData(List<RNUpdateBundleEntity> rnUpdateEntityList);

    void onFailure(String errMsg);
}
