/*
 * Builds the key-value parameters that the A/B test SDK sends with its configuration request. It
 * reads the device id from DeviceHelper using the plugin context, and the version from
 * AHClientConfig.
 */
package com.calbedor.mainlib.utils.abtest;

import com.calbedor.abtest.IABParamsGetter;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * What the A/B test configuration request tells the server about this client: device id,
 * platform, app version.
 */
public class AHParamsGetter implements IABParamsGetter {

    public static AHParamsGetter create() {
        return new AHParamsGetter();
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map is built on each call, so changes one caller makes never reach the next
        // request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", DeviceHelper.getUniqueId(PluginContext.getInstance().getContext()));
        params.put("platform", "2");
        params.put("version", AHClientConfig.getInstance().getAhClientVersion());
        return params;
    }
}
