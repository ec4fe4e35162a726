/*
 * Downloads and installs one plugin for each start request. onStartCommand reads the package name
 * and asks PluginFileServant for that plugin's package record. download then saves the file into
 * the cache directory with HttpDownloader, and Installer installs it. Every outcome (progress,
 * installed or failed) becomes an explicit broadcast, built by send, to PluginDownloadReceiver.
 * Each terminal path calls stopSelf with its own startId, so the service stops only after its
 * latest request has finished.
 */
package com.calbedor.mainlib.business.pluginload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.framework.tools.Installer;
import com.calbedor.mainlib.business.pluginload.bean.PluginFileEntity;
import com.calbedor.mainlib.business.pluginload.request.PluginFileServant;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.File;
import java.util.Locale;

/**
 * 插件下载服务（PluginLoadUtil.startDownService 以 ACTION_DOWNLOAD_PLUGINS 启动）：向插件服务取安装包地址，
 * 下载并安装，进度、安装完成与失败都以广播交给 PluginDownloadReceiver
 */
public class PluginDownloadService extends Service {

    /** 与 PluginLoadUtil 放包名的 extra 同名 */
    private static final String EXTRA_PARAM1 = "extra_param1";

    /** 失败原因：下载失败、安装失败（插件服务没有该插件时用 PluginDownloadReceiver.ERROR_PLUGIN_NOTEXIST） */
    public static final String ERROR_DOWNLOAD = "1";
    public static final String ERROR_INSTALL = "2";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String packageName = intent == null ? null : intent.getStringExtra(EXTRA_PARAM1);
        // A missing intent, a missing package extra or a different action drops the request at
        // once; stopSelf(startId) ends the service only if no newer start has arrived.
        if (packageName == null || !PluginLoadUtil.ACTION_DOWNLOAD_PLUGINS.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The start id travels through both callback layers, so the request that finishes is the
        // one stopped.
        final int id = startId;
        new PluginFileServant().getPluginFile(packageName, new ResponseListener<PluginFileEntity>() {
            @Override
            public void onReceiveData(PluginFileEntity entity, EDataFrom from, Object tag) {
                // A null entity comes from parseData when the reply has no result or an empty
                // downloadurl. It is reported as the plugin not existing rather than as a download
                // error.
                if (entity == null) {
                    failed(packageName, PluginDownloadReceiver.ERROR_PLUGIN_NOTEXIST, id);
                } else {
                    download(entity, packageName, id);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // Network errors and ApiExceptions from parsing both count as download failures
                // here.
                failed(packageName, ERROR_DOWNLOAD, id);
            }
        });
        // Not sticky: if the process dies mid-download, the request is not redelivered.
        return START_NOT_STICKY;
    }

    private void download(final PluginFileEntity entity, final String packageName, final int startId) {
        // The cache file name comes from Installer with the same arguments later passed to
        // installPlugin, so repeat downloads of one package reuse the same path.
        final File file = new File(getCacheDir(), Installer.getFileNameFromPackageName(packageName, false));
        final long start = SystemClock.elapsedRealtime();
        new HttpDownloader().asyncDownload(entity.downloadUrl, file.getAbsolutePath(), new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String downloadUrl, int fileSize, float downloadSize, float percent) {
                // When the downloader reports no size (zero or negative), the server's size is
                // used instead.
                long size = fileSize > 0 ? fileSize : entity.size;
                // Elapsed time is clamped to at least 1 ms, so the speed never divides by zero.
                // For example, percent 0.5, 2048000 bytes after 4000 ms and size 10485760 give
                // "50;500.00;10.00".
                double seconds = Math.max(1, SystemClock.elapsedRealtime() - start) / 1000d;
                // "百分比;速度(KB/s);总大小(MB)"
                String progress = String.format(Locale.US, "%d;%.2f;%.2f", (int) (percent * 100),
                        downloadSize / 1024 / seconds, size / 1024d / 1024d);
                sendBroadcast(send(packageName, PluginDownloadReceiver.EVENT_PLUGIN_DOWNLOADING_PROGRESS)
                        .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_PROGRESS, progress));
            }

            @Override
            public void onSucceed(String filePath) {
                File installed = Installer.installPlugin(new File(filePath), packageName,
                        Installer.getFileNameFromPackageName(packageName, false), entity.version);
                // A null return from installPlugin is treated as an install failure.
                if (installed == null) {
                    failed(packageName, ERROR_INSTALL, startId);
                } else {
                    sendBroadcast(send(packageName, PluginDownloadReceiver.EVENT_PLUGIN_INSTALLED));
                    // Success ends this request just as failed does.
                    stopSelf(startId);
                }
            }

            @Override
            public void onFailed(String e, int errorCode) {
                failed(packageName, ERROR_DOWNLOAD, startId);
            }
        });
    }

    /**
     * This is the single exit for every failure: it broadcasts the reason code, then stops this
     * request.
     */
    private void failed(String packageName, String reason, int startId) {
        sendBroadcast(send(packageName, PluginDownloadReceiver.EVENT_PLUGINFILE_DOWNLAOD_FAILED)
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_FAILED_REASON, reason));
        stopSelf(startId);
    }

    /**
     * Builds an explicit intent to the receiver with the package name and event; callers add
     * extras specific to the event.
     */
    private Intent send(String packageName, String event) {
        return new Intent(this, PluginDownloadReceiver.class)
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_PACKAGENAME, packageName)
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_EVENT, event);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; binding returns no binder.
        return null;
    }
}
