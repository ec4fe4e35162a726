/*
 * Caches A/B test versions per experiment key in a singleton's map, so that feature checks can
 * read them without calling AHABTesting again. init fills the map from AHABTesting for seven
 * experiments, two of them through the synchronous lookup. The static checks compare a cached
 * value with a fixed version string and return false when it is missing. obtainVersion refetches
 * one key whose cached value is empty, while getVersion and isNewAVersion only read the map.
 */
package com.calbedor.main.article.abtest;

import static com.calbedor.main.article.abtest.ArticleABTestConst.ABTEST_4X3;
import static com.calbedor.main.article.abtest.ArticleABTestConst.ABTEST_ARTICLE_NAVIGATION;
import static com.calbedor.main.article.abtest.ArticleABTestConst.ABTEST_BUY_CAR;
import static com.calbedor.main.article.abtest.ArticleABTestConst.ABTEST_TOPICK_PK;
import static com.calbedor.main.article.abtest.ArticleABTestConst.CAR_ANALYSIS;
import static com.calbedor.main.article.abtest.ArticleABTestConst.MY_CAR_HUB_ENTRY;
import static com.calbedor.main.article.abtest.ArticleABTestConst.NEW_VERSION;
import static com.calbedor.main.article.abtest.ArticleABTestConst.ORIGINAL_VERSION;
import static com.calbedor.main.article.abtest.ArticleABTestConst.SMALL_VIDEO;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.main.article.util.SPUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ABTestManager {

    private static ABTestManager mInstance;
    private static boolean isDebug = false;
    private Map<String, String> mVersionMap = new HashMap<>();
    /**
     * -1 means not yet read; is4x3ByGray sets it to 1 or 0 from SPUtil on its first call.
     */
    private static int flag4x3ByGray = -1; //4x3图片格式的配置

    private ABTestManager() {
    }

    /**
     * synchronized, so concurrent first calls share one instance.
     */
    public static synchronized ABTestManager getInstance() {
        if (mInstance == null) {
            mInstance = new ABTestManager();
        }
        return mInstance;
    }

    /**
     * Call this before the version checks: until then the map is empty, getVersion returns null,
     * and the isShow, isCarHub and isNewAVersion checks return false.
     */
    public static void init() {
        getInstance().initVersionMap();
    }

    /**
     * 初始化AB版本命中
     */
    private void initVersionMap() {
        String ExtentionBarVersion = AHABTesting.get().getTestVersionWithVariable(ABTEST_ARTICLE_NAVIGATION);
        mVersionMap.put(ABTEST_ARTICLE_NAVIGATION, ExtentionBarVersion);
        String TopickPKVersion = AHABTesting.get().getTestVersionWithVariable(ABTEST_TOPICK_PK);
        mVersionMap.put(ABTEST_TOPICK_PK, TopickPKVersion);

        //4:3图片内容页版本
        String Card4X3Version = AHABTesting.get().getTestVersionWithVariable(ABTEST_4X3);
        mVersionMap.put(ABTEST_4X3, Card4X3Version);

        String buyCarABTest = AHABTesting.get().getTestVersionWithVariable(ABTEST_BUY_CAR);
        mVersionMap.put(ABTEST_BUY_CAR, buyCarABTest);

        //车型识别功能
        String carAnalysisVersion = AHABTesting.get().getTestVersionWithVariable(CAR_ANALYSIS);
        mVersionMap.put(CAR_ANALYSIS, carAnalysisVersion);
        //车库入口
        String myCarHubEntryVersion = AHABTesting.get().getTestVersionWithVariableSync(MY_CAR_HUB_ENTRY);
        mVersionMap.put(MY_CAR_HUB_ENTRY, myCarHubEntryVersion);
        //小视频入口
        String mySmallVideoVersion = AHABTesting.get().getTestVersionWithVariableSync(SMALL_VIDEO);
        mVersionMap.put(SMALL_VIDEO, mySmallVideoVersion);
        Log.i("xxc", "initVersionMap: " + new Gson().toJson(mVersionMap));

    }

    /**
     * Fetches one key's version and caches it, even an empty result; an empty key returns ""
     * without touching the map.
     */
    private String initCache(String variable) {
        String abVersion;
        if (TextUtils.isEmpty(variable)) {
            abVersion = "";
        } else {
            abVersion = AHABTesting.get().getTestVersionWithVariable(variable);
            mVersionMap.put(variable, abVersion);
        }
        return abVersion;
    }

    /**
     * 我的爱车-车库入口显示策略
     */
    public static boolean isShowCarHubEntryVersion() {
        // True only for version "B" (ORIGINAL_VERSION); a missing or different version gives
        // false.
        boolean isShow = false;
        String ver = getVersion(MY_CAR_HUB_ENTRY);
        if (!TextUtils.isEmpty(ver) && ver.equals(ORIGINAL_VERSION)) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * Same key as isShowCarHubEntryVersion, but matches version "C".
     */
    public static boolean isCarHubEntryVersionC() {
        boolean isCarVersionC = false;
        String ver = getVersion(MY_CAR_HUB_ENTRY);
        if (!TextUtils.isEmpty(ver) && ver.equals("C")) {
            isCarVersionC = true;
        }
        return isCarVersionC;
    }

    public static boolean isShowCarAnalysis() {
        boolean isShow = false;
        String abVal = getVersion(CAR_ANALYSIS);
        if (!TextUtils.isEmpty(abVal) && abVal.equals(ORIGINAL_VERSION)) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * 小视频入口实验，版本为"show"时展示
     *
     * @return 是否展示小视频入口
     */
    public static boolean isShowSmallVideo() {
        boolean isShow = false;
        String abVal = getVersion(SMALL_VIDEO);
        if (!TextUtils.isEmpty(abVal) && abVal.equals("show")) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * 指定key获取已缓存的ab版本，不会联网请求
     */
    public static String getVersion(String key) {
        // Null for an empty key or for a key that init or obtainVersion has not cached.
        String abVal = null;
        if (TextUtils.isEmpty(key)) {
            return abVal;
        }
        abVal = getInstance().mVersionMap.get(key);
        return abVal;
    }

    /**
     * 获取ab版本
     * 如果缓存中没有，尝试再获取一次
     */
    public static String obtainVersion(String variable) {
        // Example: if init stored "" for a key, the first call here fetches it again and caches
        // the result; a null or empty key returns null here, whereas initCache would give "".
        String abVal = null;
        if (TextUtils.isEmpty(variable)) {
            return abVal;
        }
        abVal = getInstance().mVersionMap.get(variable);
        if (TextUtils.isEmpty(abVal)) {
            abVal = getInstance().initCache(variable);
        }

        return abVal;
    }

    /**
     * 指定key获取新版本测试状态
     */
    public static boolean isNewAVersion(String key) {
        // Reads the cache only; true only for "A" (NEW_VERSION), so "B" or an uncached key gives
        // false.
        boolean isNewVersion = false;
        if (TextUtils.isEmpty(key)) {
            return isNewVersion;
        }
        String ABTestVersion = getInstance().mVersionMap.get(key);
        if (!TextUtils.isEmpty(ABTestVersion) && ABTestVersion.equals(NEW_VERSION)) {
            isNewVersion = true;
        }
        return isNewVersion;
    }

    public static boolean is4x3ByGray() {
        // SPUtil is read once and the result is kept in the static field, so a later change in
        // preferences is not seen while the process lives.
        if (flag4x3ByGray == -1) {
            flag4x3ByGray = SPUtil.get4x3ByGrayControll() ? 1 : 0;
        }
        return flag4x3ByGray == 1;
    }
}
