/*
 * Mutable bean with no checks: every field has a setter, but only userId, userPicUrl, userToken,
 * allowpost and sessionLogin can be read back. A field never set keeps its Java default: null for
 * strings, 0 for ints and false for vUser.
 */
package com.calbedor.mainlib.common.user;

/**
 * The signed-in user as UserHelper reads it from the user data provider.
 */
public class User {
    private String loginName;
    /**
     * Stays 0 until setUserId is called, so a 0 here can also mean the field was never filled.
     */
    private int userId;
    private String userName;
    private String userPicUrl;
    private String userToken;
    private int allowpost;
    private String mobilePhone;
    /**
     * Has a setter only; nothing in this class reads it back.
     */
    private boolean vUser;
    private String sessionLogin;
    private int initName;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * 1 when the user's phone is verified and may post.
     */
    public int getAllowpost() {
        // Returns the stored int as it is; no other value is mapped or checked here, and an unset
        // user gives 0.
        return allowpost;
    }

    public void setAllowpost(int allowpost) {
        this.allowpost = allowpost;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setVUser(boolean vUser) {
        this.vUser = vUser;
    }

    public String getSessionLogin() {
        return sessionLogin;
    }

    public void setSessionLogin(String sessionLogin) {
        this.sessionLogin = sessionLogin;
    }

    public void setInitName(int initName) {
        this.initName = initName;
    }
}
