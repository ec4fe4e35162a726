/*
 * Installs, removes and boots plugin packages. installPlugin turns an entry name such as
 * libcom_a_b.so into package com.a.b and parses the APK (and optional skin). It then copies the
 * APK into the install directory, records it in pdata, reloads the shared PluginsInfo registry and
 * finally extracts native libraries. Removal goes through removePlugin, which clears pdata before
 * deleting files. Plugins whose APK name ClassLoaderPool still holds are queued in the
 * comma-separated "toBeDeletedPlugins" preference; removePluginsBeforeInit retries them and writes
 * back whatever still could not be removed.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.SoLibHelper;
import com.calbedor.framework.tools.parser.ApkParser;
import com.calbedor.framework.tools.parser.PluginModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 插件管理器
 */
public class PluginManager {
    private static final String TAG = PluginManager.class.getSimpleName();
    public static final String PACKAGE_NAME = "com.miravex.autohome";

    /**
     * 安装插件
     *
     * @param propName so包名，比如libcom_cubic_autohome_weather.so
     * @param filePath 插件文件路径
     */
    public static void installPlugin(Context context, String propName, String filePath, String skinPropName, String skinFilePath) throws IOException {
        // An empty entry name or a missing plugin file makes the call a silent no-op; no exception
        // is raised for these cases.
        if (TextUtils.isEmpty(propName) || !FileUtil.fileExists(filePath)) {
            return;
        }
        // Entry names look like libcom_cubic_autohome_weather.so, which becomes package
        // com.miravex.autohome.weather and apk name libcom_cubic_autohome_weather.apk.
        String packageName = PluginManager.getPackageNameFromEntryName(propName);
        // 拼接 插件 apk name: {插件apk名称}
        String apkName = propName.replace(".so", ".apk");

        // 检查该插件是否已经安装过
        ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfo(packageName);

        // A package already known to PluginsInfo is never reinstalled here, whatever version the
        // new file carries.
        if (apkEntity != null) {//在pdata已经解析过的
            L.d(TAG + ":packagename:" + packageName + "has already exists.");
            return;
        }

        // 解析插件包
        PluginModel pluginModel = ApkParser.parseApk(filePath, skinFilePath);
        // A null model means the plugin is dropped before anything is copied, so nothing needs
        // cleaning up.
        if (pluginModel == null) {
            // 解析失败，抛弃该插件
            L.e(TAG + ":packagename:" + packageName + ", parse apk failed.");
            return;
        }

        // The entity supplies the version that picks the install directory and the flag that
        // decides native-library extraction at the end; the single-element list is the form
        // appendToPdata takes.
        apkEntity = pluginModel.toApkEntity();
        List<PluginModel> pluginModels = new ArrayList<>();
        pluginModels.add(pluginModel);

        // 将文件拷贝到插件安装目录
        File outFile = Installer.installPlugin(new File(filePath), packageName, apkName, apkEntity.getVersion());
        // A null output file means the copy failed; that branch removes any partial install for
        // the package and returns.
        boolean result = outFile != null;

        if (result) {
            boolean skinResult;
            //判断是否有皮肤
            if (!TextUtils.isEmpty(skinPropName) && FileUtil.fileExists(skinFilePath)) {//皮肤存在
                String skinApkName = skinPropName.replace(".so", ".apk");
                // Skin APKs go into the app-private "rtskin" directory, named after the skin entry
                // with .so replaced by .apk, apart from the per-version plugin directory.
                File tofileParent = context.getApplicationContext().getDir("rtskin", 0);
                File tofileSlef = new File(tofileParent, skinApkName);
                skinResult = Installer.installPlugin(new File(skinFilePath), tofileSlef);
                if (skinResult) {
                    // pdata is only updated after both copies succeed, so a failed skin copy never
                    // leaves a pdata record behind; a failed pdata append removes the copied
                    // plugin files.
                    if (ApkParser.appendToPdata(context.getApplicationContext(), pluginModels)) {
                        // 解析成功，存在于内存
                        L.d(TAG + ":append pdata succeed, remove dirty file:" + propName);
                        // 重新加载
                        PluginsInfo.getInstance().reloadPluginInfo();
                    } else {
                        // 解析失败，删除dirty file清除缓存
                        Installer.removePlugin(packageName);
                        L.e(TAG + ":append pdata failed, remove dirty file:" + propName);
                        return;
                    }
                } else {
                    // 皮肤拷贝失败，删除插件文件
                    Installer.removePlugin(packageName);
                    L.e(TAG + ":install plugin with skin failed:" + skinFilePath + " to " + tofileSlef.getAbsolutePath());
                    return;
                }
                // Only reached on success, since every failure branch above returns.
                L.d(TAG + ":install plugin with skin finish:" + skinResult + " " + skinFilePath + " to " + tofileSlef.getAbsolutePath());

            } else {//皮肤不存在 甭折腾了 直接把 插件装上吧
                if (ApkParser.appendToPdata(context.getApplicationContext(), pluginModels)) {
                    // 解析成功，存在于内存
                    L.d(TAG + ":append pdata succeed, remove dirty file:" + propName);
                    // 重新加载
                    PluginsInfo.getInstance().reloadPluginInfo();
                } else {
                    // 解析失败，删除dirty file清除缓存
                    Installer.removePlugin(packageName);
                    L.e(TAG + ":append pdata failed, remove dirty file:" + propName);
                    return;
                }
                L.d(TAG + ":install plugin without skin finish:" + result + " " + filePath + " to " + apkName);
            }

        } else {
            Installer.removePlugin(packageName);
            L.e(TAG + ":install plugin failed, remove dirty file:" + propName);
            return;
        }


        // Native libraries are extracted last, after the plugin is in pdata and PluginsInfo has
        // reloaded; they come from the copied APK, keyed by package and version.
        File installDir = Installer.getPluginInstallDir(packageName, apkEntity.getVersion());
        if (!installDir.exists()) {
            installDir.mkdirs();
        }
        File apkFile = new File(installDir, apkName);
        if (apkEntity.isHasSo()) {
            SoLibHelper.installSoLib(outFile, packageName, apkEntity.getVersion());
        }
    }

