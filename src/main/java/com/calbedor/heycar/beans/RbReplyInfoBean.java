/*
 * A plain data holder for one reply in a topic's reply thread: each field is read and written only
 * through its getter and setter pair, with no checks, conversion or derived values. Numeric fields
 * start at 0 and object fields at null until a setter runs, so a caller cannot tell an unset count
 * or id from a real 0. It implements Serializable, so the whole record can go through Java
 * serialization, including the stored image list; this works only if that list's implementation is
 * itself serializable.
 */
package com.calbedor.heycar.beans;

import java.io.Serializable;
import java.util.List;

public class RbReplyInfoBean implements Serializable{
    /**
     * Held by reference: the setter stores the caller's list and the getter returns that same
     * list, so a change made through either side shows up in this bean.
     */
    private List<String> reply_imgs;
    private int reply_id;    //评论id
    private int topic_id;    //话题id
    /**
     * Kept apart from reply_id and target_reply_id, and nothing here ties the three together, so
     * whoever fills the bean decides what each one holds.
     */
    private int id;
    private String tcontent;  //内容
    private String target_nickname;  //回复用户名称
    private int target_memberid;     //回复用户id
    private int target_reply_id;     //回复用户评论id
    private String nick_name;        //用户昵称
    private int memberid;            //用户id
    private int rfloor;              //层
    private int reply_count;         //评论总数
    /**
     * This string form and time_stamp below are set independently and neither is computed from the
     * other, so they can disagree if only one is updated.
     */
    private String reply_date;       //回复时间string类型
    private int like_count;          //赞数
    /**
     * Stored as an int rather than a boolean, so any value is accepted, as with isgodreply;
     * nothing here maps values to yes or no.
     */
    private int islike;              //是否喜欢
    private String head_pic;         //用户头像
    private int isgodreply;          //是否神回复
    private int time_stamp;          //回复时间

    public int getTarget_memberid() {
        return target_memberid;
    }

    public void setTarget_memberid(int target_memberid) {
        this.target_memberid = target_memberid;
    }

    public String getTarget_nickname() {
        return target_nickname;
    }

    public void setTarget_nickname(String target_nickname) {
        this.target_nickname = target_nickname;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public String getTcontent() {
        return tcontent;
    }

    public void setTcontent(String tcontent) {
        this.tcontent = tcontent;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getTarget_reply_id() {
        return target_reply_id;
    }

    public void setTarget_reply_id(int target_reply_id) {
        this.target_reply_id = target_reply_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getReply_date() {
        return reply_date;
    }

    public void setReply_date(String reply_date) {
        this.reply_date = reply_date;
    }

    public int getRfloor() {
        return rfloor;
    }

    public void setRfloor(int rfloor) {
        this.rfloor = rfloor;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public int getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(int time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public int getIsgodreply() {
        return isgodreply;
    }

    public void setIsgodreply(int isgodreply) {
        this.isgodreply = isgodreply;
    }

    public List<String> getReply_imgs() {
        return reply_imgs;
    }

    public void setReply_imgs(List<String> reply_imgs) {
        this.reply_imgs = reply_imgs;
    }
}
