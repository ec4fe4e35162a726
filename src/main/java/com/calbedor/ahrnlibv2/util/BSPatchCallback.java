/*
 * Result of applying a binary diff patch: either success or one numbered error code.
 */
package com.calbedor.ahrnlibv2.util;

/**
 * 差分包合并的结果
 */
public interface BSPatchCallback {

    int ERROR_FILE_NOT_FOUND = 1;
    int ERROR_PATCH = 2;

    void onSuccess();

    void onError(int errCode);
}
