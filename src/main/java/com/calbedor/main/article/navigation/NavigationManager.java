/*
 * Keeps the article column lists (tabs) for each column group in an in-memory map, persisted
 * through SPUtil, with built-in JSON as a fallback, and reconciles them with lists fetched from
 * the network. Requests enter through handleRequest, which can read a group (posting the result to
 * the main thread), merge network data, or commit the user's edits from the more page. The map is
 * filled lazily on the first read: each group is parsed from storage, falls back to its built-in
 * JSON, and is merged with that JSON when a flag keyed by the JSON's MD5 asks for it. A single
 * network fetch starts while the load state is idle, and its results return as an action-3 request
 * through NavigationRequestQueue. Every accepted list is cached, saved as JSON and pushed to
 * registered NavUpdateCallBack listeners whose key matches.
 */
package com.calbedor.main.article.navigation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.MD5Utils;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 栏目管理类
 */
public class NavigationManager {

    /**
     * The KEY_ values are used as the keys of mCache, as the SPUtil storage keys and as the key
     * carried inside each NavigationEntity, which handleArticleNavigation compares against to
     * route network entities. KEY_SEARCH and KEY_CAR have no built-in JSON in obtainConstants.
     */
    public static final String KEY_HOME = "newstype";//首页
    public static final String KEY_ORIGINAL = "oritype";//原创
    public static final String KEY_VIDEO = "videotype";//视频
    public static final String KEY_PICTURE = "imagetype";//图集
    public static final String KEY_SEARCH = "toptype";//搜索
    public static final String KEY_PLUS = "addtype";//加号
    public static final String KEY_CAR = "carnewstype";// 车系栏目
    public static final String KEY_TOPIC = "topictype";//话题
    public static final String KEY_GAME = "gametype";//游戏
    public static final String KEY_ENERGY = "newenergytype";

    /**
     * Network fetch state. IDLE lets obtainNavigation or obtainNavigationCacheSync start a fetch,
     * LOADING means a request is in flight, LOADED means a non-empty list has arrived; only IDLE
     * starts another fetch.
     */
    public static final int STATE_IDLE = 1;//初始状态
    public static final int STATE_LOADING = 2;
    public static final int STATE_LOADED = 3;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private volatile static NavigationManager INSTANCE;

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Column lists by group key. It stays empty until initCache runs on the first read or on the
     * first network home list, and is later replaced entry by entry through insertNavigation.
     */
    private HashMap<String, NavigationEntity> mCache = new HashMap<>();
    /**
     * Static, so listeners are shared by the whole process; insertNavigation notifies them in the
     * order they were added.
     */
    private static List<NavUpdateCallBack> mCallBackList = new ArrayList<>();

    /**
     * 是否在更多页面（在更多页面期间拉取到的首页网络栏目暂存在 mTempNetEntity 中）
     */
    private volatile boolean isInMorePage = false;
    /**
     * Newest legal home list that arrived while isInMorePage was true. A later one overwrites it;
     * updateNavigationFromMorePage merges it and then clears it.
     */
    private volatile NavigationEntity mTempNetEntity;

    /**
     * Set to LOADING just before the request is sent and back to IDLE on failure, so a failed
     * fetch is retried on the next read.
     */
    private volatile int loadNetDataState = STATE_IDLE;

    /**
     * The first null check avoids taking the lock once the instance exists; the second, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static NavigationManager getInstance() {
        if (INSTANCE == null) {
            synchronized (NavigationManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NavigationManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 按请求的 action 分发处理栏目请求
     */
    public void handleRequest(NavigationRequest request) {
        // A null request is ignored, and an action outside 1 to 4 falls through the switch without
        // doing anything.
        if (request == null) return;
        switch (request.action) {
            case 1:// 读取缓存栏目
                obtainNavigation(request);
                break;
            case 2:// 进入更多页面读取栏目
                // The flag is set before reading, so any home list that arrives while the user
                // edits is stashed in mTempNetEntity instead of replacing the cache under the
                // edit.
                isInMorePage = true;
                obtainNavigation(request);
                break;
            case 3:// 处理网络栏目
                handleArticleNavigation(request.data);
                break;
            case 4:// 从更多页面返回并更新栏目
                // setSortTag must run before updateNavigationFromMorePage, because mergeNavigation
                // reads curEntity's sorted flag to decide whether to keep the user's order.
                isInMorePage = false;
                setSortTag(request.preEntity, request.curEntity);
                updateNavigationFromMorePage(request.curEntity);
                break;
        }
    }

