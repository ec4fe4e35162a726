/*
 * Installs plugin and skin packages bundled in the host APK as lib/armeabi .so entries, working
 * off the main thread as an AsyncTask. doInBackground compares the host versionCode and channel
 * with the values saved in the "optimus" SharedPreferences. In override mode, or after a version
 * increase or channel change, it wipes installed plugins and their metadata and reinstalls every
 * bundled entry. Otherwise it reinstalls only entries whose installed copy is missing, then
 * applies downloaded updates waiting on disk. One ZipFile of the APK is shared by every step and
 * closed in the finally block.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.dexopt.InitExecutor;
import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.SoLibHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class InitTask extends AsyncTask<IPluginsListener, Integer, String> {
    private static final String TAG = "yedr[InitTask] ";
    private static final String VERSION_KEY = "lastVersion";
    private static final String CHANNEL_KEY = "lastChannel";
    /**
     * Milliseconds the main init path took, measured just after startLoadApk; it keeps its old
     * value if an exception is thrown before that point.
     */
    public static long mStartTime;
    private String mCurrentChannel = ""; //当前渠道
    /**
     * Static so the static initPlugins can read it; true only while the first-run installs in
     * doInBackground are running.
     */
    private static boolean firstrunTest = false;
    private IPluginsListener pluginsListener;

    /**
     * Static copy of the channel so the static clearPluginsData can pass it on; each call to
     * setCurrentChannel overwrites it, so the last task configured wins.
     */
    private static String sCurrentChannel = "";

    /**
     * A null channel is ignored and the previous value (empty by default) is kept, and that value
     * then differs from any non-empty saved channel.
     */
    public void setCurrentChannel(String channel) {
        if (channel != null) {
            mCurrentChannel = channel;
            sCurrentChannel = channel;
            PluginsInfo.getInstance().setCurrentChannel(channel);
        }
    }

    @Override
    protected String doInBackground(IPluginsListener... params) {
        // Guards against a second run in the same process: the task returns null without touching
        // any plugin, though onPostExecute still sends its broadcast.
        if (PluginsInfo.getInstance().hasInit()) {
            L.e(TAG + "[致命异常] InitTask 重复初始化");
        } else {
            long start = System.currentTimeMillis();
            L.d("ColdStartupUtil InitTask doInBackground");
            // Marks init as started so any later task hits the guard above; initEnd below is still
            // reached when the body throws, because exceptions are caught inside.
            PluginsInfo.getInstance().initBegin();
            // Only params[0] is used, so callers must pass at least one argument (it may be null).
            pluginsListener = params[0];
            SharedPreferences sp = Optimus.getApplicationContext().getSharedPreferences("optimus", Context.MODE_PRIVATE);
            String packageName = Optimus.getApplicationContext().getPackageName();
            // Stays 0 if the package lookup fails, so the version comparison alone cannot then
            // trigger a reinstall.
            int currentVersionCode = 0;
            try {
                PackageManager manager = Optimus.getApplicationContext().getPackageManager();
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                currentVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Defaults to true, so a fresh install with no saved preferences takes the full
            // install path.
            boolean firstrun = sp.getBoolean("firstrun", true);
            int lastVersionCode = sp.getInt(VERSION_KEY, 0);
            String lastChannel = sp.getString(CHANNEL_KEY, "");
            ZipFile zipFile = null;
            try {
                // The host APK file itself, scanned by the helpers below for bundled plugin and
                // skin entries.
                zipFile = new ZipFile(Optimus.getApplicationContext().getApplicationInfo().sourceDir);
                L.d(Optimus.overrideUpdate ? "Optimus.overrideUpdate=true,重新安装插件，会影响灰度增量更新" : "Optimus.overrideUpdate=false");
                // Override mode wipes and reinstalls regardless of version or channel.
                if (Optimus.overrideUpdate) {
                    L.w(TAG + "overrideupdate mode~");
                    clearPluginsData();
                    firstrun = true;
                } else if (currentVersionCode > lastVersionCode || !mCurrentChannel.equalsIgnoreCase(lastChannel)) {
                    L.i(TAG + "[reloadPluginInfo] currentVersionCode-->" + currentVersionCode
                            + "; lastVersionCode-->" + lastVersionCode
                            + "   currentChannel-->" + mCurrentChannel + "; lastChannel-->" + lastChannel);
                    clearPluginsData();
                    firstrun = true;
                }
                // Preferences are written only after the installs return; if initPlugins throws,
                // the catch skips the commit and the next start retries the full install.
                if (firstrun) {
                    firstrunTest = firstrun;
                    initPlugins(zipFile);
                    initSkins(zipFile);
                    Editor edit = sp.edit();
                    edit.putBoolean("firstrun", false);
                    firstrunTest = false;
                    edit.putBoolean("plugin", true);
                    edit.putInt(VERSION_KEY, currentVersionCode);
                    edit.putString(CHANNEL_KEY, mCurrentChannel);
                    edit.commit();
                    L.d(TAG + "first boot and install all Complete");
                } else {
                    // Not a first run: only missing installs are repaired, then pending downloaded
                    // updates are installed.
                    checkPlugins(zipFile);
                    checkSkins(zipFile);
                    updatePlugins(currentVersionCode, lastVersionCode);
                }


                // Reached on both branches, once plugin files are in place.
                InitExecutor.startLoadApk(sp);
                mStartTime = System.currentTimeMillis() - start;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Placed after the catch, so init is marked finished even when installation failed.
            PluginsInfo.getInstance().initEnd();
            L.d(TAG + "ColdStartupUtil initTask result");
        }
        return null;
    }

    /**
     * Used by override mode, by the version or channel change path and by forceInitPlugins. A
     * failure in either clearing step is reported and logged but does not stop the steps after it;
     * the class loader pool is destroyed last, after plugin data has been reloaded.
     */
    private static void clearPluginsData() {
        //clear plugin dir
        if (!Installer.removeAllPlugins()) {
            AHLogSystemGetter.reportErrorLog(132230, "clear plugins failed ");
            L.e(TAG + "clear plugins failed ");
        }
        //clear pdata file
        if (!PluginsInfo.getInstance().clearNativePluginsInfoData(sCurrentChannel)) {
            AHLogSystemGetter.reportErrorLog(132230, "clear pdata failed ");
            L.e(TAG + "clear pdata failed ");
        }
        //reload plugin data info
        PluginsInfo.getInstance().reloadPluginInfo();
        //clear classloder pool
        ClassLoaderPool.destroy();
    }


    /**
     * 更新操作：安装已下载的待安装插件
     */
    private void updatePlugins(int currentVersionCode, int lastVersionCode) {
        //下载的插件的更新
        updateDownloadPlugins();
    }

    /**
     * 本地插件的升级策略
     */
    private void updateNativePlugins(int currentVersionCode, int lastVersionCode) {
    }

    /**
     * 安装已下载的待安装插件，并删除对应的描述文件
     */
    private void updateDownloadPlugins() {
        // Each value is the path of a JSON description file for a downloaded plugin; each file is
        // parsed, registered via insertPluginsInfo, reported to the listener and then deleted.
        Map<Long, String> tobeInstalledPlugins = PluginsInfo.getInstance().getToBeinstalledPluginsInfo();
        L.d("tobeInstalledPlugins map size : " + tobeInstalledPlugins.size());
        for (Map.Entry<Long, String> pathEntry : tobeInstalledPlugins.entrySet()) {
            File file = new File(pathEntry.getValue());
            // On a read error this is null, and Gson returns null for null input, so such entries
            // are logged and skipped below; continue also bypasses deleteFile, so their file stays
            // on disk.
            String json = getFileString(file);
            Gson gson = new Gson();
            PluginDownloadEntity downloadEntity = gson.fromJson(json, PluginDownloadEntity.class);
            if (downloadEntity == null) {
                L.e(TAG + "can not read plugin description file: " + file.getAbsolutePath());
                continue;
            }
            ApkEntity oldApkEntity = PluginsInfo.getInstance().getPluginInfo(downloadEntity.getPackageName());
            // Stays null when the package had no earlier record, so the listener gets a null old
            // version for a first install.
            String oldVersionCode = null;
            if (oldApkEntity != null) {
                oldVersionCode = oldApkEntity.getVersion() + "";
            }
            downloadEntity.setIntantRun();
            boolean isInstallSuccess = PluginsInfo.getInstance().insertPluginsInfo(downloadEntity);
            if (pluginsListener != null) {
                if (isInstallSuccess) {
                    pluginsListener.onPluginsUpdateSuccess(downloadEntity.getPackageName()
                            , oldVersionCode, "" + downloadEntity.getVersion());
                    AHLogSystemGetter.reportErrorLog(132216, "pre so plugin installation success when reboot:" +
                            "packagename:" + downloadEntity.getPackageName() + ",versioncode:" + downloadEntity.getVersion()
                            + ", oldVersionCode-->" + oldVersionCode + ", pluginInfo: "
                            + Installer.getPluginInfo(downloadEntity.getPackageName()));

                } else {
                    // Any false result from insertPluginsInfo is reported with this fixed reason,
                    // whatever caused it.
                    pluginsListener.onPluginsUpdateFailed(downloadEntity.getPackageName(),
                            oldVersionCode, "" + downloadEntity.getVersion(), "md5 failed");
                }
            }
            // Deleted whether or not the install succeeded, so a failed update is not retried on
            // the next start.
            FileUtil.deleteFile(file);
        }
    }

    /**
     * 获取文件的中的字符串
     */
    private String getFileString(File file) {
        // Reads the file with a single read into a buffer sized by available() and decodes it as
        // UTF-8; any exception yields null.
        String res = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);

            int length = inputStream.available();

            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            res = EncodingUtils.getString(buffer, "utf-8");

            inputStream.close();
        } catch (Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            res = null;
        }
        return res;
    }

    /**
     * Each libskincom_ entry is copied from the lib directory beside the app's files directory
     * into the rtskin directory, with .so renamed to .apk, e.g. libskincom_x.so becomes
     * rtskin/libskincom_x.apk. The install result is not checked.
     */
    private void initSkins(ZipFile zipFile) {
        List<String> skinList = fetchBundleFileList(zipFile, "lib/armeabi/libskincom_", ".so");
        if (skinList != null) {
            for (String skin : skinList) {
                String apkFileName = getFileNameFromEntryName(skin);
                File sourceFile = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), apkFileName);
                final File dir = Optimus.getApplicationContext().getDir("rtskin", 0);
                String skinfileName = apkFileName.replace(".so", ".apk");
                File skinFile = new File(dir, skinfileName);

                L.d("installing :" + apkFileName);
                Installer.installPlugin(sourceFile, skinFile);
            }
        }
    }

    /**
     * 强制重新安装插件
     * 加载后的逻辑使用自动更新默认的逻辑；并更新缓存的版本
     * 1、清理插件数据集合
     * 2、清理插件目录文件
     * 3、重新初始化数据
     */
    public static boolean forceInitPlugins(ZipFile zipFile) throws IOException {
        // Unlike the first-run path, this neither sets firstrunTest nor installs skins; the saved
        // version comes from PluginsInfo rather than PackageManager, and the saved channel is left
        // as it was.
        clearPluginsData();
        boolean result = initPlugins(zipFile);
        // The preferences are updated even when result is false.
        updateCacheVersion();
        return result;
    }

    /**
     * 更新缓存的数据
     */
    private static void updateCacheVersion() {
        SharedPreferences sp = Optimus.getApplicationContext().getSharedPreferences("optimus", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean("firstrun", false);
        edit.putBoolean("plugin", true);
        edit.putInt(VERSION_KEY, PluginsInfo.getInstance().getHostVersion());
        edit.commit();
    }

    /**
     * Only entries with a record in PluginsInfo are installed: each .so is installed under its
     * .apk name at the recorded version, and its native libraries are extracted when the record
     * says it has some. result becomes false if any install fails, but the loop carries on;
     * entries without a record are reported and do not change result.
     */
    private static boolean initPlugins(ZipFile zipFile) throws IOException {
        boolean result = true;
        List<String> pluginList = fetchBundleFileList(zipFile, "lib/armeabi/libcom_", ".so");
        if (firstrunTest) {
        }
        for (String apkName : pluginList) {
            String apkFileName = getFileNameFromEntryName(apkName);
            String packagename = getPackageNameFromEntryName(apkName);

            File sourceFile = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(),
                    "lib"), apkFileName);
            // Example: lib/armeabi/libcom_a_b.so yields file libcom_a_b.so, install name
            // libcom_a_b.apk and package com.a.b.
            String name = apkFileName.replace(".so", ".apk");
            ApkEntity apk = PluginsInfo.getInstance().getPluginInfo(packagename);
            if (apk != null) {
                L.v(TAG + "installing :" + apkFileName + " version :" + apk.getVersion());
                File out = null;
                out = Installer.installPlugin(sourceFile, packagename, name, apk.getVersion());

                boolean res = out != null;
                L.d("RyanTagreturn : " + res);
                if (res) {
                    if (firstrunTest) {
                    }
                    L.d(TAG + "install finish:" + apkFileName);
                } else {
                    L.e(TAG + "install failed:" + apkFileName);
                    result = false;
                    AHLogSystemGetter.reportErrorLog(132214, "so plugin init failed :" +
                            "packagename:" + apk.getPackageName() + ",versioncode:" + apk.getVersion());
                }
                if (res && apk.isHasSo()) {
                    SoLibHelper.installSoLib(out, packagename, apk.getVersion());
                }
                // Set after every attempt, whether the install succeeded or failed.
                apk.setInstalled(true);
            } else {
                L.e(TAG + "packagename:" + packagename + " can not find in pdata.txt");
                AHLogSystemGetter.reportErrorLog(135100,
                        135195, TAG + "packagename:" + packagename +
                                " can not find in pdata.txt");
            }
        }

        if (firstrunTest) {
        }
        return result;
    }

    //非首次安装，所以只需调用的安装方法只检查本地安装的插件，如果不存在则变更的so组件重新安装
    private void checkPlugins(ZipFile zipFile) throws IOException {
        // Uses the same entry list and lookups as initPlugins, but Installer.checkPlugin decides
        // whether this version is already installed, and only missing ones are installed again.
        // Failures are reported but not returned, and entries without a record are only logged.
        List<String> pluginList = fetchBundleFileList(zipFile, "lib/armeabi/libcom_", ".so");
        for (String apkName : pluginList) {
            String apkFileName = getFileNameFromEntryName(apkName);
            String packagename = getPackageNameFromEntryName(apkName);
            File sourceFile = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), apkFileName);
            String name = apkFileName.replace(".so", ".apk");
            ApkEntity apk = PluginsInfo.getInstance().getPluginInfo(packagename);
            if (apk != null) {
                L.d("checkPlugins -> " + apkFileName + "; Version -> " + apk.getVersion());
                File out = null;
                boolean isExistFile = Installer.checkPlugin(sourceFile, packagename, name, apk.getVersion());
                if (isExistFile) { //存在
                    L.d("检查插件 → 存在不需要安装");
                } else {//不存在
                    L.d("检查插件 → 不存在,重新安装：" + name);
                    out = Installer.installPlugin(sourceFile, packagename, name, apk.getVersion());
                    boolean res = out != null;
                    if (res) {
                        L.d("reinstall finish:" + apkFileName);
                    } else {
                        L.e("reinstall failed:" + apkFileName);
                        AHLogSystemGetter.reportErrorLog(132214, "so plugin init failed :" +
                                "packagename:" + apk.getPackageName() + ",versioncode:" + apk.getVersion());
                    }
                    if (res && apk.isHasSo()) {
                        SoLibHelper.installSoLib(out, packagename, apk.getVersion());
                    }
                }
                apk.setInstalled(true);
            } else {
                L.e("packagename:" + packagename + "can not find in pdata.txt");
            }
        }
    }

    /**
     * The only test is whether the skin's .apk exists in rtskin; an existing file is kept as it
     * is.
     */
    private void checkSkins(ZipFile zipFile) {
        List<String> skinList = fetchBundleFileList(zipFile, "lib/armeabi/libskincom_", ".so");
        if (skinList != null) {
            for (String skin : skinList) {
                String apkFileName = getFileNameFromEntryName(skin);
                File sourceFile = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), apkFileName);
                final File dir = Optimus.getApplicationContext().getDir("rtskin", 0);
                String skinfileName = apkFileName.replace(".so", ".apk");
                File skinFile = new File(dir, skinfileName);
                if (skinFile == null || !skinFile.exists()) {
                    L.d("检查插件checkFile不存在并重新安装：" + skinFile.getAbsolutePath());
                    L.d("reinstalling :" + apkFileName);
                    Installer.installPlugin(sourceFile, skinFile);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground returns on either branch, announcing the
        // end of init to receivers of this action.
        Intent intent = new Intent("com.miravex.autohome.boot");
        Optimus.getApplicationContext().sendBroadcast(intent);
        // Releases the listener once the task is done.
        pluginsListener = null;
        PluginsInfo.getInstance().initEnd();
    }

    /**
     * lib/armeabi/libcom_autohome_test.so --> libcom_autohome_test.so
     */
    public static String getFileNameFromEntryName(String name) {
        // Returns everything after lib/armeabi/; if that marker is missing, indexOf gives -1 and
        // the substring starts at 11, so callers pass only names already filtered by
        // fetchBundleFileList.
        int index = name.indexOf("lib/armeabi/");
        return name.substring(index + "lib/armeabi/".length());
    }

    /**
     * lib/armeabi/libcom_autohome_test.so --> com.calbedor.test
     */
    public static String getPackageNameFromEntryName(String name) {
        // Example: lib/armeabi/libcom_autohome_test.so gives com_calbedor_test, then
        // com.calbedor.test. Every underscore becomes a dot, so a package name with an underscore
        // cannot be expressed.
        int start = name.indexOf("lib/armeabi/lib");
        // indexOf finds the first ".so", so the package name ends wherever that text first
        // appears.
        int end = name.indexOf(".so");
        return name.substring(start + "lib/armeabi/lib".length(), end).replace("_", ".");
    }




    /**
     * Copies assets/apks/<key> into the app's dex directory under the same name in 255-byte
     * chunks, then creates the outdex directory; any exception is only printed.
     */
    private void copyApks(String key) {
        String outdexpath = "apks/" + key;
        try {
            File file = Optimus.getApplicationContext().getDir("dex", 0);
            file.mkdir();
            File f = new File(file, key);
            InputStream is = Optimus.getApplicationContext().getAssets().open(outdexpath);
            FileOutputStream fos = new FileOutputStream(f);

            byte[] buffer = new byte[255];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            is.close();
            fos.close();
            File fo = Optimus.getApplicationContext().getDir("outdex", 0);
            fo.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取apk文件包含的插件文件
     */
    private static List<String> fetchBundleFileList(ZipFile zipFile, String prefix, String end) {
        // Any error while enumerating is swallowed and the names matched so far are returned, so
        // callers never get null; prefix and suffix are matched case-sensitively.
        List<String> result = new ArrayList<String>();
        try {
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String name = entry.getName();
                if (name.startsWith(prefix) && name.endsWith(end)) {
                    result.add(name);
                }
            }
        } catch (Throwable t) {

        }
        return result;
    }
}
