/*
 * Streams a URL into a local file on the calling thread. It reports each chunk through onProgress
 * and then ends with onSucceed, or with onFailed carrying the HTTP status, ERROR_NETWORK or
 * ERROR_STOPPED. stop() from another thread is seen through the volatile flag after the current
 * chunk. download clears that flag on entry, so a stop only counts once the download has begun.
 */
package com.calbedor.mainlib.business.view.videoplayer.preloading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a video file to a local path, on the calling thread, telling its listener the
 * progress and the end. The system property api.base (as for the app's requests) sends the
 * download to that server, with the original host in X-Original-Host.
 */
public class HttpVideoDownloader {

    public interface HttpDownloaderListener {
        /**
         * progress runs 0..100 when the length is known and is 0 otherwise; totalSize is the
         * Content-Length, -1 when the server sends none; speed is bytes per second since the
         * request was answered.
         */
        void onProgress(String filename, int progress, float totalSize, float speed);

        void onSucceed(String filename, long fileSize, long totalSize);

        void onFailed(String filename, int errCode);
    }

    /**
     * Both codes are negative, so they never clash with the HTTP status codes that onFailed also
     * receives.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_STOPPED = -2;

    private volatile boolean mStopped;

    /** Stops a running download; it ends with onFailed(ERROR_STOPPED). */
    public void stop() {
        mStopped = true;
    }

    public void download(String url, String filename, HttpDownloaderListener listener) {
        mStopped = false;
        HttpURLConnection connection = null;
        File file = new File(filename);
        try {
            URL original = new URL(url);
            URL target = original;
            String base = System.getProperty("api.base");
            if (base != null && base.length() > 0) {
                URL to = new URL(base);
                // Keeps the path and query of the original URL and takes scheme, host and port
                // from api.base; a base without a port gives -1, which means the scheme's default
                // port.
                target = new URL(to.getProtocol(), to.getHost(), to.getPort(), original.getFile());
            }
            connection = (HttpURLConnection) target.openConnection();
            // This compares references: target is a different object only when api.base rewrote
            // the URL.
            if (target != original) {
                connection.setRequestProperty("X-Original-Host", original.getHost());
            }
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // A non-2xx status such as 404 becomes the errCode itself; no file has been opened yet
            // at this point.
            if (code < 200 || code >= 300) {
                listener.onFailed(filename, code);
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            long start = System.currentTimeMillis();
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Clamped to at least 1 ms so that a first chunk arriving at once cannot
                    // divide by zero.
                    long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    // For example, 524288 of 2097152 bytes gives 25; the long multiplication comes
                    // before the division, so large files do not overflow int.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    listener.onProgress(filename, progress, total, done * 1000f / elapsed);
                    // The flag is checked after the chunk is written and reported, so a stopped
                    // download still delivers one last onProgress.
                    if (mStopped) {
                        break;
                    }
                }
            }
            // The streams are closed by the time this runs, so the partial file can be deleted.
            if (mStopped) {
                file.delete();
                listener.onFailed(filename, ERROR_STOPPED);
            } else {
                // Without a Content-Length, the number of bytes read is reported as the total.
                listener.onSucceed(filename, done, total > 0 ? total : done);
            }
        } catch (Exception e) {
            // Any URL or I/O error deletes the partial file and reports ERROR_NETWORK.
            file.delete();
            listener.onFailed(filename, ERROR_NETWORK);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
