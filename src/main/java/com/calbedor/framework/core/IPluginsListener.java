package com.calbedor.framework.core;

/**
 * Told by InitTask how the install of a downloaded plugin update went.
 */
public interface IPluginsListener {
    void onPluginsUpdateSuccess(String packageName, String oldVersion, String newVersion);

    void onPluginsUpdateFailed(String packageName, String oldVersion, String newVersion, String reason);
}
