/*
 * Called when a zip download ends, with its URL, the local page path on success, and a STATUS_*
 * code.
 */
package com.calbedor.advertsdk.common.download;

/**
 * 下载进度：url，本地路径（解压后的H5页，完成时才有），状态（ZipFileDownloadManager.STATUS_*）
 */
public interface DownloadListener {
    void onDownloadProgress(String url, String localPath, int status);
}
