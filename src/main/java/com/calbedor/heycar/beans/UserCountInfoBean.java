/*
 * The counts are held as strings rather than numbers, so they can be shown directly as given.
 * Nothing here parses or checks them. Each of the three fields has a plain getter and setter.
 */
package com.calbedor.heycar.beans;

/**
 * 用户的获赞、关注、粉丝数
 */
public class UserCountInfoBean {
    private String praiseCount;
    private String followCount;
    private String fansCount;

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }
}
