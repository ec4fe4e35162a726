/*
 * Reads and writes the module's settings in one private SharedPreferences file, fetched again from
 * the application context on every call. The named getters and setters only fix a key and a
 * default, then go through the plain accessors, so every write uses commit() and blocks until the
 * value is stored. Some keys are built per call by appending a task id, a tag and version, or an
 * md5 to a fixed prefix, which gives one stored entry for each distinct value.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * The article module's SharedPreferences: plain key access plus the named flags its screens keep.
 */
public class SPUtil {

    /**
     * The preferences file name; changing it leaves every value stored under the old name unread.
     */
    private static final String SP_NAME = "article_sp";

    /**
     * There is no null check here: a null application context throws NullPointerException on any
     * read or write.
     */
    private static SharedPreferences sp() {
        return AHBaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ---- plain access ----

    public static void commitString(String key, String value) {
        // commit() writes synchronously, and its success result is dropped here; only commitInt
        // returns it.
        sp().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string, not null.
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void commitBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    /**
     * Returns whether the write reached storage, as commit() reports it.
     */
    public static boolean commitInt(String key, int value) {
        return sp().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    /**
     * Same as getInt with default 0, so an unset key reads 0.
     */
    public static int getThemeInt(String key) {
        return getInt(key, 0);
    }

    public static void commitLong(String key, long value) {
        sp().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    // ---- versions and first runs ----

    public static String getCurrentVersion() {
        return getString("current_version", "");
    }

    public static void setCurrentVersion(String version) {
        commitString("current_version", version);
    }

    /**
     * Reads true until setFirstStartIntellFinish stores false, so a fresh install counts as a
     * first start.
     */
    public static boolean isFirstStartIntell(Context context) {
        return getBoolean("first_start_intell", true);
    }

    public static void setFirstStartIntellFinish(Context context) {
        commitBoolean("first_start_intell", false);
    }

    /**
     * Defaults to 1 when never set, unlike every other int value in this class, which defaults to
     * 0.
     */
    public static int getFirstPageIntelligent() {
        return getInt("first_page_intelligent", 1);
    }

    public static void setFirstPageIntelligent(int value) {
        commitInt("first_page_intelligent", value);
    }

    /**
     * Only a stored 1 counts as reported; 0, 2 or any other value reads false.
     */
    public static boolean isFirstSightReport() {
        return getInt("first_sight_report", 0) == 1;
    }

    public static void setFirstSightReport(int value) {
        commitInt("first_sight_report", value);
    }

    public static int showIntelligentVideo() {
        return getInt("show_intelligent_video", 0);
    }

    public static void setShowIntelligentVideo(int value) {
        commitInt("show_intelligent_video", value);
    }

    public static int getUserIntentType() {
        return getInt("user_intent_type", 0);
    }

    public static void setUserIntentType(int value) {
        commitInt("user_intent_type", value);
    }

    /**
     * After markDeletedCacheFlag it stays true, since no named method here stores false; only
     * commitBoolean on the raw key would reset it.
     */
    public static boolean isDeletedCache() {
        return getBoolean("deleted_cache", false);
    }

    public static void markDeletedCacheFlag() {
        commitBoolean("deleted_cache", true);
    }

    /**
     * Defaults to true, so it reads true until setIsNewKeyAdd(false) is stored.
     */
    public static boolean getIsNewKeyAdd() {
        return getBoolean("is_new_key_add", true);
    }

    public static void setIsNewKeyAdd(boolean value) {
        commitBoolean("is_new_key_add", value);
    }

    // ---- mileage tasks ----

    public static boolean isAddedMileage(int taskId) {
        // One key per task id, e.g. task 7 uses added_mileage_7, so each task is marked
        // independently.
        return getBoolean("added_mileage_" + taskId, false);
    }

    public static void markAddedMileage(int taskId) {
        commitBoolean("added_mileage_" + taskId, true);
    }

    // ---- navigation ----

    public static boolean hideNavigationTips(String tag, String ver) {
        // Keyed by both tag and version, e.g. tag home with ver 2 gives hide_nav_tips_home_2, so a
        // new version string reads as not hidden until it is set again.
        return getBoolean("hide_nav_tips_" + tag + "_" + ver, false);
    }

    public static void setHideNavigationTips(String tag, String ver, boolean hide) {
        commitBoolean("hide_nav_tips_" + tag + "_" + ver, hide);
    }

    /**
     * 0 when the tips were never shown for that tag.
     */
    public static long getNavigationTipsShowTimestamp(String tag) {
        return getLong("nav_tips_show_" + tag, 0L);
    }

    public static void setNavigationTipsShowTimestamp(String tag, long time) {
        commitLong("nav_tips_show_" + tag, time);
    }

    public static long getNavPlusLastUpdateTime() {
        return getLong("nav_plus_last_update", 0L);
    }

    public static void setNavPlusLastUpdateTime(long time) {
        commitLong("nav_plus_last_update", time);
    }

    public static void setHasNavPlus(boolean value) {
        commitBoolean("has_nav_plus", value);
    }

    /**
     * One flag per md5 value, true until set false, so a new md5 reads as needing a merge again.
     */
    public static boolean isNeedMergeNavigationFromConstants(String md5) {
        return getBoolean("merge_nav_" + md5, true);
    }

    public static void setNeedMergeNavigationFromConstants(String md5, boolean need) {
        commitBoolean("merge_nav_" + md5, need);
    }

    // ---- bulletins and live videos ----

    public static boolean hasNewBulletins() {
        return getBoolean("has_new_bulletins", false);
    }

    public static void sethasNewBulletins(boolean value) {
        commitBoolean("has_new_bulletins", value);
    }

    public static String getNewBulletinsLasttime() {
        // Stored as a string and defaults to "0" when never set, not to the empty string; the live
        // video time below works the same way.
        return getString("new_bulletins_lasttime", "0");
    }

    public static void setNewBulletinsLasttime(String time) {
        commitString("new_bulletins_lasttime", time);
    }

    public static boolean hasNewLiveVideo() {
        return getBoolean("has_new_live_video", false);
    }

    public static void sethasNewLiveVideo(boolean value) {
        commitBoolean("has_new_live_video", value);
    }

    public static String getNewLiveVideoLastTime() {
        return getString("new_live_video_lasttime", "0");
    }

    public static void setNewLiveVideoLasttime(String time) {
        commitString("new_live_video_lasttime", time);
    }

    // ---- footstep share ----

    public static String getFootstepQrCodeUr() {
        // Pairs with setFootstepQrCodeUrl through the key footstep_qrcode_url; the empty string
        // when unset.
        return getString("footstep_qrcode_url", "");
    }

    public static void setFootstepQrCodeUrl(String url) {
        commitString("footstep_qrcode_url", url);
    }

    public static String getFootstepShareBgUrl() {
        return getString("footstep_share_bg_url", "");
    }

    public static void setFootstepShareBgUrl(String url) {
        commitString("footstep_share_bg_url", url);
    }

    // ---- video ----

    public static int getIsImmersedVideo() {
        return getInt("is_immersed_video", 0);
    }

    public static void setIsImmersedVideo(int value) {
        commitInt("is_immersed_video", value);
    }

    public static int getPreloadVideoFlag() {
        return getInt("preload_video_flag", 0);
    }

    public static void setPreloadVideoFlag(int value) {
        commitInt("preload_video_flag", value);
    }

    public static boolean isVideoMute() {
        return getBoolean("video_mute", false);
    }

    public static void setVideoMute(boolean mute) {
        commitBoolean("video_mute", mute);
    }

    /**
     * Defaults to true, while video_mute above defaults to false, so the two flags start out
     * different.
     */
    public static boolean isVideoListMutePlay() {
        return getBoolean("video_list_mute_play", true);
    }

    public static void setVideoListMutePlay(boolean mute) {
        commitBoolean("video_list_mute_play", mute);
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean getShowDanmaku() {
        return getBoolean("show_danmaku", true);
    }

    public static boolean getAdvertVideoIsShow() {
        return getBoolean("advert_video_is_show", false);
    }

    public static void setAdvertVideoIsShow(boolean show) {
        commitBoolean("advert_video_is_show", show);
    }

    /**
     * Stored under the key 4x3_by_gray_control; false when unset.
     */
    public static boolean get4x3ByGrayControll() {
        return getBoolean("4x3_by_gray_control", false);
    }

    public static void set4x3ByGrayControll(boolean is4x3) {
        commitBoolean("4x3_by_gray_control", is4x3);
    }

    public static int getAdvertVideoMinTime() {
        return getInt("advert_video_min_time", 0);
    }

    public static void setAdvertVideoMinTime(int time) {
        commitInt("advert_video_min_time", time);
    }
}
