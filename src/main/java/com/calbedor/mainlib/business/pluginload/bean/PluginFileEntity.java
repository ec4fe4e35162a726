/*
 * Plain record that PluginFileServant.parseData fills from the server's result object.
 */
package com.calbedor.mainlib.business.pluginload.bean;

/**
 * 插件服务下发的一个插件安装包：包名、版本、下载地址、大小（字节）
 */
public class PluginFileEntity {
    public String packageName;
    public int version;
    public String downloadUrl;
    public long size;
}
