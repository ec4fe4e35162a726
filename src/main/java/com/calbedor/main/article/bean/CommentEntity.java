/*
 * Models a single comment and fills itself from comment JSON. Both parseCommentJSON overloads end
 * in the String version, which stores the raw text in json and then copies each known key into the
 * fields through the setters with opt* reads, so a missing key yields 0, false or an empty string
 * instead of an error. setUserInfo is a second route that overwrites only the author fields from a
 * UserInfo. The advert is attached separately and is never filled by parsing.
 */
package com.calbedor.main.article.bean;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.main.article.bean.owner.UserInfo;

import org.json.JSONObject;

/**
 * 评论的实体
 */
public class CommentEntity {

    private int id;
    private int floor;            //楼层
    private String username;      //留言的用户名
    private String replytime;     //留言的时间
    private String replycontent;    //留言的内容

    /**
     * Boxed Boolean: parsing always stores a non-null value from optBoolean, so it is null only
     * before a successful parse or an explicit set.
     */
    private Boolean isadd; // 是否在列表!!需要隐藏的评论,！翻译就是聊天的评论
    //以下是不必要显示的留言楼中楼的相关信息。
    private int sourcenameId;   //是否是评论
    private String sourcename;
    private String sourcecontent;


    private int userId;
    private String userHead; //用户头像
    private int isBusinessAuth;//是否车行认证

    private String carName;
    /**
     * Both picture URLs start as empty strings rather than null; a parse replaces them with
     * optString results, which are also empty when the key is absent.
     */
    private String smallPicUrl = "";//多图数据
    private String bigPicUrl = "";// 大图
    private int upCount; // 顶的计数
    private boolean isHotcomment = false;// 是否改为评论顶数 为兼容之前的评论改为点赞后又不全改

    //对话数据
    public String getBlogUrl() {
        return blogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    /**
     * Raw comment text, assigned before the JSONObject is built, so it is kept even when the text
     * fails to parse.
     */
    private String json;
    private int carownerlevels;
    private String blogUrl;
    /**
     * Starts false and is replaced from key showchat on each parse; chatCount likewise comes from
     * chatcount.
     */
    private boolean isShowChat = false;  // 是否显示对话按钮
    private int chatCount = 0;// 对话条数

    //车行主实体
    private boolean iscompere = false;   //是否是车主



    private AdvertItemBean advert;

    public boolean isShowChat() {
        return isShowChat;
    }

    public void setShowChat(boolean isShowChat) {
        this.isShowChat = isShowChat;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public boolean isHotcomment() {
        return isHotcomment;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public boolean iscompere() {
        return iscompere;
    }

    public void setIscompere(boolean iscompere) {
        this.iscompere = iscompere;
    }

    public int getIsBusinessAuth() {
        return isBusinessAuth;
    }

    public void setIsBusinessAuth(int isBusinessAuth) {
        this.isBusinessAuth = isBusinessAuth;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public Boolean getIsadd() {
        return isadd;
    }

    public void setIsadd(Boolean isadd) {
        this.isadd = isadd;
    }

    public int getSourcenameId() {
        return sourcenameId;
    }

    public void setSourcenameId(int sourcenameId) {
        this.sourcenameId = sourcenameId;
    }

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public String getSourcecontent() {
        return sourcecontent;
    }

    public void setSourcecontent(String sourcecontent) {
        this.sourcecontent = sourcecontent;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getCarownerlevels() {
        return carownerlevels;
    }

    public void setCarownerlevels(int carownerlevels) {
        this.carownerlevels = carownerlevels;
    }

    public void setAdvert(AdvertItemBean advert) {
        this.advert = advert;
    }

    public AdvertItemBean getAdvert() {
        return advert;
    }

    /**
     * Reads five fields of userInfo and leaves content, floor and counts as they were; a null
     * userInfo throws NullPointerException at the first read.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.setUserId(userInfo.userid);
        this.setUsername(userInfo.name);
        this.setCarName(userInfo.mycarname);
        this.setUserHead(userInfo.maxpic);
        this.setIsBusinessAuth(userInfo.isbusinessauth);
    }

    /**
     * Serialises the object back to text and delegates, so json ends up holding that serialised
     * form rather than the text the object was built from.
     */
    public void parseCommentJSON(JSONObject jsonObject) {
        String jsonString = jsonObject.toString();
        parseCommentJSON(jsonString);
    }

    public void parseCommentJSON(String textJSON) {
        // A null textJSON throws here, outside the try block, so that NullPointerException reaches
        // the caller.
        this.json = textJSON.toString();
        try {
            JSONObject jsonObject = new JSONObject(textJSON);
            // Every read falls back to a default when the key is missing, so a partial object
            // still sets every field; example: {"id":5} gives id 5, floor 0, username "" and isadd
            // false.
            this.setId(jsonObject.optInt("id"));
            this.setFloor(jsonObject.optInt("floor"));
            this.setUsername(jsonObject.optString("name"));
            this.setReplytime(jsonObject.optString("time"));
            this.setReplycontent(jsonObject.optString("content"));
            this.setIsadd(jsonObject.optBoolean("isadd"));
            this.setSourcenameId(jsonObject.optInt("sourcenameid"));
            this.setSourcename(jsonObject.optString("sourcename"));
            this.setSourcecontent(jsonObject.optString("sourcecontent"));
            // User id and avatar come from keys nameid and namepic, which differ from the field
            // names.
            this.setUserId(jsonObject.optInt("nameid"));
            this.setUserHead(jsonObject.optString("namepic"));
            this.setIsBusinessAuth(jsonObject.optInt("isbusinessauth"));
            this.setCarName(jsonObject.optString("carname"));
            this.setSmallPicUrl(jsonObject.optString("smallimageurl"));
            this.setBigPicUrl(jsonObject.optString("bigimageurl"));
            this.setUpCount(jsonObject.optInt("upcount"));
            this.setChatCount(jsonObject.optInt("chatcount"));
            this.setShowChat(jsonObject.optBoolean("showchat"));
            this.setCarownerlevels(jsonObject.optInt("carownerlevels"));
            this.setBlogUrl(jsonObject.optString("blogurl"));
            this.setIscompere(jsonObject.optBoolean("iscompere"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
