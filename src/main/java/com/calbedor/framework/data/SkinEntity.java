package com.calbedor.framework.data;

/**
 * The night skin apk of a plugin.
 */
public class SkinEntity {
    private String packageName;
    private int version;

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }
}
