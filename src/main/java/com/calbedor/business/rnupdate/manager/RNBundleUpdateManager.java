/*
 * Downloads, checks and installs React Native bundle archives per module, and tells callers which
 * version of a module to load. A singleton, set up with the Application context, holds the latest
 * update list from the injected IBundleUpdateRequest, a request-state flag with a five-minute
 * throttle, and callers waiting per module. getOrInstallBundleInfo chooses between the installed
 * version, a copy from the assets, an urgent download and a standby-address download, while
 * RNBundleDownloadManager reports back through onLoad, onSuccess, onError and complete. A finished
 * download passes a size check, an optional BSPatchUtil merge, an RSA-signed MD5 check, a copy
 * into a versioned folder, 7z extraction and a config update. Results fan out through
 * ReLoadObservable to listeners and through BundelUpdateStatusObservable as status events, and old
 * versions are pruned whenever the app goes to background.
 */
package com.calbedor.business.rnupdate.manager;

import android.app.Application;
import android.content.Context;
import android.database.Observable;
import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.ahrnlibv2.util.BSPatchCallback;
import com.calbedor.ahrnlibv2.util.BSPatchUtil;
import com.calbedor.ahrnlibv2.util.RSAUtil;
import com.calbedor.ahrnlibv2.util.Un7ZipCallback;
import com.calbedor.ahrnlibv2.util.Un7ZipUtil;
import com.calbedor.business.rnupdate.IBundleUpdateRequest;
import com.calbedor.business.rnupdate.IBundleUpdateResponseListener;
import com.calbedor.business.rnupdate.RNBundleCacheClear;
import com.calbedor.business.rnupdate.UIAnalysis;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.BundelUpdateStatusObservable;
import com.calbedor.business.rnupdate.listener.IBundelUpdateStatusListener;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.business.rnupdate.util.LogUtil;
import com.calbedor.business.rnupdate.util.MD5Utils;
import com.calbedor.business.rnupdate.util.NetUtil;
import com.calbedor.business.rnupdate.util.SpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSBundle更新管理器
 *
 */
public class RNBundleUpdateManager implements RNBundleDownloadManager.BundleLoadCallback {

    /**
     * This class passes these codes as errCode to IRNBundleInstallListener.onError.
     * onError(bundleInfo, ...) also reads INSTAL_PATCH_LOAD_ERROR from the downloader, as a code
     * it never retries.
     */
    public final static int INSTAL_SUCCESS = 0; //安装成功
    public final static int INSTAL_ALL_LOAD_ERROR = 1; //全量包下载失败
    public final static int INSTAL_PATCH_LOAD_ERROR = 2; //差分包下载失败
    public final static int INSTAL_PATCH_MERGE_ERROR = 3; //差分包合并失败
    public final static int INSTAL_MD5_ERROR = 4; //MD5验证失败
    public final static int INSTAL_UNZIP_ERROR = 5; //压缩包解压失败
    public final static int INSTAL_BUNDLE_INSTALL_ERROR = 6; //安装失败
    public final static int INSTAL_RUNTIME_ERROR = 7; //执行异常
    public final static int INSTAL_NOT_FIND_ERROR = 8; //接口和本地都未返回信息
    public final static int INSTAL_PARAMETER_ERROR = 9; //参数为空


    /**
     * startUpdateBundle sets this to true once mContext is present; being public static, it can be
     * read without the instance.
     */
    public static Boolean IsStartUpdateBundle = false;//是否已经启动更新了

    /**
     * Key handed to RSAUtil.decodeWithPub in checkBundleZipFileMd5, which turns the entity's md5
     * field into the digest the archive must match.
     */
    public static final String PUB_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB";

    public final String TAG = "RnUpdate";
    private IBundleUpdateRequest mIBundleUpdateRequest;   //网络请求
    private Context mContext;

    /**
     * Built in init and given this class as its BundleLoadCallback, so every download outcome
     * comes back through onLoad, onSuccess, onError and complete.
     */
    private RNBundleDownloadManager mRNBundleZipDownloadManage;//bundle下载网络

    /**
     * Latest filtered update list, replaced as a whole in startDownBundle. getOrInstallBundleInfo
     * searches it by module, and the common-package observer clears it on error.
     */
    private List<RNUpdateBundleEntity> mRNBundleZipInfoList = new ArrayList<RNUpdateBundleEntity>();
    /**
     * volatile, so the double-checked lock in getInstance never hands out a reference before the
     * constructor has finished.
     */
    private static volatile RNBundleUpdateManager mInstance;

    /**
     * 10 * 60 * 1000 = 600000 ms, so BackUpdateRunnable fires every ten minutes.
     */
    private static long BACK_POLLING_UPDATE_TIME = 10 * 60 * 1000; //轮询时间间隔

    /**
     * Holds the start time persisted by the previous startUpdateBundle call, not the current one.
     * clearOldRNVersionCache measures last-used times against it and resets it to 0 after one
     * pass.
     */
    private long lastRNStartTime = 0; //RN最后本次启动时间

    /**
     * Initialised when getInstance first builds the instance, so it binds to that thread's Looper,
     * and BackUpdateRunnable runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays null until the first startUpdateBundle completion, which keeps a second polling loop
     * from being posted.
     */
    BackUpdateRunnable mBackUpdateRunnable = null;

    /**
     * Request lifecycle: INITIAL before any request, ING while getRnUpdateData is outstanding,
     * then SUCCESS or ERROR. getOrInstallBundleInfo branches on it when a module has no local
     * version.
     */
    private final int REQUEST_INITIAL = 0;
    private final int REQUEST_ING = 1;
    private final int REQUEST_SUCCESS = 2;
    private final int REQUEST_ERROR = 3;
    private String mPlatformVersion;
    private int isRequestRNUpdateStatu = REQUEST_INITIAL;

    /**
     * Callers waiting for the request result, keyed by module. A second put for the same module
     * replaces the earlier listener, and distributionLoadEvent drains the whole map.
     */
    HashMap<String, IRNBundleInstallListener> mInstallListenerHashMap = new HashMap<>();

    /**
     * Every install result from downloads, patching and extraction is reported through this single
     * object.
     */
    private ReLoadObservable mReLoadObservable = new ReLoadObservable();
    private BundelUpdateStatusObservable mBundelUpdateStatusObservable;
    /**
     * Holds the storage check run before each install; setIrnCacheClearCallBack only forwards to
     * it.
     */
    private RNBundleCacheClear mRNCacheClear = new RNBundleCacheClear();


