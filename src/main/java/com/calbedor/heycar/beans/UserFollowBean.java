/*
 * Holds one user entry of a follow list, with counts and a follow flag, each field exposed through
 * a getter and setter pair with no checks. Field names start with capitals while the accessors use
 * normal bean casing, so getUserId maps to UserId. SeriesName is typed Object, so any value fits
 * and a caller must cast what getSeriesName returns.
 */
package com.calbedor.heycar.beans;

public class UserFollowBean {

    private int UserId;
    private int Sex;
    private String Nickname;
    private String HeadImage;
    private int IsFollow;
    private int FansCount;
    private int SeriesId;
    /**
     * Declared as Object rather than String, so no type is enforced and null is stored as is.
     */
    private Object SeriesName;
    private int FollowCount;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String HeadImage) {
        this.HeadImage = HeadImage;
    }

    public int getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(int IsFollow) {
        this.IsFollow = IsFollow;
    }

    public int getFansCount() {
        return FansCount;
    }

    public void setFansCount(int FansCount) {
        this.FansCount = FansCount;
    }

    public int getSeriesId() {
        return SeriesId;
    }

    public void setSeriesId(int SeriesId) {
        this.SeriesId = SeriesId;
    }

    public Object getSeriesName() {
        return SeriesName;
    }

    public void setSeriesName(Object SeriesName) {
        this.SeriesName = SeriesName;
    }

    public int getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(int FollowCount) {
        this.FollowCount = FollowCount;
    }
}
