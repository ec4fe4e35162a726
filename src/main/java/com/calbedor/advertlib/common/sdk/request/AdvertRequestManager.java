package com.calbedor.advertlib.common.sdk.request;

import java.util.HashMap;

/**
 * Loads ads for the areas named in the request parameters, and cancels the loads in flight.
 */
public interface AdvertRequestManager {

    void loadSDKAdvert(HashMap<String, String> requestParamsFromClient);

    void cancelSDKAdvert();
}
