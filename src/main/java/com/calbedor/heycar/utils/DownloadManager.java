/*
 * Starts a file download through HttpDownloader's async API and passes progress, success and
 * failure to whichever listener is set at that moment. It also keeps a busy flag that isAvailable
 * reports.
 */
package com.calbedor.heycar.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calbedor.commontools.android.HttpDownloader;

import java.io.File;

/**
 * 安装包下载：一次只下载一个文件，进度、完成、失败在主线程回调
 */
public class DownloadManager {

    private final Context mContext;
    private DownloadListener mDownloadListener;
    private boolean mDownloading;

    public interface DownloadListener {
        void onProgress(int progress);

        void onComplete(@NonNull File downloadedFile);

        void onFail();
    }

    public DownloadManager(Context context) {
        // Keeping the application context means the manager holds no Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 没有正在进行的下载时可用
     */
    public boolean isAvailable() {
        return !mDownloading;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    public void download(String url, final File destinationFile, String fileName, String title, String mimeType) {
        // The manager is marked busy before the request starts, and only the success and failure
        // callbacks clear the flag.
        mDownloading = true;
        new HttpDownloader().asyncDownload(url, destinationFile.getAbsolutePath(), new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String downloadUrl, int fileSize, float downloadSize, float percent) {
                if (mDownloadListener != null) {
                    // percent is multiplied by 100 and truncated, so 0.456 reports 45.
                    mDownloadListener.onProgress((int) (percent * 100));
                }
            }

            @Override
            public void onSucceed(String filePath) {
                mDownloading = false;
                if (mDownloadListener != null) {
                    // The listener gets a File built from the path the downloader reports.
                    mDownloadListener.onComplete(new File(filePath));
                }
            }

            @Override
            public void onFailed(String e, int errorCode) {
                mDownloading = false;
                if (mDownloadListener != null) {
                    mDownloadListener.onFail();
                }
            }
        });
    }
}
