/*
 * Reports one 7z extraction: a start, a progress call for each written file, then success or an
 * error code with a message.
 */
package com.calbedor.ahrnlibv2.util;

/**
 * 7z 解压的进度和结果
 */
public interface Un7ZipCallback {

    int ERROR_FILE_NOT_FOUND = 1;
    int ERROR_UNZIP = 2;

    void onStart();

    void onProgress(String filePath, long currentFileSize);

    void onSuccess();

    void onError(int errorCode, String msg);
}
