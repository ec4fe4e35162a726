/*
 * One entry of a province or city list, carried between screens as a Parcelable or Serializable.
 * writeToParcel writes the seven string fields in a fixed order, the Parcel constructor reads them
 * back in that same order, and CREATOR connects the two. getNameShow falls back to the plain name
 * when no display name has been set.
 */
package com.calbedor.mainlib.business.location.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 省市列表的一项：id、名称、首字母、所属省份，type 标出特殊项（如 "gps" 定位、"china" 全国、"all_city" 全省）
 */
public class LocationEntity implements Parcelable, Serializable {

    private String id;
    private String name;
    private String nameShow;
    private String type;
    private String firstLetter;
    private String provinceId;
    private String provinceName;

    public LocationEntity() {
    }

    /**
     * The order here must match writeToParcel exactly, or fields would be read into the wrong
     * members; subclasses rely on this too.
     */
    protected LocationEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        nameShow = in.readString();
        type = in.readString();
        firstLetter = in.readString();
        provinceId = in.readString();
        provinceName = in.readString();
    }

    public static final Creator<LocationEntity> CREATOR = new Creator<LocationEntity>() {
        @Override
        public LocationEntity createFromParcel(Parcel in) {
            return new LocationEntity(in);
        }

        @Override
        public LocationEntity[] newArray(int size) {
            return new LocationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; Parcel writes and reads null strings as null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nameShow);
        dest.writeString(type);
        dest.writeString(firstLetter);
        dest.writeString(provinceId);
        dest.writeString(provinceName);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 显示用的名称，未设置时同 name
     */
    public String getNameShow() {
        // Only null falls back to name; an empty nameShow is returned as it is.
        return nameShow == null ? name : nameShow;
    }

    public void setNameShow(String nameShow) {
        this.nameShow = nameShow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
