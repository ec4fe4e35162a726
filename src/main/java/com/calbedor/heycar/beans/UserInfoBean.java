/*
 * User profile with a plain getter and setter for every field. Because it implements Serializable
 * it can go into an Intent extra. That also requires the List object held in preference, and each
 * UserInfoPreferenceBean in it, to be Serializable, or writing the extra throws
 * NotSerializableException. The setters store values as given, and setPreference keeps the
 * caller's list rather than a copy.
 */
package com.calbedor.heycar.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料：个人信息接口的结果，也在页面之间以 Extra 传递
 */
public class UserInfoBean implements Serializable {

    private int userId;
    private String nickName;
    /**
     * sex is an int code, and this class gives its values no meaning.
     */
    private int sex;
    private String headImage;
    private String birthday;
    /**
     * originalHeadImage is stored apart from headImage, and neither is derived from the other
     * here.
     */
    private String originalHeadImage;
    private String constellation;
    private String msign;
    private List<UserInfoPreferenceBean> preference;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getOriginalHeadImage() {
        return originalHeadImage;
    }

    public void setOriginalHeadImage(String originalHeadImage) {
        this.originalHeadImage = originalHeadImage;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getMsign() {
        return msign;
    }

    public void setMsign(String msign) {
        this.msign = msign;
    }

    public List<UserInfoPreferenceBean> getPreference() {
        return preference;
    }

    public void setPreference(List<UserInfoPreferenceBean> preference) {
        this.preference = preference;
    }
}
