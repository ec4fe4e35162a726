package com.calbedor.framework.data;

/**
 * Description of a downloaded plugin update waiting to be installed (a JSON file, see
 * PluginsInfo.getToBeinstalledPluginsInfo).
 */
public class PluginDownloadEntity {
    private String packageName;
    private String apkName;
    private int version;
    private String md5;
    private String patchMd5;
    private String filePath;
    private boolean hasSo;
    private boolean instantRun;

    public String getPackageName() {
        return packageName;
    }

    public String getApkName() {
        return apkName;
    }

    public int getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isHasSo() {
        return hasSo;
    }

    /**
     * Marks the update as installed at start-up, before any of its classes were loaded.
     */
    public void setIntantRun() {
        instantRun = true;
    }

    public boolean isInstantRun() {
        return instantRun;
    }

    @Override
    public String toString() {
        return "PluginDownloadEntity{" + packageName + ", version=" + version + ", md5=" + md5 + "}";
    }
}
