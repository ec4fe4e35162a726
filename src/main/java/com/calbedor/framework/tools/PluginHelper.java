package com.calbedor.framework.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;

/**
 * Utility class for Plugin
 */
public class PluginHelper {

    /**
     * The uri is ignored; the context's own resolver is always returned.
     */
    public static ContentResolver getContentResolver(Context context,Uri uri){
        return context.getContentResolver();
    }

    /**
     * Returns the uri unchanged.
     */
    public static Uri replacePluginUri(Context context,Uri uri){
        return uri;
    }

    /**
     * Get specified plugin's Native Library path
     *
     * @param pkg The package name of the plugin
     * @return The path of plugin's native library dir, or null if the plugin is unknown
     */
    @Deprecated
    public static String getPluginNativeDir(String pkg) {
        // Null for an unknown plugin; the returned path is not checked for existence.
        ApkEntity plugin = PluginsInfo.getInstance().getPluginInfo(pkg);
        if (plugin == null) {
            return null;
        }
        return Installer.getPluginPrivateDir(plugin, "lib");
    }


}
