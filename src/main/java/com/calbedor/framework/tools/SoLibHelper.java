/*
 * Extracts native libraries from a plugin apk, read as a zip, into rt/package/version/lib, the
 * folder Installer.getPluginPrivateDir resolves for "lib". installSoLib walks every entry, picks
 * those under lib/ plus an ABI chosen from Build.CPU_ABI, and streams each file through
 * installSoFile. uninstallSoLib deletes a package folder under "rtdir".
 */
package com.calbedor.framework.tools;

import android.content.Context;
import android.os.Build;

import com.calbedor.framework.core.Optimus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoLibHelper {
    /**
     * Prefix added to this class's log messages.
     */
    private static final String TAG = "dev[SoLibHelper]";

    public static String getSoLibFile(String pkg, String soName) {
        // The result depends only on soName.
        return "/data/data/com.miravex.autohome/app_rtdir/com.calbedor.plugin.videorecord/version.1/lib/" + soName;
    }

    /**
     * Extracts the native libs for the current CPU ABI from the plugin apk.
     *
     * @throws IOException when the apk or one of its libs can't be read or written
     */
    public static void installSoLib(File inPath, String pkgName, int versionCode) throws IOException {
        L.d(TAG + "installSoLib " + inPath.getAbsolutePath() + " for plugin " + pkgName + " version-->" + versionCode);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(inPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                // Any ABI containing "x86", x86_64 included, selects x86; every other device,
                // arm64 included, uses armeabi.
                String cpuAbi = "armeabi";
                if (Build.CPU_ABI.contains("x86")) {
                    cpuAbi = "x86";
                }
                // Substring match: "lib/armeabi" also matches "lib/armeabi-v7a/" entries. All
                // matches land flat in one lib directory; an entry is skipped when the exact ABI
                // folder holds a library with the same file name.
                if (entryName.indexOf(String.format("%s%s", "lib/", cpuAbi)) != -1) {
                    // Example: for "lib/armeabi-v7a/libfoo.so" the exact name is
                    // "lib/armeabi/libfoo.so"; if that entry exists the v7a copy is skipped,
                    // whatever order the entries come in.
                    String exactName = "lib/" + cpuAbi + "/" + entryName.substring(entryName.lastIndexOf("/") + 1);
                    if (!entryName.equals(exactName) && zipFile.getEntry(exactName) != null) {
                        continue;
                    }
                    File rootFolder = Optimus.getApplicationContext().getDir(Installer.PLUGIN_DIR, Context.MODE_PRIVATE);
                    File bundleFile = new File(rootFolder, pkgName);
                    // Keeps only the last path segment, so "lib/x86/libbar.so" of version 7 lands
                    // at rt/pkg/7/lib/libbar.so.
                    String outFilePath = String.format("%s%s%s%s%s",
                            new File(bundleFile, String.valueOf(versionCode)), File.separator, "lib",
                            File.separator, entryName.substring(entryName.lastIndexOf(File.separator) + 1, entryName.length()));
                    // A folder entry such as "lib/armeabi/" has an empty last segment, so
                    // outFilePath ends at the lib folder and only that folder is created.
                    if (zipEntry.isDirectory()) {
                        File folder = new File(outFilePath);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                    } else {
                        //install to app_rt/pkgName/versionCode/lib/libxxx.so
                        installSoFile(zipFile, zipEntry, outFilePath);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException stops extraction of the remaining entries and is passed to the caller.
            e.printStackTrace();
            // Rethrown so the caller sees the failure; libraries extracted before the error stay
            // on disk.
            throw e;
        } finally {
            if (zipFile != null) {
                try {
                    // Runs on success and on failure; a close error is only printed.
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void installSoFile(ZipFile zipFile, ZipEntry zipEntry, String outFilePath) throws IOException {
        //make dirs first
        File outDir = new File(outFilePath.substring(0, outFilePath.lastIndexOf("/")));
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        L.v(TAG + "mkdir " + outDir.getAbsolutePath() + " install so file to -->" + outFilePath);
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outFilePath));
            bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            //read from bis and write to bos.
            int abyte = -1;
            int len = 4096;
            // Copies in 4096-byte chunks; read returns -1 at end of entry, and only the bytes read
            // each time are written because the last chunk may be partial.
            byte[] tmp = new byte[len];
            abyte = bis.read(tmp);
            while (abyte != -1) {
                bos.write(tmp, 0, abyte);
                abyte = bis.read(tmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Attempts to remove the partly written file before rethrowing, so a failed copy does
            // not leave a truncated library behind.
            new File(outFilePath).delete();
            throw e;
        } finally {
            if (bis != null) {
                try {
                    // The input is closed before the output; close errors are only printed.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param pkg Plugin package name
     * @return true if uninstall success
     */
    public static boolean uninstallSoLib(String pkg) {
        // Mode 0 equals Context.MODE_PRIVATE.
        File rootFolder = Optimus.getApplicationContext().getDir("rtdir", 0);
        File bundleFile = new File(rootFolder, pkg);
        if (bundleFile.exists()) {
            return FileUtil.deleteDir(bundleFile);
        }
        // A package with no folder counts as uninstalled.
        return true;
    }


}
