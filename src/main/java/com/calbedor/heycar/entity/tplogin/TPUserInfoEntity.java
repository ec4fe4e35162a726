/*
 * Collects the identity returned by third-party authorization, filled field by field through
 * setters. It implements Serializable so the whole object can travel in an Intent or Bundle. Every
 * String field stays null and plantFormId stays 0 until its setter is called.
 */
package com.calbedor.heycar.entity.tplogin;

import java.io.Serializable;

/**
 * 第三方授权后得到的用户身份，传给绑定页
 */
public class TPUserInfoEntity implements Serializable {
    /**
     * An int with no check against known platform values.
     */
    private int plantFormId;
    /**
     * token and refreshTokent are stored as given; nothing here checks expiry or format.
     */
    private String token;
    /**
     * Held as a string, so a caller that needs a number must parse it.
     */
    private String expiresIn;
    private String refreshTokent;
    private String openId;
    /**
     * Kept next to openId as a separate value; either can be null if the platform did not supply
     * it.
     */
    private String unionid;
    private String nickName;
    private String headPic;

    public int getPlantFormId() {
        return plantFormId;
    }

    public void setPlantFormId(int plantFormId) {
        this.plantFormId = plantFormId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshTokent() {
        return refreshTokent;
    }

    public void setRefreshTokent(String refreshTokent) {
        this.refreshTokent = refreshTokent;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
