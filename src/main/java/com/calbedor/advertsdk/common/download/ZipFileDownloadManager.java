/*
 * Downloads each rich-media zip by URL into the cache folder "advert_rich", checks its MD5 when
 * one is given, unzips it, and finds its HTML page. Callers ask through getLocalPath: an already
 * unzipped page is returned at once; otherwise the listener is registered under the URL and a
 * download starts. mDownloading and mListeners are both guarded by the mListeners lock. Repeat
 * requests for a URL that is still downloading join that run instead of starting another. finish
 * removes both entries and then notifies the listeners outside the lock.
 */
package com.calbedor.advertsdk.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.tools.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 富媒体广告的zip：按url下载到缓存目录并解压，本地H5页为解压目录里的index.html（没有时为第一个html）。
 * 下载完成后通知该url的监听：成功为STATUS_SUCCESS并带本地路径，失败为STATUS_FAILED。
 */
public class ZipFileDownloadManager {

    /**
     * Both STATUS_* codes are only passed through DownloadListener. Callers should compare against
     * these constants.
     */
    public static final int STATUS_SUCCESS = 146;
    public static final int STATUS_FAILED = 147;

    private static ZipFileDownloadManager sInstance;

    private final Map<String, List<DownloadListener>> mListeners = new HashMap<String, List<DownloadListener>>();

    public static synchronized ZipFileDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZipFileDownloadManager();
        }
        return sInstance;
    }

    /**
     * 已解压的本地H5页路径，没有时为null
     */
    public String getLocalPath(String zipUrl) {
        if (TextUtils.isEmpty(zipUrl)) {
            return null;
        }
        // The folder name comes from the URL's hash, so the same URL finds its earlier unzipped
        // page.
        return findHtml(unzipDir(zipUrl));
    }

    /**
     * 有本地页时直接返回；否则登记监听并开始下载，返回null
     */
    public String getLocalPath(String zipUrl, String md5, DownloadListener listener) {
        String path = getLocalPath(zipUrl);
        // An empty URL returns null here, and nothing is registered or downloaded.
        if (!TextUtils.isEmpty(path) || TextUtils.isEmpty(zipUrl)) {
            return path;
        }
        // The listener is added even if a download of this URL is already running; it is told when
        // that run ends. A null listener still starts the download, but nothing is notified.
        if (listener != null) {
            synchronized (mListeners) {
                List<DownloadListener> list = mListeners.get(zipUrl);
                if (list == null) {
                    list = new ArrayList<DownloadListener>();
                    mListeners.put(zipUrl, list);
                }
                list.add(listener);
            }
        }
        downloadZipFile(zipUrl, md5);
        return null;
    }

    public void downloadZipFile(final String zipUrl, final String md5) {
        if (TextUtils.isEmpty(zipUrl)) {
            return;
        }
        synchronized (mListeners) {
            // This check and add happen under one lock, so two callers cannot both start
            // downloading the same URL.
            if (mDownloading.contains(zipUrl)) {
                return;
            }
            mDownloading.add(zipUrl);
        }
        // The zip is saved under the URL's hash with ".zip" next to the unzip folders, and is
        // deleted after use.
        final File zip = new File(rootDir(), key(zipUrl) + ".zip");
        new HttpDownloader().asyncDownload(zipUrl, zip.getAbsolutePath(), new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String downloadUrl, int fileSize, float downloadSize, float percent) {
            }

            @Override
            public void onSucceed(String filePath) {
                String path = null;
                // An empty md5 skips the check. If the hash fails, fileMd5 returns null, the
                // comparison fails, and the outcome is STATUS_FAILED.
                if (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(fileMd5(zip))) {
                    File dir = unzipDir(zipUrl);
                    if (unzip(zip, dir)) {
                        path = findHtml(dir);
                    }
                }
                zip.delete();
                finish(zipUrl, path);
            }

            @Override
            public void onFailed(String e, int errorCode) {
                // A failed download still calls finish, so the URL can be downloaded again and
                // waiting listeners are not left hanging.
                finish(zipUrl, null);
            }
        });
    }

    private final List<String> mDownloading = new ArrayList<String>();

    private void finish(String zipUrl, String path) {
        List<DownloadListener> list;
        synchronized (mListeners) {
            mDownloading.remove(zipUrl);
            list = mListeners.remove(zipUrl);
        }
        if (list == null) {
            return;
        }
        for (DownloadListener listener : list) {
            // Status follows the path: STATUS_SUCCESS only when an HTML page was found, otherwise
            // STATUS_FAILED with a null path.
            listener.onDownloadProgress(zipUrl, path, TextUtils.isEmpty(path) ? STATUS_FAILED : STATUS_SUCCESS);
        }
    }

    private static File rootDir() {
        Context context = PluginContext.getInstance().getContext();
        return new File(context.getCacheDir(), "advert_rich");
    }

    private static File unzipDir(String zipUrl) {
        return new File(rootDir(), key(zipUrl));
    }

    private static String key(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // "%032x" pads with leading zeros, so the key is always 32 hex characters even when
            // the digest's leading bytes are zero.
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the String hash is used as the name instead.
            return String.valueOf(text.hashCode());
        }
    }

    private static String fileMd5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    digest.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean unzip(File zip, File dir) {
        // Unzipping into "<dir>.tmp" and renaming only at the end means findHtml never sees a
        // half-extracted folder.
        File tmp = new File(dir.getPath() + ".tmp");
        FileUtil.deleteDir(tmp);
        try {
            // The trailing separator makes sure a sibling folder whose name merely starts with the
            // same text does not pass the prefix test.
            String root = tmp.getCanonicalPath() + File.separator;
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                ZipEntry entry;
                byte[] buf = new byte[8192];
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(tmp, entry.getName());
                    // An entry whose resolved path lies outside the temp folder, such as
                    // "../x.html", is skipped and not written.
                    if (!out.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                in.close();
            }
            // The old unzip folder is removed first so that renameTo can take its place. If the
            // rename fails, the temp folder is deleted and the URL then has no local page.
            FileUtil.deleteDir(dir);
            if (tmp.renameTo(dir)) {
                return true;
            }
            FileUtil.deleteDir(tmp);
            return false;
        } catch (Exception e) {
            FileUtil.deleteDir(tmp);
            return false;
        }
    }

    private static String findHtml(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        // index.html at the top level wins. Otherwise the search goes depth-first in listFiles
        // order and returns the first file ending in ".html".
        File index = new File(dir, "index.html");
        if (index.isFile()) {
            return index.getAbsolutePath();
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String found = f.isDirectory() ? findHtml(f) : (f.getName().endsWith(".html") ? f.getAbsolutePath() : null);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
