/*
 * Applies a bsdiff patch to an old file and writes the new file, reporting through the callback on
 * the calling thread. Both inputs are read whole into memory.
 */
package com.calbedor.ahrnlibv2.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * 用 bsdiff 差分包把旧包合成新包
 */
public class BSPatchUtil {

    public static void patch(String oldFilePath, String newFilePath, String patchFilePath, BSPatchCallback callback) {
        File oldFile = new File(oldFilePath);
        File patchFile = new File(patchFilePath);
        // When either input is missing, it reports ERROR_FILE_NOT_FOUND before any output file is
        // created.
        if (!oldFile.isFile() || !patchFile.isFile()) {
            callback.onError(BSPatchCallback.ERROR_FILE_NOT_FOUND);
            return;
        }
        try (OutputStream out = new FileOutputStream(newFilePath)) {
            Patch.patch(Files.readAllBytes(oldFile.toPath()), Files.readAllBytes(patchFile.toPath()), out);
        } catch (Exception e) {
            // The partial output is deleted, and the return skips onSuccess. Errors from closing
            // the stream also land in this catch, so onSuccess runs only after the file is closed.
            new File(newFilePath).delete();
            callback.onError(BSPatchCallback.ERROR_PATCH);
            return;
        }
        callback.onSuccess();
    }
}
