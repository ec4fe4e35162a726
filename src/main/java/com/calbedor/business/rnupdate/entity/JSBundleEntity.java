/*
 * Describes one installed RN module; cache clearing deletes modules with the smallest lastUsedTime
 * first.
 */
package com.calbedor.business.rnupdate.entity;

/**
 * 已安装的 RN 模块：模块名、版本、最后使用时间，以及解析出的 bundle 文件
 */
public class JSBundleEntity {

    public String moduleName;
    public String version;
    /**
     * Smaller values mean used longer ago.
     */
    public long lastUsedTime;
    public String bundleFilePath;
    public String bundleFileName;

    public JSBundleEntity() {
    }

    public JSBundleEntity(String moduleName, String version, long lastUsedTime) {
        this.moduleName = moduleName;
        this.version = version;
        this.lastUsedTime = lastUsedTime;
    }
}
