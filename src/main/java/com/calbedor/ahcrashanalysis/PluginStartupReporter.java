package com.calbedor.ahcrashanalysis;

/**
 * Tells the crash reports which version of a plugin is running.
 */
public interface PluginStartupReporter {

    String getPluginVersion(String pluginName);
}
