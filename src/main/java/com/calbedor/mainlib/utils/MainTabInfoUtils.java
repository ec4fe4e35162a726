/*
 * Maps bottom-tab indexes to a scheme URI and a package name derived from it, stored in one static
 * map. setTabInfo fills the map and the getters read it. Package names come from prefix matching
 * against the known schemes; empty or unknown schemes map to "".
 */
package com.calbedor.mainlib.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class MainTabInfoUtils {
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;
    public static final int TAB_INDEX_4 = 4;


    public static final String homeScheme     = "autohomeinside://recommend";
    public static final String clubSchemeOld  = "autohomeinside://clubactivitold";
    public static final String clubSchemeNew  = "autohomeinside://clubactivity";
    public static final String discoveryScheme= "autohomeinside://service";
    public static final String carScheme      = "autohomeinside://findcar"; //车
    public static final String userScheme     = "autohomeinside://com.calbedor.main.me";
    public static final String focusScheme    = "autohomeinside://interesting"; //关注
    public static final String  SCHEME         = "scheme";
    public static final String  PACKAGE_NAME   = "packageName";
    /**
     * Index to a two-entry map holding packageName and scheme. The map is shared by all callers
     * and has no locking.
     */
    public static HashMap<Integer, HashMap<String, String>> tabInfos = new HashMap<>();

    public static void setTabInfo(int index,String scheme) {
        // setTabInfo replaces the whole entry for the index instead of merging into an existing
        // one.
        HashMap<String,String> map = new HashMap<>(2);
        map.put(PACKAGE_NAME,getPackageNameByScheme(scheme));
        map.put(SCHEME,scheme);
        tabInfos.put(index,map);
    }

    public static HashMap<String, String> getTabInfoByIndex(int index) {
        return tabInfos.get(index);
    }

    public static String getTabPackageNameByIndex(int index) {
        // Returns null when the index was never set.
        String str = null;
        HashMap<String, String> map = getTabInfoByIndex(index);
        if(map != null) {
             str = map.get(PACKAGE_NAME);
        }
        return str;
    }

    private static String getPackageNameByScheme(String scheme) {
        String packageName = "";
        if (TextUtils.isEmpty(scheme)) {
            return packageName;
        }
        if (scheme.startsWith(homeScheme)) {
            packageName = "com.calbedor.main.article";
        } else if (scheme.startsWith(clubSchemeNew)) {
            packageName = "com.calbedor.main.club";
        } else if (scheme.startsWith(carScheme)) {
            packageName = "com.calbedor.main.car";
        } else if (scheme.startsWith(discoveryScheme)) {
            packageName = "com.calbedor.main.discovery";
        } else if (scheme.startsWith(userScheme)) {
            packageName = "com.calbedor.main.me";
        } else if (scheme.startsWith(focusScheme)) {
            packageName = "com.calbedor.plugin.interesting";
        }
        return packageName;
    }
}
