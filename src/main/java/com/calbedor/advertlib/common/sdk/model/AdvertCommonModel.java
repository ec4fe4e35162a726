/*
 * Base for advertising models that hands loading and cancelling to one AdvertRequestManagerImpl,
 * which reports results back to this model as its listener. Received data first goes to the
 * third-party report and is then passed to the subclass together with the request's tag. Failures
 * are swallowed here unless a subclass overrides onFailure.
 */
package com.calbedor.advertlib.common.sdk.model;

import com.calbedor.advertlib.common.sdk.request.impl.AdvertRequestManagerImpl;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

import java.util.HashMap;

public abstract class AdvertCommonModel extends AdvertBaseModel {

	protected AdvertRequestManagerImpl servant = new AdvertRequestManagerImpl(this);

    /**
     * 加载广告，tag随请求一起回传
     */
	public void loadSDKAdvert(HashMap<String, String> requestParamsFromClient, Object tag) {
	    if (servant != null) {
	        servant.loadSDKAdvert(requestParamsFromClient, tag);
        }
	}

	@Override
	public void loadSDKAdvert(HashMap<String, String> requestParamsFromClient) {
	    if (servant != null) {
	        servant.loadSDKAdvert(requestParamsFromClient);
        }
	}

	@Override
	public void cancelSDKAdvert() {
	  if (servant != null) {
	      servant.cancelSDKAdvert();
	      // Once nulled, both load methods do nothing for the rest of this model's life, since
	      // nothing recreates the manager.
	      servant = null;
      }
	}

	@Override
	public void onReceiveData(AdvertResultBean advertResultBean,
			EDataFrom dataFrom, Object tag) {
		// 广告三方上报
		AdvertRequestUtil.thirdReport(advertResultBean);

		// Forwards to the abstract two-argument version and drops the data source.
		onReceiveData(advertResultBean, tag);
	}

	public abstract void onReceiveData(AdvertResultBean advertResultBean, Object tag);

	@Override
	public void onFailure(AHError ahError, Object tag) {

	}
}
