/*
 * Builds analytics events for the React Native container and its bundle updates, and posts each
 * one through UmsAnalytics with the last argument false. Most events start from bundleParams,
 * which fills slots 1 to 3, so their own extra fields begin at slot 4. Events without a bundle
 * build their own params and number them from slot 1. Every method creates a new UmsParams per
 * call, and the class keeps no state.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.List;

/**
 * RN 容器的 PV 上报：启动、加载成功/失败、CPU 内存、返回
 */
public class RNLogReporter {

    /**
     * A null bundle yields empty params, so the event still posts, just without module, version or
     * size. The third argument of put is the field's position, and callers continue numbering
     * after 3.
     */
    private static UmsParams bundleParams(RNUpdateBundleEntity bundle) {
        UmsParams params = new UmsParams();
        if (bundle != null) {
            params.put("module", bundle.getModule(), 1);
            params.put("version", bundle.getRnVersion(), 2);
            // File size is sent as its decimal string, like every numeric field in these events.
            params.put("filesize", String.valueOf(bundle.getFileSize()), 3);
        }
        return params;
    }

    /**
     * Only the module name is sent, so its single field sits at slot 1.
     */
    public static void reportJsBundleStartup(String module) {
        UmsParams params = new UmsParams();
        params.put("module", module, 1);
        UmsAnalytics.postEventWithParams("rn_jsbundle_startup", params, false);
    }

    public static void postBrowserStartupPv(RNUpdateBundleEntity bundle) {
        UmsAnalytics.postEventWithParams("rn_browser_startup", bundleParams(bundle), false);
    }

    public static void postFailedLoadPv(RNUpdateBundleEntity bundle) {
        UmsAnalytics.postEventWithParams("rn_load_failed", bundleParams(bundle), false);
    }

    /**
     * cpuRamInfos: 加载前、加载后的可用内存
     */
    public static void postCPUPv(RNUpdateBundleEntity bundle, String[] cpuRamInfos) {
        UmsParams params = bundleParams(bundle);
        // The two memory fields are added only when exactly two values are given. Null, or any
        // other length, posts the event with the bundle fields alone.
        if (cpuRamInfos != null && cpuRamInfos.length == 2) {
            params.put("ram_before", cpuRamInfos[0], 4);
            params.put("ram_after", cpuRamInfos[1], 5);
        }
        UmsAnalytics.postEventWithParams("rn_cpu_ram", params, false);
    }

    public static void postLoadSuccessfullyPv(RNUpdateBundleEntity bundle, long loadTime) {
        UmsParams params = bundleParams(bundle);
        // Load time is posted as the decimal string of the caller's value; for example, 850
        // becomes "850".
        params.put("loadtime", String.valueOf(loadTime), 4);
        UmsAnalytics.postEventWithParams("rn_load_success", params, false);
    }

    /**
     * state: 2 已加载，1 出错，0 加载中
     */
    public static void postBrowserReturnPv(RNUpdateBundleEntity bundle, int state) {
        UmsParams params = bundleParams(bundle);
        // The state is posted exactly as given; nothing here checks that it is 0, 1 or 2.
        params.put("state", String.valueOf(state), 4);
        UmsAnalytics.postEventWithParams("rn_browser_return", params, false);
    }

    /**
     * 更新各阶段的结果码（147001 起），isUpdate 区分服务端更新与随包安装
     */
    public static void postRNUpdatePV(int code, boolean isUpdate, RNUpdateBundleEntity bundle) {
        // isUpdate true is sent as "1" and false as "0", after the bundle's three fields.
        UmsParams params = bundleParams(bundle);
        params.put("code", String.valueOf(code), 4);
        params.put("isupdate", isUpdate ? "1" : "0", 5);
        UmsAnalytics.postEventWithParams("rn_update", params, false);
    }

    public static void postRNUpdateES(int code, boolean isUpdate, RNUpdateBundleEntity bundle) {
        // Same fields and slots as postRNUpdatePV, under a separate event name.
        UmsParams params = bundleParams(bundle);
        params.put("code", String.valueOf(code), 4);
        params.put("isupdate", isUpdate ? "1" : "0", 5);
        UmsAnalytics.postEventWithParams("rn_update_es", params, false);
    }

    /**
     * type: 0 视频缓存，1 图片缓存，2 RN bundle（带删除的模块列表）
     */
    public static void postApplyCleanupPv(int type, List<JSBundleEntity> deleted) {
        // Cleanup events carry no bundle, so numbering starts at 1.
        UmsParams params = new UmsParams();
        params.put("type", String.valueOf(type), 1);
        // A null list leaves out the modules field entirely, while an empty list sends it as an
        // empty string. Entries are joined as name:version separated by commas, and the comma is
        // added only once something has already been appended; for example, a at 1.0 and b at 2.0
        // give "a:1.0,b:2.0".
        if (deleted != null) {
            StringBuilder modules = new StringBuilder();
            for (JSBundleEntity entity : deleted) {
                modules.append(modules.length() > 0 ? "," : "").append(entity.moduleName).append(':').append(entity.version);
            }
            params.put("modules", modules.toString(), 2);
        }
        UmsAnalytics.postEventWithParams("rn_apply_cleanup", params, false);
    }

    public static void postQueueAdjustmentPv(int startSize, int type) {
        UmsParams params = new UmsParams();
        // Both values are posted as decimal strings, in slots 1 and 2.
        params.put("start_size", String.valueOf(startSize), 1);
        params.put("type", String.valueOf(type), 2);
        UmsAnalytics.postEventWithParams("rn_queue_adjustment", params, false);
    }

    public static void postPluginDownloadPv(RNUpdateBundleEntity bundle, long time, int isPatch) {
        UmsParams params = bundleParams(bundle);
        params.put("time", String.valueOf(time), 4);
        // isPatch is an int sent as its decimal string, unlike the boolean isUpdate, which is
        // mapped to "1" or "0".
        params.put("ispatch", String.valueOf(isPatch), 5);
        UmsAnalytics.postEventWithParams("rn_plugin_download", params, false);
    }

    public static void postListUpdatedPv() {
        // This event and the two no-argument events below carry no fields; only the event name
        // tells them apart.
        UmsAnalytics.postEventWithParams("rn_list_updated", new UmsParams(), false);
    }

    public static void postInterfaceFailedPv(String url) {
        UmsParams params = new UmsParams();
        params.put("url", url, 1);
        UmsAnalytics.postEventWithParams("rn_interface_failed", params, false);
    }

    public static void postInstallationListPv() {
        UmsAnalytics.postEventWithParams("rn_installation_list", new UmsParams(), false);
    }

    public static void postDiscardedDeletedPv() {
        UmsAnalytics.postEventWithParams("rn_discarded_deleted", new UmsParams(), false);
    }

    public static void postDecompressionTimePonsumingPv(RNUpdateBundleEntity bundle, long time) {
        UmsParams params = bundleParams(bundle);
        params.put("time", String.valueOf(time), 4);
        UmsAnalytics.postEventWithParams("rn_decompression_time", params, false);
    }

    public static void postDecompressionFailedPv(RNUpdateBundleEntity bundle, int errorCode, int isPatch) {
        UmsParams params = bundleParams(bundle);
        // The error code in slot 4 and the patch flag in slot 5 follow the bundle's three fields.
        params.put("errorcode", String.valueOf(errorCode), 4);
        params.put("ispatch", String.valueOf(isPatch), 5);
        UmsAnalytics.postEventWithParams("rn_decompression_failed", params, false);
    }
}
