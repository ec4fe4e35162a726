/*
 * Represents one preference tag entry: its id, name, state, order, follower count, creation and
 * last-change details, and the isMy boolean. Every field is a plain value set and read through its
 * accessor. The class implements Serializable, and all its fields are primitives or strings, so
 * serialization needs nothing further.
 */
package com.calbedor.heycar.beans;

import java.io.Serializable;

public class UserInfoPreferenceBean implements Serializable{

    private int rownumber;
    private int tagId;
    private String tagName;
    private int tagState;
    private int tagOrder;
    private int tagFollowCount;
    private int createMid;
    /**
     * Both times are kept as unparsed strings, and no order between creation and last operation is
     * checked.
     */
    private String createTime;
    private String lastOpTime;
    private int lastOpMid;
    private boolean isMy;

    public int getRownumber() {
        return rownumber;
    }

    public void setRownumber(int rownumber) {
        this.rownumber = rownumber;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagState() {
        return tagState;
    }

    public void setTagState(int tagState) {
        this.tagState = tagState;
    }

    public int getTagOrder() {
        return tagOrder;
    }

    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }

    public int getTagFollowCount() {
        return tagFollowCount;
    }

    public void setTagFollowCount(int tagFollowCount) {
        this.tagFollowCount = tagFollowCount;
    }

    public int getCreateMid() {
        return createMid;
    }

    public void setCreateMid(int createMid) {
        this.createMid = createMid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastOpTime() {
        return lastOpTime;
    }

    public void setLastOpTime(String lastOpTime) {
        this.lastOpTime = lastOpTime;
    }

    public int getLastOpMid() {
        return lastOpMid;
    }

    public void setLastOpMid(int lastOpMid) {
        this.lastOpMid = lastOpMid;
    }

    /**
     * Named isIsMy because the getter prefix is added to a field that already starts with is;
     * JavaBeans introspection reads this pair as a boolean property called isMy.
     */
    public boolean isIsMy() {
        return isMy;
    }

    public void setIsMy(boolean isMy) {
        this.isMy = isMy;
    }
}
