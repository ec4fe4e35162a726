/*
 * Connects the shared React Native bundle update manager to this app: the host's update request,
 * its client version, its status-event reporting and its cache-clearing hooks. init registers
 * callbacks that turn each update outcome into a numeric code, sent through the public or internal
 * report helper depending on the update flag. AHRNBundleUpdateRequest fetches the plugin update
 * list, filters it against local bundle versions and the dependency rules in isLoad, and builds
 * one RNUpdateBundleEntity per accepted module. It hands the resulting list back to the manager's
 * listener.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.IBundleUpdateRequest;
import com.calbedor.business.rnupdate.IBundleUpdateResponseListener;
import com.calbedor.business.rnupdate.RNBundleCacheClear;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IBundelUpdateStatusListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.business.rnupdate.util.LogUtil;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.mainlib.business.reactnative.base.servant.PluginUpdateResult;
import com.calbedor.mainlib.business.reactnative.base.servant.PluginUpdateServant;
import com.calbedor.mainlib.business.reactnative.base.servant.RnUpdateEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RNBundleUpdateManagerHelper {
    /**
     * Sets up the manager singleton in a fixed order: context first, then the update request, the
     * platform version string and the two callback objects. Each call goes to the same getInstance
     * result.
     */
    public static void init(Context context) {
        RNBundleUpdateManager.getInstance().init(context);
        // Supplies the request type below, whose getRnUpdateData is where update candidates come
        // from.
        RNBundleUpdateManager.getInstance().setIBundleUpdateRequest(new AHRNBundleUpdateRequest());
        RNBundleUpdateManager.getInstance().setPlatformVersion(AHClientConfig.getInstance().getAhClientVersion());
        // Each error callback reports a fixed code for its stage; callbacks that carry an update
        // flag use that flag to pick the public or internal report helper for the same code.
        RNBundleUpdateManager.getInstance().registerBundelUpdateStatusListener(new IBundelUpdateStatusListener() {

            @Override
            public void fileLoadError(RNUpdateBundleEntity bundle) {
                postRNUpdatePv(147001, bundle);
            }

            @Override
            public void patchLoadError(RNUpdateBundleEntity bundle) {
                postRNUpdatePv(147002, bundle);
            }

            @Override
            public void patchMergeError(RNUpdateBundleEntity bundle) {
                postRNUpdatePv(147003, bundle);
            }

            @Override
            public void md5Error(RNUpdateBundleEntity bundle) {
                postRNUpdatePv(147004, bundle);
            }

            @Override
            public void unZipError(RNUpdateBundleEntity bundle, int errorcode, boolean bUpdate) {
                //解压失败打点
                RNLogReporter.postDecompressionFailedPv(bundle, errorcode, bundle.isPatch() ? 1 : 0);
                // bUpdate true sends the code with the update flag set to true; false sends it
                // through the internal helper, which sets the flag to false.
                if(bUpdate) {
                    postRNUpdatePv(147005, bundle);
                }else {
                    posInternalRNUpdatePv(147005, bundle);
                }
            }

            @Override
            public void unZipSuccess(RNUpdateBundleEntity bundle, long time) {
                //解压耗时
                RNLogReporter.postDecompressionTimePonsumingPv(bundle, time);
            }

            @Override
            public void bundelInstallError(RNUpdateBundleEntity bundle, boolean isUpdate) {
                if(isUpdate) {
                    postRNUpdatePv(147006, bundle);
                }else {
                    posInternalRNUpdatePv(147006, bundle);
                }
            }

            // On success, the module's data provider config is installed before the success code
            // and the list-updated event are reported.
            @Override
            public void updateBundleSuccess(RNUpdateBundleEntity bundle, boolean isUpdate) {
                //更新安装dataprovider.config 配置信息
                String localDataProviderConfigPath = AHRNDirManager.getRNUNZipDirPath(bundle.getModule())
                        + File.separator + "dataprovider" + File.separator + "dataprovider.config";
                // The path is the module's unzip directory plus dataprovider/dataprovider.config,
                // and it is installed under the bundle's module name and RN version.
                AHRNDataProviderHelper.install(AHBaseApplication.getContext(), bundle.getModule(),
                        bundle.getRnVersion(), localDataProviderConfigPath);
                if(isUpdate) {
                    postRNUpdatePv(147007, bundle);
                }else {
                    posInternalRNUpdatePv(147007, bundle);
                }
                //插件更新完成
                RNLogReporter.postListUpdatedPv();
            }

            @Override
            public void indtallBundleList() {
                RNLogReporter.postInstallationListPv();
            }

            @Override
            public void queueAdjustment(int start_size, int type) {
                RNLogReporter.postQueueAdjustmentPv(start_size, type);
            }

            @Override
            public void plugInDownLoad(RNUpdateBundleEntity bundle, long time) {
                //插件下载耗时
                RNLogReporter.postPluginDownloadPv(bundle , time, bundle.isPatch() ? 1 : 0);
            }

            @Override
            public void automaticallyCleanUp() {
                RNLogReporter.postDiscardedDeletedPv();
            }

        });
        // The cleanup callbacks report with a first argument of 1 for the image cache, 0 for the
        // video cache and 2 for deleted bundles, which also passes the deleted list.
        RNBundleUpdateManager.getInstance().setIrnCacheClearCallBack(new RNBundleCacheClear.IRNCacheClearCallBack() {

            @Override
            public void tryClearImageCache() {
                // Clears the universal image loader's disk cache only; the in-memory cache is not
                // touched here.
                ImageLoader.getInstance().clearDiskCache();
            }

            @Override
            public void clearImageCacheSuccess() {
                //自动清理
                RNLogReporter.postApplyCleanupPv(1, null);
            }

            @Override
            public void tryClearVideoCache() {
                // Any exception from clearing the video cache is caught and dropped, so the
                // cleanup callback itself never throws from this step.
                try {
                    VideoCacheManager.getInstance().clearCache();
                } catch (Exception e) {
                }
            }

            @Override
            public void clearVideoCacheSuccess() {
                //自动清理
                RNLogReporter.postApplyCleanupPv(0, null);
            }

            @Override
            public void clearRNBundleSuccess(List<JSBundleEntity> mDeleteRNBundleList) {
                //已删除的 bundle 列表
                RNLogReporter.postApplyCleanupPv(2, mDeleteRNBundleList);
            }

        });
    }

    /**
     * Reports the same code to both report channels with the update flag true;
     * posInternalRNUpdatePv below differs only by passing false.
     */
    public static void postRNUpdatePv(int errorcode, RNUpdateBundleEntity bundleInfo) {
        RNLogReporter.postRNUpdatePV(errorcode, true, bundleInfo);
        RNLogReporter.postRNUpdateES(errorcode, true, bundleInfo);
    }

    public static void posInternalRNUpdatePv(int errorcode, RNUpdateBundleEntity bundleInfo) {
        RNLogReporter.postRNUpdatePV(errorcode, false, bundleInfo);
        RNLogReporter.postRNUpdateES(errorcode, false, bundleInfo);
    }

    /**
     * Adapts the app's plugin update service to the manager's request interface; each call creates
     * a new servant and answers the listener asynchronously.
     */
    static class AHRNBundleUpdateRequest implements IBundleUpdateRequest {

        @Override
        public void getRnUpdateData(final IBundleUpdateResponseListener req) {
            PluginUpdateServant mPluginUpdateServant = new PluginUpdateServant();
            mPluginUpdateServant.getPluginUpdateData("6", new ResponseListener<PluginUpdateResult>() {

                @Override
                public void onReceiveData(PluginUpdateResult pluginUpdateResult, EDataFrom eDataFrom, Object o) {
                    // When the result has no entity list, neither onReceiveData nor onFailure is
                    // called on req.
                    if (pluginUpdateResult.rnUpdateEntityList != null) {
                        List<RNUpdateBundleEntity> rnBundleZipInfoList = new ArrayList<>();
                        for (RnUpdateEntity rnUpdateEntity : pluginUpdateResult.rnUpdateEntityList) {
                            // Entries with neither a patch URL nor a full URL cannot be downloaded
                            // and are skipped.
                            if (TextUtils.isEmpty(rnUpdateEntity.downloadpatchurl)
                                    && TextUtils.isEmpty(rnUpdateEntity.downloadurl)) {
                                continue;
                            }
                            // 比较本地版本是否需要更新
                            String versionLocal = AHRNDirManager.getModuleVersion(rnUpdateEntity.moduleName);
                            // An update is skipped only when a local version exists and
                            // compareIsUpdate says the remote rnversion is not newer; a module
                            // with no local version is always a candidate here.
                            if (!TextUtils.isEmpty(versionLocal)
                                    && !RNUpdateBundleEntity.compareIsUpdate(versionLocal, rnUpdateEntity.rnversion)) {
                                LogUtil.d("RnUpdate", "最新版本已经按照, 忽略此更新");
                                continue;
                            }
                            // Exceptions while building one entry are logged, and the loop moves
                            // on to the next entity, so one malformed entry does not drop the rest
                            // of the list.
                            try {
                                boolean bLoad = isLoad(rnUpdateEntity);
                                LogUtil.d("RnUpdate", "是否满足下载要求:" + bLoad + "---" + rnUpdateEntity.moduleName);
                                if (bLoad) {
                                    // A patch URL takes precedence: if downloadpatchurl is
                                    // non-empty it becomes the download URL and the entity is
                                    // flagged as a patch; otherwise the full downloadurl is used.
                                    boolean bpatch = !TextUtils.isEmpty(rnUpdateEntity.downloadpatchurl);
                                    String updateurl = "";
                                    if(bpatch) {
                                        updateurl = rnUpdateEntity.downloadpatchurl;
                                    }else {
                                        updateurl = rnUpdateEntity.downloadurl;
                                    }

                                    RNUpdateBundleEntity rnBundleZipInfo = new RNUpdateBundleEntity(
                                            updateurl,
                                            rnUpdateEntity.updatetype,
                                            rnUpdateEntity.moduleName,
                                            bpatch,
                                            rnUpdateEntity.md5,
                                            rnUpdateEntity.rnversion);
                                    // Both URLs and both sizes are stored regardless of which one
                                    // was chosen as the primary download above.
                                    rnBundleZipInfo.setDownloadFullUrl(rnUpdateEntity.downloadurl);
                                    rnBundleZipInfo.setDownloadPatchUrl(rnUpdateEntity.downloadpatchurl);
                                    rnBundleZipInfo.setPriority(rnUpdateEntity.priority);
                                    // Only an iscommon value of exactly 1 maps to true; any other
                                    // number becomes false.
                                    rnBundleZipInfo.setIsCommon(rnUpdateEntity.iscommon == 1);
                                    rnBundleZipInfo.setDownloadFullSize(rnUpdateEntity.totalsize);
                                    rnBundleZipInfo.setDownloadPatchSize(rnUpdateEntity.patchsize);
                                    rnBundleZipInfoList.add(rnBundleZipInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.d("RNBundleUpdateManagerHelper", e.getMessage());
                            }
                        }
                        // The listener receives the list even when it is empty because every entry
                        // was filtered out.
                        req.onReceiveData(rnBundleZipInfoList);
                    }
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    RNLogReporter.postInterfaceFailedPv("https://plugins.example/plugin-manager/dynamic/plugin/runsafe.do");
                    // A null error is reported as an empty message string.
                    req.onFailure(error == null ? "" : error.errorMsg);
                }
            });
        }

        /**
         * Returns true when every well-formed dependency is met. Entries have the form
         * name:version, and an entry without exactly one colon is ignored. A missing or empty
         * dependency list passes.
         */
        private boolean isLoad(RnUpdateEntity rnUpdateEntity) {
            if (rnUpdateEntity.dependencies == null || rnUpdateEntity.dependencies.size() <= 0) {
                return true;
            }
            for (String item : rnUpdateEntity.dependencies) {
                if (item.split(":") == null || item.split(":").length != 2) {
                    continue;
                }
                String packgeName = item.split(":")[0];
                int newVersion = 0;
                try {
                    // The version is parsed as a double and truncated, so "7.9" becomes 7; a parse
                    // failure leaves newVersion at 0.
                    newVersion = Double.valueOf(item.split(":")[1]).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtil.d("RNBundleUpdateManagerHelper", e.getMessage());
                }
                // The appversion dependency needs an exact match with the client version after its
                // dots are removed, for example "10.2.5" becomes 1025; a non-numeric client
                // version leaves appversion at 0.
                if ("appversion".equals(packgeName)) {
                    int appversion = 0;
                    try {
                        appversion = Integer.valueOf(AHClientConfig.getInstance().getAhClientVersion().replace(".", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LogUtil.d("RNBundleUpdateManagerHelper", e.getMessage());
                    }
                    if (newVersion != appversion) {
                        LogUtil.d("RnUpdate", "平台成版本不符合要求:" + rnUpdateEntity.moduleName);
                        return false;
                    }
                } else {
                    List<ApkEntity> plugins = PluginsInfo.getInstance().getPluginsInfo();
                    int version = 0;
                    String packgeNameForLog = "";
                    // The loop does not stop at the first hit, so if several entries share the
                    // package name, the last one's version is used.
                    for (ApkEntity apkEntity : plugins) {
                        if (apkEntity.getPackageName().equals(packgeName)) {
                            version = apkEntity.getVersion();
                            packgeNameForLog = apkEntity.getPackageName();
                        }
                    }
                    // A plugin that is not found, or reports version 0 or less, does not block the
                    // update, and neither does one at or above the required version; for example,
                    // installed 5 with required 7 fails, while installed 7 or 8 passes.
                    if (version <= 0 || version >= newVersion) {
                        continue;
                    }
                    LogUtil.d("RnUpdate", "插件版本不符合要求:" + rnUpdateEntity.moduleName + "---packgeName:" + packgeNameForLog);
                    return false;
                }
            }
            return true;
        }
    }

}
