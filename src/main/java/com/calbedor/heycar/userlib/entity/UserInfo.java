/*
 * Serializable record of a user's profile, account data and counters, with public mutable fields.
 * HeyCarUserHelper fills it from stored JSON with Gson and writes it back the same way. By default
 * Gson matches JSON keys to field names exactly, case included, so renaming a field such as
 * RegisterSiteId or NickName stops it from being read from JSON already stored.
 */
package com.calbedor.heycar.userlib.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public int memberid;
    public int userid;
    /**
     * sex holds the numeric code and sexStr holds its display text; HeyCarUserHelper.setSex writes
     * both together so they stay in step.
     */
    public int sex;
    public String sexStr;
    public String birthday;
    public String constellation;//星座
    public String adddate;
    public String email;
    public int RegisterSiteId;
    public String UserPwd;
    public int UserTypeId;
    public String LastEditDate;
    public String NickName;
    public String MobilePhone;
    public int IpLoginErrorCount;
    public String OriginalHeadImage;
    public String PcpopClub;
    public String SessionLogin;
    public int UserState;
    public String Minpic;
    public int MobileValidRemainCount;
    public String clubUserShow;
    /**
     * These counts are strings, unlike the int counters above, so the JSON values are kept as text
     * and must be parsed before doing arithmetic.
     */
    public String followCount;
    public String praiseCount;
    public String Msign;
    public String tagName;
    public String fansCount;

    public int unusedPoints;//可用积分

    /**
     * Prints only some of the fields, and always in this fixed order. constellation,
     * OriginalHeadImage, PcpopClub's neighbours Msign and tagName, the follow, praise and fans
     * counts and unusedPoints do not appear.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "memberid=" + memberid +
                ", userid=" + userid +
                ", sex=" + sex +
                ", sexStr='" + sexStr + '\'' +
                ", birthday='" + birthday + '\'' +
                ", adddate='" + adddate + '\'' +
                ", email='" + email + '\'' +
                ", RegisterSiteId=" + RegisterSiteId +
                ", UserPwd='" + UserPwd + '\'' +
                ", UserTypeId=" + UserTypeId +
                ", LastEditDate='" + LastEditDate + '\'' +
                ", NickName='" + NickName + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                ", IpLoginErrorCount=" + IpLoginErrorCount +
                ", PcpopClub='" + PcpopClub + '\'' +
                ", SessionLogin='" + SessionLogin + '\'' +
                ", UserState=" + UserState +
                ", Minpic='" + Minpic + '\'' +
                ", MobileValidRemainCount=" + MobileValidRemainCount +
                ", clubUserShow='" + clubUserShow + '\'' +
                ", }";
    }

    /**
     * Java serialization compares this value when reading a stream, so a stream written under a
     * different value fails to deserialize.
     */
    private static final long serialVersionUID = 1L; // 版本
}
