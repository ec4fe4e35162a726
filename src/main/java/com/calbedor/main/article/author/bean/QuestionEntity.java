/*
 * Holds one question entry and its reply. parseData fills every field from a JSONObject using opt
 * calls. Missing keys therefore give 0 or an empty string instead of throwing.
 */
package com.calbedor.main.article.author.bean;

import org.json.JSONObject;

/**
 * 问答实体
 */
public class QuestionEntity {

    /**
     * Read from the "rname" key, not from "name".
     */
    public String name;//用户名
    public String sourceid;
    public String adate;
    public String acontent;//回复内容
    public String rheadimg;//用户头像
    public int rid;//id
    public String ranswerdate;//回复日期
    public int replyid;
    public String rcontent;//内容
    public String rdate;//日期
    public String sourcetitle;//来源


    /**
     * Before this is called, the string fields are null. The adapter's isEmpty checks treat null
     * and empty the same way.
     */
    public void parseData(JSONObject json) {
        rid = json.optInt("rid");
        replyid = json.optInt("replyid");
        name = json.optString("rname");
        rheadimg = json.optString("rheadimg");
        rdate = json.optString("rdate");
        rcontent = json.optString("rcontent");
        acontent = json.optString("acontent");
        adate = json.optString("adate");
        sourcetitle = json.optString("sourcetitle");
        sourceid = json.optString("sourceid");
        ranswerdate = json.optString("ranswerdate");
    }

}