    /**
     * 单例
     *
     * @return
     */
    public static RNBundleUpdateManager getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (RNBundleUpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new RNBundleUpdateManager();
                }
            }
        }
        return mInstance;
    }


    private RNBundleUpdateManager() {
        mBundelUpdateStatusObservable = new BundelUpdateStatusObservable();
    }

    /**
     * 初始化SDK
     *
     * @param context
     */
    public void init(Context context) {
        // init must run before the other public methods, which only log and return while mContext
        // is null. The context must be the Application itself, because getApplication casts it.
        mContext = context;

        // Calling init again builds a fresh downloader, and from then on the manager talks only to
        // the new one.
        mRNBundleZipDownloadManage = new RNBundleDownloadManager(mContext);
        mRNBundleZipDownloadManage.setBundleLoadCallback(this);

        UIAnalysis.getInstance().init(getApplication());
        // Each switch to background triggers clearOldRNVersionCache.
        UIAnalysis.getInstance().addAppForeBackSwitchListener(new UIAnalysis.AppForeBackSwitchListener() {
            @Override
            public void onAppSwitchToForeground() {

            }

            @Override
            public void onAppSwitchToBackground() {
                clearOldRNVersionCache();
            }
        });

    }


    /**
     * 开始更新bundle 每次提供给自己用
     */
    public void startUpdateBundle() {
        LogUtil.d(TAG, "startUpdateBundle");

        if (mContext == null) {
            LogUtil.d(TAG, "RNBundleUpdateManager not init");
        } else {
            IsStartUpdateBundle = true;
            //安装本地版本   如果有新更新的版本 把自己本地现有版本的优先级提高 下次更新操作时就不需要重新下载了
            this.lastRNStartTime = SpHelper.getRNLastStartTime(getContext());
            SpHelper.setRNLastStartTime(getContext(), System.currentTimeMillis());

            // The asset modules are copied first. Only in complete does the manager notify status
            // listeners, request update info and start polling, so the request runs after the copy
            // has finished.
            new RNCopyAssetsAsyncTask( new IRNBundleInstallListener() {
                @Override
                public void onBundleInstall(String module, String version) {
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }

                @Override
                public void complete() {
                    try {
                        mBundelUpdateStatusObservable.indtallBundleList();
                        LogUtil.d(TAG, "如果没有请求过或者请求失败 将开启请求 +" + isRequestRNUpdateStatu);

                        // With no arguments nothing is queued in mInstallListenerHashMap. The
                        // five-minute throttle can still skip the request, in which case waiting
                        // listeners are only drained.
                        requestRNUpdateInfo();
                        // The null check keeps repeated startUpdateBundle calls from starting
                        // parallel polling loops. The first tick waits a full interval because a
                        // request was just made.
                        if (mBackUpdateRunnable == null) {
                            mBackUpdateRunnable = new BackUpdateRunnable();
                            mHandler.postDelayed(mBackUpdateRunnable, BACK_POLLING_UPDATE_TIME);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        }

    }

    /**
     * 获取RN更新相关信息 自动更新
     *
     * @param bundleInstallListener
     */
    public void getOrInstallBundleInfo(String module, IRNBundleInstallListener bundleInstallListener) {
        if (mContext == null) {
            LogUtil.d(TAG, "RNBundleUpdateManager not init");
        } else {
            try {
                // Works on the current update list; exceptions are caught and logged here rather
                // than reaching the caller.
                getOrInstallBundleInfo(mRNBundleZipInfoList, module, bundleInstallListener);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * 注册工程更新状态的监听
     *
     * @param listener
     */
    public void registerBundelUpdateStatusListener(IBundelUpdateStatusListener listener) {
        // Null listeners are ignored; android.database.Observable throws IllegalStateException
        // when the same listener is registered twice.
        if (listener != null)
            mBundelUpdateStatusObservable.registerObserver(listener);
    }

    /**
     * 解注册工程更新状态的监听
     *
     * @param listener
     */
    public void unregisterBundelUpdateStatusListener(IBundelUpdateStatusListener listener) {
        if (listener != null)
            mBundelUpdateStatusObservable.unregisterObserver(listener);
    }

    /**
     * 设置 RN文件缓存清理 回调接口
     */
    public void setIrnCacheClearCallBack(RNBundleCacheClear.IRNCacheClearCallBack irnCacheClearCallBack) {
        mRNCacheClear.setIrnCacheClearCallBack(irnCacheClearCallBack);
    }


    public Context getContext() {
        return mContext;
    }

    /**
     * 注册RN工程加载完成监听
     *
     * @param listener
     */
    public void registerRNReLoadListenerListener(IRNBundleInstallListener listener) {
        // Listeners registered here receive install results for every module, not only one.
        if (listener != null)
            mReLoadObservable.registerObserver(listener);
    }

    /**
     * 解注册RN工程加载完成监听
     *
     * @param listener
     */
    public void unregisterRNReLoadListener(IRNBundleInstallListener listener) {
        // isRegisterListener is checked first because Observable.unregisterObserver throws
        // IllegalStateException for a listener it does not hold.
        if (listener != null && mReLoadObservable.isRegisterListener(listener)) {
            mReLoadObservable.unregisterObserver(listener);
        }
    }


    public RNBundleCacheClear getRNCacheClear() {
        return mRNCacheClear;
    }


    public String getPlatformVersion() {
        return mPlatformVersion;
    }

    /**
     * 设置当前平台版本
     *
     * @param mPlatformVersion
     */
    public void setPlatformVersion(String mPlatformVersion) {
        // stratStandbyDownload passes this to RNUpdateBundleEntity.getRNBundleStandbyUrl, so set
        // it before any standby download can start.
        this.mPlatformVersion = mPlatformVersion;
    }


    /**
     * 获取网络请求manager
     */
    public IBundleUpdateRequest getIBundleUpdateRequest() {
        return mIBundleUpdateRequest;
    }

    /**
     * 设置网络请求manager
     */
    public void setIBundleUpdateRequest(IBundleUpdateRequest mIBundleUpdateRequest) {
        // Without a request object, requestRNUpdateInfo marks the request as failed and falls back
        // to local data and standby downloads.
        this.mIBundleUpdateRequest = mIBundleUpdateRequest;
    }


    BundelUpdateStatusObservable getBundelUpdateStatusObservable() {
        return mBundelUpdateStatusObservable;
    }


    Application getApplication() {
        // Requires init to have received the Application instance; any other Context type fails
        // this cast.
        return mContext != null ? (Application) mContext : null;
    }

    /**
     * 获取RN更新相关信息 不自己更新
     *
     * @param rnBundleZipInfoList
     * @param bundleInstallListener
     */
    private void getOrInstallBundleInfo(List<RNUpdateBundleEntity> rnBundleZipInfoList, String module, final IRNBundleInstallListener bundleInstallListener) {
        // An empty or null module ends the call with INSTAL_PARAMETER_ERROR before any lookup.
        if (TextUtils.isEmpty(module)) {
            if (bundleInstallListener != null) {
                bundleInstallListener.onError(module, INSTAL_PARAMETER_ERROR, "module is null");
            }
            return;
        }

        RNUpdateBundleEntity downRNUpdateBundleEntity = null;
        // Only the first entry with a matching module is used. The stored list was sorted by
        // ascending priority.
        if (rnBundleZipInfoList != null) {
            for (RNUpdateBundleEntity rnUpdateBundleEntity : rnBundleZipInfoList) {
                if (module.equals(rnUpdateBundleEntity.getModule())) {
                    downRNUpdateBundleEntity = rnUpdateBundleEntity;
                    break;
                }
            }
        }

        final String finalModule = module;
        // Wrapper registered on mReLoadObservable. That observable broadcasts every module's
        // result, so the wrapper ignores other modules and unregisters itself on its own module's
        // result or on any complete. It then records the installed version in the config and
        // passes the result on to the caller.
        final IRNBundleInstallListener listener = new IRNBundleInstallListener() {
            @Override
            public void onBundleInstall(String module, String version) {
                if (finalModule.equals(module)) {
                    if (mReLoadObservable.isRegisterListener(this))
                        mReLoadObservable.unregisterObserver(this);
                    LogUtil.d(TAG, "接口已返回 本地已延迟安装 onBundleInstall");

                    AHRNDirManager.addOrUpdateConfig(finalModule, version);

                    if (bundleInstallListener != null)
                        bundleInstallListener.onBundleInstall(module, version);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (finalModule.equals(module)) {
                    if (mReLoadObservable.isRegisterListener(this))
                        mReLoadObservable.unregisterObserver(this);
                    LogUtil.d(TAG, "接口已返回 本地下载安装失败 onError");

                    if (bundleInstallListener != null)
                        bundleInstallListener.onError(module, errCode, errMsg);
                }
            }

            @Override
            public void complete() {
                if (mReLoadObservable.isRegisterListener(this))
                    mReLoadObservable.unregisterObserver(this);
            }
        };

        // Decision order: a forced update from the list wins. Otherwise a missing local version
        // goes to the assets, then to the request state, and an installed version is returned at
        // once.
        final RNUpdateBundleEntity finalDownRNUpdateBundleEntity = downRNUpdateBundleEntity;
        String version = AHRNDirManager.getModuleVersion(module);
        // updatetype "1" marks a forced update. If the list says 2.0.1 and 2.0.1 is installed, the
        // caller gets 2.0.1 immediately. If 2.0.0 is installed, the caller waits for the urgent
        // download instead of receiving the old version.
        if (finalDownRNUpdateBundleEntity != null && "1".equals(finalDownRNUpdateBundleEntity.getUpdatetype())) {
            if (finalDownRNUpdateBundleEntity.getRnVersion().equals(version)) {
                LogUtil.d(TAG, "接口已返回 本地已安装 onBundleInstall");
                if (bundleInstallListener != null) {
                    AHRNDirManager.addOrUpdateConfig(finalModule, version);
                    bundleInstallListener.onBundleInstall(module, version);
                }
            } else {
                LogUtil.d(TAG, "接口已返回 强制更新 本地立即下载 观察下载结果");
                mReLoadObservable.registerObserver(listener);
                mRNBundleZipDownloadManage.urgentStartDownBundle(finalDownRNUpdateBundleEntity);
            }
            return;
        }

        // No version is installed for this module, so the copy shipped in the assets is tried
        // before any network path.
        if (TextUtils.isEmpty(version)) {
            RNUpdateBundleEntity rnAssetsBundleEntity = null;
            List<RNUpdateBundleEntity> rnUpdateBundleEntities = RNCopyAssetsAsyncTask.GetAssetsModuleList();
            for (RNUpdateBundleEntity rnUpdateBundleEntity : rnUpdateBundleEntities) {
                if (rnUpdateBundleEntity.getModule().equals(module)) {
                    rnAssetsBundleEntity = rnUpdateBundleEntity;
                    break;
                }
            }

            if (rnAssetsBundleEntity != null) {
                LogUtil.d(TAG, "随包发布查找到, 立即安装到本地");
                final RNUpdateBundleEntity finalRnAssetsBundleEntity = rnAssetsBundleEntity;
                // The asset copy runs off the calling thread, with the wrapper passed straight to
                // it. A newer list entry is only moved up the download queue, not started
                // urgently.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RNCopyAssetsAsyncTask.CopyItemFile(getApplication(), finalRnAssetsBundleEntity.getFileName(), listener);
                        if (finalDownRNUpdateBundleEntity != null && RNUpdateBundleEntity.compareIsUpdate(finalRnAssetsBundleEntity.getRnVersion(), finalDownRNUpdateBundleEntity.getRnVersion())) {
                            LogUtil.d(TAG, "安装随包发布的同时 提高优先级 后台下载安装最新的");
                            mRNBundleZipDownloadManage.increasePriorityDownBundle(finalDownRNUpdateBundleEntity);
                        }
                    }
                }).start();
                return;
            }


            // Neither installed nor shipped, so the action depends on where the update request
            // stands.
            switch (isRequestRNUpdateStatu) {
                case REQUEST_INITIAL:
                    LogUtil.d(TAG, "接口未请求过, 尝试请求接口------");
                    // First use before any request: the listener is queued and a request starts.
                    // distributionLoadEvent re-runs this method for it once a response or failure
                    // arrives.
                    requestRNUpdateInfo(module, bundleInstallListener);
                    break;
                case REQUEST_ING:
                    // A request is in flight, so the listener waits in the map until
                    // distributionLoadEvent replays it.
                    mInstallListenerHashMap.put(module, bundleInstallListener);
                    break;
                case REQUEST_SUCCESS:
                    // The module is absent from a successful response. Within 300000 ms (five
                    // minutes) of the last request, a caller with a listener goes straight to the
                    // standby address; after that, a fresh request is made with the listener
                    // queued.
                    if (finalDownRNUpdateBundleEntity == null) {
                        if (System.currentTimeMillis() - lastRequestTime < 300000) {
                            if (bundleInstallListener != null) {
                                LogUtil.d(TAG, "接口未返回 本地未安装安装 5分钟以内 onError  启用备用地址 开始下载");
                                stratStandbyDownload(module, listener);
                            }
                        } else {
                            LogUtil.d(TAG, "接口未返回 本地未安装安装 5分钟已过尝试请求");
                            requestRNUpdateInfo(module, bundleInstallListener);
                        }
                    } else {
                        // Listed but not installed and not forced: it is downloaded urgently
                        // anyway, since nothing local exists.
                        LogUtil.d(TAG, "接口已返回 本地未安装  强制更新 本地立即下载 观察下载结果");
                        mReLoadObservable.registerObserver(listener);
                        mRNBundleZipDownloadManage.urgentStartDownBundle(finalDownRNUpdateBundleEntity);
                    }
                    break;
                case REQUEST_ERROR:
                    // After a failed request, the standby address is tried at once for a caller
                    // with a listener. The new request is started without queuing that listener,
                    // so the caller hears only from the standby download.
                    if (bundleInstallListener != null) {
                        LogUtil.d(TAG, "接口未返回 本地未安装安装 启用备用地址 开始下载");
                        stratStandbyDownload(module, listener);
                    }

                    LogUtil.d(TAG, "接口请求失败, 再次尝试请求接口------");
                    requestRNUpdateInfo();
                    break;
            }
        } else {
            // A version is installed, so the caller gets it at once; a newer version only affects
            // what happens next.
            if (bundleInstallListener != null) {
                bundleInstallListener.onBundleInstall(module, version);
            }

            if (finalDownRNUpdateBundleEntity != null) {
                // A newer listed version is moved up the download queue while the caller keeps the
                // old version for now.
                if (RNUpdateBundleEntity.compareIsUpdate(version, finalDownRNUpdateBundleEntity.getRnVersion())) {
                    LogUtil.d(TAG, "接口已返回 本地正在下载 提高优先级,先返回老的版本");
                    mRNBundleZipDownloadManage.increasePriorityDownBundle(finalDownRNUpdateBundleEntity);
                }
            } else {
                // Not in the list: the installed version is recorded, and a request (subject to
                // the throttle) is started to learn about updates.
                AHRNDirManager.addOrUpdateConfig(finalModule, version);
                LogUtil.d(TAG, "接口未返回 本地已安装安装 先返回本地 onBundleInstall");
                requestRNUpdateInfo();
            }
        }
    }

    private void stratStandbyDownload(String module, IRNBundleInstallListener listener) {
        // setStandbyFileUrl(true) routes the finished download through installStandbyFile, which
        // skips the MD5 step. Version "0.0.0" is a placeholder that the archive's .version file
        // later replaces.
        RNUpdateBundleEntity downRNUpdateBundleEntity = new RNUpdateBundleEntity();
        downRNUpdateBundleEntity.setStandbyFileUrl(true);
        downRNUpdateBundleEntity.setDownLoadUrl(RNUpdateBundleEntity.getRNBundleStandbyUrl(module, mPlatformVersion));
        downRNUpdateBundleEntity.setRnVersion("0.0.0");
        downRNUpdateBundleEntity.setModule(module);
        // Registers the caller's wrapper so the urgent download's result reaches it.
        mReLoadObservable.registerObserver(listener);
        mRNBundleZipDownloadManage.urgentStartDownBundle(downRNUpdateBundleEntity);
    }

    /**
     * Shared timestamp for the five-minute throttle, set when a request starts rather than when it
     * ends.
     */
    static long lastRequestTime = 0;

    /**
     * 请求服务器更新数据
     */
    private void requestRNUpdateInfo(String moduleName, IRNBundleInstallListener irnBundleInstallListener) {
        if (mContext == null) {
            LogUtil.d(TAG, "RNBundleUpdateManager not init");
        } else {
            // Queued only when both values are present, so distributionLoadEvent can replay the
            // call after the request finishes.
            if (!TextUtils.isEmpty(moduleName) && irnBundleInstallListener != null) {
                mInstallListenerHashMap.put(moduleName, irnBundleInstallListener);
            }

            requestRNUpdateInfo();
        }
    }

    private void requestRNUpdateInfo() {
        if (mContext == null) {
            LogUtil.d(TAG, "RNBundleUpdateManager not init");
        } else {
            // Throttle: no new request is sent within 300000 ms of a successful one. A call 4
            // minutes later only drains the waiting listeners against the stored list.
            if (isRequestRNUpdateStatu == REQUEST_SUCCESS && System.currentTimeMillis() - lastRequestTime < 300000) {
                LogUtil.d(TAG, "5分钟已过尝试请求 次接口不请求");
                distributionLoadEvent();
                return;
            }

            LogUtil.d(TAG, "开始网络请求------");
            lastRequestTime = System.currentTimeMillis();

            // Any configured module whose archive "<module>&-V<version>.7z" is missing from its
            // zip folder is removed from the config, so later lookups treat it as not installed.
            Map<String, String> moduleMap = AHRNDirManager.getAllModuleVersion(getApplication());
            if (moduleMap != null && moduleMap.size() > 0) {
                Iterator<Map.Entry<String, String>> entries = moduleMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        String unZipFilePath = AHRNDirManager.getRNZipDirPath(entry.getKey(), entry.getValue()) + File.separator + getBundleZipInfoFileName(entry.getKey(), entry.getValue());
                        File file = new File(unZipFilePath);
                        if (file == null || !file.exists()) {
                            AHRNDirManager.remOrUpdateConfig(entry.getKey());
                        }
                    }
                }
            }

            if (mIBundleUpdateRequest != null) {
                // ING makes getOrInstallBundleInfo queue callers until one of the callbacks below
                // sets SUCCESS or ERROR.
                isRequestRNUpdateStatu = REQUEST_ING;
                mIBundleUpdateRequest.getRnUpdateData(new IBundleUpdateResponseListener() {
                    @Override
                    public void onReceiveData(List<RNUpdateBundleEntity> rnUpdateEntityList) {
                        // The state is set before the list is processed, so callers replayed by
                        // distributionLoadEvent take the SUCCESS branch.
                        isRequestRNUpdateStatu = REQUEST_SUCCESS;
                        distributeRNData(rnUpdateEntityList);
                        distributionLoadEvent();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        isRequestRNUpdateStatu = REQUEST_ERROR;
                        LogUtil.d(TAG, "接口请求失败  onFailure:");
                        distributionLoadEvent();
                    }

                    // Filters in place, walking backwards so that remove(i) does not shift entries
                    // still to be visited. It drops entries with neither a patch URL nor a full
                    // URL, and entries that compareIsUpdate finds not newer than the installed
                    // version.
                    private void distributeRNData(List<RNUpdateBundleEntity> rnUpdateEntityList) {
                        if (rnUpdateEntityList != null && rnUpdateEntityList.size() > 0) {
                            for (int i = rnUpdateEntityList.size() - 1; i >= 0; i--) {
                                if (TextUtils.isEmpty(rnUpdateEntityList.get(i).getDownloadPatchUrl()) && TextUtils.isEmpty(rnUpdateEntityList.get(i).getDownLoadUrl())) {
                                    rnUpdateEntityList.remove(i);
                                } else {
                                    String localVersion = AHRNDirManager.getModuleVersion(rnUpdateEntityList.get(i).getModule());
                                    if (!TextUtils.isEmpty(localVersion) && !RNUpdateBundleEntity.compareIsUpdate(localVersion, rnUpdateEntityList.get(i).getRnVersion())) {
                                        LogUtil.d(TAG, "最新版本已经按照, 忽略此更新");
                                        rnUpdateEntityList.remove(i);
                                    }
                                }
                            }

                            // Ascending priority: priorities 200, 10 and 50 become 10, 50 and 200,
                            // so lower numbers are downloaded and matched first.
                            Collections.sort(rnUpdateEntityList, new Comparator<RNUpdateBundleEntity>() {
                                @Override
                                public int compare(RNUpdateBundleEntity lhs, RNUpdateBundleEntity rhs) {
                                    return lhs.getPriority() - rhs.getPriority();
                                }
                            });

                            startUpdateBundle(rnUpdateEntityList);
                        }
                    }

                    // Common entries are downloaded before anything else. Other entries are
                    // downloaded now only with priority below 30000 or updatetype "1"; an entry
                    // with priority 35000 and updatetype "0" stays in the list for later priority
                    // bumps.
                    private void startUpdateBundle(final List<RNUpdateBundleEntity> rnBundleZipInfoList) {
                        List<RNUpdateBundleEntity> nowLoadRNBundleZipInfoList = new ArrayList<RNUpdateBundleEntity>();
                        List<RNUpdateBundleEntity> commonUpdateBundleEntityList = new ArrayList<RNUpdateBundleEntity>();

                        for (RNUpdateBundleEntity rnUpdateBundleEntity : rnBundleZipInfoList) {
                            if (rnUpdateBundleEntity.isCommon())
                                commonUpdateBundleEntityList.add(rnUpdateBundleEntity);
                            else if (rnUpdateBundleEntity.getPriority() < 30000 || "1".equals(rnUpdateBundleEntity.getUpdatetype())) {
                                nowLoadRNBundleZipInfoList.add(rnUpdateBundleEntity);
                            }
                        }

                        // Waits for the common packages with a one-shot observer. It starts the
                        // module downloads on complete, clears the stored list on the first error
                        // of any module, and removes itself either way.
                        if (commonUpdateBundleEntityList.size() > 0) {
                            final List<RNUpdateBundleEntity> finalNowLoadRNBundleZipInfoList = nowLoadRNBundleZipInfoList;
                            mReLoadObservable.registerObserver(new IRNBundleInstallListener() {
                                @Override
                                public void onBundleInstall(String module, String version) {
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    mRNBundleZipInfoList.clear();
                                    mReLoadObservable.unregisterObserver(this);
                                }

                                @Override
                                public void complete() {
                                    //公共包下载完成  再启动下载
                                    startDownBundle(rnBundleZipInfoList, finalNowLoadRNBundleZipInfoList);
                                    mReLoadObservable.unregisterObserver(this);
                                }
                            });
                            // Until these common downloads complete, mRNBundleZipInfoList still
                            // holds the previous list.
                            mRNBundleZipDownloadManage.startDownBundle(commonUpdateBundleEntityList.toArray(new RNUpdateBundleEntity[commonUpdateBundleEntityList.size()]));
                        } else
                            startDownBundle(rnBundleZipInfoList, nowLoadRNBundleZipInfoList);
                    }

                    private void startDownBundle(final List<RNUpdateBundleEntity> rnBundleZipInfoList, List<RNUpdateBundleEntity> nowLoadRNBundleZipInfoList) {
                        // The whole filtered list becomes the lookup list, including entries not
                        // downloaded now.
                        if (rnBundleZipInfoList != null) {
                            //刷新更新的数据
                            mRNBundleZipInfoList = rnBundleZipInfoList;
                        }

                        if (nowLoadRNBundleZipInfoList.size() > 0) {
                            //先下载当前需要的bundle
                            mRNBundleZipDownloadManage.stopAllBundleInfo();
                            mRNBundleZipDownloadManage.startDownBundle(nowLoadRNBundleZipInfoList.toArray(new RNUpdateBundleEntity[nowLoadRNBundleZipInfoList.size()]));
                        }
                    }
                });
            } else {
                // With no request object, the state becomes ERROR, so later lookups of uninstalled
                // modules go to the standby address.
                isRequestRNUpdateStatu = REQUEST_ERROR;

                LogUtil.d(TAG, "接口请求失败 未注册网络请求");
                //如果没有注册网络请求 就先试试本地的东西 通知到等待组件
                distributionLoadEvent();
            }
        }
    }

    private void distributionLoadEvent() {
        // Copies and clears first because each replayed getOrInstallBundleInfo may add entries
        // back to mInstallListenerHashMap; iterating the live map would then throw
        // ConcurrentModificationException.
        HashMap<String, IRNBundleInstallListener> waiting = new HashMap<>(mInstallListenerHashMap);
        mInstallListenerHashMap.clear();
        Iterator<Map.Entry<String, IRNBundleInstallListener>> iter = waiting.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, IRNBundleInstallListener> entry = iter.next();
            getOrInstallBundleInfo(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Extends android.database.Observable for its mObservers list and implements the listener
     * interface, so the manager broadcasts every result through one object.
     */
    class ReLoadObservable extends Observable<IRNBundleInstallListener> implements IRNBundleInstallListener {


        /**
         * Reads mObservers under the same lock that registerObserver and unregisterObserver use.
         */
        public boolean isRegisterListener(IRNBundleInstallListener observer) {
            synchronized (this.mObservers) {
                return this.mObservers.indexOf(observer) == -1 ? false : true;
            }
        }


        /**
         * 本地更新完成
         *
         * @param module
         * @param version
         */
        @Override
        public void onBundleInstall(String module, String version) {
            // Iterates from the end because observers unregister themselves inside the callback;
            // removing index i only shifts entries already visited. The lock is reentrant, so that
            // nested unregisterObserver on the same thread does not block.
            synchronized (this.mObservers) {
                for (int i = this.mObservers.size() - 1; i >= 0; --i) {
                    this.mObservers.get(i).onBundleInstall(module, version);
                }
            }
        }

        /**
         * 本地更新完成失败
         *
         * @param module
         * @param errCode
         * @param errMsg
         */
        @Override
        public void onError(String module, int errCode, String errMsg) {
            synchronized (this.mObservers) {
                for (int i = this.mObservers.size() - 1; i >= 0; --i) {
                    this.mObservers.get(i).onError(module, errCode, errMsg);
                }
            }
        }

        /**
         * 全部组件下载完成
         */
        @Override
        public void complete() {
            // complete reaches every observer, including the per-call wrappers, which unregister
            // themselves on it whatever module they wait for.
            synchronized (this.mObservers) {
                for (int i = this.mObservers.size() - 1; i >= 0; --i) {
                    this.mObservers.get(i).complete();
                }
            }
        }

    }

    @Override
    public void onLoad(RNUpdateBundleEntity bundleInfo, long fileSize) {
        // the standby address comes with no size from the update list: the full size the download announces is checked
        if (bundleInfo.isStandbyFileUrl()) {
            bundleInfo.setDownloadFullSize(fileSize);
        }
    }

    /**
     * Entry point for a finished download. It checks the file size, then either merges a patch or
     * sends a full archive to the standby or MD5 path, and finally deletes the downloaded file
     * unless a branch returned early.
     */
    @Override
    public void onSuccess(final RNUpdateBundleEntity bundleInfo, String filePath, long loadTime) {
        try {
            LogUtil.d(TAG, "压缩包下载成功:" + bundleInfo.getModule());

            // Only positive load times are reported as download statistics.
            if (loadTime > 0) {
                mBundelUpdateStatusObservable.plugInDownLoad(bundleInfo, loadTime);
            }

            if (bundleInfo.isPatch()) {
                if (bundleInfo.getDownloadPatchSize() != FileUtil.getFileSizes(new File(filePath))) {
                    // Size mismatch retries: with mFileSizeDownloadCheckTimes at 2, the file is
                    // re-downloaded twice with the cache disabled, and a third mismatch is
                    // reported as an error.
                    if (bundleInfo.mFileSizeDownloadCheckTimes > 0) {
                        bundleInfo.mFileSizeDownloadCheckTimes--;
                        bundleInfo.setDownloadCache(false);
                        LogUtil.d(TAG, "下载的文件大小对不上: " + bundleInfo.getModule() + " ---开始重试 剩余次数:" + bundleInfo.mFileSizeDownloadCheckTimes);
                        mRNBundleZipDownloadManage.urgentStartDownBundle(bundleInfo);
                        return;
                    } else {
                        LogUtil.d(TAG, "差分包插件下载失败: " + bundleInfo.getModule() + " ---errorMsg:差分文件大小对应不上");
                        mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_PATCH_LOAD_ERROR, "差分文件大小对应不上");
                        mBundelUpdateStatusObservable.patchLoadError(bundleInfo);
                        return;
                    }
                }

                // The patch is applied to the archive of the currently installed version, and the
                // merged archive is written next to the download with "new" appended. The MD5
                // check then runs on that merged file.
                final String newFilePath = filePath + "new";
                final String oldFilePath = AHRNDirManager.getRNZipDirPath(bundleInfo.getModule()) + File.separator + getBundleZipInfoFileName(bundleInfo.getModule(), AHRNDirManager.getModuleVersion(bundleInfo.getModule()));
                BSPatchUtil.patch(
                        oldFilePath, newFilePath, filePath,
                        new BSPatchCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtil.d(TAG, "差分包合并成功:" + bundleInfo.getModule());
                                checkBundleZipFileMd5(bundleInfo, newFilePath);
                            }

                            @Override
                            public void onError(int errCode) {
                                mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_PATCH_MERGE_ERROR, "MD5校验失败");
                                LogUtil.d(TAG, "差分包合并失败:" + bundleInfo.getModule() + "---oldFilePath:" + oldFilePath + "---filePath:" + filePath);
                                mBundelUpdateStatusObservable.patchMergeError(bundleInfo);

                                // A merge failure turns the entity into a full download from its
                                // full URL, so the next success goes through the full-archive
                                // branch.
                                if (bundleInfo.isPatch() && !TextUtils.isEmpty(bundleInfo.getDownloadFullUrl())) {//合并失败之后直接添加全量包 下次继续使用
                                    bundleInfo.setPatch(false);
                                    bundleInfo.setDownLoadUrl(bundleInfo.getDownloadFullUrl());
                                    mRNBundleZipDownloadManage.startDownBundle(bundleInfo);
                                }
                            }
                        });
            } else {
                // Full archives are checked against getDownloadFullSize; for standby entries that
                // value was filled in by onLoad.
                if (bundleInfo.getDownloadFullSize() != FileUtil.getFileSizes(new File(filePath))) {
                    if (bundleInfo.mFileSizeDownloadCheckTimes > 0) {
                        bundleInfo.mFileSizeDownloadCheckTimes--;
                        bundleInfo.setDownloadCache(false);
                        LogUtil.d(TAG, "下载的文件大小对不上: " + bundleInfo.getModule() + " ---开始重试 剩余次数:" + bundleInfo.mFileSizeDownloadCheckTimes);
                        mRNBundleZipDownloadManage.urgentStartDownBundle(bundleInfo);
                        return;
                    } else {
                        //重试多次都不行直接报错
                        mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_ALL_LOAD_ERROR, "全量包文件大小对应不上");
                        mBundelUpdateStatusObservable.fileLoadError(bundleInfo);
                        LogUtil.d(TAG, "全量包插件下载失败: " + bundleInfo.getModule() + " ---errorMsg:全量包文件大小对应不上");
                        return;
                    }
                }

                // Standby downloads skip the MD5 check.
                if (bundleInfo.isStandbyFileUrl()) {
                    installStandbyFile(bundleInfo, filePath);
                } else {
                    checkBundleZipFileMd5(bundleInfo, filePath);
                }
            }
        } catch (Exception e) {
            mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_RUNTIME_ERROR, e.getMessage());
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }

        // Reached only by paths that did not return early; deletes the downloaded file after it
        // was handed on.
        try {
            File tempFile = new File(filePath);
            tempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }
    }

    /**
     * Checks and installs a full archive. Any exception becomes INSTAL_RUNTIME_ERROR, and
     * extraction continues asynchronously in un7ZipFile.
     */
    private void checkBundleZipFileMd5(RNUpdateBundleEntity bundleInfo, String filePath) {
        try {
            String md5 = RSAUtil.decodeWithPub(PUB_PUBLIC_KEY, bundleInfo.getMd5());

            if (!checkMd5(MD5Utils.getFileMd5(new File(filePath)), md5)) {
                mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_MD5_ERROR, "MD5校验失败");
                mBundelUpdateStatusObservable.md5Error(bundleInfo);
                LogUtil.d(TAG, "MD5校验失败:" + bundleInfo.getModule() + "---md5:" + md5);
                return;
            }

            LogUtil.d(TAG, "MD5校验成功:" + bundleInfo.getModule() + "---filePath:" + filePath);

            // The space requested is twice the bytes the stream reports as available, so a 3 MB
            // archive asks checkStorageFill for 6 MB. If reading fails, the request stays 0.
            int fileSize = 0;
            try {
                InputStream in = new FileInputStream(filePath);
                fileSize += in.available() * 2;
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mRNCacheClear.checkStorageFill(getApplication(), fileSize);

            String newBundleZipZipPath = AHRNDirManager.getRNZipDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion());
            File newBundleZipPathFile = new File(newBundleZipZipPath);
            if (!newBundleZipPathFile.exists()) {
                newBundleZipPathFile.mkdirs();
            }

            // This versioned copy is what requestRNUpdateInfo later looks for and what a later
            // patch uses as its base.
            String newBundleZipName = newBundleZipZipPath + File.separator + getBundleZipInfoFileName(bundleInfo.getModule(), bundleInfo.getRnVersion());
            FileUtil.copyFile(filePath, newBundleZipName);

            try {
                File tempFile = new File(filePath);
                tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, e.getMessage());
            }

            String unZipFilePath = AHRNDirManager.getRNUNZipDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion());
            un7ZipFile(bundleInfo, newBundleZipName, unZipFilePath);
        } catch (Exception e) {
            mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_RUNTIME_ERROR, e.getMessage());
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }
    }

    /**
     * Times the extraction for the unZipSuccess statistic and routes the callback to
     * un7ZipFileSuccess or un7ZipFileError.
     */
    private void un7ZipFile(final RNUpdateBundleEntity bundleInfo, String filePath, final String destPath) {
        final long startTime = System.currentTimeMillis();
        Un7ZipUtil.un7ZipFile(filePath, destPath, new Un7ZipCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String filePath, long currentFileSize) {

            }

            @Override
            public void onSuccess() {
                un7ZipFileSuccess(bundleInfo, destPath, startTime);
            }

            @Override
            public void onError(int errorCode, String msg) {
                un7ZipFileError(errorCode, msg, bundleInfo);
            }
        });
    }

    private void un7ZipFileSuccess(final RNUpdateBundleEntity bundleInfo, String destPath, long startTime) {
        LogUtil.d(TAG, "解压文件成功:" + bundleInfo.getModule() + "文件地址:" + destPath);

        try {
            long unZipTime = System.currentTimeMillis() - startTime;
            mBundelUpdateStatusObservable.unZipSuccess(bundleInfo, unZipTime);
            // The install only counts once the config records the new version. A false result or
            // an exception falls through to INSTAL_BUNDLE_INSTALL_ERROR below.
            boolean installResult = AHRNDirManager.addOrUpdateConfig(bundleInfo.getModule(), bundleInfo.getRnVersion());
            if (installResult) {
                mBundelUpdateStatusObservable.updateBundleSuccess(bundleInfo, true);
                mReLoadObservable.onBundleInstall(bundleInfo.getModule(), bundleInfo.getRnVersion());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }

        mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_BUNDLE_INSTALL_ERROR, "安装失败");
        mBundelUpdateStatusObservable.bundelInstallError(bundleInfo, true);
    }

    private void un7ZipFileError(int errCode, String errMsg, final RNUpdateBundleEntity bundleInfo) {
        // While mUnsuccessfulRetestTimes is nonzero, an extraction failure re-downloads the whole
        // entity and decrements the counter; at zero the error is reported.
        if (bundleInfo.mUnsuccessfulRetestTimes != 0) {
            LogUtil.d(TAG, "文件解压失败, 立即重试一次" + bundleInfo.getModule() + "---开始重试");
            bundleInfo.mUnsuccessfulRetestTimes--;
            mRNBundleZipDownloadManage.urgentStartDownBundle(bundleInfo);
        } else {
            mBundelUpdateStatusObservable.unZipError(bundleInfo, errCode, true);
            mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_UNZIP_ERROR, errMsg);
            LogUtil.d(TAG, "解压文件失败:" + bundleInfo.getModule());
        }
    }

    /**
     * 安装备用地址中的文件，按解压出的version文件修正版本号
     *
     * @param bundleInfo
     * @param filePath
     */
    private void installStandbyFile(RNUpdateBundleEntity bundleInfo, String filePath) {
        // Installs a standby download whose real version is not yet known. The archive and
        // extraction use the placeholder version's folders, then the module's .version JSON
        // supplies moduleVersion, both are renamed to that version, and the normal success path
        // records it.
        final long startTime = System.currentTimeMillis();
        final String oldBundleZipZipPath = AHRNDirManager.getRNZipDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion());
        File oldBundleZipPathFile = new File(oldBundleZipZipPath);
        if (!oldBundleZipPathFile.exists()) {
            oldBundleZipPathFile.mkdirs();
        }
        final String bundleZipPath = oldBundleZipZipPath + File.separator + getBundleZipInfoFileName(bundleInfo.getModule(), bundleInfo.getRnVersion());
        try {
            final String oldBundleZipName = bundleZipPath;
            FileUtil.copyFile(filePath, oldBundleZipName);

            try {
                File tempFile = new File(filePath);
                tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, e.getMessage());
            }

            final String destPath = AHRNDirManager.getRNUNZipDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion());
            Un7ZipUtil.un7ZipFile(oldBundleZipName, destPath, new Un7ZipCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String filePath, long currentFileSize) {

                }

                @Override
                public void onSuccess() {
                    try {
                        // Expects "<module>.version" in the extracted folder, holding a JSON
                        // moduleVersion field. A missing file, an empty value or a parse error
                        // ends in un7ZipFileError with code -100, which may trigger a re-download.
                        File versionFile = new File(destPath + File.separator + bundleInfo.getModule() + ".version");
                        if (versionFile.exists()) {
                            String fileContent = FileUtil.getFileContent(versionFile.getAbsolutePath());
                            final String version = new JSONObject(fileContent).optString("moduleVersion", "");
                            if (!TextUtils.isEmpty(version)) {
                                final String oldBundlePath = AHRNDirManager.getRNDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion());
                                // The archive is renamed inside the placeholder version's zip
                                // folder. The entity then takes the real version, so later path
                                // lookups use it.
                                new File(oldBundleZipName).renameTo(new File(AHRNDirManager.getRNZipDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion()) + File.separator + getBundleZipInfoFileName(bundleInfo.getModule(), version)));

                                bundleInfo.setRnVersion(version);

                                // setRnVersion has already changed what getRNDirPath returns, so
                                // the placeholder folder is moved to the real version's folder.
                                new File(oldBundlePath).renameTo(new File(AHRNDirManager.getRNDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion())));

                                un7ZipFileSuccess(bundleInfo, destPath, startTime);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    un7ZipFileError(-100, "version \u6587\u4ef6\u7f3a\u5931 ", bundleInfo);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    un7ZipFileError(errorCode, msg, bundleInfo);
                }
            });
        } catch (Exception e) {
            mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_RUNTIME_ERROR, e.getMessage());
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onError(final RNUpdateBundleEntity bundleInfo, int errCode, String errMsg) {
        // Failed downloads retry: with mDownloadFailedRetryTimes at 1 there is one urgent
        // re-download. An errCode equal to INSTAL_PATCH_LOAD_ERROR is never retried and only
        // logged.
        if (bundleInfo.mDownloadFailedRetryTimes > 0 && errCode != INSTAL_PATCH_LOAD_ERROR) {
            bundleInfo.mDownloadFailedRetryTimes--;
            LogUtil.d(TAG, "文件下载失败, 立即重试一次" + bundleInfo.getModule() + "---剩余重试数重试:" + bundleInfo.mDownloadFailedRetryTimes);
            mRNBundleZipDownloadManage.urgentStartDownBundle(bundleInfo);
        } else {
            if (errCode != INSTAL_PATCH_LOAD_ERROR) {
                // Out of retries: patch and full downloads report different codes to listeners and
                // status observers.
                if (bundleInfo.isPatch()) {
                    LogUtil.d(TAG, "差分包插件下载失败:" + bundleInfo.getModule() + "---errorMsg:" + errMsg);
                    mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_PATCH_LOAD_ERROR, "差分包插件下载失败");
                    mBundelUpdateStatusObservable.patchLoadError(bundleInfo);
                } else {
                    mReLoadObservable.onError(bundleInfo.getModule(), INSTAL_ALL_LOAD_ERROR, "全量包插件下载失败");
                    mBundelUpdateStatusObservable.fileLoadError(bundleInfo);
                    LogUtil.d(TAG, "全量包插件下载失败:" + bundleInfo.getModule() + "---errorMsg:" + errMsg);
                }

            } else {
                LogUtil.d(TAG, "用户取消导致插件下载失败:" + bundleInfo.getModule() + "---errorMsg:" + errMsg);
            }
        }
    }

    @Override
    public void complete() {
        synchronized (this) {
            mReLoadObservable.complete();
        }
    }

    /**
     * MD5校验
     *
     * @param fileMd5 本次读取文件的MD5值
     * @param md5     原本的MD5值
     * @return
     */
    private boolean checkMd5(String fileMd5, String md5) {
        // A null file digest never matches, and a null expected value also yields false.
        // equalsIgnoreCase lets upper-case and lower-case hex digits compare equal.
        if (fileMd5 == null) {
            return false;
        }
        return fileMd5.equalsIgnoreCase(md5);
    }


    /**
     * 获取保存文件名（加上版本号)
     *
     * @return
     */
    private String getBundleZipInfoFileName(String mudleName, String version) {
        return mudleName + "&-V" + version + ".7z";
    }

    /**
     * 清除老的版本的缓存
     */
    private void clearOldRNVersionCache() {
        // Runs on each switch to background; exceptions are caught and printed, so they do not
        // reach the switch listener.
        try {
            List<JSBundleEntity> moduleVersionMap = AHRNDirManager.getAllModuleInfo(getApplication());
            boolean isDelete = false;
            for (JSBundleEntity jsBundleEntity : moduleVersionMap) {
                if (!TextUtils.isEmpty(jsBundleEntity.moduleName)) {
                    String dirPath = AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName);
                    if (!TextUtils.isEmpty(dirPath)) {
                        File file = new File(dirPath);
                        if (file != null && file.exists()) {
                            // In each module's root folder, every entry whose name differs from
                            // the recorded version is deleted. Folders 1.0.0 and 1.1.0 with
                            // current version 1.1.0 leave only 1.1.0.
                            for (File temFile : file.listFiles()) {
                                if (!temFile.getName().equals(jsBundleEntity.version)) {
                                    isDelete = true;
                                    FileUtil.deleteFileOrDir(temFile.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }

            if (lastRNStartTime > 0) {
                for (JSBundleEntity jsBundleEntity : moduleVersionMap) {
                    //删除一个月前的老版本
                    if (lastRNStartTime - jsBundleEntity.lastUsedTime > 30L * 24 * 60 * 60 * 1000) {
                        String dirPath = AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName);
                        if (!TextUtils.isEmpty(dirPath)) {
                            LogUtil.d(TAG, "删除老旧老版:" + dirPath);
                            FileUtil.deleteFileOrDir(dirPath);
                        }
                    }
                }
                // The reset means the 30-day pass runs at most once per startUpdateBundle.
                lastRNStartTime = 0;
            }

            // Only the first pass sets isDelete, so removing whole modules by age alone does not
            // trigger automaticallyCleanUp.
            if (isDelete)
                mBundelUpdateStatusObservable.automaticallyCleanUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 定时轮询监控jsbundle更新情况
     *
     */
    class BackUpdateRunnable implements Runnable {
        /**
         * Requests only when there is a network and the app is in the foreground; the five-minute
         * throttle in requestRNUpdateInfo still applies.
         */
        @Override
        public void run() {
            if (mHandler != null) {
                if (NetUtil.CheckNetState(mContext) && !UIAnalysis.getInstance().isAppBackground()) { //有网的情况下
                    LogUtil.d(TAG, "启动后天轮询请求");
                    requestRNUpdateInfo();
                }

                // Posted whatever the check found, so polling continues through offline and
                // background periods.
                mHandler.postDelayed(this, BACK_POLLING_UPDATE_TIME);
            }
        }
    }
}