    /**
     * Remove plugins that be set needless.
     */
    public static void removePluginsBeforeInit(Context context) {
        // Preferences come from Optimus's application context rather than the context argument,
        // which is only passed on to removePlugin.
        final SharedPreferences config = Optimus.getApplicationContext().getSharedPreferences("optimus", Context.MODE_PRIVATE);
        String packageNames = config.getString("toBeDeletedPlugins", "");
        if (!TextUtils.isEmpty(packageNames)) {
            // Duplicate names in the stored string collapse into one entry here.
            Set<String> packageNameSet = new HashSet<String>(Arrays.asList(packageNames.split(",")));
            Set<String> needToRemovePackageNameSet = new HashSet<String>();
            for (String packageName : packageNameSet) {
                boolean exists = false;
                try {
                    // The pool is locked only around the lookup, which uses the non-skin APK name,
                    // e.g. com.a.b becomes libcom_a_b.apk.
                    ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                    exists = ClassLoaderPool.exists(getApkNameFromPackageName(packageName, false));
                } finally {
                    ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
                }

                // A plugin still held by a class loader is left in the list for a later call.
                if (!exists) {
                    // Delete this plugin
                    boolean ret = removePlugin(context, packageName);
                    if (ret) {
                        needToRemovePackageNameSet.add(packageName);
                        L.d(TAG + ", remove plugin succeed: " + packageName);
                    } else {
                        L.e(TAG + ", remove plugin failed: " + packageName);
                    }
                } else {
                    L.e(TAG + ", plugin already in classloader: " + packageName);
                }
            }

            // The set now holds only names whose removal failed or that are still loaded; these
            // are written back.
            packageNameSet.removeAll(needToRemovePackageNameSet); // 保留删除失败的插件

            final StringBuffer newPackageNames = new StringBuffer();
            for (String packageName : packageNameSet) {

                // Builds a comma-joined list in which the first name goes in bare and every later
                // one gets a leading comma, e.g. {a, b} gives "a,b"; an empty set writes "", which
                // clears the queue.
                if (!TextUtils.isEmpty(newPackageNames) && !newPackageNames.toString().endsWith(",")) {
                    newPackageNames.append(",").append(packageName);
                } else {
                    newPackageNames.append(packageName);
                }
            }

            // Write to disk.
            SharedPreferences.Editor editor = config.edit();
            editor.putString("toBeDeletedPlugins", newPackageNames.toString());
            // commit writes synchronously and its boolean result is ignored.
            editor.commit();
        }
    }

