/*
 * Manages plugin files in the app-private "rt" directory, laid out as rt/package/version/file,
 * plus per-package theme files in "rtskin". The four-argument installPlugin resolves the version
 * folder with getPluginInstallDir, creates it, and hands both paths to the two-file installPlugin,
 * which pre-creates the target and lets PluginCheckLegitimacy decide success by its return code.
 * Lookups rebuild the same paths from a package name and version; getPluginFile(pkg) takes the
 * name and version from the PluginsInfo registry. Removal deletes a whole package folder and its
 * night theme file.
 */
package com.calbedor.framework.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.pluginsafety.PluginCheckLegitimacy;

import java.io.File;
import java.io.IOException;

/**
 * Plugin Install Helper
 * <p/>
 * Plugins are installed under the application's private <code>rt</code> directory:
 * <code>[rt]/[package-name]/[version]</code>.
 */
public class Installer {

    /**
     * Root folder name passed to Context.getDir; SoLibHelper builds its lib paths from it too, so
     * changing it moves every install location.
     */
    public static final String PLUGIN_DIR = "rt";

    /**
     * Remove All Plugins
     *
     * @return If exception occurred, return `false`.
     */
    public static boolean removeAllPlugins() {
        boolean ret = true;
        // Context.getDir creates the folder when it is missing, so the exists check mainly guards
        // against a null return.
        File dir = Optimus.getApplicationContext().getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
        if (dir != null && dir.exists()) {
            // Only this deletion sets the result; the outcome of deleting the theme folder below
            // is discarded.
            ret = FileUtil.deleteDir(dir);
        }
        // 删除多主题安装文件夹
        File skinDir = Optimus.getApplicationContext().getDir("rtskin", Context.MODE_PRIVATE);
        if (skinDir != null && skinDir.exists()) {
            FileUtil.deleteDir(skinDir);
        }
        return ret;
    }

    /**
     * Remove plugin files by specified package name.
     *
     * @param packageName The package name of the plugin to be removed
     * @return If exception occurred, return `false`.
     */
    public static boolean removePlugin(String packageName) {
        boolean ret = true;
        File dir = Optimus.getApplicationContext().getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
        if (dir != null && dir.exists()) {
            // The package folder holds every installed version, so all versions are removed
            // together.
            File file = new File(dir, packageName);
            //删除Apk+So
            if (file.exists()) {
                ret = ret && FileUtil.deleteDir(file);
                L.e("[dev]removePlugin-->" + file.getAbsolutePath());
            }
        }
        // 删除多主题文件
        File skinDir = Optimus.getApplicationContext().getDir("rtskin", Context.MODE_PRIVATE);
        if (skinDir != null && skinDir.exists()) {
            String skinFileName = getFileNameFromPackageName(packageName, true);
            File file = new File(skinDir, skinFileName);
            if (file.exists()) {
                // Short-circuit: when deleting the package folder failed, the theme file is not
                // deleted and false is returned.
                ret = ret && file.delete();
            }
        }
        return ret;
    }

    /**
     * Dots are replaced before ".apk" is added, so the suffix keeps its dot: "com.a.b" gives
     * "libskincom_a_b_night.apk" when night is true and "libcom_a_b.apk" otherwise.
     */
    public static String getFileNameFromPackageName(String packageName, boolean night) {
        String libPreStr = night ? "libskin" : "lib";
        String libStr = libPreStr + packageName + (night ? ".night" : "");
        libStr = libStr.replace(".", "_") + ".apk";
        return libStr;
    }

    public static File installPlugin(File inPath, String pkgName, String filename, int version) {
        File workPath = getPluginInstallDir(pkgName, version);
        if (!workPath.exists()) {
            // The mkdirs result is not checked; a failure shows up later when the target file
            // cannot be created.
            workPath.mkdirs();
        }

        File outPath = new File(workPath, filename);
        boolean ret = installPlugin(inPath, outPath);
        // Size and existence are logged after the install attempt, so this line shows what the
        // native check left on disk.
        L.d("DevTag:"
                + "  inPath: " + inPath.getAbsolutePath()
                + " outPath: " + outPath.getAbsolutePath()
                + " length>0 :  " + (outPath.length() > 0)
                + " is exists: " + outPath.exists()
        );
        if (!ret) {
            // Null tells callers the install failed, but a file created during the attempt may
            // still be on disk.
            outPath = null;
        }
        return outPath;
    }

    public static boolean checkPlugin(File inPath, String pkgName, String filename, int version) {
        // Only the target's existence is checked, not its size or content, so an empty file counts
        // as installed.
        File outPath = getPluginFile(pkgName, version, filename);
        if (outPath != null && outPath.exists()) {
            return true;
        }

        return false;
    }

