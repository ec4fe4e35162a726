/*
 * Frees disk space before a new bundle is installed. checkStorageFill measures the free bytes of
 * the filesystem holding the app's files directory and stops as soon as more than needSize bytes
 * are available. With a callback set, it first asks the host to clear its image cache and then its
 * video cache, checking space after each. After that it deletes installed RN modules, least
 * recently used first, removing each module's directory and config entry. Finally it reports the
 * deleted modules to the host.
 */
package com.calbedor.business.rnupdate;

import android.app.Application;
import android.os.StatFs;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.business.rnupdate.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 安装新包前空间不够时依次清理：图片缓存、视频缓存、最久未用的 RN 模块，够用即停
 */
public class RNBundleCacheClear {

    private static final String TAG = "RNBundleCacheClear";

    /**
     * 清理动作由宿主提供，清理结果回报给宿主
     */
    public interface IRNCacheClearCallBack {
        void tryClearImageCache();

        void clearImageCacheSuccess();

        void tryClearVideoCache();

        void clearVideoCacheSuccess();

        /**
         * Receives only the modules actually deleted, and is called only when at least one was.
         */
        void clearRNBundleSuccess(List<JSBundleEntity> deleteRNBundleList);
    }

    private IRNCacheClearCallBack mIrnCacheClearCallBack;

    public void setIrnCacheClearCallBack(IRNCacheClearCallBack callBack) {
        mIrnCacheClearCallBack = callBack;
    }

    /**
     * needSize is in bytes; a null application makes this return at once without clearing
     * anything.
     */
    public void checkStorageFill(Application application, long needSize) {
        if (application == null || hasSpace(application, needSize)) {
            return;
        }
        LogUtil.d(TAG, "storage not enough for " + needSize);
        if (mIrnCacheClearCallBack != null) {
            mIrnCacheClearCallBack.tryClearImageCache();
            // The success call follows the request straight away; the space check after it decides
            // whether to go on.
            mIrnCacheClearCallBack.clearImageCacheSuccess();
            if (hasSpace(application, needSize)) {
                return;
            }
            mIrnCacheClearCallBack.tryClearVideoCache();
            mIrnCacheClearCallBack.clearVideoCacheSuccess();
            if (hasSpace(application, needSize)) {
                return;
            }
        }
        // Sorted on a copy, so the list from getAllModuleInfo is not reordered.
        List<JSBundleEntity> modules = new ArrayList<>(AHRNDirManager.getAllModuleInfo(application));
        Collections.sort(modules, new Comparator<JSBundleEntity>() {
            @Override
            public int compare(JSBundleEntity lhs, JSBundleEntity rhs) {
                // Ascending lastUsedTime: modules with times 100, 50 and 300 are deleted in the
                // order 50, 100, 300 until space suffices.
                return Long.compare(lhs.lastUsedTime, rhs.lastUsedTime);
            }
        });
        List<JSBundleEntity> deleted = new ArrayList<>();
        for (JSBundleEntity module : modules) {
            // Checked before each deletion, so no module is deleted once space suffices; if every
            // module goes and space is still short, the method just ends.
            if (hasSpace(application, needSize)) {
                break;
            }
            FileUtil.deleteFileOrDir(AHRNDirManager.getRNDirRootPath(module.moduleName));
            AHRNDirManager.remOrUpdateConfig(module.moduleName);
            deleted.add(module);
        }
        if (!deleted.isEmpty() && mIrnCacheClearCallBack != null) {
            mIrnCacheClearCallBack.clearRNBundleSuccess(deleted);
        }
    }

    /**
     * The check is strict: exactly needSize available bytes still counts as too little.
     */
    private static boolean hasSpace(Application application, long needSize) {
        StatFs statFs = new StatFs(application.getFilesDir().getAbsolutePath());
        return statFs.getAvailableBytes() > needSize;
    }
}