    /**
     * Remove plugins by set delete flags.
     */
    public static void removePlugins(Context context, Set<String> packageNameSet) {
        // Null or empty input does nothing, not even a preference write.
        if (packageNameSet != null && !packageNameSet.isEmpty()) {

            final SharedPreferences config = Optimus.getApplicationContext().getSharedPreferences("optimus", Context.MODE_PRIVATE);
            // Starts from the existing queue so names queued earlier are kept; the buffer is only
            // appended to, never pruned.
            final StringBuffer packageNames = new StringBuffer(config.getString("toBeDeletedPlugins", ""));

            for (String packageName : packageNameSet) {
                boolean exists = false;
                try {
                    ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                    exists = ClassLoaderPool.exists(getApkNameFromPackageName(packageName, false));
                } finally {
                    ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
                }

                // Unloaded plugins are removed right away and are not queued, even if removal
                // fails.
                if (!exists) {
                    // Delete this plugin
                    boolean ret = removePlugin(context, packageName);
                    if (ret) {
                        L.d(TAG + ", remove plugin succeed: " + packageName);
                    } else {
                        L.e(TAG + ", remove plugin failed: " + packageName);
                    }
                } else {
                    String strNew = packageNames.toString();
                    // Skips a name the queue already holds: the queue equals it, ends with it, or
                    // contains it followed by a comma.
                    if (strNew.equals(packageName) || strNew.endsWith(packageName) || strNew.contains(packageName + ",")) {
                        L.d(TAG + ", plugin already in to be delete string: " + packageName);
                        continue;
                    }
                    // Set delete flag.
                    // Must split with "," when set delete flag.
                    if (!TextUtils.isEmpty(packageNames) && !packageNames.toString().endsWith(",")) {
                        packageNames.append(",").append(packageName);
                    } else {
                        packageNames.append(packageName);
                    }

                    L.e(TAG + ", plugin already in classloader: " + packageName);
                }
            }

            // Write to disk.
            SharedPreferences.Editor editor = config.edit();
            editor.putString("toBeDeletedPlugins", packageNames.toString());
            editor.commit();
        }
    }

    public static boolean removePlugin(Context context, String packageName) {
        // pdata is cleared first, then files; if pdata removal fails, files are left untouched and
        // false is returned.
        if (ApkParser.removeFromPdata(context, packageName)) {//清除PDATA
            if (Installer.removePlugin(packageName)) {//删除
                // 是否需要so
                ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfo(packageName);
                if (apkEntity != null) {
                    if (apkEntity.isHasSo()) {
                        SoLibHelper.uninstallSoLib(packageName);
                    }
                    PluginsInfo.getInstance().reloadPluginInfo();
                }
                L.d(TAG + ", remove plugin succeed: " + packageName);
                return true;
            } else {
                L.e(TAG + ", remove plugin failed: " + packageName);
            }
        } else {
            L.e(TAG + ", remove from pdata failed: " + packageName);
        }
        return false;
    }

    /**
     * Takes the text between the first "lib" and the first ".so" and turns underscores into dots,
     * e.g. libcom_a_b.so gives com.a.b; a name without ".so" makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String getPackageNameFromEntryName(String propName) {
        return propName.substring(propName.indexOf("lib") + "lib".length(), propName.indexOf(".so")).replace("_", ".");
    }

    /**
     * Dots become underscores, so a package name containing an underscore does not map back to
     * itself through getPackageNameFromEntryName, e.g. com.a_b gives libcom_a_b, which reads back
     * as com.a.b.
     */
    public static String getApkNameFromPackageName(String packageName, boolean isSkin) {
        // com.miravex.autohome gives libcom_cubic_autohome.apk, or libskincom_cubic_autohome.apk for
        // the skin.
        return (isSkin ? "libskin" + packageName.replace(".", "_") + ".apk" : "lib" + packageName.replace(".", "_") + ".apk");
    }

    /**
     * 测试环境下初始化插件
     */
    public static void initPluginsForTestEnv(String packageName, Context context) {
        //默认的优化渠道
        String channel = "pluginTest";
        //运行时初始化环境
        runtimeInit(packageName, context, channel);
    }

    /**
     * Sets the package name and registers the context. The listener hands back the same captured
     * context whenever Optimus finds its own context null. Update override is turned off before
     * init runs with a null first argument and the given channel.
     */
    public static void runtimeInit(String packageName, Context context, String channel) {
        L.debugLogEnable = true; // 开启debug log，方便调试，详见log:关键字+safeguard
        //设置包名
        OptimusConfigs.setPackageName(packageName);
        //注册优化上下文
        Optimus.regist(context);
        //设置当前的上下文
        Optimus.setContextIsNullListener(new Optimus.IContextIsNullListener() {
            @Override
            public Context getNewApplicationContext() {
                return context;
            }
        });

        Optimus.setUpdateOverride(false);
        //初始化优化信息
        Optimus.init(null, channel);

        //休眠一部分让它先加载优化信息 2000表示休眠2秒
        long mahorTime = 2000;
        // Blocks the calling thread for 2000 ms so Optimus can load its data before runtimeInit
        // returns.
        sleep(mahorTime);

    }

    /**
     * An interrupt ends the wait early; the exception is printed and swallowed, and the wake log
     * is written either way.
     */
    private static void sleep(long time) {
        try {
            Thread.sleep(time);//阻塞当前线程
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        L.e("devuser Application Wake!!!!");
    }

}
