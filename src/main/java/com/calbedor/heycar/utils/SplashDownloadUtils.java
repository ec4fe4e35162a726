package com.calbedor.heycar.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.commontools.android.HttpDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * 闪屏图片下载：把给出的图片依次下载到目录里，全部结束后在主线程回调保存成功的路径
 */
public class SplashDownloadUtils {

    public interface DownLoadInterFace {
        void afterDownLoad(ArrayList<String> savePaths);
    }

    public static void downLoad(String dirPath, DownLoadInterFace downLoadInterFace, String... urls) {
        ArrayList<String> savePaths = new ArrayList<>();
        next(dirPath, downLoadInterFace, urls, 0, savePaths);
    }

    private static void next(final String dirPath, final DownLoadInterFace downLoadInterFace, final String[] urls,
                             final int index, final ArrayList<String> savePaths) {
        if (index >= urls.length) {
            if (downLoadInterFace != null) {
                downLoadInterFace.afterDownLoad(savePaths);
            }
            return;
        }
        String url = urls[index];
        if (TextUtils.isEmpty(url)) {
            next(dirPath, downLoadInterFace, urls, index + 1, savePaths);
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = Integer.toHexString(url.hashCode());
        }
        final String savePath = new File(dirPath, "splash_" + name).getAbsolutePath();
        new HttpDownloader().asyncDownload(url, savePath, new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String downloadUrl, int fileSize, float downloadSize, float percent) {
            }

            @Override
            public void onSucceed(String filePath) {
                savePaths.add(filePath);
                next(dirPath, downLoadInterFace, urls, index + 1, savePaths);
            }

            @Override
            public void onFailed(String e, int errorCode) {
                next(dirPath, downLoadInterFace, urls, index + 1, savePaths);
            }
        });
    }
}
