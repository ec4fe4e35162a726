/*
 * Holds a user's profile as public Serializable fields with no logic; several is-prefixed fields
 * such as iscarowner and isphoneauth are ints, while isnewspfvuser is a boolean.
 */
package com.calbedor.main.article.bean.owner;

import java.io.Serializable;

/**
 * A user's public profile as the comment pages show it.
 */
public class UserInfo implements Serializable {
    public boolean isFromCache;
    public int userid;
    public String name;
    public String sex;
    public String areaname;
    public int iscarowner;
    public int isphoneauth;
    public int isbusinessauth;
    public int allowpost;
    public String minpic;
    public String maxpic;
    public String regtime;
    public int integral;
    public int authority;
    public String mycarname;
    public boolean isnewspfvuser;
    public int friendFlag;
    public int stampcount;
    public int medalsnum;
}
