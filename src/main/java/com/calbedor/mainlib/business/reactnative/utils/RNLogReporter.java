package com.calbedor.mainlib.business.reactnative.utils;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * RN 容器的 PV 上报：启动、加载成功/失败、CPU 内存、返回
 */
public class RNLogReporter {

    private static UmsParams bundleParams(RNUpdateBundleEntity bundle) {
        UmsParams params = new UmsParams();
        if (bundle != null) {
            params.put("module", bundle.getModule(), 1);
            params.put("version", bundle.getRnVersion(), 2);
            params.put("filesize", String.valueOf(bundle.getFileSize()), 3);
        }
        return params;
    }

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
        if (cpuRamInfos != null && cpuRamInfos.length == 2) {
            params.put("ram_before", cpuRamInfos[0], 4);
            params.put("ram_after", cpuRamInfos[1], 5);
        }
        UmsAnalytics.postEventWithParams("rn_cpu_ram", params, false);
    }

    public static void postLoadSuccessfullyPv(RNUpdateBundleEntity bundle, long loadTime) {
        UmsParams params = bundleParams(bundle);
        params.put("loadtime", String.valueOf(loadTime), 4);
        UmsAnalytics.postEventWithParams("rn_load_success", params, false);
    }

    /**
     * state: 2 已加载，1 出错，0 加载中
     */
    public static void postBrowserReturnPv(RNUpdateBundleEntity bundle, int state) {
        UmsParams params = bundleParams(bundle);
        params.put("state", String.valueOf(state), 4);
        UmsAnalytics.postEventWithParams("rn_browser_return", params, false);
    }
}
