/*
 * Maps navigation tabs to tags, icons and column counts, and finds or removes tabs in lists. A tab
 * is identified by its int type plus its string value, which getTabTag joins into a tag such as
 * 1-0; obtainTab and checkTabList match list entries by that tag. obtainNavIcon turns type and
 * value into a drawable id. The buy-car helpers look for that tab under the NATIVE type first and
 * the RN type second, and drop it from a list unless an A/B test and the stored user intent both
 * allow it.
 */
package com.calbedor.main.article.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.SPUtil;

import java.util.Iterator;
import java.util.List;

public class NavHelper {
    /**
     * A value code is only unique when paired with a TYPE. For example, "0" serves as LATEST,
     * ORIGINAL, VIDEO and BUY_CAR, and "1" as NEWS, GAME_NEWS and ATTENTION, so tabs must be
     * matched on both fields.
     */
    public static class VALUE {
        //首页
        public static final String LATEST = "0";// (1, LATEST)
        public static final String NEWS = "1";// (1, NEWS)
        public static final String QUOTATION = "2";// (1, QUOTATION)
        public static final String SEARCH = "4";
        public static final String CAR = "82";// (1, CAR)

        public static final String NEWENERGY = "107";// （1,NEWENERGY）
        public static final String CULTURE_AND_REFIT = "97107";// （1,自改装）
        public static final String CULTURE = "97";// （1,汽车文化）

        public static final String ORIGINAL = "0";// 原创

        //
        public static final String VIDEO = "0";// （2,VIDEO）
        public static final String DOUBLE11 = "90";

        public static final String EVALUATE = "3";// （2,EVALUATE）
        /**
         * Same code as CAR_FRIEND.
         */
        public static final String ASSISENT = "400";// （2,ASSISENT）车友荟
        public static final String CAR_PIC = "2";// （2,CAR_PIC）汽车社
        public static final String SHUOKE = "109";// (2, 说客)

        //车系页面
        public static final String CAR_ARTICLE = "10001";// 车系资讯
        public static final String CAR_EVALUATING = "10002";// 车系用车评价
        public static final String CAR_ALL = "10000";// 车系下所有页面
        public static final String CAR_DETAIL = "99";
        public static final String GAME_NEWS = "1";// 头条
        public static final String BUY_CAR = "0"; // 买车

        public static final String GAME_VIDEO = "3";// 视频
        public static final String GAME_CHEJIAHAO = "2";// 车家号
        public static final String GAME_LIVE = "4";// 直播

        public static final String SERIES_NEWS = "10";
        public static final String SERIES_VIDEO = "11";
        public static final String SPEC_VIDEO = "21";

        public static final String BULLETIN = "117";
        public static final String TOPIC = "220";
        public static final String KOUBEI = "320";
        public static final String SHORT_VIDEO = "116";
        public static final String UCHUANG = "118";
        public static final String CAR_FRIEND = "400";
        public static final String SHOPPING = "60";
        public static final String TECHNOLOGY = "102";
        public static final String TRAVELS = "100";
        public static final String PICTURE = "201";

        /**
         * Alias of KOUBEI, so both are "320". The icon depends on the type: ARTICLE gives the
         * service icon and VIDEO gives the koubei icon.
         */
        public static final String SERVICE = KOUBEI;

        public static final String MORE = "-1";
        public static final String ATTENTION = "1";
    }

    /**
     * NATIVE and RN are the types checked by isCreateWithScheme, isRN and the buy-car helpers.
     */
    public static class TYPE {
        public static final int ARTICLE = 1;// （2,ARTICLE）咨询

        public static final int VIDEO = 2;// （2,VIDEO）
        public static final int CAR = 101;// 汽车

        public static final int SHUOKE = 4;
        public static final int SEARCH = 20;//搜索页
        public static final int BROWSER = 10; //内部new.view
        public static final int AUTO_SHOW = 30; //车展
        public static final int ARTICLE_CAR =  1010;
        public static final int ATTENTION = 110;

        public static final int BULLETIN = 5;// 公告

        public static final int NATIVE = 99;
        public static final int RN = 999;
        public static final int MORE = -1;// 更多频道
        public static final int ORIGINAL = 50;
    }

