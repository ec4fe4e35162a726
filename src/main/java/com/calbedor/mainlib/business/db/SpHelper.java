/*
 * Static access to one private SharedPreferences file through the application context. It offers
 * generic string, long and boolean accessors plus named getters and setters for fixed keys, each
 * with its own default. Every write uses commit, which writes synchronously before returning.
 */
package com.calbedor.mainlib.business.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * mainlib 的 SharedPreferences 读写：通用键值和几项固定设置
 */
public class SpHelper {

    private static final String SP_NAME = "ahlib_sp";

    private static final String KEY_LOCAL_LATITUDE = "current_latitude";
    private static final String KEY_LOCAL_LONGITUDE = "current_longitude";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_PHONE_AUTH = "phone_auth";
    private static final String KEY_SLIP_SWITCH = "slip_switch";
    private static final String KEY_WEBGL_ENABLE = "webgl_enable";
    private static final String KEY_OPERATOR_CARD_STATE = "operator_card_state";
    private static final String KEY_INTELLIGENT_RECOMMENDATION = "intelligent_recommendation";
    private static final String KEY_CLUB_USER_SHOW = "club_user_show";
    private static final String KEY_CLUB_SUB_TIME_STAMP = "club_sub_time_stamp";
    private static final String KEY_SERVER_TIME_STAMP = "server_time_stamp";
    private static final String KEY_BOOT_TIME_STAMP = "boot_time_stamp";
    private static final String KEY_SCREEN_BRIGHTNESS = "screen_brightness";
    private static final String KEY_USED_MOBILE_NET = "used_mobile_net";
    private static final String KEY_SERIES_ARTICLE_POSITION = "series_article_position";

    private static SharedPreferences sp() {
        // Looked up on each call; requires AHBaseApplication's context to be available.
        return AHBaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void commitString(String key, String value) {
        // commit blocks until the value is written, so a read right after it sees the new value.
        sp().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void commitLong(String key, long value) {
        sp().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return sp().contains(key);
    }

    public static void remove(String key) {
        sp().edit().remove(key).commit();
    }

    public static String getLocalLa() {
        // Coordinates are stored as strings; an empty string means none is stored.
        return getString(KEY_LOCAL_LATITUDE, "");
    }

    public static String getLocalLo() {
        return getString(KEY_LOCAL_LONGITUDE, "");
    }

    public static void setChannel(String channel) {
        commitString(KEY_CHANNEL, channel);
    }

    public static String getChannel() {
        return getString(KEY_CHANNEL, "");
    }

    public static boolean getPhoneAuth() {
        return getBoolean(KEY_PHONE_AUTH, false);
    }

    public static boolean getSlipSwitch() {
        // Defaults to true when never set, as does isWebGLEnable.
        return getBoolean(KEY_SLIP_SWITCH, true);
    }

    public static boolean isWebGLEnable() {
        return getBoolean(KEY_WEBGL_ENABLE, true);
    }

    public static int getOperatorCardState() {
        // Stored as an int; writing this key with another type would make getInt throw
        // ClassCastException.
        return sp().getInt(KEY_OPERATOR_CARD_STATE, 0);
    }

    public static int getIntelligentRecommendation() {
        // Defaults to 1 when never set.
        return sp().getInt(KEY_INTELLIGENT_RECOMMENDATION, 1);
    }

    public static String getClubUserShow() {
        return getString(KEY_CLUB_USER_SHOW, "");
    }

    public static void commitClubSubTimeStamp(long subTimeStamp) {
        commitLong(KEY_CLUB_SUB_TIME_STAMP, subTimeStamp);
    }

    public static boolean containsClubSubTimeStamp() {
        // Lets callers tell a missing value apart from a stored value that equals their default.
        return contains(KEY_CLUB_SUB_TIME_STAMP);
    }

    public static long getClubSubTimeStamp(long defValue) {
        return getLong(KEY_CLUB_SUB_TIME_STAMP, defValue);
    }

    public static void setServerTimeStamp(long serverTime) {
        commitLong(KEY_SERVER_TIME_STAMP, serverTime);
    }

    public static void setBootTimeStamp(long bootTime) {
        commitLong(KEY_BOOT_TIME_STAMP, bootTime);
    }

    /**
     * 上次手势调节的亮度；没有记录时取系统亮度
     */
    public static int getScreenBrightnessValue(Context context) {
        // Fallback used only when reading the system setting throws.
        int system = 125;
        try {
            system = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // keeps the middle value
        }
        // A stored value always wins; the system brightness is just the default for a missing key.
        return sp().getInt(KEY_SCREEN_BRIGHTNESS, system);
    }

    public static void saveScreenBrightnessValue(int brightness) {
        sp().edit().putInt(KEY_SCREEN_BRIGHTNESS, brightness).commit();
    }

    public static boolean isUsedMobileNet() {
        return getBoolean(KEY_USED_MOBILE_NET, false);
    }

    public static void setIsUsedMobileNet(boolean used) {
        commitBoolean(KEY_USED_MOBILE_NET, used);
    }

    public static void setSeriesArticlePosition(int position) {
        // Written as an int, so the key has to be read with getInt.
        sp().edit().putInt(KEY_SERIES_ARTICLE_POSITION, position).commit();
    }
}
