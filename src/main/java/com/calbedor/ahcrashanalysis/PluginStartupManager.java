package com.calbedor.ahcrashanalysis;

/**
 * Holds the reporter that knows the running plugins' versions.
 */
class PluginStartupManager {

    private static final PluginStartupManager INSTANCE = new PluginStartupManager();
    private volatile PluginStartupReporter mReporter;

    static PluginStartupManager getInstance() {
        return INSTANCE;
    }

    void setPluginStartupReporter(PluginStartupReporter reporter) {
        mReporter = reporter;
    }

    /** The plugin's version, or "" when unknown. */
    String getPluginVersion(String pluginName) {
        PluginStartupReporter reporter = mReporter;
        String version = reporter == null || pluginName == null || pluginName.isEmpty() ? null : reporter.getPluginVersion(pluginName);
        return version == null ? "" : version;
    }
}
