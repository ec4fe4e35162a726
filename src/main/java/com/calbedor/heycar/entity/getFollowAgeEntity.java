/*
 * Carries one member profile, with ids for member, area, car, province, city, series and role,
 * names for area, city and province, plus registration date, picture, counts, score, mobile and
 * several int flags, and can be passed through a Parcel. The only constructor reads from a Parcel,
 * and writeToParcel writes the same fields in the same order, so the two form one contract.
 * Getters and setters store and return values as given with no checks.
 */
package com.calbedor.heycar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.heycar.mvp.base.model.BaseModel;

public class getFollowAgeEntity extends BaseModel implements Parcelable {

    private int memberid;
    private String name;
    /**
     * Stored as an int; nothing here limits it to particular codes.
     */
    private int sex;
    private int areaid;
    private int carid;
    /**
     * money, refinecount, recommendvalue and score are plain ints with no range checks, so
     * negative values pass through.
     */
    private int money;
    private String regdate;
    private int murestate;
    private String picture;
    private int refinecount;
    private int recommendvalue;
    private int roleid;
    private String areaname;
    private int nospeaktype;
    /**
     * iscarowner, murestate and nospeaktype are ints, not booleans, and this class gives no
     * meaning to their values.
     */
    private int iscarowner;
    private String cityname;
    private int provinceid;
    private int cityid;
    private String provincename;
    private int seriesid;
    /**
     * Typed Object and skipped by both writeToParcel and the Parcel constructor at the same spot,
     * so the other fields stay aligned; a copy rebuilt from a Parcel holds null here.
     */
    private Object seriesname;
    private int score;
    private String youngfollowage;
    /**
     * Kept as text as given, with no format check.
     */
    private String mobile;

    /**
     * Protected and the only constructor, so code outside this package and its subclasses gets
     * instances through CREATOR. Each read must match the type and position of the write in
     * writeToParcel, since reading a string where an int was written shifts every later field.
     */
    protected getFollowAgeEntity(Parcel in) {
        memberid = in.readInt();
        name = in.readString();
        sex = in.readInt();
        areaid = in.readInt();
        carid = in.readInt();
        money = in.readInt();
        regdate = in.readString();
        murestate = in.readInt();
        picture = in.readString();
        refinecount = in.readInt();
        recommendvalue = in.readInt();
        roleid = in.readInt();
        areaname = in.readString();
        nospeaktype = in.readInt();
        iscarowner = in.readInt();
        cityname = in.readString();
        provinceid = in.readInt();
        cityid = in.readInt();
        provincename = in.readString();
        seriesid = in.readInt();
        score = in.readInt();
        youngfollowage = in.readString();
        mobile = in.readString();
    }

    /**
     * Lets the platform rebuild single objects and arrays from a Parcel; newArray only allocates,
     * leaving each slot null.
     */
    public static final Creator<getFollowAgeEntity> CREATOR = new Creator<getFollowAgeEntity>() {
        @Override
        public getFollowAgeEntity createFromParcel(Parcel in) {
            return new getFollowAgeEntity(in);
        }

        @Override
        public getFollowAgeEntity[] newArray(int size) {
            return new getFollowAgeEntity[size];
        }
    };

    /**
     * Ints and strings follow a fixed sequence, so a new field goes in here and at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(memberid);
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeInt(areaid);
        dest.writeInt(carid);
        dest.writeInt(money);
        dest.writeString(regdate);
        dest.writeInt(murestate);
        dest.writeString(picture);
        dest.writeInt(refinecount);
        dest.writeInt(recommendvalue);
        dest.writeInt(roleid);
        dest.writeString(areaname);
        dest.writeInt(nospeaktype);
        dest.writeInt(iscarowner);
        dest.writeString(cityname);
        dest.writeInt(provinceid);
        dest.writeInt(cityid);
        dest.writeString(provincename);
        dest.writeInt(seriesid);
        dest.writeInt(score);
        dest.writeString(youngfollowage);
        dest.writeString(mobile);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getCarid() {
        return carid;
    }

    public void setCarid(int carid) {
        this.carid = carid;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public int getMurestate() {
        return murestate;
    }

    public void setMurestate(int murestate) {
        this.murestate = murestate;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getRefinecount() {
        return refinecount;
    }

    public void setRefinecount(int refinecount) {
        this.refinecount = refinecount;
    }

    public int getRecommendvalue() {
        return recommendvalue;
    }

    public void setRecommendvalue(int recommendvalue) {
        this.recommendvalue = recommendvalue;
    }

    public int getRoleid() {
        return roleid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public int getNospeaktype() {
        return nospeaktype;
    }

    public void setNospeaktype(int nospeaktype) {
        this.nospeaktype = nospeaktype;
    }

    public int getIscarowner() {
        return iscarowner;
    }

    public void setIscarowner(int iscarowner) {
        this.iscarowner = iscarowner;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public int getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(int seriesid) {
        this.seriesid = seriesid;
    }

    public Object getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(Object seriesname) {
        this.seriesname = seriesname;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getYoungfollowage() {
        return youngfollowage;
    }

    public void setYoungfollowage(String youngfollowage) {
        this.youngfollowage = youngfollowage;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
