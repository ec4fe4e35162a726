/*
 * Thin static front over the NewsThreadPool singleton: startDownload queues cache parameters,
 * isDownloading asks whether it is running, and stopDownload asks it to cancel.
 */
package com.calbedor.main.article.util;

import com.calbedor.main.article.web.preload.NewsThreadPool;
import com.calbedor.main.article.web.preload.bean.CacheParam;

import java.util.List;

/**
 * Starts and stops the final-page preload that runs on NewsThreadPool's thread.
 */
public class PageUtils {

    public static boolean isDownloading() {
        return NewsThreadPool.getInstance().isRunning();
    }

    public static void startDownload(List<CacheParam> keyList) {
        NewsThreadPool.getInstance().addCacheSync(keyList);
    }

    public static void stopDownload() {
        NewsThreadPool.getInstance().setCancel();
    }
}
