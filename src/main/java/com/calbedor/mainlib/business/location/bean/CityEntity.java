/*
 * A LocationEntity subtype with no fields of its own. Its constructor and CREATOR make parcels of
 * this type come back as CityEntity.
 */
package com.calbedor.mainlib.business.location.bean;

import android.os.Parcel;

import java.io.Serializable;

/**
 * 城市，带所属省份的 id 和名称
 */
public class CityEntity extends LocationEntity implements Serializable {

    public CityEntity() {
    }

    protected CityEntity(Parcel in) {
        // Reads fields in the same order the parent's writeToParcel writes them.
        super(in);
    }

    /**
     * Without its own CREATOR, a CityEntity read from a parcel would come back as a plain
     * LocationEntity.
     */
    public static final Creator<CityEntity> CREATOR = new Creator<CityEntity>() {
        @Override
        public CityEntity createFromParcel(Parcel in) {
            return new CityEntity(in);
        }

        @Override
        public CityEntity[] newArray(int size) {
            return new CityEntity[size];
        }
    };
}
