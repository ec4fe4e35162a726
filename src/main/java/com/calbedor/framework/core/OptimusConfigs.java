package com.calbedor.framework.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the plugin framework. The package name names the process that takes over the class
 * loader (BaseApplication); it stays null until PluginManager.runtimeInit sets it.
 */
public class OptimusConfigs {
    private static String sPackageName;
    private static final List<String> sExternLibPaths = new ArrayList<String>();

    public static String getPackageName() {
        return sPackageName;
    }

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    public static List<String> getExternLibPaths() {
        return sExternLibPaths;
    }
}
