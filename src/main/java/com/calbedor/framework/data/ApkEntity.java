/*
 * Plain data holder that Gson fills from pdata; the no-arg constructor lets Gson build entries,
 * and the field initialiser gives components an empty list unless the JSON sets it to null.
 */
package com.calbedor.framework.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One plugin as pdata describes it: package, bundled file name (lib*.so), version, the
 * components it serves and whether it carries native libraries.
 */
public class ApkEntity {
    private String packageName;
    private String apkName;
    private int version;
    private boolean hasSo;
    /**
     * Mutable and returned as is: insertPluginsInfo copies the old entry's components into a new
     * entry through getComponents.
     */
    private List<String> components = new ArrayList<String>();
    private SkinEntity skin;
    /**
     * Transient, so Gson neither writes nor reads it; volatile so a write on one thread is seen by
     * readers on others.
     */
    private transient volatile boolean installed;
    private transient volatile boolean loaded;

    public ApkEntity() {
    }

    public ApkEntity(String packageName, String apkName, int version, boolean hasSo) {
        this.packageName = packageName;
        this.apkName = apkName;
        this.version = version;
        this.hasSo = hasSo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApkName() {
        return apkName;
    }

    public int getVersion() {
        return version;
    }

    public boolean isHasSo() {
        return hasSo;
    }

    public SkinEntity getSkin() {
        return skin;
    }

    public List<String> getComponents() {
        return components;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
