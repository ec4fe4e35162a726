/*
 * Keeps a JSON record of updated plugins in pudata.file under the application's files directory,
 * loaded once in the constructor and rewritten after each change. Download entries are matched to
 * records by MD5 or patch MD5. isUpdatedPlugin reports any match, while isSafePlugin rejects a
 * match that rollBackPlugins has flagged as fast-crashed, by package name and version. The record
 * is tied to the host app's version code and market, and clearCache discards it when either
 * differs.
 */
package com.calbedor.framework.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.data.PluginUpdateData;
import com.calbedor.framework.data.PluginUpdateEntity;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PluginUpdateHandler {

    private static final String TAG = "safeguard.PluginUpdateHandler ";
    private static final String PLUGIN_UPDATEDATAS_FILE = "pudata.file";

    /**
     * Not null after construction, because readCache falls back to a fresh record whenever
     * json2Object returns null.
     */
    PluginUpdateData mPluginUpdateData;

    public PluginUpdateHandler(String currentMarket) {
        mPluginUpdateData = readCache(currentMarket);
    }

    public boolean isUpdatedPlugin(PluginDownloadEntity downloadEntity) {
        boolean updated = false;
        for (PluginUpdateEntity plugin : mPluginUpdateData.getPluginUpdateLists()) {
            if (isSamePlugin(plugin, downloadEntity)) {
                updated = true;
                L.i(TAG + " [warnning] isUpdatedPlugin-->" + downloadEntity);
                break;
            }
        }
        return updated;
    }

    /**
     * The new record is appended without checking for an existing match; the return value reports
     * only whether the file write succeeded.
     */
    public boolean addUpdatedPlugin(PluginDownloadEntity downloadEntity, int defaultVersion) {
        L.d(TAG + " addUpdatedPlugin-->" + downloadEntity.getPackageName() + "; defaultVersion-->" + defaultVersion);
        PluginUpdateEntity updateEntity = PluginUpdateEntity.create(downloadEntity, defaultVersion);
        mPluginUpdateData.add(updateEntity);
        return writeCache(mPluginUpdateData);
    }

    /**
     * Returns the default version of the first record with this package name, or -1 if none
     * matches.
     */
    public int getPluginDefaultVersion(String packageName) {
        int defaultVersion = -1;
        for (PluginUpdateEntity plugin : mPluginUpdateData.getPluginUpdateLists()) {
            if (packageName.equals(plugin.getPackageName())) {
                defaultVersion = plugin.getDefaultVersion();
                break;
            }
        }
        return defaultVersion;
    }

    /**
     * Records are flagged in place, and the whole list is saved even when nothing matched.
     */
    public boolean rollBackPlugins(List<PluginUpdateEntity> rollbackPlugins) {
        for (PluginUpdateEntity plugin : mPluginUpdateData.getPluginUpdateLists()) {
            if (needRollbackPlugin(rollbackPlugins, plugin)) {
                removePlugin(plugin);
                plugin.setFastCrashed(true);
                L.w(TAG + "updated rollbackPlugins status-->" + plugin + " setFastCrashed!");
            }
        }
        return writeCache(mPluginUpdateData);
    }

    private boolean needRollbackPlugin(List<PluginUpdateEntity> updateEntities, PluginUpdateEntity plugin) {
        boolean needRollback = false;
        for (PluginUpdateEntity update : updateEntities) {
            if (plugin.getPackageName().equals(update.getPackageName())) {
                // Both package name and version must match, so a rollback entry for version 3
                // leaves a record for version 4 untouched.
                if (plugin.getVersion() == update.getVersion()) {
                    needRollback = true;
                    break;
                }
            }
        }
        return needRollback;
    }

    private void removePlugin(PluginUpdateEntity plugin) {
    }

    private boolean isLoaded(PluginUpdateEntity plugin) {
        return ClassLoaderPool.exists(getPluginName(plugin));
    }

    /**
     * Returns "none" for a package unknown to PluginsInfo, otherwise its APK name with .so
     * replaced by .apk.
     */
    private String getPluginName(PluginUpdateEntity plugin) {
        ApkEntity apk = PluginsInfo.getInstance().getPluginInfo(plugin.getPackageName());
        return (apk == null) ? "none" : apk.getApkName().replace(".so", ".apk");
    }

    /**
     * Defaults to safe when no record matches; only the first matching record is checked.
     */
    public boolean isSafePlugin(PluginDownloadEntity downloadEntity) {
        boolean safe = true;
        for (PluginUpdateEntity plugin : mPluginUpdateData.getPluginUpdateLists()) {
            if (isSamePlugin(plugin, downloadEntity)) {
                L.d(TAG + "isSafePlugin->" + plugin.toString());
                if (plugin.isFastCrashed()) {
                    safe = false;
                }
                break;
            }
        }
        return safe;
    }

    /**
     * Either hash is enough, so two entries with different full MD5s but the same patch MD5 count
     * as the same plugin.
     */
    private boolean isSamePlugin(PluginUpdateEntity updateEntity, PluginDownloadEntity downloadEntity) {
        return isSameString(updateEntity.getMd5(), downloadEntity.getMd5())
                || isSameString(updateEntity.getPatchMd5(), downloadEntity.getPatchMd5());
    }

    private boolean isSameString(String source, String target) {
        // A null or empty source never matches, so a record without a given hash can't be matched
        // through that field.
        return TextUtils.isEmpty(source) ? false : source.equals(target);
    }

    private PluginUpdateData readCache(String currentMarket) {
        // When parsing yields null, a fresh record with the current version code and market is
        // created; it is not written to disk until the next change.
        PluginUpdateData data = JsonUtils.json2Object(FileUtil.readFile2String(getPudataFile()), PluginUpdateData.class);
        if (data == null) {
            data = new PluginUpdateData(getVersion(), currentMarket);
        }
        return data;
    }

    private boolean writeCache(PluginUpdateData data) {
        boolean result;
        try {
            // An IOException is printed and reported as false; the in-memory record keeps its
            // changes either way.
            FileUtil.writeStringToFile(getPudataFile(), JsonUtils.object2Json(data));
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private File getPudataFile() {
        return new File(Globals.getApplication().getFilesDir(), PLUGIN_UPDATEDATAS_FILE);
    }

    public boolean clearCache(String currentMarket) {
        boolean isTheSame = true;
        // When version or market differs, the in-memory record is emptied and the file deleted;
        // the result is the deletion's outcome, or true when nothing needed clearing.
        if (!mPluginUpdateData.isSameApk(getVersion(), currentMarket)) {
            L.w(TAG + "clearCacheFile-->" + getPudataFile());
            mPluginUpdateData.clear();
            isTheSame = FileUtil.deleteFile(getPudataFile());
        }
        return isTheSame;
    }

    /**
     * Reads the version code of PluginConstant.packageName, returning -1 if that package is not
     * installed.
     */
    public int getVersion() {
        int versionCode = -1;
        try {
            PackageInfo info = Globals.getApplication().getPackageManager()
                    .getPackageInfo(PluginConstant.packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
