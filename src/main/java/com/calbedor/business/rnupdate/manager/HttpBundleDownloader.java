/*
 * Downloads a file over HTTP or HTTPS into a ".temp" file beside the target path, resumes from a
 * byte count kept in a ".temp.cfg" file, and renames the temp file to the target once the stream
 * ends. download does the work on the calling thread, asyncDownload runs it on a new thread, and
 * stop sets a volatile flag that the read loop checks after each buffer, leaving temp and config
 * in place for a later resume. Before connecting, the host may be replaced by an IP from a DNS
 * manager reached by reflection, or by the "api.base" server, with the original host kept for
 * headers and certificate checks. DownloaderListenerWrapper forwards every event to an optional
 * listener and throttles progress.
 */
package com.calbedor.business.rnupdate.manager;

import android.app.Application;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.util.FileUtil;

import com.calbedor.business.rnupdate.util.LogUtil;
import com.calbedor.business.rnupdate.util.StorageUtils;
import com.calbedor.business.rnupdate.util.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * 支持断点续传的下载器
 */
public class HttpBundleDownloader {
    static final String TAG = "HttpBundleDownloader";
    /**
     * Reads are counted, not bytes: with full 4096-byte reads the saved offset trails the data on
     * disk by at most 9 reads, which a resume simply rewrites.
     */
    private static final int CACHE_FREQ = 10; // 10次写一次缓存

    public static final int ERROR_CODE_DISK_NOEXIST = 1; // 磁盘不存在或卸载
    public static final int ERROR_CODE_DISK_NOSPACE = 2; // 磁盘空间不足
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 11; // 网络不可用
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE = 12; // wifIi-->mobile
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER = 13; // mobile-->对方
    public static final int ERROR_CODE_STOP_DOWNLOAD = 21; // 停止下载

    private static final String DOWNLOAD_CONFIG_FILE_SUFFIX = ".cfg"; // 下载进度配置文件后缀
    private static final int WRITE_BUFFER_LENGTH = 4096; // 读写缓冲区长度
    /**
     * mFileUrl and mFilePath hold the arguments of the latest download call on this instance, so
     * the getters reflect whichever download started last.
     */
    private String mFileUrl;
    private String mFilePath;
    /**
     * Reset to false at the start of every download, so a stop() issued before download begins has
     * no effect.
     */
    private volatile boolean mStop;

