/*
 * Runs advertising loads for one listener, creating a fresh MainAppAdvertRequest for each load and
 * keeping it in a pending list until it answers. A response or a failure removes the request from
 * the list and is forwarded to the listener. cancelSDKAdvert cancels every pending request and
 * drops the listener, so later callbacks are not passed on.
 */
package com.calbedor.advertlib.common.sdk.request.impl;

import com.calbedor.advertlib.common.sdk.request.AdvertRequestManager;
import com.calbedor.advertlib.common.sdk.request.MainAppAdvertRequest;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvertRequestManagerImpl implements AdvertRequestManager{
	private ResponseListener advertListener;
	private List<MainAppAdvertRequest> pOnDestroyServantsForSDK = new ArrayList<MainAppAdvertRequest>();

	public AdvertRequestManagerImpl(ResponseListener advertResponseListener) {
		this.advertListener = advertResponseListener;
	}

	public void loadSDKAdvert(final HashMap<String, String> requestParamsFromClient, Object tag) {
		final MainAppAdvertRequest req = new MainAppAdvertRequest();
		pOnDestroyServantsForSDK.add(req);
		req.setTag(tag);
		String advertId = null;
		// A String tag doubles as the preload tag, so a load whose tag matches an earlier
		// perGetAdvertData can be answered from that preload. Tags of other types are only
		// attached to the request.
		if (tag instanceof String) {
			advertId = (String) tag;
		}
		req.getAdvertData(requestParamsFromClient, new ResponseListener<AdvertResultBean>() {
			@Override
			public void onReceiveData(AdvertResultBean data, EDataFrom local,
									  Object tag) {
				// The list holds a request only while it is outstanding, so cancelling touches
				// only unfinished ones.
				pOnDestroyServantsForSDK.remove(req);
				if (advertListener != null)
					advertListener.onReceiveData(data, local, tag);
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				pOnDestroyServantsForSDK.remove(req);
				if (advertListener != null)
					advertListener.onFailure(error, tag);
			}
		}, advertId);
	}

	@Override
	public void loadSDKAdvert(HashMap<String, String> requestParamsFromClient) {
		loadSDKAdvert(requestParamsFromClient, null);
	}

	@Override
	public void cancelSDKAdvert() {
		if (pOnDestroyServantsForSDK != null) {
			for (MainAppAdvertRequest req : pOnDestroyServantsForSDK) {
				if (req != null) {
					req.cancel();
				}
			}
			pOnDestroyServantsForSDK.clear();
		}

		if (advertListener != null) {
			// Callbacks that arrive after this find a null listener and are dropped.
			advertListener = null;
		}
	}
}
