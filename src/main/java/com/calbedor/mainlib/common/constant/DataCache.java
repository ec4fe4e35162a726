package com.calbedor.mainlib.common.constant;

import android.os.Environment;

/**
 * Values the app works out once and shares: screen size and density, the user's city.
 */
public class DataCache {
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static float sPhoneDensity;
    private static int sScreenWidthForPage;
    private static int sMycityid;
    private static String sMycityname = "";
    private static String sMyProvinceId = "";

    public static void setScreenWidth(int width) {
        sScreenWidth = width;
    }

    public static void setScreenHeight(int height) {
        sScreenHeight = height;
    }

    public static void setPhoneDensity(float density) {
        sPhoneDensity = density;
    }

    /**
     * The page width is the narrower side of the screen, so it holds in landscape too.
     */
    public static void setScreenWidthForPage() {
        sScreenWidthForPage = Math.min(sScreenWidth, sScreenHeight) > 0
                ? Math.min(sScreenWidth, sScreenHeight) : sScreenWidth;
    }

    public static int getScreenWidthForPage() {
        return sScreenWidthForPage;
    }

    /**
     * 1 when external storage is mounted, else 0.
     */
    public static int getIsHaveSDCARD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
    }

    public static int getMycityid() {
        return sMycityid;
    }

    public static void setMycityid(int cityId) {
        sMycityid = cityId;
    }

    public static String getMycityname() {
        return sMycityname;
    }

    public static void setMycityname(String cityName) {
        sMycityname = cityName;
    }

    public static void setMyProvinceId(String provinceId) {
        sMyProvinceId = provinceId;
    }
}
