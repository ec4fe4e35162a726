/*
 * Analytics parameters preloaded with the plugin name and version taken from HCConstant.
 */
package com.calbedor.main.article.smallvideo;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class HCUmsParam extends UmsParams {
    public HCUmsParam() {
        put("pluginname", HCConstant.packageName, 9);
        put("pluginversion", HCConstant.versionName, 10);
    }
}
