/*
 * Keeps the current user's profile as a process-wide cached UserInfo, backed by a JSON string
 * stored through HeyCarSpHelper and converted with Gson. getUserInfo parses the stored JSON on
 * first use and caches the result in a static field. Each field setter re-parses the stored JSON,
 * changes one or two fields and passes the result to setUserInfo, which replaces the cache and
 * writes the JSON back. clearUserInfo drops the cache and overwrites the stored value, so the next
 * getUserInfo parses it again.
 */
package com.calbedor.heycar.userlib.utils;

import com.calbedor.heycar.userlib.entity.UserInfo;
import com.google.gson.Gson;

public class HeyCarUserHelper {
    private synchronized static HeyCarUserHelper getNewInstance() {
        return new HeyCarUserHelper();
    }

    private static HeyCarUserHelper instance;
    /**
     * Instance flags that start at 0; they are not stored in the JSON and are lost with the
     * process.
     */
    public int isBusinessAuth = 0;//是否企业认证
    public int IsCarAuth = 0;//是否车认证

    /**
     * This field is static, so the cache is shared whatever the instance.
     */
    private static UserInfo user;
    public Gson mGson = new Gson();

    public synchronized static HeyCarUserHelper getInstance() {
        if (instance == null) {
            instance = getNewInstance();
        }
        return instance;
    }

    /**
     * Once the cache is set, it changes only through setUserInfo or clearUserInfo. Writes made
     * straight to the stored JSON elsewhere are not seen until the cache is cleared.
     */
    public UserInfo getUserInfo() {
        if (user == null) {
            user = mGson.fromJson(HeyCarSpHelper.getUserInfoJson(), UserInfo.class);
        }
        return user;
    }

    /**
     * Starts from the stored JSON, not the cached object. Any unsaved edits made to the object
     * that getUserInfo returned are therefore replaced by this write.
     */
    public void setMinPic(String str) {
        UserInfo userInfo = mGson.fromJson(HeyCarSpHelper.getUserInfoJson(), UserInfo.class);
        userInfo.Minpic = str;
        setUserInfo(userInfo);
    }

    public void setNickName(String str) {
        UserInfo userInfo = mGson.fromJson(HeyCarSpHelper.getUserInfoJson(), UserInfo.class);
        userInfo.NickName = str;
        setUserInfo(userInfo);
    }

    public void setSex(int sex, String sexStr) {
        UserInfo userInfo = mGson.fromJson(HeyCarSpHelper.getUserInfoJson(), UserInfo.class);
        userInfo.sex = sex;
        userInfo.sexStr = sexStr;
        setUserInfo(userInfo);
    }

    public void setBirthday(String birthday) {
        UserInfo userInfo = mGson.fromJson(HeyCarSpHelper.getUserInfoJson(), UserInfo.class);
        userInfo.birthday = birthday;
        setUserInfo(userInfo);
    }


    /**
     * A null argument is ignored and leaves both the cache and the stored JSON unchanged.
     */
    public synchronized void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            user = userInfo;
            HeyCarSpHelper.setUserInfoJson(mGson.toJson(userInfo));
        }
    }

    public void clearUserInfo() {
        user = null;
        HeyCarSpHelper.setUserInfoJson("");
    }

    private int currentApplyCount;
}
