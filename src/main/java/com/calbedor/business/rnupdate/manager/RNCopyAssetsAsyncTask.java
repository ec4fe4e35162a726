/*
 * Scans the ahrn asset folder for bundle archives named module&-Vversion and picks the ones to
 * install now. It installs each one by copying the archive into the module's zip directory and
 * extracting it into its unzip directory. The background task filters asset names against
 * InstallNowList and the recorded module versions, sums a space estimate, asks the cache cleaner
 * to check storage, then calls CopyItemFile for each pick in listing order. CopyItemFile reports
 * per-module results to the passed listener and to the update manager's status observable, and
 * writes the version config only after extraction succeeds. Two static helpers reuse the same name
 * parsing to list all asset bundles, or only those outside InstallNowList.
 */
package com.calbedor.business.rnupdate.manager;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.ahrnlibv2.util.Un7ZipCallback;
import com.calbedor.ahrnlibv2.util.Un7ZipUtil;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.business.rnupdate.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName RNCopyAssetsAsyncTask <br/>
 * Description: 检测并安装assets/ahrn中内置RN包的异步任务类<br/>
 */
public class RNCopyAssetsAsyncTask extends AsyncTask<String, Integer, List<RNUpdateBundleEntity>> {
    /**
     * Log tag passed to every LogUtil.d call in this class.
     */
    public static final String TAG = "RnUpdate";
    //需要立即安装的内置模块
    public static List<String> InstallNowList = new ArrayList<String>();

    static {
        // Names in this list are matched exactly against the part of an asset name before "&-V".
        // Only matching assets are installed by doInBackground, and GetNoInstallNowModuleList
        // returns the rest. The list is public, static and mutable, so entries added elsewhere
        // before the task runs also take effect.
        InstallNowList.add("common");
    }

    /**
     * Receives onError and onBundleInstall per module from CopyItemFile, and complete() once the
     * task finishes. It may be null, and every call site checks for that.
     */
    IRNBundleInstallListener onTaskListener;


