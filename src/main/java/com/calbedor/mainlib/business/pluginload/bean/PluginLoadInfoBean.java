/*
 * Serializable holder for one plugin download: the package and scheme, the texts for the
 * mobile-network dialog and the progress screen, and the size, speed and percentage figures.
 * Download type and status start at -1, which is outside every defined code and marks them as
 * unset.
 */
package com.calbedor.mainlib.business.pluginload.bean;

import java.io.Serializable;

/**
 * @Title: PluginLoadInfoBean.java
 * @Description: 插件下载所需要的信息bean
 */
public class PluginLoadInfoBean implements Serializable{

    /**下载类型*/
    public int mDownloadType =  -1;

    /***下载状态 */
    public int mDownloadStatus = -1;

    /**插件包名*/
    public String mPackageName;

    /**其跳转scheme*/
    public String mScheme;

    /**移动网络下的弹窗标题*/
    public String mMobileDialogTitle;

    /**移动网络下的弹窗副标题内容*/
    public String mMobileDialogDesc;

    /** 进度条标题*/
    public String mProgressTitle;

    /**进度条副标题*/
    public String mProgressDesc;

    /**进入速度*/
    public double mProgressSpeed ;

    /**总的文件大小*/
    public double mProgressTotalSize;
    /**当前下载大小*/
    public double mProgressCurrentSize;

    /**当前下载进度*/
    public int mProgressNumber;

    // 插件包名常量
    public final static String PLUGIN_AR_TOOL = "com.calbedor.plugin.artool";
    /**
     * PluginInfoFactory switches on these package strings; the AR tool value matches
     * PACKAGE_AR_TOOL in PluginTransferInvokeActivity.
     */
    public final static String PLUGIN_AR_GAME = "com.calbedor.plugin.argame";
    /**
     * Codes for mDownloadStatus: 0 downloading, 1 downloaded, 2 failed.
     */
    public final static int STATUS_DOWNING = 0;
    public final static int STATUS_DOWNIED = 1;
    public final static int STATUS_DOWN_FAIL = 2;
    /**
     * Codes for mDownloadType: 0 foreground, 1 background, 2 cancelled.
     */
    public final static int TYPE_DOWN_FRONT = 0;
    public final static int TYPE_DOWN_BG = 1;
    public final static int TYPE_DOWN_CANCLE = 2;

}
