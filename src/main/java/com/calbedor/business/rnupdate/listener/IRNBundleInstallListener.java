package com.calbedor.business.rnupdate.listener;

/**
 * 单个 RN 模块的安装结果；complete 在一批安装全部结束时回调
 */
public interface IRNBundleInstallListener {

    void onBundleInstall(String module, String version);

    void onError(String module, int errCode, String errMsg);

    void complete();
}