    /**
     * 初始化时，校验并合并缓存的栏目和常量栏目
     */
    private void initCache() {
        // Groups are loaded in this order. KEY_SEARCH and KEY_CAR are not in the list, so they
        // appear in mCache only after a network list for them is inserted.
        initNavCache(KEY_HOME);
        initNavCache(KEY_ORIGINAL);
        initNavCache(KEY_ENERGY);
        initNavCache(KEY_VIDEO);
        initNavCache(KEY_PICTURE);
        initNavCache(KEY_PLUS);
        initNavCache(KEY_TOPIC);
        initNavCache(KEY_GAME);
    }

    private void initNavCache(String key) {
        // The MD5 of the built-in JSON is the key of the merge flag, so changing the built-in JSON
        // changes which flag is read.
        String constantsMD5 = obtainConstantsMd5(key);
        // 首先尝试拿存储的数据
        NavigationEntity navigation = loadNavigation(key);
        // 存储数据不合法
        if (navigation == null || !navigation.isLegal()) {
            // Stored data is missing or not legal, so the built-in list itself becomes the cache
            // and there is nothing left to merge for this MD5.
            SPUtil.setNeedMergeNavigationFromConstants(constantsMD5, false);
            // 使用默认常量数据
            navigation = loadNavigationFromConstants(obtainConstants(key));
            // Only the memory cache is filled here; storage keeps its old contents until an insert
            // writes this group.
            mCache.put(key, navigation);
        } else {
            // 判断是否需要合并常量栏目（按常量的 MD5 判断）
            if (SPUtil.isNeedMergeNavigationFromConstants(constantsMD5)) {
                // The built-in list is parsed again, fresh, to act as the incoming side of the
                // merge.
                NavigationEntity tempEntity = loadNavigationFromConstants(obtainConstants(key));
                if (KEY_HOME.equals(key)) {
                    // For the home group the stored list is the original and the built-in list
                    // plays the network side. On success mergeNavigation has already cached and
                    // saved the result through insertNavigation, which also clears the merge flag.
                    boolean isSuccess = mergeNavigation(navigation, tempEntity);
                    if (!isSuccess) {
                        // 兜底方案：如果合并失败，使用原始缓存
                        mCache.put(key, navigation);
                    }
                } else {
                    // For any other group the built-in list replaces the stored one outright;
                    // insertNavigation caches it, saves its JSON and clears the merge flag for
                    // this MD5.
                    insertNavigation(tempEntity);
                    mCache.put(key, tempEntity);
                }
            } else {
                // 无需合并，直接使用存储的数据
                mCache.put(key, navigation);
            }
        }
    }

    /**
     * 获取指定栏目的 MD5
     */
    private String obtainConstantsMd5(String key) {
        // Hashes the whole JSON text of the group, so any edit to the built-in string gives a
        // different flag key.
        String constants = obtainConstants(key);
        return MD5Utils.md5(constants);
    }