    public static boolean installSkin(File inPath, String pkgName, int version) {
        return false;
    }

    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product cannot overflow int: 1000 free blocks of 4096
        // bytes give 4,096,000 bytes.
        return availableBlocks * blockSize;
    }

    /**
     * Installs the plugin through the native legitimacy check.
     *
     * @return true if the native check reports success
     */
    public static boolean installPlugin(File inPath, File outPath) {
        // Stays false on every early exit and on a failed native check.
        boolean isOk = false;
        if (inPath == null || outPath == null) {
            // getFileName turns a null argument into "NULL", so the message can be built even when
            // either path is missing.
            AHLogSystemGetter.reportErrorLog(132224, "so plugin init failed Null File Error  :srcFile:" + getFileName(inPath) + ":toFile:" + getFileName(outPath) + ",RomAvailableSize:" + FileUtil.getRomAvailableSize());
        } else if (!inPath.exists()) {
            AHLogSystemGetter.reportErrorLog(132224, "so plugin init failed :srcFile:" + inPath.getAbsolutePath() + ":don't exists!!!,RomAvailableSize:" + FileUtil.getRomAvailableSize());
        } else {
            if (!outPath.exists()) {
                try {
                    // The target is created empty before the native call receives its path.
                    outPath.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    AHLogSystemGetter.reportErrorLog(132224, "so plugin init failed :createNewFile:" + outPath.getAbsolutePath() + ":IOException:" + e.getMessage() + ",RomAvailableSize:" + FileUtil
                            .getRomAvailableSize());
                    return isOk;
                } catch (Exception e) {
                    e.printStackTrace();
                    AHLogSystemGetter.reportErrorLog(132224, "so plugin init failed :createNewFile:" + outPath.getAbsolutePath() + ":Exception:" + e.getMessage() + ",RomAvailableSize:" + FileUtil.getRomAvailableSize());
                    return isOk;
                }
                // Even if the file still does not exist, the native check runs; this branch only
                // records the failure.
                if (!outPath.exists()) {
                    AHLogSystemGetter.reportErrorLog(132224, "so plugin init failed Sorry, createNewFile, Failed!,RomAvailableSize:" + FileUtil.getRomAvailableSize());
                }
            }

            long start = System.currentTimeMillis();
            // Both paths are passed as absolute paths.
            int ret = PluginCheckLegitimacy.getInstance().plugInAuthentication(inPath.getAbsolutePath(), outPath.getAbsolutePath());
            // 272 and 153 are the success codes of the native check
            if (ret == 272 || ret == 153) {
                long end = System.currentTimeMillis();
                L.e("Native install plugin <" + inPath.getName() + "> User Time: " + (end - start) + "ms");
                isOk = true;
            } else {
                // Any other code is reported along with the text that getErrorCodeTheMsg maps it
                // to.
                AHLogSystemGetter.reportErrorLog(135100, ret, outPath.getAbsolutePath() + "--" + PluginCheckLegitimacy.getInstance().getErrorCodeTheMsg(ret));
                long end = System.currentTimeMillis();
                L.e("Native install plugin fail <" + inPath.getName() + "> User Time: " + (end - start) + "ms");
            }
        }
        return isOk;
    }

    private static String getFileName(File file) {
        return file != null ? file.getAbsolutePath() : "NULL";
    }

    /**
     * Get the private directory for specified plugin.
     *
     * @param apk The plugin to be detected
     * @param name The name of this subDir
     * @return The path of the named subdir inside the plugin's install dir.
     */
    public static String getPluginPrivateDir(ApkEntity apk, String name) {
        // Resolves inside the plugin's version folder: name "lib" gives rt/pkg/version/lib, the
        // folder SoLibHelper extracts native libraries into; nothing is created here.
        File pluginInstallDir = getPluginInstallDir(apk.getPackageName(), apk.getVersion());
        File file = new File(pluginInstallDir, name);
        L.v(" Get Plugin private Dir of " + name + ": " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Get the installation path for specified plugin version.
     *
     * @param pkg The package name of the plugin
     * @param version The version of the plugin
     * @return The installation path for specified plugin version.
     */
    public static File getPluginInstallDir(String pkg, int version) {
        File dir = Optimus.getApplicationContext().getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
        File pkgDir = new File(dir, pkg);
        // The version becomes a decimal folder name, e.g. version 12 of com.x maps to rt/com.x/12.
        pkgDir = new File(pkgDir, String.valueOf(version));
        return pkgDir;
    }

    /**
     * Get the plugin subdir.
     *
     * @param pkg The package name of the plugin
     * @return The plugin subdir.
     */
    public static File getPluginInstallDir(String pkg) {
        File dir = Optimus.getApplicationContext().getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
        // Parent of every version folder of the package.
        File pkgDir = new File(dir, pkg);
        return pkgDir;
    }

    public static File getPluginFile(String pkg, int version, String filename) {
        File pluginInstallDir = getPluginInstallDir(pkg, version);
        // No existence check; callers test the returned file themselves.
        return new File(pluginInstallDir, filename);
    }

    public static File getPluginFile(String pkg) {
        ApkEntity plugin = PluginsInfo.getInstance().getPluginInfo(pkg);
        if (plugin == null) {
            L.d("getPluginFile Failed! by " + pkg);
            return null;
        } else {
            // replace swaps every ".so" occurrence, so "libfoo.so" becomes "libfoo.apk", the name
            // used at install time.
            String name = plugin.getApkName().replace(".so", ".apk");
            File pluginFile = getPluginFile(pkg, plugin.getVersion(),name );
            // Null covers both a package missing from the registry and a registered plugin whose
            // file is absent.
            if(!pluginFile.exists()){
                L.e("[getPluginFile Error] can't find pluginFile-->"+pluginFile.getAbsolutePath());
                return null;
            }
            return pluginFile;
        }
    }

    public static String getPluginInfo(String pkg) {
        File file = getPluginFile(pkg);
        // Never returns null; failure is turned into a readable message.
        return file == null ? "Can't find plugin file for " + pkg : file.getAbsolutePath();
    }

}
