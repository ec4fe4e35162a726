package com.calbedor.framework.dexopt;

import android.content.SharedPreferences;

import com.calbedor.framework.clazz.AHClassLoader;
import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;

import java.io.File;
import java.util.List;

/**
 * After InitTask has installed or checked the plugins, creates the class loader of every
 * installed plugin ahead of first use (the dex optimisation runs then, not on the first class
 * lookup). Runs only when the "plugin" flag of the optimus preferences is set.
 */
public class InitExecutor {
    private static final String TAG = "yedr[InitExecutor] ";

    public static void startLoadApk(SharedPreferences sp) {
        if (sp == null || !sp.getBoolean("plugin", false)) {
            return;
        }
        List<ApkEntity> plugins = PluginsInfo.getInstance().getPluginsInfo();
        for (ApkEntity apk : plugins) {
            String key = apk.getApkName().replace(".so", ".apk");
            File file = Installer.getPluginFile(apk.getPackageName());
            if (file == null) {
                continue;
            }
            ClassLoaderPool.LOCK_CLASSLOADER_POOL();
            try {
                if (!ClassLoaderPool.exists(key)) {
                    String outdex = Installer.getPluginPrivateDir(apk, "outdex");
                    String lib = Installer.getPluginPrivateDir(apk, "lib");
                    new File(outdex).mkdirs();
                    ClassLoader parent = Optimus.getApplicationContext().getClassLoader();
                    ClassLoaderPool.clMap.put(key, new AHClassLoader(file.getAbsolutePath(), outdex, lib, parent));
                    PluginsInfo.getInstance().setPluginLoader(apk, true);
                    L.d(TAG + "preloaded " + key);
                }
            } catch (Exception e) {
                L.e(TAG + "preload failed " + key + ": " + e);
            } finally {
                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            }
        }
    }
}