    /**
     * Returns the built-in JSON for the group, or an empty string for KEY_SEARCH, KEY_CAR or any
     * other key.
     */
    private String obtainConstants(String key) {
        String constants = "";
        if (KEY_HOME.equals(key)) {
            constants = "{\"key\":\"newstype\",\"timestamp\":636099620031620901,\"list\":[{\"name\":\"\u63a8\u8350\",\"value\":\"0\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/zuixin3.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201706121830\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u539f\u521b\",\"value\":\"0\",\"type\":\"50\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/ych3.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/ychsign3.png\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u8f66\u5bb6\u53f7\",\"value\":\"118\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/cky/static/img/chejiahao1.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201707051523\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u89c6\u9891\",\"value\":\"0\",\"type\":\"2\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/shipin3.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u76f4\u64ad\",\"value\":\"117\",\"type\":\"5\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/kuaibao3.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u56fe\u7247\",\"value\":\"201\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/tupian3.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u8bdd\u9898\",\"value\":\"220\",\"type\":\"2\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/huati.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u6e38\u8bb0\",\"value\":\"100\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/youji3.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u884c\u60c5\",\"value\":\"2\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/hangqing3.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u53e3\u7891\",\"value\":\"320\",\"type\":\"2\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/koubei.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u8f66\u53cb\u5708\",\"value\":\"400\",\"type\":\"2\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/chyq3x.png?636099620031620901\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201711271124\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"}]}";
        } else if (KEY_ORIGINAL.equals(key)) {
            constants = "{\"key\":\"oritype\",\"timestamp\":636099620031620600,\"list\":[{\"name\":\"\u65b0\u95fb\",\"value\":\"1\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/xinwen13.png?636099620031620600\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u8bc4\u6d4b\",\"value\":\"3\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/pingce3.png?636099620031620600\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u5bfc\u8d2d\",\"value\":\"60\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/daogou3.png?636099620031620600\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u7528\u8f66\",\"value\":\"82\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/yongche3.png?636099620031620600\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u6280\u672f\",\"value\":\"102\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/jishu3.png?636099620031620600\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u6587\u5316\",\"value\":\"97\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/wenhua3.png?636099620031620600\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u65b0\u80fd\u6e90\",\"value\":\"107\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"New\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":2,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u539f\u521b\u89c6\u9891\",\"value\":\"1\",\"type\":\"2\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/newstype/gaizhuang3.png?636099620031620600\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"}]}";
        } else if (KEY_VIDEO.equals(key)) {
            constants = "{\"key\":\"videotype\",\"timestamp\":636099620031610600,\"list\":[{\"name\":\"\u539f\u521b\u89c6\u9891\",\"value\":\"1\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u6539\u88c5/\u6027\u80fd\",\"value\":\"6\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u4e8b\u6545/\u8f66\u7978\",\"value\":\"7\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u804a\u8f66\u8bc4\u8f66\",\"value\":\"3\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u5230\u5e97\u5b9e\u62cd\",\"value\":\"2\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u65b0\u8f66\",\"value\":\"4\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u8d8a\u91ce\",\"value\":\"5\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u8857\u62cd\",\"value\":\"10\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u81ea\u6d4b\u6570\u636e\",\"value\":\"19\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u78b0\u649e\u6d4b\u8bd5\",\"value\":\"13\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u7528\u8f66\u517b\u8f66\",\"value\":\"8\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u6c7d\u8f66\u91d1\u878d\",\"value\":\"12\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u7535\u52a8\u8f66\",\"value\":\"17\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u6469\u6258\u8f66\",\"value\":\"9\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u4e8c\u624b\u8f66\",\"value\":\"18\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u6b63\u80fd\u91cf\",\"value\":\"20\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u8f66\u5c55\",\"value\":\"16\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u6e38\u8bb0\",\"value\":\"15\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u5e7f\u544a\",\"value\":\"14\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u7f8e\u5973\",\"value\":\"22\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"360\u5168\u666f\",\"value\":\"11\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u5176\u4ed6\",\"value\":\"21\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"}]}";
        } else if (KEY_PICTURE.equals(key)) {
            constants = "{\"key\":\"imagetype\",\"timestamp\":636099620031610600,\"list\":[{\"name\":\"\u5168\u666f\u770b\u8f66\",\"value\":\"16\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u65b0\u8f66\u901f\u9012\",\"value\":\"14\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"SUV\u77e9\u9635\",\"value\":\"13\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u7cbe\u7f8e\u5b9e\u62cd\",\"value\":\"5\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u7edd\u7f8e\u5b98\u56fe\",\"value\":\"3\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u8c6a\u8f66\u98ce\u91c7\",\"value\":\"7\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u56fe\u8bf4\",\"value\":\"301\",\"type\":\"2\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u65b0\u8f66\u56fe\u89e3\",\"value\":\"123\",\"type\":\"4\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u6982\u5ff5\u8f66\u5b9e\u62cd\",\"value\":\"29433\",\"type\":\"4\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u7ecf\u5178\u8f66\u5b9e\u62cd\",\"value\":\"21011\",\"type\":\"4\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u6027\u80fd\u5065\u5c06\",\"value\":\"4\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u7ecf\u5178\u540d\u8f66\",\"value\":\"11\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u8d85\u8dd1CLUB\",\"value\":\"2\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u5de8\u65e0\u9738\",\"value\":\"10\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\\\"\u8303\u513f\\\"\u6539\u88c5\",\"value\":\"1\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u76ae\u5361\u7279\u8f91\",\"value\":\"9\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u808c\u8089\u731b\u517d\",\"value\":\"6\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u5e73\u6c11\u82f1\u96c4\",\"value\":\"8\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u73af\u4fdd\u5148\u950b\",\"value\":\"15\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"},{\"name\":\"\u75af\u72c2\u8d5b\u8f66\",\"value\":\"12\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\"}]}";
        } else if (KEY_PLUS.equals(key)) {
            constants = "{\"key\":\"addtype\",\"timestamp\":636099620031620801,\"list\":[{\"name\":\"\u7f16\u8f91\u9891\u9053\",\"value\":\"1\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/addicon/icon_menu@3x.png?636099620031620801\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u5bb6\u5bb6\u5c0f\u79d8\",\"value\":\"400\",\"type\":\"100\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/addicon/xiaomi@3x.png?636099620031620801\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u62cd\u7167\u8bc6\u8f66\",\"value\":\"2\",\"type\":\"1\",\"iconurl\":\"https://x.autoimg.cn/app/image/metadataicon/addicon/carcamera@3x.png?636099620031620801\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201712061656\",\"scheme\":\"autohome://imgocr/camera?type\\u003dcar\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"}]}";
        }else if (KEY_ENERGY.equals(key)){
            constants = "{\"key\":\"newenergytype\",\"timestamp\":636099620031620600,\"list\":[{\"name\":\"\u6700\u65b0\",\"value\":\"1\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201803071500\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u770b\u65b0\u95fb\",\"value\":\"2\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201803071500\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u9009\u5fc5\u8bfb\",\"value\":\"3\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201803071500\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u8d2d\u597d\u8f66\",\"value\":\"4\",\"type\":\"99\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201803091700\",\"scheme\":\"autohome://insidebrowser?url\\u003dhttps%3A%2F%2Fm.mall.calbedor.com.cn%2Fsubject%2F2018%2F3%2Fnewenergy%2F\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u7528\u5b9d\u5178\",\"value\":\"5\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201803071500\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"}]}";

        }else if (KEY_TOPIC.equals(key)) {
            constants = "{\"key\":\"topictype\",\"timestamp\":636099620031610600,\"list\":[{\"name\":\"\u6c7d\u8f66\u751f\u6d3b\",\"value\":\"1\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\",\"signmode\":0},{\"name\":\"\u9009\u8f66\u6307\u5357\",\"value\":\"2\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\",\"signmode\":0},{\"name\":\"\u7528\u8f66\u8d44\u8baf\",\"value\":\"3\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\",\"signmode\":0},{\"name\":\"\u8f66\u95fb\u8f76\u4e8b\",\"value\":\"5\",\"type\":\"1\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"0\",\"scheme\":\"\",\"signmode\":0}]}";
        } else if (KEY_GAME.equals(key)) {
            constants = "{\"key\":\"gametype\",\"timestamp\":636099620031620600,\"list\":[{\"name\":\"\u539f\u521b\",\"value\":\"1\",\"type\":\"10\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u8f66\u5bb6\u53f7\",\"value\":\"2\",\"type\":\"10\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u89c6\u9891\",\"value\":\"3\",\"type\":\"10\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"},{\"name\":\"\u76f4\u64ad\",\"value\":\"4\",\"type\":\"10\",\"iconurl\":\"\",\"signtext\":\"\",\"signurl\":\"\",\"lastupdatetime\":\"201710241858\",\"scheme\":\"\",\"signmode\":0,\"showstarttime\":\"2010-01-01 00:00:00\",\"showendtime\":\"2030-01-01 00:00:00\"}]}";
        }
        return constants;
    }

    private NavigationEntity loadNavigationFromConstants(String original) {
        // Built-in lists go through the same parser as stored and network JSON.
        return parser(original);
    }

    public NavigationEntity parser(String json) {
        return parser(json, null);
    }

    public NavigationEntity parser(String json, Object tag) {
        // Each call builds a new entity and lets parseJson fill it, so no parsed state is shared
        // between callers.
        NavigationEntity navigation = new NavigationEntity();
        navigation.parseJson(json);
        return navigation;
    }

    /**
     * 获取存储的栏目内容
     */
    private NavigationEntity loadNavigation(String key) {
        // Reads the JSON that insertNavigation saved under this key and parses it, logging how
        // long that took.
        long start = System.currentTimeMillis();
        NavigationEntity navigation = null;
        try {
            // The entity is created before parsing, so even when parseJson throws, the partly
            // filled entity is returned; the caller relies on isLegal, not on null, to reject it.
            navigation = new NavigationEntity();
            navigation.parseJson(SPUtil.getString(key));
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "-->loadNavigation <" + key + "> method is called and Duration is " + (System.currentTimeMillis() - start));
        return navigation;
    }

    /**
     * 在集合中查找 type、value、更新时间都与 tab 一致的栏目，命中后将其从集合中移除
     *
     * @param tabList 需要过滤的集合
     * @param tab     需要校验的栏目
     * @return 命中后返回集合中的栏目；未命中返回null
     */
    private TabEntity getTabEntity(List<TabEntity> tabList, TabEntity tab) {
        // A tab with an empty value or ver never matches, so in mergeNavigation such a local tab
        // is dropped and its network counterpart, if any, is placed as a leftover.
        if (tabList == null || tab == null || TextUtils.isEmpty(tab.value) || TextUtils.isEmpty(tab.ver))
            return null;

        TabEntity result = null;
        int typeTemp = tab.type;
        String valueTemp = tab.value;
        String lastUpdateTimeTemp = tab.ver;

        // The first item matching type, value and ver wins; a later duplicate stays in the list.
        for (TabEntity item : tabList) {
            boolean isEqualType = item.type == typeTemp;
            boolean isEqualValue = valueTemp.equals(item.value);
            boolean isEqualUpdateTime = lastUpdateTimeTemp.equals(item.ver);
            if (isEqualType && isEqualValue && isEqualUpdateTime) {
                result = item;
                break;
            }
        }

        // Removing the hit lets each network tab be claimed by at most one local tab, and leaves
        // in tabList only the network tabs with no local match, which mergeNavigation places
        // afterwards.
        tabList.remove(result);// 删除栏目集合中命中的栏目实体

        return result;
    }

    private NavigationEntity getCache(String key) {
        // Hands out a clone rather than the cached instance, so callers and merges work on their
        // own entity and the cached one changes only when insertNavigation replaces it.
        NavigationEntity entity = mCache.get(key);
        return entity == null ? null : entity.clone();
    }

    /**
     * 读取缓存的栏目，结果在主线程回调
     */
    private void obtainNavigation(final NavigationRequest request) {
        if (request == null) return;

        // Lazy fill on first read, on whatever thread is handling the request.
        if (mCache.isEmpty()) {
            initCache();
        }

        String key = obtainKey(request.type);

        // A key not yet in the cache, such as KEY_SEARCH before any network data, produces no
        // callback at all.
        if (mCache.containsKey(key)) {
            final NavigationEntity navigation = getCache(key);
            // isEqualPre tells the listener whether the cached list matches the one it already
            // shows; it is computed here, before posting, from the clone.
            final boolean isEqualPre = isEqual(request.preEntity, navigation);
            // 在主线程回调结果
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.listener != null) {
                        request.listener.onResponse(navigation, isEqualPre);
                    }
                }
            });
        }

        // Reading is what starts the network fetch; while a fetch is LOADING or has LOADED, no new
        // request is made.
        if (loadNetDataState == STATE_IDLE) {
            loadArticleNavigationFromNet();
        }
    }

    /**
     * 同步从内存中获取数据
     */
    public void obtainNavigationCacheSync(NavigationRequest request){
        // Unlike obtainNavigation, this calls the listener at once on the caller's thread and
        // never runs initCache, so it reports nothing until some earlier call has filled the
        // cache.
        if (request == null) return;
        String key = obtainKey(request.type);
        if (mCache.containsKey(key)) {
            final NavigationEntity navigation = getCache(key);
            final boolean isEqualPre = isEqual(request.preEntity, navigation);
            if (request.listener != null) {
                request.listener.onResponse(navigation, isEqualPre);
            }
        }
        if (loadNetDataState == STATE_IDLE) {
            loadArticleNavigationFromNet();
        }
    }


    /**
     * Maps a request type to a group key: for example type 16 gives KEY_ENERGY, while an unlisted
     * type such as 10 falls to the default and gives KEY_HOME.
     */
    private String obtainKey(int type) {
        String key;
        switch (type) {
            case 1:
                key = KEY_HOME;
                break;
            case 2:
                key = KEY_VIDEO;
                break;
            case 3:
                key = KEY_PICTURE;
                break;
            case 4:
                key = KEY_ORIGINAL;
                break;
            case 5:
                key = KEY_PLUS;
                break;
            case 6:
                key = KEY_TOPIC;
                break;
            case 7:
                key = KEY_GAME;
                break;
            case 8:
                key = KEY_SEARCH;
                break;
            case 9:
                key = KEY_CAR;
                break;
            case 16:
                key = KEY_ENERGY;
                break;
            default:
                key = KEY_HOME;
                break;
        }
        return key;
    }

    private void loadArticleNavigationFromNet() {
        // Marked LOADING before the request goes out, so reads arriving during the fetch do not
        // start a second one.
        loadNetDataState = STATE_LOADING;
        NavigationServant servant = new NavigationServant();
        servant.getNavigation(new ResponseListener<List<NavigationEntity>>() {
            @Override
            public void onReceiveData(List<NavigationEntity> navigationList, EDataFrom eDataFrom, Object o) {
                // Only a non-empty list moves the state to LOADED and is forwarded.
                if (!CollectionUtils.isEmpty(navigationList)) {
                    loadNetDataState = STATE_LOADED;
                    // The data is forwarded as an action-3 request through the default queue
                    // instead of being handled here, so it is processed by handleRequest like the
                    // other actions.
                    NavigationRequest request = new NavigationRequest();
                    request.action = 3;
                    request.data = navigationList;
                    NavigationRequestQueue.getDefaultReqQueue().addRequest(request);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                // The parent listener's failure handling runs first, then the state returns to
                // IDLE so the next read fetches again.
                super.onFailure(error, o);
                loadNetDataState = STATE_IDLE;
            }
        });
    }

    private void handleArticleNavigation(List<NavigationEntity> navigationList) {
        // Routing: the home list is merged with the local order, the listed groups are inserted
        // after an isLegal check, the game group is inserted without that check, and null entries
        // or other keys are ignored.
        if (navigationList != null) {
            for (NavigationEntity navigation : navigationList) {
                if (navigation != null) {
                    if (KEY_HOME.equals(navigation.key)) {
                        // 网络栏目merge操作
                        mergeHomeNavigation(navigation);
                    } else if (KEY_VIDEO.equals(navigation.key)
                            || KEY_PICTURE.equals(navigation.key)
                            || KEY_SEARCH.equals(navigation.key)
                            || KEY_CAR.equals(navigation.key)
                            || KEY_ORIGINAL.equals(navigation.key)
                            || KEY_ENERGY.equals(navigation.key)
                            || KEY_TOPIC.equals(navigation.key)
                            || KEY_PLUS.equals(navigation.key)) {

                        insertNavigation(navigation);

                    } else if (KEY_GAME.equals(navigation.key)) {
                        // Passing false skips the isLegal check for the game group.
                        insertNavigation(navigation, false);
                    }
                }
            }
        }
    }

    private void mergeHomeNavigation(NavigationEntity netNavigation) {
        // A null or illegal home list is dropped without touching the cache or the stash.
        if (netNavigation == null || !netNavigation.isLegal()) return;
        if (isInMorePage) {
            // While the user edits on the more page, the list is only stashed;
            // updateNavigationFromMorePage merges it when the user returns.
            mTempNetEntity = netNavigation;
        } else {
            if (mCache.isEmpty()) {
                // Lazy fill, so a network result arriving before any read still merges against the
                // stored or built-in home list.
                initCache();
            }
            NavigationEntity entity = getCache(KEY_HOME);
            // Merges into a clone of the cached home list; the result is the network entity with a
            // new tab list, cached and saved by insertNavigation.
            mergeNavigation(entity, netNavigation);
        }
    }

    /**
     * 合并网络栏目 和 本地栏目；
     * 本地栏目排过序时，按本地顺序保留网络中仍存在的栏目，其余网络栏目按其在网络中的位置插入；结果存入缓存
     *
     * @param original 缓存栏目
     * @param net      网络栏目
     * @return 是否合并成功
     */
    private boolean mergeNavigation(NavigationEntity original, NavigationEntity net) {
        // Both sides must be present and legal; otherwise it returns false and caches nothing.
        if (original == null || !original.isLegal() || net == null || !net.isLegal()) return false;

        //本地栏目
        List<TabEntity> originalList = original.getTabList();

        //网络请求的栏目
        List<TabEntity> netList = net.getTabList();

        // Snapshot of the network order taken before getTabEntity removes matched tabs from
        // netList, used below to find where each leftover tab originally sat.
        List<TabEntity> backupNetList = new ArrayList<>(netList);

        // Collects the merged order: matched tabs in local order first, then leftovers inserted at
        // their network positions.
        ArrayList<TabEntity> resultList = new ArrayList<>();

        // When the user has reordered the local list, its order wins for tabs still present in the
        // network list. Example: local [B, A] and network [A, B, C] with matching type, value and
        // ver give resultList [B, A] and leave netList holding only [C].
        if (original.getSorted()) {
            int oldSize = originalList == null ? 0 : originalList.size();
            for (int i = 0; i < oldSize; i++) {
                TabEntity tempEntity = originalList.get(i);
                TabEntity result = getTabEntity(netList, tempEntity);
                if (result != null) {
                    resultList.add(result);
                }
            }
            // The merged list stays marked as user-sorted, so the next merge keeps this order too.
            net.setSorted(true);
        }

        // Places leftover tabs at their network index when that index is inside resultList, or
        // appends them. Continuing the example, C has index 2 and resultList size 2, so it is
        // appended: [B, A, C]. With network [C, A, B], C has index 0 and becomes [C, B, A]. When
        // the local list is unsorted, resultList starts empty, so every tab is appended and the
        // network order is kept.
        int spareSize = netList.size();
        for (int i = 0; i < spareSize; i++) {
            TabEntity temp = netList.get(i);
            final int index = backupNetList.indexOf(temp);
            if (index != -1) {
                if (index < resultList.size()) {
                    resultList.add(index, temp);
                } else {
                    resultList.add(temp);
                }
            }
        }

        List<TabEntity> list = new ArrayList<>();
        list.add(null);
        // Strips any null entries from the merged list.
        resultList.removeAll(list);

        net.setTabList(resultList);

        // Saving the network entity, not the original, means network fields other than the tab
        // list come from the server.
        insertNavigation(net);

        return true;
    }

    private void insertNavigation(NavigationEntity navigation) {
        insertNavigation(navigation, true);
    }

    private void insertNavigation(NavigationEntity navigation, boolean isNavigation) {
        long start = System.currentTimeMillis();
        // With isNavigation false the isLegal check is skipped (the game group); a null entity is
        // ignored.
        if (navigation != null && (!isNavigation || navigation.isLegal())) {
            mCache.put(navigation.key, navigation);

            String key = navigation.key;
            // 直接存储 json
            SPUtil.commitString(key, navigation.json);

            // Listeners are matched by exact key; a listener with an empty key is never called.
            // They run on the current thread, not necessarily the main one.
            if (!mCallBackList.isEmpty()) {
                for (NavUpdateCallBack call : mCallBackList) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(call.getKey())
                            && key.equals(call.getKey())) {
                        call.update(navigation);
                    }
                }
            }
            // 标记该栏目无需再与常量栏目合并
            SPUtil.setNeedMergeNavigationFromConstants(obtainConstantsMd5(key), false);

            LogUtil.i(TAG, "-->insertNavigation <" + key + "> method is called and Duration is " + (System.currentTimeMillis() - start));
        }
    }

    private void setSortTag(NavigationEntity preEntity, NavigationEntity curEntity) {
        // Both lists must be legal and of equal size; otherwise curEntity's flag is left as it
        // was.
        if (preEntity == null || !preEntity.isLegal() || curEntity == null || !curEntity.isLegal()
                || preEntity.getTabList().size() != curEntity.getTabList().size())
            return;

        // Once a list is marked sorted it stays sorted.
        if (!preEntity.getSorted()) {
            List<String> indexTags = new ArrayList<>();
            for (TabEntity tab : preEntity.getTabList()) {
                indexTags.add(tab.type + "-" + tab.value);
            }

            // Compares positions by type and value. Example: pre tags [1-0, 50-0] and cur tags
            // [50-0, 1-0] differ at position 0, so cur is marked sorted; an unchanged order leaves
            // the flag untouched.
            for (int i = 0; i < curEntity.getTabList().size(); i++) {
                TabEntity tab = curEntity.getTabList().get(i);
                String currentTag = tab.type + "-" + tab.value;
                String indexTag = indexTags.get(i);
                if (!currentTag.equals(indexTag)) {
                    curEntity.setSorted(true);
                    break;
                }
            }
        } else {
            curEntity.setSorted(true);
        }
    }

    private void updateNavigationFromMorePage(NavigationEntity navigation) {
        if (mTempNetEntity != null) {
            // 合并在更多页面期间拉取到的网络栏目
            mergeNavigation(navigation, mTempNetEntity);
            // Cleared after the merge so the stash is used only once.
            mTempNetEntity = null;
        } else {
            // With no stash, the edited list is saved directly, provided it is legal.
            insertNavigation(navigation);
        }
    }

    private boolean isEqual(NavigationEntity preNavigation, NavigationEntity curNavigation) {
        // Any null or illegal side, or a different tab count, counts as not equal.
        if (preNavigation == null || !preNavigation.isLegal() || curNavigation == null || !curNavigation.isLegal()
                || preNavigation.getTabList().size() != curNavigation.getTabList().size())
            return false;

        // Compares tabs position by position through toString; a pair where either tab is null is
        // skipped and does not make the lists unequal.
        for (int i = 0; i < curNavigation.getTabList().size(); i++) {
            TabEntity preTab = preNavigation.getTabList().get(i);
            TabEntity currentTab = curNavigation.getTabList().get(i);
            if (preTab != null && currentTab != null) {
                String preTag = preTab.toString();
                String currentTag = currentTab.toString();
                boolean isEqual = currentTag.equals(preTag);
                if (!isEqual) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * getKey selects the group a listener follows; update receives the newly cached entity for
     * that group.
     */
    public interface NavUpdateCallBack {
        String getKey();

        void update(NavigationEntity entity);
    }

    public static void addCallBacks(NavUpdateCallBack callBack) {
        // Null listeners are ignored, and one already in the list (by equals) is not added twice.
        if (callBack != null && !mCallBackList.contains(callBack)) {
            mCallBackList.add(callBack);
        }
    }

    public static void deleteCallBacks(NavUpdateCallBack callBack) {
        // Removes the listener from the shared static list; after this it gets no more updates.
        mCallBackList.remove(callBack);
    }
}
