/*
 * A plain holder for a WeChat user's profile fields, with no behavior.
 */
package com.calbedor.ahshare.wechart.model;

/**
 * 微信用户资料
 */
public class UserInfoEntity {
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
}