    public RNCopyAssetsAsyncTask(IRNBundleInstallListener onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns the entities chosen for installation in asset-listing order, whether or not each
     * install then succeeds. With no Application the list is empty. An exception while listing
     * leaves whatever was collected before it. The outer catch means this method never throws.
     */
    @Override
    protected List<RNUpdateBundleEntity> doInBackground(String... params) {
        final List<RNUpdateBundleEntity> rnUpdateBundleEntityList = new ArrayList<RNUpdateBundleEntity>();
        //use assets rn zip!
        try {
            final Application application = getApplication();
            if (application != null) {
                // Recorded versions of installed modules, read once and reused by getModuleVersion
                // for every asset.
                List<JSBundleEntity> moduleVersionMap = AHRNDirManager.getAllModuleInfo(application);
                try {
                    final String rootPath = "ahrn";
                    String[] assetfilenames = application.getAssets().list(rootPath);
                    if (assetfilenames != null && assetfilenames.length > 0) {
                        for (String fileName : assetfilenames) {
                            if (!TextUtils.isEmpty(fileName)) {
                                String[] split = fileName.split("&-V");//item&-V3.6.7.7z
                                if (split.length == 2) {
                                    if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                                        // String.replace removes every ".7z" in the version part,
                                        // not only a trailing one.
                                        if (split[1].contains(".7z")) {
                                            split[1] = split[1].replace(".7z", "");
                                        }
                                        //这里应该判断下配置文件中的版本,内置版本是否需要安装
                                        boolean isIstall = false;
                                        // Exact, case-sensitive match of the module name against
                                        // InstallNowList. Names not in it are skipped here and are
                                        // listed only by GetNoInstallNowModuleList.
                                        for (String module : InstallNowList) {
                                            if (module.equals(split[0])) {
                                                isIstall = true;
                                                break;
                                            }
                                        }
                                        if (!isIstall) {//不是规定的内置版本不立即安装
                                            LogUtil.d(TAG, "不是规定的内置版本不立即安装::" + split[0] + "-" + split[1]);
                                            continue;
                                        }
                                        String record_version = AHRNDirManager.getModuleVersion(split[0], moduleVersionMap);
                                        // A module with no recorded version is always installed.
                                        // One that is already recorded is installed only when
                                        // compareIsUpdate(recorded, asset version) returns true;
                                        // otherwise the asset is skipped.
                                        if (!TextUtils.isEmpty(record_version)) {//已安装且内置版本不更新时不安装
                                            if (!RNUpdateBundleEntity.compareIsUpdate(record_version, split[1])) {
                                                LogUtil.d(TAG, "内置版本不是最新不安装:" + split[0] + "-" + split[1] + "   当前版本：" + record_version);
                                                continue;
                                            }
                                        }
                                        LogUtil.d(TAG, "安装内置版本:" + split[0] + "-" + split[1]);
                                        // Only module, rnVersion and fileName are set.
                                        // CopyItemFile later reparses the version from fileName
                                        // rather than reading rnVersion.
                                        RNUpdateBundleEntity entity = new RNUpdateBundleEntity();
                                        entity.setModule(split[0]);
                                        entity.setRnVersion(split[1]);
                                        entity.setFileName(fileName);
                                        rnUpdateBundleEntityList.add(entity);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // A failure in listing or parsing stops the scan but not the task: the storage
                    // check and installs still run for the entities already collected.
                    e.printStackTrace();
                }


                //检测存储空间
                long needByteSize = 0;
                if (application != null) {
                    try {
                        // Each chosen asset is reopened only to read its size. An IOException on
                        // one asset ends the loop, so later assets add nothing to needByteSize.
                        for (RNUpdateBundleEntity entity : rnUpdateBundleEntityList){
                            AssetManager am = application.getResources().getAssets();
                            String path = "ahrn/" + entity.getFileName();
                            InputStream in = am.open(path);
                            // Reserves twice the byte count reported by available(); for example,
                            // an asset reporting 1,000,000 adds 2,000,000. The product is computed
                            // as an int before it is widened to long.
                            needByteSize += in.available() * 2;
                            in.close();
                        }
                    } catch (IOException eio) {
                        eio.printStackTrace();
                    }
                }
                // Runs before the copy loop with the sum from above, even when nothing was
                // selected and the sum is 0.
                RNBundleUpdateManager.getInstance().getRNCacheClear().checkStorageFill(application, needByteSize);
                // Modules are installed one at a time on this background thread. CopyItemFile
                // catches exceptions from its copy and extract steps, so a failure in one module
                // is reported through the listener and the loop moves on.
                for (RNUpdateBundleEntity entity : rnUpdateBundleEntityList) {
                    CopyItemFile(application,entity.getFileName(),onTaskListener);
                }

            }
        } catch (Exception e) {
            // Any exception, including a failed Application cast in getApplication, is only
            // printed, so the task still returns and onPostExecute still runs.
            e.printStackTrace();
        }
        return rnUpdateBundleEntityList;
    }

    /*
     *该方法运行在UI线程中,list为后台方法返回的结果
     */
    @Override
    protected void onPostExecute(List<RNUpdateBundleEntity> rnUpdateBundleEntityList) {
        // Runs on the UI thread. complete() is called however many modules were selected or
        // failed, and the result list is not passed on.
        LogUtil.d(TAG, "内置RN版本安装逻辑完成");
        if (onTaskListener != null) {
            onTaskListener.complete();
        }
    }

    /**
     * Returns null when the manager has no context. Otherwise the context is cast to Application,
     * which throws ClassCastException if it is some other Context.
     */
    protected Application getApplication() {
        //return nullable
        return RNBundleUpdateManager.getInstance().getContext() != null ? (Application) RNBundleUpdateManager.getInstance().getContext() : null;
    }

    /**
     * 获取所有assets中的新模块信息
     */
    public static List<RNUpdateBundleEntity> GetAssetsModuleList() {
        // Lists every well-formed bundle in ahrn, with no InstallNowList or version filtering,
        // using the same parsing as doInBackground. Any exception returns the entries collected so
        // far, and a null context returns an empty list.
        List<RNUpdateBundleEntity> stringList = new ArrayList<>();
        if (RNBundleUpdateManager.getInstance().getContext() != null) {
            try {
                final String rootPath = "ahrn";
                String[] assetfilenames = RNBundleUpdateManager.getInstance().getContext().getAssets().list(rootPath);
                if (assetfilenames != null && assetfilenames.length > 0) {
                    for (String fileName : assetfilenames) {
                        if (!TextUtils.isEmpty(fileName)) {
                            String[] split = fileName.split("&-V");//item&-V3.6.7.7z
                            if (split.length == 2) {
                                if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                                    if (split[1].contains(".7z")) {
                                        split[1] = split[1].replace(".7z", "");
                                    }
                                    RNUpdateBundleEntity entity = new RNUpdateBundleEntity();
                                    entity.setModule(split[0]);
                                    entity.setRnVersion(split[1]);
                                    entity.setFileName(fileName);
                                    stringList.add(entity);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
        return stringList;
    }

    /*
      * 获取所有assets中的新模块中不立即安装的模块信息
    */
    public static List<RNUpdateBundleEntity> GetNoInstallNowModuleList() {
        // Uses the same parsing as GetAssetsModuleList but keeps only modules absent from
        // InstallNowList, which is the complement of what doInBackground considers. Recorded
        // versions are not checked here.
        List<RNUpdateBundleEntity> stringList = new ArrayList<>();
        if (RNBundleUpdateManager.getInstance().getContext() != null) {
            try {
                final String rootPath = "ahrn";
                String[] assetfilenames = RNBundleUpdateManager.getInstance().getContext().getAssets().list(rootPath);
                if (assetfilenames != null && assetfilenames.length > 0) {
                    for (String fileName : assetfilenames) {
                        if (!TextUtils.isEmpty(fileName)) {
                            String[] split = fileName.split("&-V");//item&-V3.6.7.7z
                            if (split.length == 2) {
                                if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                                    if (split[1].contains(".7z")) {
                                        split[1] = split[1].replace(".7z", "");
                                    }
                                    boolean isIstall = false;
                                    for (String module : InstallNowList) {
                                        if (module.equals(split[0])) {
                                            isIstall = true;
                                            break;
                                        }
                                    }
                                    if (!isIstall) {//不是规定的内置版本不立即安装
                                        RNUpdateBundleEntity entity = new RNUpdateBundleEntity();
                                        entity.setModule(split[0]);
                                        entity.setRnVersion(split[1]);
                                        entity.setFileName(fileName);
                                        stringList.add(entity);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
        return stringList;
    }


    /**
     * 拷贝assets中的7z文件到RN目录并解压安装
     *
     * @param application
     */
    public static void CopyItemFile(Application application, String AssetsRnFlieName, IRNBundleInstallListener irnBundleInstallListener) {
        // Does nothing when application is null, or when the name lacks exactly one "&-V"
        // separator or has an empty side. In those cases the listener gets no callback.
        if (application != null) {
            String rootPath = "ahrn";
            String oldFilePath = "assets://" + rootPath + "/" + AssetsRnFlieName;
            String[] split = AssetsRnFlieName.split("&-V");//module&-V3.6.7.7z
            if (split.length == 2) {
                if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    if (split[1].contains(".7z")) {
                        split[1] = split[1].replace(".7z", "");
                    }
                    String module = split[0];
                    String v = split[1];//版本号
                    try {
                        LogUtil.d(TAG, "开始文件拷贝:" + module + "-" + v);
                        String newfile = AHRNDirManager.getRNZipDirPath(module, v) + "/" + AssetsRnFlieName;
                        //拷贝7z文件
                        boolean resultItem = FileUtil.copyFileWithCheck(application, oldFilePath, newfile);

                        // A false copy result reports error code 7 and skips extraction entirely.
                        if (!resultItem) {
                            LogUtil.d(TAG, "文件拷贝失败:" + module + "-" + v);
                            if (irnBundleInstallListener != null) {
                                irnBundleInstallListener.onError(module, 7, "文件拷贝失败");
                            }
                        } else {
                            //这里可以安装
                            final long startTime = System.currentTimeMillis();
                            // Extraction reads the asset again, not the copied file, and writes
                            // into the version-specific unzip directory.
                            String unt7zFile = AHRNDirManager.getRNUNZipDirPath(module, v);
                            //解压7z文件
                            Un7ZipUtil.un7ZipFileFromAsset(application.getAssets(), rootPath + "/" + AssetsRnFlieName, unt7zFile, new Un7ZipCallback() {
                                // onStart and onProgress ignore their events.
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onProgress(String type, long progressLong) {

                                }

                                @Override
                                public void onSuccess() {
                                    // The entity built for the observable carries only module and
                                    // version; its other fields are empty strings and false.
                                    RNUpdateBundleEntity entity = new RNUpdateBundleEntity("", "", module, false, "", v);
                                    // startTime is taken just before extraction begins, so this
                                    // measures extraction only.
                                    long costTime = System.currentTimeMillis() - startTime;
                                    LogUtil.d(TAG, "解压成功:" + module + "-" + v);
                                    RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().unZipSuccess(entity, costTime);
                                    //写入版本配置文件
                                    boolean result = AHRNDirManager.addOrUpdateConfig(module, v);
                                    if (result) {
                                        RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().updateBundleSuccess(entity, false);
                                    } else {
                                        RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().bundelInstallError(entity, false);
                                    }
                                    if (irnBundleInstallListener != null) {//安装完成
                                        irnBundleInstallListener.onBundleInstall(module, v);
                                    }
                                }

                                @Override
                                public void onError(int type, String msg) {
                                    LogUtil.d(TAG, "解压失败:" + module + "-" + v);
                                    RNUpdateBundleEntity entity = new RNUpdateBundleEntity("", "", module, false, "", v);
                                    // Extraction failure reaches the observable with the
                                    // extractor's own type code and reaches the listener with code
                                    // 5. Nothing here removes the copied archive.
                                    RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().unZipError(entity, type, false);
                                    if (irnBundleInstallListener != null) {//解压失败
                                        irnBundleInstallListener.onError(module, 5, "解压失败");
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions from the copy or extract calls report code 7 with the
                        // exception message, which may be null.
                        if (irnBundleInstallListener != null) {
                            irnBundleInstallListener.onError(module, 7, e.getMessage());
                        }
                    }
                }
            }
        }
    }

}
