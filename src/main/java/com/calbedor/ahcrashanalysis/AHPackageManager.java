package com.calbedor.ahcrashanalysis;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugins and the packages each one holds, to tell which plugin a crash came from.
 */
class AHPackageManager {

    private static LinkedHashMap<String, ArrayList<String>> sPluginPackages = new LinkedHashMap<String, ArrayList<String>>();

    /** Plugin name to the package names its classes live in; null means no plugins. */
    static synchronized void init(LinkedHashMap<String, ArrayList<String>> pluginDatas) {
        sPluginPackages = pluginDatas == null ? new LinkedHashMap<String, ArrayList<String>>() : pluginDatas;
    }

    /**
     * The plugin whose package appears first in the crash text (a stack trace), in the order the
     * plugins were given; null when none appears.
     */
    static synchronized String getPluginName(String crashContent) {
        if (TextUtils.isEmpty(crashContent)) {
            return null;
        }
        String found = null;
        int firstIndex = Integer.MAX_VALUE;
        for (Map.Entry<String, ArrayList<String>> plugin : sPluginPackages.entrySet()) {
            if (plugin.getValue() == null) {
                continue;
            }
            for (String pkg : plugin.getValue()) {
                int index = TextUtils.isEmpty(pkg) ? -1 : crashContent.indexOf(pkg + ".");
                if (index >= 0 && index < firstIndex) {
                    firstIndex = index;
                    found = plugin.getKey();
                }
            }
        }
        return found;
    }
}