    /**
     * Returns 3 when the screen is narrower than 360 density-independent pixels, otherwise 4; a
     * null context gives 4. Example: 720 px at density 2.25 is 320, so 3; 1080 px at density 3 is
     * 360, so 4.
     */
    public static int obtainNavEntranceColumnCount(Context context) {
        int columnCount = 4;

        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm.widthPixels / dm.density < 360) {
                columnCount = 3;
            }
        }

        return columnCount;
    }

    /**
     * For ARTICLE and VIDEO types this works in two steps, value to index and then index to
     * drawable; the other listed types pick an icon from the type alone. A null entity, an
     * unlisted type or an unmatched value keeps the default logo.
     */
    public static int obtainNavIcon(TabEntity entity) {
        int resId = R.drawable.logo_default_small;
        if (entity != null) {
            String value = entity.value;
            int type = entity.type;
            if (type == TYPE.ARTICLE) {
                int index = -1;
                // Example: "97107" gives index 3 and "97" gives index 2, and both end on the same
                // culture icon.
                switch (value) {
                    case VALUE.LATEST:
                        index = 0;
                        break;
                    case VALUE.NEWS:
                        index = 1;
                        break;
                    case VALUE.QUOTATION:
                        index = 5;
                        break;
                    case VALUE.EVALUATE:
                        index = 9;
                        break;
                    case VALUE.SHOPPING:
                        index = 7;
                        break;
                    case VALUE.TECHNOLOGY:
                        index = 8;
                        break;
                    case VALUE.NEWENERGY:
                        index = 6;
                        break;
                    case VALUE.CAR:
                        index = 4;
                        break;
                    case VALUE.CULTURE_AND_REFIT:
                        index = 3;
                        break;
                    case VALUE.CULTURE:
                        index = 2;
                        break;
                    case VALUE.TRAVELS:
                        index = 10;
                        break;
                    case VALUE.PICTURE:
                        index = 12;
                        break;
                    case VALUE.SERVICE:
                        index = 13;
                        break;
                    case VALUE.UCHUANG:
                        index = 11;
                        break;
                    default:
                        break;
                }
                switch (index) {
                    case 0:
                        resId = R.drawable.home_latest;
                        break;
                    case 1:
                        resId = R.drawable.home_news;
                        break;
                    case 2:
                        resId = R.drawable.home_culture;
                        break;
                    case 3:
                        resId = R.drawable.home_culture;
                        break;
                    case 4:
                        resId = R.drawable.home_car;
                        break;
                    case 5:
                        resId = R.drawable.home_quotation;
                        break;
                    case 6:
                        resId = R.drawable.home_new_energy;
                        break;
                    case 7:
                        resId = R.drawable.home_shopping;
                        break;
                    case 8:
                        resId = R.drawable.home_technology;
                        break;
                    case 9:
                        resId = R.drawable.home_eva;
                        break;
                    case 10:
                        resId = R.drawable.home_travels;
                        break;
                    case 11://车界号
                        resId = R.drawable.home_che_jie_hao;
                        break;
                    case 12://图片
                        resId = R.drawable.home_pic;
                        break;
                    case 13://服务
                        resId = R.drawable.icon_nav_server;
                        break;
                    default:
                        break;
                }
            } else if (type == TYPE.VIDEO) {
                int index = -1;
                switch (value) {
                    case VALUE.VIDEO:
                        index = 0;
                        break;
                    case VALUE.KOUBEI:
                        index = 1;
                        break;
                    case VALUE.TOPIC:
                        index = 2;
                        break;
                    case VALUE.CAR_FRIEND:
                        index = 3;
                        break;
                    case VALUE.SHORT_VIDEO:
                        index = 4;
                        break;
                    default:
                        break;
                }
                switch (index) {
                    case 0:
                        resId = R.drawable.home_viedo;
                        break;
                    case 1:
                        resId = R.drawable.home_koubei;
                        break;
                    case 2:
                        resId = R.drawable.home_topic;
                        break;
                    case 3:
                        resId = R.drawable.home_car_friend;
                        break;
                    case 4:
                        resId = R.drawable.icon_nav_shortvideo;
                        break;
                    default:
                        break;
                }
            } else if (type == TYPE.SHUOKE) {
                resId = R.drawable.home_lobbyists;
            } else if (type == TYPE.BULLETIN) {
                resId = R.drawable.home_bulletin;
            } else if (type == TYPE.MORE) {
                resId = R.drawable.home_menu;
            } else if (type == TYPE.ATTENTION) {
                resId = R.drawable.attention;
            } else if (type == TYPE.ORIGINAL) {
                resId = R.drawable.home_original;
            }
        }
        return resId;
    }

    public static String getLatestTabTag() {
        return getTabTag(TYPE.ARTICLE, VALUE.LATEST);
    }

    public static String getBulletinTabTag() {
        return getTabTag(TYPE.BULLETIN, VALUE.BULLETIN);
    }

    public static String getNewEnergyTabTag() {
        return getTabTag(TYPE.ARTICLE, VALUE.NEWENERGY);
    }

    /**
     * Example: type 1 and value "107" give "1-107", the new-energy tag. Lookups compare this
     * string with TabEntity.getTag().
     */
    public static String getTabTag(int type, String value) {
        return type + "-" + value;
    }

    /**
     * Removes, in place, only the first tab whose tag matches and returns the same list. A null or
     * empty list, or an empty tag, returns the input unchanged.
     */
    public static List<TabEntity> checkTabList(List<TabEntity> list, String deleteTabTag) {
        if (!CollectionUtils.isEmpty(list) && !TextUtils.isEmpty(deleteTabTag)) {
            for (Iterator<TabEntity> iterator = list.iterator(); iterator.hasNext(); ) {
                TabEntity tab = iterator.next();
                if (deleteTabTag.equals(tab.getTag())) {
                    iterator.remove();
                    break;
                }
            }
        }
        return list;
    }

    /**
     * True when the value is BUY_CAR under either the RN or the NATIVE type; the two checks differ
     * only in the type.
     */
    public static boolean isBuyCar(TabEntity entity) {
        boolean isRN = entity != null && NavHelper.TYPE.RN == entity.type && VALUE.BUY_CAR.equals(entity.value);
        boolean isNativeWithScheme = entity != null && entity.type == NavHelper.TYPE.NATIVE && VALUE.BUY_CAR.equals(entity.value);
        return isRN || isNativeWithScheme;
    }

    /**
     * True only for a non-empty scheme that starts with the fixed prefix; type and value are not
     * checked.
     */
    public static boolean isH5(TabEntity entity) {
        return entity != null && !TextUtils.isEmpty(entity.scheme) && entity.scheme.startsWith("autohome://insidebrowser?");
    }

    public static boolean isRN(TabEntity entity) {
        return entity != null && TYPE.RN == entity.type;
    }

    public static boolean isCreateWithScheme(TabEntity entity) {
        return entity != null && entity.type == NavHelper.TYPE.NATIVE;
    }

    /**
     * True only when the stored user intent type is 1 and the A/B test returns version B. Any
     * other version, including none, hides the tab.
     */
    public static boolean isShowBuyCar() {
        String isABShowBuyCar = ABTestManager.getVersion("android_article_buycar_test");
        final boolean isSP = SPUtil.getUserIntentType() == 1;
        if (isSP && "B".equals(isABShowBuyCar)) {
            return true;
        }
        return false;
    }

    /**
     * Looks up tag "99-0" for the NATIVE tab first and falls back to "999-0" for the RN tab.
     */
    public static TabEntity obtainBuyCarTab(List<TabEntity> list) {
        TabEntity tab = obtainTab(list, getTabTag(NavHelper.TYPE.NATIVE, NavHelper.VALUE.BUY_CAR));
        if (tab == null) {
            tab = obtainTab(list, getTabTag(NavHelper.TYPE.RN, NavHelper.VALUE.BUY_CAR));
        }
        return tab;
    }

    /**
     * 删除资讯tab中的买车按钮
     *
     * @param list
     */
    public static void deleteBuyCarTab(List<TabEntity> list) {
        // Removes at most one buy-car tab, the one obtainBuyCarTab finds. A null or empty list
        // makes that lookup return null, so nothing is removed.
        if (!isShowBuyCar()) {
            TabEntity buyCar = obtainBuyCarTab(list);
            if (buyCar != null) {
                list.remove(buyCar);
            }
        }
    }

    /**
     * Linear scan that skips null entries and returns the first tab whose tag equals tag, or null
     * when none does.
     */
    public static TabEntity obtainTab(List<TabEntity> list, String tag) {
        TabEntity result = null;

        if (!CollectionUtils.isEmpty(list) && !TextUtils.isEmpty(tag)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TabEntity tab = list.get(i);
                if (tab != null) {
                    if (tag.equals(tab.getTag())) {
                        result = tab;
                        break;
                    }
                }
            }
        }

        return result;
    }
}
