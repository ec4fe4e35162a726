/*
 * Keeps the in-memory list of known plugins and loads it lazily: the first synchronized lookup
 * reads pdata.txt from the files dir, or the bundled asset when that file is absent, and later
 * lookups reuse the list until reloadPluginInfo or clearNativePluginsInfoData resets it.
 * insertPluginsInfo verifies and installs a downloaded update, replaces that plugin's entry and
 * rewrites the whole file. The init flags are volatile and are read without the lock.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginMd5;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The plugins the host knows (pdata): read from the app's files dir ("pdata.txt", JSON list of
 * ApkEntity), seeded from the asset of the same name. Updates that were downloaded wait as JSON
 * descriptions (PluginDownloadEntity) in the "rtdownload" dir until InitTask installs them.
 */
public class PluginsInfo {
    private static final String TAG = "yedr[PluginsInfo] ";
    private static final String PDATA = "pdata.txt";
    private static final String DOWNLOAD_DIR = "rtdownload";
    private static final PluginsInfo INSTANCE = new PluginsInfo();

    /**
     * Guarded by this object's lock: every access is in a synchronized method, or in ensureLoaded
     * or save, which are only called from those methods.
     */
    private final List<ApkEntity> mPlugins = new ArrayList<ApkEntity>();
    /**
     * Whether mPlugins reflects pdata; it is set even when parsing failed, so a bad file is not
     * read again until a reset.
     */
    private boolean mLoaded;
    /**
     * Volatile so callers of hasInit and isInited see the flags without taking the lock.
     */
    private volatile boolean mInitBegun;
    private volatile boolean mInited;
    private String mCurrentChannel = "";

    public static PluginsInfo getInstance() {
        return INSTANCE;
    }

    public void setCurrentChannel(String channel) {
        // A null channel is stored as an empty string.
        mCurrentChannel = channel == null ? "" : channel;
    }

    /** True once InitTask has started. */
    public boolean hasInit() {
        return mInitBegun;
    }

    /** True once InitTask has finished. */
    public boolean isInited() {
        return mInited;
    }

    public void initBegin() {
        mInitBegun = true;
    }

    public void initEnd() {
        mInited = true;
    }

    public synchronized List<ApkEntity> getPluginsInfo() {
        ensureLoaded();
        // A copy, so callers may iterate while the list is reloaded or changed; the ApkEntity
        // objects themselves are shared, so their installed and loaded flags stay live.
        return new ArrayList<ApkEntity>(mPlugins);
    }

    public synchronized ApkEntity getPluginInfo(String packageName) {
        ensureLoaded();
        if (packageName == null) {
            return null;
        }
        for (ApkEntity apk : mPlugins) {
            if (packageName.equals(apk.getPackageName())) {
                return apk;
            }
        }
        return null;
    }

    /**
     * The plugin that declares the named class as one of its components, or null.
     */
    public synchronized ApkEntity getPluginInfoByCompentName(String className) {
        ensureLoaded();
        for (ApkEntity apk : mPlugins) {
            // Entries with a null components list are skipped instead of throwing.
            if (apk.getComponents() != null && apk.getComponents().contains(className)) {
                return apk;
            }
        }
        return null;
    }

    public boolean isPluginInstalled(String packageName) {
        ApkEntity apk = getPluginInfo(packageName);
        // Unknown packages and entries not marked installed both give false; installed is not
        // stored in pdata, so entries read from the file start as false.
        return apk != null && apk.isInstalled();
    }

    public void setPluginLoader(ApkEntity apk, boolean loaded) {
        if (apk != null) {
            apk.setLoaded(loaded);
        }
    }

    public synchronized void reloadPluginInfo() {
        // Forces a fresh read; the new ApkEntity objects start with installed and loaded false,
        // since those flags are not persisted.
        mLoaded = false;
        ensureLoaded();
    }

    /**
     * Drops the local pdata copy, so the next load starts again from the bundled one.
     */
    public synchronized boolean clearNativePluginsInfoData(String channel) {
        setCurrentChannel(channel);
        mPlugins.clear();
        mLoaded = false;
        // True also when there was no local file to delete; the in-memory list is already empty
        // either way.
        return FileUtil.deleteFile(getPdataFile());
    }

