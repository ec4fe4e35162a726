/*
 * A list result of news entries that also carries the author's profile fields. psasreData copies
 * those fields out of a JSONObject.
 */
package com.calbedor.main.article.author.bean;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.ListDataResult;

import org.json.JSONObject;

/**
 * 车家号作者-主页-作品列表
 */
public class WorkListResult extends ListDataResult<BaseNewsEntity> {

    /**
     * Every field has a default of 0 or an empty string, so readers never see null before parsing.
     */
    public int id = 0;//id
    public String name = "";//用户名
    public String headimg = "";//用户头像
    public String birthday = "";//生日
    public String like = "";//关注
    public String entrydate = "";//入职时间
    public String techtitle = "";//职称
    public String blogid = "";//blogid


    /**
     * Only the profile fields are read here. A missing key gives 0 or an empty string, overwriting
     * the default with the same kind of value.
     */
    public void psasreData(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        headimg = json.optString("headimg");
        birthday = json.optString("birthday");
        like = json.optString("like");
        entrydate = json.optString("entrydate");
        techtitle = json.optString("techtitle");
        blogid = json.optString("blogid");
    }
}
