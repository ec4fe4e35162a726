package com.calbedor.advertlib.common.sdk.model;

import com.calbedor.advertlib.common.sdk.request.AdvertRequestManager;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.net.core.ResponseListener;

/**
 * A page's ad model: loads its ads and receives the answers.
 */
public abstract class AdvertBaseModel extends ResponseListener<AdvertResultBean> implements AdvertRequestManager {
}
