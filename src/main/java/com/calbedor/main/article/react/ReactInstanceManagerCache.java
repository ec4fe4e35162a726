/*
 * Caches React Native instance managers by module name and version. addCache first removes entries
 * of the same module whose version fails isValidVersion against the new one, then stores the new
 * entry. obtain scans for an entry of the module whose version passes the same check. Key defines
 * no equals or hashCode, so entries are found by scanning, never by key lookup.
 */
package com.calbedor.main.article.react;

import android.text.TextUtils;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * rninstance 缓存处理类
 */
public class ReactInstanceManagerCache {

    private Map<Key, ReactInstanceManager> managerMap = new HashMap<>();

    public boolean addCache(String moduleName, String moduleVersion, ReactInstanceManager instanceManager) {
        // An empty name or version, or a null manager, stores nothing and returns false.
        if (TextUtils.isEmpty(moduleName)
                || TextUtils.isEmpty(moduleVersion)
                || instanceManager == null) {
            return false;
        }
        Key key = new Key();
        key.moduleName = moduleName;
        key.moduleVersion = moduleVersion;
        removeExpiredManager(key);
        managerMap.put(key, instanceManager);
        return true;
    }

    /**
     * 清理掉无效版本的rn instance
     */
    private void removeExpiredManager(Key newKey) {
        if (newKey == null || TextUtils.isEmpty(newKey.moduleName)) {
            return;
        }
        Iterator<Map.Entry<Key, ReactInstanceManager>> iterator = managerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Key, ReactInstanceManager> next = iterator.next();

            if (next == null || next.getKey() == null) {
                continue;
            }

            // Entries of other modules are kept whatever their version.
            if (!newKey.moduleName.equals(next.getKey().moduleName)) {
                continue;
            }

            // Argument order matters here: the new version goes first and the stored one second.
            boolean isValidVersion = isValidVersion(newKey.moduleVersion, next.getKey().moduleVersion);

            if (!isValidVersion) {
                iterator.remove();
            }
        }
    }

    public ReactInstanceManager obtain(String moduleName, String moduleVersion) {
        if (managerMap == null
                || TextUtils.isEmpty(moduleName)
                || TextUtils.isEmpty(moduleVersion)) {
            return null;
        }

        // HashMap iteration order is not fixed, so when several stored versions pass, which one is
        // returned is not fixed either.
        for (Map.Entry<Key, ReactInstanceManager> next : managerMap.entrySet()) {
            if (next == null || next.getKey() == null) {
                continue;
            }

            if (!moduleName.equals(next.getKey().moduleName)) {
                continue;
            }

            boolean isValidVersion = isValidVersion(moduleVersion, next.getKey().moduleVersion);

            if (isValidVersion) {
                return next.getValue();
            }
        }
        return null;
    }

    public static boolean isValidVersion(String version, String curVersion) {
        // True only when both strings are non-empty and curVersion equals version or
        // RNUpdateBundleEntity.compareIsUpdate(version, curVersion) returns true. For example,
        // "1.0" and "1.0" pass without that call.
        boolean isValid = !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(curVersion)
                && (curVersion.equals(version) || RNUpdateBundleEntity.compareIsUpdate(version, curVersion));

        return isValid;
    }

    private static class Key {
        private String moduleName;
        private String moduleVersion;
    }
}
