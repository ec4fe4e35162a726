package com.calbedor.framework.data;

/**
 * A plugin update that was installed: which package and version, the version bundled with the
 * host before it (defaultVersion), its hashes, and whether it crashed soon after start (then it
 * is rolled back and not taken again).
 */
public class PluginUpdateEntity {
    private String packageName;
    private int version;
    private int defaultVersion;
    private String md5;
    private String patchMd5;
    private boolean fastCrashed;

    public static PluginUpdateEntity create(PluginDownloadEntity download, int defaultVersion) {
        PluginUpdateEntity entity = new PluginUpdateEntity();
        entity.packageName = download.getPackageName();
        entity.version = download.getVersion();
        entity.md5 = download.getMd5();
        entity.patchMd5 = download.getPatchMd5();
        entity.defaultVersion = defaultVersion;
        return entity;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public int getDefaultVersion() {
        return defaultVersion;
    }

    public String getMd5() {
        return md5;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public boolean isFastCrashed() {
        return fastCrashed;
    }

    public void setFastCrashed(boolean fastCrashed) {
        this.fastCrashed = fastCrashed;
    }

    @Override
    public String toString() {
        return "PluginUpdateEntity{" + packageName + ", version=" + version + ", default=" + defaultVersion
                + ", fastCrashed=" + fastCrashed + "}";
    }
}
