package com.calbedor.framework.tools.parser;

import com.calbedor.framework.data.ApkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin apk as ApkParser read it: package, version, bundled file name, its components and
 * whether it carries native libraries.
 */
public class PluginModel {
    final String packageName;
    final String apkName;
    final int version;
    final boolean hasSo;
    final List<String> components;

    PluginModel(String packageName, String apkName, int version, boolean hasSo, List<String> components) {
        this.packageName = packageName;
        this.apkName = apkName;
        this.version = version;
        this.hasSo = hasSo;
        this.components = components == null ? new ArrayList<String>() : components;
    }

    public ApkEntity toApkEntity() {
        ApkEntity entity = new ApkEntity(packageName, apkName, version, hasSo);
        entity.getComponents().addAll(components);
        return entity;
    }
}
