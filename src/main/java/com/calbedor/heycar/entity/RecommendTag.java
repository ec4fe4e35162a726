/*
 * Carries one recommended tag with its id, name, state, order, follower count and creation and
 * last-change records, and can be passed through a Parcel. The Parcel constructor and
 * writeToParcel share one field order starting with rownumber; the public isMy flag is not part of
 * that order.
 */
package com.calbedor.heycar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.heycar.mvp.base.model.BaseModel;

public class RecommendTag extends BaseModel implements Parcelable {

    private int tagFollowCount;
    private int createMid;
    private String createTime;
    private String lastOpTime;
    private int lastOpMid;
    private int rownumber;
    private int tagId;
    private String tagName;
    private int tagState;
    private int tagOrder;
    /**
     * Public with no accessor, so callers set and read it directly.
     */
    public boolean isMy;

    /**
     * Only the name is set; every int stays 0 and the other strings stay null.
     */
    public RecommendTag(String tagName){
        this.tagName = tagName;
    }

    /**
     * Reads in the order writeToParcel writes, which differs from declaration order:
     * tagFollowCount is declared first but read sixth.
     */
    protected RecommendTag(Parcel in) {
        rownumber = in.readInt();
        tagId = in.readInt();
        tagName = in.readString();
        tagState = in.readInt();
        tagOrder = in.readInt();
        tagFollowCount = in.readInt();
        createMid = in.readInt();
        createTime = in.readString();
        lastOpTime = in.readString();
        lastOpMid = in.readInt();
    }

    public static final Creator<RecommendTag> CREATOR = new Creator<RecommendTag>() {
        @Override
        public RecommendTag createFromParcel(Parcel in) {
            return new RecommendTag(in);
        }

        @Override
        public RecommendTag[] newArray(int size) {
            return new RecommendTag[size];
        }
    };

    public int getRownumber() {
        return rownumber;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTagState() {
        return tagState;
    }

    public int getTagOrder() {
        return tagOrder;
    }

    public int getTagFollowCount() {
        return tagFollowCount;
    }

    public int getCreateMid() {
        return createMid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastOpTime() {
        return lastOpTime;
    }

    public int getLastOpMid() {
        return lastOpMid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or later
     * values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rownumber);
        dest.writeInt(tagId);
        dest.writeString(tagName);
        dest.writeInt(tagState);
        dest.writeInt(tagOrder);
        dest.writeInt(tagFollowCount);
        dest.writeInt(createMid);
        dest.writeString(createTime);
        dest.writeString(lastOpTime);
        dest.writeInt(lastOpMid);
    }

}
