/*
 * Extracts a 7z archive into a directory on the calling thread and reports through Un7ZipCallback.
 * un7ZipFile checks the file, calls onStart, extracts each entry with progress, then calls
 * onSuccess; an IOException ends in onError instead. An archive shipped in assets is first copied
 * to a temporary file and extracted from there.
 */
package com.calbedor.ahrnlibv2.util;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 解压 RN 包（7z 格式）到目录，同步执行，结果经回调返回
 */
public class Un7ZipUtil {

    public static void un7ZipFile(String filePath, String destPath, Un7ZipCallback callback) {
        File file = new File(filePath);
        // A missing archive reports ERROR_FILE_NOT_FOUND without calling onStart.
        if (!file.isFile()) {
            callback.onError(Un7ZipCallback.ERROR_FILE_NOT_FOUND, "file not found: " + filePath);
            return;
        }
        callback.onStart();
        // Try-with-resources closes the archive on both success and failure. Files extracted
        // before an error stay on disk.
        try (SevenZFile sevenZFile = new SevenZFile(file)) {
            extract(sevenZFile, new File(destPath), callback);
        } catch (IOException e) {
            callback.onError(Un7ZipCallback.ERROR_UNZIP, String.valueOf(e.getMessage()));
            return;
        }
        callback.onSuccess();
    }

    /**
     * 随包发布的 7z 先复制到临时文件再解压
     */
    public static void un7ZipFileFromAsset(AssetManager assets, String assetPath, String destPath, Un7ZipCallback callback) {
        File temp;
        try (InputStream in = assets.open(assetPath)) {
            // The temporary file is created in the destination's parent directory; for a
            // destination of /a/b it goes in /a.
            temp = File.createTempFile("asset", ".7z", new File(destPath).getParentFile());
            try (OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // Failures to open or copy the asset are reported as ERROR_FILE_NOT_FOUND with the
            // exception's message.
            callback.onError(Un7ZipCallback.ERROR_FILE_NOT_FOUND, String.valueOf(e.getMessage()));
            return;
        }
        try {
            un7ZipFile(temp.getAbsolutePath(), destPath, callback);
        } finally {
            // The temporary copy is deleted whether extraction succeeds or fails.
            temp.delete();
        }
    }

    private static void extract(SevenZFile sevenZFile, File destDir, Un7ZipCallback callback) throws IOException {
        // Appending the separator makes the prefix test exact. With a destination of /d/out, an
        // entry that resolves to /d/out2/x fails, because it does not start with /d/out/.
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        SevenZArchiveEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = sevenZFile.getNextEntry()) != null) {
            File out = new File(destDir, entry.getName());
            // Entry names such as ../x resolve outside the destination, and the IOException aborts
            // the whole extraction with ERROR_UNZIP.
            if (!out.getCanonicalPath().startsWith(destCanonical)) {
                throw new IOException("entry outside target: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long written = 0;
            try (OutputStream os = new FileOutputStream(out)) {
                int read;
                // read returns the current entry's bytes until -1, so each pass of this loop
                // writes exactly one entry.
                while ((read = sevenZFile.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                    written += read;
                }
            }
            // Progress is reported per file, with its path and its own byte total, after the file
            // is closed. Directories produce no progress call.
            callback.onProgress(out.getAbsolutePath(), written);
        }
    }
}
