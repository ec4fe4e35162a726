/*
 * Turns an apk on disk into a PluginModel through PackageManager.getPackageArchiveInfo, and keeps
 * pdata.txt in the app's files directory as a JSON list of ApkEntity. Every change is a full
 * read-modify-write: read the whole list, edit it in memory by package name, then serialize and
 * write the whole list back. Package name is the key, so appending a package that is already
 * listed replaces its entry rather than adding a second one.
 */
package com.calbedor.framework.tools.parser;

import android.content.pm.ComponentInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.L;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Reads a plugin apk's manifest, and adds plugins to / removes them from the local pdata record
 * (files/pdata.txt, the list PluginsInfo loads).
 */
public class ApkParser {
    /**
     * Prefix for this class's error log lines.
     */
    private static final String TAG = "safeguard.ApkParser ";
    private static final String PDATA = "pdata.txt";

    /**
     * The plugin the apk file holds, or null when it is not a readable apk.
     */
    public static PluginModel parseApk(String filePath, String skinFilePath) {
        Context context = Optimus.getApplicationContext();
        if (context == null || filePath == null) {
            return null;
        }
        // All four component kinds are requested because their class names are all collected
        // below.
        int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS;
        // Null here means the file could not be parsed as an apk, so no model is built.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, flags);
        if (info == null) {
            return null;
        }
        List<String> components = new ArrayList<String>();
        addNames(components, info.activities);
        addNames(components, info.services);
        addNames(components, info.receivers);
        addNames(components, info.providers);
        // The bundled file name is derived from the package, e.g. "com.a.b" gives "libcom_a_b.so".
        String apkName = "lib" + info.packageName.replace(".", "_") + ".so";
        return new PluginModel(info.packageName, apkName, info.versionCode, hasSo(filePath), components);
    }

    /**
     * A kind the manifest does not declare comes back as a null array and adds nothing.
     */
    private static void addNames(List<String> out, ComponentInfo[] components) {
        if (components != null) {
            for (ComponentInfo c : components) {
                out.add(c.name);
            }
        }
    }

    /**
     * True if any zip entry sits under "lib/" and ends in ".so", e.g. "lib/armeabi/libx.so". An
     * unreadable zip counts as having none.
     */
    private static boolean hasSo(String filePath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(filePath);
            java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/") && name.endsWith(".so")) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean appendToPdata(Context context, List<PluginModel> models) {
        List<ApkEntity> entities = read(context);
        // Each model replaces any entry with the same package. If the same package appears twice
        // in models, the later one wins.
        for (PluginModel model : models) {
            removeByPackage(entities, model.packageName);
            entities.add(model.toApkEntity());
        }
        // False means the write failed and the edited list is lost. The file keeps whatever it
        // held before.
        return write(context, entities);
    }

    /**
     * Removing a package that is not listed still rewrites the file, with an unchanged list.
     */
    public static boolean removeFromPdata(Context context, String packageName) {
        List<ApkEntity> entities = read(context);
        removeByPackage(entities, packageName);
        return write(context, entities);
    }

    private static void removeByPackage(List<ApkEntity> entities, String packageName) {
        // Walking backwards keeps the indices not yet visited valid after a removal. Every
        // matching entry goes, not just the first.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).getPackageName().equals(packageName)) {
                entities.remove(i);
            }
        }
    }

    private static List<ApkEntity> read(Context context) {
        // If the file gives back no text, list stays null and an empty list is used.
        String json = FileUtil.readFile2String(new File(context.getFilesDir(), PDATA));
        List<ApkEntity> list = null;
        if (json != null) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<ApkEntity>>() {
                }.getType());
            } catch (Exception e) {
                L.e(TAG + "bad pdata " + e);
            }
        }
        // Never returns null. After a parse error the next write starts from an empty list and
        // replaces the bad contents.
        return list == null ? new ArrayList<ApkEntity>() : list;
    }

    private static boolean write(Context context, List<ApkEntity> entities) {
        try {
            // The complete list is serialized on each write, never just the changed entry.
            FileUtil.writeStringToFile(new File(context.getFilesDir(), PDATA), new Gson().toJson(entities));
            return true;
        } catch (IOException e) {
            L.e(TAG + "write pdata failed " + e);
            return false;
        }
    }
}
