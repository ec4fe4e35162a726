/*
 * Copies a bundle's data-prefetch config file into a private SharedPreferences store keyed by
 * module name, with the bundle version stored under the module name plus "_version". getConfig
 * reads the stored text back. A missing or non-file path erases both keys, so getConfig then
 * returns null for that module.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * RN 模块的数据预取配置（bundle 内的 dataprovider/dataprovider.config）：模块安装或更新后把配置与其版本存下，
 * 供模块打开时读取；bundle 不带配置时清掉旧的
 */
public class AHRNDataProviderHelper {

    private static final String SP_NAME = "ahrn_dataprovider";

    public static void install(Context context, String module, String rnVersion, String configPath) {
        if (context == null || module == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        File config = configPath == null ? null : new File(configPath);
        if (config == null || !config.isFile()) {
            editor.remove(module).remove(module + "_version").apply();
            return;
        }
        try (InputStream in = new FileInputStream(config)) {
            // The buffer is sized from the file length. The loop is needed because one read may
            // return fewer bytes than asked. It stops early at end of stream so that only the
            // bytes actually read are decoded; for example, a 10-byte file may arrive as 6 bytes,
            // then 4.
            byte[] bytes = new byte[(int) config.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            editor.putString(module, new String(bytes, 0, read, StandardCharsets.UTF_8))
                    .putString(module + "_version", rnVersion).apply();
        } catch (Exception e) {
            // On a read error apply is never reached, so any earlier config and version for the
            // module stay as they were.
            e.printStackTrace();
        }
    }

    public static String getConfig(Context context, String module) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(module, null);
    }
}