    public int getHostVersion() {
        Context context = Optimus.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the host package can't be found.
            return 0;
        }
    }

    /**
     * True when the plugins were last installed for the running host version.
     */
    public boolean checkHostVersion() {
        SharedPreferences sp = Optimus.getApplicationContext().getSharedPreferences("optimus", Context.MODE_PRIVATE);
        // A missing lastVersion reads as 0, so before one is stored this is true only when
        // getHostVersion also gave 0.
        return sp.getInt("lastVersion", 0) == getHostVersion();
    }

    /**
     * Description files of downloaded updates, oldest first (keyed by their time).
     */
    public Map<Long, String> getToBeinstalledPluginsInfo() {
        Map<Long, String> result = new TreeMap<Long, String>();
        File dir = Optimus.getApplicationContext().getDir(DOWNLOAD_DIR, Context.MODE_PRIVATE);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".json")) {
                    // Keyed by modification time so the TreeMap orders the files oldest first;
                    // equal times are moved up one millisecond at a time, e.g. two files at 5000
                    // become keys 5000 and 5001, so no file is dropped.
                    long key = f.lastModified();
                    while (result.containsKey(key)) {
                        key++;
                    }
                    result.put(key, f.getAbsolutePath());
                }
            }
        }
        return result;
    }

    /**
     * Installs a downloaded update and records it in pdata. False when the file is missing, its
     * md5 differs from the description or the install is refused.
     */
    public synchronized boolean insertPluginsInfo(PluginDownloadEntity download) {
        if (download == null || download.getFilePath() == null) {
            return false;
        }
        File source = new File(download.getFilePath());
        // Rejects a missing file, an absent md5 and any mismatch; case is ignored, so an
        // upper-case hex digest in the description still matches.
        if (!source.exists() || download.getMd5() == null
                || !download.getMd5().equalsIgnoreCase(PluginMd5.md5(source))) {
            L.e(TAG + "md5 check failed: " + download);
            return false;
        }
        // Without an apkName the name is built from the package: com.a.b gives libcom_a_b.so,
        // which is installed as libcom_a_b.apk.
        String apkName = download.getApkName() != null ? download.getApkName()
                : "lib" + download.getPackageName().replace(".", "_") + ".so";
        File out = Installer.installPlugin(source, download.getPackageName(), apkName.replace(".so", ".apk"), download.getVersion());
        if (out == null) {
            return false;
        }
        // Reloads if a reset happened; getPluginInfo takes this object's lock again, which is
        // allowed because synchronized is reentrant.
        ensureLoaded();
        ApkEntity old = getPluginInfo(download.getPackageName());
        // A new entry replaces the old one, and only the old component list is carried over.
        ApkEntity apk = new ApkEntity(download.getPackageName(), apkName, download.getVersion(), download.isHasSo());
        if (old != null) {
            if (old.getComponents() != null) {
                apk.getComponents().addAll(old.getComponents());
            }
            mPlugins.remove(old);
        }
        apk.setInstalled(true);
        mPlugins.add(apk);
        // The in-memory list already holds the new entry, so a false result from save does not
        // undo the install.
        return save();
    }

    private boolean save() {
        try {
            // Writes the whole list; Gson leaves out the transient installed and loaded flags.
            FileUtil.writeStringToFile(getPdataFile(), new Gson().toJson(mPlugins));
            return true;
        } catch (IOException e) {
            L.e(TAG + "write pdata failed " + e);
            return false;
        }
    }

    private void ensureLoaded() {
        if (mLoaded) {
            return;
        }
        mPlugins.clear();
        // The local copy wins; the asset is read only when that file is missing or unreadable.
        String json = FileUtil.readFile2String(getPdataFile());
        if (json == null) {
            json = readAsset();
        }
        // Blank JSON leaves an empty list; malformed JSON is logged and also leaves it empty,
        // since the parse throws before anything is added.
        if (json != null && json.trim().length() > 0) {
            try {
                List<ApkEntity> list = new Gson().fromJson(json, new TypeToken<List<ApkEntity>>() {
                }.getType());
                if (list != null) {
                    mPlugins.addAll(list);
                }
            } catch (Exception e) {
                L.e(TAG + "bad pdata " + e);
            }
        }
        mLoaded = true;
    }

    private String readAsset() {
        Context context = Optimus.getApplicationContext();
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(PDATA);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File getPdataFile() {
        // Needs the application context; with none set this throws NullPointerException.
        return new File(Optimus.getApplicationContext().getFilesDir(), PDATA);
    }
}
