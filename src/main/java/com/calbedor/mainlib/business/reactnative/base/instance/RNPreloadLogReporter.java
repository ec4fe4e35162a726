/*
 * Static helpers that each post one analytics event about React Native preloading through
 * UmsAnalytics. Every method builds a fresh UmsParams, converts numbers to decimal strings and
 * passes a running number starting at 1 as the third argument of put. Instances and instance lists
 * are rendered with String.valueOf, while a null instance or list becomes an empty string.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.ArrayList;

/**
 * RN 预加载的事件上报
 */
public class RNPreloadLogReporter {

    /**
     * 预加载的业务实例不可用，改用全量 bundle
     */
    public static void postUseFullBundleEvent(AHRNBundleInfo bundleInfo) {
        UmsParams params = new UmsParams();
        // With a null bundleInfo the event is still posted, just with no parameters.
        if (bundleInfo != null) {
            params.put("module", bundleInfo.getModuleName(), 1);
            params.put("bundle", bundleInfo.getBundleName(), 2);
            params.put("version", bundleInfo.getVersion(), 3);
        }
        UmsAnalytics.postEventWithParams("rn_preload_use_full_bundle", params, false);
    }

    /**
     * The guard matters because String.valueOf on a null object returns the text "null"; here a
     * null instance gives "" instead.
     */
    private static String instanceName(AHRNInstance instance) {
        return instance != null ? String.valueOf(instance) : "";
    }

    /**
     * A list prints as its bracketed element list, for example two instances as "[a, b]"; a null
     * list gives "".
     */
    private static String instanceNames(ArrayList<AHRNInstance> instances) {
        return instances != null ? String.valueOf(instances) : "";
    }

    /**
     * Numbers are stringified, so a duration of 350 is sent as "350"; the new instance is sent as
     * its toString text.
     */
    public static void postPreloadInitEvent(long preRam, int forceUpdate, int reserved, long duration, int actualNum,
                                            AHRNInstance newInstance) {
        UmsParams params = new UmsParams();
        params.put("pre_ram", String.valueOf(preRam), 1);
        params.put("force_update", String.valueOf(forceUpdate), 2);
        params.put("reserved", String.valueOf(reserved), 3);
        params.put("duration", String.valueOf(duration), 4);
        params.put("actual_num", String.valueOf(actualNum), 5);
        params.put("instance", instanceName(newInstance), 6);
        UmsAnalytics.postEventWithParams("rn_preload_init", params, false);
    }

    /**
     * Sends three numeric values, all as decimal strings.
     */
    public static void postCommonBundleInitEvent(long preRam, long duration, int cause) {
        UmsParams params = new UmsParams();
        params.put("pre_ram", String.valueOf(preRam), 1);
        params.put("duration", String.valueOf(duration), 2);
        params.put("cause", String.valueOf(cause), 3);
        UmsAnalytics.postEventWithParams("rn_preload_common_init", params, false);
    }

    /**
     * Sends five numeric values and the instance's toString text, in that order.
     */
    public static void postLoadBusinessBundleEvent(long preRam, int usable, int businessNum, int hitCache, long duration,
                                                   AHRNInstance instance) {
        UmsParams params = new UmsParams();
        params.put("pre_ram", String.valueOf(preRam), 1);
        params.put("usable", String.valueOf(usable), 2);
        params.put("business_num", String.valueOf(businessNum), 3);
        params.put("hit_cache", String.valueOf(hitCache), 4);
        params.put("duration", String.valueOf(duration), 5);
        params.put("instance", instanceName(instance), 6);
        UmsAnalytics.postEventWithParams("rn_preload_load_business", params, false);
    }

    /**
     * Sends both instance lists, before and after recycling, as whole strings rather than one
     * parameter per instance.
     */
    public static void postRecycleBusinessBundleEvent(long preRam, int envNum, ArrayList<AHRNInstance> preBusinessInfos,
                                                      ArrayList<AHRNInstance> laterBusinessInfos) {
        UmsParams params = new UmsParams();
        params.put("pre_ram", String.valueOf(preRam), 1);
        params.put("env_num", String.valueOf(envNum), 2);
        params.put("pre_business", instanceNames(preBusinessInfos), 3);
        params.put("later_business", instanceNames(laterBusinessInfos), 4);
        UmsAnalytics.postEventWithParams("rn_preload_recycle_business", params, false);
    }

    /**
     * state, preState and error are put as given, without the empty-string guard used for the
     * instance.
     */
    public static void postStateChangeEvent(String state, String preState, String error, AHRNInstance instance) {
        UmsParams params = new UmsParams();
        params.put("state", state, 1);
        params.put("pre_state", preState, 2);
        params.put("error", error, 3);
        params.put("instance", instanceName(instance), 4);
        UmsAnalytics.postEventWithParams("rn_preload_state_change", params, false);
    }

    /**
     * Only errorType is stringified; errorMsg is passed through unchanged.
     */
    public static void postErrorEvent(int errorType, String errorMsg) {
        UmsParams params = new UmsParams();
        params.put("error_type", String.valueOf(errorType), 1);
        params.put("error_msg", errorMsg, 2);
        UmsAnalytics.postEventWithParams("rn_preload_error", params, false);
    }
}
