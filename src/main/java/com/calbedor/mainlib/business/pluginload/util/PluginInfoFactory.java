/*
 * Builds a PluginLoadInfoBean from a package name, a scheme and an optional display name, filling
 * in the dialog and progress texts. The AR tool and AR game packages get fixed texts. Any other
 * package gets generic texts that include the plugin name when one is given. Progress figures,
 * status and type are left at the bean's defaults. A single shared instance is created lazily
 * through a holder class.
 */
package com.calbedor.mainlib.business.pluginload.util;

import android.text.TextUtils;

import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;

/**
 * 插件信息工厂
 */
public class PluginInfoFactory {

    /**
     * The holder class is initialised on the first call, and JVM class initialisation makes that
     * creation happen once even across threads.
     */
    public static PluginInfoFactory getInstance() {
        return PluginInfoFactory.SINGLETON.INSTANCE;
    }

    private static class SINGLETON {
        private static final PluginInfoFactory INSTANCE = new PluginInfoFactory();
    }

    /**
     * @Title: getPluginBean
     * @Description: 获取插件bean信息
     * @param packageName
     *            插件包名
     * @param scheme
     *            插件跳转scheme
     */
    public PluginLoadInfoBean getPluginBean(String packageName, String scheme) {
        // Passes a null name, so packages other than the two AR ones get the generic "下载插件"
        // titles.
        return getPluginBean(packageName, scheme, null);
    }

    /**
     * @Title: getPluginBean
     * @Description: 获取插件bean信息
     * @param packageName
     *            插件包名
     * @param scheme
     *            插件跳转scheme
     * @param pluginName
     *            插件名
     */
    public PluginLoadInfoBean getPluginBean(String packageName, String scheme, String pluginName) {
        PluginLoadInfoBean pluginLoadInfo = null;
        // An empty package or scheme yields null, so callers must check the result.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(scheme)) {
            // The isEmpty check guarantees a non-null package here; a string switch on null would
            // throw. Matching uses equals on the exact package string.
            switch (packageName) {
            case PluginLoadInfoBean.PLUGIN_AR_TOOL:
                pluginLoadInfo = new PluginLoadInfoBean();
                pluginLoadInfo.mPackageName = packageName;
                pluginLoadInfo.mScheme = scheme;
                pluginLoadInfo.mMobileDialogTitle = "下载AR工具";
                pluginLoadInfo.mMobileDialogDesc = "当前处于非wifi状态下，继续下载将消耗数据流量并产生费用";
                pluginLoadInfo.mProgressTitle = "正在下载AR工具";
                pluginLoadInfo.mProgressDesc = "只需下载一次，适用所有车型";
                break;

            case PluginLoadInfoBean.PLUGIN_AR_GAME:
                pluginLoadInfo = new PluginLoadInfoBean();
                pluginLoadInfo.mPackageName = packageName;
                pluginLoadInfo.mScheme = scheme;
                pluginLoadInfo.mMobileDialogTitle = "下载AR游戏";
                pluginLoadInfo.mMobileDialogDesc = "当前处于非wifi状态下，继续下载将消耗数据流量并产生费用";
                pluginLoadInfo.mProgressTitle = "正在下载AR游戏";
                pluginLoadInfo.mProgressDesc = "只需下载一次即可";
                break;
            // The name is used only in this branch, e.g. pluginName "X" gives the titles "下载X插件"
            // and "正在下载X插件".
            default:
                pluginLoadInfo = new PluginLoadInfoBean();
                pluginLoadInfo.mPackageName = packageName;
                pluginLoadInfo.mScheme = scheme;
                if (!TextUtils.isEmpty(pluginName)) {
                    pluginLoadInfo.mMobileDialogTitle = "下载" + pluginName + "插件";
                    pluginLoadInfo.mProgressTitle = "正在下载" + pluginName + "插件";
                } else {
                    pluginLoadInfo.mMobileDialogTitle = "下载插件";
                    pluginLoadInfo.mProgressTitle = "正在下载插件";
                }
                pluginLoadInfo.mMobileDialogDesc = "当前处于非wifi状态下，继续下载将消耗数据流量并产生费用";
                pluginLoadInfo.mProgressDesc = "只需下载一次即可";

                break;
            }
        }
        return pluginLoadInfo;
    }

}