    /**
     * Always passes afresh=true, so an existing target file is deleted and fetched again; the
     * result reaches the caller only through the listener.
     */
    public void asyncDownload(final Application application,final String fileUrl, final String filePath,
            final HttpDownloaderListener httpDownloaderListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(application,fileUrl,filePath,httpDownloaderListener,true);
            }
        }).start();
    }

    /**
     * Returns the target's absolute path on success; returns null on failure and also when onLoad
     * cancels. With afresh false and the target already present, it returns at once without
     * touching the network.
     */
    public String download(
            Application application,
            String fileUrl,
            String filePath,
            HttpDownloaderListener httpDownloaderListener,
            boolean afresh) {

        LogUtil.d(TAG, "HttpDownloader, fileUrl: " + fileUrl + "; filePath-->" + filePath);

        URL url = null;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection connection = null;
        HttpsURLConnection connectionsl = null;
        InputStream inputStream = null;
        File targetFile = null;
        File tempFile = null;
        String toFile = null;
        String tempPath = null;

        boolean isDownloadError = false;
        // Stays -1 for a malformed URL or any exception other than IOException and
        // StopDownloadException, so the listener's onFailed sees -1 in those cases.
        int errCode=-1;

        long beginTime = System.currentTimeMillis();
        DownloaderListenerWrapper downloaderListenerWrapper = new DownloaderListenerWrapper(httpDownloaderListener);
        this.mFileUrl = fileUrl;
        this.mFilePath = filePath;
        this.mStop = false;

        long allFileSize = 0;
        long lastLength = 0;
        long downLoadFileSize = 0;

        // 先判断SD卡是否存在
        if (!StorageUtils.isExternalStorageMounted()) {
            downloaderListenerWrapper.onFailed(fileUrl, ERROR_CODE_DISK_NOEXIST);
        } else {
            try {

                url = new URL(fileUrl);
                String originalHost ="";
                String newFileUrl = "";

                //转化为127.0.0.1形式
                try {
                    URI uri = url.toURI();
                    originalHost= uri.getHost();
                    newFileUrl = getNewFileUrl(originalHost, uri);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // as the network core's requests: with api.base set the file comes from that server
                // (path and query kept, the original host in X-Original-Host)
                String base = System.getProperty("api.base");
                if (!TextUtils.isEmpty(base)) {
                    URL to = new URL(base);
                    newFileUrl = new URL(to.getProtocol(), to.getHost(), to.getPort(), url.getFile()).toString();
                }

                if(!TextUtils.isEmpty(newFileUrl)) {
                    LogUtil.d("RnUpdate", "RnUpdatenewUrl-->"+ newFileUrl);
                    url = new URL(newFileUrl);
                }

                tempPath = filePath + ".temp"; // 使用临时文件，下载完后替换成目标文件
                toFile = filePath;
                targetFile = new File(filePath);

                // This early return reports size 0, total 0 and useTime -1, because nothing was
                // downloaded; the finally block still runs.
                if (targetFile.exists() && !afresh) {
                    // 文件已下载
                    LogUtil.d(TAG, "download cancel, File is exist:" + filePath);
                    downloaderListenerWrapper.onSucceed(targetFile.getAbsolutePath(),downLoadFileSize + lastLength, allFileSize, -1);
                    return targetFile.getAbsolutePath();
                } else {
                    targetFile.delete(); // 删除已存在的文件
                }

                LogUtil.d(TAG, "download start :" + fileUrl + "; toFile-->" + filePath);
                if (!url.getProtocol().toUpperCase().equals("HTTPS")) {
                    connection = (HttpURLConnection) url.openConnection();
                }
                else{
                    // When the URL was rewritten, its host is an IP or the base server, so the
                    // certificate is checked against the host the caller originally asked for.
                    final String expectedHost = TextUtils.isEmpty(newFileUrl) ? url.getHost() : originalHost;
                    connectionsl = (HttpsURLConnection) url.openConnection();
                    connectionsl.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                    connectionsl.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, session);
                        }
                    });
                    connection = connectionsl;
                }

                // Asking for no content encoding keeps the response length and the Range offsets
                // in raw file bytes, matching what is written to disk.
                connection.setRequestProperty("Accept-Encoding", "identity");
                // Connecting by IP or through the base server needs the original name in Host so
                // the server picks the right site.
                if(!TextUtils.isEmpty(newFileUrl)){
                    connection.setRequestProperty("Host", originalHost);
                    connection.setRequestProperty("X-Original-Host", originalHost);
                }

                tempFile = getTempDownloadFile(tempPath);
                randomAccessFile = new RandomAccessFile(tempFile, "rw");
                // Resume point is the smaller of the temp file's length and the saved count, e.g.
                // file 50000 bytes and config 40960 resumes at 40960 and overwrites the tail.
                lastLength = safeGetLastLength(tempPath, randomAccessFile.length());

                // 断点续传
                connection.setRequestProperty("Range", genRangeProperty(lastLength));
                // Positions the write pointer at the resume point so the bytes the server sends
                // for "bytes=N-" land at offset N.
                randomAccessFile.seek(lastLength);

                // 设置超时间为15秒
                connection.setConnectTimeout(15 * 1000);
                // 设置读取流的等待时间,必须设置该参数
                connection.setReadTimeout(10 * 1000);
                connection.connect();
                // A server that ignores Range answers with the whole file instead of 206, so the
                // temp file is truncated and written from byte 0.
                if (lastLength > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // 服务器未按Range返回，从头重新写入
                    lastLength = 0;
                    randomAccessFile.setLength(0);
                    randomAccessFile.seek(0);
                }
                inputStream = connection.getInputStream();
                // 此处需要注意，contentLength是剩余的文件大小，不是总大小
                allFileSize = connection.getContentLength() + lastLength;

                //清理缓存-检查空间容量是否充足
                if(application != null ){
                    // The cache clear is given the full file size, not just the remaining part,
                    // before any bytes are read.
                    RNBundleUpdateManager.getInstance().getRNCacheClear().checkStorageFill(application,allFileSize);
                }

                byte[] buffer = new byte[WRITE_BUFFER_LENGTH];
                int length = 0;
                int cntWhenCache = 0;
                // A true from the listener aborts quietly: finally closes the streams and
                // disconnects, no success or failure callback fires, and the temp and config files
                // stay for a later resume.
                if (downloaderListenerWrapper.onLoad(allFileSize)) {
                    return null;
                }
                long downLoadSpeedBegin = System.currentTimeMillis();
                while ((length = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, length);
                    downLoadFileSize += length;
                    cntWhenCache++;
                    // The count is also saved once the total reaches allFileSize, so a finished
                    // file's config matches its length even if the read count is not a multiple of
                    // 10.
                    if (cntWhenCache % CACHE_FREQ == 0 || downLoadFileSize + lastLength >= allFileSize ) {
                        writeConfig(tempPath, downLoadFileSize + lastLength);
                    }

                    downloaderListenerWrapper.updateProgress(tempPath, allFileSize, downLoadFileSize, lastLength, downLoadSpeedBegin);

                    // Checked after the buffer is written and counted, so data read before the
                    // stop stays on disk for the next resume.
                    if (mStop) {
                        throw new StopDownloadException();
                    }
                }

                // Temp file becomes the target only after the stream reports end of data.
                tempFile.renameTo(targetFile); // 将临时文件转为正式目标文件
                toFile = targetFile.getAbsolutePath();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                isDownloadError = true;
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException, including connect or read timeouts and file errors, is reported
                // as network unavailable.
                errCode = ERROR_CODE_NETWORK_NOT_AVAILABLE;
                isDownloadError = true;
            } catch (StopDownloadException e) {
                errCode = ERROR_CODE_STOP_DOWNLOAD;
                isDownloadError = true;
            } catch (Exception e) {
                isDownloadError = true;
            } finally {
                closeStream(inputStream);
                // A failed close of the temp file counts as a failed download, since the written
                // data may be incomplete.
                if (!closeStream(randomAccessFile)) {
                    isDownloadError = true;
                }

                if (connection != null) {
                    connection.disconnect(); // 释放HttpURLConnection
                }
            }

            // Success needs both no error and a target path; the config is deleted only then, so a
            // failed run keeps its resume point.
            if ((targetFile != null) && !isDownloadError) // 未出错则认为下载成功
            {
                LogUtil.d(TAG, "File: " + fileUrl + " download complete");
                long useTime = System.currentTimeMillis() - beginTime;
                downloaderListenerWrapper.onSucceed(targetFile.getAbsolutePath(), downLoadFileSize + lastLength, allFileSize, useTime);
                deteleConfig(tempPath); // 下载成功后删除配置文件
            } else {
                LogUtil.e(TAG, "File:" + fileUrl + " download failed");
                downloaderListenerWrapper.onFailed(fileUrl, errCode);
                toFile = null;
            }
        }

        return toFile;
    }

    private String getNewFileUrl(String host,URI uri){
        String userInfo = "";
        String query = "";
        String fragment ="";

        //服务器转换后的ip地址
        String newIpAddress = "";
        String newFileUrl = "";

        try {
            Class<?> DNSManager = Class.forName("com.calbedor.net.dns.DNSManager");
            Method getInstance = DNSManager.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object dnsManager = getInstance.invoke(null);

            Method queryValidIP = DNSManager.getMethod("queryValidIP",String.class);
            Object dnsip =  queryValidIP.invoke(dnsManager,host);

            if(dnsip != null){
                Class<?> DNSIP = Class.forName("com.calbedor.net.dns.bean.DNSIP");
                Method getIP = DNSIP.getMethod("getIP");
                getIP.setAccessible(true);
                newIpAddress= (String) getIP.invoke(dnsip);
            }
        } catch (Exception e) {
            return newFileUrl;
        }

        if(TextUtils.isEmpty(newIpAddress)){
            return newFileUrl;
        }
        else{
            StringBuilder sb = new StringBuilder();
            //scheme
            sb.append(uri.getScheme()).append(":").append("//");

            userInfo = uri.getRawUserInfo();

            if (!TextUtils.isEmpty(userInfo)) {
                sb.append(userInfo).append("@");
            }

            // 用ip替换原域名，保留端口
            sb.append(newIpAddress);
            // getPort is -1 when the URI names no port, and then no port is appended so the
            // scheme's default applies.
            int port = uri.getPort();
            if (port != -1) {
                sb.append(":").append(port);
            }

            // path
            sb.append(uri.getRawPath());

            // query
            query = uri.getRawQuery();
            if (!TextUtils.isEmpty(query)) {
                sb.append("?").append(query);
            }

            // fragment
            fragment =uri.getRawFragment();
            if (!TextUtils.isEmpty(fragment)) {
                sb.append("#").append(fragment);
            }

            return sb.toString();
        }
    }

    /**
     * 停止下载，保留已下载的进度以便续传
     */
    public void stop() {
        // Only takes effect at the next read in the loop, so the download ends after at most one
        // more buffer.
        this.mStop = true;
    }

    private void sleep(long microSecond) {
        try {
            Thread.sleep(microSecond);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * An existing temp file is kept as is, because its bytes are the data to resume from.
     */
    private File getTempDownloadFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.createNewFile();
        } else {
            LogUtil.v(TAG, "getTempDownloadFile, Exists-->" + path);
        }
        return file;
    }

    private String genRangeProperty(long lastLength) {
        LogUtil.i(TAG, "safeGetLastLength-->" + lastLength);
        // Open-ended range asks for everything from the given offset to the end, e.g.
        // "bytes=40960-".
        return "bytes=" + lastLength + "-";
    }

    private long safeGetLastLength(final String toFile, final long allFileSize) {
        // Taking the minimum guards against a config that is ahead of the file, e.g. config 60000
        // with a 50000-byte file resumes at 50000.
        return Math.min(allFileSize, readConfig(toFile));
    }

    /**
     * The config holds the offset as decimal text; at most 32 bytes are read, and a missing or
     * unreadable file yields 0, so the download starts from the beginning.
     */
    private long readConfig(final String toFile) {
        long length = 0;

        File configFile = new File(getDownloadConfigFile(toFile));
        if (configFile != null && configFile.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(configFile);
                int read = 0;
                byte[] buffer = new byte[32];
                read = inputStream.read(buffer);
                if (read > 0) {
                    length = StringUtils.getLong(new String(buffer, 0, read), 0);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeStream(inputStream);
            }
        }
        return length;
    }

    /**
     * 存储已下载的文件长度
     * 
     * @param toFile 目的文件
     * @param length 已下载的文件长度
     * @return boolean 配置文件是否成功关闭
     */
    private boolean writeConfig(final String toFile, final long length) {
        // FileOutputStream truncates the config each time, so it always holds a single number.
        String strLength = StringUtils.Long2Str(length);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(getDownloadConfigFile(toFile));
            fileOutputStream.write(strLength.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return closeStream(fileOutputStream);
        }
    }

    private void deteleConfig(final String toFile) {
        FileUtil.deleteFile(getDownloadConfigFile(toFile));
    }

    private String getDownloadConfigFile(final String toFile) {
        return toFile + DOWNLOAD_CONFIG_FILE_SUFFIX;
    }

    /**
     * Returns false both for a null stream and for a close that throws.
     */
    private boolean closeStream(Closeable stream) {
        boolean result = false;
        if (stream != null) {
            try {
                stream.close();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * onLoad gets the expected total before any data is read, and returning true cancels the
     * download; onProgress receives the size in MB and the speed in KB per second.
     */
    public interface HttpDownloaderListener {
        boolean onLoad(long allFileSize);

        void onProgress(String fileTempPath, int percent, float allFileSize, float downloadSpeed);

        void onFailed(String fileUrl, int errCode);

        void onSucceed(String fileTempPath, long downLoadFileSize, long allFileSize, long useTime);
    }

    /**
     * Thrown only from the read loop when stop() has been called, so its catch can tell a
     * requested stop apart from I/O errors.
     */
    class StopDownloadException extends Exception {

        public StopDownloadException() {
        }

    }

    static class DownloaderListenerWrapper {

        private static final long KB = 1024;
        private static final long MB = KB * KB;

        /**
         * Starts at 0 for each wrapper, and every download creates a new wrapper, so a resume at
         * 40% reports on its first read.
         */
        private int lastProgress;
        private HttpDownloaderListener mHttpDownloaderListener;

        public DownloaderListenerWrapper(HttpDownloaderListener httpDownloaderListener) {
            mHttpDownloaderListener = httpDownloaderListener;
        }

        boolean onLoad(Long allFileSize) {
            if (mHttpDownloaderListener != null) {
                return mHttpDownloaderListener.onLoad(allFileSize);
            }
            return false;
        }

        private void updateProgress(String fileTempPath, long allFileSize, long downLoadFileSize, long lastLength, long downLoadSpeedBegin) {
            // Progress counts resumed bytes too: 40960 resumed plus 10240 new of 100000 gives
            // 51200*100/100000 = 51.
            int percent = (int) (((downLoadFileSize + lastLength) * 100) / allFileSize); // 下载进度
            // Reports only when progress rises by at least 5 points since the last report.
            if (5 <= (percent - lastProgress)) {
                lastProgress = percent;
                // Speed uses only this session's bytes, so resumed data does not inflate it:
                // 1048576 bytes in 2 seconds gives 512 KB/s.
                float downloadSpeed = (float) downLoadFileSize / KB / getDiffTime(downLoadSpeedBegin);
                LogUtil.v(TAG, "[updateProgress]filename-->" + fileTempPath
                        + "; fileSize-->" + allFileSize
                        + "; downLoadFileSize-->" + downLoadFileSize
                        + "; progress-->" + percent
                        + "; speed-->" + downloadSpeed
                        + "; time-->" + getDiffTime(downLoadSpeedBegin));

                if (mHttpDownloaderListener != null) {
                    mHttpDownloaderListener.onProgress(fileTempPath, percent, allFileSize / (float) MB,
                            downloadSpeed);
                }

            }

        }

        private float getDiffTime(long downLoadSpeedBegin) {
            // Elapsed seconds are floored at 0.01 so the speed division never divides by zero
            // right after start.
            float diff = (float) (System.currentTimeMillis() - downLoadSpeedBegin) / 1000;
            if (diff < 0.01f) {
                diff = 0.01f;
            }

            return diff;
        }

        public void onFailed(String fileUrl, int errCode) {
            if (mHttpDownloaderListener != null) {
                mHttpDownloaderListener.onFailed(fileUrl, errCode);
            }
        }

        /**
         * Sends a final 100% progress with the size measured from the file on disk and speed 0,
         * then the success callback.
         */
        public void onSucceed(String fileTempPath, long downLoadFileSize, long allFileSize, long useTime) {
            if (mHttpDownloaderListener != null) {
                File file = new File(fileTempPath);
                mHttpDownloaderListener.onProgress(fileTempPath, 100, FileUtil.getFileSizes(file) / (float) MB,
                        0);
                mHttpDownloaderListener.onSucceed(fileTempPath, downLoadFileSize, allFileSize, useTime);
            }
        }
    }
}
