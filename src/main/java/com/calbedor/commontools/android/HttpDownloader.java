/*
 * Streams an HTTP response body into a temporary file beside the target, then renames it into
 * place, on a new thread per call. The worker reports progress after every chunk and then one
 * success or one failure. Each report is posted to the main-thread handler, so listeners run on
 * the UI thread. All requests go through one shared OkHttp client, and buildRequest may swap the
 * scheme, host and port for those of the api.base system property.
 */
package com.calbedor.commontools.android;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file on a worker thread and reports progress, success and failure on the
 * main thread. The system property api.base sends the request to that server (path and query kept,
 * original host in X-Original-Host).
 */
public class HttpDownloader {

    /**
     * Codes passed to onFailed: ERROR_HTTP for a non-success status or a missing body, ERROR_IO
     * for any exception or a failed rename.
     */
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;

    /**
     * Shared by every instance, so they reuse one connection pool; allows 15 s to connect and 30 s
     * between reads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public interface HttpDownloaderListener {
        /**
         * percent is a fraction from 0 to 1, not 0 to 100; fileSize is -1 when the server gives no
         * length.
         */
        void onProgress(String downloadUrl, int fileSize, float downloadSize, float percent);

        void onSucceed(String filePath);

        void onFailed(String e, int errorCode);
    }

    /**
     * Each call starts its own thread and returns at once; results arrive only through the
     * listener.
     */
    public void asyncDownload(final String url, final String savePath, final HttpDownloaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, savePath, listener);
            }
        }, "HttpDownloader").start();
    }

    private void download(final String url, final String savePath, final HttpDownloaderListener listener) {
        File target = new File(savePath);
        // Bytes go to savePath plus .tmp first, so a partly written download never sits at the
        // target path.
        File tmp = new File(savePath + ".tmp");
        try {
            Response response = CLIENT.newCall(buildRequest(url)).execute();
            try {
                ResponseBody body = response.body();
                // A 404, for example, reports "http 404" with ERROR_HTTP; no file is touched in
                // this case.
                if (!response.isSuccessful() || body == null) {
                    fail(listener, "http " + response.code(), ERROR_HTTP);
                    return;
                }
                // contentLength is -1 when unknown, and the percent below then stays 0.
                final int total = (int) body.contentLength();
                // Creates any missing folders for the save path.
                if (tmp.getParentFile() != null) {
                    tmp.getParentFile().mkdirs();
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    long done = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // A final copy of the running count for the posted runnable; 512 of 2048
                        // bytes gives percent 0.25.
                        final float doneF = done;
                        mMain.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(url, total, doneF, total > 0 ? doneF / total : 0);
                                }
                            }
                        });
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // Clears the way for the rename by deleting any older file at the target.
            if (target.exists()) {
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                fail(listener, "rename failed", ERROR_IO);
                return;
            }
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSucceed(savePath);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception, including a malformed url rejected by HttpUrl.get, removes the
            // partial .tmp file and reports ERROR_IO; a null message becomes the text null.
            tmp.delete();
            fail(listener, String.valueOf(e.getMessage()), ERROR_IO);
        }
    }

    /**
     * Posts the failure to the main thread; a null listener simply drops it.
     */
    private void fail(final HttpDownloaderListener listener, final String msg, final int code) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(msg, code);
                }
            }
        });
    }

    private static Request buildRequest(String url) {
        HttpUrl original = HttpUrl.get(url);
        Request.Builder builder = new Request.Builder();
        String base = System.getProperty("api.base");
        // An empty property counts as unset. Only the scheme, host and port of api.base are used,
        // and any path in it is ignored.
        if (base != null && base.length() > 0) {
            HttpUrl to = HttpUrl.get(base);
            builder.url(original.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build());
            builder.header("X-Original-Host", original.host());
        } else {
            builder.url(original);
        }
        return builder.build();
    }
}
